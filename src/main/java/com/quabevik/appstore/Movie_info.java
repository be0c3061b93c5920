package com.quabevik.appstore;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

/**
 * Tab host over a movie's introduction, screenshots and comments. Callers pass the Movie_Base under
 * MovieInfoActivity.MOVIE_KEY; each tab gets it as extra "msg". The radio buttons switch the tabs.
 */
public class Movie_info extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	/** The pages of the tabs A_TAB, B_TAB and C_TAB. */
	protected Class<?>[] pages = { Movie_info_1.class, Movie_info_2.class, Movie_info_3.class };
	private static final String[] TAGS = { "A_TAB", "B_TAB", "C_TAB" };
	private static final int[] BUTTONS = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2 };
	private TabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_movie_info_1);
		mTabHost = getTabHost();
		for (int i = 0; i < pages.length; i++) {
			Intent intent = new Intent(this, pages[i]).putExtras(getIntent())
					.putExtra("msg", getIntent().getSerializableExtra(MovieInfoActivity.MOVIE_KEY));
			mTabHost.addTab(mTabHost.newTabSpec(TAGS[i]).setIndicator(TAGS[i]).setContent(intent));
			((RadioButton) findViewById(BUTTONS[i])).setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for (int i = 0; i < BUTTONS.length; i++) {
			if (isChecked && buttonView.getId() == BUTTONS[i])
				mTabHost.setCurrentTabByTag(TAGS[i]);
		}
	}
}
