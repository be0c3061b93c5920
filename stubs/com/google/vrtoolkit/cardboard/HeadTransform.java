/*
 * Stand-in for the Cardboard SDK's HeadTransform (com.google.vrtoolkit.cardboard): holds a head
 * view (4x4 row-major rotation, as HeadTracker fills it) and gives its Euler angles in radians:
 * pitch (-pi/2..pi/2), yaw (-pi..pi) and roll (-pi..pi).
 */
package com.google.vrtoolkit.cardboard;

import android.hardware.SensorManager;

public class HeadTransform {

	private final float[] headView = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

	/** The matrix itself, for HeadTracker.getLastHeadView to fill. */
	public float[] getHeadView() {
		return headView;
	}

	public void getEulerAngles(float[] eulerAngles, int offset) {
		float[] orientation = SensorManager.getOrientation(headView, new float[3]);
		eulerAngles[offset] = orientation[1];
		eulerAngles[offset + 1] = orientation[0];
		eulerAngles[offset + 2] = orientation[2];
	}
}
