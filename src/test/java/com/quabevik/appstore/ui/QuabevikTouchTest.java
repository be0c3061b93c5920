/*
 * Robolectric tests of the BLE touch screen and BleTouchManager. setUp enables the shadow adapter
 * and names one fake device; start opens the scan page, chooseAdapter feeds that device to the
 * scan callback and picks it, and connect presses connect, builds the service from the intent the
 * screen started and simulates a GATT connection. Tests then add discoverable GATT services with
 * characteristic, push characteristic changes or key events, advance the main looper, and read
 * injected events through injected(). Robolectric only records started services, so each start
 * command is delivered to the ServiceController by hand.
 */
package com.quabevik.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.InputInfo;
import com.quabevik.appstore.service.BleTouchManager;
import com.quabevik.appstore.ui.activity.QuabevikTouchActivity;
import com.quabevik.appstore.util.DatabaseManager;
import com.quabevik.gevekinput.Input;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The BLE touch screen (scan and control pages) and the touch service it starts, on Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class QuabevikTouchTest {

	/**
	 * Characteristic UUIDs in the Bluetooth base form; CONFIG is put as a descriptor on every
	 * characteristic that characteristic() builds.
	 */
	static final UUID BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
	static final UUID TOUCH = UUID.fromString("00002A33-0000-1000-8000-00805f9b34fb");
	static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	Application app;
	BluetoothAdapter adapter;
	QuabevikTouchActivity activity;
	/**
	 * One device with a fixed address, made with each test instance; setUp names it so the scan
	 * list and control page have a label to show.
	 */
	BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Bluetooth is on by default here; bluetoothOffIsShownAndNothingScans turns it off again
		// before start.
		shadowOf(adapter).setEnabled(true);
		shadowOf(device).setName("Quabevik T1");
	}

	QuabevikTouchActivity start() {
		// The click on leftbar_content1 switches to the scan page, and idling the looper lets the
		// scan start so its callback exists for chooseAdapter.
		activity = Robolectric.buildActivity(QuabevikTouchActivity.class).setup().get();
		activity.findViewById(R.id.leftbar_content1).performClick();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Scans, chooses the adapter found and goes back to the control page. */
	void chooseAdapter() {
		start();
		// The device is reported once, with an RSSI of -40 and an empty scan record;
		// getSingleLeScanCallback expects exactly one registered callback.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
		ShadowLooper.idleMainLooper();
		ListView rows = (ListView) activity.findViewById(R.id.touch_devices);
		// performItemClick needs a row view, so the adapter builds row 0 directly instead of
		// waiting for layout.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// leftbar_content0 returns to the control page, which then shows the chosen device.
		activity.findViewById(R.id.leftbar_content0).performClick();
		ShadowLooper.idleMainLooper();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The scan asks for the fine location permission, and the control page shows the name and the
	 * address joined by two spaces.
	 */
	@Test
	public void scanPageFindsTheAdapterAndControlPageShowsIt() {
		chooseAdapter();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals("Quabevik T1  00:11:22:33:44:55", text(R.id.touch_device));
	}

	/** Connects through the control page: the service it starts, and that service's GATT, connected. */
	ServiceController<BleTouchManager> connect() {
		chooseAdapter();
		// The screen starts BleTouchManager but Robolectric only records it, so the test builds
		// the service from that same intent and delivers start command 1 before the connection is
		// simulated as successful.
		activity.findViewById(R.id.touch_connect).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BleTouchManager.class.getName(), started.getComponent().getClassName());
		ServiceController<BleTouchManager> service = Robolectric.buildService(BleTouchManager.class, started).create()
				.startCommand(0, 1);
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		ShadowLooper.idleMainLooper();
		return service;
	}

	/**
	 * Follows one connection through: connected state, foreground notification, battery read and
	 * then notified, one touch injected, and the disconnect button stopping the service and
	 * clearing the battery label.
	 */
	@Test
	public void connectsShowsBatteryInjectsTouchesAndDisconnectStopsTheService() {
		ServiceController<BleTouchManager> service = connect();
		assertEquals(activity.getString(R.string.BLE_status_connect), text(R.id.touch_state));
		// in the foreground, its notification opens this screen
		assertEquals(QuabevikTouchActivity.class.getName(), shadowOf(shadowOf(service.get()).getLastForegroundNotification()
				.contentIntent).getSavedIntent().getComponent().getClassName());

		// the adapter's battery and touch services, discovered 600 ms after the connection
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
		BluetoothGattCharacteristic level = characteristic(gatt, "0000180F-0000-1000-8000-00805f9b34fb", BATTERY_LEVEL,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		level.setValue(new byte[] { 87 });
		BluetoothGattCharacteristic touch = characteristic(gatt, BleTouchManager.hidServiceUuid.toString(), TOUCH,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		// Two seconds of looper time cover the 600 ms discovery delay and the work the service
		// does with the discovered characteristics, so the first value, 87, shows.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("Battery: 87%", text(R.id.touch_battery));

		level.setValue(new byte[] { 55 });
		// A change notification is delivered through the GATT callback by hand; the label follows
		// it to 55.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, level);
		ShadowLooper.idleMainLooper();
		assertEquals("Battery: 55%", text(R.id.touch_battery));

		// finger 0 down at the adapter's ui_x 300, ui_y 600: the injected touch is at 4/3 of them
		Input.INJECTED.clear();
		// Trace: 0x40000000 is ORed above two fields, 300 from bit 14 up and 600 in the low bits;
		// scaled by 4/3, 600 becomes 800 in the event with 53 and 300 becomes 400 in the event
		// with 54.
		int word = 0x40000000 | 300 << 14 | 600;
		// The word is split lowest byte first into the first four bytes, followed by four zero
		// bytes.
		touch.setValue(new byte[] { (byte) word, (byte) (word >> 8), (byte) (word >> 16), (byte) (word >> 24), 0, 0, 0, 0 });
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, touch);
		ShadowLooper.idleMainLooper();
		assertTrue(injected().contains("3,53,800") && injected().contains("3,54,400"));

		activity.findViewById(R.id.touch_disconnect).performClick();
		// The disconnect click starts the service again with a new intent, delivered as start
		// command 2; after the simulated disconnection the service stops itself, which Robolectric
		// records as a stopped service.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		assertEquals(BleTouchManager.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.BLE_status_disconnect), text(R.id.touch_state));
		// After destroy, the screen shows the disconnected state and an empty battery label.
		assertEquals("", text(R.id.touch_battery));
	}

	/**
	 * Builds a primary service holding one readable characteristic with the given properties and a
	 * writable CONFIG descriptor, and registers it on the shadow GATT so a later service discovery
	 * finds it.
	 */
	static BluetoothGattCharacteristic characteristic(BluetoothGatt gatt, String service, UUID uuid, int properties) {
		BluetoothGattService gattService = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
				BluetoothGattCharacteristic.PERMISSION_READ);
		characteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
		gattService.addCharacteristic(characteristic);
		shadowOf(gatt).addDiscoverableService(gattService);
		return characteristic;
	}

	/**
	 * Turns each entry of Input.INJECTED into its first three values joined by commas while
	 * holding the Input class lock, so the contains checks run on a fixed copy.
	 */
	static List<String> injected() {
		List<String> events = new ArrayList<String>();
		synchronized (Input.class) {
			for (int[] event : Input.INJECTED)
				events.add(event[0] + "," + event[1] + "," + event[2]);
		}
		return events;
	}

	/**
	 * A stored InputInfo maps KEYCODE_BUTTON_A to the point 500, 700; with no connection at all, a
	 * key press on the overlay injects that point as stored, without the 4/3 scaling applied to
	 * adapter touches.
	 */
	@Test
	public void aGamepadKeyTouchesTheStoredPointOfItsButton() {
		InputInfo button = new InputInfo();
		button.setName("A");
		button.setKeycode(KeyEvent.KEYCODE_BUTTON_A);
		button.setXcode(500);
		button.setYcode(700);
		DatabaseManager.save(button);
		ServiceController<BleTouchManager> service = Robolectric.buildService(BleTouchManager.class).create();
		// the focusable cursor overlay takes the gamepad's keys
		View cursor = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
		cursor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		assertTrue(injected().contains("3,53,500") && injected().contains("3,54,700"));
		// The overlays are taken down with removeCursors before the service is destroyed.
		service.get().removeCursors();
		service.destroy();
	}

	/**
	 * Creating the service adds two window views, and destroying it removes both even though no
	 * device was ever connected.
	 */
	@Test
	public void theServiceStoppedBeforeAnyConnectionLeavesNoOverlay() {
		ServiceController<BleTouchManager> service = Robolectric.buildService(BleTouchManager.class).create();
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		assertEquals(2, windows.getViews().size());
		service.destroy();
		assertEquals(0, windows.getViews().size());
	}

	/**
	 * A disconnection the user did not ask for shows touch_link_loss and leaves the service
	 * running; pressing connect again sends start command 2, after which the same touch word
	 * passed to handleTouchEvent is injected at 800 as before.
	 */
	@Test
	public void linkLossIsShownAndConnectAgainInjectsTouches() {
		ServiceController<BleTouchManager> service = connect();
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.touch_link_loss), text(R.id.touch_state));
		assertNull(shadowOf(app).getNextStoppedService());

		activity.findViewById(R.id.touch_connect).performClick();
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		Input.INJECTED.clear();
		service.get().handleTouchEvent(0x40000000 | 300 << 14 | 600);
		ShadowLooper.idleMainLooper();
		assertTrue(injected().contains("3,53,800"));
		service.get().removeCursors();
		service.destroy();
	}

	/**
	 * With the adapter off, the scan page shows touch_bluetooth_off and no LE scan callback is
	 * registered.
	 */
	@Test
	public void bluetoothOffIsShownAndNothingScans() {
		shadowOf(adapter).setEnabled(false);
		start();
		assertEquals(activity.getString(R.string.touch_bluetooth_off), text(R.id.touch_scan_state));
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	/**
	 * Nothing is reported during ten seconds of looper time, so the scan page shows
	 * touch_not_found and no scan callback remains registered.
	 */
	@Test
	public void noAdapterFoundAfterTheScanPeriod() {
		start();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(activity.getString(R.string.touch_not_found), text(R.id.touch_scan_state));
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}
}
