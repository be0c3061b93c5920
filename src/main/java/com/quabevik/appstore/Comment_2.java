/*
 * Posts a user comment about a Movie_Base item, following the same flow as the SoftBase comment
 * screen. The item id from the Intent's "msg" extra, the user ID cached in userdata2 and the
 * trimmed text go to the comment endpoint on a worker thread. A network check gates each send. A
 * main-thread Handler closes the screen on HTTP 200 and otherwise writes the error into the send
 * button's label.
 */
package com.quabevik.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.Quabevik_Video.Movie_Base;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
public class Comment_2 extends Activity {

	private static final String URL = "http://www.quabevik.com/api/gameapi/comment";
	private static final String URL2 = "http://www.quabevik.com/api/gameapi/movieonlinecontent";
	private static final int setflag = 1;
	private static final int seterr = 2;
	private static final int seterr_time = 3;
	private EditText comm;
	private Button go;
	private ProgressDialog pgdialog;
	private String temp;
	private ConnectivityManager manager;
	private List<Map<String, String>> mData;
	TextView textView_updateTime;
	private SharedPreferences sp;
	private SharedPreferences sc;
	String ID;
	String CID;
	Movie_Base movie_base = null;
	public TextView textView_introduce;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_1);

		sp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		sc = getSharedPreferences("userdata2", Context.MODE_PRIVATE);
		comm = (EditText) findViewById(R.id.comm);
		go = (Button) findViewById(R.id.go);

		// The launching Intent must carry a Movie_Base under "msg". Its get_conid value, turned
		// into a string, becomes the fid form field.
		movie_base = (Movie_Base) getIntent().getSerializableExtra("msg");

		this.CID = movie_base.get_conid() + "";
		go.setOnClickListener(new View.OnClickListener() {
			// Read once when the listener is created in onCreate, so a profile stored later is not
			// picked up. A missing ID is sent as "".
			String nickname = sc.getString("Nich", "");
			String userId = sc.getString("ID", "");

			public void onClick(View v) {
				if (checkNetworkState()) {

					new Thread() {
						public void run() {
							try {
								// The text is read and trimmed on the worker thread. An empty box
								// is still posted as an empty contents field.
								String contents = comm.getText().toString().trim();
								HttpPost request = new HttpPost(URL);

								List<NameValuePair> parms = new ArrayList<NameValuePair>();

								parms.add(new BasicNameValuePair("uid", userId));
								parms.add(new BasicNameValuePair("fid", CID));
								parms.add(new BasicNameValuePair("contents",
										contents));
								request.setEntity(new UrlEncodedFormEntity(
										parms, HTTP.UTF_8));
								HttpClient client = new DefaultHttpClient();
								HttpParams httpParams = client.getParams();
								// Connect and socket reads each time out after 6000 ms. Either
								// timeout throws and becomes code 3.
								HttpConnectionParams.setConnectionTimeout(
										httpParams, 6000);
								HttpConnectionParams.setSoTimeout(httpParams, 6000);
								HttpResponse response = client.execute(request);
								// A 200 reply sends the body as msg.obj with code 1; any other
								// status sends code 2.
								if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
									temp = EntityUtils.toString(
											response.getEntity(), "utf-8");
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
								// Any exception during building, sending or reading the request
								// maps to code 3.
								Message msg = new Message();
								msg.what = seterr_time;
								handler.sendMessage(msg);
							}
						}
					}.start();

				} else {
					Toast.makeText(Comment_2.this, "没有网络，请检查网络", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

	}

	/**
	 * Returns true only when an active network exists and reports itself available, and false when
	 * there is no active network.
	 */
	private boolean checkNetworkState() // 网络判断
	{
		boolean flag = false;
		manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			new Thread() {
				public void run() {

				}
			}.start();
			flag = manager.getActiveNetworkInfo().isAvailable();
		}

		return flag;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case setflag:
				finish();

				break;
			case seterr:
				go.setText("网络连接错误！");
				break;
			case seterr_time:
				go.setText("请求超时……");
				break;
			default:
				break;
			}
		}
	};
}
