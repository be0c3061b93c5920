/*
 * Hosts four activities as tabs and lets a row of radio buttons switch between them. onCreate
 * builds one intent per tab, copies all extras of its own launching intent into each, then
 * setupIntent registers the tabs under the tags A_TAB to D_TAB. onCheckedChanged selects a tab by
 * those same tags.
 */
package com.quabevik.appstore;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.quabevik.img.Detail_info_2;

public class Detail_info extends TabActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	/** Extra under which callers pass the SoftBase shown; the tabs read it as "msg". */
	public static final String DETAIL_KEY = "msg";
	private RadioButton mR1,mR2,mR3,mR4;
	private LinearLayout mLinearLayout1;
	private LinearLayout mLinearLayout2;
	private LinearLayout mLinearLayout3;
	private LinearLayout mLinearLayout4;
	
	private TabHost mTabHost;
	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private Intent mDIntent; 
	/**
	 * A double, so the ratio in getDensityRatio is computed in floating point; DENSITY_DEFAULT is
	 * the 160 dpi baseline.
	 */
	public double STANDARD_DENSITY = DisplayMetrics.DENSITY_DEFAULT;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs);
		mAIntent = new Intent(this, Detail_info_1.class);
		mBIntent = new Intent(this, Detail_info_2.class);

		mCIntent = new Intent(this, Detail_info_4.class);
		mDIntent = new Intent(this, Detail_info_3.class);
		// Every tab activity receives the same extras, including the DETAIL_KEY entry, since
		// putExtras copies the whole bundle.
		for (Intent tab : new Intent[] { mAIntent, mBIntent, mCIntent, mDIntent })
			tab.putExtras(getIntent());
	    
		mR1 = (RadioButton)findViewById(R.id.radio_button0);
		mR1.setOnCheckedChangeListener(this);
		
		mR2 = (RadioButton)findViewById(R.id.radio_button1);
		mR2.setOnCheckedChangeListener(this);
		
		mR3 = (RadioButton)findViewById(R.id.radio_button2);
		mR3.setOnCheckedChangeListener(this);

		mR4 = (RadioButton)findViewById(R.id.radio_button3);
		mR4.setOnCheckedChangeListener(this);
		
		
		
		// mTabHost is assigned only here, so this has to run before any radio button changes
		// state; attaching the listeners above does not fire them.
		setupIntent();
	}
	
	private double getDensityRatio() {
		/**
		 * 取得取决于设备的屏幕分辨率和尺寸的逻辑密度。这个值可以用来缩放您应用的组件，以适应实际的显示或大小尺寸。
		 */
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		double width = metrics.widthPixels; // 屏幕宽（像素，如：480px）
		double height = metrics.heightPixels; // 屏幕高（像素，如：800px）
		int CURRENT_DENSITY = metrics.densityDpi;
		// A 240 dpi screen gives 240 / 160.0 = 1.5, and a 320 dpi screen gives 2.0.
		double DENSITY_RATIO =  CURRENT_DENSITY / STANDARD_DENSITY;
		return DENSITY_RATIO;
	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// An unchecked event is ignored, so only a button becoming checked switches tabs.
		if(isChecked)
		{
			int id = buttonView.getId();
			
			switch(id)
			{
			// These tags must match the ones registered in setupIntent.
			case R.id.radio_button0:
				mTabHost.setCurrentTabByTag("A_TAB");
				break;
			case R.id.radio_button1:
				mTabHost.setCurrentTabByTag("B_TAB");
				break;
			case R.id.radio_button2:
				mTabHost.setCurrentTabByTag("C_TAB");
				break;
			case R.id.radio_button3:
				mTabHost.setCurrentTabByTag("D_TAB");
				break;
			
			}
		}
	}
	private void setupIntent() {
		mTabHost = this.getTabHost();

		mTabHost.addTab(buildTabSpec("A_TAB", R.string.main_news, R.drawable.p2, mAIntent));
		mTabHost.addTab(buildTabSpec("B_TAB", R.string.main_down, R.drawable.p2, mBIntent));
		mTabHost.addTab(buildTabSpec("C_TAB", R.string.main_message, R.drawable.p2, mCIntent));
		mTabHost.addTab(buildTabSpec("D_TAB", R.string.more, R.drawable.p2, mDIntent));
	}

	/**
	 * The content is an intent, so the tab runs that activity embedded in this one under the given
	 * tag.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon)).setContent(content);
	}

	@Override
	public void onClick(View v) {
		
	}

	

}
