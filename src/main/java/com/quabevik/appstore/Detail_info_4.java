/*
 * Shows the static detail_info_4 layout; onCreate does nothing but set it as the content view.
 */
package com.quabevik.appstore;

import android.app.Activity;
import android.os.Bundle;

public class Detail_info_4 extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.detail_info_4);
	}
}
