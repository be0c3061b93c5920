/*
 * Shows the installed app's version name, an engine version read from a file on external storage
 * and the device model, and offers an in-app update. When the root view is set, a request goes to
 * the update URL, and a successful answer with errno 0 stores the server's version code, name and
 * download URL in fields. The update button compares that stored code with the installed code read
 * in initWidget. When the server's code is newer and the user confirms, UpdateApkservice is
 * started with the URL and name. Because the request is asynchronous, a button press uses whatever
 * answer has arrived by then.
 */
package com.quabevik.appstore.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.appstore.R;
import com.quabevik.appstore.global.AppConstants;
import com.quabevik.appstore.util.DialogUtils;
import com.quabevik.appstore.util.LogUtils;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.appstore.service.UpdateApkservice;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class SystemInfoActivity extends KJActivity {

	@BindView(id = R.id.imgbtn_back)
	private ImageButton backButton;
	
	@BindView(id = R.id.button_update)
	private Button updateButton;
	
	@BindView(id=R.id.textView_versioncode)
	private TextView versionCodeText;
	@BindView(id=R.id.textView_phonemodel)
	private TextView phoneModelText;
	
	@BindView(id=R.id.textView_osversion)
	private TextView osVersionText;
	
	private String currentVersionName;
	
	/**
	 * Set only by a successful update response and null until then; checkUpdate treats null as no
	 * answer.
	 */
	private String latestVersionName;
	private String downloadUrl;
	private int latestVersionCode;
	/**
	 * Installed version code from PackageManager, read in initWidget; it stays 0 if that lookup
	 * throws.
	 */
	private int currentVersionCode;
	
	private File apkFile=null;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_systeminfo);
		// The request runs in the background and its callback only writes fields, never views, so
		// it cannot touch widgets that are not yet bound.
		loadVersionInfo();
	}
	
	private void loadVersionInfo() {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("page", "1");
		// The body must be JSON with an errno, and on errno 0 a data object with versionCode,
		// downurl and versionName; another errno shows errmsg as a toast, and a parse error or
		// missing key is only logged, leaving the fields as they were.
		kjh.post(AppConstants.UPDATE_URL, params, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String json = new String(t);
					try {
						JSONObject js = new JSONObject(json);
						LogUtils.debug(json);
						LogUtils.debug(js.getInt("errno") + "");
						 if (js.getInt("errno")==0) {
							 JSONObject data = js.getJSONObject("data");
							 int versionCode = data.getInt("versionCode");
							 String downurl = data.getString("downurl");
							 String versionName = data.getString("versionName");
			                    
			                    setLatestVersionName(versionName);
								setLatestVersionCode(versionCode);
								setDownloadUrl(downurl);
		                    } else {
		                        ViewInject.toast(js.getString("errmsg"));
		                    }
					} catch (JSONException e) {
						LogUtils.debug(e.toString());
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// On failure the latest-version fields stay unset, so a later button press shows
				// the network toast.
				super.onFailure(errorNo, strMsg);
			} 
		});
	}

	private void setDownloadUrl(String downurl) {
		downloadUrl = downurl;
		
	}

	private void setLatestVersionCode(int versionCode) {
		latestVersionCode = versionCode;
		
	}

	private void setLatestVersionName(String versionName) {
		latestVersionName = versionName;
	}

	@Override
	public void initWidget() {
		super.initWidget();
		backButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		String version="";
		try{
		// Reads the whole file in one call, sizing the buffer with available(); an empty file or
		// any exception (missing or unreadable file) gives "1.0.0".
		FileInputStream fin = new FileInputStream("/sdcard/Android/.gv");
		int length = fin.available();
		byte [] buffer = new byte[length];
		fin.read(buffer);
		version = EncodingUtils.getString(buffer, "UTF-8");
		if(version.length()<=0){
			version="1.0.0";
		}else{
			version = EncodingUtils.getString(buffer, "UTF-8");
		}
		fin.close();	
	}catch(Exception e){
		e.printStackTrace();
		version="1.0.0";
	}
		try {
			PackageManager pack = getPackageManager();
			// The name comes from a fixed package name and the code from getPackageName(); if the
			// first lookup throws, none of the three texts is set and currentVersionCode stays 0.
			currentVersionName = pack.getPackageInfo("com.quabevik.appstore",
					PackageManager.GET_CONFIGURATIONS).versionName;
			versionCodeText.setText("当前版本号:"+currentVersionName);
			osVersionText.setText("OSEngine版本:"+version);
			phoneModelText.setText("本机型号:"+Build.MODEL);
			currentVersionCode = pack.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.button_update:
			checkUpdate();
			break;

		default:
			break;
		}

	}

	private void checkUpdate() {
		// Without the server's version (no answer yet, or a failed one) nothing was checked.
		if (NetworkUtils.isNetworkAvailable(this) && latestVersionName != null) {
					// Strictly greater, so equal codes count as up to date; for example, server 12
					// against installed 11 opens the dialog.
					if (latestVersionCode > currentVersionCode) {
						DialogUtils.createDialog(aty, "提示", "有新的版本,是否立即更新?",
								"确定", "取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(
												SystemInfoActivity.this,
												UpdateApkservice.class);
										// The service reads the download address under "url" and
										// the version name under "name".
										intent.putExtra("url", downloadUrl);
										intent.putExtra("name",
												latestVersionName);
										startService(intent);
										ViewInject.toast("开始下载,下载完成后自动安装...");
									}
								}).show();
					} else {
						ViewInject.toast("当前已经是最新版本");
					}

		} else {
			// Shown both when the device is offline and when no server version has been stored.
			Toast.makeText(this, "网络好像出问题了", Toast.LENGTH_LONG).show();
		}

	}
	

}
