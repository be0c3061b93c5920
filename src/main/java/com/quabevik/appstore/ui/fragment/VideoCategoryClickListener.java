package com.quabevik.appstore.ui.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quabevik.appstore.ui.view.VideoTypeCategoryView;

/**
 * A format (row tagged 1) or a type (row tagged 2) chosen in the video list's header becomes the
 * list's filter, and the list is loaded again through its receiver (type3/type4: the chosen
 * positions in the two rows).
 */
public class VideoCategoryClickListener implements VideoTypeCategoryView.OnCategoryClickListener {

	private final VideoFragment fragment;

	public VideoCategoryClickListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCategoryChecked(RadioGroup group, int checkedId) {
		RadioButton button = (RadioButton) group.findViewById(checkedId);
		int type1 = fragment.primaryType, type2 = fragment.secondaryType;
		if (Integer.valueOf(1).equals(group.getTag())) {
			fragment.category = button.getText().toString();
			type1 = group.indexOfChild(button);
		} else {
			fragment.subCategory = button.getText().toString();
			type2 = group.indexOfChild(button);
		}
		fragment.titleView.setText(fragment.category + "." + fragment.subCategory);
		LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(new Intent("NEW_LIFEFORM_VIDEO")
				.putExtra("type3", String.valueOf(type1)).putExtra("type4", String.valueOf(type2)));
	}
}
