package com.quabevik.appstore.service;

import android.bluetooth.BluetoothDevice;

/**
 * The touch adapter's Bluetooth reports: the scan page hands each adapter chosen to a DeviceCallback
 * (QuabevikTouchActivity), which passes it on to the control page.
 */
public class BluetoothService {

	public interface DeviceCallback {
		/** adding is true for a device found, false for one that is gone. */
		void onDeviceFound(BluetoothDevice device, boolean adding);
	}
}
