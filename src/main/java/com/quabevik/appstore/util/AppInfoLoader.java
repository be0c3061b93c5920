/*
 * Lists the user's apps. It reads every installed package from the PackageManager and skips any
 * package with no application info, any flagged as a system app, and this app itself. Each kept
 * package becomes an AppInfo holding its package name and its label as a string, in the order the
 * PackageManager returns them.
 */
package com.quabevik.appstore.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quabevik.appstore.domain.AppInfo;

import java.util.ArrayList;

/**
 * The apps the user installed on the phone (not the system's, not this store).
 */
public class AppInfoLoader {

	private final Context context;

	public AppInfoLoader(Context context) {
		this.context = context;
	}

	public ArrayList<AppInfo> getAppInfos() {
		PackageManager pm = context.getPackageManager();
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			ApplicationInfo app = info.applicationInfo;
			if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| info.packageName.equals(context.getPackageName())) {
				continue;
			}
			AppInfo appInfo = new AppInfo();
			appInfo.setPname(info.packageName);
			appInfo.setAppname(String.valueOf(app.loadLabel(pm)));
			apps.add(appInfo);
		}
		return apps;
	}
}
