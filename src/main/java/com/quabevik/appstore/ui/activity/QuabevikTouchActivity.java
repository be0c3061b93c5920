/*
 * Hosts two fragments, a control page and a scan page, which two side radio buttons swap into
 * R.id.main_content. It also receives Bluetooth device reports as a
 * BluetoothService.DeviceCallback. Both fragments are created once in initData and reused on every
 * switch. initWidget asks for location permission on API 23 and later, then shows the control page
 * first. Every found or removed device is forwarded to the control fragment.
 */
package com.quabevik.appstore.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.quabevik.appstore.R;
import com.quabevik.appstore.service.BluetoothService;
import com.quabevik.appstore.ui.fragment.ControlFragment;
import com.quabevik.appstore.ui.fragment.ScanFragment;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

public class QuabevikTouchActivity extends KJActivity implements BluetoothService.DeviceCallback {
	@BindView(id = R.id.imgbtn_back)
	private ImageButton btnBack;
	
	@BindView(id = R.id.leftbar_content0)
	private RadioButton rb_content0;
	@BindView(id = R.id.leftbar_content1)
	private RadioButton rb_content1;


	private KJFragment currentFragment;

	private ControlFragment controlFragment;
	private ScanFragment scanFragment;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_ble);
	}

	/**
	 * Returns true when no request is needed: always below API 23, otherwise only if fine location
	 * is already granted. Without the grant it fires an asynchronous request with request code 1
	 * and returns false at once, before the user answers.
	 */
	public boolean checkLocationPermission() {
		boolean bPermission = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
			if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
				bPermission = false;
				String[] permissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
				aty.requestPermissions(permissions, 1);
			}
		}
		return bPermission;
	}

	@Override
	public void initData() {
		super.initData();

		getIntent().getExtras();

		controlFragment = new ControlFragment();
		scanFragment = new ScanFragment();
		scanFragment.setDeviceCallback(this);
		// the screen size the touch service maps the adapter's touches onto
		Display display = getWindowManager().getDefaultDisplay();
		getSharedPreferences("screen", MODE_PRIVATE).edit().putInt("width", display.getWidth())
				.putInt("height", display.getHeight()).commit();
	}

	public void initWidget() {
		super.initWidget();
		btnBack.setOnClickListener(this);
		rb_content0.setOnClickListener(this);
		rb_content1.setOnClickListener(this);

		checkLocationPermission();
		// controlFragment must already exist here, which relies on initData having run before
		// initWidget.
		switchFragment(controlFragment);
	}

	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.leftbar_content0:
			switchFragment(controlFragment);
			break;
		case R.id.leftbar_content1:
			switchFragment(scanFragment);
			break;
		}
	}

	public void switchFragment(KJFragment fragment) {
		// currentFragment only records the last fragment switched to; the container content itself
		// is replaced by changeFragment.
		currentFragment = fragment;
		super.changeFragment(R.id.main_content, fragment);
	}

	@Override
	public void onDeviceFound(BluetoothDevice device, boolean adding) {
		// Every report, with its adding flag, goes to controlFragment even while the scan page is
		// shown.
		controlFragment.updateDevice(device, adding);
	}
}
