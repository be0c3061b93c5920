/*
 * Shows the text for one video. It reads a Movie_Base from the launching intent and, if a network
 * is available, posts the video's id to URL2 on a worker thread with 6 second timeouts. The
 * response body is kept in temp and signalled to handler, which parses it on the main thread into
 * the title TextView. A non-200 status sends seterr and any exception sends seterr_time, and
 * neither changes the screen. loadImage shows a cached drawable at once or sets it later from the
 * loader's callback.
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

import com.quabevik.Quabevik_Video.Movie_Base;
import com.quabevik.img.AsnycImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
import org.json.JSONException;
import org.json.JSONObject;

public class Video_info_1 extends Activity {

	/**
	 * Static, so it is shared by every instance for the life of the process.
	 */
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	private Movie_Base movie_base;
	private ConnectivityManager manager;
	private ProgressDialog pgdialog;
	public static String movieol_url = "http://www.videostore.example/api/gameapi/movieoline";
	private static final String URL2 = "http://www.videostore.example/api/gameapi/movieonlinecontent";
	private String temp;
	private int num = 0;
	public TextView textView_videoTitle;
	List<String> urls = new ArrayList<String>();
	List<String> url = new ArrayList<String>();
	boolean flag = false;
	String text;
	String p_1, p_2, p_3;
	private Gallery images_ga;
	TextView textView_updateTime;
	private AsnycImageLoader loader = null;
	/**
	 * Values for Message.what, sent from the request thread to handler.
	 */
	private static final int setflag = 1, seterr = 2, seterr_time = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.show_movie_info_2);

		// The launching intent must carry a Movie_Base under "msg", because its id is read on the
		// next lines.
		movie_base = (Movie_Base) getIntent().getSerializableExtra("msg");

		textView_videoTitle = (TextView) findViewById(R.id.textView_videoTitle);
		final String ID = "" + movie_base.getVid();

		// With no active network the activity shows a toast and no request is made.
		if (checkNetworkState()) {

			new Thread() {
				@Override
				public void run() {
					try {
						HttpPost request = new HttpPost(URL2);
						List<NameValuePair> parms = new ArrayList<NameValuePair>();
						parms.add(new BasicNameValuePair("id", ID));
						// The body is form-encoded UTF-8. A vid of 42 is sent as id=42.
						request.setEntity(new UrlEncodedFormEntity(parms,
								HTTP.UTF_8));
						HttpClient client = new DefaultHttpClient();
						// 设置定时，连接服务器超时和读取超时的定时
						HttpParams parms_tim = client.getParams();
						// Both connecting and waiting for data time out after 6000 ms, and a
						// timeout ends in the catch below.
						HttpConnectionParams.setConnectionTimeout(parms_tim,
								6000);
						HttpConnectionParams.setSoTimeout(parms_tim, 6000);

						// 接收服务器的响应
						HttpResponse response = client.execute(request);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							// temp is written on this thread and read by jsondata on the main
							// thread. Sending the message after the write orders the two.
							temp = EntityUtils.toString(response.getEntity(),
									"UTF-8");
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

						// Any failure, including timeouts and I/O errors, is reported as
						// seterr_time.
						Message msg = new Message();
						msg.what = seterr_time;
						handler.sendMessage(msg);
					}
				}
			}.start();
		} else {
			Toast.makeText(this, "没有网络，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	public void loadImage(String url, final int id) {

		final ImageView imageView = (ImageView) findViewById(id);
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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only setflag changes the screen. seterr is ignored and seterr_time has no case.
			switch (msg.what) {
			case setflag:
				jsondata();
				break;

			case seterr:
				break;
			}
		}
	};

	private boolean checkNetworkState() {

		boolean flag = false;
		// 得到网络连接信息
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns false when there is no active network. Otherwise it returns that network's
		// isAvailable result.
		if (manager.getActiveNetworkInfo() != null) {

			// 去进行判断网络是否连接
			flag = manager.getActiveNetworkInfo().isAvailable();

		}

		return flag;

	}

	/**
	 * Expects a body shaped like {"data":{"cont":{"id":...,"text":...}}}. A missing key or bad
	 * JSON is caught here and leaves the title unchanged.
	 */
	public void jsondata() {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(temp);

			JSONObject moviecontent = jsonObj.getJSONObject("data");
			JSONObject moviecon = moviecontent.getJSONObject("cont");

			// The value is discarded, but getString still throws if "id" is missing, so the title
			// is set only when the response has one.
			moviecon.getString("id");

			text = "" + moviecon.getString("text");
			textView_videoTitle.setText(text);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
