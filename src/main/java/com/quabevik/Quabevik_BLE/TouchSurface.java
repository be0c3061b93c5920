/*
 * A text view that turns a position and press flag into a synthetic touchscreen event, injects it,
 * then also feeds it to itself.
 */
package com.quabevik.Quabevik_BLE;

import android.app.Instrumentation;
import android.content.Context;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.TextView;

public class TouchSurface extends TextView {

	public TouchSurface(Context context) {
		super(context);
	}

	public boolean onTouchEvent(int x_pos, int y_pos, int press) {
		long now = SystemClock.uptimeMillis();
		Instrumentation inst = new Instrumentation();
		// press 1 gives ACTION_DOWN and any other value ACTION_UP, and press doubles as pressure;
		// (100, 200, 0) gives ACTION_UP at 100, 200 with pressure 0.
		MotionEvent pointer = MotionEvent.obtain(now, now, (press == 1)? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, x_pos, y_pos, press, 1, 0, 1, 1, 1, 0);
		pointer.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		// sendPointerSync waits until the event is handled and throws if called on the main
		// thread.
		inst.sendPointerSync(pointer);
		return super.onTouchEvent(pointer);
	}
}
