/*
 * Stand-in for the maker's native input-injection library's touch interface (see Input): decodes
 * the adapter's events into its Input and records the touches asked for through Input.INJECTED.
 * It injects nothing.
 */
package com.quabevik.gevekinput;

import android.content.Context;

public class QuabevikInterface {

	private final Input input = new Input();
	final int height;
	final int width;

	public QuabevikInterface(float height, float width, Context context) {
		this.height = (int) height;
		this.width = (int) width;
	}

	public Input getInput() {
		return input;
	}

	public void decodeEvent(int event) {
		input.decode_event(event);
	}

	public void setXY(int finger, int x, int y) {
		Input.slot(finger, true, x, y);
	}

	public void touchUp(int finger) {
		Input.slot(finger, false, 0, 0);
	}

	public void sync() {
		Input.input_event(0, 0, 0);
	}

	/** Presses and releases the back key (158). */
	public void setBackButton() {
		Input.input_event(1, 158, 1);
		sync();
		Input.input_event(1, 158, 0);
		sync();
	}
}
