package com.quabevik.loadImage;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads pictures from the network on a worker thread and hands each to its callback on the main
 * thread; a picture already loaded comes back at once from memory.
 */
public class AsyncLoadImage {
	private static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void imageLoad(Drawable image, String imageUrl);
	}

	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		Drawable cached = cached(imageUrl);
		if (cached != null)
			return cached;
		new Thread() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoad(drawable, imageUrl);
						}
					});
				}
			}
		}.start();
		return null;
	}

	private static Drawable cached(String imageUrl) {
		synchronized (imageCache) {
			SoftReference<Drawable> reference = imageCache.get(imageUrl);
			return reference == null ? null : reference.get();
		}
	}

	/** Blocking: the picture at the URL, or null when it cannot be had. */
	public static Drawable loadImageFromUrl(String imageUrl) {
		try {
			InputStream stream = new URL(imageUrl).openStream();
			Drawable drawable = Drawable.createFromStream(stream, "src");
			stream.close();
			if (drawable != null) {
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
			}
			return drawable;
		} catch (Exception e) {
			return null;
		}
	}
}
