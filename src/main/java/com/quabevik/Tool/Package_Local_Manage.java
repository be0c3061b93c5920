/*
 * Reports whether a package is installed by asking PackageManager for its enabled setting; any
 * exception, such as an unknown package name, yields false.
 */
package com.quabevik.Tool;

import android.content.Context;
import android.content.pm.PackageManager;

public class Package_Local_Manage
{
	public static boolean isInstalled(Context context, String packname) 
	{
		PackageManager pm = context.getPackageManager();
		try 
		{
			pm.getApplicationEnabledSetting(packname);
			return true;
		} 
		catch (Exception e)
		{
			return false;
		}
	}
}
