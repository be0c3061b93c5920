/*
 * Drives the touch adapter's connection from a control page. The adapter chosen elsewhere arrives
 * through updateDevice, and the connect and disconnect buttons send intents to BleTouchManager.
 * The service's broadcasts come back through the receiver and update the state, resolution and
 * battery labels. The receiver is registered in initWidget and unregistered in onDestroyView, so
 * labels change only while the view exists. updateDevice may run before the view is built; the
 * device is then kept and shown once initWidget runs.
 */
package com.quabevik.appstore.ui.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.service.BleTouchManager;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * The touch adapter's control page: shows the adapter chosen on the scan page, connects it by
 * starting BleTouchManager with CONTENT_STATUS 1 and the device, disconnects it with CONTENT_STATUS 2
 * and stops the service, and shows the state, resolution and battery the service broadcasts.
 */
public class ControlFragment extends KJFragment implements View.OnClickListener {

	/**
	 * Extra keys of the service intent: CONTENT_STATUS 1 is sent together with the device under
	 * DEVICE_ADDRESS, while 2 is sent alone.
	 */
	private static final String CONTENT_STATUS = "com.quabevik.appstore.ui.activity.CONTENT_STATUS";
	private static final String DEVICE_ADDRESS = "com.quabevik.appstore.ui.activity.DEVICE_ADDRESS";

	/** BleTouchManager moves its cursor overlays with the head only while this is true. */
	public static boolean showCursor = true;

	@BindView(id = R.id.touch_device)
	private TextView deviceText;
	@BindView(id = R.id.touch_state)
	private TextView stateText;
	@BindView(id = R.id.touch_battery)
	private TextView batteryText;
	@BindView(id = R.id.touch_resolution)
	private TextView resolutionText;
	@BindView(id = R.id.touch_connect)
	private Button btnConnect;
	@BindView(id = R.id.touch_disconnect)
	private Button btnDisconnect;

	/**
	 * The chosen adapter, or null when none is chosen or the chosen one was removed; connect does
	 * not start the service while it is null.
	 */
	private BluetoothDevice device;

	/** The service's "com.quabevik.appstore.RECEIVER" broadcasts, by their update_ui value. */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The default -1 covers a broadcast without update_ui; it and any value other than 0,
			// 1, 4, 5, 6 and 7 leave every label unchanged.
			switch (intent.getIntExtra("update_ui", -1)) {
			case 1:
				stateText.setText(R.string.BLE_status_connect);
				break;
			// A disconnect also blanks battery and resolution, so values from the link that ended
			// are not left on screen.
			case 0:
				stateText.setText(R.string.BLE_status_disconnect);
				batteryText.setText("");
				resolutionText.setText("");
				break;
			case 4:
				stateText.setText(R.string.touch_link_loss);
				break;
			case 5:
				stateText.setText(R.string.touch_error);
				break;
			case 6:
				// The resolution comes from the "screen" preferences, not from the intent; a
				// missing width or height shows as 0.
				SharedPreferences screen = context.getSharedPreferences("screen", Context.MODE_PRIVATE);
				resolutionText.setText(getString(R.string.touch_resolution, screen.getInt("width", 0),
						screen.getInt("height", 0)));
				break;
			case 7:
				batteryText.setText(getString(R.string.touch_battery, intent.getIntExtra("battery_level", 0)));
				break;
			}
		}
	};

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
		return inflater.inflate(R.layout.frag_touch_control, parent, false);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		btnConnect.setOnClickListener(this);
		btnDisconnect.setOnClickListener(this);
		// Shows whatever device updateDevice stored before the view existed.
		showDevice();
		getActivity().registerReceiver(receiver, new IntentFilter("com.quabevik.appstore.RECEIVER"));
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in initWidget; without it the receiver would keep writing to
		// views that are gone.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/** A device added becomes the chosen adapter; the chosen one, when removed, is cleared. */
	public void updateDevice(BluetoothDevice device, boolean adding) {
		if (adding) {
			this.device = device;
		} else if (device.equals(this.device)) {
			this.device = null;
		}
		// deviceText is null until the view is bound, so an early call only stores the device.
		if (deviceText != null)
			showDevice();
	}

	private void showDevice() {
		if (device == null) {
			deviceText.setText(R.string.touch_no_device);
		} else {
			deviceText.setText(device.getName() + "  " + device.getAddress());
		}
	}

	@Override
	public void onClick(View v) {
		Intent service = new Intent(getActivity(), BleTouchManager.class);
		switch (v.getId()) {
		case R.id.touch_connect:
			if (device == null) {
				stateText.setText(R.string.touch_no_device);
				break;
			}
			stateText.setText(R.string.touch_connecting);
			// The device object itself goes into the intent as a parcelable extra, not just its
			// address string.
			getActivity().startService(service.putExtra(CONTENT_STATUS, 1).putExtra(DEVICE_ADDRESS, device));
			break;
		case R.id.touch_disconnect:
			// The disconnect request is sent as a start command before stopService is called with
			// the same intent.
			getActivity().startService(service.putExtra(CONTENT_STATUS, 2));
			getActivity().stopService(service);
			break;
		}
	}
}
