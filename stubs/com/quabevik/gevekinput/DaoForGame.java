/*
 * Stand-in for the maker's native input-injection library's game mapping (see Input): a gamepad key
 * touches the screen point of its mapped button, and the two rockers move a touch around their
 * centre. Touches go through QuabevikInterface, which records them and injects nothing.
 */
package com.quabevik.gevekinput;

import java.util.HashMap;
import java.util.Map;

public class DaoForGame {

	/** A mapped point: its centre, radius, speeds and touch slot. */
	public static class Rocker {
		public int radius, x, y, xSpeed, ySpeed, slot;

		Rocker(int radius, int x, int y, int slot) {
			this.radius = radius;
			this.x = x;
			this.y = y;
			this.slot = slot;
		}
	}

	public Rocker quabevikRocker;
	public Rocker sensorRocker;
	private final Map<Integer, Rocker> buttons = new HashMap<Integer, Rocker>();
	private final QuabevikInterface touch;

	public DaoForGame(QuabevikInterface touch) {
		this.touch = touch;
	}

	/** Buttons take the touch slots from 3 up (0 to 2 are the adapter's and the head's). */
	public void addButton(int keyCode, int x, int y, int id, int radius) {
		buttons.put(keyCode, new Rocker(radius, x, y, 3 + id));
	}

	public void setRockMap(int radius, int x, int y) {
		quabevikRocker = new Rocker(radius, x, y, 8);
	}

	public void setSensorMap(int radius, int x, int y, int xSpeed, int ySpeed) {
		sensorRocker = new Rocker(radius, x, y, 9);
		sensorRocker.xSpeed = xSpeed;
		sensorRocker.ySpeed = ySpeed;
	}

	/** keyCode 0 is the sensor rocker, 2 the rocker, any other a button; up 1 lifts the touch. */
	public void sendEvent(int keyCode, int dx, int dy, int up) {
		Rocker target = keyCode == 0 ? sensorRocker : keyCode == 2 ? quabevikRocker : buttons.get(keyCode);
		if (target == null)
			return;
		if (up == 1)
			touch.touchUp(target.slot);
		else
			touch.setXY(target.slot, target.x + dx, target.y + dy);
		touch.sync();
	}
}
