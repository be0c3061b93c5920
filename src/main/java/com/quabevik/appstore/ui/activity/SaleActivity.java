/*
 * Shows two links, Weixin and Taobao, that open AppConstants URLs in a viewer through ACTION_VIEW
 * intents, plus a back button; the screen open and each link click are reported to StatService
 * with the device ID.
 */
package com.quabevik.appstore.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.baidu.mobstat.StatService;
import com.quabevik.appstore.R;
import com.quabevik.appstore.global.AppConstants;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class SaleActivity extends KJActivity {

	String deviceId;

	@BindView(id = R.id.weixin_btn)
	private Button weixinButton;

	@BindView(id = R.id.taobao_btn)
	private Button taobaoButton;

	@BindView(id = R.id.imgbtn_back)
	private ImageButton backButton;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_sale);
	}

	@Override
	public void initWidget() {
		taobaoButton.setOnClickListener(this);
		weixinButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// If reading the ID throws, the exception is swallowed and deviceId stays null, and
			// the events below are still sent with that null label.
			deviceId = tm.getDeviceId();
		} catch (Exception e) {

		}
		StatService.onEvent(this,"salemanage", deviceId, 1);
	}

	@Override
	public void onClick(View v) {
		// Reached through the setOnClickListener(this) calls in initWidget; each link logs its
		// event before starting the viewer.
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.weixin_btn:
			StatService.onEvent(this,"weixin", deviceId, 1);
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setData(Uri.parse(AppConstants.WEIXIN_URL));
			startActivity(intent1);
			break;
		case R.id.taobao_btn:
			StatService.onEvent(this,"taobao", deviceId, 1);
			Intent intent2 = new Intent(Intent.ACTION_VIEW);
			intent2.setData(Uri.parse(AppConstants.TAOBAO_URL));
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
}
