package com.quabevik.appstore.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.util.FileUtils;
import com.quabevik.appstore.util.download.DownloadInfo;
import com.quabevik.appstore.util.download.DownloadManager;
import com.quabevik.appstore.util.download.DownloadState;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * DownlodManageActivity's history tab: the download manager's finished tasks with their sizes.
 */
public class DownloadHistoryFragment extends KJFragment {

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
		titleText.setText("下载历史");
		List<String> rows = new ArrayList<String>();
		for (DownloadInfo info : DownloadManager.getInstance().getDownloadInfoList()) {
			if (info.getState() == DownloadState.FINISHED) {
				rows.add(info.getLabel() + "  " + FileUtils.formatFileSize(info.getFileLength()));
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}
}
