/*
 * Shows a grid of online videos with an advert slideshow above it. A background load thread
 * fetches the first batch through JSON.get_movie_online_0, then the adverts from LoadPictures, and
 * posts each result to mHandler. On the UI thread, mHandler builds the real layout, fills the grid
 * adapter and starts a ViewPageThread that posts a page switch every three seconds. The load-more
 * button and pull-to-load start a loadMore thread that enlarges classify_soft and replaces the
 * list content with the new result. Pull-to-refresh resets the paging fields and runs load again.
 * Worker threads hand results to mHandler as messages whose arg1 picks the action.
 */
package com.quabevik.appstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import com.quabevik.Tool.PullToRefreshView;
import com.quabevik.loadImage.AsyncLoadImage;
import com.quabevik.loadImage.LoadPictures;

import java.util.ArrayList;

public class Video_list extends BaseActivityExit implements NLPullRefreshView.RefreshListener
{
	/**
	 * Items shown in the grid. The handler is the only place that fills it, and the load-more
	 * button, pull-to-load and refresh all clear it before a new fetch, so each fetch replaces the
	 * displayed items rather than extending them.
	 */
	private ArrayList<Movie_Base> movie_bases = new ArrayList<Movie_Base>();

	/**
	 * Message codes travel in arg1, not in what. The handler compares arg1 against each code in
	 * turn, so every code must stay distinct.
	 */
	private static int MSG_ON_LOAD = 1;

	private static int MSG_PAGER_LOAD = 3;

	private static int MSG_SWITCH_PAGER = 4;

	private static int MSG_ON_LOAD_MORE = 5;

	private static int MSG_ON_LOAD_NO_DATA = 6;

	/**
	 * Static, so the last scroll position outlives this activity instance and is shared by every
	 * instance; onResume reads it.
	 */
	private static int lastScrollY = 0;

	private PullToRefreshView mPullToRefreshView;

	ScrollView scrollView_content;

	private LinearLayout linearLayout_loadMore;

	private ViewPageThread page_thread;

	/**
	 * Volatile because ViewPageThread reads it on its own thread after onDestroy sets it on the UI
	 * thread.
	 */
	private volatile boolean destroyed = false;

	private ListViewAdapter listViewAdapter_movie;

	GridView gridView_video_game;

	private Button button_loadMore;

	ViewPager viewPager_ad;

	ProgressBar progressBar_viewPager;

	ArrayList<AdvertBase> advertBase_array;

	/**
	 * Count passed to JSON.get_movie_online_0. It starts at 8, and each loadMore adds 12 in its
	 * constructor.
	 */
	private int classify_soft;

	/**
	 * Second argument of JSON.get_movie_online_0. onCreate and onRefresh set it to 0, and nothing
	 * here changes it.
	 */
	private int time;

	/**
	 * Created while the activity is constructed on the UI thread, so it runs there and does all
	 * view work for the worker threads.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if (msg.arg1 == MSG_ON_LOAD)
			{
				movie_bases.addAll((ArrayList<Movie_Base>) msg.obj);
				// 设置内容视图
				setContentView(R.layout.video_list);
				// initView and the lookups below must follow setContentView(video_list), because
				// these views exist only in that layout. MSG_ON_LOAD arrives again after every
				// refresh, so the views and listeners are rebuilt each time.
				initView();
				scrollView_content = (ScrollView) findViewById(R.id.scrollView_content);
				
				gridView_video_game = (GridView) findViewById(R.id.gridView_video_game);
				viewPager_ad = (ViewPager) findViewById(R.id.viewPager_ad);
				progressBar_viewPager = (ProgressBar) findViewById(R.id.progressBar_viewPager);
				button_loadMore = (Button) findViewById(R.id.button_loadMore);
				linearLayout_loadMore = (LinearLayout) findViewById(R.id.linearLayout_loadMore);

				
				button_loadMore.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						linearLayout_loadMore.setVisibility(View.VISIBLE);
						button_loadMore.setVisibility(View.GONE);
						// Clearing first means MSG_ON_LOAD_MORE refills the list with only the new
						// result. The loadMore constructor, running here on the UI thread, raises
						// classify_soft by 12 before the thread starts.
						movie_bases.clear();
						new loadMore(mHandler).start();
					}
				});

				/**
				 * 记录滚动视图的位置
				 */
				scrollView_content.setOnTouchListener(new View.OnTouchListener()
				{

					@Override
					public boolean onTouch(View arg0, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_MOVE)
						{
							// Each move event posts a read 500 ms later, so the stored value
							// trails the finger and settles once scrolling stops. Many reads can
							// be pending at once.
							mHandler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									lastScrollY = scrollView_content.getScrollY();
								}
							}, 500);
						}

						// Returning false leaves the event unconsumed, so the ScrollView still
						// scrolls.
						return false;
					}
				});
				
				progressBar_viewPager.setVisibility(View.VISIBLE);
				
				listViewAdapter_movie = new ListViewAdapter(getApplicationContext());
				
				// The adapter works from its own copy, so it must be handed movie_bases again
				// whenever the list changes.
				listViewAdapter_movie.updateArray(movie_bases);
				
				gridView_video_game.setAdapter(listViewAdapter_movie);
				
				// movie_bases is never reassigned, so it is not null here. An empty list means the
				// first fetch returned nothing, and this toast is the only sign of it.
				if(null!=movie_bases && movie_bases.size()==0)
				{
					CustomToast.showToast(Video_list.this, "加载游戏视频失败，请检测网络..", 1000);
				}
				
			} else if (msg.arg1 == MSG_PAGER_LOAD)
			{
				progressBar_viewPager.setVisibility(View.GONE);
				viewPager_ad.setVisibility(View.VISIBLE);
				// The pager pages are the advert ImageViews themselves, which load filled in
				// before sending this message.
				viewPager_ad.setAdapter(new MyPagerAdapter());
				// 启动滚动线程
				page_thread=new ViewPageThread(mHandler);
				// A new slideshow thread starts on every MSG_PAGER_LOAD. load stops the previous
				// one before it fetches adverts.
				page_thread.start();

			} else if (msg.arg1 == MSG_SWITCH_PAGER)
			{
				// arg2 holds the page index chosen by ViewPageThread.
				viewPager_ad.setCurrentItem(msg.arg2);
			} else if (msg.arg1 == MSG_ON_LOAD_MORE)
			{
				movie_bases.addAll((ArrayList<Movie_Base>) msg.obj);
				// Copy again, then notify, so getCount and getView see the new items.
				listViewAdapter_movie.updateArray(movie_bases);
				listViewAdapter_movie.notifyDataSetChanged();
				linearLayout_loadMore.setVisibility(View.GONE);
				button_loadMore.setVisibility(View.VISIBLE);

			} else if (msg.arg1 == MSG_ON_LOAD_NO_DATA)
			{
				linearLayout_loadMore.setVisibility(View.GONE);
				button_loadMore.setText(R.string.load_NO_DATA);
				// Disabled and dimmed, this button cannot start another fetch until a refresh
				// inflates the layout again.
				button_loadMore.setEnabled(false);
				button_loadMore.setVisibility(View.VISIBLE);
				button_loadMore.setAlpha(0.1f);
				CustomToast.showToast(Video_list.this, "资源会持续更新,请静候", 1000);
			}

		};

	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 取消标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.load_movie);

		// Same first-page values that onRefresh resets to.
		classify_soft = 8;

		time = 0;

		new load(mHandler).start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 恢复之前的滚动位置
		if (null != scrollView_content)
		{
			// getScrollY is in pixels, so only positions above 400 pixels are restored; deeper
			// positions leave the view where it is.
			if (lastScrollY < 400)
			{
				scrollView_content.smoothScrollTo(0, lastScrollY);
			}
		}
	}

	/**
	 * 停止幻灯片滚动线程
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		// A slideshow thread that a late load starts after this ends on its first pass.
		destroyed = true;
		// page_thread stays null until the first MSG_PAGER_LOAD arrives.
		if(page_thread!=null)
		{
			page_thread.stop_();
		}
	};

	/**
	 * 下拉刷新监听器
	 */
	@Override
	public void onRefresh(NLPullRefreshView view)
	{
		movie_bases.clear();
		// Drops the current content; the later MSG_ON_LOAD sets the whole layout again.
		scrollView_content.removeAllViewsInLayout();
		// back to the first page: the first 8 from offset 0
		classify_soft = 8;
		time = 0;
		new load(mHandler).start();
	}

	private void initView()
	{
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root);
		mPullToRefreshView.initLayoutParams();
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				super.onRefresh();
				// Passes null; the activity's onRefresh never reads its argument.
				Video_list.this.onRefresh(null);
				// Only waits two seconds before closing the refresh indicator; it does not wait
				// for the load thread to finish.
				new AsyncTask<Integer, Integer, Integer>()
				{
					@Override
					protected Integer doInBackground(Integer... arg0)
					{
						try
						{
							Thread.sleep(2000);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Integer result)
					{
						// 刷新完毕
						stopRefresh();
					}
				}.execute();
			}
		});
		mPullToRefreshView.setOnLoadListener(new PullToRefreshView.OnLoadListener()
		{
			@Override
			public void onLoad()
			{
				// 加载数据
				new AsyncTask<Integer, Integer, Integer>()
				{
					@Override
					protected Integer doInBackground(Integer... arg0)
					{
						try
						{
							// Runs on the AsyncTask worker thread, so movie_bases is cleared and
							// loadMore is constructed, raising classify_soft, off the UI thread.
							movie_bases.clear();
							new loadMore(mHandler).start();
							// The fixed two-second sleep sets how long the loading indicator
							// stays, whenever loadMore actually finishes.
							Thread.sleep(2000);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Integer result)
					{
						// 加载完毕
						stopLoad();
					}
				}.execute();

				super.onLoad();
			}
		});
	}

	/**
	 * Opens the Search activity.
	 */
	class search_click implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			Intent intent = new Intent(Video_list.this, Search.class);
			Video_list.this.startActivity(intent);
		}

	}

	class AdvertClick implements View.OnClickListener
	{
		AdvertBase advertBase;

		Movie_Base movie_base;

		public AdvertClick(AdvertBase advertBase)
		{
			this.advertBase = advertBase;
		}

		@Override
		public void onClick(View arg0)
		{
		}
	}

	// 广告图片点击触发的线程 --> 跳转到对应的视频详情
	class AdvertApp extends Thread
	{
		Handler handler;

		AdvertBase advertBase;

		public AdvertApp(Handler handler, AdvertBase advertBase)
		{
			this.handler = handler;
			this.advertBase = advertBase;
		}

		@Override
		public void run()
		{
			// 广告图片对应的video_obj
			AdvertMovieBase advertMovieBase = new AdvertMovieBase();
			// 获取广告图片对应的视频信息
			boolean flag = JSON.get_movieBase(advertBase.soft_dir, advertBase.softID, advertMovieBase);
			if (flag)
			{
				Intent intent = new Intent();
				intent.putExtra(MovieInfoActivity.MOVIE_KEY, advertMovieBase);
				intent.setClass(Video_list.this, Video_info.class);
				Video_list.this.startActivity(intent);
			}
		}

	}

	class loadMore extends Thread
	{
		Handler handler;

		public loadMore(Handler handler)
		{
			this.handler = handler;
			// Runs in the constructor, on whichever thread creates loadMore, not in run. For
			// example, after onCreate's 8 the first loadMore requests 20 and the next 32.
			classify_soft += 12;
		}

		public void run()
		{
			ArrayList<Movie_Base> bases = new ArrayList<Movie_Base>();
			boolean result = JSON.get_movie_online_0(classify_soft, time, bases);
			// A false result is reported as no more data, which disables the load-more button.
			if (result)
			{
				Message msg = new Message();
				msg.arg1 = MSG_ON_LOAD_MORE;
				msg.obj = bases;
				handler.sendMessage(msg);

			} else
			{
				Message msg = new Message();
				msg.arg1 = MSG_ON_LOAD_NO_DATA;
				handler.sendMessage(msg);
			}
		}
	}

	class load extends Thread
	{
		Handler handler;

		public load(Handler handler)
		{
			this.handler = handler;
		}

		public void run()
		{
			ArrayList<Movie_Base> bases = new ArrayList<Movie_Base>();
			// The return value is ignored, so a failed fetch reaches the handler as an empty list,
			// which triggers the failure toast.
			JSON.get_movie_online_0(classify_soft, time, bases);

			Message msg = new Message();
			msg.arg1 = MSG_ON_LOAD;
			msg.obj = bases;
			// The list is posted before the adverts load, so the grid appears while the slideshow
			// spinner is still showing.
			handler.sendMessage(msg);
			
			if(page_thread!=null)
			{
				// Stops the slideshow thread from an earlier load; a new one starts when
				// MSG_PAGER_LOAD arrives.
				page_thread.stop_();
			}
			
			LoadPictures loadPictures = new LoadPictures(getApplicationContext(),
					global_app_manage.MOVIE_ONLINE_GAME_DIR);
			
			advertBase_array = loadPictures.get_advertBases();

			for (int i = 0; i < advertBase_array.size(); i++)
			{
				AdvertBase advertBase = advertBase_array.get(i);
				advertBase.imageView.setOnClickListener(new AdvertClick(advertBase));
			}
			Message msg1 = new Message();
			msg1.arg1 = MSG_PAGER_LOAD;
			handler.sendMessage(msg1);
		}
	}

	public class ListViewAdapter extends BaseAdapter
	{
		// 宣告LayoutInflater
		private LayoutInflater mInflater;

		private AsyncLoadImage asyncLoadImage;

		private ArrayList<Movie_Base> adapter_bases = new ArrayList<Movie_Base>();

		// 此為產生ListViewAdapter類別後 ListViewAdapter的預設所需的建構子
		public ListViewAdapter(Context context)
		{
			// 產生一個mInflater物件
			this.mInflater = LayoutInflater.from(context);
			asyncLoadImage = new AsyncLoadImage();
		}

		public void updateArray(ArrayList<Movie_Base> arrayList)
		{
			// The adapter keeps its own shallow copy, so items the handler adds to
			// movie_bases do not change getCount() until updateArray is called again on the UI
			// thread.
			adapter_bases = (ArrayList<Movie_Base>) arrayList.clone();
		}

		// getCount在ListViewAdapter類別是回傳ListView
		// 所要顯示的資料筆數也就是取得所有資料清單(list)的大小(size)
		public int getCount()
		{
			return adapter_bases.size();
		}

		// 不提供資料項目, 固定回傳null
		public Object getItem(int position)
		{
			return null;
		}

		// 不使用項目ID, 固定回傳0
		public long getItemId(int position)
		{
			return 0;
		}

		// ListView中顯示的項目的過程中 每一項都會呼叫一次getView
		// 所以在getView會建立一個View 再從資料清單(list)中 利用目前
		// 所在的顯示的第幾項(position)
		// 來取得資料 在把它設定到個項目Item的TextView中
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// 當convertView 不等於null時表示 此View之前被產生過
			// 所以只要更換資料即可(setText)
			// 否則就是尚未產生此View 進而呼叫mInflater 產生一個
			if (null == convertView)
			{
				convertView = mInflater.inflate(R.layout.video_item, null);
				ViewHolder holder = new ViewHolder();
				holder.imageView_movie = (ImageView) convertView.findViewById(R.id.imageView_movie);
				holder.textView_movie = (TextView) convertView.findViewById(R.id.textView_movie);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// position indexes the adapter's copy, which is what getCount reports.
			Movie_Base movie_base = adapter_bases.get(position);
			final ImageView imageView = holder.imageView_movie;
			holder.textView_movie.setText(movie_base.getTitle());
			holder.imageView_movie.setOnClickListener(new click(movie_base));
			
			movie_base.getSimg();
			
			// Tagging the ImageView with the icon URL lets the callback below tell whether a
			// recycled row still belongs to this item.
			imageView.setTag(movie_base.get_icon());
			
			Drawable cachedImage = asyncLoadImage.loadDrawable(movie_base.get_icon(),
					new AsyncLoadImage.ImageCallback()
					{
						@Override
						public void imageLoad(Drawable imageDrawable, String imageUrl)
						{
							// A row reused for another position carries a different tag by then,
							// so a late image is dropped instead of landing in the wrong cell.
							if (imageUrl.equals(imageView.getTag()))
							{
								imageView.setImageDrawable(imageDrawable);
							}
						}
					});
			
			// Shows whatever loadDrawable returns at once; the callback above can replace it when
			// the image arrives.
			imageView.setImageDrawable(cachedImage);
			return convertView;
		}
	}

	class click implements View.OnClickListener
	{
		Movie_Base base;

		public click(Movie_Base base)
		{
			this.base = base;
		}

		@Override
		public void onClick(View arg0)
		{
			Intent intent = new Intent();
			intent.putExtra(MovieInfoActivity.MOVIE_KEY, base);
			// The allow value is passed as its own extra next to the movie object.
			intent.putExtra("allow", base.getAllow());
			intent.setClass(Video_list.this, Video_info.class);
			Video_list.this.startActivity(intent);
		}
	}

	class ViewHolder
	{
		public ImageView imageView_movie;

		public TextView textView_movie;

	}

	class MyPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			// load sets advertBase_array before sending MSG_PAGER_LOAD, and this adapter is only
			// created when that message arrives.
			return advertBase_array.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(advertBase_array.get(position).imageView);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(advertBase_array.get(position).imageView);
			// Returns the view itself as the page key, which is why isViewFromObject compares
			// identity.
			return advertBase_array.get(position).imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return (view == object);
		}
	}

	class ViewPageThread extends Thread
	{
		boolean flag = true;

		Handler handler;

		public ViewPageThread(Handler handler)
		{
			this.handler = handler;
		}

		public void run()
		{
			int i = 0;
			// Checks both its own flag and the activity-wide destroyed, so it ends after either
			// stop_ or onDestroy.
			while (flag && !destroyed)
			{
				// The index runs from 0 to size-2, then wraps. With 4 adverts the posted pages are
				// 0, 1, 2, 0, and so on; with one advert, always 0.
				if (i > (advertBase_array.size() - 2))
				{
					i = 0;
				}

				Message msg = Message.obtain();
				msg.arg1 = MSG_SWITCH_PAGER;
				msg.arg2 = i++;
				handler.sendMessage(msg);
				try
				{
					// One switch every three seconds. The loop checks its flags only after this
					// sleep, so a stop takes effect up to three seconds later.
					Thread.sleep(3000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}

			}
		}

		public void stop_()
		{
			// The run loop exits at its next check of flag.
			flag = false;
		}

	}

}
