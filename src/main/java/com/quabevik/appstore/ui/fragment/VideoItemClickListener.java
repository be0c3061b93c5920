package com.quabevik.appstore.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.quabevik.appstore.domain.VideoInfo;
import com.quabevik.appstore.ui.activity.VideoDetailInfoActivity;

/**
 * A row of the movie or video list (or the video guide's next button) opens the detail page of
 * the video it shows.
 */
public class VideoItemClickListener implements View.OnClickListener {

	private final VideoInfo item;

	public VideoItemClickListener(BaseAdapter adapter, VideoInfo item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), VideoDetailInfoActivity.class);
		intent.putExtra("videoinfo", item);
		v.getContext().startActivity(intent);
	}
}
