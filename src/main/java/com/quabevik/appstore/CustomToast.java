/*
 * Shows a LENGTH_LONG toast and cancels it after duration milliseconds on the main looper.
 * duration can therefore only shorten the long display, not extend it. The int overload first
 * resolves a string resource.
 */
package com.quabevik.appstore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast that stays for the given number of milliseconds.
 */
public class CustomToast {

	public static void showToast(Context context, String text, int duration) {
		final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				toast.cancel();
			}
		}, duration);
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}
}
