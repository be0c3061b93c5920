/*
 * Displays live readings from three sensors in three text views. Gyroscope values go to sensor_x,
 * orientation-sensor values to sensor_y, and sensor_z shows the azimuth, pitch and roll derived
 * from the rotation-vector sensor. Listeners are registered in onResume and removed in onPause, so
 * no events arrive while the screen is paused. The analytics agent is notified alongside them.
 */
package com.quabevik.appstore;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class SensorLocal extends Activity {

	private TextView sensor_x, sensor_y, sensor_z;
	private SensorManager sm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sensor);
		sensor_x = (TextView) findViewById(R.id.sensor_x);
		sensor_y = (TextView) findViewById(R.id.sensor_y);
		sensor_z = (TextView) findViewById(R.id.sensor_z);
		// Kept for onResume and onPause; no listener is registered here.
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	private SensorEventListener GyListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// Each event's three axis values are joined into one string. Because registerListener
			// is called without a handler, events arrive on the main thread, so setText can be
			// called directly.
			String strx = "X轴当前值为：" + event.values[0]+"degrees";
			String stry = "\nY轴当前值为：" + event.values[1]+"degrees";
			String strz = "\nZ轴当前值为：" + event.values[2]+"degrees";
			String all= strx+stry+strz;
			sensor_x.setText(all);
		}
	};

	// 方向传感器
	private SensorEventListener OriListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {
			String strx = "X轴当前值为：" + event.values[0];
			String stry = "\nY轴当前值为：" + event.values[1];
			String strz = "\nZ轴当前值为：" + event.values[2];
			String all= strx+stry+strz;
			sensor_y.setText(all);
		}
	};
	/**
	 * Reused rotation-matrix buffer. With 16 elements, getRotationMatrixFromVector fills it as a
	 * 4x4 matrix, which getOrientation also accepts.
	 */
	private float[] mR = new float[16];

	private SensorEventListener orientationListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			// 通过层用函数实现该传感器的数据读取
			float[] values = new float[3];
			getDesiredDataFromSensor(event, values);
			// 读入测试
			String strx = "X轴当前值为："+values[0] + " degrees";           
			String stry = "\nY轴当前值为："+ values[1] + " degrees";          
			String strz = "\nZ轴当前值为："+values[2] + " degrees";
			String all= strx+stry+strz;
			sensor_z.setText(all);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	/**
	 * 传感器处理函数，将方向矢量转为角度
	 */
	public void getDesiredDataFromSensor(SensorEvent event, float[] values) {
		// Converts the rotation vector into a matrix in mR, then extracts the three angles from it
		// into the caller's array.
		SensorManager.getRotationMatrixFromVector(mR, event.values);
		SensorManager.getOrientation(mR, values);
	}


	protected void onResume() {
		super.onResume();


		// 第一个传感器监听 陀螺仪
		sm.registerListener(GyListener, sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
				SensorManager.SENSOR_DELAY_NORMAL);
		// 方向传感器监听
		sm.registerListener(OriListener, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);
		// 旋转向量传感器监听
		sm.registerListener(orientationListener, sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
				SensorManager.SENSOR_DELAY_NORMAL);
		// Paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		// Unregistering each listener stops sensor delivery while paused; onResume registers them
		// again.
		sm.unregisterListener(GyListener);
		sm.unregisterListener(OriListener);
		sm.unregisterListener(orientationListener);

	}
}
