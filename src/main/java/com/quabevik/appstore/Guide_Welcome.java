/*
 * Routes each launch by a stored flag: when isFirstIn in the userdata_fist preferences is "2" it
 * opens Main_face, and otherwise, including when the key is missing, it opens
 * GuideViewPagerActivity.
 */
package com.quabevik.appstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.quabevik.appstore.ui.activity.GuideViewPagerActivity;

public class Guide_Welcome extends Activity {

	public static String sMallId = "";
	private SharedPreferences prefs;
	String isFirstIn = "0";// 用来传递的值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_welcome);
		prefs = getSharedPreferences("userdata_fist", Context.MODE_PRIVATE);
		isFirstIn = prefs.getString("isFirstIn", "");

		if (isFirstIn.equals("2")) {
			// A zero delay still defers navigation until after onCreate returns; the finish call
			// in goHome and goGuide drops this screen from the back stack.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goHome();
				}
			}, 0);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goGuide();
				}
			}, 0);

		}

	}

	private void goHome() {
		Intent intent = new Intent(Guide_Welcome.this, Main_face.class);
		startActivity(intent);
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(Guide_Welcome.this, GuideViewPagerActivity.class);
		startActivity(intent);
		finish();
	}

}
