/*
 * Posts a user comment about the movie passed in the "msg" intent extra. Each tap on the button
 * checks connectivity, shows a progress dialog and starts a worker thread that sends a slice of
 * the device id, the movie id and the typed text as a UTF-8 form. The worker reports back only
 * through the handler, which runs on the thread that created the activity and is where the dialog
 * is dismissed. A 200 reply closes the screen, while any other status or any exception keeps it
 * open and puts an error text on the button.
 */
package com.quabevik.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.Quabevik_Video.Movie_Base;
import com.quabevik.JSON.SoftBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

@SuppressLint("ShowToast")
public class Movie_common_1 extends Activity {
	String ID;
	TextView textView_updateTime;
	SoftBase softBase = null;
	private List<Map<String, String>> mData;
	private EditText comm;
	private Button go;
	private ConnectivityManager manager;
	private ProgressDialog pgdialog;
	private String temp;
	private int flag;
	private Movie_Base movie_base;
	
	private static final String URL = "http://www.appstore.example/api/gameapi/comment";
	private static final int setflag = 0x01;
	private static final int seterr = 0x02;
    private static final int seterr_time = 0x03;
	
	String uiid;
	public TextView textView_introduce;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each worker run posts exactly one of these codes, and every case dismisses the
			// dialog shown for that run.
			switch (msg.what) {
			case setflag:
				// The reply body in msg.obj is not read here; a 200 status alone counts as
				// success.
				pgdialog.dismiss();
				finish();
				break;
			case seterr:
				// 消息(网络错误)
				pgdialog.dismiss();
				go.setText("网络连接错误！");
				break;
			case seterr_time:
				// 消息(请求超时)
				pgdialog.dismiss();
				go.setText("请求超时……");
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_1);
		
		TelephonyManager tm = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE); 
		uiid = tm.getDeviceId();
		
		comm = (EditText)this.findViewById(R.id.comm);
		go = (Button)this.findViewById(R.id.go);
		movie_base = (Movie_Base) getIntent()
				.getSerializableExtra("msg");
		// Concatenation with "" turns the vid into the string sent as "fid".
		ID = ""+movie_base.getVid();
		go.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				if (checkNetworkState()) {
					pgdialog = ProgressDialog.show(Movie_common_1.this, "……", "……",
							true);
					new Thread() {
						public void run() {
							try {
								// Read on the worker at send time and trimmed, so an empty or
								// all-space box still posts an empty "contents" value.
								String contents = comm.getText().toString().trim();
								HttpPost request = new HttpPost(URL);
								List<NameValuePair> parms = new ArrayList<NameValuePair>();
								// Sends characters 5 to 11 of the device id, seven in all; a null
								// id sends an empty uid, and an id shorter than 12 characters
								// makes substring throw, which the catch reports as a timeout.
								String uid = uiid == null ? "" : uiid.substring(5, 12);
								parms.add(new BasicNameValuePair("uid",uid));	//电话标识
								parms.add(new BasicNameValuePair("fid",ID));	//电影ID
								parms.add(new BasicNameValuePair("contents",contents));	//留言内容
								request.setEntity(new UrlEncodedFormEntity(parms,HTTP.UTF_8));
								HttpClient client = new DefaultHttpClient();
								HttpParams httpParams = client.getParams();
								// Connect and read waits are each capped at 6000 ms, after which
								// execute throws into the catch below.
								HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
								HttpConnectionParams.setSoTimeout(httpParams, 6000);
								HttpResponse response = client.execute(request);
								
								if (response.getStatusLine().getStatusCode() == 200) {
									temp = EntityUtils.toString(response.getEntity(), "utf-8");
									Message msg = new Message();
									msg.what = setflag;
									msg.obj = temp;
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
				} else {
					Toast.makeText(Movie_common_1.this, "没有网络，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Returns false when there is no active network, otherwise that network's availability; the
	 * manager is fetched again on each tap.
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		// 得到网络连接信息
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed while the window is still there; a reply that comes later then finds it gone.
		if (pgdialog != null)
			pgdialog.dismiss();
	}

}
