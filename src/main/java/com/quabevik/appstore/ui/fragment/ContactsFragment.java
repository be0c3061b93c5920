package com.quabevik.appstore.ui.fragment;

import com.quabevik.appstore.R;

import java.util.List;

/**
 * The hub's chat and contacts page: the app holds no contacts, so it shows its title.
 */
public class ContactsFragment extends PageFragment {

	@Override
	protected void fill(List<String> rows) {
		titleText.setText(R.string.contacts);
	}
}
