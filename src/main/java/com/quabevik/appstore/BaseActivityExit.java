package com.quabevik.appstore;

import android.app.Activity;

/**
 * Common base of the tab pages (lists, manage, VR space); they use only what Activity gives.
 */
public class BaseActivityExit extends Activity {
}
