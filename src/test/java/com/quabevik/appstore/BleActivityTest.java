/*
 * Tests BLEActivity against Robolectric's shadow Bluetooth LE adapter. They cover scanning and
 * picking a device, the GATT link and its status text, battery reads, touch notifications turned
 * into injected input, key handling, and the Bluetooth-off and no-LE paths. Most tests enable LE
 * with enabledLeAdapter, build the screen, and fire GATT callbacks by hand through the shadows,
 * idling the main looper after each so the posted UI work runs. Input.INJECTED records the
 * injected events and is cleared before any step whose events are checked.
 */
package com.quabevik.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.gevekinput.Input;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BleActivityTest {

	/**
	 * These are the standard Bluetooth battery service and battery level UUIDs, both on the
	 * Bluetooth base UUID.
	 */
	static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
	static final UUID BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
	/**
	 * This characteristic carries touch data as notifications in these tests.
	 */
	static final UUID TOUCH = UUID.fromString("00002A33-0000-1000-8000-00805f9b34fb");

	/** The overlay cursors are static and outlive the screen, as in the app's process; each test's window goes away. */
	@After
	public void removeCursors() {
		BLEActivity.BLE_disconnect();
	}

	@Test
	public void connectsToTheScannedAdapterShowsItsBatteryAndInjectsItsTouches() {
		BluetoothAdapter adapter = enabledLeAdapter();
		BLEActivity ble = Robolectric.buildActivity(BLEActivity.class).setup().get();

		// The connect button opens the scanner dialog, tagged scan_fragment, and starts an LE scan
		// on the adapter.
		ble.findViewById(R.id.action_connect).performClick();
		ShadowLooper.idleMainLooper();
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName("Quabevik T1");
		// The scan callback the activity registered with the adapter receives one result, which
		// becomes row 0 of the dialog's list.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
		ShadowLooper.idleMainLooper();
		DialogFragment scanner = (DialogFragment) ble.getFragmentManager().findFragmentByTag("scan_fragment");
		ListView rows = (ListView) scanner.getDialog().findViewById(android.R.id.list);
		// The row's view is built from the adapter so the click carries a real view, as a tap
		// would.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

		// Picking the row makes the activity connect, and that connection is recorded as the
		// device's first GATT.
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		ShadowLooper.idleMainLooper();
		assertEquals(ble.getString(R.string.BLE_status_connect), text(ble, R.id.textView_status_value));
		// The device name shown is QuabevikTouch, not the scanned name Quabevik T1.
		assertEquals("QuabevikTouch", text(ble, R.id.textView_deviceName));

		// The adapter's battery service answers the read; then a touch arrives as a notification.
		BluetoothGattService battery = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(BATTERY_LEVEL,
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		battery.addCharacteristic(level);
		shadowOf(gatt).addDiscoverableService(battery);
		// One second of main-looper time lets service discovery, started after connecting, find
		// the battery service before the read is answered.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		level.setValue(new byte[] { 87 });
		// The read reply is delivered by hand, and a level byte of 87 is shown as "87%".
		shadowOf(gatt).getGattCallback().onCharacteristicRead(gatt, level, BluetoothGatt.GATT_SUCCESS);
		ShadowLooper.idleMainLooper();
		assertEquals("87%", text(ble, R.id.textView_battery));
		assertEquals("1920 × 1080", text(ble, R.id.textView_resolution));

		Input.INJECTED.clear();
		BluetoothGattCharacteristic touch = new BluetoothGattCharacteristic(TOUCH,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		// finger 0 down at ui_x 100, ui_y 200
		touch.setValue(new byte[] { (byte) 200, 0, 25, 0x40, 0, 0, 0, 0 });
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, touch);
		ShadowLooper.idleMainLooper();
		// Touches are handled on the activity's own handler thread, so that looper is idled too
		// before checking that input was injected.
		shadowOf(ble.processBtHandler.getLooper()).idle();
		assertFalse(Input.INJECTED.isEmpty());
	}

	/** Opens the scanner with the connect button and picks the adapter it finds. */
	/** A phone with Bluetooth LE, turned on. */
	static BluetoothAdapter enabledLeAdapter() {
		Context app = RuntimeEnvironment.getApplication();
		// Without this feature the screen toasts no_ble and finishes, as the last test shows.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// With the adapter on, the screen asks for no enable request.
		shadowOf(adapter).setEnabled(true);
		return adapter;
	}

	/**
	 * Repeats the first test's steps: open the scanner, report the device, click its row. Each
	 * call starts one more GATT on the device.
	 */
	static void pick(BLEActivity ble, BluetoothAdapter adapter, BluetoothDevice device) {
		ble.findViewById(R.id.action_connect).performClick();
		ShadowLooper.idleMainLooper();
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
		ShadowLooper.idleMainLooper();
		DialogFragment scanner = (DialogFragment) ble.getFragmentManager().findFragmentByTag("scan_fragment");
		ListView rows = (ListView) scanner.getDialog().findViewById(android.R.id.list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
	}

	@Test
	public void servicesAreFoundAfterBondingAndADroppedLinkCanBeConnectedAgain() {
		BluetoothAdapter adapter = enabledLeAdapter();
		BLEActivity ble = Robolectric.buildActivity(BLEActivity.class).setup().get();
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
		shadowOf(device).setName("Quabevik T1");
		pick(ble, adapter, device);
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
		shadowOf(gatt).addDiscoverableService(new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
		// While the device is bonding, discovery waits: after a second the GATT still has no
		// services, and it finds the one service once the bond completes.
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDING);
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(gatt.getServices().isEmpty());
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, gatt.getServices().size());

		// the link drops with a connection timeout (status 8)
		shadowOf(device).simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);
		ShadowLooper.idleMainLooper();
		// A drop with a non-success status still moves the status text to disconnected.
		assertEquals(ble.getString(R.string.BLE_status_disconnect), text(ble, R.id.textView_status_value));
		pick(ble, adapter, device);
		// Picking the device again opens a second GATT rather than reusing the first, so the
		// device has two.
		assertEquals(2, shadowOf(device).getBluetoothGatts().size());
	}

	@Test
	public void backAndScreenModeKeysActWhenReleasedAfterAPress() {
		enabledLeAdapter();
		BLEActivity ble = Robolectric.buildActivity(BLEActivity.class).setup().get();
		Input.INJECTED.clear();
		// A press value followed by its release acts once, on release; here it injects four
		// events, the first with code 158 and value 1.
		ble.onTouchValueReceived(0x80000601);
		ble.onTouchValueReceived(0x80000600);
		assertTrue(Input.INJECTED.size() == 4 && Input.INJECTED.get(0)[1] == 158 && Input.INJECTED.get(0)[2] == 1);
		// A release with no press before it does nothing, so the count stays at four.
		ble.onTouchValueReceived(0x80000600);
		assertEquals(4, Input.INJECTED.size());

		// On a wide screen, one press and release of the mode key moves the next input mode from 0
		// to 2.
		BLEActivity.set_wideScreen(true);
		BLEActivity.set_inputMode(0);
		ble.onTouchValueReceived(0x80000801);
		ble.onTouchValueReceived(0x80000800);
		assertEquals(2, BLEActivity.get_nextInputMode());

		// on a narrow screen the key goes through both halves (3, 4) and back to full screen
		BLEActivity.set_wideScreen(false);
		BLEActivity.set_inputMode(0);
		for (int press = 0; press < 2; press++) {
			ble.onTouchValueReceived(0x80000801);
			ble.onTouchValueReceived(0x80000800);
		}
		assertEquals(0, BLEActivity.get_nextInputMode());
		ble.onTouchValueReceived(0x80000801);
		ble.onTouchValueReceived(0x80000800);
		// After the narrow cycle is back at 0, one more press gives 1.
		assertEquals(1, BLEActivity.get_nextInputMode());
		// The wide-screen flag is static, so it is set back to true for the tests that follow.
		BLEActivity.set_wideScreen(true);
	}

	@Test
	public void anAdapterWithoutANameStaysConnectedWhenTheScreenOpensAgain() {
		BluetoothAdapter adapter = enabledLeAdapter();
		BLEActivity ble = Robolectric.buildActivity(BLEActivity.class).setup().get();
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
		// Selecting the device directly skips the scanner; the device has no name.
		ble.onDeviceSelected(device, false); // as the scanner's row does
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		ShadowLooper.idleMainLooper();

		BLEActivity again = Robolectric.buildActivity(BLEActivity.class).setup().get();
		// The second screen shows the link from the first as connected, with an empty device name.
		assertEquals(again.getString(R.string.BLE_status_connect), text(again, R.id.textView_status_value));
		assertEquals("", text(again, R.id.textView_deviceName));
		// The link is dropped before the test ends, since the connection outlives the screen.
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void bluetoothOffAsksToTurnItOnAndNoBluetoothLeEndsTheScreen() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(false);
		BLEActivity ble = Robolectric.buildActivity(BLEActivity.class).setup().get();
		// With LE present but Bluetooth off, the screen asks the system to turn it on through a
		// request for a result.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				shadowOf(ble).getNextStartedActivityForResult().intent.getAction());

		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		ble = Robolectric.buildActivity(BLEActivity.class).setup().get();
		// Without the LE feature, the screen toasts no_ble and finishes at once.
		assertEquals(ble.getString(R.string.no_ble), ShadowToast.getTextOfLatestToast());
		assertTrue(ble.isFinishing());
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
