/*
 * Shows a loading layout, then replaces it with a two-tab screen whose tabs host the Game_List and
 * Software_List activities. onCreate starts a thread that only posts an empty message. mhandler
 * gets that message after onCreate returns, inflates game_list_top, and wires the search icon, the
 * tabs and the radio buttons. RadioButtonclick switches tabs by tag and restyles the buttons,
 * keeping the last clicked one in prev_view and prev_drawable_normal.
 */
package com.quabevik.appstore;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;

public class Game_top extends ActivityGroup {
	RadioButton game_big_1, game_sofe_1;
	TabHost tabHost;
	private ImageView search;
	/**
	 * Last clicked button and the normal drawable to put back on it at the next click; both are
	 * null until the first click.
	 */
	View prev_view = null;
	Drawable prev_drawable_normal = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_movie);
		new load(mhandler).start();

	}

	/**
	 * Built with the activity on the main thread, so handleMessage runs on the UI thread;
	 * setContentView must come before every findViewById below.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message m) {

			setContentView(R.layout.game_list_top);
			game_big_1 = (RadioButton) findViewById(R.id.game_big);
			game_sofe_1 = (RadioButton) findViewById(R.id.game_sofe);
			search = (ImageView) findViewById(R.id.daohang_search);
			search.setOnClickListener(new search_click());

			tabHost = (TabHost) findViewById(android.R.id.tabhost);
			// Intent-based tab content needs the LocalActivityManager given to setup first; the
			// first tab added becomes the current one.
			tabHost.setup(Game_top.this.getLocalActivityManager());
			tabHost.addTab(tabHost.newTabSpec("second").setIndicator("Second")
					.setContent(new Intent(Game_top.this, Game_List.class)));

			tabHost.addTab(tabHost.newTabSpec("third").setIndicator("Third")
					.setContent(new Intent(Game_top.this, Software_List.class)));

			RadioButtonclick click = new RadioButtonclick();
			game_big_1.setOnClickListener(click);
			game_sofe_1.setOnClickListener(click);
		}
	};

	class RadioButtonclick implements View.OnClickListener {

		@Override
		public void onClick(View who) {

			Drawable cur_drawable_normal = null;
			Drawable cur_drawable_pressed = null;

			// Tags must match those passed to addTab; the clicked button's text takes 0xff1dcabe
			// and the other button's text turns white.
			if (who == game_big_1) {
				tabHost.setCurrentTabByTag("second");
				cur_drawable_normal = Game_top.this.getResources().getDrawable(
						R.drawable.top_2);
				cur_drawable_pressed = Game_top.this.getResources().getDrawable(
						R.drawable.top_1);
				game_sofe_1.setTextColor(Color.WHITE);
				game_big_1.setTextColor(0xff1dcabe);
			} else if (who == game_sofe_1) {
				tabHost.setCurrentTabByTag("third");
				cur_drawable_normal = Game_top.this.getResources().getDrawable(
						R.drawable.top_2);
				cur_drawable_pressed = Game_top.this.getResources().getDrawable(
						R.drawable.top_1);
				game_sofe_1.setTextColor(0xff1dcabe);
				game_big_1.setTextColor(Color.WHITE);

			}
			if (prev_view != null) {
				prev_drawable_normal.setBounds(0, 0,
						prev_drawable_normal.getMinimumWidth(),
						prev_drawable_normal.getMinimumHeight());
				((RadioButton) prev_view).setCompoundDrawables(null, null,
						null, prev_drawable_normal);
			}

			if (prev_view != null) {
				prev_drawable_normal.setBounds(0, 0,
						prev_drawable_normal.getMinimumWidth(),
						prev_drawable_normal.getMinimumHeight());
				((RadioButton) prev_view).setCompoundDrawables(null, null,
						null, prev_drawable_normal);
			}

			prev_view = who;
			prev_drawable_normal = cur_drawable_normal;

			// game_big_1 is reset to the normal drawable on every click; when it was the button
			// clicked, the pressed drawable set next replaces this.
			Drawable game_big_drawable_normal = Game_top.this.getResources()
					.getDrawable(R.drawable.top_2);
			game_big_drawable_normal.setBounds(0, 0,
					game_big_drawable_normal.getMinimumWidth(),
					game_big_drawable_normal.getMinimumHeight());
			game_big_1.setCompoundDrawables(null, null, null,
					game_big_drawable_normal);

			// setCompoundDrawables needs bounds already set, so each drawable is first sized to
			// its minimum width and height.
			cur_drawable_pressed.setBounds(0, 0,
					cur_drawable_pressed.getMinimumWidth(),
					cur_drawable_pressed.getMinimumHeight());
			((RadioButton) who).setCompoundDrawables(null, null, null,
					cur_drawable_pressed);

		}

	}

	// 搜索栏的监听函数类
	class search_click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Game_top.this, Search.class);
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
		// Paired with onPause so the analytics library can time this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
