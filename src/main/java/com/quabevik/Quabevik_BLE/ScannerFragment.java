/*
 * Shows a dialog that lists the phone's bonded Bluetooth devices and then adds devices found by a
 * Bluetooth LE scan. getInstance stores the service UUID and the custom flag as fragment
 * arguments. onCreateDialog reads them back, fills the list and starts the scan, and onDestroyView
 * stops it with the same callback object. Scan results reach the adapter through the UI thread.
 * Tapping a row dismisses the dialog and passes the device to the host activity, which has to
 * implement OnDeviceSelectedListener.
 */
package com.quabevik.Quabevik_BLE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.appstore.R;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Lists the bonded devices and scans for the touch adapter; a chosen row goes to the activity's
 * OnDeviceSelectedListener. The scan stops when the dialog closes.
 */
public class ScannerFragment extends DialogFragment {

	private static final String PARAM_UUID = "param_uuid";
	private static final String CUSTOM_UUID = "custom_uuid";

	public interface OnDeviceSelectedListener {
		void onDeviceSelected(BluetoothDevice device, boolean hasStarted);
	}

	private OnDeviceSelectedListener mListener;
	private BluetoothAdapter mBluetoothAdapter;
	private ArrayAdapter<ExtendedBluetoothDevice> mAdapter;
	private UUID mUuid;
	private boolean mCustomUuid;

	/** Rows found by the scan; with a filter, only devices that advertise its service. */
	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// getActivity() returns null once the fragment is detached, and scan results can still
			// arrive then, so they are dropped.
			if (getActivity() == null)
				return;
			// Scan results can be delivered off the main thread, and ArrayAdapter has to be
			// changed on the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// ArrayAdapter.getPosition matches with equals, so whether a repeated report
					// adds a second row depends on how ExtendedBluetoothDevice defines equality.
					ExtendedBluetoothDevice found = new ExtendedBluetoothDevice(device, rssi, false);
					if (mAdapter.getPosition(found) < 0)
						mAdapter.add(found);
				}
			});
		}
	};

	/**
	 * The arguments bundle is kept when the fragment is recreated, which is why onCreateDialog
	 * reads its settings from it and not from fields.
	 */
	public static ScannerFragment getInstance(Context context, UUID uuid, boolean isCustomUUID) {
		final ScannerFragment fragment = new ScannerFragment();
		final Bundle args = new Bundle();
		args.putParcelable(PARAM_UUID, new ParcelUuid(uuid));
		args.putBoolean(CUSTOM_UUID, isCustomUUID);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the host activity does not implement
		// OnDeviceSelectedListener.
		mListener = (OnDeviceSelectedListener) activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getArguments() is only filled when the fragment is built through getInstance.
		mUuid = ((ParcelUuid) getArguments().getParcelable(PARAM_UUID)).getUuid();
		mCustomUuid = getArguments().getBoolean(CUSTOM_UUID);
		mBluetoothAdapter = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_device_selection, null);
		final ListView list = (ListView) view.findViewById(android.R.id.list);
		list.setEmptyView(view.findViewById(android.R.id.empty));
		mAdapter = new ArrayAdapter<ExtendedBluetoothDevice>(getActivity(), R.layout.device_list_row) {
			@Override
			public View getView(int position, View row, ViewGroup parent) {
				// Recycled rows are reused, and only a null row is inflated.
				if (row == null)
					row = LayoutInflater.from(getContext()).inflate(R.layout.device_list_row, parent, false);
				final BluetoothDevice device = getItem(position).device;
				((TextView) row.findViewById(R.id.device_name)).setText(device.getName());
				((TextView) row.findViewById(R.id.address)).setText(device.getAddress());
				return row;
			}
		};
		// Bonded rows get rssi 0 and isBonded true, while scanned rows get false.
		for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices())
			mAdapter.add(new ExtendedBluetoothDevice(device, 0, true));
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				final ExtendedBluetoothDevice d = mAdapter.getItem(position);
				dismiss();
				// hasStarted is !isBonded: true for a device found by the scan and false for a
				// bonded row.
				mListener.onDeviceSelected(d.device, !d.isBonded);
			}
		});
		view.findViewById(R.id.action_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// A custom service is not always advertised, so its devices are filtered by nothing.
		mBluetoothAdapter.startLeScan(mCustomUuid ? null : new UUID[] { mUuid }, mLeScanCallback);
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.scanner_title).setView(view).create();
	}

	@Override
	public void onDestroyView() {
		// The scan must be stopped with the same callback instance that started it, or it keeps
		// running after the dialog is gone.
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		super.onDestroyView();
	}
}
