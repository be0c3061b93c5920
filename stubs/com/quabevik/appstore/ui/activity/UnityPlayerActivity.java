/*
 * Stand-in for Unity's UnityPlayerActivity (the Unity player screen): a plain Activity showing an
 * empty black screen in place of the player.
 */
package com.quabevik.appstore.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout player = new FrameLayout(this);
		player.setBackgroundColor(Color.BLACK);
		setContentView(player);
	}
}
