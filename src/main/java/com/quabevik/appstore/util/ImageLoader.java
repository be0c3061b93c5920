package com.quabevik.appstore.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * The lists' picture loader: the application's universal-image-loader, which caches what it fetched.
 */
public class ImageLoader {

	public ImageLoader(Context context, int size) {
	}

	public void displayImage(String url, ImageView view) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view);
	}
}
