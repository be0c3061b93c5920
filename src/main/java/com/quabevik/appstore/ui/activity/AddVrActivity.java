/*
 * Shows the installed apps in a grid, with a toggle on each that turns VR on or off for that app.
 * initData loads the app list on a background thread and sends message 0 to a Handler. The Handler
 * builds AppAdapter and wires the one-tap button, which passes the whole list to
 * AutoAddVRActivity. Switching a toggle on posts the package to the check-VR endpoint, and
 * checkVrSupport saves either the returned or a default VRGameContent; switching it off deletes
 * the package's records through LiteOrm. An "updateButton" broadcast redraws the grid, and leaving
 * the screen sends the update-view broadcast.
 */
package com.quabevik.appstore.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.AppInfo;
import com.quabevik.appstore.domain.VRGameContent;
import com.quabevik.appstore.global.AppConstants;
import com.quabevik.appstore.util.AppInfoLoader;
import com.quabevik.appstore.util.JsonUtils;
import com.quabevik.appstore.util.DatabaseManager;
import com.quabevik.Tool.NetworkUtils;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class AddVrActivity extends KJActivity {

	private Handler handler;
	private List<AppInfo> appList;
	/**
	 * Shared by every getView call and holds the row bound last, so click listeners read their app
	 * from appList by position instead of from this field.
	 */
	private AppInfo currentApp;
	private ProgressDialog progressDialog; 
	private String appName;
	private PackageManager packageManager;
	private AppInfoLoader appLoader;
	private LiteOrm liteOrm;
	private Thread loadThread;
	/**
	 * Overwritten by each successful check response just before it is saved.
	 */
	private VRGameContent vrContent;
	private List<VRGameContent> vrContents;
	private AppAdapter adapter;
	private UpdateReceiver receiver;
	private int screenWidth;
	private int screenHeight;

	 
	@BindView(id = R.id.list_APPS) 
	private GridView appGrid;
	
	@BindView(id = R.id.back) 
	private Button backButton;
	
	@BindView(id = R.id.auto) 
	private Button autoButton;

	
	@Override
	public void setRootView() {

		setContentView(R.layout.aty_addvr);
		
		appGrid=(GridView) findViewById(R.id.list_APPS);
		
		ViewInject.toast(this, R.string.search_app);
	
	}

	@Override
	protected void onResume() {

		// A fresh receiver is registered on the application context on every resume, in place of
		// the one before, which unRegisterBroadcast removes (as it does the last one at destroy).
		unRegisterBroadcast();
		receiver = new UpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("updateButton");
		getApplicationContext().registerReceiver(receiver, intentFilter);

		super.onResume();
	}
	
	@Override
	public void initWidget() {
		
		backButton.setOnClickListener(this);
		
	}

	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			// The update-view broadcast goes out before finish so that receivers hear of changes
			// made here.
			sendUpdateBroadcast();
	
			this.finish();
			
			break;


		default:
			break;
		}
	}

	private void sendUpdateBroadcast() {

		Intent intent = new Intent("com.quabevik.app.updata.view");
		sendBroadcast(intent);
	}
	
	/**
	 * 更新界面变化
	 */
	class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Redrawing makes getView re-read the stored VR records, so rows whose packages were
			// saved by another screen show as checked.
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	public void initData() {
		
		packageManager = getPackageManager();

		liteOrm = DatabaseManager.getLiteOrm();

		// 执行初始化数据完成之后显示程序列表的代码放到handler中
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				adapter = new AppAdapter(aty);
				appGrid.setAdapter(adapter);

				// 一键添加VR功能
				autoButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 判断网络是否可用
						if (NetworkUtils.isNetworkAvailable(aty)) {

							Bundle bundle = new Bundle();
							// The list travels as a Serializable extra, so its runtime type must
							// implement Serializable; AutoAddVRActivity reads it back under the
							// same "Appinfo" key.
							bundle.putSerializable("Appinfo", (Serializable) appList);
							Intent intent = new Intent(aty,
									com.quabevik.appstore.ui.activity.AutoAddVRActivity.class);

							intent.putExtras(bundle);
							startActivity(intent);

						} else {
							ViewInject.toast(aty, R.string.in_network_open);
						}
					}
				});
			}
		};
		// 得到软件列表
		if (loadThread == null) {
			// Loading installed apps runs off the main thread; the result reaches the UI only
			// through handler message 0.
			loadThread = new Thread(new Runnable() {
				public void run() {
					appLoader = new AppInfoLoader(aty);
					appList = appLoader.getAppInfos();
					handler.sendEmptyMessage(0);
				}
			});

			loadThread.start();

		} else {
			loadThread.start();
		}

		// Screen width and height are kept to fill screen_w and screen_h in the default record
		// that is saved for apps the server reports as not VR.
		WindowManager wm = getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	/** 为程序列表填充数据 */
	class AppAdapter extends BaseAdapter {
		/**
		 * Rows bind straight from appList; getItem returns null and the item id is the position.
		 */
		private LayoutInflater inflater;

		AppAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return appList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Each row view is inflated once, and its icon, title and toggle are cached in a
			// ViewHolder tag for reuse.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_addvr, null);
				ViewHolder holder = new ViewHolder();

				holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
				holder.title = (TextView) convertView.findViewById(R.id.ItemText);
				holder.toggle = (ToggleButton) convertView.findViewById(R.id.toggleButton);

				convertView.setTag(holder);
			}

			if (appList == null) {
				return convertView;
			}

			// A row is marked checked when any stored VR record has the same package name. This
			// loop only ever sets the flag to true; switching the app off clears it.
			currentApp = appList.get(position);
			if (DatabaseManager.getVrContents() != null) {
				vrContents = DatabaseManager.getVrContents();

				if (vrContents.size() > 0) {
					for (int i = 0; i < vrContents.size(); i++) {

						if (vrContents.get(i).getPackage_name().equals(currentApp.getPname())) {
							currentApp.setIscheckd(true);

						}
					}
				}
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			Drawable icon = null;
			holder.title.setText(currentApp.getAppname());
			holder.toggle.setChecked(currentApp.getIscheckd());
			// The toggle is dimmed to 0.2 alpha when its label equals the literal compared here
			// and drawn fully opaque otherwise; the label follows the setChecked call above.
			if (holder.toggle.getText().toString().equals("关闭")) {
				holder.toggle.setAlpha(0.2f);

			} else {
				holder.toggle.setAlpha(1.0f);
			}

			// The listener looks up the app by position because currentApp will point at another
			// row by the time of the click.
			holder.toggle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 判断是开还是关
					if (holder.toggle.isChecked()) {
						if (NetworkUtils.isNetworkAvailable(aty)) {
							holder.toggle.setAlpha(0.2f);
							// The dialog is stored in a field so that the callbacks of
							// checkVrSupport can dismiss it.
							progressDialog = ProgressDialog.show(aty, "开启VR", "正在分析是否vr.........", true);
							checkVrSupport(appList.get(position).getPname(), appList.get(position).getAppname());
						} else {
							holder.toggle.setText(R.string.open);
							holder.toggle.setAlpha(1.0f);
							ViewInject.toast(aty, R.string.in_network_open);
						}

					} else {
						holder.toggle.setAlpha(1.0f);
						// Turning the toggle off deletes the package's records whatever the label
						// says, then confirms with a toast.
						if ("关闭".equals(holder.toggle.getText())) {

							deleteVrRecord(appList.get(position).getPname());
						}
						deleteVrRecord(appList.get(position).getPname());
						appList.get(position).setIscheckd(false);
						ViewInject.toast(aty, R.string.colse_successful);

					}

				}
			});
			try {
				// If the package can't be found the stack trace is printed and no icon is set on
				// this row.
				icon = packageManager.getApplicationIcon(currentApp.getPname());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			if (icon != null)
				holder.icon.setBackgroundDrawable(icon);

			return convertView;
		}

		class ViewHolder {
			public ImageView icon;
			public TextView title;
			public ToggleButton toggle;

		}
	}

	/**
	 * 判断程序是否为vr，即添加VR
	 * 
	 * @param packageName
	 *            包名
	 * @param appLabel
	 *            应用名称
	 */

	private void checkVrSupport(String packageName, final String appLabel) {
		// Each check builds its own KJHttp client and posts the package name as "package".
		HttpConfig httpConfig = new HttpConfig();
		KJHttp kjh = new KJHttp(httpConfig);

		HttpParams httpParams = new HttpParams();
		httpParams.put("package", packageName);

		kjh.post(AppConstants.CHECK_VR_URL, httpParams, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				String vrResult = null;
				if (t != null) {
					vrResult = new String(t);

					JSONObject jsonData;
					try {
						jsonData = new JSONObject(vrResult);

						// errno 0 means the app is supported, and "data" then holds a JSON
						// VRGameContent record.
						if (jsonData.getInt("errno") == 0) {

							String vrRecord = jsonData.getString("data");

							vrContent = JsonUtils.parseObject(vrRecord,
									VRGameContent.class);

							appName = vrContent.getApp_name();
							vrContent.setIsvr("yes");
							ViewInject.toast(aty, R.string.open_successful);

							// isswitch is 0 only when style is the exact string "false"; for
							// example, style "true" gives 1.
							if (vrContent.getStyle().equals("false")) {
								vrContent.setIsswitch(0);
							} else {
								vrContent.setIsswitch(1);
							}

							DatabaseManager.saveVrContent(vrContent);

						} else {
							// An unsupported app still gets a record, with isvr "no", fixed
							// default values and the current screen size, so it is stored as
							// checked and found not to be VR.
							VRGameContent vrContent = new VRGameContent();
							vrContent.setApp_name(appLabel);
							vrContent.setPackage_name(packageName);
							vrContent.setIsvr("no");
							vrContent.setAngle(0);
							vrContent.setMaxangle(0);
							vrContent.setWvp_matrix("wvp_matrix");
							vrContent.setAllow("0");
							vrContent.setWvp2_matrix("wvp2_matrix");
							vrContent.setClassify("0");
							vrContent.setWvi_matrix("wvi_matrix");
							vrContent.setWi2_matrix("wi2_matrix");
							vrContent.setFormat_classify("apk");
							vrContent.setWv_matrix("wv_matrix");
							vrContent.setWv2_matrix("wv2_matrix");
							vrContent.setWi_matrix("Wi_matrix");
							vrContent.setW_matrix("w_matrix");
							vrContent.setW2_matrix("w2_matrix");
							vrContent.setAdapter_need(0);
							vrContent.setNeed_translate("0");
							vrContent.setVi_matrix("vi_matrix");
							vrContent.setPlan("0");
							vrContent.setPortrait_length("0");
							vrContent.setVi2_matrix("vi2_matrix");
							vrContent.setRevertmode("0");
							vrContent.setScreen_w(screenWidth + "");
							vrContent.setScreen_h(screenHeight + "");
							vrContent.setV_matrix("v_matrix");
							vrContent.setV2_matrix("V2_matrix");
							vrContent.setIsswitch(0);

							if (DatabaseManager.getVrContents() != null) {
								DatabaseManager.saveVrContent(vrContent);
							} else {
								DatabaseManager.saveVrContent(vrContent);
							}
							ViewInject.toast(aty, R.string.novr);
						}

					} catch (JSONException e) {
						// A malformed body shows the network-error toast, and the dialog is still
						// dismissed below.
						ViewInject.toast(aty, R.string.networkerro);
						e.printStackTrace();
					}
				}
				// Reached after every success path, including an empty body, so the dialog opened
				// by the toggle always closes.
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// On a failed request the dialog is closed and a network-error toast is shown.
				progressDialog.dismiss();
				ViewInject.toast(aty, R.string.networkerro);

			}

		});
	}

	/**
	 * 删除VR记录
	 * 
	 * @param packageName
	 */

	private void deleteVrRecord(String packageName) {
		// Records are removed through the LiteOrm instance fetched in initData, matching rows
		// whose packagename column equals the given package; nothing runs when DatabaseManager
		// returns null.
		List<VRGameContent> list = DatabaseManager.getVrContents();
		if (list != null) {

			for (int i = 0; i < list.size(); i++) {
				liteOrm.delete(WhereBuilder.create(VRGameContent.class).equals(
						VRGameContent.PACKAGE_NAME, packageName));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key sends the same update broadcast as the back button.
		sendUpdateBroadcast();
		super.onBackPressed();
	}
	
	@Override
	public void unRegisterBroadcast() {
		// receiver stays null until the first onResume, so this check avoids unregistering
		// nothing.
		if (receiver != null) {
			getApplicationContext().unregisterReceiver(receiver);
		}

		super.unRegisterBroadcast();
	}
}
