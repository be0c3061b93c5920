/*
 * Stand-in for the Cardboard SDK's HeadTracker (com.google.vrtoolkit.cardboard.sensors): follows the
 * device's rotation-vector sensor. The head view is the 4x4 row-major rotation of the device
 * relative to its orientation at the last resetTracker (or to the world before any reset).
 */
package com.google.vrtoolkit.cardboard.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class HeadTracker implements SensorEventListener {

	private final SensorManager sensorManager;
	private final float[] rotation = new float[16];
	private final float[] reference = identity(new float[16]);
	private final float[] headView = identity(new float[16]);
	private boolean resetPending;

	private HeadTracker(SensorManager sensorManager) {
		this.sensorManager = sensorManager;
	}

	public static HeadTracker createFromContext(Context context) {
		return new HeadTracker((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
	}

	public void startTracking() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stopTracking() {
		sensorManager.unregisterListener(this);
	}

	/** The next reading becomes the straight-ahead orientation. */
	public synchronized void resetTracker() {
		resetPending = true;
		identity(headView);
	}

	/** The neck model only moves the view's position, which this head view does not carry. */
	public void setNeckModelEnabled(boolean enabled) {
	}

	/** The rotation-vector sensor is already corrected for gyro drift. */
	public void setGyroBiasEstimationEnabled(boolean enabled) {
	}

	public synchronized void getLastHeadView(float[] headView, int offset) {
		System.arraycopy(this.headView, 0, headView, offset, 16);
	}

	@Override
	public synchronized void onSensorChanged(SensorEvent event) {
		SensorManager.getRotationMatrixFromVector(rotation, event.values);
		if (resetPending) {
			System.arraycopy(rotation, 0, reference, 0, 16);
			resetPending = false;
		}
		// headView = transpose(reference) * rotation, on the 3x3 rotation part
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				headView[i * 4 + j] = reference[i] * rotation[j] + reference[4 + i] * rotation[4 + j]
						+ reference[8 + i] * rotation[8 + j];
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private static float[] identity(float[] m) {
		for (int i = 0; i < 16; i++) {
			m[i] = i % 5 == 0 ? 1 : 0;
		}
		return m;
	}
}
