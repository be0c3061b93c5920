/*
 * Shows every unfinished download with its progress and state, rebuilding the list once a second
 * while the fragment is resumed. The redraw loop starts in onResume and is removed in onPause, so
 * it stops while the page is paused. tasks holds the shown DownloadInfo objects in row order,
 * which lets a tapped position map back to its task. Tapping a waiting or started task stops it;
 * tapping any other shown task adds it again as a new download with the same fields.
 */
package com.quabevik.appstore.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.util.download.DownloadInfo;
import com.quabevik.appstore.util.download.DownloadManager;
import com.quabevik.appstore.util.download.DownloadState;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.xutils.ex.DbException;

/**
 * DownlodManageActivity's task tab: the download manager's unfinished tasks with their progress,
 * redrawn every second; a tap pauses a running task or resumes a paused one.
 */
public class DownloadTaskFragment extends KJFragment implements AdapterView.OnItemClickListener {

	@BindView(id = R.id.tv_page_title)
	private TextView titleText;
	@BindView(id = R.id.lv_page)
	private ListView listView;

	/**
	 * Parallel to the rows of the current adapter; show clears and refills both together, so a
	 * row's position indexes its task.
	 */
	private final List<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable redraw = new Runnable() {
		public void run() {
			show();
			// Reposts itself, so each run schedules the next one a second later until onPause
			// removes it.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
		return inflater.inflate(R.layout.frag_page, parent, false);
	}

	@Override
	protected void initWidget(View parentView) {
		titleText.setText("下载任务");
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		redraw.run();
	}

	@Override
	public void onPause() {
		handler.removeCallbacks(redraw);
		super.onPause();
	}

	private void show() {
		tasks.clear();
		List<String> rows = new ArrayList<String>();
		for (DownloadInfo info : DownloadManager.getInstance().getDownloadInfoList()) {
			if (info.getState() != DownloadState.FINISHED) {
				tasks.add(info);
				rows.add(info.getLabel() + "  " + info.getProgress() + "%  " + info.getState());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DownloadInfo info = tasks.get(position);
		DownloadManager manager = DownloadManager.getInstance();
		// Any other unfinished state is handed back to addNewDownload with the task's own fields.
		if (info.getState() == DownloadState.WAITING || info.getState() == DownloadState.STARTED) {
			manager.stopDownload(info);
		} else {
			try {
				manager.addNewDownload(info.getFileName(), info.getFileType(), info.getScreenType(), info.getPackageName(),
						info.getIconUrl(), info.getUrl(), info.getLabel(), info.getFileSavePath(), info.isAutoResume(),
						info.isAutoRename(), null);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// Redraws at once, so the new state shows before the next timed redraw.
		show();
	}
}
