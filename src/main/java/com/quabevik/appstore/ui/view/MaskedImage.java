/*
 * Draws the view's drawable through a mask bitmap from a subclass, so only the parts the mask
 * covers with alpha stay visible. onDraw paints the drawable into an offscreen layer, then draws
 * the mask over it with DST_IN, then merges the layer back. The paint and the mask are built on
 * the first draw and reused after that. The mask is rebuilt only when it is missing or has been
 * recycled.
 */
package com.quabevik.appstore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage
				extends ImageView
{
	/**
	 * Shared by all instances. DST_IN keeps each destination pixel scaled by the source alpha, so
	 * the mask acts as a stencil.
	 */
	private static final Xfermode maskXfermode;
	private Bitmap maskBitmap;
	private Paint paint;

	static
	{
		maskXfermode = new PorterDuffXfermode(
						PorterDuff.Mode.DST_IN);
	}

	public MaskedImage(Context context)
	{
		super(context);
	}

	public MaskedImage(Context context,
					AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MaskedImage(Context context,
					AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Called from onDraw on the first draw and again whenever the held bitmap has been recycled.
	 * The result is drawn at 0,0 with no scaling.
	 */
	public abstract Bitmap createMaskBitmap();

	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable drawable = getDrawable();
		if (drawable != null)
		{
			try
			{
				if (this.paint == null)
				{
					this.paint = new Paint();
					this.paint.setFilterBitmap(false);
					this.paint.setXfermode(maskXfermode);
				}
				// The offscreen layer keeps DST_IN from touching what the parent already drew on
				// this canvas.
				int saveCount = canvas.saveLayer(0.0F, 0.0F,
								getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
				// Stretches the drawable to the whole view.
				drawable.setBounds(0, 0, getWidth(), getHeight());
				drawable.draw(canvas);
				if ((this.maskBitmap == null)
								|| (this.maskBitmap.isRecycled()))
				{
					this.maskBitmap = createMaskBitmap();
				}
				canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.paint);
				canvas.restoreToCount(saveCount);
			}
			catch (Exception localException)
			{
				StringBuilder localStringBuilder = new StringBuilder()
								.append("Attempting to draw with recycled bitmap. View ID = ");
				System.out.println("localStringBuilder==" + localStringBuilder);
			}
		}
	}
}
