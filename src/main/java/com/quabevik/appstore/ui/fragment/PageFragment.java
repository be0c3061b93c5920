package com.quabevik.appstore.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.appstore.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * A plain page of the later screens: a title over the rows it lists, filled each time it shows.
 */
public abstract class PageFragment extends KJFragment {

	@BindView(id = R.id.tv_page_title)
	protected TextView titleText;
	@BindView(id = R.id.lv_page)
	private ListView listView;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
		return inflater.inflate(R.layout.frag_page, parent, false);
	}

	/** Sets the page's title and adds the rows it lists. */
	protected abstract void fill(List<String> rows);

	@Override
	public void onResume() {
		super.onResume();
		onChange();
	}

	@Override
	public void onChange() {
		List<String> rows = new ArrayList<String>();
		fill(rows);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}
}
