/*
 * Hosts two child activities in a TabHost, Movie_Movie_List under tag "second" and Game_video
 * under "third", switched by two radio buttons. onCreate shows a loading layout and starts a
 * thread that only posts an empty message, and the handler then builds the real layout on the UI
 * thread. prev_view and prev_drawable_normal keep the last clicked button between clicks so its
 * bottom drawable can be reset. Analytics session calls are paired in onResume and onPause.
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

public class Movie_Top_Activity extends ActivityGroup 
   {
	
	RadioButton  radioButton_3d_Movie,radioButton_texiao;
	TabHost tabHost;
	View prev_view = null;
	Drawable prev_drawable_normal = null;
	private ImageView search;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.load_movie);
    	new load(mhandler).start();
       }
    
    
	class load extends Thread
	{
		Handler handler;
		public load(Handler handler)
		{
			this.handler=handler;
		}
		
		/**
		 * The message carries no data; its only effect is that the layout is built in
		 * handleMessage after onCreate has returned.
		 */
		public void run()
		{
			Message msg=new Message();
			handler.sendMessage(msg);
		}
	}
	
   private Handler mhandler=new Handler()
{

	@Override
	public void handleMessage(Message msg) {
		
	   setContentView(R.layout.movie_list_top);
		
	   radioButton_3d_Movie=(RadioButton) findViewById(R.id.radioButton_3d_Movie);
	   radioButton_texiao=(RadioButton )findViewById(R.id.radioButton_texiao);
	   search=(ImageView)findViewById(R.id.daohang_search);
		
	   search.setOnClickListener(new search_click());
	   tabHost=(TabHost)findViewById(android.R.id.tabhost);
	   
	   // setup with the local activity manager must come before addTab, because each tab's content
	   // is an Intent that starts an activity.
	   tabHost.setup(getLocalActivityManager());
	   tabHost.addTab(tabHost.newTabSpec("second").setIndicator("Second").setContent(new Intent(Movie_Top_Activity.this,Movie_Movie_List.class)));
	   tabHost.addTab(tabHost.newTabSpec("third").setIndicator("Third").setContent(new Intent(Movie_Top_Activity.this,Game_video.class)));
	   
	   RadioButtonclick click=new RadioButtonclick();
	   radioButton_3d_Movie.setOnClickListener(click);
	   radioButton_texiao.setOnClickListener(click);
		
	}
};

	
	
	
	 class search_click implements  View.OnClickListener
		{
			

			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(Movie_Top_Activity.this,Search.class);
				startActivity(intent);
				
			}
			
		}
	

	
	class RadioButtonclick implements View.OnClickListener
	   {

		/**
		 * Shows the chosen tab, makes the clicked button's text 0xFF1DCABE and the other's white,
		 * puts back the last button's normal drawable, and gives the clicked button the pressed
		 * drawable at its bottom.
		 */
		@Override
		public void onClick(View who)
		{
			 Drawable cur_drawable_normal=null,cur_drawable_pressed=null;
		 if (who==radioButton_3d_Movie)
		 {
			  tabHost.setCurrentTabByTag("second");
			  cur_drawable_normal=getResources().getDrawable(R.drawable.top_2);
			  cur_drawable_pressed=getResources().getDrawable(R.drawable.top_1);
			  radioButton_texiao.setTextColor(Color.WHITE);
			  radioButton_3d_Movie.setTextColor(0xFF1DCABE);
		 }
		 else if (who==radioButton_texiao)
		 {
			
			tabHost.setCurrentTabByTag("third");
			 cur_drawable_normal=getResources().getDrawable(R.drawable.top_2);
			 cur_drawable_pressed=getResources().getDrawable(R.drawable.top_1);
			 radioButton_texiao.setTextColor(0xFF1DCABE);
			 radioButton_3d_Movie.setTextColor(Color.WHITE);
		 }
		 
		
		if (prev_view != null)
	    {
		    prev_drawable_normal.setBounds(0, 0,
		    			prev_drawable_normal.getMinimumWidth(),
		    			prev_drawable_normal.getMinimumHeight());
		    ((RadioButton)prev_view).setCompoundDrawables(null, 
		    		null, null, prev_drawable_normal);
		}

		if (prev_view != null)
	    {
		    prev_drawable_normal.setBounds(0, 0,
		    			prev_drawable_normal.getMinimumWidth(),
		    			prev_drawable_normal.getMinimumHeight());
		    ((RadioButton)prev_view).setCompoundDrawables(null, 
		    		null, null, prev_drawable_normal);
		}
		
				prev_view = who;
				prev_drawable_normal = cur_drawable_normal;
		
		// The 3D button is reset on every click before the clicked button gets its pressed
		// drawable, so a first click on the other button, when prev_view is still null, still
		// leaves the 3D button in its normal state.
		Drawable movie_3d_drawable_normal=getResources().getDrawable(R.drawable.top_2);
		movie_3d_drawable_normal.setBounds(0, 0,
		    			movie_3d_drawable_normal.getMinimumWidth(),
		    			movie_3d_drawable_normal.getMinimumHeight());
		radioButton_3d_Movie.setCompoundDrawables(null, 
		    		null, null, movie_3d_drawable_normal);
		
		// setCompoundDrawables draws a drawable at its current bounds, so bounds must be set from
		// its minimum size first or it would not appear.
		cur_drawable_pressed.setBounds(0, 0, cur_drawable_pressed.getMinimumWidth(), cur_drawable_pressed.getMinimumHeight());
		((RadioButton)who).setCompoundDrawables(null, null, null, cur_drawable_pressed);
		   
			
		}
		   
	   }
	
	@Override
		protected void onResume() {
		
		super.onResume();
		// Umeng session tracking needs each onResume matched by onPause in the same activity.
		MobclickAgent.onResume(this);
		
    	}
       @Override
		protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
		
    	}  
   }
