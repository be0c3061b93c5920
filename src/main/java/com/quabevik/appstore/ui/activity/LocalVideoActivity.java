/*
 * Lists the .mp4 files from two storage directories in one list and rescans them every time the
 * screen resumes.
 */
package com.quabevik.appstore.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.adapter.VideoFileAdapter;
import com.quabevik.appstore.global.StoragePaths;
import com.quabevik.appstore.util.FileUtils;

import java.io.File;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class LocalVideoActivity extends KJActivity {

	@BindView(id = R.id.btn_back)
	private Button backButton;
	@BindView(id = R.id.lv_localvideo)
	private ListView lvLocalVideo;
	private VideoFileAdapter adapter;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_localvideo);
	}

	@Override
	public void initData() {
		super.initData();
		// Files from VIDEO_DIR come first; files from EXTRA_VIDEO_DIR are appended to the same
		// list.
		List<File> videoFiles = FileUtils.findFiles(StoragePaths.VIDEO_DIR, ".mp4");
		videoFiles.addAll(FileUtils.findFiles(StoragePaths.EXTRA_VIDEO_DIR, ".mp4"));
		if (videoFiles != null) {
			adapter = new VideoFileAdapter(this, videoFiles);
			lvLocalVideo.setAdapter(adapter);
		}
	}
	
	@Override
	public void onResume() {
		// Rebuilds the list and sets a new adapter, so files added or removed while away show up.
		// On first display this repeats the scan already done during setup.
		initData();
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		backButton.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
