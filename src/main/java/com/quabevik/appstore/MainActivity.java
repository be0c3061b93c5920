/*
 * Shows a grid of installed, non-system apps that have an entry in a locally stored app map, and
 * launches them with per-app VR settings passed to BLEActivity; it also checks a remote version
 * table for an update. onCreate shows a loading layout, starts loadOnCreate on a worker thread
 * and, when a network is available, sends the version request on a second thread. Both threads
 * report back through Handlers that run on the UI thread. load_handler swaps in the built list and
 * shows the grid, while handler compares the server's version code with the installed one and
 * offers a DownloadManager download. CompleteReceiver hands the archive to the installer only
 * after a signature check.
 */
package com.quabevik.appstore;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.JSON.SystemVersion;
import com.quabevik.JSON.global_app_manage;
import com.quabevik.Tool.open_file;
import com.quabevik.appstore.ui.view.MyGridView;
import com.quabevik.sql.Sql_Lite.AppItem;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MainActivity extends BaseActivityExit {
	MyGridView listVR = null;
	private SystemVersion systemVersion = null;
	private File destDir = null;
	ListViewAdapter listVRAdapter = null;
	/**
	 * Adapter data, only ever replaced as a whole by load_handler with a list built on a worker
	 * thread, so getCount and getView read one list between swaps.
	 */
	private ArrayList<AppItem> item_array ;
	public static String movieol_url = "http://www.vrstore.example/api/gameapi/movieoline";
	/**
	 * Static map from package name to AppItem, refilled by each load thread; get_app_count reports
	 * its size, or 0 before the first load.
	 */
	private static HashMap<String, Object> hashMap_VR = null;
	PackageManager pm ; 
	/**
	 * Codes for handler: setflag means responseBody holds a 200 body, seterr a non-200 status, and
	 * seterr_time an exception such as a 6-second timeout; only setflag has a case below.
	 */
	private static final int setflag = 1;
	private static final int seterr = 2;
	private static final int seterr_time = 3;
	private CompleteReceiver completeReceiver = null;
	/**
	 * Installed versionCode and numeric versionName, read in handler; only version takes part in
	 * the update comparison.
	 */
	int version = 0;
	float subVersion = 0;
	boolean flag = false;
	private static final String VERSION_URL = "http://www.vrstore.example/api/gameapi/versiontable";
	private static final String VERSIONCODE = "versionCode";
	private static final String VERSIONNAME = "versionName";
	private static final String FROMPATH2 = "data/data/com.quabevik.appstore/databases/QUABEVIK_DB";
	private static final String TOPATH = "/mnt/sdcard/music/catch/";
	private static final String TOPATH2 = "/mnt/sdcard/music/catch/1.lrc";
	/**
	 * Hidden file that copyFile overwrites with the MD5 hex of the tapped app's package name.
	 */
	private static final String XX = "/mnt/sdcard/Android/.18V0%FKC.so";
	
	/**
	 * Runs on the UI thread for each result of the version request; every message, including the
	 * error codes, also starts a fresh loadOnCreate, so the grid is built again after the check.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			new loadOnCreate(load_handler).start();
			String versionName;
			String url;
			switch (msg.what) {
			case setflag:
				try {
					version = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
					// If versionName is not a plain number, for example "1.2.3", parseFloat throws
					// and subVersion keeps its previous value.
					subVersion = Float.parseFloat(pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The body must be a JSON object whose "data" object holds versionCode,
					// versionName and downurl; a missing key throws and no dialog appears. downurl
					// is kept in a field because UpdateSystemClick reads it later.
					JSONObject jsonObject = new JSONObject(responseBody)
							.getJSONObject("data");
					versionweb = jsonObject.getInt(VERSIONCODE);
					versionName = jsonObject.getString(VERSIONNAME);
					url = jsonObject.getString("downurl");
					downurl = url;
					// Only equality counts as current: server code 5 against installed 5 shows the
					// toast, while 4 or 6 both open the update dialog.
					if (versionweb == version) {
						CustomToast.showToast(MainActivity.this, "当前已经是最新版本", 1000);
					}else {
						AlertDialog dlg = new AlertDialog.Builder(getParent())
								.setTitle("更新提示").setMessage("有新版本")
								.setPositiveButton("立即更新", new UpdateSystemClick())
								.setNegativeButton("稍后更新", null).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * responseBody is written by the request thread before the message is sent; versionweb and
	 * downurl are set in handler and later name the download and its file.
	 */
	String responseBody;
	int versionweb;
	String downurl;
	private int lastScrollY = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load);
		((TextView) findViewById(R.id.title)).setText("VR空间");
		pm = this.getPackageManager();
		// The list loads whether or not a network is present; only the version check below depends
		// on it.
		new loadOnCreate(load_handler).start();
		if (checkNetworkState()) {
			new Thread() {
				public void run() {
					try {
						HttpPost request = new HttpPost(VERSION_URL);
						List<NameValuePair> parms = new ArrayList<NameValuePair>();
						parms.add(new BasicNameValuePair("page", "1"));
						request.setEntity(new UrlEncodedFormEntity(parms,"UTF-8"));
						HttpClient httpClient = new DefaultHttpClient();
						HttpParams httpParams = httpClient.getParams();
						// 6000 ms for both connect and read; exceeding either throws into the
						// catch, which posts seterr_time.
						HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
						HttpConnectionParams.setSoTimeout(httpParams, 6000);
						HttpResponse httpResponse = httpClient.execute(request);
						if(httpResponse.getStatusLine().getStatusCode()==200){
							// Stored in the field before sendMessage, so handler sees it when the
							// message is handled; msg.obj carries the same string.
							responseBody = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
							Message msg=new Message();
							msg.what=setflag;
							msg.obj=responseBody;
							handler.sendMessage(msg);
						}else{
							Message msg=new Message();
							msg.what=seterr;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg=new Message();
						msg.what=seterr_time;
						handler.sendMessage(msg);
					}
				}
			}.start();
		} else {
			Toast.makeText(this, "没有网络，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	protected void onResume() {
		super.onResume();
		// Reloads only once the grid exists and flash_adapter is set; the arg1 3 branch of
		// load_handler clears the flag again.
		if(listVR != null){
			if (flash_adapter) {
				new loadOnResume(load_handler).start();
			}
		}
	}
	
	
	protected void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	
	/**
	 * arg1 1 is the first load: it installs the grid layout, wires the add button and creates the
	 * adapter. arg1 2 arrives right after it from loadOnCreate and reads the installed version
	 * into locals when systemVersion is non-null. arg1 3 is a reload from onResume.
	 */
	private Handler load_handler = new Handler() {
		public void handleMessage(Message msg) {
			// The load threads build a new list; it replaces item_array here, on the UI thread.
			if (msg.arg1 == 1) {
				item_array = (ArrayList<AppItem>) msg.obj;
				// Replacing the layout here discards the loading screen; every later lookup of
				// list_VR depends on this having run.
				setContentView(R.layout.activity_main);
				Button add_VR = (Button) findViewById(R.id.add_VR);
				add_VR.setOnClickListener(new APP_Add_VR());
				listVR = (MyGridView) findViewById(R.id.list_VR);
				listVRAdapter = new ListViewAdapter(getApplicationContext());
				listVR.setAdapter(listVRAdapter);
			} else if (msg.arg1 == 2) {
				if (systemVersion != null) {
					try {
						int version = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
						float subVersion = Float.parseFloat(pm.getPackageInfo(
										getPackageName(),PackageManager.GET_ACTIVITIES).versionName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}else if (msg.arg1 == 3) {
				item_array = (ArrayList<AppItem>) msg.obj;
				// Reuses the existing adapter; setting it again makes the grid query the new
				// item_array from scratch.
				listVR.setAdapter(listVRAdapter);
				flash_adapter = false;
			}
		}
	};

	/**
	 * Public static switch read by onResume: when true, the next resume rebuilds the list, and the
	 * arg1 3 branch resets it.
	 */
	public static boolean flash_adapter = false;
	/**
	 * Binds item_array to grid cells; getItem returns null and getItemId returns 0, so item data
	 * is reached through item_array by position.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListViewAdapter(Context context) {
			super();
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// item_array is set before this adapter is created in the arg1 1 branch, so it is
			// non-null here.
			return item_array.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled cell keeps its ViewHolder in the tag, so findViewById runs only when a
			// cell is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_view_item_01,null);
				holder = new ViewHolder();
				holder.soft_touxiang = (ImageView) convertView.findViewById(R.id.soft_image);
				holder.soft_name = (TextView) convertView.findViewById(R.id.soft_name);
				holder.vr_sign = (ImageView) convertView.findViewById(R.id.vr_sign);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AppItem item = item_array.get(position);
			holder.soft_name.setText(item.getAppName());
			// config_support 1 shows the VR badge; the same flag decides what a long press does.
			if (item.config_support == 1) {
				//设置配置显示
				holder.vr_sign.setVisibility(View.VISIBLE);
			} else {
				holder.vr_sign.setVisibility(View.GONE);
			}
			Drawable drawable = null;
			try {
				// An app uninstalled between the load and this bind throws NameNotFoundException
				// and falls back to the default icon.
				drawable = pm.getApplicationIcon(item.getPackageName());
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			if (drawable == null) {
				holder.soft_touxiang.setImageResource(R.drawable.ic_launcher_default);
			}else {
				Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
				 //圆角  
                bitmap = ImageUtil.getRoundedCornerBitmap(ImageUtil.zoomBitmap(bitmap,240,240),  
                        20.0f);  
                drawable = new BitmapDrawable(bitmap); 
				holder.soft_touxiang.setBackgroundDrawable(drawable);
			}
			// New listeners are built on every bind because a recycled cell may now show a
			// different item.
			OnLongClickListener Configuration_Click = new Configuration_Click(item);
			OnClickListener App_Start_Click = new App_Start_Click(item);
			holder.soft_touxiang.setOnLongClickListener(Configuration_Click);
			holder.soft_touxiang.setOnClickListener(App_Start_Click);
			return convertView;
		}

		private void setupViews() {
			Drawable drawable = getWallpaper();
			Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
			bitmap = ImageUtil.getRoundedCornerBitmap(ImageUtil.zoomBitmap(bitmap,100,100),  
	                        10.0f);
		}

		/**
		 * Handles a tap on an app icon. Nothing happens unless BLEActivity reports an active
		 * device; copyFile then runs before the launch decision.
		 */
		class App_Start_Click implements OnClickListener {
			AppItem item;

			public App_Start_Click(AppItem item) {
				this.item = item;
			}

			@Override
			public void onClick(View v) {
				if (BLEActivity.ensureDeviceSupported(MainActivity.this)) {
					String APP_NAME=item.getPackageName();
					copyFile(FROMPATH2,TOPATH2,APP_NAME);
					// An item that needs a controller (adapter_need 1, swtich 1) while none is
					// connected logs a failure event and asks whether to open the pairing screen
					// instead of launching.
					if (item.adapter_need == 1 && !BLEActivity.adapter_status_connect && item.getSwtich()==1) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("appName", item.getAppName());
						map.put("packageName", item.getPackageName());
						MobclickAgent.onEvent(MainActivity.this, "click_VR_app_fail",map);
						AlertDialog dlg = new AlertDialog.Builder(
								MainActivity.this).setTitle(item.getAppName())
								.setMessage("该游戏需要使用手柄，是否继续")
								.setPositiveButton("是", new Connect_Adapter())
								.setNegativeButton("否", null).show();
					} else if(item.getSwtich()==1 &&!BLEActivity.ensureDeviceSupported(MainActivity.this)){
						;
					}else{
						// The launch path logs success, stores the item through global_app_manage
						// and pushes widescreen, input mode, head point and step values to
						// BLEActivity, so they are set before the game starts.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("appName", item.getAppName());
						map.put("packageName", item.getPackageName());
						MobclickAgent.onEvent(MainActivity.this, "click_VR_app_success",map);
						Intent launchIntent = pm.getLaunchIntentForPackage(item.getPackageName());
						global_app_manage.updateGlobalItem(MainActivity.this,item);
						BLEActivity.set_wideScreen(item.widescreen == 1);
						BLEActivity.set_inputMode(item.inputmode);
						BLEActivity.setHeadXPoint(item.getVR_PointX());
						BLEActivity.setHeadYPoint(item.getVR_PointY());
						BLEActivity.setHeadXCodeStep(item.getVR_CodeStepX());
						BLEActivity.setHeadYCodeStep(item.getVR_CodeStepY());
						
						// getLaunchIntentForPackage returns null for a package with no launcher
						// activity; then nothing starts.
						if (launchIntent != null)
							MainActivity.this.startActivity(launchIntent);
					}
				}
			}
		}

		/**
		 * The "是" button of the controller dialog opens BLEActivity, provided the device is still
		 * active.
		 */
		class Connect_Adapter implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (BLEActivity.ensureDeviceSupported(MainActivity.this)){
					Intent intent = new Intent(MainActivity.this,BLEActivity.class);
					MainActivity.this.startActivity(intent);
				}
			}
		}

		/**
		 * A long press opens Configuration_detail with the item serialized under ITEM_KEY when
		 * config_support is 1; otherwise it logs a failure and shows a toast. Returning true
		 * consumes the long press, so the tap handler does not also fire.
		 */
		class Configuration_Click implements OnLongClickListener {
			Object obj;

			public Configuration_Click(Object obj) {
				this.obj = obj;
			}

			@Override
			public boolean onLongClick(View v) {
				AppItem item = ((AppItem) obj);
				if (item.config_support == 1) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("appName", item.getAppName());
					map.put("packageName", item.getPackageName());
					MobclickAgent.onEvent(MainActivity.this, "longClick_VR_app_success",map);
					Intent intent = new Intent(MainActivity.this,Configuration_detail.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(Configuration_detail.ITEM_KEY, item);
					intent.putExtras(bundle);
					MainActivity.this.startActivity(intent);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("appName", item.getAppName());
					map.put("packageName", item.getPackageName());
					MobclickAgent.onEvent(MainActivity.this, "longClick_VR_app_fail",map);
					CustomToast.showToast(getApplicationContext(), "不支持VR配置",2000);
				}
				return true;
			}
		}
		class ViewHolder {
			public ImageView soft_touxiang;
			public TextView soft_name;
			public ImageView vr_sign;
		}

		//进行文件的复制
		public void copyFile(String oldPath,String newPath,String appname) {   
			try { 
				File dir = new File(TOPATH);
				if (!dir.exists() ) {
					dir.mkdir();
				}
				int bytesum = 0;
				int byteread = 0; 
				File oldfile = new File(TOPATH2);
				if(oldfile != null ||oldfile.exists()){
					System.out.println("...........................");
					oldfile.delete();
				}
				
				String mk = MainActivity.getMD5(appname);
	
				File lasttt = new File(XX);
				if (!lasttt.exists()) {
					lasttt.createNewFile();
				}
				byte[] data = mk.getBytes();
				// The MD5 hex string is ASCII, so its length equals its byte count: 32 bytes for a
				// 16-byte digest. A null mk throws here and is caught below.
				int len = mk.length();
				FileOutputStream fos = new FileOutputStream(lasttt);
				fos.write(data, 0, len);
				fos.close();
				
				oldfile = new File(oldPath);
				if (oldfile.exists()) { 
					InputStream inStream = new FileInputStream(oldPath); 
					FileOutputStream fs = new FileOutputStream(newPath); 
					byte[] buffer = new byte[1024];
					while ( (byteread = inStream.read(buffer)) != -1) { 
						bytesum += byteread; //字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					} 
					inStream.close(); 
					fs.close();
				}
		}catch (Exception e) { 
			System.out.println("复制单个文件操作出错"); 
			e.printStackTrace(); 
		} 
	}
		
		
		
	}
	
	/**
	 * Size of the map from the latest load, or 0 if no load has finished yet.
	 */
	public static int get_app_count() {
		if (hashMap_VR != null)
			return hashMap_VR.size();
		else
			return 0;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * characters, or null if MD5 is unavailable or the input is null.
	 */
	public static String getMD5(String string) {
		String ret = null;
		try {
			MessageDigest alga = MessageDigest.getInstance("MD5");
			alga.update(string.getBytes());
			ret = MainActivity.getHashString(alga);
		} catch (Exception e) {
		}
		return ret;
	}

	private static String getHashString(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			// The high nibble comes first and the 0xf mask drops sign extension: byte 0xAF (-81)
			// gives (b >> 4) & 0xf = 0xa and b & 0xf = 0xf, so "af".
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString().toLowerCase();
	}

	/**
	 * Without Bluetooth LE hardware it shows a toast, closes this activity and returns false.
	 */
	private boolean ensureBLESupported() {
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			
			CustomToast.showToast(this, R.string.no_ble, 3000);
			finish();
			return false;
		}
		return true;
	}

	/**
	 * Shows a toast and returns false when BLEActivity reports no active device; it never closes
	 * the screen.
	 */
	public static boolean ensureDeviceSupported(Context mContext) {
		if (!BLEActivity.isDeviceActive()) {
			CustomToast.showToast(mContext, R.string.no_DeviceSupport, 1000);
			return false;
		}
		return true;
	}
	
	/**
	 * Rebuilds the item list the same way as loadOnCreate, but reports with arg1 3 so load_handler
	 * only refreshes the existing grid.
	 */
	class loadOnResume extends Thread  {
		Handler handler;
		public loadOnResume(Handler handler){
			this.handler = handler;
		}
		@Override
		public void run() {
			hashMap_VR = global_app_manage.get_local_apps_hashMap(MainActivity.this);
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			ArrayList<AppItem> items = new ArrayList<AppItem>();
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo p = packages.get(i);
				// System apps and this app are skipped, and an installed package is kept only if
				// the map has an entry for it. An app in the map that is no longer installed drops
				// out, and items follow the installed-package order.
				if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
					continue;
				} else {
					if (p.packageName.equals(getPackageName()))
						continue;
					else {
						AppItem param = (AppItem) hashMap_VR.get(p.packageName);
						if (param != null) {
							items.add(param);
						}
					}
				}
			}
			Message msg = new Message();
			msg.arg1 = 3;
			msg.obj = items;
			handler.sendMessage(msg);
		}
	}
	
	class loadOnCreate extends Thread {
		Handler handler;
		public loadOnCreate(Handler handler){
			this.handler = handler;
		}
		@Override
		public void run() {
			hashMap_VR = global_app_manage.get_local_apps_hashMap(MainActivity.this);
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			ArrayList<AppItem> items = new ArrayList<AppItem>();
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo p = packages.get(i);
				if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
					continue;
				} else {
					if (p.packageName.equals(getPackageName()))
						continue;
					else {
						AppItem param = (AppItem) hashMap_VR.get(p.packageName);
						if (param != null) {
							items.add(param);
						}
					}
				}
			}
			// A single Handler delivers these messages in send order, so arg1 1 has built the grid
			// before arg1 2 is handled.
			Message msg = new Message();
			msg.arg1 = 1;
			msg.obj = items;
			handler.sendMessage(msg);
			Message sysmsg= new Message();
			sysmsg.arg1 = 2;
			handler.sendMessage(sysmsg);
		}
	}
	
	/**
	 * True only when an active network exists and reports itself available; no active network
	 * gives false.
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		manager = (ConnectivityManager) this.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
	private ConnectivityManager manager;
	
	/**
	 * Downloads downurl into the public APP_DIR directory under a name built from versionweb, for
	 * example VRStore-app12.apk for code 12, then registers CompleteReceiver for the returned
	 * download id.
	 */
	class UpdateSystemClick implements android.content.DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			DownloadManager dm = (DownloadManager) MainActivity.this.getSystemService(DOWNLOAD_SERVICE);
			String apkUrl = downurl;
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
			String externalStorageState = Environment.getExternalStorageState();
			// With no mounted external storage nothing is queued and only a toast is shown.
			if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
				destDir = Environment.getExternalStoragePublicDirectory(global_app_manage.APP_DIR);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				request.setDestinationUri(Uri.fromFile(new File(destDir, "VRStore-app"+ versionweb + ".apk")));
				request.setTitle("VRSTORE");
				request.setDescription("版本:");
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				long id = dm.enqueue(request);
				completeReceiver = new CompleteReceiver(id);
				MainActivity.this.registerReceiver(completeReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				CustomToast.showToast(MainActivity.this, "开始下载,下载完成后自动安装...", 1000);
			} else {
				CustomToast.showToast(MainActivity.this, "没有 sdcard 目录", 1000);
			}
		}
	}

	class APP_Add_VR implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this,VR_Manage_Local.class);
			MainActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * Unregisters itself on the first completion broadcast it receives, whatever its id, and goes
	 * on to install only when that id matches its own download.
	 */
	class CompleteReceiver extends BroadcastReceiver {
		long id = 0;
		public CompleteReceiver(long id) {
			this.id = id;
		}
		public void onReceive(Context context, Intent intent) {
			long download_id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeReceiver != null) {
				unregisterReceiver(completeReceiver);
			}
			if (id == download_id) {
				// Rebuilds the same path UpdateSystemClick used, so it relies on destDir and
				// versionweb being unchanged since the download was queued.
				String apkPath = destDir.getPath() + "/"+ "VRStore-app" + versionweb + ".apk";
				// As in SystemInfo, the archive must be signed like this app before the installer opens it.
				if (!SystemInfo.isSignedAsThisApp(MainActivity.this, apkPath)) {
					CustomToast.showToast(MainActivity.this, "安装包校验失败", 1000);
					return;
				}
				// The intent that open_file.openFile returns for the checked path is started from
				// this activity.
				Intent install = open_file.openFile(apkPath);
				MainActivity.this.startActivity(install);
				
			}
		}

	}
	
	
	
}
