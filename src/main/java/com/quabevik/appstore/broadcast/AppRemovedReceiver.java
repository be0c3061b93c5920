/*
 * Passes the package name from any received broadcast's data URI to one static listener without
 * checking the action or catching exceptions, so the listener must be set before a broadcast
 * arrives.
 */
package com.quabevik.appstore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppRemovedReceiver extends BroadcastReceiver
{
	public static PackageRemovedListener removedListener;

	@Override
	public void onReceive(Context paramContext, Intent paramIntent)
	{
		String str = paramIntent.getData().getSchemeSpecificPart();
		removedListener.onPackageRemoved(str);
	}

	public void setRemovedListener(PackageRemovedListener l)
	{
		removedListener = l;
	}

	public static interface PackageRemovedListener
	{
		public abstract void onPackageRemoved(String paramString);
	}
}
