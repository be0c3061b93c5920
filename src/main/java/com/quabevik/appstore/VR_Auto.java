/*
 * Shows a grid of the user-installed apps that also appear in a local app map, and closes itself
 * after 8 seconds without user input. Worker threads build the list off the UI thread and pass it
 * to load_handler, which swaps it into item_array and attaches the adapter. onResume rebuilds the
 * list only after the grid exists and the static flash_adapter flag has been set elsewhere. A tap
 * launches an app after pushing its settings to BLEActivity's static setters, possibly requiring a
 * connected device first. A long press opens the app's configuration screen or refuses it.
 */
package com.quabevik.appstore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.JSON.SystemVersion;
import com.quabevik.JSON.global_app_manage;
import com.quabevik.sql.Sql_Lite.AppItem;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VR_Auto extends BaseActivityExit{
	GridView listVR = null;  
	/**
	 * Static and keyed by package name; each load thread replaces it, and get_app_count reads it
	 * without an instance.
	 */
	private static HashMap<String, Object> hashMap_VR = null;
	private SystemVersion systemVersion = null;
	private File destDir = null;
	private ProgressDialog pgdialog;
	private ConnectivityManager manager;
	PackageManager pm;
	private boolean fromOnCreate = true;
	
	private ArrayList<AppItem> item_array;
	
	ListViewAdapter listVRAdapter = null;
	
	/**
	 * Public static request to reload on the next resume; cleared once case 3 of load_handler has
	 * reattached the adapter.
	 */
	public static boolean flash_adapter = false;

	/**
	 * Runs on the main thread after the delay and only forwards a message to mHandler.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(1); // 用于通知UI线程执行操作
		}
	};
	/**
	 * Finishes the activity on any message; msg.what is not checked.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			VR_Auto.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.load);
        TextView title = (TextView)findViewById(R.id.title);
    	title.setText("极维舱");
    	// Fires 8000 ms after creation, or after the user's last touch or key on this screen
    	// (onUserInteraction starts the wait again).
    	mHandler.postDelayed(mRunnable, 8000);// 8000表示延时8秒执行mRunnable
        pm = this.getPackageManager();
		// The list load runs off the UI thread; the grid layout appears only when its message
		// arrives.
		new loadOnCreate(load_handler).start();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// listVR is null until the first build, so a resume before that does not start a second
		// load.
		if (listVR != null && flash_adapter) {
			new loadOnResume(load_handler).start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Removing before reposting restarts the countdown; otherwise the earlier post would still
		// finish the screen on time.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 8000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending auto-finish so it does not fire after the activity is destroyed.
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	private int lastScrollY = 0;
	/**
	 * Returns 0 before any load thread has filled the map.
	 */
	public static int get_app_count(){
		if(hashMap_VR != null){
			return hashMap_VR.size();
		}else {
			return 0;
		}
	}
	/**
	 * arg1 1 builds the grid, 2 follows the version fetch, and 3 reattaches the adapter to the
	 * rebuilt list. Cases 1 and 3 put the load thread's new list (obj) in place of item_array
	 * here, on the UI thread. Case 3 relies on listVR and listVRAdapter being set by case 1.
	 */
	private Handler load_handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.arg1 == 1){
				item_array = (ArrayList<AppItem>) msg.obj;
				setContentView(R.layout.vr_lun_main);
				Button close = (Button) findViewById(R.id.add_VR);
				close.setOnClickListener(new Close_Click());
				
				Button store = (Button) findViewById(R.id.add_VR_2);
				store.setOnClickListener(new Store_Click());
				listVR = (GridView) findViewById(R.id.list_VR);  
				
				// The adapter reads item_array directly, so replacing that field and setting the
				// adapter again shows the new list.
				listVRAdapter = new ListViewAdapter(VR_Auto.this.getApplicationContext());
				
				listVR.setAdapter(listVRAdapter);
			}else if(msg.arg1 == 2){
				if(systemVersion != null){
					try
		             {
		             int versionCode = pm.getPackageInfo(VR_Auto.this.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
		             Float.parseFloat((pm.getPackageInfo(VR_Auto.this.getPackageName(), PackageManager.GET_ACTIVITIES).versionName));
		             }catch( Exception ex )
		             {
		            	 ex.printStackTrace();	
		             }
				}
			}else if(msg.arg1 == 3){
				item_array = (ArrayList<AppItem>) msg.obj;
				// Setting the same adapter again makes the grid query getCount and getView against
				// the new item_array.
				listVR.setAdapter(listVRAdapter);
				flash_adapter = false;
			}
		}
	};
	
	class loadOnCreate extends Thread {
		 Handler handler;
		public loadOnCreate(Handler handler) {
			this.handler = handler;
		}
		/**
		 * Runs off the UI thread. The list is filled before arg1 1 hands it over, so the adapter
		 * never sees it null.
		 */
		public void run() {
			hashMap_VR = global_app_manage.get_local_apps_hashMap(VR_Auto.this);
			// Flags 0 give basic package info, which is enough for applicationInfo.flags and
			// packageName.
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			ArrayList<AppItem> items = new ArrayList<AppItem>();
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				// System apps and this app itself are left out.
				if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM ) || packageInfo.packageName.equals(getPackageName())){
					continue;
				}
				// Installed apps without an entry in the map are left out. The order follows
				// getInstalledPackages, not the map.
				AppItem item = (AppItem) hashMap_VR.get(packageInfo.packageName);
				if(item != null){
					items.add(item);
				}
			}
			Message msg = new Message();
			msg.arg1 = 1;
			msg.obj = items;
			handler.sendMessage(msg);
			
			// Fetched after the list message is sent, so showing the grid does not wait for the
			// version call.
			systemVersion = global_app_manage.get_version();
			Message msg2 = new Message();
			msg2.arg1 = 2;
			handler.sendMessage(msg2);
		}
	};
	
	class loadOnResume extends Thread {
		Handler handler;

		public loadOnResume(Handler handler) {
			this.handler = handler;
		}

		public void run() {
			// Applies the same filter as loadOnCreate but sends only arg1 3 and does not fetch the
			// version.
			hashMap_VR = global_app_manage.get_local_apps_hashMap(VR_Auto.this);
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			ArrayList<AppItem> items = new ArrayList<AppItem>();
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM ) || packageInfo.packageName.equals(getPackageName())){
					continue;
				}
				AppItem item = (AppItem) hashMap_VR.get(packageInfo.packageName);
				if(item != null){
					items.add(item);
				}
					
			}
			Message msg = new Message();
			msg.arg1 = 3;
			msg.obj = items;
			handler.sendMessage(msg);
		}
	};
	
	public class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads whatever list item_array currently holds, set on the UI thread by
			// load_handler.
			return item_array.size();
		}

		@Override
		public Object getItem(int arg0) {
			// No item object or stable id is supplied; items are reached only by position through
			// item_array.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and builds a holder only for new rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_view_item_01, null);
				ViewHolder holder = new ViewHolder();
				holder.soft_touxiang = (ImageView) convertView.findViewById(R.id.soft_image);
				holder.soft_name = (TextView) convertView.findViewById(R.id.soft_name);
				holder.vr_sign  = (ImageView) convertView.findViewById(R.id.vr_sign);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			AppItem item = item_array.get(position);
			holder.soft_name.setText(item.getAppName());
			// Only config_support 1 shows the VR badge; any other value hides it, which also
			// clears a badge left on a recycled row.
			if(item.config_support == 1){
				holder.vr_sign.setVisibility(View.VISIBLE);
			}else {
				holder.vr_sign.setVisibility(View.GONE);
			}
			
			Drawable icon = null;
			try {
				// If the package has gone since the list was built, the exception leaves icon null
				// and the default image is used.
				icon = pm.getApplicationIcon(item.getPackageName());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if( icon == null )  {
				holder.soft_touxiang.setImageResource(R.drawable.ic_launcher_default);
			}else {
				// The icon is turned into a bitmap, scaled to 240x240, given rounded corners of
				// radius 20, and set as the background rather than the image.
				icon = new BitmapDrawable(ImageUtil.getRoundedCornerBitmap(ImageUtil.zoomBitmap(ImageUtil.drawableToBitmap(icon), 240, 240), 20));
				holder.soft_touxiang.setBackgroundDrawable(icon);
			}
			// New listeners on every bind keep a recycled view tied to the item now at this
			// position.
			Configuration_Click config_click = new Configuration_Click(item);
			App_Start_Click start_click = new App_Start_Click(item);
			holder.soft_touxiang.setOnLongClickListener(config_click);
			holder.soft_touxiang.setOnClickListener(start_click);
			return convertView;
		}

		class Configuration_Click implements android.view.View.OnLongClickListener {
			Object obj;

			public Configuration_Click(Object obj) {
				this.obj = obj;
			}

			public boolean onLongClick(View v) {
				AppItem item = (AppItem) obj;
				// config_support 1 opens Configuration_detail with the item serialized under
				// ITEM_KEY; otherwise only a failure event and a toast follow. Returning true
				// consumes the long press.
				if(item.config_support == 1) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("appName", item.getAppName());
					map.put("packageName", item.getPackageName());
					MobclickAgent.onEvent(VR_Auto.this, "longClick_VR_app_success", map);
					
					Intent intent = new Intent(VR_Auto.this, Configuration_detail.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(Configuration_detail.ITEM_KEY, item);
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("appName", item.getAppName());
					map.put("packageName", item.getPackageName());
					MobclickAgent.onEvent(VR_Auto.this, "longClick_VR_app_fail", map);
					
					CustomToast.showToast(VR_Auto.this.getApplicationContext(), "不支持VR配置",2000);
				}
				return true;
			}
		}

		class App_Start_Click implements View.OnClickListener {
			AppItem item;

			public App_Start_Click(AppItem item) {
				this.item = item;
			}

			@Override
			public void onClick(View arg0) {
				// The dialog appears only when the app needs the adapter, it is not connected, and
				// the app's switch is on. Otherwise a switched-on app must still pass
				// ensureDeviceSupported before it launches.
				if(item.adapter_need==1 && !BLEActivity.adapter_status_connect && item.getSwtich() == 1){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("appName", item.getAppName());
					map.put("packageName", item.getPackageName());
					MobclickAgent.onEvent(VR_Auto.this, "click_VR_app_fail", map);
					
					new AlertDialog.Builder(VR_Auto.this)
					.setTitle(item.getAppName()+" VR模式")
					.setMessage("VR模式需要连接Vireo Touch,长按应用可以关闭VR模式")
					.setPositiveButton("连接", new Connect_Adapter())
					.setNegativeButton("取消",null)
					.show();
				}else {
					boolean mayStart = false;
					if(item.getSwtich() == 1){
						 mayStart = BLEActivity.ensureDeviceSupported(VR_Auto.this);
					}else{
						mayStart = true;
					}
					if(mayStart){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("appName", item.getAppName());
						map.put("packageName", item.getPackageName());
						MobclickAgent.onEvent(VR_Auto.this, "click_VR_app_success", map);					
						
						// Settings are pushed to BLEActivity even when no launch intent exists;
						// only startActivity is skipped for a null intent.
						Intent intent = pm.getLaunchIntentForPackage(item.getPackageName());
						// Stores the item through global_app_manage, then copies its wide-screen
						// flag, input mode, head points and code steps into BLEActivity before the
						// launch.
						global_app_manage.updateGlobalItem(VR_Auto.this, item);
						BLEActivity.set_wideScreen(item.widescreen==1);
						BLEActivity.set_inputMode(item.inputmode);
						
						BLEActivity.setHeadXPoint(item.getVR_PointX());
						BLEActivity.setHeadYPoint(item.getVR_PointY());
						
						BLEActivity.setHeadXCodeStep(item.getVR_CodeStepX());
						BLEActivity.setHeadYCodeStep(item.getVR_CodeStepY());
						
						if (intent != null)
							startActivity(intent);
					}
					
				}
			}
		}

		class Connect_Adapter implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The connection screen opens only when ensureDeviceSupported returns true.
				if(BLEActivity.ensureDeviceSupported(VR_Auto.this)){
					Intent intent = new Intent(VR_Auto.this, BLEActivity.class);
					startActivity(intent);
				}
			}
		}

		class ViewHolder {
			public ImageView vr_sign;
			public ImageView soft_touxiang;
			public TextView soft_name;
		}
	}
	
	/**
	 * Finishes this screen and starts the launch activity of com.quabevik.appstore.
	 */
	class Store_Click implements View.OnClickListener {

		public void onClick(View v) {
			VR_Auto.this.finish();
			Intent intent = getPackageManager().getLaunchIntentForPackage("com.quabevik.appstore");
			startActivity(intent);
		}

	}
	
	class Close_Click implements View.OnClickListener {

		public void onClick(View v) {
			// Only ends this screen; unlike Store_Click, nothing else is started.
			VR_Auto.this.finish();
		}

	}

}
