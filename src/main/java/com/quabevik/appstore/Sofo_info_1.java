/*
 * Loads a software item's description text and shows it. onCreate takes the SoftBase passed under
 * "msg". When a network is available, it posts the item's soft_id to the content endpoint on a
 * worker thread; otherwise it shows a toast. The worker stores a 200 reply body in temp and sends
 * setflag to handler, which calls jsondata on the main thread to parse temp and fill
 * textView_introduce. Non-200 replies send seterr and exceptions send seterr_time, and handler
 * takes no action on either, so the text view stays unchanged.
 */
package com.quabevik.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.JSON.SoftBase;
import com.quabevik.img.AsnycImageLoader;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Sofo_info_1 extends Activity {
	private static final String URL2 = "http://www.store.example/api/gameapi/softwarecontent";
	public static String movieol_url = "http://www.store.example/api/gameapi/movieoline";
	SoftBase softBase = null;
	/**
	 * Message codes sent from the worker thread to handler.
	 */
	private static final int setflag = 1;
	private static final int seterr = 2;
	private static final int seterr_time = 3;

	private ConnectivityManager manager;

	String p_1;
	String p_2;
	String p_3;
	private String temp;
	private Gallery images_ga;
	String text;
	public TextView textView_introduce;
	private ProgressDialog pgdialog;
	TextView textView_updateTime;
	private int num = 0;
	List<String> urls = new ArrayList<String>();

	List<String> url = new ArrayList<String>();
	boolean flag = false;
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	private AsnycImageLoader loader = null;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case setflag:
				jsondata();

				break;

			case seterr:
				break;
			case seterr_time:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_info_1);
		softBase = (SoftBase)getIntent().getSerializableExtra("msg");
		textView_introduce = (TextView) findViewById(R.id.textView_introduce);
		// softBase must be passed under "msg", or this dereference fails.
		final String ID =""+softBase.getsoft_id();
		if (checkNetworkState()) {
			new Thread() {
				public void run() {
					try {

						// 将URL与参数封装为一个对象
						HttpPost request = new HttpPost(URL2);
						// 将要传递的参数通过NameValuePair对象进行封装
						List<NameValuePair> parms = new ArrayList<NameValuePair>();
						parms.add(new BasicNameValuePair("id", ID));

						request.setEntity(new UrlEncodedFormEntity(parms, HTTP.UTF_8));
						// 使用系统自动的http客户端
						HttpClient client = new DefaultHttpClient();
						// 设置获取的超时时间
						HttpParams httpParameters = client.getParams();
						// Allows 6000 ms to connect and 6000 ms waiting for data. A timeout lands
						// in the catch below and sends seterr_time.
						HttpConnectionParams.setConnectionTimeout(httpParameters, 6000);
						HttpConnectionParams.setSoTimeout(httpParameters, 6000);
						// 用Post方法发起一个Http连接，获得相应结果
						HttpResponse response = client.execute(request);

						if (response.getStatusLine().getStatusCode() == 200) {

							// The body goes into the temp field, which jsondata reads once handler
							// processes setflag.
							temp = EntityUtils.toString(response.getEntity(), "UTF-8");
							Message msg = new Message();
							msg.what = Sofo_info_1.setflag;
							msg.obj = temp;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = Sofo_info_1.seterr;

							handler.sendMessage(msg);
						}

					} catch (Exception e) {
						Message msg = new Message();
						msg.what = Sofo_info_1.seterr_time;
						handler.sendMessage(msg);

					}
				};

			}.start();

		} else {
			Toast.makeText(this, "没有网络，请检查网络", Toast.LENGTH_SHORT).show();

		}
	}


	/**
	 * A non-null drawable returned by loader.loadDrawable is shown at once; the callback sets the
	 * same view when it is invoked.
	 */
	public void loadImage(String url, int id) {

		
		ImageView imageView = (ImageView) findViewById(id);

		Drawable cacheImage = loader.loadDrawable(url,
				new AsnycImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						imageView.setImageDrawable(imageDrawable);
						
					}
				});

		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		}
	}

	/**
	 * 检查是否存在网络 true:存在,false:不存在
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		// 得到网络连接信息
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager.getActiveNetworkInfo() != null) {
			// True only when an active network exists and reports itself available.
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	@SuppressWarnings("deprecation")
	public void jsondata() {
		
		try {

			// Expects {"data":{"cont":{"id":...,"text":...}}}. A JSONException leaves the
			// description text unchanged.
			JSONObject jsonObj1 = new JSONObject(temp);

			JSONObject jsonObj2 = jsonObj1.getJSONObject("data");
			JSONObject jsonObj3 = jsonObj2.getJSONObject("cont");
			jsonObj3.getString("id");
			text = "" + jsonObj3.getString("text");
			textView_introduce.setText(text);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
