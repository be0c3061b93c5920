/*
 * Shows a pull-to-refresh grid of downloadable games with a rotating advert pager, and lets each
 * item be downloaded, paused, resumed, installed or viewed in a detail screen. Network work runs
 * on plain threads (load, loadMore and the download threads), which hand results back as Messages
 * to mhandler. mhandler switches on arg1 and makes all view changes on the main thread. onCreate
 * shows a loading layout first, and the first MSG_ON_LOAD swaps in the real layout and builds the
 * adapter. After that, MSG_FLASH_STATUS messages from the RefreshDownloadPB loop repaint each row
 * from the shared download queue. software_array, time and the row views cached on each item are
 * the state these paths share, and the volatile destroyed flag ends both background loops.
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
import com.quabevik.JSON.JSON;
import com.quabevik.JSON.SoftBase;
import com.quabevik.JSON.Software;
import com.quabevik.JSON.global_app_manage;
import com.quabevik.Tool.NLPullRefreshView;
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

public class Software_List extends BaseActivityExit implements 
		PullToRefreshView_3.OnHeaderRefreshListener, PullToRefreshView_3.OnFooterRefreshListener {
	
	/**
	 * Message codes travel in arg1, not what; every handler branch and every sender compares arg1
	 * against these values.
	 */
	static private int			MSG_ON_LOAD 		= 1;
	static private int			MSG_FLASH_STATUS 	= 2;
	static private int 			MSG_PAGER_LOAD 		= 3;
	static private int 			MSG_SWITCH_PAGER 	= 4;
	static private int 			MSG_ON_LOAD_MORE 	= 5;
	static private int 			MSG_ON_LOAD_NO_DATA = 6;
	/**
	 * Static, so the saved scroll offset outlives this activity instance and is shared by all
	 * instances; the touch listener writes it and onResume reads it.
	 */
	static private int 			lastScrollY 		= 0;
	GridView 					gridview_class;
	private LinearLayout 		linearLayout_loadMore;
	private Button 				button_loadMore;
	TextView 					title_textView;
	ScrollView 					scrollView_content;
	/**
	 * Category and page offset passed to JSON.get_software; time starts at 0, grows by 10 for each
	 * loadMore and is reset to 0 by a header refresh.
	 */
	private int 				classify_soft;
	private int 				time;
	ViewPager 					viewPager_ad;
	ProgressBar 				progressBar_viewPager;
	ArrayList<AdvertBase> 		advertBase_array;
	private ViewPageThread 		page_thread;
	/**
	 * Master list of all loaded items, appended only on the main thread through mhandler; the
	 * adapter holds its own copy, so updateArray must be called after each change.
	 */
	private ArrayList<Software> software_array 		= new ArrayList<Software>();
	private ListViewAdapter 	listViewAdapter_software;
	private String 				Title 				= null;
	private PullToRefreshView_3 mPullToRefreshView3;
	/**
	 * Set in onDestroy and read by the ViewPageThread and RefreshDownloadPB loops on their own
	 * threads, which is why it is volatile.
	 */
	private volatile boolean	destroyed			= false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A placeholder layout is shown until the first MSG_ON_LOAD replaces it with
		// what_soft_list; until then the list and pager fields below are null.
		setContentView(R.layout.load);
		Title 			= "体验游戏";
		title_textView 	= (TextView)findViewById(R.id.title);
		title_textView.setText(Title);
		classify_soft 	= 10;
		time 			= 0;
		// The status loop may start before this load completes; it only posts once
		// listViewAdapter_software is set, so its early ticks do nothing.
		new load(mhandler).start();
		// Started once per activity; it stops itself through destroyed.
		RefreshDownloadPB refreshpb = new RefreshDownloadPB();
		refreshpb.start();
	}
	
	/**
	 * Created during construction on the main thread, so it processes messages there and every
	 * view change in this file goes through it.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs again on every header refresh, so the layout, listeners and adapter are rebuilt
			// each time.
			if(msg.arg1 == MSG_ON_LOAD){
				software_array.addAll((ArrayList<Software>) msg.obj);
				setContentView(R.layout.what_soft_list);
				mPullToRefreshView3 	= (PullToRefreshView_3) findViewById(R.id.main_pull_refresh_view);
				mPullToRefreshView3.setOnHeaderRefreshListener(Software_List.this);
		        mPullToRefreshView3.setOnFooterRefreshListener(Software_List.this);
				scrollView_content 		= (ScrollView) findViewById(R.id.scrollView_content);
				gridview_class 			= (GridView) 		findViewById( R.id.list_what_soft );
				viewPager_ad 			= (ViewPager) 		findViewById(R.id.viewPager_ad);
				progressBar_viewPager 	= (ProgressBar) 	findViewById(R.id.progressBar_viewPager);
				button_loadMore 		= (Button) 			findViewById( R.id.button_loadMore );
				linearLayout_loadMore 	= (LinearLayout) 	findViewById( R.id.linearLayout_loadMore);	
				button_loadMore.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						linearLayout_loadMore.setVisibility(View.VISIBLE);
						button_loadMore.setVisibility(View.GONE);
						new loadMore(mhandler).start();
					}
				});
				// Records the scroll position half a second after each move event, giving the
				// scroll time to settle; returning false lets the ScrollView still handle the
				// touch.
				scrollView_content.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_MOVE){
							mhandler.postDelayed(new Runnable() {
					    	    public void run() {
					    	    	lastScrollY = scrollView_content.getScrollY();
					    	    }
							}, 500);
						}
					    return false;
					}
				});
				// The advert spinner stays up until MSG_PAGER_LOAD arrives from the same load
				// thread.
				progressBar_viewPager.setVisibility(View.VISIBLE);
				listViewAdapter_software = new ListViewAdapter(getApplicationContext());
				listViewAdapter_software.updateArray(software_array);
				gridview_class.setAdapter( listViewAdapter_software );
				// An empty first page is treated as a load failure and reported to the user.
				if( software_array != null && software_array.size()==0 ){
					CustomToast.showToast(Software_List.this, "加载软件资源失败，请检测网络..", 1000);
				}
			}else if(msg.arg1 == MSG_FLASH_STATUS){
				// Repaints every cached row in place rather than through notifyDataSetChanged;
				// items whose row was never drawn have no download_view and are skipped.
				ViewHolder holder = null;
				for(int i=0;i<software_array.size();i++){
					final Software software = software_array.get(i);
					View view = software.download_view;
					if(view == null) continue;
					try{
						holder = (ViewHolder)view.getTag();
					}catch(Exception e){
						e.printStackTrace();
					}
					// The download queue decides the state: a queued file means a download exists,
					// and no file means the item is either installed or not yet fetched.
					download_file file = download_file_queue.get_file( software.getsoft_id(),software.get_file_type());
					String allow = software.getallow();
					// An allow value of "0" overrides every other state and locks the button.
					if( allow.equals("0") ){
						
						holder.rl_downlowad.setEnabled( false );
						holder.rl_downlowad.setAlpha(0.5f);
						holder.rl_downlowad.setText("即将上线");
						
					}else if( file != null ){
						
						int file_size = software.get_size();
						long downloaded_size = file.get_downloaded_size();
						// Progress uses a 0 to 1000 scale, matching the 1000 written for a
						// finished file; for example 2,500,000 downloaded of a 10,000,000 size
						// gives 0.25 × 1000 = 250.
						double pb = ((double)downloaded_size/(double)file_size) * 1000.0;
						holder.pb_down.setProgress( (int) pb );
						
						// Flag values map to the labels below: 2 finished, 3 error, 1 paused, -1
						// waiting, 0 downloading; the label text is also what the click handler
						// reads to choose the next action.
						switch(file.get_flag()){
						case 2:
							// A finished file whose package is already installed shows as
							// installed; otherwise the button offers installation with a full bar.
							if( Package_Local_Manage.isInstalled( Software_List.this, software.get_package_name() ) ){
								
								holder.pb_down.setProgress(0);
								holder.rl_downlowad.setEnabled( false );
								holder.rl_downlowad.setAlpha(0.5f);
								holder.rl_downlowad.setText("已安装");
								
							}else{
								
								holder.pb_down.setProgress( 1000 );
								holder.rl_downlowad.setText("安装");
								
							}
							break;
						case 3:
							holder.rl_downlowad.setText("出错了");
							break;
						case 1:
							holder.rl_downlowad.setText("暂停中");
							break;
						case -1:
							holder.rl_downlowad.setText("等待中");
							break;
						case 0:
							holder.rl_downlowad.setText("下载中");
							break;
						}
					}else{
						// With no queued file, the installed check alone decides between a locked
						// installed button and an enabled download button.
						if( Package_Local_Manage.isInstalled( Software_List.this, software.get_package_name() ) ){
							
							holder.pb_down.setProgress(0);
							holder.rl_downlowad.setEnabled( false );
							holder.rl_downlowad.setAlpha(0.5f);
							holder.rl_downlowad.setText("已安装");
							
						}else{
							
							holder.pb_down.setProgress(0);
							holder.rl_downlowad.setEnabled( true );
							holder.rl_downlowad.setAlpha(1f);
							holder.rl_downlowad.setText( "下载" );
							
						}
					}
				}
			}else if( msg.arg1 == MSG_PAGER_LOAD){
				// A new pager thread is started each time adverts load; the load thread stops the
				// previous one before fetching adverts.
				progressBar_viewPager.setVisibility(View.GONE);
				viewPager_ad.setVisibility(View.VISIBLE);
				viewPager_ad.setAdapter(new MyPagerAdapter());
				page_thread = new ViewPageThread(mhandler);
				page_thread.start();
			}else if( msg.arg1 == MSG_SWITCH_PAGER ){
				// arg2 carries the page index chosen by ViewPageThread.
				viewPager_ad.setCurrentItem( msg.arg2 );
			}else if( msg.arg1 == MSG_ON_LOAD_MORE ){
				// Appends the next page, re-copies the list into the adapter and restores the
				// load-more button that the click hid.
				software_array.addAll((ArrayList<Software>) msg.obj);
				listViewAdapter_software.updateArray(software_array);
				listViewAdapter_software.notifyDataSetChanged();
				linearLayout_loadMore.setVisibility(View.GONE);
				button_loadMore.setVisibility(View.VISIBLE);
			}else if( msg.arg1 == MSG_ON_LOAD_NO_DATA ){
				// A false result from get_software ends paging: the button is disabled and dimmed,
				// and the advert rotation stops.
				linearLayout_loadMore.setVisibility(View.GONE);
				button_loadMore.setText(R.string.load_NO_DATA);
				button_loadMore.setEnabled(false);
				button_loadMore.setVisibility(View.VISIBLE);
				button_loadMore.setAlpha(0.1f);
				if( page_thread != null ) page_thread.stop_();
				CustomToast.showToast(Software_List.this, "资源会持续更新,请静候", 1000);
			}
		}
	};

	
	protected void onResume()  {
		super.onResume();
		// Only offsets under 400 pixels are restored; deeper positions are left where the layout
		// puts them.
		if (  scrollView_content != null && lastScrollY < 400 ){
			scrollView_content.smoothScrollTo(0, lastScrollY);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting this lets both background loops exit at their next check.
		destroyed = true;
		if( page_thread != null ) page_thread.stop_();
	}
	
	// Cycles the advert pager every three seconds until stopped
	class ViewPageThread extends Thread{
		
		Handler 	handler;
		/**
		 * Cleared by stop_ to end the loop at its next check, which can take up to one
		 * three-second sleep.
		 */
		boolean flag = true;
		
		public ViewPageThread( Handler handler ){
			this.handler = handler;
		}
		
		@Override
		public void run() {
			// The index counts up each tick and is reset to 0 once it exceeds
			// advertBase_array.size().
			int i = 0;
			while(flag && !destroyed){
				if ( i > advertBase_array.size()) i=0;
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
		public void stop_(){
			flag = false;
		}
	}
	
	// Periodically asks the handler to refresh the download status of every item
	class RefreshDownloadPB extends Thread{
		@Override
		public void run() {
			super.run();
			// Posts a status refresh every 300 ms for as long as the activity lives, but only once
			// the adapter has been created.
			while(!destroyed){
				if( software_array != null && listViewAdapter_software != null ){
					Message msg = new Message();
					msg.arg1 = MSG_FLASH_STATUS;
					mhandler.sendMessage(msg);	
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Pages the ImageViews held by the AdvertBase objects that LoadPictures returns, and uses
	 * those same views as the page objects, so isViewFromObject is an identity check.
	 */
	class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return advertBase_array.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (View)arg1;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView(advertBase_array.get(position).imageView);
		}
		
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(advertBase_array.get(position).imageView);
            return advertBase_array.get(position).imageView;        
        }
	}
	
	/**
	 * Fetches the first page and the adverts off the main thread and reports each through the
	 * handler: first MSG_ON_LOAD with the item list, then MSG_PAGER_LOAD once advertBase_array is
	 * filled.
	 */
	class load extends Thread{
		Handler 	handler;
		public load( Handler handler){
			this.handler = handler;
		}
		
		public void run() {
			ArrayList<Software> software = new ArrayList<Software>();
			// Fills the passed list in place; an empty result reaches the handler as an empty
			// list, which the MSG_ON_LOAD branch reports as a failure.
			JSON.get_software(classify_soft,time,software);
			Message msg = new Message();
			msg.arg1 = MSG_ON_LOAD;
			msg.obj = software;
			handler.sendMessage(msg);
			// Stops any pager thread from an earlier load before advertBase_array is replaced.
			if( page_thread != null ) 	page_thread.stop_();
			LoadPictures loadPictures 	= new LoadPictures(getApplicationContext(),global_app_manage.SOFTWARE_DIR);
			advertBase_array 			= loadPictures.get_advertBases();
			for( int i = 0;i < advertBase_array.size(); i++ ){
				AdvertBase advertBase 	= advertBase_array.get(i);
				// Each advert image gets its own listener bound to that advert.
				advertBase.imageView.setOnClickListener(new AdvertClick(advertBase));
			}
			Message msg1 = new Message();
			msg1.arg1 = MSG_PAGER_LOAD;
			handler.sendMessage(msg1);
		}
	}
	
	class AdvertClick implements View.OnClickListener{

		AdvertBase advertBase;
		
		public AdvertClick( AdvertBase advertBase){
			this.advertBase = advertBase;
		}
		
		public void onClick(View v) {
		}

	}
	
	
	/**
	 * Looks up full details for an advert's app over the network and opens the detail screen only
	 * if that lookup returns true.
	 */
	class AdvertApp extends Thread{
		
		Handler 		handler;
		AdvertBase 		advertBase;
		
		public AdvertApp(Handler handler, AdvertBase advertBase){
			this.handler = handler;
			this.advertBase = advertBase;
		}
		
		public void run(){
			if( JSON.get_softBase(advertBase.soft_dir, advertBase.softID,advertBase)){
				Intent intent = new Intent(Software_List.this,Sofo_info.class );
				SoftBase softbase = SoftBase.get_SoftBase(advertBase);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Sofo_info.DETAIL_KEY, softbase);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	
	
	/**
	 * Builds one row view per Software and caches it on the item as download_view, ignoring
	 * convertView recycling, so the status loop in mhandler can find and repaint each item's row
	 * directly.
	 */
	public class ListViewAdapter extends BaseAdapter{
		private LayoutInflater 				mInflater;
		private AsyncLoadImage				asyncLoadImage;
		private ArrayList<Software> 		adapter_array = new ArrayList<Software>();
		
		public ListViewAdapter(Context context){
			mInflater 				= LayoutInflater.from(context);
			asyncLoadImage 			= new AsyncLoadImage();
		}
		
		public void updateArray( ArrayList<Software> arrayList ){
			// ArrayList.clone gives a shallow copy, so later changes to software_array stay
			// invisible here until this is called again.
			adapter_array = (ArrayList<Software>) arrayList.clone();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final Software software = adapter_array.get(position);
			
			// The inflated row is stored on the item, so each item inflates once and later calls
			// reuse the same view.
			if( software.download_view == null ){
				convertView = mInflater.inflate(R.layout.list_view_child, null);
				holder = new ViewHolder();
				holder.soft_touxiang 		= (ImageView) convertView.findViewById(R.id.soft_image);
				holder.soft_name 			= (TextView) convertView.findViewById(R.id.soft_name);
				holder.soft_daxiao 			= (TextView) convertView.findViewById(R.id.soft_daxiao);
				holder.soft_adapter_need 	= (TextView) convertView.findViewById(R.id.soft_adapter_need);
				holder.rl_downlowad 		= (Button) convertView.findViewById(R.id.img_download);
				holder.pb_down 				= (ProgressBar) convertView.findViewById(R.id.pb_downloading);
				holder.room_ratingbar 		= (RatingBar) convertView.findViewById(R.id.room_ratingbar);
				holder.ll_who 				= (LinearLayout) convertView.findViewById(R.id.Ll_who);
				convertView.setTag(holder);
				software.download_view = convertView;
			}
			convertView = software.download_view;
			try{
				holder = (ViewHolder)convertView.getTag();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Applies the same status rules as the MSG_FLASH_STATUS branch whenever the row is
			// drawn.
			download_file file = download_file_queue.get_file( software.getsoft_id(),software.get_file_type());
			String allow = software.getallow();
			if( allow.equals("0") ){
				holder.rl_downlowad.setEnabled( false );
				holder.rl_downlowad.setAlpha(0.5f);
				holder.rl_downlowad.setText("即将上线");
			}else if( file != null ){
				switch(file.get_flag()){
				case 2:
					
					if( Package_Local_Manage.isInstalled( Software_List.this, software.get_package_name() ) ){
						holder.pb_down.setProgress(0);
						holder.rl_downlowad.setEnabled( false );
						holder.rl_downlowad.setAlpha(0.5f);
						holder.rl_downlowad.setText("已安装");
					}else{
						holder.pb_down.setProgress( 1000 );
						holder.rl_downlowad.setText("安装");
					}
					
					break;
				case 3:
					holder.rl_downlowad.setText("出错了");
					break;
				case 1:
					holder.rl_downlowad.setText("暂停中");
					break;
				case -1:
					holder.rl_downlowad.setText("等待中");
					break;
				case 0:
					holder.rl_downlowad.setText("下载中");
					break;
				}
			}else{
				if( Package_Local_Manage.isInstalled( Software_List.this, software.get_package_name() ) ){
					if( holder!= null ){
					holder.pb_down.setProgress(0);
					holder.rl_downlowad.setEnabled( false );
					holder.rl_downlowad.setAlpha(0.5f);
					holder.rl_downlowad.setText("已安装");
					}
				}else{
					if( holder!= null ){
					holder.pb_down.setProgress(0);
					holder.rl_downlowad.setEnabled( true );
					holder.rl_downlowad.setAlpha(1f);
					holder.rl_downlowad.setText( "下载" );
					}
				}
			}
			final ImageView imageView = holder.soft_touxiang;
			String star  ;
			// An empty star value falls back to a 3.5 rating; any other value must parse as a
			// float.
			if(! software.getstar().equals("") ){
				star = software.getstar();
				float star_temp = Float.parseFloat(star);
				holder.room_ratingbar.setRating(star_temp);
			}else{
				holder.room_ratingbar.setRating(3.5f);
			}
			holder.soft_name.setText( software.getsoft_name());
			int file_size = software.get_size();
			// Sizes above 1024 are shown in whole megabytes by integer division; for example
			// 5,767,168 / 1024 / 1024 = 5, shown as 5M.
			if( file_size > 1024 ){
				holder.soft_daxiao.setText( file_size / 1024 / 1024 + "M");
			}else{
				holder.soft_daxiao.setText( file_size  + "KB");
			}
			if( software.get_adapter_need() == 1 ){
				holder.soft_adapter_need.setText("需要手柄");
			}else{
				holder.soft_adapter_need.setText("不需要手柄");
			}
			// One listener serves the name area, the icon and the button; click.onClick tells them
			// apart by comparing the tapped view with the holder's views.
			click 	Click = new click(holder,software);
			holder.ll_who.setOnClickListener(Click);
			holder.soft_touxiang.setOnClickListener(Click);
			holder.rl_downlowad.setOnClickListener(Click);
			
			// Icons are loaded once per item and cached on it; the URL tag on the ImageView lets
			// the callback check that the view still belongs to this URL before setting the image.
			Drawable drawable = software.drawable;
			if( drawable == null ){
				String url  	= software.get_icon();
				imageView.setTag(url);
				drawable 		= asyncLoadImage.loadDrawable(url,new AsyncLoadImage.ImageCallback() {
					public void imageLoad(Drawable image, String imageUrl) {
						if( imageUrl.equals(imageView.getTag())){
							imageView.setImageDrawable(image);
							software.drawable = image; 
						}
					}
				});
			}
			// When loadDrawable returns an image directly, it is shown at once instead of waiting
			// for the callback.
			if (drawable != null) {
				imageView.setImageDrawable(drawable);
			}
			return convertView;
		}
	}
	
	
	
	/**
	 * Handles taps on a row; the button's current label acts as the state, so each branch matches
	 * a label written by the status refresh or by an earlier tap.
	 */
	class click implements View.OnClickListener{
		
		ViewHolder holder ;
		Object 		obj;
		
		public click( ViewHolder holder, Object obj){
			this.holder = holder;
			this.obj	= obj;
		}

		@Override
		public void onClick(View view) {
			if(view == holder.rl_downlowad){
				final Software software = (Software) obj;
				// Download and error both start a fresh download; on mobile data the user must
				// confirm first, and cancelling pauses every active download in the queue.
				if( holder.rl_downlowad.getText().toString().equals("下载")||holder.rl_downlowad.getText().toString().equals("出错了")){
					if( ! NetworkUtils.isNetworkAvailable(Software_List.this)){
						ToastUtil.showToast(Software_List.this, "当前没网络，请检查网络！");
					}else if( !NetworkUtils.isWifi(Software_List.this) ){
						// The dialog is built on the parent activity rather than on this one.
						AlertDialog.Builder builder = new AlertDialog.Builder(Software_List.this.getParent());
						builder.setMessage("您当前是移动网络，确定下载吗？");
						builder.setTitle("提示");
						builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								startDownLoad(software);
							}
						});
						builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								download_file_queue.pause_all_downloading_file();
								dialog.dismiss();
							}
						});
						builder.create().show();
					}else{
						startDownLoad(software);
					}
				}else if( holder.rl_downlowad.getText().toString().equals("下载中")){
					// The label is switched at once, while the pause runs on its own thread; the
					// status loop later repaints the row from the queue's flag.
					new NewPauseDownloadThread( software ).start();
					holder.rl_downlowad.setText("暂停中");
				}else if( holder.rl_downlowad.getText().toString().equals("暂停中")){
					if( !NetworkUtils.isNetworkAvailable(Software_List.this)){
						ToastUtil.showToast(Software_List.this, "当前没网络，请检查网络！");
					}else if( !NetworkUtils.isWifi(Software_List.this) ){
						AlertDialog.Builder builder = new AlertDialog.Builder(Software_List.this.getParent());
						builder.setMessage("您当前是移动网络，确定下载吗？");
						builder.setTitle("提示");
						builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								new NewContinueDownloadThread(software).start();
								holder.rl_downlowad.setText("下载中");
							}
						});
						builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								download_file_queue.pause_all_downloading_file();
								dialog.dismiss();
							}
						});
						builder.create().show();
					}else{
						new NewContinueDownloadThread( software ).start();
						holder.rl_downlowad.setText("下载中");
					}
				}else if( holder.rl_downlowad.getText().toString().equals("安装")){
					// Installing needs mounted external storage, because the file path is built
					// under its root directory.
					if (Environment.getExternalStorageState().equals(  
		                    android.os.Environment.MEDIA_MOUNTED)) {                     
		                File sdCardDir = Environment.getExternalStorageDirectory();  
		                download_file file = download_file_queue.get_file(software.getsoft_id(),software.get_file_type());
		                if (file == null) {
		                	ToastUtil.showToast(Software_List.this, "文件已经被删除，请重新下载！");
		                	holder.rl_downlowad.setText("下载");
		                	return;
		                }
		                // The path is external storage root / APP_DIR / filename.format, taken
		                // from the queue's record of this download.
		                File 		destDir = new File(sdCardDir+"/"+global_app_manage.APP_DIR+"/"+file.get_filename()+"."+file.get_file_format());
		                Intent 		intent = open_file.openFile(destDir.toString());  
		                startActivity(intent);  
		            }else{  
		            	CustomToast.showToast(Software_List.this, "手机没有/sdcard/分区！", 1000);
		            }  
				}else if( holder.rl_downlowad.getText().toString().equals("打开")){
				}		
			}else if(view == holder.ll_who){
				Intent intent = new Intent(Software_List.this,Sofo_info.class );
				// The cast to SoftBase needs the row's Software to be a SoftBase; the detail
				// screen receives it as a Serializable extra under DETAIL_KEY.
				SoftBase softbase = SoftBase.get_SoftBase( (SoftBase)obj );
				Bundle bundle = new Bundle();
				bundle.putSerializable(Sofo_info.DETAIL_KEY, softbase);
				intent.putExtras(bundle);
				startActivity(intent);
			}else if(view == holder.soft_touxiang){
				Intent intent = new Intent(Software_List.this,Sofo_info.class );
				SoftBase softbase = SoftBase.get_SoftBase( (SoftBase)obj );
				Bundle bundle = new Bundle();
				bundle.putSerializable(Sofo_info.DETAIL_KEY, softbase);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		/**
		 * Sets the label before the thread starts, so a second tap sees the downloading state,
		 * then records an analytics event with the app's name and package.
		 */
		private void startDownLoad(final Software software) {
			holder.rl_downlowad.setText("下载中");
			new NewDownloadThread(software).start();
			CustomToast.showToast(Software_List.this, "开始下载,管理->下载任务列表中查看进度！", 1000);
			HashMap<String, String> map=new HashMap<String, String>();  
			map.put("appName", software.getsoft_name());  
			map.put("packageName", software.get_package_name()); 
			MobclickAgent.onEvent(Software_List.this, "download_software",map);
		}
	}
	
	/**
	 * Builds the download record with an apk format and queues it on its own thread, away from the
	 * main thread.
	 */
	class NewDownloadThread extends Thread{
		
		Software software;
		
		public NewDownloadThread(Software software){
			this.software = software;
		}
		
		@Override
		public void run() {
			software.get_downurl();
			try {
			download_file file = new download_file( software.getsoft_id(), software.getsoft_name(),"apk",getApplicationContext(),software.get_file_type(),0,software.get_downurl(),software.get_icon(),software.get_package_name());
			download_file_queue.add_downloading_file(file);
			} catch (RuntimeException e) {	// the server can't tell the file's size: nothing is queued
				e.printStackTrace();
			}
		}
	}
	
	class NewPauseDownloadThread extends Thread{
		
		Software software;
		
		public NewPauseDownloadThread( Software software){
			this.software = software;
		}
		
		@Override
		public void run() {
			// Looks the file up again by id and type instead of keeping a reference, so it acts on
			// whatever the queue currently holds.
			download_file file = download_file_queue.get_file( software.getsoft_id(),software.get_file_type() );
			download_file_queue.pause_downloading_file(file);
		}
	}
	
	class NewContinueDownloadThread extends Thread{
		
		Software software;
		
		public NewContinueDownloadThread( Software software){
			this.software = software;
		}
		
		@Override
		public void run() {
			download_file file = download_file_queue.get_file( software.getsoft_id(),software.get_file_type());
			download_file_queue.continue_downloading_file(file);
		}
	}
	


	
	/**
	 * Per-row view references, stored as the row's tag so both getView and the status refresh can
	 * reach them.
	 */
	class ViewHolder{
		public ImageView 			soft_touxiang;
		public TextView 			soft_name;
		public TextView 			soft_adapter_need;
		public TextView 			soft_daxiao;
		public RatingBar 			room_ratingbar;
		public Button 				rl_downlowad;
		public ProgressBar 			pb_down;
		public LinearLayout 		ll_who ;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView_3 view) {
		// After a one-second delay, starts the next page; the footer is marked complete at once
		// rather than when loading ends, and the results arrive later through MSG_ON_LOAD_MORE.
		mPullToRefreshView3.postDelayed(new Runnable() {
            @Override
            public void run() {
                new loadMore(mhandler).start();
                mPullToRefreshView3.onFooterRefreshComplete();
            }
        }, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView_3 view) {
		// Resets paging and clears the list on the main thread before reloading; the new first
		// page then rebuilds the layout through MSG_ON_LOAD.
		mPullToRefreshView3.postDelayed(new Runnable() {
            @Override
            public void run() {
                time = 0;
                software_array.clear();
                new load(mhandler).start();
                mPullToRefreshView3.onHeaderRefreshComplete();
            }
        }, 1000);	
	}

	/**
	 * Clears the list and the scroll view's children, then reloads from the current time offset.
	 */
	public void onRefresh(NLPullRefreshView view) {
		software_array.clear();
		scrollView_content.removeAllViewsInLayout();
		new load(mhandler).start();
	}
	
	class loadMore extends Thread{
		Handler handler;
		public loadMore( Handler handler ){
			this.handler = handler;
			// The offset is advanced in the constructor on the calling thread, so it is already
			// bumped when run reads it; for example the first load-more asks for offset 10 and the
			// second for 20.
			time+=10;
		}
		public void run() {
			ArrayList<Software> software = new ArrayList<Software>();
			// A true result appends the page; false is taken as the end of the list.
			if( JSON.get_software(classify_soft,time,software) ){
				Message msg = new Message ();
				msg.arg1 = MSG_ON_LOAD_MORE;
				msg.obj = software;
				handler.sendMessage(msg);
			}else{
				Message msg = new Message ();
				msg.arg1 = MSG_ON_LOAD_NO_DATA;
				handler.sendMessage(msg);
			}
		}
	}
	
}
