/*
 * Shows a pull-to-refresh grid of online game videos, with an advert pager above it that turns its
 * pages by itself. The load and loadMore threads fetch pages through JSON.get_movie_online_0 and
 * post the results to mHandler. mHandler picks the message kind from arg1 and does all view work
 * on the main thread. The shared fields movie_bases and time hold the list built up so far and the
 * paging offset, and a full reload clears the list and resets the offset first. After each full
 * load the advert list is fetched, and ViewPageThread sends page-switch messages every three
 * seconds until it is stopped or the activity is destroyed.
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

public class Movie_Game_List extends BaseActivityExit implements
		PullToRefreshView_3.OnHeaderRefreshListener,
		PullToRefreshView_3.OnFooterRefreshListener {

	/**
	 * Message kinds travel in arg1 rather than what, and mHandler compares arg1 against these
	 * values.
	 */
	private static int MSG_ON_LOAD = 1;
	private static int MSG_PAGER_LOAD = 3;
	private static int MSG_SWITCH_PAGER = 4;

	private static int MSG_ON_LOAD_MORE = 5;
	private static int MSG_ON_LOAD_NO_DATA = 6;

	/**
	 * Static, so the saved scroll offset outlives this activity instance and is read by the next
	 * one in onResume.
	 */
	private static int lastScrollY=0;

	GridView gridView_video_game;
	ViewPager viewPager_ad;

	ScrollView scrollView_content;

	ProgressBar progressBar_viewPager;
	private Button button_loadMore;
	private LinearLayout linearLayout_loadMore;
	/**
	 * Filled by the load thread and read by MyPagerAdapter and ViewPageThread; it is replaced on
	 * each full load.
	 */
	ArrayList<AdvertBase> advertBase_array;
	private ArrayList<Movie_Base> movie_bases = new ArrayList<Movie_Base>();
	private ListViewAdapter listViewAdapter_movie;
	private PullToRefreshView_3 mPullToRefreshView3;

	private ViewPageThread page_thread;
	/**
	 * Volatile because onDestroy writes it on the main thread while ViewPageThread reads it in its
	 * loop.
	 */
	private volatile boolean destroyed = false;

	private int classify_soft;
	/**
	 * Paging offset: 0 for a full load, raised by 12 in each loadMore constructor.
	 */
	private int time;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// MSG_ON_LOAD swaps the loading layout for the list layout. It runs again on each
			// header refresh, so every view reference and the adapter are found or built anew each
			// time.
			if (msg.arg1 == MSG_ON_LOAD) {
				// Appends to the shared list; callers that reload clear it first, so after a
				// reload it holds just the fetched page.
				movie_bases.addAll((ArrayList<Movie_Base>) msg.obj);

				setContentView(R.layout.movie_game_list);
				mPullToRefreshView3 = (PullToRefreshView_3) findViewById(R.id.main_pull_refresh_view);
				mPullToRefreshView3.setOnHeaderRefreshListener(Movie_Game_List.this);
				mPullToRefreshView3.setOnFooterRefreshListener(Movie_Game_List.this);
				scrollView_content = (ScrollView) findViewById(R.id.scrollView_content);
				gridView_video_game = (GridView) findViewById(R.id.gridView_video_game);
				viewPager_ad = (ViewPager) findViewById(R.id.viewPager_ad);
				progressBar_viewPager = (ProgressBar) findViewById(R.id.progressBar_viewPager);
				button_loadMore = (Button) findViewById(R.id.button_loadMore);
				linearLayout_loadMore = (LinearLayout) findViewById(R.id.linearLayout_loadMore);

				button_loadMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						linearLayout_loadMore.setVisibility(View.VISIBLE);
						button_loadMore.setVisibility(View.GONE);
						
						new loadMore(mHandler).start();

					}
				});
				scrollView_content.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						if(event.getAction()==MotionEvent.ACTION_MOVE){
							// remember the scroll position once the scroll has settled
							mHandler.postDelayed(new Runnable(){

								@Override
								public void run() {
									lastScrollY=scrollView_content.getScrollY();
									
								}
								
							}, 500);
							
							
						}
						// Returning false lets the ScrollView still handle the touch and scroll.
						return false;
					}
				});

				progressBar_viewPager.setVisibility(View.VISIBLE);
				// The adapter keeps its own copy of movie_bases, so later appends do not show
				// until updateArray is called again.
				listViewAdapter_movie = new ListViewAdapter(
						getApplicationContext());
				listViewAdapter_movie.updateArray(movie_bases);
				gridView_video_game.setAdapter(listViewAdapter_movie);
				// load posts MSG_ON_LOAD even when the fetch fails, so an empty list here means
				// nothing came back, and a toast is shown.
				if(movie_bases!=null&&movie_bases.size()==0){
					CustomToast.showToast(Movie_Game_List.this, "加载游戏视频失败，请检测网络..", 1000);
					}

			} else if (msg.arg1 == MSG_PAGER_LOAD) {
				progressBar_viewPager.setVisibility(View.GONE);
				viewPager_ad.setVisibility(View.VISIBLE);
				viewPager_ad.setAdapter(new MyPagerAdapter());
				page_thread = new ViewPageThread(mHandler);
				page_thread.start();
			} else if (msg.arg1 == MSG_SWITCH_PAGER) {
				// arg2 is the page index chosen by ViewPageThread.
				viewPager_ad.setCurrentItem(msg.arg2);
			} else if (msg.arg1 == MSG_ON_LOAD_MORE) {

				movie_bases.addAll((ArrayList<Movie_Base>) msg.obj);
				// The adapter's copy must be refreshed before notifyDataSetChanged, or the grid
				// keeps the old count.
				listViewAdapter_movie.updateArray(movie_bases);
				listViewAdapter_movie.notifyDataSetChanged();
				linearLayout_loadMore.setVisibility(View.GONE);
				button_loadMore.setVisibility(View.VISIBLE);
			
			}else if (msg.arg1 == MSG_ON_LOAD_NO_DATA) {
				
				// Turns the load-more button into a dimmed, disabled "no data" label; the next
				// MSG_ON_LOAD inflates the layout again and brings back a fresh button.
				linearLayout_loadMore.setVisibility(View.GONE);
				button_loadMore.setText(R.string.load_NO_DATA);
				button_loadMore.setEnabled(false);
				button_loadMore.setVisibility(View.VISIBLE);
				button_loadMore.setAlpha(0.1f);
				CustomToast.showToast(Movie_Game_List.this,"资源会持续更新,请静候", 1000);

			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the loading layout stays until the first MSG_ON_LOAD.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_movie);
		// classify_soft is passed with time to get_movie_online_0; each load-more step moves time on
		// by 12.
		classify_soft = 12;
		time = 0;

		new load(mHandler).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null until the first MSG_ON_LOAD has inflated the list layout.
		if(scrollView_content!=null){
			// Offsets of 400 or more are not restored: a saved 250 scrolls back to 250, while a
			// saved 600 leaves the view where it is.
			if(lastScrollY<400){
				scrollView_content.smoothScrollTo(0, lastScrollY);	
			}
		
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A rotation thread that a late load starts after this ends on its first pass.
		destroyed = true;
		if (page_thread != null) {
			page_thread.stop_();
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView_3 view) {
		// After one second this starts loadMore and ends the footer animation at once, without
		// waiting for the data.
		mPullToRefreshView3.postDelayed(new Runnable() {
			@Override
			public void run() {
				new loadMore(mHandler).start();
				mPullToRefreshView3.onFooterRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView_3 view) {
		mPullToRefreshView3.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting the offset and clearing the list before the new load makes MSG_ON_LOAD
				// start from the first page instead of adding to the old items.
				time=0;
				movie_bases.clear();
				new load(mHandler).start();

				mPullToRefreshView3.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	public void onRefresh(NLPullRefreshView mPullRefreshListView) {
		movie_bases.clear();
		// Unlike onHeaderRefresh, this leaves time unchanged, so the reload asks for the current
		// offset.
		scrollView_content.removeAllViewsInLayout();
		new load(mHandler).start();

	}

	/**
	 * Opens the Search screen.
	 */
	class search_click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Movie_Game_List.this, Search.class);
			startActivity(intent);
		}

	}

	class AdvertClick implements View.OnClickListener {

		AdvertBase advertBase;

		public AdvertClick(AdvertBase advertBase) {
			this.advertBase = advertBase;
		}

		@Override
		public void onClick(View v) {
		}

	}

	class AdvertApp extends Thread {
		Handler handler;
		AdvertBase advertBase;

		public AdvertApp(Handler handler, AdvertBase advertBase) {
			this.handler = handler;
			this.advertBase = advertBase;
		}

		@Override
		public void run() {
			// Runs on its own thread, and starts the intent only when get_movieBase returns true
			// after filling advertMovieBase.
			AdvertMovieBase advertMovieBase = new AdvertMovieBase();
			if (JSON.get_movieBase(advertBase.soft_dir, advertBase.softID,
					advertMovieBase)) {
				Intent intent = new Intent();
				intent.putExtra(MovieInfoActivity.MOVIE_KEY, advertMovieBase);
				intent.setClass(Movie_Game_List.this, Movie_info.class);
				startActivity(intent);

			}
		}
	}

	class loadMore extends Thread {
		Handler handler;

		public loadMore(Handler handler) {
			this.handler = handler;
			// Raised on the calling thread before run, so the fetch asks for the next page: from
			// time 0 the first load-more uses 12 and the second 24.
			time = time + 12;
		}

		@Override
		public void run() {
			// get_movie_online_0 fills a new list that MSG_ON_LOAD_MORE appends to movie_bases; a
			// false result is shown as "no more data".
			ArrayList<Movie_Base> bases = new ArrayList<Movie_Base>();
			if (JSON.get_movie_online_0(classify_soft, time, bases)) {
				Message msg = new Message();
				msg.arg1 = MSG_ON_LOAD_MORE;
				msg.obj = bases;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.arg1 = MSG_ON_LOAD_NO_DATA;
				handler.sendMessage(msg);
			}

		}
	}

	class load extends Thread {

		Handler handler;

		public load(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			ArrayList<Movie_Base> bases = new ArrayList<Movie_Base>();
			// The result is ignored; MSG_ON_LOAD is sent whatever happens, and its handler reports
			// an empty list.
			JSON.get_movie_online_0(classify_soft, time, bases);
			Message msg = new Message();
			msg.arg1 = MSG_ON_LOAD;
			msg.obj = bases;
			handler.sendMessage(msg);
			// Stops the previous rotation thread before MSG_PAGER_LOAD starts a new one, so just
			// one keeps switching pages.
			if(page_thread!=null){
				page_thread.stop_();
			}
			LoadPictures loadPictures = new LoadPictures(
					getApplicationContext(),
					global_app_manage.MOVIE_ONLINE_GAME_DIR);
			advertBase_array = loadPictures.get_advertBases();

			// Each advert image gets its click listener here, before the pager adapter adds the
			// image views.
			for (int i = 0; i < advertBase_array.size(); i++) {
				AdvertBase advertBase = advertBase_array.get(i);
				advertBase.imageView.setOnClickListener(new AdvertClick(
						advertBase));
			}
			msg = new Message();
			msg.arg1 = MSG_PAGER_LOAD;
			handler.sendMessage(msg);

		}

	}

	// 广告栏的Adapter
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			// Reads advertBase_array live; the pager gets a new adapter on each MSG_PAGER_LOAD.
			return advertBase_array.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// The stored ImageView is itself the page object, so isViewFromObject matches it by
			// identity.
			container.removeView(advertBase_array.get(position).imageView);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(advertBase_array.get(position).imageView);

			return advertBase_array.get(position).imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	class ViewPageThread extends Thread {

		Handler handler;
		boolean flag = true;

		public ViewPageThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// 切换ViewPage是哪一个成员
			int i = 0;
			// The flags are checked once per pass, so after stop_ or onDestroy the thread may
			// still send one more switch message.
			while (flag && !destroyed) {
				// Wraps the index: with three adverts it sends 0, 1, 2, 0, ... one every three
				// seconds, and with an empty list it keeps sending 0.
				if (i >= advertBase_array.size()) {
					i = 0;
				}
				Message msg = Message.obtain();
				msg.arg1 = MSG_SWITCH_PAGER;
				msg.arg2 = i;
				handler.sendMessage(msg);
				i++;
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void stop_() {
			// Takes effect only at the next loop check, up to three seconds later.
			flag = false;
		}
	}

	public class ListViewAdapter extends BaseAdapter {

		private AsyncLoadImage asyncLoadImage;
		private LayoutInflater mInflater;
		private ArrayList<Movie_Base> adapter_bases = new ArrayList<Movie_Base>();

		public ListViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			asyncLoadImage = new AsyncLoadImage();
		}

		public void updateArray(ArrayList<Movie_Base> arrayList) {
			// A copy, so the adapter's size cannot change under the GridView while movie_bases
			// grows.
			this.adapter_bases = (ArrayList<Movie_Base>) arrayList.clone();
		}

		@Override
		public int getCount() {
			return adapter_bases.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.grid_view_item_movie,
						null);

				holder = new ViewHolder();
				holder.imageView_movie = (ImageView) convertView
						.findViewById(R.id.imageView_movie);
				holder.textView_movie = (TextView) convertView
						.findViewById(R.id.textView_movie);
				convertView.setTag(holder);
			}
			try {
				// The ViewHolder is kept in the tag set when the view was inflated, so a recycled
				// view reuses it instead of looking up its children again.
				holder = (ViewHolder) convertView.getTag();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Movie_Base movie_base = adapter_bases.get(position);
			final ImageView imageView = holder.imageView_movie;
			holder.textView_movie.setText(movie_base.getTitle());
			// A new listener is made on each bind, so a recycled cell opens the movie at its
			// current position.
			click clickListener = new click(movie_base);
			holder.imageView_movie.setOnClickListener(clickListener);
			// The icon URL as tag lets the callback below tell whether this ImageView still shows
			// the same movie.
			imageView.setTag(movie_base.get_icon());
			Drawable drawable = asyncLoadImage.loadDrawable(
					movie_base.get_icon(), new AsyncLoadImage.ImageCallback() {
						@Override
						public void imageLoad(Drawable image, String imageUrl) {
							// ignore images that arrive for a recycled view
							if (imageUrl.equals(imageView.getTag())) {
								imageView.setImageDrawable(image);

							}
						}
					});

			// What loadDrawable returned is set right away; the callback fills in the image if it
			// arrives later.
			imageView.setImageDrawable(drawable);
			return convertView;
		}

	}

	class ViewHolder {
		public ImageView imageView_movie;

		public TextView textView_movie;

	}

	class click implements View.OnClickListener {
		Movie_Base base;

		public click(Movie_Base base) {
			this.base = base;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			// Passes the movie under MovieInfoActivity.MOVIE_KEY to Movie_info.
			intent.putExtra(MovieInfoActivity.MOVIE_KEY, base);
			intent.setClass(Movie_Game_List.this, Movie_info.class);

			startActivity(intent);
		}
	}

	
}
