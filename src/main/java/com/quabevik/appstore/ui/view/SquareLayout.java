/*
 * Reads a size from each measure spec with getDefaultSize (0 when a spec is UNSPECIFIED), then
 * lets RelativeLayout measure itself and its children with UNSPECIFIED specs carrying that size.
 * Children are therefore never capped by the parent's bounds.
 */
package com.quabevik.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Takes its default size from the measure specs, then measures children with unspecified specs of that size.
 */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		// RelativeLayout's own pass sets the final measured dimensions, based on these UNSPECIFIED
		// specs.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));

	}

}
