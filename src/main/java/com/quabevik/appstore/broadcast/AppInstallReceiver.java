/*
 * Turns package-added broadcasts into a callback: it strips the "package:" prefix from the
 * intent's data string and, if anything remains, hands the package name to one static listener,
 * swallowing any exception, including the one an unset listener causes.
 */
package com.quabevik.appstore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppInstallReceiver extends BroadcastReceiver
{
	private static PackageAddedListener installListener;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
		{
			String packageName = intent.getDataString().replace("package:", "");
			if (packageName.length() > 0)
			{
				try
				{
					installListener.onPackageAdded(packageName);
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	public void setInstallListener(PackageAddedListener l)
	{
		installListener = l;
	}

	public static interface PackageAddedListener
	{
		public abstract void onPackageAdded(String packageName);
	}
}
