package com.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout around one scrolling child: pulling down while the child is at its top asks
 * the header listener to refresh, pulling up while it is at its end asks the footer listener for
 * more. A new pull waits until the running one is reported complete.
 */
public class PullToRefreshView_3 extends LinearLayout {
	private static final int PULL_DISTANCE = 60;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private float downY;
	private boolean refreshing = false;

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView_3 view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView_3 view);
	}

	public PullToRefreshView_3(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
			float pulled = event.getY() - downY;
			View child = getChildAt(0);
			return pulled > PULL_DISTANCE && !child.canScrollVertically(-1)
					|| pulled < -PULL_DISTANCE && !child.canScrollVertically(1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && !refreshing) {
			float pulled = event.getY() - downY;
			if (pulled > PULL_DISTANCE && headerListener != null) {
				refreshing = true;
				headerListener.onHeaderRefresh(this);
			} else if (pulled < -PULL_DISTANCE && footerListener != null) {
				refreshing = true;
				footerListener.onFooterRefresh(this);
			}
		}
		return true;
	}
}
