/*
 * Stand-in for KJFrame's ImageUtils (org.kymjs.kjframe.utils): reduce scales a bitmap to the given
 * size, or, when keeping the aspect, to fit inside it.
 */
package org.kymjs.kjframe.utils;

import android.graphics.Bitmap;

public class ImageUtils {

	public static Bitmap reduce(Bitmap bitmap, int width, int height, boolean keepAspect) {
		if (bitmap == null) {
			return null;
		}
		if (keepAspect) {
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			width = Math.max(1, Math.round(bitmap.getWidth() * scale));
			height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
