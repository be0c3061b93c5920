package com.quabevik.Tool;

import android.content.Context;
import android.util.AttributeSet;

import com.pullrefresh.PullToRefreshView_3;

/**
 * Pull-down refresh and pull-up load around one scrolling child. Its listeners are classes:
 * subclasses override onRefresh/onLoad (calling super) and call stopRefresh/stopLoad when done,
 * which allows the next pull.
 */
public class PullToRefreshView extends PullToRefreshView_3 implements
		PullToRefreshView_3.OnHeaderRefreshListener, PullToRefreshView_3.OnFooterRefreshListener {
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public static class OnRefreshListener {
		private PullToRefreshView view;

		public void onRefresh() {
		}

		public void stopRefresh() {
			view.onHeaderRefreshComplete();
		}
	}

	public static class OnLoadListener {
		private PullToRefreshView view;

		public void onLoad() {
		}

		public void stopLoad() {
			view.onFooterRefreshComplete();
		}
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnHeaderRefreshListener(this);
		setOnFooterRefreshListener(this);
	}

	/** The layout needs no header or footer views to be measured: the pulls are read from touches. */
	public void initLayoutParams() {
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		listener.view = this;
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		listener.view = this;
		loadListener = listener;
	}

	public void onHeaderRefresh(PullToRefreshView_3 view) {
		refreshListener.onRefresh();
	}

	public void onFooterRefresh(PullToRefreshView_3 view) {
		loadListener.onLoad();
	}
}
