/*
 * Shows a grid of online movies above an advert pager that turns its own pages. A load thread
 * fetches the first batch and posts it to mHandler, which swaps in the full layout, wires the
 * views and fills the grid adapter. The same thread then collects the adverts and posts
 * MSG_PAGER_LOAD, which shows the pager and starts a ViewPageThread that posts a page switch every
 * three seconds. Load-more threads advance time by 12 and append their rows, and a header pull
 * resets time and the list before loading again. Grid and pager updates run in handleMessage on
 * the UI thread, while the worker threads share time, classify_soft, advertBase_array and
 * page_thread with it.
 */
package com.quabevik.appstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quabevik.Quabevik_Video.Movie_Base;
import com.quabevik.JSON.AdvertBase;
import com.quabevik.JSON.AdvertMovieBase;
import com.quabevik.JSON.JSON;
import com.quabevik.JSON.global_app_manage;
import com.quabevik.Tool.NLPullRefreshView;
import com.quabevik.loadImage.AsyncLoadImage;
import com.quabevik.loadImage.LoadPictures;
import com.pullrefresh.PullToRefreshView_3;

import java.util.ArrayList;

public class Movie_Movie_List extends BaseActivityExit implements
 PullToRefreshView_3.OnHeaderRefreshListener,PullToRefreshView_3.OnFooterRefreshListener
   {
	
    GridView gridView_video_game;
    private ArrayList<Movie_Base> movie_bases=new ArrayList<Movie_Base>();
    private ListViewAdapter listViewAdapter_movie;
    private int classify_soft;
    private int time;
    private Button button_loadMore;
    private PullToRefreshView_3 mPullToRefreshView3;
    
    ScrollView scrollView_content;
    ViewPager viewPager_ad;
    ProgressBar progressBar_viewPager;
    ArrayList<AdvertBase> advertBase_array;
    private LinearLayout linearLayout_loadMore;
    /**
     * Static, so the value outlives this activity instance; it is saved 500 ms after each scroll
     * move and is restored in onResume only while under 400.
     */
    private static int lastScrollY=0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.load_movie);
    	// classify_soft is passed as the first argument of every get_movie_online call; time
    	// starts at 0, loadMore adds 12 before each fetch and a header refresh sets it back to 0.
    	classify_soft=12;
    	time=0;
    	// mHandler is created during field initialisation on the main thread, so the messages this
    	// thread posts are handled on the UI thread.
    	new load(mHandler).start();
       }
    
    
    
    @Override
    protected void onResume() {
    
    	super.onResume();
    	    	
    	if (scrollView_content!=null)
    	{
    	if (lastScrollY<400)
    	scrollView_content.smoothScrollTo(0, lastScrollY);
    		
    	}
    	
    }
    
       
	/**
	 * Runs in this order: post the movie batch, stop any old rotation thread, build the adverts,
	 * then post MSG_PAGER_LOAD, which starts a new rotation thread, so a reload replaces the
	 * rotation instead of adding a second one.
	 */
	class load extends Thread
	{
		  Handler handler;
		  public load(Handler handler)
		  {
			  this.handler=handler;
		  }
		
		  public void run()
		  {
		    
			// This fills a new list that MSG_ON_LOAD adds to movie_bases on the UI thread. An empty
			// result is not handled here; the MSG_ON_LOAD branch shows a toast for it.
			ArrayList<Movie_Base> bases=new ArrayList<Movie_Base>();
			JSON.get_movie_online(classify_soft, time, bases);
			
			Message msg=new Message();
			msg.arg1=MSG_ON_LOAD;
			msg.obj=bases;
			handler.sendMessage(msg);
			// Without this stop, the rotation thread from an earlier load would keep posting
			// switches next to the one MSG_PAGER_LOAD is about to start.
			if (page_thread!=null)
			page_thread.stop_();
			
			LoadPictures loadPictures=new LoadPictures(getApplicationContext(), 
					global_app_manage.MOVIE_ONLINE_FILM_DIR);
			// MyPagerAdapter and ViewPageThread both read this field; MSG_PAGER_LOAD is sent only
			// after it is assigned, so the pager is built on the new list.
			advertBase_array=loadPictures.get_advertBases();
			
			for ( int i=0;i<advertBase_array.size();i++)
			{
				AdvertBase advertBase=advertBase_array.get(i);
			    advertBase.imageView.setOnClickListener(new AdvertClick(advertBase));
				
		    }
			
			
			Message msg1=new Message();
			msg1.arg1=MSG_PAGER_LOAD;
			handler.sendMessage(msg1);
	
		
		  }
		 
		
	}
	
	/**
	 * The constructor runs on the calling UI thread and bumps time before the thread starts, so
	 * the fetch already uses the new value: the first load-more fetches with 12, the second with
	 * 24.
	 */
	class loadMore extends Thread
	{
		 Handler handler;
		 
		 public loadMore(Handler handler)
		  {
			  this.handler=handler;
			  time=time+12;
		  }
		 public void run()
		 {
			 // true means rows were fetched, and MSG_ON_LOAD_MORE adds them to movie_bases; false
			 // switches the button to its no-data state.
			 ArrayList<Movie_Base> bases=new ArrayList<Movie_Base>();
			 if(JSON.get_movie_online(classify_soft, time, bases))
			 {
					Message msg=new Message();
					msg.arg1=MSG_ON_LOAD_MORE;
					msg.obj=bases;
					handler.sendMessage(msg);
	
			 }
			 else
			 {
					Message msg=new Message();
					msg.arg1=MSG_ON_LOAD_NO_DATA;
					handler.sendMessage(msg);
			 }
		 }
	}
	
	 /**
	  * The code travels in arg1; only MSG_SWITCH_PAGER also uses arg2, for the page index.
	  */
	 private static int MSG_ON_LOAD=1;
	 private static int MSG_PAGER_LOAD=3;
	 private static int MSG_SWITCH_PAGER=4;
	 private static int MSG_ON_LOAD_MORE=5;
	 private static int MSG_ON_LOAD_NO_DATA=6;
	 
     private Handler mHandler=new Handler()
     {

		@Override
		public void handleMessage(Message msg) {
		
			// Runs for the first load and for each header refresh; setContentView rebuilds every
			// view, listener and the adapter, and since a refresh clears movie_bases first, addAll
			// leaves only the new batch.
			if (msg.arg1==MSG_ON_LOAD)
			{
				movie_bases.addAll((ArrayList<Movie_Base>) msg.obj);
				setContentView(R.layout.movie_game_list);
				 
				mPullToRefreshView3=(PullToRefreshView_3) findViewById(R.id.main_pull_refresh_view);
				mPullToRefreshView3.setOnHeaderRefreshListener(Movie_Movie_List.this);
				mPullToRefreshView3.setOnFooterRefreshListener(Movie_Movie_List.this);
				
				scrollView_content=(ScrollView)findViewById(R.id.scrollView_content);
				gridView_video_game=(GridView) findViewById(R.id.gridView_video_game);
				viewPager_ad=(ViewPager)findViewById(R.id.viewPager_ad);
				progressBar_viewPager=(ProgressBar)findViewById(R.id.progressBar_viewPager);
				
				button_loadMore=(Button)findViewById(R.id.button_loadMore);
				linearLayout_loadMore=(LinearLayout)findViewById(R.id.linearLayout_loadMore);
				button_loadMore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The progress row replaces the button until MSG_ON_LOAD_MORE or
						// MSG_ON_LOAD_NO_DATA puts the button back.
						linearLayout_loadMore.setVisibility(View.VISIBLE);
						button_loadMore.setVisibility(View.GONE);
						new loadMore(mHandler).start();
					}
				});
				
				// Returning false lets the ScrollView still handle the touch; the 500 ms delayed
				// read catches the position after the move has been applied.
				scrollView_content.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
					
						if (event.getAction()==MotionEvent.ACTION_MOVE)
						{	
							
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								Movie_Movie_List.lastScrollY=scrollView_content.getScrollY();
								
							}
						}, 500);
						
						}
						return false;
					}
				});
				
				progressBar_viewPager.setVisibility(View.VISIBLE);
				listViewAdapter_movie=new ListViewAdapter(getApplicationContext());
				listViewAdapter_movie.updateArray(movie_bases);
				gridView_video_game.setAdapter(listViewAdapter_movie);
				
				// movie_bases starts as an empty list and is never set to null, so this toast
				// appears only when the fetch brought back no rows.
				if (movie_bases!=null&&movie_bases.size()==0)
				{
					CustomToast.showToast(Movie_Movie_List.this, "加载3D电影失败，请检测网络..", 1000);
				}
				
			}
			else if (msg.arg1==MSG_PAGER_LOAD)
			{
				progressBar_viewPager.setVisibility(View.GONE);
				viewPager_ad.setVisibility(View.VISIBLE);
				viewPager_ad.setAdapter(new MyPagerAdapter());
				
				// A new rotation thread on each pager load; load.run has already stopped the
				// previous one.
				page_thread=new ViewPageThread(mHandler);
				page_thread.start();
				
				
			}
			else if (msg.arg1==MSG_SWITCH_PAGER)
			{
				viewPager_ad.setCurrentItem(msg.arg2);
			}
			else if (msg.arg1==MSG_ON_LOAD_MORE)
			{
				// The adapter holds its own copy, so after appending, the list must be copied to
				// it again before notifyDataSetChanged redraws the grid.
				movie_bases.addAll((ArrayList<Movie_Base>) msg.obj);
				listViewAdapter_movie.updateArray(movie_bases);
				listViewAdapter_movie.notifyDataSetChanged();
				linearLayout_loadMore.setVisibility(View.GONE);
				button_loadMore.setVisibility(View.VISIBLE);
			}
			else if(msg.arg1==MSG_ON_LOAD_NO_DATA)
			{
				// After an empty fetch, the button is disabled and faded to 0.1 alpha, so it can
				// start no more load-more threads.
				linearLayout_loadMore.setVisibility(View.GONE);
				button_loadMore.setText(R.string.load_NO_DATA);
				button_loadMore.setEnabled(false);
				button_loadMore.setVisibility(View.VISIBLE);
				button_loadMore.setAlpha(0.1f);
				CustomToast.showToast(Movie_Movie_List.this, "资源会持续更新,请静候", 1000);
			}
		}
	};

	
	
	/**
	 * Opens Movie_info for one grid cell, passing the movie under MovieInfoActivity.MOVIE_KEY and
	 * its allow value under "allow".
	 */
	class click implements View.OnClickListener
	   {
		   Movie_Base base;
		   
		   public click(Movie_Base base) {
			super();
			this.base = base;
		}

		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent();
			intent.putExtra(MovieInfoActivity.MOVIE_KEY, base);
			intent.putExtra("allow", base.getAllow());
			intent.setClass(Movie_Movie_List.this, Movie_info.class);
			Movie_Movie_List.this.startActivity(intent);
		}
		
	   }
	   
	   
	   class ViewHolder
		{
		    public ImageView imageView_movie;
		    public TextView textView_movie;
		    public RelativeLayout relativeLayout_movie;
	      
		}
	   
	   public class ListViewAdapter extends BaseAdapter
		{
	    	private LayoutInflater mInflater;
	    	private ArrayList<Movie_Base> adapter_bases=new ArrayList<Movie_Base>();
	    	private AsyncLoadImage asyncLoadImage;
	    	
	        public ListViewAdapter(Context context) {
	            this.mInflater = LayoutInflater.from(context);
	            asyncLoadImage = new AsyncLoadImage();
	         
	        }
	        
	          public void updateArray(ArrayList<Movie_Base> arrayList)
			  {
	        	  // A shallow copy keeps getCount stable while the handler adds to
	        	  // movie_bases.
	        	  this.adapter_bases=(ArrayList<Movie_Base>) arrayList.clone();
			  }

	        public int getCount() {
	            return adapter_bases.size();
	        }

	        public Object getItem(int arg0) {
	            return null;
	        }

	        public long getItemId(int i) {
	            return 0;
	        }

	        /**
	         * Reuses a recycled cell through the ViewHolder in its tag. It sets the title and a
	         * click listener for this position, then asks AsyncLoadImage for the icon. Whatever
	         * loadDrawable returns is shown at once, and the callback may set the image later.
	         */
	        public View getView(int i, View convertView, ViewGroup viewGroup) {
	            ViewHolder holder = null;
	            if (convertView == null) {
	                convertView = mInflater.inflate(R.layout.grid_view_item_movie, null);
	                holder = new ViewHolder();
	               // 加载图片
					holder.imageView_movie = (ImageView) convertView
							.findViewById(R.id.imageView_movie);
					 holder.textView_movie  = (TextView) convertView
								.findViewById(R.id.textView_movie);
	                convertView.setTag(holder);
	            }
	               try {
	                holder = (ViewHolder) convertView.getTag();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            
	            Movie_Base movie_base=adapter_bases.get(i);
	           
	            
	            // 加载图片
	            final ImageView imageView = holder.imageView_movie;
	            holder.textView_movie.setText(movie_base.getTitle());
	            
	            click clickListener=new click(movie_base);
	             holder.imageView_movie.setOnClickListener(clickListener);
	               
		        // The icon URL in the tag lets the callback below tell whether this ImageView
		        // still shows the same movie.
		        imageView.setTag(movie_base.get_icon());
		            	     
		        // 异步加载图片
		        
		        Drawable drawable = asyncLoadImage.loadDrawable(
		        		movie_base.get_icon(),
	 	 	            new AsyncLoadImage.ImageCallback()
	 	 	           {
	 	 				
	 						@Override
	 						public void imageLoad(Drawable image,String imageUrl) 
	 						{
	 							
	 							// A recycled cell may be rebound before a download ends: if a cell
	 							// moved from movie A to B, A's late image is dropped because the
	 							// tag now holds B's icon URL.
	 							if (imageUrl.equals(imageView.getTag()))
	 							{
	 							 imageView.setImageDrawable(image);
	 							}
	 						}
	 	 	           });
		        
		           
		        imageView.setImageDrawable(drawable);
		                   
	            return convertView;
	        }
	        
	        }
	   
	   
	   
	   private ViewPageThread page_thread;
	   /**
	    * Set by onDestroy on the UI thread and read by every rotation thread; volatile makes the
	    * write visible to them.
	    */
	   private volatile boolean destroyed=false;
	   /**
	    * Posts page indexes 0, 1, 2, … wrapping at the advert count, one every 3000 ms, until
	    * stop_ or onDestroy; with three adverts it posts 0,1,2,0,1,…
	    */
	   class ViewPageThread extends Thread
	   {
		   boolean flag=true;
		   Handler handler;
		   
		   public ViewPageThread(Handler handler)
		   {
			   this.handler=handler;
			   
		   }
		   
		   public void run()
		   {
			   int i=0;
			   while (flag && !destroyed)
			   {
				   // Checked before sending, so the index also wraps when a reload leaves fewer
				   // adverts than before.
				   if (i>=advertBase_array.size())
				   {
				     i=0;
				   }
				   Message msg = Message.obtain();
				   msg.arg1=MSG_SWITCH_PAGER;
				   msg.arg2=i;
				   handler.sendMessage(msg);
				   
				   i++;
				   
				   
				try {
					// The sleep sets the rotation period; an interrupt is only logged and the loop
					// goes on.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			   }
			   
			  
			   
		   }
		   
		   public void stop_()
		   {
			   this.flag=false;
		   }
	   }
	  
	   /**
	    * Each advert's own ImageView serves as both the page view and its key object, so
	    * isViewFromObject can compare them by identity.
	    */
	   class MyPagerAdapter extends PagerAdapter
		{

			
		
			public MyPagerAdapter() 
			{
				super();
				
			}

			@Override
			public int getCount() {
				
				return advertBase_array.size();
			
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			
				container.removeView(advertBase_array.get(position).imageView);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				
				container.addView(advertBase_array.get(position).imageView);
				return advertBase_array.get(position).imageView;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				
				return view==object;
			
		    	
			}
		}
	   
	    class AdvertClick implements View.OnClickListener
	   {
		   AdvertBase advertBase;
		   
		   public AdvertClick(AdvertBase advertBase) {
			
			this.advertBase = advertBase;
		   }

		@Override
		public void onClick(View v) 
		{
		}
		   
	   }
 	  
	    // 跳转特定应用的电影
	    class AdvertApp extends Thread
		{
			AdvertBase advertBase;
		    Handler handler;
			
			public AdvertApp( Handler handler,AdvertBase advertBase) 
			{
				
				this.handler = handler;
				this.advertBase = advertBase;
			}

			@Override
			public void run() 
			{
			
                  AdvertMovieBase advertMovieBase=new AdvertMovieBase();
                  
                  if (JSON.get_movieBase(advertBase.soft_dir, advertBase.softID, advertMovieBase))
                  {
                	  Intent intent=new Intent();
                	  intent.putExtra(MovieInfoActivity.MOVIE_KEY, advertMovieBase);
                	  intent.setClass(Movie_Movie_List.this,Movie_info.class);
                	  startActivity(intent);
                	 
                  }
               
                  
			}
		}
		
		  /**
		   * Opens the Search activity.
		   */
		  class search_click implements  View.OnClickListener
			{
				

				@Override
				public void onClick(View v) 
				{
					Intent intent=new Intent(Movie_Movie_List.this,Search.class);
					startActivity(intent);
					
				}
				
			}
		
         
		@Override
		protected void onDestroy() {
			super.onDestroy();
			
			
			// Stops the rotation thread so it no longer posts page switches to the handler; a
			// rotation thread that a late load starts after this ends on its first pass.
			destroyed=true;
			if (page_thread!=null)
				page_thread.stop_();
			
		}



		/**
		 * After a 1 s delay it starts a load-more thread and ends the footer spinner right away;
		 * the rows arrive later through MSG_ON_LOAD_MORE.
		 */
		@Override
		public void onFooterRefresh(PullToRefreshView_3 view) 
		{
		
			mPullToRefreshView3.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					new loadMore(mHandler).start();
					mPullToRefreshView3.onFooterRefreshComplete();
				}
			}, 1000);
			
		}



		/**
		 * After a 1 s delay, time and the list are reset before the load thread starts, so
		 * MSG_ON_LOAD adds only the fresh first batch. The grid keeps showing its own copy until
		 * the layout is rebuilt.
		 */
		@Override
		public void onHeaderRefresh(PullToRefreshView_3 view) 
		{
			
			mPullToRefreshView3.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					time=0;
					movie_bases.clear();
					new load(mHandler).start();
					mPullToRefreshView3.onHeaderRefreshComplete();
				}
			}, 1000);
		}



		/**
		 * Clears the list and the scroll view's children, then reloads from the start through the
		 * load thread.
		 */
		public void onRefresh(NLPullRefreshView view) {
			movie_bases.clear();
			scrollView_content.removeAllViewsInLayout();
			
			new load(mHandler).start();
			
		}
		
		
}
