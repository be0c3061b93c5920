package com.quabevik.appstore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The detail pages' download bar: the progress of a download once one has begun, with a hint
 * written over it (what is to do, or how far it has got).
 */
public class DownloadProgressBar extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String hint = "";
	private boolean downloading;

	public DownloadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (downloading) {
			super.onDraw(canvas);
		}
		canvas.drawText(hint, getWidth() / 2, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
	}
}
