package com.quabevik.appstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays the video whose URL or file path comes as extra "url", under the title from extra "title".
 */
public class PlayActivity_2 extends Activity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.play);
		((TextView) findViewById(R.id.textView_movieName)).setText(getIntent().getStringExtra("title"));
		videoView = (VideoView) findViewById(R.id.surface_view);
		videoView.setMediaController(new MediaController(this));
		// A path and a URL both parse to the Uri the player opens.
		videoView.setVideoPath(getIntent().getStringExtra("url"));
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}
}
