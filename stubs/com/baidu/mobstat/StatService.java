/*
 * Stand-in for Baidu's StatService (com.baidu.mobstat), an analytics service: a plain stand-in
 * that reports nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
	}
}
