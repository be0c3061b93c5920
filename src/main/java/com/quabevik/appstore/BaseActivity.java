package com.quabevik.appstore;

import android.app.Activity;

/**
 * Common base of the old video screens (MovieInfoActivity, LocalVideoActivity); they use only what
 * Activity gives.
 */
public class BaseActivity extends Activity {
}
