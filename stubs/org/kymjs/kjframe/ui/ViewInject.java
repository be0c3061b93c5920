/*
 * Stand-in for KJFrame's ViewInject (org.kymjs.kjframe.ui): short toasts; those without a Context
 * use the application, and toastOnUI may be called from any thread.
 */
package org.kymjs.kjframe.ui;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ViewInject {

	public static void toast(String msg) {
		toast(ActivityThread.currentApplication(), msg);
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toastOnUI(final String msg) {
		new Handler(Looper.getMainLooper()).post(() -> toast(msg));
	}
}
