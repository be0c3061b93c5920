package com.quabevik.Tool;

import android.content.Context;
import android.util.AttributeSet;

import com.pullrefresh.PullToRefreshView_3;

/**
 * A pull-down-to-refresh layout: pulling its scrolling child down from the top calls the refresh
 * listener; finishRefresh allows the next pull.
 */
public class NLPullRefreshView extends PullToRefreshView_3 implements PullToRefreshView_3.OnHeaderRefreshListener {
	private RefreshListener refreshListener;

	public interface RefreshListener {
		public void onRefresh(NLPullRefreshView view);
	}

	public NLPullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnHeaderRefreshListener(this);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void finishRefresh() {
		onHeaderRefreshComplete();
	}

	public void onHeaderRefresh(PullToRefreshView_3 view) {
		if (refreshListener != null)
			refreshListener.onRefresh(this);
	}
}
