/*
 * Robolectric tests of the VR space: each test stores VR apps through global_app_manage (written
 * with storeVrApp, read back with stored) and installs launchable packages with install. It then
 * drives the screens by clicks, seek bars, touches and looper time. It checks toasts, started
 * intents, the stored AppItem and rows of the global content provider. firstRow waits for a grid
 * to fill before a test reaches its first row. Static flags such as
 * BLEActivity.adapter_status_connect outlive a single test, so a test that depends on one sets it
 * itself.
 */
package com.quabevik.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quabevik.JSON.global_app_manage;
import com.quabevik.sql.Sql_Lite.AppItem;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The VR space's floating launcher (VR_Auto, VR_Service), per-app VR settings, sensor page and settings provider. */
@RunWith(RobolectricTestRunner.class)
public class VrSpaceTest {

	/** The VR app stored for a package, as the screens read it (null when none is). */
	static AppItem stored(Context context, String packageName) {
		// Initializes the local apps database before reading, as storeVrApp does before writing;
		// the map is keyed by package name, so a package with nothing stored gives null.
		global_app_manage.local_apps_database_init(context);
		return (AppItem) global_app_manage.get_local_apps_hashMap(context).get(packageName);
	}

	/**
	 * Adds a new AppItem for the package to the local database and returns that same instance,
	 * which tests later edit, pass back to updateDataAppItem or put into a screen's intent.
	 */
	static AppItem storeVrApp(Context context, String name, String packageName) {
		AppItem item = new AppItem(name, packageName);
		global_app_manage.local_apps_database_init(context);
		global_app_manage.addDataAppItem(context, item);
		return item;
	}

	/**
	 * The checkbox writes its switch straight to the database, while the seek bar only updates its
	 * label until the save button is pressed; a save with an empty number field is refused, so the
	 * stored angle stays 77 rather than taking the later 50.
	 */
	@Test
	public void configurationSavesTheSwitchAtOnceAndAChangedAngleOnSave() {
		Application app = RuntimeEnvironment.getApplication();
		AppItem item = storeVrApp(app, "Sky Racer", "com.example.game.skyracer");
		// The item goes in as an intent extra under ITEM_KEY; setup() takes the activity through
		// create, start and resume, so its views are filled before the first check.
		Configuration_detail screen = Robolectric.buildActivity(Configuration_detail.class,
				new Intent().putExtra(Configuration_detail.ITEM_KEY, item)).setup().get();
		assertEquals("Sky Racer", ((TextView) screen.findViewById(R.id.textView_appName)).getText().toString());

		// One click on the switch checkbox is enough for the stored switch to read 0, with no save
		// press.
		screen.findViewById(R.id.checkBox_appSwtich).performClick();
		assertEquals(0, stored(app, "com.example.game.skyracer").getSwtich());

		((SeekBar) screen.findViewById(R.id.seekBar_jingShen)).setProgress(77);
		assertEquals("77", ((TextView) screen.findViewById(R.id.textView_jingShenValue)).getText().toString());
		// Only this button press copies the seek bar's 77 into the stored angle.
		screen.findViewById(R.id.button_developer).performClick();
		assertEquals(77, stored(app, "com.example.game.skyracer").getAngle());

		// a cleared number field is not saved: the screen asks for numbers and stays
		((SeekBar) screen.findViewById(R.id.seekBar_jingShen)).setProgress(50);
		((TextView) screen.findViewById(R.id.editText_VRPoint_X)).setText("");
		screen.findViewById(R.id.button_developer).performClick();
		assertEquals("请在每一栏填入数字", ShadowToast.getTextOfLatestToast());
		assertEquals(77, stored(app, "com.example.game.skyracer").getAngle());
	}

	/**
	 * Both sensors are registered with the shadow SensorManager before the activity is built, so
	 * the screen can find them when it starts listening; events are then pushed to its listeners
	 * by hand, each only to the listeners of its own sensor.
	 */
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
		// A gyroscope x of 1.5 shows in sensor_x as "1.5degrees" with no space, while the rotation
		// vector's zeros show in sensor_z as "0.0 degrees"; the contains checks depend on that
		// exact spacing.
		assertTrue(((TextView) screen.findViewById(R.id.sensor_x)).getText().toString().contains("1.5degrees"));
		assertTrue(((TextView) screen.findViewById(R.id.sensor_z)).getText().toString().contains("0.0 degrees"));
	}

	/** A user app on the phone that the launcher can start. */
	static void install(Application app, String packageName) {
		// Registers the package with an ApplicationInfo and an icon, then gives it a Main activity
		// with a MAIN/LAUNCHER filter so the package manager can resolve a launch intent for it.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(0xff2eb84a));
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	/** The grid's first row, once the grid has loaded and laid out its rows. */
	static View firstRow(Activity screen, int grid) throws Exception {
		// The grid is filled after setup returns, so reading child 0 at once could find no row;
		// waitFor polls until the grid exists and has at least one child.
		GamesTestSupport.waitFor(() -> screen.findViewById(grid) != null && ((GridView) screen.findViewById(grid)).getChildCount() > 0);
		return ((GridView) screen.findViewById(grid)).getChildAt(0);
	}

	/**
	 * With the switch at 0 and an angle of 33, a tap on the first icon starts the package at once,
	 * whereas an item left at its defaults gets a device-support toast in the next test. The
	 * provider's global row then carries that package and angle.
	 */
	@Test
	public void floatingLauncherStartsAVrAppWithItsSettingsAndTheProviderReturnsTheGlobalRow() throws Exception {
		Application app = GamesTestSupport.online();
		install(app, "com.example.game.skyracer");
		AppItem item = storeVrApp(app, "Sky Racer", "com.example.game.skyracer");
		item.setSwtich(0);
		item.setAngle(33);
		global_app_manage.updateDataAppItem(app, item);
		VR_Auto screen = Robolectric.buildActivity(VR_Auto.class).setup().get();
		firstRow(screen, R.id.list_VR).findViewById(R.id.soft_image).performClick();
		assertEquals("com.example.game.skyracer", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
		// an app that has lost its launcher since the grid was built is not started, and the screen stays
		shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.game.skyracer", "com.example.game.skyracer.Main"));
		firstRow(screen, R.id.list_VR).findViewById(R.id.soft_image).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The add_VR button finishes the launcher.
		screen.findViewById(R.id.add_VR).performClick();
		assertTrue(screen.isFinishing());

		// A query with no selection finds the row written for the app just launched, with its
		// package name and the angle 33 set before the launch.
		Cursor row = app.getContentResolver().query(QuabevikAppMacro.CONTENT_URI_GLOBAL, null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("com.example.game.skyracer", row.getString(row.getColumnIndex(QuabevikAppMacro.GLOBAL_PACKAGENAME)));
		assertEquals(33, row.getInt(row.getColumnIndex(QuabevikAppMacro.GLOBAL_ANGLE)));
		// global_ID addresses that row by id: update and delete through this URI each report one
		// row, and an insert afterwards leaves the table with a single row again.
		Uri global = ContentUris.withAppendedId(QuabevikAppMacro.CONTENT_URI_GLOBAL, QuabevikAppMacro.global_ID);
		ContentValues angle = new ContentValues();
		angle.put(QuabevikAppMacro.GLOBAL_ANGLE, 45);
		assertEquals(1, app.getContentResolver().update(global, angle, null, null));
		row = app.getContentResolver().query(global, null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(45, row.getInt(row.getColumnIndex(QuabevikAppMacro.GLOBAL_ANGLE)));
		assertEquals(1, app.getContentResolver().delete(global, null, null));
		assertNotNull(app.getContentResolver().insert(QuabevikAppMacro.CONTENT_URI_GLOBAL, angle));
		assertEquals(1, app.getContentResolver().query(QuabevikAppMacro.CONTENT_URI_GLOBAL, null, null, null, null).getCount());
		// the VR runtime, another app, reads it
		assertTrue(app.getPackageManager().resolveContentProvider(QuabevikAppMacro.AUTHORITY, 0).exported);
	}

	/**
	 * Two rows with negative angles are inserted; the selection keeps angles below 0 and the sort
	 * ascends by angle, so -60 comes before -20. Deleting by the second insert's URI removes only
	 * that row: a query on it finds none, while the first row's URI still finds one.
	 */
	@Test
	public void theProviderDeletesTheRowItsUriNamesAndSortsTheTable() {
		Application app = RuntimeEnvironment.getApplication();
		ContentValues angle = new ContentValues();
		angle.put(QuabevikAppMacro.GLOBAL_ANGLE, -20);
		Uri first = app.getContentResolver().insert(QuabevikAppMacro.CONTENT_URI_GLOBAL, angle);
		angle.put(QuabevikAppMacro.GLOBAL_ANGLE, -60);
		Uri second = app.getContentResolver().insert(QuabevikAppMacro.CONTENT_URI_GLOBAL, angle);
		Cursor rows = app.getContentResolver().query(QuabevikAppMacro.CONTENT_URI_GLOBAL, null,
				QuabevikAppMacro.GLOBAL_ANGLE + " < 0", null, QuabevikAppMacro.GLOBAL_ANGLE);
		assertTrue(rows.moveToFirst());
		assertEquals(-60, rows.getInt(rows.getColumnIndex(QuabevikAppMacro.GLOBAL_ANGLE)));

		assertEquals(1, app.getContentResolver().delete(second, null, null));
		assertEquals(0, app.getContentResolver().query(second, null, null, null, null).getCount());
		assertEquals(1, app.getContentResolver().query(first, null, null, null, null).getCount());
	}

	/**
	 * With no controller and the item at its defaults, a tap shows no_DeviceSupport and a long
	 * press refuses configuration. Once adapter_need and config_support are set to 1 on the stored
	 * instance, a tap opens a dialog titled with the app's name, and a long press opens
	 * Configuration_detail carrying the item.
	 */
	@Test
	public void floatingLauncherKeepsTheDeviceCheckAndControllerDialogAndClosesAfter8s() throws Exception {
		Application app = GamesTestSupport.online();
		install(app, "com.example.game.skyracer");
		AppItem item = storeVrApp(app, "Sky Racer", "com.example.game.skyracer");
		BLEActivity.adapter_status_connect = false; // no controller connected (other tests may have left one)
		VR_Auto screen = Robolectric.buildActivity(VR_Auto.class).setup().get();
		View icon = firstRow(screen, R.id.list_VR).findViewById(R.id.soft_image);
		icon.performClick();
		assertEquals(app.getString(R.string.no_DeviceSupport), ShadowToast.getTextOfLatestToast());
		icon.performLongClick();
		assertEquals("不支持VR配置", ShadowToast.getTextOfLatestToast());

		item.adapter_need = 1;
		item.config_support = 1;
		icon.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sky Racer VR模式", shadowOf(dialog).getTitle().toString());
		// Clearing earlier toasts makes the next assertion see a toast raised by the dialog
		// button, not the one left from the first tap.
		ShadowToast.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm's work is posted to the main thread, so the looper is idled before the toast
		// and started activity are read; with adapter_status_connect false it ends in
		// no_DeviceSupport and starts nothing.
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.no_DeviceSupport), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		icon.performLongClick();
		assertEquals(item, shadowOf(screen).getNextStartedActivity().getSerializableExtra(Configuration_detail.ITEM_KEY));

		// it closes 8 s after the last touch, not while the user is still choosing
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// Trace: 5 s pass, a touch at 5 s restarts the timer; at 10 s only 5 s have passed since
		// that touch, so the screen stays, and at 13 s the 8 s are reached and it finishes.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertFalse(screen.isFinishing());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(screen.isFinishing());
	}

	/**
	 * Creating VR_Service adds the floating button as a window view; a tap on it starts VR_Auto
	 * from the application context, read through shadowOf(app). A boot broadcast then leads to an
	 * alarm whose PendingIntent targets VR_Service.
	 */
	@Test
	public void floatingButtonOpensTheLauncherAndBootKeepsTheServiceRunning() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(VR_Service.class).create();
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		View button = windows.getViews().get(0).findViewById(R.id.float_id);
		button.performClick();
		// Thread.sleep lets wall-clock time pass; it does not advance the main looper.
		Thread.sleep(700);
		assertEquals(VR_Auto.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Two further taps in quick succession still leave a VR_Auto start to be read.
		button.performClick();
		button.performClick();
		assertEquals(VR_Auto.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot receiver runs only when the main looper is idled; the alarm it sets is then
		// read back with getNextScheduledAlarm.
		ShadowLooper.idleMainLooper();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		PendingIntent service = shadowOf(alarms).getNextScheduledAlarm().operation;
		// isServiceIntent shows the alarm's PendingIntent was made for a service, and its saved
		// intent names VR_Service.
		assertTrue(shadowOf(service).isServiceIntent());
		assertEquals(VR_Service.class.getName(), shadowOf(service).getSavedIntent().getComponent().getClassName());
	}
}
