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

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * ConfigureActivity's developer tab: the game's stored VR settings.
 */
public class DeveloperFragment extends KJFragment {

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
		VRGameContent content = (VRGameContent) getArguments().getSerializable(PlayerFragment.ARG_GAME_CONTENT);
		List<String> rows = new ArrayList<String>();
		titleText.setText(content.getApp_name());
		rows.add("angle: " + content.getAngle());
		rows.add("minangle: " + content.getMinangle());
		rows.add("maxangle: " + content.getMaxangle());
		rows.add("parsemode: " + content.getParsemode());
		rows.add("inputmode: " + content.getInputmode());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}
}
