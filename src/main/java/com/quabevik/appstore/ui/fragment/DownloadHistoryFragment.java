/*
 * Lists each download in the manager's list whose state is FINISHED, as its label and formatted
 * file size. PageFragment rebuilds the list on every resume, so tasks that finished since the page
 * was last shown appear.
 */
package com.quabevik.appstore.ui.fragment;

import com.quabevik.appstore.util.FileUtils;
import com.quabevik.appstore.util.download.DownloadInfo;
import com.quabevik.appstore.util.download.DownloadManager;
import com.quabevik.appstore.util.download.DownloadState;

import java.util.List;

/**
 * DownlodManageActivity's history tab: the download manager's finished tasks with their sizes.
 */
public class DownloadHistoryFragment extends PageFragment {

	@Override
	protected void fill(List<String> rows) {
		for (DownloadInfo info : DownloadManager.getInstance().getDownloadInfoList()) {
			if (info.getState() == DownloadState.FINISHED) {
				rows.add(info.getLabel() + "  " + FileUtils.formatFileSize(info.getFileLength()));
			}
		}
	}
}
