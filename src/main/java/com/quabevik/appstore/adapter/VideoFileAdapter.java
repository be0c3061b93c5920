/*
 * Adapts a list of files to rows of the local-video layout, each showing the file's name and its
 * length formatted by FileUtils.formatFileSize; item ids are the row positions.
 */
package com.quabevik.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.util.FileUtils;

import java.io.File;
import java.util.List;

/**
 * The local video files, one row each: the file's name and size.
 */
public class VideoFileAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<File> files;

	public VideoFileAdapter(Context context, List<File> files) {
		this.inflater = LayoutInflater.from(context);
		this.files = files;
	}

	public int getCount() {
		return files.size();
	}

	public Object getItem(int position) {
		return files.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; both texts are rewritten on every call,
		// so a reused row never keeps an earlier file's values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_localvideo, parent, false);
		}
		// The length is read when the row is bound, and File.length() gives 0 for a file that no
		// longer exists.
		File file = files.get(position);
		((TextView) convertView.findViewById(R.id.tv_videoname)).setText(file.getName());
		((TextView) convertView.findViewById(R.id.tv_videosize)).setText(FileUtils.formatFileSize(file.length()));
		return convertView;
	}
}
