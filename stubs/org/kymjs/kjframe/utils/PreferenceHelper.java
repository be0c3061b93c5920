/*
 * Stand-in for KJFrame's PreferenceHelper (org.kymjs.kjframe.utils): writes a boolean into the
 * named SharedPreferences file.
 */
package org.kymjs.kjframe.utils;

import android.content.Context;

public class PreferenceHelper {

	public static void writeBoolean(Context context, String fileName, String key, boolean value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
