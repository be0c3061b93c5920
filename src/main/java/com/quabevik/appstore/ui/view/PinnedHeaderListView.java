/*
 * Draws a floating section header over the list. onMeasure measures the header view and caches its
 * size. onLayout places it at the top and calls updatePinnedHeader with the first visible
 * position, which asks the adapter for a state of 0, 1 or 2, then moves and fades the header.
 * dispatchDraw paints it after the list rows, so it sits above them.
 */
package com.quabevik.appstore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * list view 悬浮头部试图
 * 
 */
public class PinnedHeaderListView extends ListView {

	private PinnedHeaderAdapter sectionAdapter;
	private View pinnedView;
	/**
	 * Read only by dispatchDraw; it starts false, so nothing is drawn until updatePinnedHeader
	 * picks a visible state.
	 */
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (pinnedView != null) {
			// The header is always reset to the top-left before the state logic below shifts it.
			pinnedView.layout(0, 0, headerWidth, headerHeight);
			final int firstPosition = getFirstVisiblePosition();
			updatePinnedHeader(firstPosition);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedView != null) {
			// The header is never added as a child, so it is measured here against the list's own
			// specs.
			measureChild(pinnedView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = pinnedView.getMeasuredWidth();
			headerHeight = pinnedView.getMeasuredHeight();
		}
	}

	public void setPinnedHeaderView(View view) {
		pinnedView = view;

		// Disable vertical fading when the pinned header is present
		if (pinnedView != null) {
			setFadingEdgeLength(0);
		}
		// A new view forces a fresh measure and layout, so its size and position are cached before
		// the next draw.
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Adapters given here must implement PinnedHeaderAdapter, because updatePinnedHeader calls
		// through this reference.
		sectionAdapter = (PinnedHeaderAdapter) adapter;
	}

	/**
	 * Positions the pinned header and sets its alpha for the given first visible position.
	 * 
	 * @param position
	 */
	public void updatePinnedHeader(int position) {
		if (pinnedView == null) {
			return;
		}
		final int state = sectionAdapter.getHeaderState(position);
		switch (state) {
		case 0: // gone
			headerVisible = false;

			// The header keeps its last layout; only dispatchDraw stops painting it.
			break;
		case 1: // visible
			sectionAdapter.setHeaderAlpha(pinnedView, position, 255);
			final int top = pinnedView.getTop();
			// It is laid out again only when a previous push-up moved it, which avoids extra
			// layout calls.
			if (top != 0) {
				pinnedView.layout(0, 0, headerWidth, headerHeight);
			}
			headerVisible = true;
			break;

		case 2: // pushed up by the next section
			final View firstView = getChildAt(0);
			final int bottom = firstView.getBottom();
			final int headerHeight = pinnedView.getHeight();
			final int y;
			final int alpha;
			// The first row's bottom edge is closer to the top than the header is tall. Example:
			// bottom 20, height 50 gives y = -30 and alpha 255*20/50 = 102.
			if (bottom < headerHeight) {
				y = (bottom - headerHeight);
				alpha = 255 * (headerHeight + y) / headerHeight;
			} else {
				y = 0;
				alpha = 255;
			}
			sectionAdapter.setHeaderAlpha(pinnedView, position, alpha);
			if (pinnedView.getTop() != y) {
				pinnedView.layout(0, y, headerWidth, this.headerHeight + y);
			}
			headerVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// Drawn last, with the list's drawing time, so it overlays the rows.
			drawChild(canvas, pinnedView, getDrawingTime());
		}
	}

	public interface PinnedHeaderAdapter {

		/**
		 * Returns the state of the pinned header for the given position.
		 * 
		 * @param position
		 *            The position of a list item.
		 * @return 0 (gone), 1 (visible) or 2 (pushed up).
		 */
		int getHeaderState(int position);

		/**
		 * Updates the header view so that it represents the header for the specified list position.
		 * 
		 * @param header
		 *            The header view to modify.
		 * @param position
		 *            The list position for which a header should be displayed.
		 * @param alpha
		 *            Indicates transparency levels from 0 to 255.
		 */
		void setHeaderAlpha(View header, int position, int alpha);
	}

}
