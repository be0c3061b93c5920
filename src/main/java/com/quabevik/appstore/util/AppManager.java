package com.quabevik.appstore.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The account screens that are open together (sign-in, register, password reset), so that a
 * finished registration can close them all.
 */
public class AppManager {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void register(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Forgets the screens that are finishing or gone. */
	public static synchronized void release() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing() || activities.get(i).isDestroyed()) {
				activities.remove(i);
			}
		}
	}

	public static synchronized void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
