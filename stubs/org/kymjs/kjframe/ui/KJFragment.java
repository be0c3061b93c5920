/*
 * Stand-in for KJFrame's KJFragment (org.kymjs.kjframe.ui): the view comes from inflaterView, its
 * @BindView fields are filled from that view, then initData and initWidget(view) run; onChange runs
 * each time changeFragment shows it again.
 */
package org.kymjs.kjframe.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.kymjs.kjframe.KJActivity;

public abstract class KJFragment extends Fragment {

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup parent, Bundle bundle);

	protected void initData() {
	}

	protected void initWidget(View parentView) {
	}

	/** Runs each time KJActivity.changeFragment shows this fragment again. */
	public void onChange() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		KJActivity.bindViews(this, view, KJFragment.class);
		initData();
		initWidget(view);
		return view;
	}
}
