/*
 * Lists the user-installed apps other than this one and then toggles each app's stored state
 * automatically, without the user tapping. A background load thread builds item_array, reusing
 * each AppItem from the global_app_manage map when one exists, and posts it to load_handler, which
 * attaches a ListViewAdapter to the grid on the UI thread. The first time getView binds an item it
 * calls performClick on that row's toggle, which flips the checked state and starts an add or
 * remove thread. Those threads report back to load_handler through the arg1 codes, and every path
 * sets both static flash_adapter flags. Once the last row is bound, mHandler shows a toast and
 * closes the activity three seconds later.
 */
package com.quabevik.appstore;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quabevik.JSON.global_app_manage;
import com.quabevik.sql.Sql_Lite;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class VR_Manage_Local_3 extends Activity {

	private HashMap<String, Object> hashMap_VR;
	private ArrayList<Sql_Lite.AppItem> item_array;
	GridView list_APPS;
	PackageManager pm;
	private SharedPreferences autoPrefs;
	/**
	 * Message kinds are carried in Message.arg1, not what, and are checked only by load_handler.
	 */
	public int MSG_LOAD = 0;
	public int MSG_ADD_APP_ITEM = 1;
	public int MSG_REMOVE_APP_ITEM = 2;
	public int MSG_FAILED = 3;

	/**
	 * mHandler ignores the 1 it is sent: any message it gets shows the toast and finishes the
	 * activity.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			mHandler.sendEmptyMessage(1);	
		}
	};
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CustomToast.showToast(getApplicationContext(), "开启成功", 1000);
			finish();
		}
	};
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vr_auto);
		CustomToast.showToast(getApplicationContext(), "已经开始添加请等待.....", 1000);
		autoPrefs = getSharedPreferences("auto", Context.MODE_PRIVATE);
		pm = getPackageManager();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		setContentView(R.layout.vr_auto);
		// The layout is set again and a new scan runs on every resume, so item_array is replaced
		// (on the UI thread, by load_handler) each time the screen returns.
		new load(load_handler).start();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	class load extends Thread {
		Handler handler;
		
		public load(Handler handler) {
			this.handler = handler;
		}
		
		@Override
		public void run() {
			// Runs off the UI thread. An app already in this map keeps its stored AppItem, and
			// with it its getIsInDatabase flag, which later sets the toggle's starting state.
			hashMap_VR = global_app_manage.get_local_apps_hashMap(VR_Manage_Local_3.this);
 
			List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
			 
			ArrayList<Sql_Lite.AppItem> items = new ArrayList<Sql_Lite.AppItem>();
			for (int i = 0; i < packageInfos.size(); i++) {
				PackageInfo packageInfo = packageInfos.get(i);
				// 跳过系统应用和本应用
				if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
						|| packageInfo.packageName.equals(getPackageName())) {
					continue;
				} else {
					// Map values are typed Object, so the cast assumes every value stored under a
					// package name is an AppItem.
					Sql_Lite.AppItem item = (Sql_Lite.AppItem) hashMap_VR.get(packageInfo.packageName); 
					if(item == null)
					item = new Sql_Lite.AppItem(
							pm.getApplicationLabel(packageInfo.applicationInfo)
									.toString(), packageInfo.packageName);

					items.add(item);
				}
			}
			// The list is handed to load_handler, which stores it in item_array on the UI thread,
			// so the adapter only reads it there.
			Message msg = new Message();
			msg.arg1 = MSG_LOAD;
			msg.obj = items;
			handler.sendMessage(msg);
			if(items != null)
			{
				// Both static flash_adapter flags are set whenever the scanned count differs from
				// MainActivity.get_app_count(), for example 14 against 12.
				if(MainActivity.get_app_count() != items.size())
				{
					MainActivity.flash_adapter = VR_Auto.flash_adapter = true;
				}
			}
		}
	}

	class RemoveAppItemConfig extends Thread {
		Handler handler;
		Msg_Object msg_object = null;

		public RemoveAppItemConfig(Msg_Object msg_object, Handler handler) { 
			this.msg_object = msg_object; 
			this.handler = handler;
		}

		@Override
		public void run() {
			// Does no database work. load_handler takes no action for MSG_REMOVE_APP_ITEM, so this
			// thread only posts that message and sets the flags.
			Message msg = new Message();
			msg.arg1 = MSG_REMOVE_APP_ITEM;
			msg.obj = msg_object;
			handler.sendMessage(msg);
			MainActivity.flash_adapter = VR_Auto.flash_adapter = true;
		}
	}

	class AddAppItemConfig extends Thread {
		Handler handler;
		Msg_Object msg_object = null;

		public AddAppItemConfig(Msg_Object msg_object, Handler handler) {
			this.msg_object = msg_object;
			this.handler = handler;
		}

		@Override
		public void run() {

			// syncDataAppItem runs on this worker thread. True leads load_handler to
			// addDataAppItem, false leads it to removeDataAppItem, and the flags are set either
			// way.
			if (global_app_manage.syncDataAppItem(msg_object.item)) {
				Message msg = new Message();
				msg.arg1 = MSG_ADD_APP_ITEM;
				msg.obj = msg_object;
				handler.sendMessage(msg);
				MainActivity.flash_adapter = VR_Auto.flash_adapter = true;
			} else {
				Message msg = new Message();
				msg.arg1 = MSG_FAILED;
				msg.obj = msg_object;
				handler.sendMessage(msg);
				MainActivity.flash_adapter = VR_Auto.flash_adapter = true;
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and item_array.
	 */
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == MSG_LOAD) {
				item_array = (ArrayList<Sql_Lite.AppItem>) msg.obj;
				// Looked up again on each load because onResume replaces the content view, which
				// makes any earlier GridView reference stale.
				list_APPS = (GridView) findViewById(R.id.list_APPS);
				ListViewAdapter listVRAdapter = new ListViewAdapter(getApplicationContext());
				list_APPS.setAdapter(listVRAdapter);
			} else if (msg.arg1 == MSG_ADD_APP_ITEM) {
				Msg_Object msg_object = (Msg_Object) msg.obj;
				// Stores the item, then logs an analytics event with its name and package.
				global_app_manage.addDataAppItem(VR_Manage_Local_3.this, msg_object.item);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("appName", msg_object.item.getAppName());
				map.put("packageName", msg_object.item.getPackageName());
				MobclickAgent.onEvent(VR_Manage_Local_3.this, "add_new_vr_app", map);
			} else if (msg.arg1 == MSG_REMOVE_APP_ITEM) {
				// 移除消息不做处理
			} else if (msg.arg1 == MSG_FAILED) {
				Msg_Object msg_object = (Msg_Object) msg.obj;
				// On a failed sync, the item's stored entry is removed instead and a separate
				// event is logged.
				global_app_manage.removeDataAppItem(VR_Manage_Local_3.this, msg_object.item);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("appName", msg_object.item.getAppName());
				map.put("packageName", msg_object.item.getPackageName());
				MobclickAgent.onEvent(VR_Manage_Local_3.this, "rm_new_vr_app", map);
			}
		}
	};

	public class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		// The items whose button this adapter has already clicked once.
		private HashSet<Sql_Lite.AppItem> clicked = new HashSet<Sql_Lite.AppItem>();

		public ListViewAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Valid only after MSG_LOAD has set item_array, which always happens before this
			// adapter is created.
			return item_array.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				
				convertView = mInflater.inflate(R.layout.list_view_item_01, null);

				ViewHolder holder = new ViewHolder();

				holder.app_icon = (ImageView) convertView.findViewById(R.id.ItemImage);
				holder.app_name = (TextView) convertView.findViewById(R.id.ItemText);
				holder.app_button  = (ToggleButton) convertView.findViewById(R.id.toggleButton);
				convertView.setTag(holder);
				
				// Pauses the UI thread for 90 ms for each newly inflated row. Recycled rows skip
				// this.
				try {
					Thread.sleep(90);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();

			Sql_Lite.AppItem item = item_array.get(position);

			holder.app_name.setText(item.getAppName());
 
			Drawable drawable = null;
			try {
				// If the package was uninstalled after the scan, the icon stays null and a
				// recycled row keeps its old background.
				drawable = pm.getApplicationIcon(item.getPackageName());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (drawable != null) {
				holder.app_icon.setBackgroundDrawable(drawable);
			}
			// Sets the starting state before the listener is attached. setChecked does not fire an
			// OnClickListener.
			if (item.getIsInDatabase()) {
				holder.app_button.setChecked(true);
			} else {
				holder.app_button.setChecked(false);
			}
			// A new listener on each bind replaces the one a recycled row had for another item.
			Add_Remove_Click add_remove_click = new Add_Remove_Click(item);
			holder.app_button.setOnClickListener(add_remove_click);
			// 自动触发点击，切换添加/移除状态
			// Only on the item's first bind: a row bound again is not clicked a second time.
			if (clicked.add(item))
				holder.app_button.performClick();  
			int count = item_array.size();
			// With 12 items, binding position 11 schedules the closing runnable. Each later rebind
			// of that row schedules it again.
			if(position == count-1)
			{
				mHandler.postDelayed(mRunnable, 3000);
			}

			return convertView;
		}

		class Add_Remove_Click implements View.OnClickListener {
			View v = null;
			Object obj;

			public Add_Remove_Click(Object obj) {
				this.obj = obj;
			}

			@Override
			public void onClick(View v) {
				Sql_Lite.AppItem item = (Sql_Lite.AppItem) obj;
				ToggleButton toggleButton = (ToggleButton) v;
				// The toggle has already flipped when this runs, so checked means the item was not
				// in the database and should be added. The button is dimmed and disabled before
				// the thread starts.
				if (toggleButton.isChecked()) {
					toggleButton.setEnabled(false);
					toggleButton.setAlpha(0.2f);
					Msg_Object msg_object = new Msg_Object(item, toggleButton);
					new AddAppItemConfig(msg_object, load_handler).start();
				} else {
					toggleButton.setEnabled(false);
					toggleButton.setAlpha(0.2f);
					Msg_Object msg_object = new Msg_Object(item, toggleButton);
					new RemoveAppItemConfig(msg_object, load_handler).start();
				}

			}

		}

		class ViewHolder {
			public ImageView app_icon;
			public TextView app_name;
			public ToggleButton app_button; 
		}
	}

	/**
	 * Pairs the item with its button for the worker threads and load_handler. The shown handler
	 * reads only the item.
	 */
	class Msg_Object {
		public Sql_Lite.AppItem item;
		public View view;

		Msg_Object(Sql_Lite.AppItem item, View view) {
			this.item = item;
			this.view = view;
		}
	}

}
