/*
 * Lists the signed-in user's nickname, account and signature in that order, read again each time
 * the page shows; with nobody signed in, only the title appears.
 */
package com.quabevik.appstore.ui.fragment;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.User;
import com.quabevik.appstore.util.UserStore;

import java.util.List;

/**
 * The hub's person centre: the signed-in user's nickname, account and signature.
 */
public class PersonCenterFragment extends PageFragment {

	@Override
	protected void fill(List<String> rows) {
		User user = UserStore.getUser(getActivity());
		titleText.setText(R.string.leftbar_personcenter);
		if (user != null) {
			rows.add(user.getNickname());
			rows.add(user.getAccount());
			rows.add(user.getSignature());
		}
	}
}
