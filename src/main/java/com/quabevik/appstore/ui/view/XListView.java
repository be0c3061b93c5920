/*
 * A ListView that asks its LoadListener to refresh when a touch, released while the first row
 * shows, has moved down more than 60 dp, and to load more when its footer is tapped or scrolling
 * stops on the last row. Each request blocks repeats until stopRefresh or stopLoadMore is called,
 * and loading more also needs setPullLoadEnable(true).
 */
package com.quabevik.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.appstore.R;

/**
 * A list that is pulled down at its top to refresh it, and whose footer (tapped, or reached by
 * scrolling) loads more.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface LoadListener {
		void onRefresh();

		void onRefreshComplete();

		void onLoadMore();
	}

	/** How far (dp) the list is pulled down at its top to refresh. */
	private static final int PULL_DISTANCE = 60;

	private LoadListener listener;
	private final TextView footer;
	private boolean pullLoadEnable;
	/**
	 * Each flag is set when its request goes out and cleared only by its stop method; while it is
	 * set, that trigger is ignored.
	 */
	private boolean refreshing;
	private boolean loadingMore;
	private float downY;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setText(R.string.xlistview_load_more);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void addHeader(View header) {
		addHeaderView(header, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(LoadListener listener) {
		this.listener = listener;
	}

	public void showFooter() {
		if (pullLoadEnable) {
			footer.setVisibility(VISIBLE);
		}
	}

	public void hideFooter() {
		footer.setVisibility(GONE);
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		loadingMore = false;
	}

	private void loadMore() {
		if (pullLoadEnable && !loadingMore && listener != null) {
			loadingMore = true;
			listener.onLoadMore();
		}
	}

	/** Sees every gesture, also one whose down a row or the header takes. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw screen Y, so the pull distance is not changed by the list's own scrolling.
			downY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && getFirstVisiblePosition() == 0
				&& ev.getRawY() - downY > PULL_DISTANCE * getResources().getDisplayMetrics().density
				&& !refreshing && listener != null) {
			// Example: at density 2 the threshold is 120 px, so a drag from 300 to 450 (150 px)
			// refreshes, and one from 300 to 400 (100 px) does not.
			refreshing = true;
			listener.onRefresh();
		}
		// The event is always passed on, so rows still scroll and take clicks.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer row, even while it is GONE, so this fires when scrolling
		// stops with the footer's position on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
