package com.quabevik.appstore.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.Handle;
import com.quabevik.appstore.domain.VRGameContent;
import com.quabevik.appstore.util.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * ConfigureActivity's player tab: the handles of the game stored from the server.
 */
public class PlayerFragment extends KJFragment {

	/** The argument that holds the game's VRGameContent (all three tabs get it). */
	public static final String ARG_GAME_CONTENT = "game_content";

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
		for (Handle handle : DatabaseManager.findByColumn(Handle.class, "gameid", new String[] { String.valueOf(content.getId()) })) {
			rows.add(handle.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}
}
