/*
 * Stand-in for Umeng's MobclickAgent (com.umeng.analytics), an analytics service: a plain stand-in
 * that reports nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
