/*
 * Stand-in for xUtils' x (org.xutils): app() is the application's Context.
 */
package org.xutils;

import android.app.ActivityThread;
import android.app.Application;

public class x {

	public static Application app() {
		return ActivityThread.currentApplication();
	}
}
