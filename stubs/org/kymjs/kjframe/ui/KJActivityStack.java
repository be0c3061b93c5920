/*
 * Stand-in for KJFrame's KJActivityStack (org.kymjs.kjframe.ui): the open KJActivity screens;
 * appExit finishes them all (the process keeps running).
 */
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class KJActivityStack {

	private static final KJActivityStack INSTANCE = new KJActivityStack();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static KJActivityStack create() {
		return INSTANCE;
	}

	public synchronized void add(Activity activity) {
		activities.add(activity);
	}

	public synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	public synchronized void appExit(Context context) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
