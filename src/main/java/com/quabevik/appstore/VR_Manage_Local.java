/*
 * Shows the device's installed non-system apps, other than this app itself, in a grid where each
 * app has a toggle that adds it to or removes it from the set kept by global_app_manage; a
 * separate button starts or stops VR_Service and records that choice in the "vr" preferences.
 * onResume starts a load thread that builds the list and posts it to load_handler, which swaps
 * item_array and attaches a new ListViewAdapter on the UI thread. A toggle click dims and disables
 * the toggle and starts an add or remove thread. That thread posts a message whose handler branch
 * persists the change, re-enables the toggle and logs a MobclickAgent event. Each worker thread
 * also sets the static MainActivity and VR_Auto flash_adapter flags.
 */
package com.quabevik.appstore;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quabevik.JSON.global_app_manage;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.sql.Sql_Lite.AppItem;
import com.umeng.analytics.MobclickAgent;
import com.brisarel.view.WaterButton;
import com.brisarel.view.WhenClickCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VR_Manage_Local extends Activity {

	/**
	 * Message kinds carried in Message.arg1; load_handler compares arg1 against these instance
	 * fields to choose its branch.
	 */
	public int MSG_LOAD = 0;
	public int MSG_ADD_APP_ITEM = 1;
	public int MSG_REMOVE_APP_ITEM = 2;
	public int MSG_FAILED = 3;

	GridView list_APPS;
	PackageManager pm;

	/**
	 * Filled by the load thread from global_app_manage and keyed by package name; stored AppItem
	 * objects are reused so their database state drives each toggle.
	 */
	private HashMap<String, Object> hashMap_VR;
	/**
	 * Replaced whole on MSG_LOAD and read by ListViewAdapter, so an adapter must only be attached
	 * after the first load message, since getCount calls size() on it.
	 */
	private ArrayList<AppItem> item_array;
	LinearLayout mFloatLayout;
	WindowManager mWindowManager;
	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	ScrollView scrool_all;

	private boolean isopent = false;
	private SharedPreferences vr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vr_manage_local);
		// Key "VR" in this private file holds the state that the floating service button toggles
		// between "100" and "200".
		vr = this.getSharedPreferences("vr", Context.MODE_PRIVATE);

		final WaterButton start = (WaterButton) findViewById(R.id.auto_vr);
		Button auto = (Button) findViewById(R.id.auto);
		auto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VR_Manage_Local.this, VR_Manage_Local_3.class);
				startActivity(intent);
			}
		});
		pm = getPackageManager();
		// Toggles VR_Service by the stored string: "200" stops it and writes "100"; any other
		// value, including an absent key, writes "200" and starts it.
		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String data = "";
				data = vr.getString("VR", "");

				if (data.equals("100")) {
					Editor editor = vr.edit();
					editor.putString("VR", "200");
					CustomToast.showToast(getApplicationContext(), "若无效请在手机权限管理开启悬浮窗权限", 4000);
					editor.commit();
					Intent intent = new Intent(VR_Manage_Local.this, VR_Service.class);
					final Notification notification = new Notification();

					notification.flags = Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
					notification.flags |= Notification.FLAG_NO_CLEAR; // 表明在点击了通知栏中的"清除通知"后，此通知不清除，经常与FLAG_ONGOING_EVENT一起使用
					notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
					startService(intent);
					return;

				} else if (data.equals("200")) {
					Editor editor = vr.edit();
					editor.putString("VR", "100");
					editor.commit();
					Intent intent = new Intent(VR_Manage_Local.this, VR_Service.class);
					stopService(intent);
				} else {
					Editor editor = vr.edit();
					editor.putString("VR", "200");
					CustomToast.showToast(getApplicationContext(), "若无效请在手机权限管理开启悬浮窗权限", 4000);
					editor.commit();
					Intent intent = new Intent(VR_Manage_Local.this, VR_Service.class);
					final Notification notification = new Notification();

					notification.flags = Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
					notification.flags |= Notification.FLAG_NO_CLEAR; // 表明在点击了通知栏中的"清除通知"后，此通知不清除，经常与FLAG_ONGOING_EVENT一起使用
					notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
					startService(intent);
					return;
				}

			}
		});

		// Works as a one-at-a-time latch: performClick stores its argument and returns true only
		// while the state is 0, and later calls return false until doneClick resets it. For
		// example, performClick(1) gives true, performClick(2) then gives false, and getState()
		// returns 1. A call with 0 leaves the latch open.
		WhenClickCallback clickCallback = new WhenClickCallback() {
			private int performClicking;

			public boolean performClick(int performClicking) {
				boolean successful;
				if (this.performClicking == 0)
				{
					this.performClicking = performClicking;
					successful = true;
				}
				else
				{
					successful = false;
				}
				return successful;
			}

			public int getState()
			{
				return performClicking;
			}

			public void doneClick()
			{
				performClicking = 0;
			}
		};
		start.registerCallback(clickCallback);
	}

	// 处理载入应用列表、添加、移除及失败的消息
	private Handler load_handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// The no-argument Handler is created during activity construction on the main thread,
			// so every branch here runs on the UI thread and may touch views and item_array.
			if (msg.arg1 == MSG_LOAD)
			{
				// The load thread's new list replaces item_array here, before the adapter reads it.
				item_array = (ArrayList<AppItem>) msg.obj;
				// A fresh adapter is set on each load, so the grid redraws from the new list.
				list_APPS = (GridView) findViewById(R.id.list_APPS);
				ListViewAdapter listVRAdapter = new ListViewAdapter(getApplicationContext());
				list_APPS.setAdapter(listVRAdapter);

			}
			else if (msg.arg1 == MSG_ADD_APP_ITEM)
			{
				Msg_Object msg_object = (Msg_Object) msg.obj;
				// Success path: the item is persisted, then the toggle that Add_Remove_Click
				// dimmed to 0.2 and disabled is restored to full opacity and made clickable.
				global_app_manage.addDataAppItem(VR_Manage_Local.this, msg_object.item);
				msg_object.view.setAlpha(1);
				msg_object.view.setEnabled(true);

				CustomToast.showToast(getApplicationContext(), "开启成功", 1000);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("appName", msg_object.item.getAppName());
				map.put("packageName", msg_object.item.getPackageName());
				MobclickAgent.onEvent(VR_Manage_Local.this, "add_new_vr_app", map);
			}
			else if (msg.arg1 == MSG_REMOVE_APP_ITEM)
			{

				Msg_Object msg_object = (Msg_Object) msg.obj;
				// Removal is done here on the UI thread; RemoveAppItemConfig only forwards the
				// request.
				global_app_manage.removeDataAppItem(VR_Manage_Local.this, msg_object.item);
				msg_object.view.setAlpha(1);
				msg_object.view.setEnabled(true);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("appName", msg_object.item.getAppName());
				map.put("packageName", msg_object.item.getPackageName());
				MobclickAgent.onEvent(VR_Manage_Local.this, "rm_new_vr_app", map);
				CustomToast.showToast(getApplicationContext(), "移除成功", 1000);
			}
			else if (msg.arg1 == MSG_FAILED)
			{
				Msg_Object msg_object = (Msg_Object) msg.obj;

				// Network availability picks the outcome: with a connection the toggle stays
				// checked and the item is still added; without one the toggle is unchecked and
				// nothing is stored.
				if (NetworkUtils.isNetworkAvailable(VR_Manage_Local.this))
				{
					((ToggleButton) msg_object.view).setChecked(true);
					global_app_manage.addDataAppItem(VR_Manage_Local.this, msg_object.item);
					CustomToast.showToast(getApplicationContext(), "该应用暂时没有虚拟现实版本", 2000);

				}
				else

				{
					((ToggleButton) msg_object.view).setChecked(false);
					CustomToast.showToast(getApplicationContext(), "开启失败，请检查网络", 2000);
				}
				msg_object.view.setAlpha(1);
				msg_object.view.setEnabled(true);
			}
		}
	};

	/**
	 * Worker thread that reads installed packages off the UI thread and reports the finished list
	 * through the handler it was given.
	 */
	class load extends Thread {

		Handler handler;

		public load(Handler handler)
		{
			this.handler = handler;
		}

		// 异步Load应用程序
		public void run()
		{

			// Runs on every onResume and builds a new list, which the handler puts in place of
			// item_array on the UI thread.
			hashMap_VR = global_app_manage.get_local_apps_hashMap(VR_Manage_Local.this);

			// 获取应用程序列表
			List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
			ArrayList<AppItem> items = new ArrayList<AppItem>();

			for (int i = 0; i < packageInfos.size(); i++)
			{
				PackageInfo packageInfo = packageInfos.get(i);

				// 过滤系统程序
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM &&
						!packageInfo.packageName.equals(getPackageName()))
				{
					// 初始化应用程序item(appName,packageName)
					AppItem item = (AppItem) hashMap_VR.get(packageInfo.packageName);
					if (item == null)
					{
						item = new AppItem(pm.getApplicationLabel(packageInfo.applicationInfo).toString(),
								packageInfo.packageName);
					}

					items.add(item);

				}
			}

			Message msg = new Message();
			msg.arg1 = MSG_LOAD;
			msg.obj = items;
			handler.sendMessage(msg);
			if (items != null)
			{
				// When the filtered count differs from MainActivity.get_app_count(), both
				// flash_adapter flags are set so those screens see the app set as changed.
				if (MainActivity.get_app_count() != items.size())
				{
					MainActivity.flash_adapter = VR_Auto.flash_adapter = true;
				}
			}

		}
	}

	class AddAppItemConfig extends Thread {

		Handler handler;
		Msg_Object msg_object = null;

		public AddAppItemConfig(Msg_Object msg_object, Handler handler)
		{
			this.msg_object = msg_object;
			this.handler = handler;
		}

		// 异步增加定义应用程序
		public void run()
		{

			// The result of syncDataAppItem decides between MSG_ADD_APP_ITEM and MSG_FAILED; the
			// flash_adapter flags are set in both cases.
			if (global_app_manage.syncDataAppItem(msg_object.item))
			{
				Message msg = new Message();
				msg.arg1 = MSG_ADD_APP_ITEM;
				msg.obj = msg_object;
				handler.sendMessage(msg);
				MainActivity.flash_adapter = VR_Auto.flash_adapter = true;
			}
			else
			{
				Message msg = new Message();
				msg.arg1 = MSG_FAILED;
				msg.obj = msg_object;
				handler.sendMessage(msg);
				MainActivity.flash_adapter = VR_Auto.flash_adapter = true;
			}
		}

	}

	class RemoveAppItemConfig extends Thread {

		Handler handler;
		Msg_Object msg_object = null;

		public RemoveAppItemConfig(Msg_Object msg_object, Handler handler)
		{
			this.msg_object = msg_object;
			this.handler = handler;
		}

		/**
		 * No background work happens here; the message is posted at once and the handler performs
		 * the removal.
		 */
		public void run()
		{
			Message msg = new Message();
			msg.arg1 = MSG_REMOVE_APP_ITEM;
			msg.obj = msg_object;
			handler.sendMessage(msg);
			MainActivity.flash_adapter = VR_Auto.flash_adapter = true;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new load thread runs on every resume, so installs or uninstalls made while the screen
		// was away appear in the grid.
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

	/**
	 * Fixed adapter of 40 text rows labelled with their index; padding is 10 dp in pixels, e.g.
	 * density 2.0 gives 20 px on each side.
	 */
	class Adapter extends BaseAdapter {

		public int getCount() {
			return 40;
		}

		public Object getItem(int i) {
			return null;
		}

		public long getItemId(int i) {
			return 0;
		}

		public View getView(int i, View convertView, ViewGroup viewgroup) {
			if (convertView == null) {
				convertView = new TextView(viewgroup.getContext());
				int padding = (int) (10 * getResources().getDisplayMetrics().density);
				convertView.setPadding(padding, padding, padding, padding);
			}
			((TextView) convertView).setText("water list item " + i);
			return convertView;
		}
	}

	// list_APPS的adapter
	public class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ListViewAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);// 初始化LayoutInflater 为了显示布局
		}

		@Override
		public int getCount() {
			// Row count follows item_array, which must already be set by MSG_LOAD.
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

		class ViewHolder {
			public ImageView app_icon;
			public TextView app_name;
			public ToggleButton app_button;
		}

		// 创建一个ViewHolder句柄
		ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.list_view_item_01, null);

				// 如果convertView为空,则使用LayoutInflater来载入我们自定义的list_view_item_01布局
				holder = new ViewHolder();// 创建一个新的ViewHolder
				holder.app_icon = (ImageView) convertView.findViewById(R.id.ItemImage);// 返回的是list_view_item_01中ImageView实例
				holder.app_name = (TextView) convertView.findViewById(R.id.ItemText);// 返回的是list_view_item_01中TextView实例
				// findViewById here searches the activity layout, not the row, so this wires the
				// screen's back button; it runs each time a new row view is inflated.
				Button button = (Button) findViewById(R.id.back);
				// 返回按钮：关闭当前页面并回到主界面
				button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						finish();
						Intent intent = new Intent(VR_Manage_Local.this, Main_face.class);
						startActivity(intent);
					}
				});
				holder.app_button = (ToggleButton) convertView.findViewById(R.id.toggleButton);

				// The holder is stored on the row so recycled rows skip the findViewById lookups.
				convertView.setTag(holder);
			}
			else
			{
				// 当convertView不为空时,从convertView中取出对应的ViewHolder实例
				holder = (ViewHolder) convertView.getTag();
			}

			AppItem item = item_array.get(position);

			// 填充app_name
			holder.app_name.setText(item.getAppName());
			// 填充app_icon
			Drawable icon = null;
			try
			{
				// Icons are fetched by package name at bind time; if the package is gone the
				// exception leaves icon null and the background is not changed.
				icon = pm.getApplicationIcon(item.getPackageName());
			} catch (NameNotFoundException e)
			{
				e.printStackTrace();
			}
			if (icon != null)
			{
				holder.app_icon.setBackgroundDrawable(icon);
			}

			// 根据item判断是否已存在于数据库
			if (item.getIsInDatabase())
			{
				holder.app_button.setChecked(true);
			}
			else
			{
				holder.app_button.setChecked(false);
			}

			// 按钮监听
			Add_Remove_Click add_remove_click = new Add_Remove_Click(item);
			holder.app_button.setOnClickListener(add_remove_click);

			// 返回一个封装了list_view_item_01的view
			return convertView;
		}

		class OnClickListener_2 implements OnClickListener {
			public void onClick(View v) {
			}

		}

		class Add_Remove_Click implements OnClickListener {

			Object obj;

			public Add_Remove_Click(Object obj) {
				this.obj = obj;
			}
			public void onClick(View v) {
				AppItem item = (AppItem) obj;
				ToggleButton toggleButton = (ToggleButton) v;
				// ToggleButton flips its checked state before calling the click listener, so
				// isChecked here is the state the user just chose.
				if (toggleButton.isChecked())
				{
					// Disabling and dimming to 0.2 blocks repeat clicks while the thread runs;
					// every handler branch restores alpha 1 and enabled.
					toggleButton.setEnabled(false);
					toggleButton.setAlpha(0.2f);
					Msg_Object msg_object = new Msg_Object(item, toggleButton);
					new AddAppItemConfig(msg_object, load_handler).start();
				}
				else
				{
					toggleButton.setEnabled(false);
					toggleButton.setAlpha(0.2f);
					Msg_Object msg_object = new Msg_Object(item, toggleButton);
					new RemoveAppItemConfig(msg_object, load_handler).start();
				}

			}
		}
	}

	/**
	 * Pairs the item with the toggle that started the request so the handler updates that same
	 * view when the thread reports back.
	 */
	class Msg_Object {
		public AppItem item;
		public View view;

		Msg_Object(AppItem item, View view)
		{
			this.item = item;
			this.view = view;
		}
	}
}
