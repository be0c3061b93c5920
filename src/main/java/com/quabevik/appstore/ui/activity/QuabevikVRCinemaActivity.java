/*
 * Unity player screen for a local movie. It reads the movie path and type from the launching
 * intent, reports a play event named after the file to StatService, and exposes both values
 * through getters.
 */
package com.quabevik.appstore.ui.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;

public class QuabevikVRCinemaActivity extends UnityPlayerActivity {

	private String moviePath;
	private int movieType;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		moviePath = getIntent().getExtras().getString("moviePath");
		
		// Backslashes become slashes before splitting, so "a\\b.mp4" gives name "b.mp4". A path
		// with no separator leaves name empty.
		String[] paths = moviePath.replaceAll("\\\\", "/").split("/");
		String name = "";
		if (paths.length > 1) {
			name = paths[paths.length - 1];
		}
		StatService.onEvent(this, "movieplay", name + "", 1);
		String movieTypes = getIntent().getExtras().getString("movieType");
		// Throws NumberFormatException if "movieType" is missing or not numeric.
		movieType = Integer.parseInt(movieTypes);
	}

	public String getMoviePath() {
		return moviePath;
	}

	public int getMovieType() {
		return movieType;
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
