package com.quabevik.appstore.ui.fragment;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.VRGameContent;
import com.quabevik.appstore.util.DatabaseManager;

import java.util.List;

/**
 * The hub's games, customize tab: the apps whose settings are stored, VR or not.
 */
public class CustomizeFragment extends PageFragment {

	@Override
	protected void fill(List<String> rows) {
		titleText.setText(R.string.customize);
		for (VRGameContent content : DatabaseManager.getVrContents()) {
			rows.add(content.getApp_name());
		}
	}
}
