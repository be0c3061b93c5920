package com.quabevik.appstore.ui.fragment;

import com.quabevik.appstore.R;

import java.util.List;

/**
 * The hub's geek manager page: the app holds nothing for it, so it shows its title.
 */
public class GeekFragment extends PageFragment {

	@Override
	protected void fill(List<String> rows) {
		titleText.setText(R.string.geekmanager);
	}
}
