package com.quabevik.appstore.ui.fragment;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.VRGameContent;
import com.quabevik.appstore.util.DatabaseManager;

import java.util.List;

/**
 * The hub's VR cabin: the apps whose VR settings are stored and that are VR (add VR stores them).
 */
public class VrFragment extends PageFragment {

	@Override
	protected void fill(List<String> rows) {
		titleText.setText(R.string.leftbar_vrbin);
		for (VRGameContent content : DatabaseManager.getVrContents()) {
			if ("yes".equals(content.getIsvr())) {
				rows.add(content.getApp_name());
			}
		}
	}
}
