package com.quabevik.appstore.global;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the image loader the later screens use, and the screen facts the touch service
 * reads.
 */
public class AppContext extends Application {

	private static AppContext instance;

	public static int statusBarHeight;
	public static int densityLevel;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}
}
