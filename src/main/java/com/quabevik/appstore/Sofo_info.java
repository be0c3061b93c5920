/*
 * Builds a two-tab detail screen with no title bar, whose two tab activities each get a copy of
 * every extra this screen was started with. Radio buttons from the maintabs layout act as the tab
 * switch: the first shows "A_TAB", the second is relabelled and shows "B_TAB", and the third and
 * fourth are hidden because only two tabs exist.
 */
package com.quabevik.appstore;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

/**
 * Software detail tab host: the introduction (Sofo_info_1) and Sofo_info_4, each given the
 * software as extra "msg".
 */
public class Sofo_info extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	/** Extra under which callers pass the SoftBase shown; the tabs read it as "msg". */
	public static final String DETAIL_KEY = "msg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs);
		TabHost tabHost = getTabHost();
		// putExtras(getIntent()) copies every extra of this screen, so the software passed under
		// DETAIL_KEY reaches both tab activities.
		tabHost.addTab(tabHost.newTabSpec("A_TAB").setIndicator(getString(R.string.main_news))
				.setContent(new Intent(this, Sofo_info_1.class).putExtras(getIntent())));
		tabHost.addTab(tabHost.newTabSpec("B_TAB").setIndicator(getString(R.string.more))
				.setContent(new Intent(this, Sofo_info_4.class).putExtras(getIntent())));
		((RadioButton) findViewById(R.id.radio_button0)).setOnCheckedChangeListener(this);
		RadioButton more = (RadioButton) findViewById(R.id.radio_button1);
		more.setText(R.string.more);
		more.setOnCheckedChangeListener(this);
		findViewById(R.id.radio_button2).setVisibility(View.GONE);
		findViewById(R.id.radio_button3).setVisibility(View.GONE);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The listener also fires when a button is unchecked, so only the checked event switches
		// tabs; any button other than radio_button0 selects "B_TAB".
		if (isChecked)
			getTabHost().setCurrentTabByTag(buttonView.getId() == R.id.radio_button0 ? "A_TAB" : "B_TAB");
	}
}
