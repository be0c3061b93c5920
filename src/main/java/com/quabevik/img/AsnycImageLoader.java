package com.quabevik.img;

import android.graphics.drawable.Drawable;

import com.quabevik.loadImage.AsyncLoadImage;

/**
 * Loads a picture from the network for the detail pages; the callback runs on the main thread.
 */
public class AsnycImageLoader {
	private AsyncLoadImage loader = new AsyncLoadImage();

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}

	public Drawable loadDrawable(String imageUrl, final ImageCallback callback) {
		return loader.loadDrawable(imageUrl, new AsyncLoadImage.ImageCallback() {
			public void imageLoad(Drawable image, String url) {
				callback.imageLoaded(image);
			}
		});
	}
}
