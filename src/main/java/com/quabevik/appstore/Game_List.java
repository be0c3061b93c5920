/*
 * Shows a grid of games fetched from a server page by page, with a rotating advert pager above it
 * and a download button on each row. onCreate shows a loading layout and starts two threads. The
 * load thread fetches the first page, then the adverts. RefreshDownloadPB asks for a status redraw
 * every 300 ms. Worker threads never touch views: they post messages to mhandler, keyed by arg1,
 * and the handler applies them on the main thread. game_array, the time offset and the destroyed
 * flag are shared across threads, and each Game keeps its own row view in download_view, which
 * getView and the status refresh both use.
 */
package com.quabevik.appstore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quabevik.Download_File.download_file;
import com.quabevik.Download_File.download_file_queue;
import com.quabevik.JSON.AdvertBase;
import com.quabevik.JSON.Game;
import com.quabevik.JSON.JSON;
import com.quabevik.JSON.SoftBase;
import com.quabevik.JSON.global_app_manage;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.Tool.Package_Local_Manage;
import com.quabevik.Tool.open_file;
import com.quabevik.loadImage.AsyncLoadImage;
import com.quabevik.loadImage.LoadPictures;
import com.pullrefresh.PullToRefreshView_3;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Game_List extends BaseActivityExit implements
		PullToRefreshView_3.OnHeaderRefreshListener,
		PullToRefreshView_3.OnFooterRefreshListener {

	/**
	 * Created only when the first page arrives (MSG_ON_LOAD), so RefreshDownloadPB checks it for
	 * null before it asks for redraws.
	 */
	private ListViewAdapter listViewAdapter_game;
	/**
	 * Collects every page fetched and is cleared by a header refresh; the adapter keeps its own
	 * copy, so updateArray must follow any change here.
	 */
	private ArrayList<Game> game_array = new ArrayList<Game>();
	private ImageView search;
	/**
	 * Category value passed to JSON.get_game with every page request.
	 */
	private int classify_soft = 10;
	/**
	 * Paging offset for JSON.get_game: a loadMore constructor adds 10 before its fetch, so the
	 * first load-more asks for offset 10, the next for 20, and a header refresh resets it to 0.
	 */
	private int time = 0;
	private PullToRefreshView_3 mPullToRefreshView3;
	private ScrollView scrollView_content=null;
	/**
	 * Message codes travel in Message.arg1, not Message.what.
	 */
	private static int MSG_ON_LOAD = 1;
	private static int MSG_FLASH_STATUS = 2;
	private static int MSG_PAGER_LOAD = 3;
	private static int MSG_SWITCH_PAGER = 4;
	private static int MSG_ON_LOAD_MORE = 5;
	private static int MSG_ON_LOAD_NO_DATA = 6;
	
	/**
	 * Static, so it outlives this activity instance; it is sampled 500 ms after a drag and
	 * restored in onResume.
	 */
	private static int lastScrollY=0;
	private ViewPageThread page_thread = null;
	private ViewPager viewPager_ad;
	private ArrayList<AdvertBase> advertBase_array;
	private ProgressBar progressBar_viewPager;
	private Button button_loadMore;
	private LinearLayout linearLayout_loadMore;
	/**
	 * Volatile because RefreshDownloadPB and ViewPageThread poll it on their own threads while
	 * onDestroy sets it on the main thread.
	 */
	private volatile boolean destroyed = false;
	
	/**
	 * Built during field initialisation on the main thread, so every branch below may touch views.
	 */
	private Handler mhandler = new Handler() {

		public void handleMessage(Message msg) {
			// A page of games arrived; it replaces the current layout with the list layout and
			// rebuilds every view, listener and adapter, and a header refresh repeats this.
			if (msg.arg1 == MSG_ON_LOAD) {

				// On a header refresh game_array was cleared before load started, so this adds
				// only the fresh first page.
				game_array.addAll((ArrayList<Game>) msg.obj);
				setContentView(R.layout.what_soft_list);

				mPullToRefreshView3 = (PullToRefreshView_3) findViewById(R.id.main_pull_refresh_view);

				mPullToRefreshView3.setOnHeaderRefreshListener(Game_List.this);
				mPullToRefreshView3.setOnFooterRefreshListener(Game_List.this);
				
				scrollView_content=(ScrollView)findViewById(R.id.scrollView_content);
				GridView gridview_class = (GridView) findViewById(R.id.list_what_soft);
				viewPager_ad=(ViewPager)findViewById(R.id.viewPager_ad);
				progressBar_viewPager=(ProgressBar)findViewById(R.id.progressBar_viewPager);
				
				button_loadMore=(Button)findViewById(R.id.button_loadMore);
				linearLayout_loadMore=(LinearLayout)findViewById(R.id.linearLayout_loadMore);
				// While a load-more is running the button is swapped for a progress row;
				// MSG_ON_LOAD_MORE or MSG_ON_LOAD_NO_DATA swaps them back.
				button_loadMore.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						linearLayout_loadMore.setVisibility(View.VISIBLE);
						button_loadMore.setVisibility(View.GONE);
						new loadMore(mhandler).start();
					}
					
				});
				
				// remember the scroll position shortly after the user drags
				scrollView_content.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Every move event queues its own delayed read, so during a drag many
						// reads run and the last one wins.
						if(event.getAction()==MotionEvent.ACTION_MOVE) {
							mhandler.postDelayed(new Runnable() {
					 			@Override
					 			public void run() {
					 				lastScrollY = scrollView_content.getScrollY();
					 			}
					 		}, 500);
						}
						// Returning false leaves the touch to the ScrollView, so scrolling still
						// works.
						return false;
					}
				});
				
				// The advert spinner stays visible until MSG_PAGER_LOAD hides it.
				progressBar_viewPager.setVisibility(View.VISIBLE);
				listViewAdapter_game = new ListViewAdapter(
						getApplicationContext());
				listViewAdapter_game.updateArray(game_array);
				gridview_class.setAdapter(listViewAdapter_game);

				// load ignores get_game's result, so an empty first page is the only sign here
				// that fetching failed.
				if (game_array != null && game_array.size() == 0) {
					CustomToast.showToast(Game_List.this, "加载游戏资源失败，请检测网络..", 1000);
				}
			} else if (msg.arg1 == MSG_FLASH_STATUS) {

				// Redraws the state of every row that already has a view, using the download queue
				// as the source of truth.
				ViewHolder holder = null;
				for (int i = 0; i < game_array.size(); i++) {
					Game game = game_array.get(i);
					View convertView = game.download_view;
					holder = null;
					// download_view stays null until getView has built that row; getTag on null
					// then throws, and the catch leaves holder null.
					try {
						holder = (ViewHolder) convertView.getTag();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// item has no view yet
					if (holder == null)
						continue;

					download_file file = download_file_queue.get_file(
							game.getsoft_id(), game.get_file_type());
					String allow = game.getallow();
					// An allow value of "0" locks the button with the coming-soon label, whatever
					// the queue holds.
					if (allow.equals("0")) {			//禁止下载
						holder.rl_downlowad.setEnabled(false);
						holder.rl_downlowad.setAlpha(0.5f);
						holder.rl_downlowad.setText("即将上线");
					} else {							//允许
						if (file != null) {
							int file_size = game.get_size();
							long downloaded_size = file.get_downloaded_size();
							// Progress is in thousandths of the game's size: 2,500,000 of
							// 10,000,000 bytes gives 250.
							double pb = ((double) downloaded_size / (double) file_size) * 1000;
								holder.pb_down.setProgress((int) pb);
							// The queue flag sets the label: -1 waiting, 0 downloading, 1 paused,
							// 3 error; 4 leaves the row unchanged.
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
									// A finished download (flag 2) shows the disabled installed
									// state if the package is now on the device, or otherwise a
									// full bar and the install label.
									if (Package_Local_Manage.isInstalled(
											Game_List.this,
											game.get_package_name())) {
										holder.pb_down.setProgress(0);
										holder.rl_downlowad.setEnabled(false);
										holder.rl_downlowad.setAlpha(0.5f);
										holder.rl_downlowad.setText("已安装");
									} else {
										holder.pb_down.setProgress(1000);
										holder.rl_downlowad.setText("安装");
									}
								break;
							case 3:
								holder.rl_downlowad.setText("出错了");
								break;
							case 4:
								break;
							}
						} else if (Package_Local_Manage.isInstalled(
								Game_List.this, game.get_package_name())) {
							if (holder != null) {
								holder.pb_down.setProgress(0);
								holder.rl_downlowad.setEnabled(false);
								holder.rl_downlowad.setAlpha(0.5f);
								holder.rl_downlowad.setText("已安装");
							}
						} else {
							if (holder != null) {
								holder.pb_down.setProgress(0);
								holder.rl_downlowad.setEnabled(true);
								holder.rl_downlowad.setAlpha(1f);
								holder.rl_downlowad.setText("下载");
							}
						}
					}
				}
			}else if(msg.arg1 == MSG_PAGER_LOAD){
				progressBar_viewPager.setVisibility(View.GONE);
				viewPager_ad.setVisibility(View.VISIBLE);
				viewPager_ad.setAdapter(new MyPagerAdapter());
				page_thread = new ViewPageThread(mhandler);
				page_thread.start();
				
			}else if(msg.arg1 == MSG_SWITCH_PAGER){
				// arg2 carries the page index chosen by ViewPageThread.
				viewPager_ad.setCurrentItem(msg.arg2);
			}else if(msg.arg1 == MSG_ON_LOAD_MORE){
				// Appends the next page and refreshes the adapter's copy, then restores the
				// load-more button.
				game_array.addAll((ArrayList<Game>) msg.obj);
				listViewAdapter_game.updateArray(game_array);
				listViewAdapter_game.notifyDataSetChanged();
				linearLayout_loadMore.setVisibility(View.GONE);
				button_loadMore.setVisibility(View.VISIBLE);
			}else if(msg.arg1 == MSG_ON_LOAD_NO_DATA){
				// The server had no more data: the load-more button is disabled and faded, and
				// advert rotation stops.
				linearLayout_loadMore.setVisibility(View.GONE);
				button_loadMore.setText(R.string.load_NO_DATA);
				button_loadMore.setEnabled(false);
				button_loadMore.setVisibility(View.VISIBLE);
				button_loadMore.setAlpha(0.1f);
				if(page_thread!=null)
				page_thread.stop_();
				CustomToast.showToast(Game_List.this, "资源会持续更新,请静候",1000);
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Has to come before any setContentView call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load);

		String Title = "大型游戏";
		TextView title_textView = (TextView) findViewById(R.id.title);
		title_textView.setText(Title);
		classify_soft = 10;
		time = 0;
		getPackageManager();
		// The first page loads in the background while the loading layout is shown; the status
		// thread starts at once but stays idle until the adapter exists.
		new load(mhandler).start();
		new RefreshDownloadPB().start();
	}

	protected void onResume() {
		super.onResume();
		// scrollView_content is null until the first page builds the list layout; a saved offset
		// is restored only when it is below 100.
		if(scrollView_content!=null && lastScrollY<100)
			scrollView_content.smoothScrollTo(0, lastScrollY);
	}
	/**
	 * Fetches the next page. The constructor runs on the calling thread and advances time before
	 * the fetch, so the offset moves on even when no data comes back.
	 */
	class loadMore extends Thread{
		Handler handler;
		public loadMore(Handler handler){
			this.handler=handler;
			time+=10;
		}
		@Override
		public void run() {
			ArrayList<Game> games = new ArrayList<Game>();
			// A true result sends the new games; false sends only the no-data notice.
			boolean hasData= JSON.get_game(classify_soft, time, games);
			if(hasData){
			Message msg = new Message();
			msg.arg1 = MSG_ON_LOAD_MORE;
			msg.obj = games;
			handler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.arg1 = MSG_ON_LOAD_NO_DATA;
				handler.sendMessage(msg);
			}
		}
		
	}
	/**
	 * Fetches the first page at the current offset, posts it, then loads the advert images and
	 * posts MSG_PAGER_LOAD.
	 */
	class load extends Thread {
		Handler handler;

		public load(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			ArrayList<Game> games = new ArrayList<Game>();
			// The result is ignored, so MSG_ON_LOAD is posted even when the list is empty.
			JSON.get_game(classify_soft, time, games);
			Message msg = new Message();
			msg.arg1 = MSG_ON_LOAD;
			msg.obj = games;
			handler.sendMessage(msg);
			// Stops any rotation thread left from an earlier load, so a refresh does not leave two
			// rotating the pager.
			if(page_thread!=null)
			page_thread.stop_();
			LoadPictures loadPictures = new LoadPictures(
					getApplicationContext(), global_app_manage.GAME_DIR);
			// Set on this background thread before MSG_PAGER_LOAD is sent; the pager adapter and
			// ViewPageThread read it only after that message.
			advertBase_array = loadPictures.get_advertBases();
			// 为每个广告加监听器
			for (int i = 0; i < advertBase_array.size(); i++) {
				AdvertBase advertBase = advertBase_array.get(i);
				advertBase.imageView.setOnClickListener(new AdvertClick(
						advertBase));
				System.out.println("classify_soft:___________" + i);
			}
			msg = new Message();
			msg.arg1 = MSG_PAGER_LOAD;
			handler.sendMessage(msg);

		}
	}
	
	class AdvertClick implements View.OnClickListener {
		AdvertBase advertBase;
		public AdvertClick(AdvertBase advertBase) {
		}

		@Override
		public void onClick(View v) {
		}

	}
	
	/**
	 * Fetches an advert's details from the server on this thread and opens the detail screen, with
	 * a SoftBase built from the advert, only when the fetch returns true.
	 */
	class AdvertApp extends Thread {
		Handler handler;
		AdvertBase advertBase;

		public AdvertApp(Handler handler, AdvertBase advertBase) {
			this.handler = handler;
			this.advertBase=advertBase;
		}

		public void run() {

			boolean get_info_from_server = JSON.get_softBase(advertBase.soft_dir,
					advertBase.softID, advertBase);

			if (get_info_from_server) {
				Intent intent = new Intent(Game_List.this, Detail_info.class);
				SoftBase softbase = SoftBase.get_SoftBase(advertBase);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Detail_info.DETAIL_KEY, softbase);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	}

	/**
	 * Each page is the advert's own ImageView, so instantiateItem returns the view itself and
	 * isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {
	
		public MyPagerAdapter() {
		}
	
		@Override
		public int getCount() {
			return advertBase_array.size();
		}
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(advertBase_array.get(position).imageView);
		}
		public Object instantiateItem(ViewGroup container, int position) {
			
	        container.addView(advertBase_array.get(position).imageView);
	        return advertBase_array.get(position).imageView;
	    }
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	/**
	 * Every 3 seconds it posts the next advert index for the main thread to show.
	 */
	class ViewPageThread extends Thread{
		Handler handler;
		boolean flag=true;
		public ViewPageThread(Handler handler){
			this.handler=handler;
		}
		@Override
		public void run(){
			// Runs until stop_ or onDestroy; with three adverts the index goes 0, 1, 2, 0, 1, and
			// so on, wrapping once it reaches the list size.
			for(int i=0;flag && !destroyed;i++){
				if(i>=advertBase_array.size())i=0;
				Message msg= Message.obtain();
				msg.arg1=MSG_SWITCH_PAGER;
				msg.arg2=i;
				handler.sendMessage(msg);
				
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * The loop sees this only after its current sleep, so one more switch may come up to 3
		 * seconds later.
		 */
		public void stop_(){
			flag=false;
		}
	}
	
	
	@Override
	public void onFooterRefresh(PullToRefreshView_3 view) {
		// After a 1 s delay it starts a load-more; the footer is marked complete at once, without
		// waiting for the data.
		mPullToRefreshView3.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 得到更多的数据
				new loadMore(mhandler).start();
				// 通知listview加载完毕
				mPullToRefreshView3.onFooterRefreshComplete();

			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView_3 view) {
		// After a 1 s delay it resets the offset and clears the list before reloading, so
		// MSG_ON_LOAD rebuilds the screen with only the first page.
		mPullToRefreshView3.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 重新，得到最新的数据结果
				time = 0;
				game_array.clear();
				new load(mhandler).start();
				// 通知listview 刷新数据完毕；
				mPullToRefreshView3.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Adapts a private copy of the game list and builds each row at most once, caching it on its
	 * Game.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private AsyncLoadImage asyncLoadImage;
		private ArrayList<Game> adapter_array = new ArrayList<Game>();

		public ListViewAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			asyncLoadImage = new AsyncLoadImage();
		}

		public void updateArray(ArrayList<Game> arrayList) {
			// The clone is shallow: it holds the same Game objects, so the cached views and icons
			// are shared with game_array.
			this.adapter_array = (ArrayList<Game>) (arrayList.clone());
		}

		@Override
		public int getCount() {
			return adapter_array.size();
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
		public View getView(int position, View v, ViewGroup parent) {
			// 获取应显示的view
			final Game game = adapter_array.get(position);
			// 获得视图、填充数据、设置监听、返回视图
			ViewHolder holder;
			View convertView;
			// The row is built once per Game and stored on it, so MSG_FLASH_STATUS can find it
			// later; the recycled view passed in is never used.
			if (game.download_view == null) {
				convertView = mInflater.inflate(R.layout.list_view_child, null);
				holder = new ViewHolder();
				holder.soft_touxiang = (ImageView) convertView
						.findViewById(R.id.soft_image);
				holder.soft_name = (TextView) convertView
						.findViewById(R.id.soft_name);
				holder.soft_daxiao = (TextView) convertView
						.findViewById(R.id.soft_daxiao);
				holder.soft_adapter_need=(TextView)convertView.findViewById(R.id.soft_adapter_need);
				holder.rl_downlowad = (Button) convertView
						.findViewById(R.id.img_download);
				holder.room_ratingbar = (RatingBar) convertView
						.findViewById(R.id.room_ratingbar);
				holder.pb_down = (ProgressBar) convertView
						.findViewById(R.id.pb_downloading);
				holder.ll_who = (LinearLayout) convertView
						.findViewById(R.id.Ll_who);
				convertView.setTag(holder);
				game.download_view = convertView;
			} else {
				convertView = game.download_view;
				holder = (ViewHolder) convertView.getTag();
			}

			// Same button-state rules as MSG_FLASH_STATUS, except the progress bar is not set here
			// for flags -1, 0, 1 or 3.
			download_file file = download_file_queue.get_file(
					game.getsoft_id(), game.get_file_type());
			String allow = game.getallow();
			if (allow.equals("0")) {
				holder.rl_downlowad.setEnabled(false);
				holder.rl_downlowad.setAlpha(0.5f);
				holder.rl_downlowad.setText("即将上线");
			} else {

				if (file != null) {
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
						if (Package_Local_Manage.isInstalled(Game_List.this,
								game.get_package_name())) {
							holder.pb_down.setProgress(0);
							holder.rl_downlowad.setEnabled(false);
							holder.rl_downlowad.setAlpha(0.5f);
							holder.rl_downlowad.setText("已安装");
						} else {
							holder.pb_down.setProgress(1000);
							holder.rl_downlowad.setText("安装");
						}
						break;
					case 3:
						holder.rl_downlowad.setText("出错了");
						break;
					case 4:
						break;
					}
				} else if (Package_Local_Manage.isInstalled(Game_List.this,
						game.get_package_name())) {
					holder.pb_down.setProgress(0);
					holder.rl_downlowad.setEnabled(false);
					holder.rl_downlowad.setAlpha(0.5f);
					holder.rl_downlowad.setText("已安装");
				} else {
					holder.pb_down.setProgress(0);
					holder.rl_downlowad.setEnabled(true);
					holder.rl_downlowad.setAlpha(1f);
					holder.rl_downlowad.setText("下载");
				}
			}

			System.out.println("+++++++++++++++++++++" + game.getstar());
			// An empty star string shows 3; otherwise the text is parsed as a float, so "4.5"
			// gives 4.5.
			if (!game.getstar().equals("")) {
				float rating = Float.parseFloat(game.getstar());
				holder.room_ratingbar.setRating(rating);
			} else
				holder.room_ratingbar.setRating(3);

			final ImageView imageview = holder.soft_touxiang;
			holder.soft_name.setText(game.getsoft_name());
			int file_size = game.get_size();
			long downloaded_size = 0;
			if (file != null)
				downloaded_size = file.get_downloaded_size();
			double size = ((double) downloaded_size / (double) file_size) * 1000;
			// Sizes above 1024 are shown in whole megabytes by integer division: 52,428,800
			// becomes 50M; smaller values show with KB.
			if (file_size > 1024) {
				holder.soft_daxiao.setText(file_size / 1024 / 1024 + "M");
			} else {
				holder.soft_daxiao.setText(file_size + "KB");
			}
			// An adapter_need of 1 shows the needs-gamepad label; any other value shows the
			// no-gamepad label.
			if(game.get_adapter_need()==1)
				holder.soft_adapter_need.setText("需要手柄");
			else
				holder.soft_adapter_need.setText("不需要手柄");
			// One listener serves the name area, the icon and the button, and tells them apart by
			// view identity.
			click ck = new click(holder, game);

			holder.ll_who.setOnClickListener(ck);
			holder.soft_touxiang.setOnClickListener(ck);
			holder.rl_downlowad.setOnClickListener(ck);

			Drawable drawable = game.drawable;
			// The icon loads asynchronously; the URL in the ImageView's tag lets the callback set
			// the image only if the view still expects that URL, and the drawable is then cached
			// on the Game.
			if (drawable == null) {
				imageview.setTag(game.get_icon());
				drawable = asyncLoadImage.loadDrawable(game.get_icon(),
						new AsyncLoadImage.ImageCallback() {
							@Override
							public void imageLoad(Drawable image, String s) {
								if (s.equals(imageview.getTag())) {
									imageview.setImageDrawable(image);
									game.drawable = image;
								}
							}
						});
			}

			// Covers a drawable that was already cached on the Game, or one that loadDrawable
			// returned directly.
			if (drawable != null)
				imageview.setImageDrawable(drawable);

			return convertView;
		}

	}

	/**
	 * The button's current label text decides what a tap does, so the labels set by the status
	 * refresh and by this class act as the download state; obj is the row's Game.
	 */
	class click implements View.OnClickListener {
		ViewHolder holder;
		Object obj;

		public click(ViewHolder holder, Object obj) {
			this.holder = holder;
			this.obj = obj;

		}

		public void onClick(View view) {
			if (view == holder.rl_downlowad) {
				final Game game = (Game) obj;
				// Download or error label: with no network it toasts; on mobile data it asks
				// first, and cancelling pauses every downloading file in the queue.
				if (holder.rl_downlowad.getText().toString().equals("下载")
						|| holder.rl_downlowad.getText().toString()
								.equals("出错了")) {// 开始下载
					if (!NetworkUtils.isNetworkAvailable(Game_List.this)) {
						ToastUtil.showToast(Game_List.this,
								"当前没网络，请检查网络！");
					} else if (!NetworkUtils.isWifi(Game_List.this)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getParent());
						builder.setMessage("您当前是移动网络，确定下载吗？");
						builder.setTitle("提示");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										startDownLoad(game);
									}
								});

						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										download_file_queue
												.pause_all_downloading_file();
										dialog.dismiss();
									}
								});
						builder.create().show();
					} else {
						startDownLoad(game);						
					}
				} else if (holder.rl_downlowad.getText().toString()
						.equals("下载中")) {// 判断是否继续下载还是暂停
					// The label changes at once, before the pause thread runs; the next status
					// refresh resets it from the queue flag.
					new NewPauseDownloadThread(game).start();
					holder.rl_downlowad.setText("暂停中");
				}

				else if (holder.rl_downlowad.getText().toString().equals("暂停中")) {// 判断是否继续下载还是暂停
					// Resuming follows the same network checks as a new download.
					if (!NetworkUtils.isNetworkAvailable(Game_List.this)) {
						ToastUtil.showToast(Game_List.this,
								"当前没网络，请检查网络！");
					} else if (!NetworkUtils.isWifi(Game_List.this)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getParent());
						builder.setMessage("您当前是移动网络，确定下载吗？");
						builder.setTitle("提示");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										new NewContinueDownloadThread(game)
												.start();
										holder.rl_downlowad.setText("下载中");
									}
								});

						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										download_file_queue
												.pause_all_downloading_file();
										dialog.dismiss();
									}
								});
						builder.create().show();
					} else {
						new NewContinueDownloadThread(game).start();
						holder.rl_downlowad.setText("下载中");
					}

				} else if (holder.rl_downlowad.getText().toString().equals("安装")) {
					// Install is possible only with external storage mounted; the file path is
					// storage/APP_DIR/filename.format, built from the queue entry, and open_file
					// supplies the intent to open it.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File sdCardDir = Environment
								.getExternalStorageDirectory();
						download_file file = download_file_queue.get_file(
								game.getsoft_id(), game.get_file_type());
						if (file != null) {
							File destDir = new File(sdCardDir + "/"
									+ global_app_manage.APP_DIR + "/"
									+ file.get_filename() + "."
									+ file.get_file_format());
							Intent intent = open_file.openFile(destDir
									.toString());
							startActivity(intent);
						} else {
							// No queue entry means the file is gone, so the label goes back to
							// download.
							ToastUtil.showToast(Game_List.this, "文件已经被删除，请重新下载！");
							holder.rl_downlowad.setText("下载");
						}
					} else {
						CustomToast.showToast(Game_List.this, "手机没有/sdcard/分区！", 1000);
					}
				}
			} else if (view == holder.ll_who) {
				// The name area and the icon both open the detail screen with a SoftBase built
				// from the row's Game.
				Intent intent = new Intent(Game_List.this, Detail_info.class);
				SoftBase softbase = SoftBase.get_SoftBase((SoftBase) obj);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Detail_info.DETAIL_KEY, softbase);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (view == holder.soft_touxiang) {
				Intent intent = new Intent(Game_List.this, Detail_info.class);
				SoftBase softbase = SoftBase.get_SoftBase((SoftBase) obj);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Detail_info.DETAIL_KEY, softbase);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
		/**
		 * Sets the label before the queueing thread runs, then logs an analytics event with the
		 * game's name and package.
		 */
		private void startDownLoad(Game game){
			holder.rl_downlowad.setText("下载中");
			new NewDownloadThread(game).start();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("appName", game.getsoft_name());
			map.put("packageName", game.get_package_name());
			MobclickAgent.onEvent(Game_List .this, "download_game", map);

		}
	}
	class NewDownloadThread extends Thread{
		Game game;
		public NewDownloadThread(Game game){
			this.game=game;
		}
        @Override
    	public void run(){
        	String icon_str=game.get_icon();
        	icon_str.replace("png", "apk");
        	try {
        	// Adding to the queue runs on this thread, not the main thread; the new entry uses
        	// format "apk" and the game's type, URL, icon and package.
        	download_file_queue.add_downloading_file(new download_file(game.getsoft_id(), 
        			game.getsoft_name(), "apk", 
        			getApplicationContext(),game.get_file_type(),0L, 
        			game.get_downurl(),
        			game.get_icon(), 
        			game.get_package_name()));
        	} catch (RuntimeException e) {	// the server can't tell the file's size: nothing is queued
        		e.printStackTrace();
        	}
		}
	}
	class NewPauseDownloadThread extends Thread{
		Game game;
		public NewPauseDownloadThread(Game game){
			this.game=game;
		}
        @Override
    	public void run(){
        	// Pause and continue both find the queue entry by id and file type on a background
        	// thread.
        	download_file file=download_file_queue.get_file(game.getsoft_id(), game.get_file_type());
    		download_file_queue.pause_downloading_file(file);
    		
		}
	}
	class NewContinueDownloadThread extends Thread{
		Game game;
		public NewContinueDownloadThread(Game game){
			this.game=game;
		}
        @Override
    	public void run(){
        	download_file file=download_file_queue.get_file(game.getsoft_id(), game.get_file_type());
    		download_file_queue.continue_downloading_file(file);
		}
	}
	/**
	 * Row widgets, stored as the row view's tag so both getView and the status refresh can reach
	 * them.
	 */
	class ViewHolder {
		public TextView soft_name;
		public ImageView soft_touxiang;
		public Button rl_downlowad;
		public TextView soft_daxiao;
		public RatingBar room_ratingbar;
		public LinearLayout ll_who;
		public ProgressBar pb_down;
		public TextView soft_adapter_need;

	}
	/**
	 * Posts MSG_FLASH_STATUS every 300 ms once the adapter exists, and exits after onDestroy sets
	 * destroyed.
	 */
	class RefreshDownloadPB extends Thread{
		@Override
		public void run(){
			super.run();
			while(!destroyed){
				if(game_array == null || listViewAdapter_game==null){
					
				}else{
				Message msg=new Message();
				msg.arg1=MSG_FLASH_STATUS;
				mhandler.sendMessage(msg);
				}
				try {
					sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling loops in RefreshDownloadPB and ViewPageThread; stop_ also ends the
		// rotation loop directly.
		destroyed = true;
		if(page_thread!=null)page_thread.stop_();
	}
	
	/**
	 * Opens the Search screen when tapped.
	 */
	class search_click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Game_List.this, Search.class);
			startActivity(intent);
		}

	}
}
