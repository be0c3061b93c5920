/*
 * A grid that measures its height with a very large AT_MOST limit, so it takes the full height of
 * all its rows instead of a bounded, scrolling height.
 */
package com.quabevik.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
	
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyGridView(Context context) {
		super(context);
	}
	
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		  super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
	}
}
