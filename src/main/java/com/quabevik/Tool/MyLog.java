/*
 * Forwards verbose and debug messages to android Log only when DEBUG is true; since it is false,
 * nothing is logged.
 */
package com.quabevik.Tool;

import android.util.Log;

public class MyLog 
{
	public static final boolean DEBUG = false;

    public static void v(String tag, String ms) {
        if (DEBUG) {
            Log.v(tag, ms);
        }
    }


    public static void d(String tag, String ms) {
        if (DEBUG) {
            Log.d(tag, ms);
        }
    }
}
