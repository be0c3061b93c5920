/*
 * Shows a grid of movie entries fetched page by page in background threads, with a rotating advert
 * pager above it. Worker threads (load, loadMore) call JSON.get_movie and LoadPictures and post
 * results to mhandler, which on the main thread builds the layout, appends pages, relabels
 * download buttons and starts ViewPageThread. The activity, its handler and its threads share
 * movie_array, the page counter time, advertBase_array, page_thread and the destroyed flag. The
 * loaded layout's views exist only after the first MSG_ON_LOAD, so load-more, refresh and status
 * updates depend on that message having run.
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

import com.quabevik.Download_File.download_file;
import com.quabevik.Download_File.download_file_queue;
import com.quabevik.JSON.AdvertBase;
import com.quabevik.JSON.JSON;
import com.quabevik.JSON.Movie;
import com.quabevik.JSON.SoftBase;
import com.quabevik.JSON.global_app_manage;
import com.quabevik.Tool.NLPullRefreshView;
import com.quabevik.Tool.Package_Local_Manage;
import com.quabevik.loadImage.AsyncLoadImage;
import com.quabevik.loadImage.LoadPictures;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class Movie_List extends BaseActivityExit implements
		NLPullRefreshView.RefreshListener {
	/**
	 * Message kinds travel in arg1 rather than what; MSG_SWITCH_PAGER also carries the target page
	 * index in arg2.
	 */
	private static int MSG_ON_LOAD = 1;
	private static int MSG_FLASH_STATUS = 2;
	private static int MSG_PAGER_LOAD = 3;
	private static int MSG_SWITCH_PAGER = 4;
	private static int MSG_ON_LOAD_MORE = 5;
	private static int MSG_ON_LOAD_NO_DATA = 6;
	/**
	 * Static, so the value outlives this activity instance; the touch listener writes it 500 ms
	 * after a drag and onResume reads it.
	 */
	private static int lastScrollY = 0;

	private ArrayList<Movie> movie_array = new ArrayList<Movie>();
	/**
	 * Set to 1 in onCreate and passed unchanged as the first argument of every JSON.get_movie
	 * call.
	 */
	private int classify_soft;
	/**
	 * Page number given to JSON.get_movie: 1 for the first load and after a pull refresh, raised
	 * by one for each loadMore.
	 */
	private int time;

	ScrollView scrollView_content;

	GridView listview_class;
	ViewPager viewPager_ad;
	ProgressBar progressBar_viewPager;
	ArrayList<AdvertBase> advertBase_array;
	private ListViewAdapter listViewAdapter_movie;
	private NLPullRefreshView mRefreshableView;
	private Button button_loadMore;
	private LinearLayout linearLayout_loadMore;
	private ViewPageThread page_thread;
	/**
	 * Volatile because the UI thread writes it while ViewPageThread polls it on its own thread.
	 */
	private volatile boolean destroyed = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Placeholder layout while load runs; the MSG_ON_LOAD branch replaces it, so every view
		// field stays null until then.
		setContentView(R.layout.load_movie);

		classify_soft = 1;
		time = 1;

		new load(mhandler).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is only created in the MSG_ON_LOAD branch, so a resume before the first page
		// arrives skips the relabel.
		if (movie_array != null && listViewAdapter_movie != null) {
			Message msg = new Message();
			msg.arg1 = MSG_FLASH_STATUS;
			mhandler.sendMessage(msg);
		}
		// Positions of 400 or more are not restored.
		if (scrollView_content != null && lastScrollY < 400) {
			scrollView_content.smoothScrollTo(0, lastScrollY);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pager thread that a late load starts after this ends on its first pass.
		destroyed = true;
		if (page_thread != null) {
			page_thread.stop_();
		}
	}

	private Handler mhandler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == MSG_ON_LOAD) {
				// Appends rather than replaces, which is why onRefresh clears movie_array before
				// starting a new load.
				movie_array.addAll((ArrayList<Movie>) msg.obj);

				// Runs again after each pull refresh, so the whole layout is re-inflated and every
				// view field and listener is rebound.
				setContentView(R.layout.movie_texiao_list);

				scrollView_content = (ScrollView) findViewById(R.id.scrollView_content);
				listview_class = (GridView) findViewById(R.id.list_what_soft);
				viewPager_ad = (ViewPager) findViewById(R.id.viewPager_ad);
				progressBar_viewPager = (ProgressBar) findViewById(R.id.progressBar_viewPager);

				mRefreshableView = (NLPullRefreshView) findViewById(R.id.refresh_root);
				button_loadMore = (Button) findViewById(R.id.button_loadMore);
				linearLayout_loadMore = (LinearLayout) findViewById(R.id.linearLayout_loadMore);
				mRefreshableView.setRefreshListener(Movie_List.this);

				button_loadMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						linearLayout_loadMore.setVisibility(View.VISIBLE);
						button_loadMore.setVisibility(View.GONE);
						new loadMore(mhandler).start();
					}
				});

				// Remember the scroll position shortly after a drag so onResume can restore it
				scrollView_content.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_MOVE) {
							// Each MOVE event posts its own runnable, so the value recorded is the
							// position about half a second after the latest move.
							mhandler.postDelayed(new Runnable() {
								public void run() {
									lastScrollY = scrollView_content.getScrollY();
								}
							}, 500);
						}
						// Returning false leaves the event to the ScrollView, so scrolling itself
						// is unchanged.
						return false;
					}
				});

				progressBar_viewPager.setVisibility(View.VISIBLE);

				listViewAdapter_movie = new ListViewAdapter(getApplicationContext());
				listViewAdapter_movie.updateArray(movie_array);
				listview_class.setAdapter(listViewAdapter_movie);
				mRefreshableView.finishRefresh();
				if (movie_array != null) {
					// The load thread sends this message even when get_movie found nothing, so an
					// empty list ends here with a toast.
					if (movie_array.size() == 0) {
						CustomToast.showToast(Movie_List.this, "加载影视资源失败，请检测网络..", 1000);
					}
				}

			} else if (msg.arg1 == MSG_FLASH_STATUS) {
				// Applies the same labelling as getView to each row already built: queue flag -1
				// waiting, 0 downloading, 1 paused, 2 downloaded; with no queue entry an installed
				// package disables the button.
				for (int i = 0; i < movie_array.size(); i++) {
					Movie movie = movie_array.get(i);
					// A movie whose row view getView has not built yet has nothing to refresh.
					if (movie.download_view == null)
						continue;
					ViewHolder holder = (ViewHolder) movie.download_view.getTag();
					download_file file = download_file_queue.get_file(movie.getsoft_id(),
							movie.get_file_type());
					// The reset comes first, so a queued file whose flag is outside -1..2 keeps
					// the text 下载 but stays disabled at half alpha.
					holder.rl_downlowad.setEnabled(true);
					holder.rl_downlowad.setAlpha(1f);
					holder.rl_downlowad.setText("下载");
					if (file != null) {
						holder.rl_downlowad.setEnabled(false);
						holder.rl_downlowad.setAlpha(0.5f);
						switch (file.get_flag()) {
						case -1:
							holder.rl_downlowad.setText("等待中");
							break;
						case 0:
							holder.rl_downlowad.setText("下载中");
							break;
						case 1:
							holder.rl_downlowad.setText("暂停");
							break;
						case 2:
							holder.rl_downlowad.setText("已下载");
							break;
						}
					} else {
						if (Package_Local_Manage.isInstalled(Movie_List.this,
								movie.get_package_name())) {
							holder.rl_downlowad.setEnabled(false);
							holder.rl_downlowad.setAlpha(0.5f);
							holder.rl_downlowad.setText("已安装");
						} else {
							holder.rl_downlowad.setEnabled(true);
							holder.rl_downlowad.setAlpha(1f);
							holder.rl_downlowad.setText("下载");
						}
					}
				}

			} else if (msg.arg1 == MSG_PAGER_LOAD) {
				// Sent by the load thread after the adverts are fetched; that thread stops the
				// previous rotator before sending this, then a new one is started here.
				progressBar_viewPager.setVisibility(View.GONE);
				viewPager_ad.setVisibility(View.VISIBLE);
				viewPager_ad.setAdapter(new MyPagerAdapter());

				page_thread = new ViewPageThread(mhandler);
				page_thread.start();
			} else if (msg.arg1 == MSG_SWITCH_PAGER) {
				viewPager_ad.setCurrentItem(msg.arg2);
			}else if(msg.arg1 == MSG_ON_LOAD_MORE){
				// The adapter keeps a clone, so updateArray must run before notifyDataSetChanged
				// or the grid would not see the new rows.
				movie_array.addAll((ArrayList<Movie>) msg.obj);
				listViewAdapter_movie.updateArray(movie_array);
				listViewAdapter_movie.notifyDataSetChanged();
				linearLayout_loadMore.setVisibility(View.GONE);
				button_loadMore.setVisibility(View.VISIBLE);
			}else if(msg.arg1 == MSG_ON_LOAD_NO_DATA){
				// The disabled button stays this way until a pull refresh re-inflates the layout
				// with a fresh button.
				linearLayout_loadMore.setVisibility(View.GONE);	
				button_loadMore.setText(R.string.load_NO_DATA);
				button_loadMore.setEnabled(false);
				button_loadMore.setVisibility(View.VISIBLE);
				button_loadMore.setAlpha(0.1f);
				CustomToast.showToast(Movie_List.this, "资源会持续更新,请静候" ,1000);
			}
		}
	};

	/**
	 * Stored as the tag of each movie's row view; getView and the MSG_FLASH_STATUS branch read it
	 * back with getTag.
	 */
	class ViewHolder {
		public TextView soft_name;
		public LinearLayout ll_who;
		public ImageView soft_touxiang;
		public Button rl_downlowad;
		public TextView soft_daxiao;
		public TextView soft_adapter_need;
	}

	@Override
	public void onRefresh(NLPullRefreshView view) {
		// Cleared because MSG_ON_LOAD appends; time goes back to the first page.
		movie_array.clear();
		scrollView_content.removeAllViewsInLayout();
		time = 1;
		new load(mhandler).start();
	}

	/**
	 * Fetches the next page; the constructor runs on the UI thread when the button is clicked and
	 * raises time before run reads it.
	 */
	class loadMore extends Thread {
		Handler handler;

		public loadMore(Handler handler) {
			super();
			this.handler = handler;
			time = time + 1;
		}

		public void run() {

			ArrayList<Movie> movies = new ArrayList<Movie>();
			// A true result posts the page; false posts MSG_ON_LOAD_NO_DATA and time keeps its
			// raised value.
			if (JSON.get_movie(classify_soft, time, movies)) {
				Message msg = new Message();
				msg.arg1 = MSG_ON_LOAD_MORE;
				msg.obj = movies;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.arg1 = MSG_ON_LOAD_NO_DATA;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Loads the first page and then the adverts; the get_movie result is ignored, so MSG_ON_LOAD
	 * is posted even with an empty list.
	 */
	class load extends Thread {
		Handler handler;

		public load(Handler handler) {
			super();
			this.handler = handler;
		}

		public void run() {
			ArrayList<Movie> movies = new ArrayList<Movie>();
			JSON.get_movie(classify_soft, time, movies);
			Message msg = new Message();
			msg.arg1 = MSG_ON_LOAD;
			msg.obj = movies;
			handler.sendMessage(msg);
			// Stops the current rotator before advertBase_array is replaced, so the old thread's
			// next loop pass ends it.
			if (page_thread != null) {
				page_thread.stop_();
			}
			LoadPictures loadPictures = new LoadPictures(getApplicationContext(),
					global_app_manage.MOVIE_DIR);

			// Assigned on this worker thread; MyPagerAdapter and ViewPageThread read it only after
			// MSG_PAGER_LOAD has been posted.
			advertBase_array = loadPictures.get_advertBases();
			for (int i = 0; i < advertBase_array.size(); i++) {
				AdvertBase advertBase = advertBase_array.get(i);

				advertBase.imageView.setOnClickListener(new AdvertClick(advertBase));
			}
			Message msg1 = new Message();
			msg1.arg1 = MSG_PAGER_LOAD;
			handler.sendMessage(msg1);

		}
	}

	/**
	 * Opens the Search activity when attached to a view.
	 */
	class search_click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Movie_List.this, Search.class);
			startActivity(intent);
		}
	}

	/**
	 * Builds a download_file from the movie's fields and queues it, off the UI thread.
	 */
	class NewDownloadThread extends Thread {
		Movie movie;

		public NewDownloadThread(Movie movie) {
			super();
			this.movie = movie;
		}

		public void run() {
			try {
			download_file_queue.add_downloading_file(new download_file(
					movie.getsoft_id(), movie.getsoft_name(), movie.get_file_format(),
					getApplicationContext(), movie.get_file_type(), 0, movie.get_downurl(),
					movie.get_icon(), movie.get_package_name()));
			} catch (RuntimeException e) {	// the server can't tell the file's size: nothing is queued
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds each movie's cached row view, its download-button state, size text and icon.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private AsyncLoadImage asyncLoadImage;
		private ArrayList<Movie> adapter_array = new ArrayList<Movie>();

		public ListViewAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			asyncLoadImage = new AsyncLoadImage();
		}

		public void updateArray(ArrayList<Movie> arrayList) {
			// Clones so the adapter keeps its own snapshot; later appends to movie_array by the
			// handler leave getCount unchanged until the next updateArray call.
			this.adapter_array = (ArrayList<Movie>) arrayList.clone();
		}

		@Override
		public int getCount() {
			return adapter_array.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; the grid draws rows only through getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Movie movie = adapter_array.get(position);
			// Each movie keeps its own inflated row view
			if (movie.download_view == null) {
				View view = mInflater.inflate(R.layout.list_view_child, null);
				ViewHolder holder = new ViewHolder();

				holder.soft_touxiang = (ImageView) view.findViewById(R.id.soft_image);
				holder.soft_name = (TextView) view.findViewById(R.id.soft_name);
				holder.soft_daxiao = (TextView) view.findViewById(R.id.soft_daxiao);
				holder.soft_adapter_need = (TextView) view
						.findViewById(R.id.soft_adapter_need);
				holder.rl_downlowad = (Button) view.findViewById(R.id.img_download);
				holder.ll_who = (LinearLayout) view.findViewById(R.id.Ll_who);
				view.setTag(holder);
				movie.download_view = view;
			}
			// convertView is ignored: the same cached view is returned for a movie each time, and
			// MSG_FLASH_STATUS updates these cached views directly.
			final View download_view = movie.download_view;
			ViewHolder holder = (ViewHolder) download_view.getTag();
			download_file file = download_file_queue.get_file(movie.getsoft_id(),
					movie.get_file_type());
			holder.rl_downlowad.setEnabled(true);
			holder.rl_downlowad.setAlpha(1f);
			holder.rl_downlowad.setText("下载");
			if (file != null) {
				holder.rl_downlowad.setEnabled(false);
				holder.rl_downlowad.setAlpha(0.5f);
				switch (file.get_flag()) {
				case -1:
					holder.rl_downlowad.setText("等待中");
					break;
				case 0:
					holder.rl_downlowad.setText("下载中");
					break;
				case 1:
					holder.rl_downlowad.setText("暂停中");
					break;
				case 2:
					holder.rl_downlowad.setText("已下载");
					break;
				}
			} else {
				if (Package_Local_Manage.isInstalled(Movie_List.this,
						movie.get_package_name())) {
					holder.rl_downlowad.setEnabled(false);
					holder.rl_downlowad.setAlpha(0.5f);
					holder.rl_downlowad.setText("已安装");
				} else {
					holder.rl_downlowad.setEnabled(true);
					holder.rl_downlowad.setAlpha(1f);
					holder.rl_downlowad.setText("下载");
				}
			}

			final ImageView imageView = holder.soft_touxiang;

			holder.soft_name.setText(movie.getsoft_name());
			// Integer arithmetic cuts to two decimals: 1536 gives 153600/1024 = 150, then 150/100f
			// = 1.5M; 1500 gives 146, shown as 1.46M.
			int size = movie.get_size();
			if (size > 1024) {
				holder.soft_daxiao.setText(size * 100 / 1024 / 100f + "M");
			} else {
				holder.soft_daxiao.setText(size + "KB");
			}
			// A value of 1 selects the first label; any other value selects the second.
			if (movie.get_adapter_need() == 1) {
				holder.soft_adapter_need.setText("需要手柄");
			} else {
				holder.soft_adapter_need.setText("不需要手柄");
			}

			// One listener serves both views; click.onClick tells them apart by comparing the
			// clicked view with the holder's fields.
			click clickListener = new click(holder, movie);
			holder.ll_who.setOnClickListener(clickListener);
			holder.rl_downlowad.setOnClickListener(clickListener);
			// The icon is cached on the movie once loaded; the url tag check makes a late callback
			// apply only if the ImageView still wants that url.
			Drawable drawable = movie.drawable;
			if (drawable == null) {
				String url = movie.get_icon();
				imageView.setTag(url);
				drawable = asyncLoadImage.loadDrawable(url, new AsyncLoadImage.ImageCallback() {
					public void imageLoad(Drawable imageDrawable, String imageUrl) {
						if (imageUrl.equals(imageView.getTag())) {
							imageView.setImageDrawable(imageDrawable);
							movie.drawable = imageDrawable;
						}
					}
				});
			}
			// When loadDrawable returns a drawable right away it is set here; otherwise the
			// callback sets it later.
			if (drawable != null) {
				imageView.setImageDrawable(drawable);
			}
			return download_view;
		}
	}

	/**
	 * Fetches the advert's details into advertBase and, only when JSON.get_softBase returns true,
	 * opens Detail_info with a SoftBase built from it.
	 */
	class AdvertApp extends Thread {
		Handler handler;
		AdvertBase advertBase;

		public AdvertApp(Handler handler, AdvertBase advertBase) {
			super();
			this.handler = handler;
			this.advertBase = advertBase;
		}

		public void run() {

			if (JSON.get_softBase(advertBase.soft_dir, advertBase.softID, advertBase)) {
				Intent intent = new Intent(Movie_List.this, Detail_info.class);
				SoftBase softbase = SoftBase.get_SoftBase(advertBase);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Detail_info.DETAIL_KEY, softbase);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Keeps the advert that the load thread bound to each pager image.
	 */
	class AdvertClick implements View.OnClickListener {
		AdvertBase advertBase;

		public AdvertClick(AdvertBase advertBase) {
			super();
			this.advertBase = advertBase;
		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Each page is the advert's own ImageView, so isViewFromObject is an identity check against
	 * what instantiateItem returns.
	 */
	class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return advertBase_array.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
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
	}

	// Cycles the advert pager every three seconds until stopped
	class ViewPageThread extends Thread {
		Handler handler;
		boolean flag = true;

		public ViewPageThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			int i = 0;
			// Checked once per three-second cycle, so after stop_ or onDestroy up to one more
			// switch may be posted; with three adverts the indices sent run 0, 1, 2, 3, 0.
			while (flag && !destroyed) {
				if (i > advertBase_array.size()) {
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

		/**
		 * Only clears the loop flag; the thread ends after its current sleep.
		 */
		public void stop_() {
			this.flag = false;
		}
	}

	/**
	 * Handles clicks on a row's download button and its body; obj is the row's Movie.
	 */
	class click implements View.OnClickListener {
		ViewHolder holder;
		Object obj;

		public click(ViewHolder holder, Object obj) {
			super();
			this.holder = holder;
			this.obj = obj;
		}

		@Override
		public void onClick(View v) {
			// The button is disabled and relabelled at once, before the queue thread runs, then
			// the download is logged as an analytics event with the name and package.
			if (v == holder.rl_downlowad) {
				Movie movie = (Movie) obj;
				holder.rl_downlowad.setEnabled(false);
				holder.rl_downlowad.setAlpha(0.5f);
				holder.rl_downlowad.setText("下载中...");
				new NewDownloadThread(movie).start();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("appName", movie.getsoft_name());
				map.put("packageName", movie.get_package_name());
				MobclickAgent.onEvent(Movie_List.this, "download_movie", map);
			} else if (v == holder.ll_who) {
				Intent intent = new Intent(Movie_List.this, Detail_info.class);
				SoftBase softbase = SoftBase.get_SoftBase((SoftBase) obj);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Detail_info.DETAIL_KEY, softbase);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
}
