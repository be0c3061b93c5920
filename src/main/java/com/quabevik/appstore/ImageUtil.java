/*
 * Static bitmap helpers. drawableToBitmap renders a drawable at its intrinsic size, zoomBitmap
 * rescales with filtering, and getRoundedCornerBitmap masks a bitmap to a rounded rectangle.
 */
package com.quabevik.appstore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for the VR app grids: an app icon drawn into a bitmap, scaled, and given round
 * corners.
 */
public class ImageUtil {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// getIntrinsicWidth/Height return -1 for drawables without a size, and createBitmap
		// rejects sizes below 1, so each side is clamped to at least 1 pixel.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Passing true applies bilinear filtering, which smooths the result when scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as an opaque mask.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the source bitmap's pixels only where the mask is opaque, so the corners
		// outside roundPx stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
