/*
 * Backs a ListView of comment rows with a list of maps, one map per row, read by position. The
 * list is held as passed, not copied. A new row inflates the comment layout and hides its reply
 * and like views once. Every call, new or recycled, then fills the four text views from that row's
 * map.
 */
package com.quabevik.img;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabevik.appstore.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of a video's comments: each map gives "name", "time", "cont" and "zan" (likes).
 */
public class MyAdapter_3 extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> list;

	public MyAdapter_3(Context context, List<Map<String, Object>> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift when rows are added or removed before
		// it.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_item, null);
			// These rows only show the comment: no reply or like buttons.
			convertView.findViewById(R.id.reco).setVisibility(View.GONE);
			convertView.findViewById(R.id.up).setVisibility(View.GONE);
		}
		// Each value is cast to String, so a map holding another type for these keys throws
		// ClassCastException here.
		Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText((String) map.get("name"));
		((TextView) convertView.findViewById(R.id.time)).setText((String) map.get("time"));
		((TextView) convertView.findViewById(R.id.comm)).setText((String) map.get("cont"));
		((TextView) convertView.findViewById(R.id.zan)).setText((String) map.get("zan"));
		return convertView;
	}
}
