/*
 * Listener through which the manager reports link changes, device values and button state to its
 * user.
 */
package com.quabevik.Quabevik_BLE;

public interface TouchManagerCallbacks {

	void onDeviceConnected();

	void onDeviceDisconnected();

	void onLinklossOccur();

	void onServicesDiscovered(boolean optionalServicesFound);

	void onDeviceNotSupported();

	void onBatteryValueReceived(int value);

	void onResolutionValueReceived(int width, int height);

	/**
	 * Receives each non-zero 32-bit field of a touch notification, cast to int.
	 */
	void onTouchValueReceived(int touch_value);
	
	void onBonded();

	void onBondingRequired();

	void onError(String message, int errorCode);


	void onBtButtonEnable();
	
	void onBtButtonDisable();
	
	void showFirstConnectToast();

}
