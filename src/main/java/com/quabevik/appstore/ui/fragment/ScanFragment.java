/*
 * Runs a Bluetooth LE scan filtered to BleTouchManager's HID service UUID and stops it after
 * SCAN_PERIOD, collecting each found device once into the list. The scan starts when the view is
 * built and again on each rescan tap. A tap on a listed device passes it, marked as added, to the
 * callback set by setDeviceCallback. Both the pending stop and the scan are cancelled in
 * onDestroyView.
 */
package com.quabevik.appstore.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.service.BleTouchManager;
import com.quabevik.appstore.service.BluetoothService;

import java.util.UUID;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * The touch adapter's scan page: scans for ten seconds for devices that advertise the HID service
 * BleTouchManager uses and lists them; the one chosen goes to the DeviceCallback.
 */
public class ScanFragment extends KJFragment implements View.OnClickListener {

	/**
	 * Ten seconds in milliseconds, from the start of a scan to the posted stopScan.
	 */
	private static final long SCAN_PERIOD = 10000;

	@BindView(id = R.id.touch_scan_state)
	private TextView stateText;
	@BindView(id = R.id.touch_devices)
	private ListView deviceList;
	@BindView(id = R.id.touch_rescan)
	private Button btnScan;

	private BluetoothService.DeviceCallback callback;
	private BluetoothAdapter bluetoothAdapter;
	private ArrayAdapter<BluetoothDevice> devices;
	/**
	 * Bound to the looper of the thread that creates the fragment; scan results are moved onto it
	 * before they touch the adapter.
	 */
	private final Handler handler = new Handler();

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Scan results can arrive off the main thread, so the adapter is only changed through
			// the handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A scan reports the same device many times; getPosition compares with equals,
					// so each device appears once.
					if (devices.getPosition(device) < 0)
						devices.add(device);
				}
			});
		}
	};

	private final Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			bluetoothAdapter.stopLeScan(scanCallback);
			stateText.setText(devices.isEmpty() ? getString(R.string.touch_not_found) : "");
		}
	};

	public void setDeviceCallback(BluetoothService.DeviceCallback callback) {
		this.callback = callback;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
		return inflater.inflate(R.layout.frag_touch_scan, parent, false);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		bluetoothAdapter = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		devices = new ArrayAdapter<BluetoothDevice>(getActivity(), R.layout.device_list_row) {
			@Override
			public View getView(int position, View row, ViewGroup parent) {
				if (row == null)
					row = LayoutInflater.from(getContext()).inflate(R.layout.device_list_row, parent, false);
				((TextView) row.findViewById(R.id.device_name)).setText(getItem(position).getName());
				((TextView) row.findViewById(R.id.address)).setText(getItem(position).getAddress());
				return row;
			}
		};
		deviceList.setAdapter(devices);
		deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// callback must be set before a row is tapped.
				callback.onDeviceFound(devices.getItem(position), true);
			}
		});
		btnScan.setOnClickListener(this);
		scan();
	}

	@Override
	public void onClick(View v) {
		scan();
	}

	private void scan() {
		// Cancels a stop still pending from the previous scan, so a rescan gets its full ten
		// seconds.
		handler.removeCallbacks(stopScan);
		devices.clear();
		// With no adapter, or with Bluetooth off, the list stays empty and no stop is scheduled.
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			stateText.setText(R.string.touch_bluetooth_off);
			return;
		}
		// Stops any scan still running with this callback before starting again.
		bluetoothAdapter.stopLeScan(scanCallback);
		stateText.setText(R.string.scanner_empty);
		bluetoothAdapter.startLeScan(new UUID[] { BleTouchManager.hidServiceUuid }, scanCallback);
		handler.postDelayed(stopScan, SCAN_PERIOD);
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(stopScan);
		if (bluetoothAdapter != null)
			bluetoothAdapter.stopLeScan(scanCallback);
		super.onDestroyView();
	}
}
