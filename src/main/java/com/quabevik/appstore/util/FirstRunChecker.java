package com.quabevik.appstore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Whether the app runs as first installed (not an update of an earlier version), when its guides
 * are shown.
 */
public class FirstRunChecker {

	public static boolean isFirstRun(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.firstInstallTime == info.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}
}
