package com.quabevik.appstore.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.VRGameContent;
import com.quabevik.appstore.util.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * The hub's games, customize tab: the apps whose settings are stored, VR or not.
 */
public class CustomizeFragment extends KJFragment {

	@BindView(id = R.id.tv_page_title)
	private TextView titleText;
	@BindView(id = R.id.lv_page)
	private ListView listView;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
		return inflater.inflate(R.layout.frag_page, parent, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		List<String> rows = new ArrayList<String>();
		titleText.setText(R.string.customize);
		for (VRGameContent content : DatabaseManager.getVrContents()) {
			rows.add(content.getApp_name());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}
}
