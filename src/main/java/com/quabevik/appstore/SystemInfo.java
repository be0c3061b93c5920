/*
 * Shows the app's version screen and drives self-update. onCreate starts two background threads:
 * one POSTs to the version endpoint and hands the body to handler, which stores the server's
 * versionCode and download URL in versionweb and downurl; the other fetches the global version and
 * then makes load_handler swap in the real layout with the update button. The button compares
 * versionweb with the installed versionCode. On confirmation a DownloadManager request is queued
 * and a CompleteReceiver registered for its id. When that download ends, the APK is installed only
 * if its signatures match the running app's.
 */
package com.quabevik.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.JSON.SystemVersion;
import com.quabevik.JSON.global_app_manage;
import com.quabevik.Tool.open_file;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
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

public class SystemInfo extends Activity {
	private PackageManager pm = null;
	private SystemVersion systemVersion = null;
	/**
	 * Filled from the installed package in onCreate. update_click compares version with
	 * versionweb. subVersion stays 0 if versionName is not a plain number, because the parse
	 * throws into the catch.
	 */
	int version = 0;
	float subVersion = 0;
	/**
	 * Set when the download is queued; CompleteReceiver rebuilds the APK path from it, so it must
	 * not change between enqueue and completion.
	 */
	private File destDir = null;
	private CompleteReceiver completeReceiver = null;
	private TextView textView_version = null; 
	private static final String VERSIONNAME = "versionName";  
    private static final String VERSIONCODE = "versionCode";  
	private ConnectivityManager manager;
	
	private Button update_button;
	private ImageView back;
	/**
	 * Server-reported versionCode; it keeps its default 0 until a reply is parsed, which
	 * update_click reads as "request failed".
	 */
	int versionweb;
	String downurl;
	
	boolean flag = false;
	/**
	 * Message codes sent by the network thread: success, non-200 status, and exception or timeout.
	 * handler acts only on setflag; the other two match no case and do nothing.
	 */
	private static final int setflag = 1;  
    private static final int seterr = 2; 
    private static final int seterr_time = 3;
    
    
	private static final String VERSION_URL="http://api.vireo.example/api/gameapi/versiontable";
	public static String movieol_url = "http://api.vireo.example/api/gameapi/movieoline";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load);
        back = (ImageView) findViewById(R.id.back);
       
        // Without a network no request is sent, so versionweb stays 0 and the update button later
        // reports failure.
        if(checkNetworkState()){
        	new Thread(){ 
                public void run() {  
                    try {
                    	
            			HttpPost request = new HttpPost(VERSION_URL);
            			List<NameValuePair> parms = new ArrayList<NameValuePair>();
            			parms.add(new BasicNameValuePair("page", "1"));
            			// The form body is the single pair page=1, URL-encoded as UTF-8.
            			request.setEntity(new UrlEncodedFormEntity(parms, "UTF-8"));

            			HttpClient client = new DefaultHttpClient();
            			HttpParams httpParams = client.getParams();
            			// Both connect and read waits are 6000 ms; exceeding either throws and is
            			// reported as seterr_time.
            			HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
            			HttpConnectionParams.setSoTimeout(httpParams, 6000);

            			HttpResponse response = client.execute(request);

            			if (response.getStatusLine().getStatusCode() == 200) {
            				
            				// The body goes into the field as well as msg.obj; handler parses the
            				// field.
            				responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");
            				
            				
            				Message msg = new Message();  
            				msg.what = setflag;  
            				msg.obj=responseBody;
            				handler.sendMessage(msg);
            			} else {
            		
            				Message msg = new Message();  
            				msg.what = seterr;  
            				handler.sendMessage(msg);
            			}
            		} catch (Exception e) {
            			Message msg = new Message();  
            			msg.what = seterr_time;  
            			handler.sendMessage(msg);
            		} 
                }  
            }.start();
        }else{
        	Toast.makeText(this, "没有网络，请检查网络", Toast.LENGTH_SHORT).show();
        }
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        pm = this.getPackageManager();
		try {
			// GET_ACTIVITIES is requested, but only versionCode and versionName are read.
			version = this.pm.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
			subVersion = Float.parseFloat((this.pm.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES).versionName));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

        // Runs independently of the version request, so the layout can switch before or after
        // versionweb is known.
        new load(load_handler).start();
    }
    
    /**
     * Written by the network thread just before sendMessage, then read on the UI thread when
     * setflag is handled.
     */
    String responseBody;
    
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case setflag: {  
                  try {  
                	  // Expects an object with a "data" object holding versionCode, versionName
                	  // and downurl. A missing key throws, and any field not yet assigned keeps
                	  // its previous value. versionName is read but not stored.
                	  JSONObject jsonObject=new JSONObject(responseBody).getJSONObject("data");
                	  versionweb=jsonObject.getInt(VERSIONCODE);
                	  jsonObject.getString(VERSIONNAME);
                	  downurl=jsonObject.getString("downurl");
                  
                    } catch (Exception e) {
                        e.printStackTrace();  
                    }
               
                break;  
            }
            }
        }
    };
    
    public Handler load_handler = new Handler() {
		public void handleMessage(Message msg) {
			// Replaces the loading layout. update_button and textView_version exist only after
			// this runs.
			setContentView(R.layout.systeminfo);
			textView_version = (TextView) findViewById(R.id.textView_info);
			update_button = (Button) findViewById(R.id.button_update);
			update_button.setOnClickListener(new update_click());
			
			PackageInfo pinfo;

			try {
				String pName = "com.quabevik.appstore";
				// If no package is installed under this hard-coded name, NameNotFoundException is
				// swallowed and the version text stays unset.
				pinfo = getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
				String versionName = pinfo.versionName;
				textView_version.setText("当前版本号:" + versionName);
				int versionCode = pinfo.versionCode;

			} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			}
		}
	};

    
    class update_click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// versionweb stays 0 without a reply from the server; any other difference, higher or
			// lower, counts as a new version.
			if(versionweb==0){
				CustomToast.showToast(SystemInfo.this, "请求数据失败...", 1000);
			}else if(versionweb==version){
				CustomToast.showToast(SystemInfo.this, "当前已经是最新版本", 1000);
			}else{
			new AlertDialog.Builder(SystemInfo.this)
		    .setTitle("更新提示")
		    .setMessage("有新版本")
		    .setPositiveButton("立即更新", new UpdateSystemClick())
		    .setNegativeButton("稍后更新",null)
		    .show();
			}

		}

	}
    
    class UpdateSystemClick implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Runs only from the dialog's positive button, so versionweb is nonzero and differs
			// from version here.
			DownloadManager downloadManager = (DownloadManager) SystemInfo.this.getSystemService(Context.DOWNLOAD_SERVICE);
	        Uri uri = Uri.parse(downurl);
			DownloadManager.Request request = new DownloadManager.Request(uri);

			// Nothing is queued unless external storage is mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				destDir = Environment.getExternalStoragePublicDirectory(global_app_manage.APP_DIR);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				// The file name embeds versionweb, which lets CompleteReceiver rebuild the same
				// path from destDir and versionweb.
				request.setDestinationUri(Uri.fromFile(new File(destDir, "Vireo-app" + versionweb + ".apk")));
				request.setTitle("VIREO");
				request.setDescription("版本:");

				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

				// enqueue returns the id used to tell this download's completion broadcast apart
				// from others.
				long downloadId = downloadManager.enqueue(request);
				completeReceiver = new CompleteReceiver(downloadId);
				SystemInfo.this.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				CustomToast.showToast(SystemInfo.this, "开始下载,下载完成后自动安装...", 1000);
			} else {
				CustomToast.showToast(SystemInfo.this, "没有 sdcard 目录", 1000);
			}
		}

	}
    
    @Override
	protected void onResume() {
		super.onResume();
		// Analytics session timing; each onResume is paired with onPause below.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    /**
     * Fetches the global version off the UI thread, then sends an empty message; load_handler
     * ignores the message's contents.
     */
    class load extends Thread {
    	Handler handler;
		public load(Handler handler) {
			this.handler = handler;
		}

		public void run() {
			systemVersion = global_app_manage.get_version();
			Message msg = new Message();
			handler.sendMessage(msg);
		}
	};
    
    /**
     * Ends the activity like the inline back listener in onCreate.
     */
    class OnClickListener_2 implements
			android.view.View.OnClickListener {

		public void onClick(View arg0) {
			SystemInfo.this.finish();
		}

	}
    
    /**
     * True only when an active network exists and reports itself available; no active network
     * gives false.
     */
    private boolean checkNetworkState() {  
 	   boolean flag = false;  
 	   //得到网络连接信息  
 	   manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
 	   //去进行判断网络是否连接  
 	   if (manager.getActiveNetworkInfo() != null) {  
 	     flag = manager.getActiveNetworkInfo().isAvailable();  
 	   }
 	   return flag;  
 	} 
    
    /**
     * One-shot receiver: it unregisters itself on the first completion broadcast it gets, even one
     * for another download.
     */
    class CompleteReceiver extends BroadcastReceiver {

		long downloadId = 0;

		public CompleteReceiver(long downloadId) {
			super();
			this.downloadId = downloadId;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to -1 when the extra is absent; -1 is not treated as a real download id
			// here.
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (SystemInfo.this.completeReceiver != null) {
				SystemInfo.this.unregisterReceiver(this);
			}
			if (downloadId == completeDownloadId) {
				// Same path as the one given to setDestinationUri, assuming destDir and versionweb
				// are unchanged since enqueue.
				String apkPath = destDir.getPath() + "/Vireo-app" + versionweb + ".apk";
				if (!isSignedAsThisApp(SystemInfo.this, apkPath)) {
					CustomToast.showToast(SystemInfo.this, "安装包校验失败", 1000);
					return;
				}
				Intent install = open_file.openFile(apkPath);
				startActivity(install);
			}
		}

	}

	/**
	 * Returns true only if the archive parses and carries at least one signature, its package name
	 * equals this app's, and its signature array equals the installed one element by element and
	 * in the same order. Any exception yields false.
	 */
	static boolean isSignedAsThisApp(Context context, String apkPath) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo archive = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}
	

}
