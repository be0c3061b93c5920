/*
 * Landing page offering two entry buttons. Each opens MainActivity with a different extra and
 * closes this screen.
 */
package com.quabevik.appstore.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.quabevik.appstore.R;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 应用程序引导的着陆页面
 */
public class GuideActivity extends KJActivity {

	/**
	 * Built once in initData and reused by both buttons.
	 */
	private Intent mainIntent;
	@BindView(id = R.id.newpreson)
	private ImageButton btnNewperson;
	@BindView(id = R.id.profondeurpreson)
	private ImageButton btnProfondeurperson;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.aty_guide);
	}

	@Override
	public void initWidget() {
		btnNewperson.setOnClickListener(this);
		btnProfondeurperson.setOnClickListener(this);
		super.initWidget();
	}

	@Override
	public void initData() {
		mainIntent = new Intent(this, MainActivity.class);
		super.initData();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.newpreson:
			// Only the extra differs between the buttons: key "newpreson" with "video" here, key
			// "profondeurpreson" with "game" below.
			mainIntent.putExtra("newpreson", "video");
			startActivity(mainIntent);
			finish();
			break;
		case R.id.profondeurpreson:
			mainIntent.putExtra("profondeurpreson", "game");
			startActivity(mainIntent);
			finish();
			break;
		}
		super.widgetClick(v);
	}
}
