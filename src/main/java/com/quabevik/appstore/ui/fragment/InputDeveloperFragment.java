/*
 * Lists by name the locally stored handles whose userid column equals the signed-in user's id,
 * under the name of the game passed in the arguments as the title; it requires both a game
 * argument and a signed-in user.
 */
package com.quabevik.appstore.ui.fragment;

import com.quabevik.appstore.domain.Handle;
import com.quabevik.appstore.domain.VRGameContent;
import com.quabevik.appstore.util.DatabaseManager;
import com.quabevik.appstore.util.UserStore;

import java.util.List;

/**
 * ConfigureActivity's input-developer tab: the handles the signed-in user uploaded, stored from the server.
 */
public class InputDeveloperFragment extends PageFragment {

	@Override
	protected void fill(List<String> rows) {
		VRGameContent content = (VRGameContent) getArguments().getSerializable(PlayerFragment.ARG_GAME_CONTENT);
		titleText.setText(content.getApp_name());
		for (Handle handle : DatabaseManager.findByColumn(Handle.class, "userid", new String[] { UserStore.getUser(getActivity()).getId() })) {
			rows.add(handle.getName());
		}
	}
}
