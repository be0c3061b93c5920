/*
 * Stand-in for Tencent XG push's XGPushManager (com.tencent.android.tpush), a push service: a plain
 * stand-in; the clicked message of an activity is the "custom_content" extra of its intent.
 */
package com.tencent.android.tpush;

import android.app.Activity;

public class XGPushManager {

	/** The push message that started the activity, or null when none did. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		String content = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("custom_content");
		return content == null ? null : new XGPushClickedResult(content);
	}
}
