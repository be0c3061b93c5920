/*
 * Stand-in for KJFrame's RoundImageView (org.kymjs.kjframe.widget): an ImageView drawn inside the
 * largest circle that fits it.
 */
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

	private final Path circle = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circle.reset();
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
