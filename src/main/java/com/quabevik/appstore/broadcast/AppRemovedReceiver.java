/*
 * Passes the package name from any received broadcast's data URI to one static listener, when a
 * screen has set one (the receiver is declared in the manifest, so removals come before that too).
 */
package com.quabevik.appstore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppRemovedReceiver extends BroadcastReceiver
{
	public static PackageRemovedListener removedListener;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String packageName = intent.getData().getSchemeSpecificPart();
		if (removedListener != null)
			removedListener.onPackageRemoved(packageName);
	}

	public void setRemovedListener(PackageRemovedListener l)
	{
		removedListener = l;
	}

	public static interface PackageRemovedListener
	{
		public abstract void onPackageRemoved(String packageName);
	}
}
