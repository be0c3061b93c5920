package com.quabevik.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quabevik.JSON.global_app_manage;
import com.quabevik.sql.Sql_Lite.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The old version's VR space: Main_face, its VR grid, VR app management, floating launcher, settings. */
@RunWith(RobolectricTestRunner.class)
public class VrSpaceTest {

	/** The VR app stored for a package, as the screens read it (null when none is). */
	private static AppItem stored(Context context, String packageName) {
		global_app_manage.local_apps_database_init(context);
		return (AppItem) global_app_manage.get_local_apps_hashMap(context).get(packageName);
	}

	private static AppItem storeVrApp(Context context, String name, String packageName) {
		AppItem item = new AppItem(name, packageName);
		global_app_manage.local_apps_database_init(context);
		global_app_manage.addDataAppItem(context, item);
		return item;
	}

	@Test
	public void configurationSavesTheSwitchAtOnceAndAChangedAngleOnSave() {
		Application app = RuntimeEnvironment.getApplication();
		AppItem item = storeVrApp(app, "Sky Racer", "com.example.game.skyracer");
		Configuration_detail screen = Robolectric.buildActivity(Configuration_detail.class,
				new Intent().putExtra(Configuration_detail.ITEM_KEY, item)).setup().get();
		assertEquals("Sky Racer", ((TextView) screen.findViewById(R.id.textView_appName)).getText().toString());

		screen.findViewById(R.id.checkBox_appSwtich).performClick();
		assertEquals(0, stored(app, "com.example.game.skyracer").getSwtich());

		((SeekBar) screen.findViewById(R.id.seekBar_jingShen)).setProgress(77);
		assertEquals("77", ((TextView) screen.findViewById(R.id.textView_jingShenValue)).getText().toString());
		screen.findViewById(R.id.button_developer).performClick();
		assertEquals(77, stored(app, "com.example.game.skyracer").getAngle());
	}

	@Test
	public void sensorPageShowsTheSensorsValues() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		shadowOf(sensors).addSensor(gyroscope);
		shadowOf(sensors).addSensor(rotation);
		SensorLocal screen = Robolectric.buildActivity(SensorLocal.class).setup().get();

		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(new float[] { 1.5f, 0, 0 }).build(), gyroscope);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(rotation).setValues(new float[] { 0, 0, 0 }).build(), rotation);
		assertTrue(((TextView) screen.findViewById(R.id.sensor_x)).getText().toString().contains("1.5degrees"));
		assertTrue(((TextView) screen.findViewById(R.id.sensor_z)).getText().toString().contains("0.0 degrees"));
	}
}
