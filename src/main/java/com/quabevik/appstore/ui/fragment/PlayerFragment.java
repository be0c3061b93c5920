package com.quabevik.appstore.ui.fragment;

import com.quabevik.appstore.domain.Handle;
import com.quabevik.appstore.domain.VRGameContent;
import com.quabevik.appstore.util.DatabaseManager;

import java.util.List;

/**
 * ConfigureActivity's player tab: the handles of the game stored from the server.
 */
public class PlayerFragment extends PageFragment {

	/** The argument that holds the game's VRGameContent (all three tabs get it). */
	public static final String ARG_GAME_CONTENT = "game_content";

	@Override
	protected void fill(List<String> rows) {
		VRGameContent content = (VRGameContent) getArguments().getSerializable(PlayerFragment.ARG_GAME_CONTENT);
		titleText.setText(content.getApp_name());
		for (Handle handle : DatabaseManager.findByColumn(Handle.class, "gameid", new String[] { String.valueOf(content.getId()) })) {
			rows.add(handle.getName());
		}
	}
}
