/*
 * Lists the VR settings of the game passed in the fragment arguments under PlayerFragment's key,
 * one "name: value" row each, with the game's name as the title; the arguments must hold that
 * content.
 */
package com.quabevik.appstore.ui.fragment;

import com.quabevik.appstore.domain.VRGameContent;

import java.util.List;

/**
 * ConfigureActivity's developer tab: the game's stored VR settings.
 */
public class DeveloperFragment extends PageFragment {

	@Override
	protected void fill(List<String> rows) {
		VRGameContent content = (VRGameContent) getArguments().getSerializable(PlayerFragment.ARG_GAME_CONTENT);
		titleText.setText(content.getApp_name());
		rows.add("angle: " + content.getAngle());
		rows.add("minangle: " + content.getMinangle());
		rows.add("maxangle: " + content.getMaxangle());
		rows.add("parsemode: " + content.getParsemode());
		rows.add("inputmode: " + content.getInputmode());
	}
}
