/*
 * Stand-in for the headset maker's native input-injection library (com.quabevik.gevekinput), which
 * writes touches and keys into the phone's input device. It can't be had here: this stand-in decodes
 * the touch adapter's 32-bit events, records every input event (type, code, value) it is asked to
 * inject in INJECTED, and injects nothing.
 *
 * Event word: bit 31 set = key event, bits 8..15 key type (5 head touch, 6 back, 7 clear, 8 screen
 * mode, 9 head tracking), bit 0 pressed. Otherwise a touch: bit 30 finger down, bits 28..29 finger,
 * bits 14..27 ui_x, bits 0..13 ui_y (in the adapter's resolution).
 */
package com.quabevik.gevekinput;

import java.util.ArrayList;
import java.util.List;

public class Input {

	/** Every event asked for, as {type, code, value}, in order. */
	public static final List<int[]> INJECTED = new ArrayList<int[]>();

	public int finger;
	public int ui_x;
	public int ui_y;
	public boolean touch;
	public boolean key_flag;
	public int key_type;
	public boolean key_value;

	/** Opens the input device; here there is none to open. */
	public static boolean input_initialize() {
		return true;
	}

	public static void input_close() {
	}

	public static synchronized void input_event(int type, int code, int value) {
		INJECTED.add(new int[] { type, code, value });
	}

	public void decode_key(int event) {
		key_flag = (event & 0x80000000) != 0;
		key_type = key_flag ? (event >> 8) & 0xff : 0;
		key_value = key_flag && (event & 1) != 0;
	}

	public void decode_event(int event) {
		decode_key(event);
		if (!key_flag) {
			touch = (event & 0x40000000) != 0;
			finger = (event >> 28) & 3;
			ui_x = (event >> 14) & 0x3fff;
			ui_y = event & 0x3fff;
		}
	}

	/** Presses or moves finger slot at x, y (multi-touch protocol B), or lifts it. */
	static void slot(int slot, boolean down, int x, int y) {
		input_event(3, 47, slot);
		input_event(3, 57, down ? slot : -1);
		if (down) {
			input_event(3, 53, x);
			input_event(3, 54, y);
		}
	}

	/** The head-tracking touch is finger slot 2. */
	public static void touch_down_head_key(int x, int y) {
		slot(2, true, x, y);
		input_event(1, 330, 1);
		input_event(0, 0, 0);
	}

	/** Lifts the head touch; with the adapter's fingers up too, the screen is released. */
	public static void touch_up_head_key(boolean touchUp, boolean headUp) {
		slot(2, false, 0, 0);
		if (touchUp && headUp)
			input_event(1, 330, 0);
		input_event(0, 0, 0);
	}

	/** Injects an adapter touch in the screen mode (0 full, 1 top, 2 bottom, 3 left, 4 right halves). */
	public static void input_send_event(int event, int mode, float width, float height, float widthRatio,
			float heightRatio) {
		Input input = new Input();
		input.decode_event(event);
		if (input.key_flag)
			return;
		int x = (int) (input.ui_y * widthRatio);
		int y = (int) (input.ui_x * heightRatio);
		if (mode == 1 || mode == 2)
			y = y / 2 + (mode == 2 ? (int) height / 2 : 0);
		if (mode == 3 || mode == 4)
			x = x / 2 + (mode == 4 ? (int) width / 2 : 0);
		slot(input.finger, input.touch, x, y);
		input_event(0, 0, 0);
	}
}
