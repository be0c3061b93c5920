/*
 * Shows a loading layout, then replaces it with video_top, a one-tab screen hosting Video_list
 * inside this ActivityGroup. The worker thread only posts an empty message, so mhandler does the
 * swap on the main thread after onCreate returns. mhandler then wires the search icon, which opens
 * Search, and radioButton_game, which reselects the tab.
 */
package com.quabevik.appstore;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class Game_video extends ActivityGroup {
	TabHost tabHost;
	TextView title_textView;
	private ImageView search;

	RadioButton radioButton_game;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_movie);
		new load(mhandler).start();
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message m) {

			setContentView(R.layout.video_top);
			radioButton_game = (RadioButton) findViewById(R.id.radioButton_game);
			search = (ImageView) findViewById(R.id.daohang_search);
			search.setOnClickListener(new search_click());

			tabHost = (TabHost) findViewById(android.R.id.tabhost);
			// Must run before addTab, since intent content needs the LocalActivityManager; the
			// single tab becomes current as soon as it is added.
			tabHost.setup(Game_video.this.getLocalActivityManager());
			tabHost.addTab(tabHost.newTabSpec("first").setIndicator("First")
					.setContent(new Intent(Game_video.this, Video_list.class)));
			// FIRST TAB
			RadioButtonclick click = new RadioButtonclick();
			radioButton_game.setOnClickListener(click);

		}
	};

	class RadioButtonclick implements View.OnClickListener {

		@Override
		public void onClick(View who) {
			// Only radioButton_game has this listener; the tag must match the one given at addTab.
			if (who == radioButton_game) {
				tabHost.setCurrentTabByTag("first");
			}
		}

	}

	// 搜索栏的监听函数类
	class search_click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Game_video.this, Search.class);
			startActivity(intent);
		}

	}
	
	class load extends Thread{
		Handler handler;
		public load(Handler handler){
			this.handler = handler;
		}
		public void run(){
			Message msg = new Message();
			handler.sendMessage(msg);
		}
		
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to the analytics library in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
