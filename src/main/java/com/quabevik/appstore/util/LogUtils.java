package com.quabevik.appstore.util;

import android.util.Log;

/**
 * The later screens' and services' log lines, under one tag.
 */
public class LogUtils {

	private static final String TAG = "Quabevik";

	public static void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
