/*
 * Checks every app passed in from AddVrActivity against the check-VR endpoint in one run and saves
 * records for the supported ones. initData reads the list from the intent and starts
 * AutoCheckTask. Its background step sends one post per app, then waits until allDone is set. Each
 * HTTP callback decrements pendingCount and sets allDone at zero. onPostExecute then broadcasts
 * "updateButton" so AddVrActivity redraws, shows a toast and closes.
 */
package com.quabevik.appstore.ui.activity;

import android.content.Intent;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.AppInfo;
import com.quabevik.appstore.domain.VRGameContent;
import com.quabevik.appstore.global.AppConstants;
import com.quabevik.appstore.util.JsonUtils;
import com.quabevik.appstore.util.DatabaseManager;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.http.KJAsyncTask;
import org.kymjs.kjframe.ui.ViewInject;

/********* 一键安装VR功能*********/

public class AutoAddVRActivity extends KJActivity {
	private List<AppInfo> appList;
	private VRGameContent vrContent;
	private String packageName;
	private AutoCheckTask checkTask;
	// read by the background task while the callbacks set it
	private volatile boolean allDone;
	/**
	 * Set to the list size in onPreExecute and decremented by the callbacks; for three apps it
	 * goes 3, 2, 1, 0, and 0 releases the wait.
	 */
	private int pendingCount = 0;
	private KJHttp http;
	private HttpParams params;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_autoaddvr);

	}

	@Override
	public void initData() {
		// The list comes from the "Appinfo" extra that AddVrActivity puts in the bundle.
		appList = (List<AppInfo>) getIntent().getSerializableExtra("Appinfo");

		HttpConfig httpConfig = new HttpConfig();
		http = new KJHttp(httpConfig);

		checkTask = new AutoCheckTask();
		checkTask.execute();
		super.initData();
	}

	private void finishIfDone() {

		// Called from onPostExecute on the main thread; it does nothing unless allDone has been
		// set.
		if (allDone) {
			this.sendBroadcast(new Intent("updateButton"));
			ViewInject.toast(this, R.string.auto_successful);
			finish();
		}
	}

	class AutoCheckTask extends KJAsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {

			// The counter is set on the main thread before the background step sends any request.
			pendingCount = appList.size();
		}

		@Override
		protected void onPostExecute(Integer result) {

			onChecksFinished(result);
		}

		protected void onChecksFinished(Integer i) {
			finishIfDone();

		}

		@Override
		protected Integer doInBackground(Void... params) {
			allDone = false;
			int i = 0;
			// nothing to query, so no callback would ever finish the wait
			if (appList.isEmpty()) {
				allDone = true;
			}
			for (int index = 0; index < appList.size(); index++) {

				queryVrSupport(appList.get(index).getPname(), index);
				// i ends as the last index, for example 3 for four apps; onChecksFinished ignores
				// it.
				i = index;

			}
			// wait here until allDone is set to true by other thread
			while (!allDone) {
			}
			return i; // should be ignored by onPostExecute()
		}

	}

	/**
	 * 一键安装VR,判断程序是否支持VR,并更新数据列表
	 * 
	 * @param pacakgeName
	 *            包名
	 * @param postion
	 *            到了list的位置
	 */
	private void queryVrSupport(String pacakgeName, final int postion) {

		params = null;

		params = new HttpParams();
		params.put("package", pacakgeName);

		http.post(AppConstants.CHECK_VR_URL, params, true, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				String vrResult = null;

				if (t != null) {

					vrResult = new String(t);

					JSONObject jsonData;
					try {
						jsonData = new JSONObject(vrResult);
						if (jsonData.getInt("errno") == 0) {

							String vrRecord = jsonData.getString("data");

							vrContent = JsonUtils.parseObject(vrRecord, VRGameContent.class);

							packageName = vrContent.getPackage_name();
							vrContent.setIsvr("yes");

							if (vrContent.getStyle().equals("false")) {
								vrContent.setIsswitch(0);
							} else {
								vrContent.setIsswitch(1);
							}
							DatabaseManager.saveVrContent(vrContent);

							// The flag is set on the entry at the position given when the request
							// was sent.
							appList.get(postion).setIscheckd(true);

						} else {

							appList.get(postion).setIscheckd(false);
						}
					} catch (JSONException e) {
						ViewInject.toast(AutoAddVRActivity.this,
								R.string.networkerro);
						e.printStackTrace();
					}
				}
				// Every answer counts as finished, a null body or bad JSON too.
				pendingCount--;
				if (pendingCount == 0) {
					allDone = true;
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast("网络不好");
				// A failed request counts as finished, so failures still let the wait end.
				pendingCount--;
				if (pendingCount == 0) {
					allDone = true;
				}

			}

		});

	}

}
