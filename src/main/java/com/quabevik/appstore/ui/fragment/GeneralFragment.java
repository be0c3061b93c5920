package com.quabevik.appstore.ui.fragment;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.AppInfo;
import com.quabevik.appstore.util.AppInfoLoader;

import java.util.List;

/**
 * The hub's games, general tab: the apps installed on the phone.
 */
public class GeneralFragment extends PageFragment {

	@Override
	protected void fill(List<String> rows) {
		titleText.setText(R.string.general);
		for (AppInfo app : new AppInfoLoader(getActivity()).getAppInfos()) {
			rows.add(app.getAppname());
		}
	}
}
