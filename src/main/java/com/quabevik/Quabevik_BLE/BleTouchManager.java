/*
 * Connects to one BLE touch device over GATT and turns its notifications into
 * TouchManagerCallbacks events. connect opens the client. On a successful link, service discovery
 * is posted 600 ms later, and discovery triggers a battery level read. That read's result enables
 * touch notifications at once and battery notifications 600 ms later, then reports resolution and
 * battery. After that, touch and battery values arrive as notifications, and setGattCallbacks must
 * run before connect because the GATT callback uses mCallbacks and mHandler.
 */
package com.quabevik.Quabevik_BLE;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.UUID;

public class BleTouchManager {

	
	private final static String ERROR_DISCOVERY_SERVICE = "Error on discovering services";
	private final static String ERROR_WRITE_DESCRIPTOR = "Error on writing descriptor";
	private static final String ERROR_CONNECTION_STATE_CHANGE = "Error on connection state change";
	
	private static final int STATE_CLOSED = -5;
	private static final int STATE_DISCONNECTING = -4;
	private static final int STATE_CONNECTED = -2;
	private static final int STATE_CONNECTING = -1;
	private static final int STATE_DISCONNECTED = 0;

	public static final UUID HID_SERVICE_UUID = UUID
			.fromString("00001812-0000-1000-8000-00805f9b34fb");
	private static final UUID HID_TOUCH_CHARACTERISTIC_UUID = UUID
			.fromString("00002A33-0000-1000-8000-00805f9b34fb");
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final UUID RESOLUTION_CHARACTERISTIC_UUID = UUID
			.fromString("00002A4A-0000-1000-8000-00805f9b34fb");
	private static final UUID BATTERY_SERVICE = UUID
			.fromString("0000180F-0000-1000-8000-00805f9b34fb");
	private static final UUID BATTERY_LEVEL_CHARACTERISTIC = UUID
			.fromString("00002A19-0000-1000-8000-00805f9b34fb");
	private static final UUID BATTERY_LEVEL_STATE_CHARACTERISTIC = UUID
			.fromString("00002A1B-0000-1000-8000-00805f9b34fb");

	private final String TAG = "HIDManager";

	
	private boolean isHIDServiceFound = false;
	private boolean isTouchNotificationEnable = false;
	private boolean isBattNotificationEnable = false;
	
	private static boolean atomic_flag = true;
	private static boolean is_button_click = false;
	private static int connect_num = 0;
	private static int read_num = 0;

	
	/**
	 * Set true on a connected event and false on any disconnected event; connect does nothing
	 * while it is true and disconnect only acts while it is true.
	 */
	private boolean mConnected; // Indicates current connection state
	private Handler mHandler;
	private static BleTouchManager managerInstance = null;
	
	private Context mGcontext;
	private BluetoothDevice mGdevice;
	
	private final Object mLock = new Object();
	private int mConnectionState;

	
	/**
	 * Decides what a successful disconnected event does: close the client when set, report link
	 * loss when clear; connect and disconnect set it, setGattCallbacks and close clear it.
	 */
	private boolean mUserDisconnected;

	private boolean isBatteryServiceFound;
	private boolean isBatteryStateCharacteristicFound;
	private boolean isBatteryStateDescriptorWritten;
	private boolean isHaveRssi;

	private TouchManagerCallbacks mCallbacks;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic mResolutionCharacteristic, mTouchCharacteristic;
	private BluetoothGattCharacteristic mBatteryCharacteristic, mBatteryStateCharacteristic;


	/**
	 * BluetoothGatt callbacks for connection/disconnection, service discovery,
	 * etc.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		// Discovery is delayed by 600 ms. If the device is still bonding when the delay ends,
		// it is tried again 600 ms later, until bonding has ended.
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt,
				final int status, final int newState) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothGatt.STATE_CONNECTED) {

					mCallbacks.onDeviceConnected();
					
					mConnected = true;

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (gatt.getDevice().getBondState() != BluetoothDevice.BOND_BONDING)
								gatt.discoverServices();
							else
								mHandler.postDelayed(this, 600);
						}
					}, 600);

				} else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
					mCallbacks.onDeviceDisconnected();
					mCallbacks.onBtButtonEnable();
					mConnected = false;

					// With the flag set the client is closed and all flags reset, so a new connect
					// starts fresh; otherwise the client is kept and only link loss is reported.
					if (mUserDisconnected) {
						
						mCallbacks.onDeviceDisconnected();
						
						close();
						
					} else {
						mCallbacks.onLinklossOccur();
					}
				}
			} else {
				// On a failed status the client is closed only when the link is down, but the
				// button is re-enabled and the raw status reported in every failure case.
				if (newState == BluetoothGatt.STATE_DISCONNECTED) {
					mConnected = false;
					mCallbacks.onDeviceDisconnected();
					close();
				}
				mCallbacks.onBtButtonEnable();
				mCallbacks.onError(ERROR_CONNECTION_STATE_CHANGE, status);
			}
		}

		// Returns true only when the service, a characteristic with the notify property and its
		// configuration descriptor all exist and writeDescriptor accepts the request; any missing
		// step returns false with nothing written. setCharacteristicNotification only turns on
		// local delivery, while the descriptor write tells the device to send.
		public boolean setBatteryNotifications(final boolean enable) {
			boolean success = false;
			final BluetoothGatt gatt = mBluetoothGatt;
			if (gatt != null) {
				final BluetoothGattService service = gatt
						.getService(BATTERY_SERVICE);
				if (service != null) {
					final BluetoothGattCharacteristic characteristic = service
							.getCharacteristic(BATTERY_LEVEL_CHARACTERISTIC);
					if (characteristic != null) {
						final int properties = characteristic.getProperties();
						if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
							gatt.setCharacteristicNotification(characteristic,
									enable);
							final BluetoothGattDescriptor descriptor = characteristic
									.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
							if (descriptor != null) {
								if (enable)
									descriptor
											.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
								else
									descriptor
											.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

								success = gatt.writeDescriptor(descriptor);
							}
						}
					}
				}
			}
			return success;
		}


		/**
		 * Reads the given characteristic if it supports reading
		 * 
		 * @param characteristic
		 * @return true if reading request succeed
		 */
		protected final boolean readCharacteristic(
				BluetoothGattCharacteristic characteristic) {
			final BluetoothGatt gatt = mBluetoothGatt;
			if (gatt == null || characteristic == null) {
				return false;
			}

			final int properties = characteristic.getProperties();
			if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
				return false;
			}

			return gatt.readCharacteristic(characteristic);
		}

		

		// When the battery level characteristic is not readable it falls back to enabling its
		// notifications, so the value then arrives in onCharacteristicChanged, not
		// onCharacteristicRead. False means the service or characteristic is missing or the
		// request was refused.
		public final boolean readBatteryLevel() {
			boolean success = false;
			final BluetoothGatt gatt = mBluetoothGatt;
			if (gatt != null) {
				final BluetoothGattService service = gatt
						.getService(BATTERY_SERVICE);
				if (service != null) {

					final BluetoothGattCharacteristic characteristic = service
							.getCharacteristic(BATTERY_LEVEL_CHARACTERISTIC);
					if (characteristic != null) {
						final int properties = characteristic.getProperties();

						if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) == 0)
							success = setBatteryNotifications(true);
						else 
							success = readCharacteristic(characteristic);

					}

				}
			}
			return success;
		}

		// Same steps as setBatteryNotifications for the touch characteristic of the
		// HID_SERVICE_UUID service; every write it starts is answered in onDescriptorWrite.
		public boolean setTouchNotifications(final boolean enable) {
			boolean success = false;
			final BluetoothGatt gatt = mBluetoothGatt;
			if (gatt != null) {
				final BluetoothGattService service = gatt
						.getService(HID_SERVICE_UUID);
				if (service != null) {
					final BluetoothGattCharacteristic characteristic = service
							.getCharacteristic(HID_TOUCH_CHARACTERISTIC_UUID);
					if (characteristic != null) {
						final int properties = characteristic.getProperties();
						if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) { 
							gatt.setCharacteristicNotification(characteristic,
									enable);
							final BluetoothGattDescriptor descriptor = characteristic
									.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
							if (descriptor != null) {
								if (enable)
									descriptor
											.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
								else
									descriptor
											.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

								success = gatt.writeDescriptor(descriptor);
							}
						}
					}
				}
			}
			return success;
		}

		

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt,
				final int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {

				// A refused request is tried once more at once, and the result of the second try
				// is not checked.
				if(!readBatteryLevel())
					readBatteryLevel();
				
			} else {
				mCallbacks.onError(ERROR_DISCOVERY_SERVICE, status);
			}
			// Wakes any thread waiting on mLock, whether discovery succeeded or failed.
			synchronized (mLock) {
				mLock.notifyAll();
			}
		}

		@Override
		public void onCharacteristicRead(final BluetoothGatt gatt,
				final BluetoothGattCharacteristic characteristic,
				final int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (characteristic.getUuid().equals(BATTERY_LEVEL_CHARACTERISTIC)) {
					final int battery_level = characteristic.getIntValue(
							BluetoothGattCharacteristic.FORMAT_UINT8, 0);
					// Set before the descriptor writes so that onDescriptorWrite sees touch
					// notifications as wanted and keeps the link.
					isTouchNotificationEnable = true;
					isBattNotificationEnable = true;
					
					if(!setTouchNotifications(true))
							setTouchNotifications(true);
					
					// Enable battery notifications after a short delay
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!setBatteryNotifications(true))
								setBatteryNotifications(true);
						}
					}, 600);

					// The resolution passed on is fixed at 1920 by 1080, not read from the device.
					final int width = 1920;
					final int height = 1080;
					mCallbacks.onResolutionValueReceived(width, height);
					mCallbacks.onBatteryValueReceived(battery_level);
					is_button_click = true;	
					
					mCallbacks.onBtButtonEnable();
				}
			} else {
				// A failed read only re-enables the button; no notifications are enabled.
				mCallbacks.onBtButtonEnable();
			}

		}

		// notification
		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt,
				final BluetoothGattCharacteristic characteristic) {
			if (characteristic.getUuid().equals(HID_TOUCH_CHARACTERISTIC_UUID)) {
				// The value holds two unsigned 32-bit little-endian fields at offsets 0 and 4;
				// each non-zero field is passed on cast to int, so values above Integer.MAX_VALUE
				// arrive negative. For fields 0 and 5 only one callback, with 5, is made.
				for (int i = 0; i < 2; i++) {
						final long touch_event = characteristic.getIntValue(
								BluetoothGattCharacteristic.FORMAT_UINT32,
								4 * i);
						if (touch_event != 0x00) {
							mCallbacks.onTouchValueReceived((int) touch_event);
						}
				}
			}
			if (characteristic.getUuid().equals(BATTERY_LEVEL_CHARACTERISTIC)) {
				// The first byte is read unsigned, giving 0 to 255.
				final int battery_level = characteristic.getIntValue(
						BluetoothGattCharacteristic.FORMAT_UINT8, 0);
				mCallbacks.onBatteryValueReceived(battery_level);
			}

		}

		// notification descriptor written
		@Override
		public void onDescriptorWrite(final BluetoothGatt gatt,
				final BluetoothGattDescriptor descriptor, final int status) {
			// A successful write while isTouchNotificationEnable is false, as after resetStatus,
			// disconnects the link; with it true the write is only logged.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (!isTouchNotificationEnable) {
					Log.d(TAG, "Notification is disabled!");
					mBluetoothGatt.disconnect();
				} else {
					Log.d(TAG, "Notification is set");
				}

			} else {
				Log.e(TAG, "Error on writing descriptor (" + status + ")");
				mCallbacks.onError(ERROR_WRITE_DESCRIPTOR, status);
			}
		}
	};
	

	/**
	 * Returns the Hid Manager instance. For now the Hid Manager is a singleton
	 * class.
	 * 
	 * @return the BleTouchManager instance
	 */
	public static synchronized BleTouchManager getBleTouchManager() {
		// Created lazily on first call; the method is synchronized so concurrent first calls still
		// make one instance.
		if (managerInstance == null) {
			managerInstance = new BleTouchManager();
		}
		return managerInstance;
	}

	/**
	 * Sets the manager callback listener
	 * 
	 * @param callbacks
	 *            activity that implements {@link TouchManagerCallbacks} interface
	 */
	public void setGattCallbacks(TouchManagerCallbacks callbacks) {
		mCallbacks = callbacks;
		// The Handler binds to the calling thread's Looper, so delayed discovery and battery
		// requests run on that thread, which must have a Looper.
		mHandler = new Handler();
		mUserDisconnected = false;
	}

	/**
	 * Connect to bluetooth device
	 * 
	 * @param context
	 * @param device
	 */

	public void connect(Context context, BluetoothDevice device,
			Boolean isHaveRssi) {

		// Ignored while connected, so a second connect never replaces a live link.
		if (!mConnected) {
			if (mBluetoothGatt != null) {

				// Any earlier client is closed first so only one client receives callbacks.
				mBluetoothGatt.close();
				mBluetoothGatt = null;
				
			}

			this.isHaveRssi = isHaveRssi;

			this.mGdevice = device;
			this.mGcontext = context;

			mUserDisconnected = true;

			// autoConnect false makes a direct attempt; every result comes back through
			// mGattCallback.
			mBluetoothGatt = mGdevice.connectGatt(mGcontext, false, mGattCallback);
			
		}

	}

	/**
	 * Disconnect from bluetooth device, doesn't close the gatt client here.
	 */
	public void disconnect() {
		// Set even when not connected, so the next disconnected event closes the client; the
		// client itself is closed in onConnectionStateChange, not here.
		mUserDisconnected = true;
		if (mConnected && mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}

	}

	/**
	 * Close gatt client
	 */
	public void close() {
		// With no client open this only clears the flags.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mUserDisconnected = false;
		resetStatus();

	}

	private void resetStatus() {

		isTouchNotificationEnable = false;
		isBattNotificationEnable = false;
		this.isHIDServiceFound = false;
		this.isBatteryServiceFound = false;
		this.isBatteryStateDescriptorWritten = false;
		this.isBatteryStateCharacteristicFound = false;
	}

}
