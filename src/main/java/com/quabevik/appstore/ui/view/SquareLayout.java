/*
 * Reads a size from each measure spec with getDefaultSize (0 when a spec is UNSPECIFIED), then
 * lets RelativeLayout measure itself and its children with EXACTLY specs of the width for both
 * sides, so the layout is a square as wide as the parent gives it.
 */
package com.quabevik.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Takes its default size from the measure specs, then measures itself and its children as a square of that width.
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
		// RelativeLayout's own pass sets the final measured dimensions, based on these EXACTLY
		// specs: the width on both sides.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));

	}

}
