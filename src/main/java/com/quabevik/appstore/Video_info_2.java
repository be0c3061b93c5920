/*
 * Shows three pictures for the movie passed as the serialized "msg" extra of the launching Intent.
 * onCreate checks connectivity, shows a progress dialog, and posts the movie's vid as "id" to the
 * content endpoint on a background thread. That thread stores the reply body in temp and reports
 * the outcome to handler with one of three message codes. The handler closes the dialog and, on
 * success only, parses three picture URLs from temp into p_1, p_2 and p_3, then gives each to
 * loadImage for its ImageView. Without a network only a toast is shown, and pgdialog stays null.
 */
package com.quabevik.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video_info_2 extends Activity {
	private Gallery images_ga;

	private static final String MOVIE_ONLINE_CONTENT_URL = "http://www.appstore.example/api/gameapi/movieonlinecontent";
	public static String movieol_url = "http://www.appstore.example/api/gameapi/movieoline";
	
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	private Movie_Base movie_base;
	String p_1, p_2, p_3;
	public TextView textView_introduce;
	/**
	 * Message codes: SET_FLAG for a 200 reply, SET_ERR for any other status, and SET_ERR_TIME for
	 * any exception the request throws, timeouts included.
	 */
	private static final int SET_FLAG = 1;
	private static final int SET_ERR_TIME = 3;
	private static final int SET_ERR = 2;
	TextView textView_updateTime;
	private int num = 0;
	List<String> urls = new ArrayList<String>();

	private ProgressDialog pgdialog;
	private String temp;
	List<String> url = new ArrayList<String>();
	private ConnectivityManager manager;
	boolean flag = false;
	private AsnycImageLoader loader = null;
	/**
	 * It is created in a field initializer, so it binds to the Looper of the thread constructing
	 * the Activity, the main thread, and handleMessage may touch views and the dialog. Both
	 * failure codes only close the dialog and leave the images unset.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_FLAG:
				pgdialog.dismiss();
				// jsondata must run before loadImage because it fills p_1 to p_3 from temp, which
				// the worker wrote before sending this message. A new loader is made for each
				// success reply, so loadImage must not run before this case.
				jsondata();
				loader = new AsnycImageLoader();
				loadImage(p_1, R.id.image1);
				loadImage(p_2, R.id.image2);
				loadImage(p_3, R.id.image3);
				break;
			case SET_ERR_TIME:
				pgdialog.dismiss();
				break;
			case SET_ERR:
				pgdialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_movie_info_3);
		movie_base = (Movie_Base) getIntent().getSerializableExtra("msg");
		// The vid of the deserialized Movie_Base becomes the form field id; the variable is final
		// so the anonymous thread can capture it.
		final String ID = "" + movie_base.getVid();
		if (checkNetworkState()) {
			// The dialog is indeterminate, and every message code dismisses it.
			pgdialog = ProgressDialog.show(this, "请稍后……", "……", true);
			new Thread() {
				public void run() {
					try {
						HttpPost request = new HttpPost(MOVIE_ONLINE_CONTENT_URL);
						List<NameValuePair> parms = new ArrayList<NameValuePair>();

						parms.add(new BasicNameValuePair("id", ID));
						request.setEntity(new UrlEncodedFormEntity(parms, "UTF-8"));
						HttpClient client = new DefaultHttpClient();
						HttpParams httpParams = client.getParams();
						// The connect and read timeouts are both 6000 ms; exceeding either throws,
						// which the catch reports as SET_ERR_TIME.
						HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
						HttpConnectionParams.setSoTimeout(httpParams, 6000);

						HttpResponse response = client.execute(request);
						if (response.getStatusLine().getStatusCode() == 200) {
							// temp is written here off the UI thread and read later by jsondata;
							// msg.obj carries the same string, but the handler does not read it.
							temp = EntityUtils.toString(response.getEntity(), "UTF-8");
							Message msg = new Message();
							msg.what = SET_FLAG;
							msg.obj = temp;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = SET_ERR;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = SET_ERR_TIME;
						handler.sendMessage(msg);
					}
				}

			}.start();

		} else {
			Toast.makeText(Video_info_2.this, "没有网络，请检查网络", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed while the window is still there; a reply that comes later then finds it gone.
		if (pgdialog != null)
			pgdialog.dismiss();
	}
	

	/**
	 * The loader's return value is set at once when it is non-null; otherwise the callback sets
	 * the drawable when loading completes. imageView is final so the callback can reach it.
	 */
	public void loadImage(String url, int id) {
		final ImageView imageView = (ImageView) findViewById(id);
		Drawable cacheImage = loader.loadDrawable(url,
				new AsnycImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						imageView.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		}
	}

	/**
	 * Returns true only when an active network exists and reports itself available. It also stores
	 * the ConnectivityManager in manager.
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * Expects {"data":{"pic":[...]}} with at least three strings. A parse error or a shorter array
	 * is caught and printed, and the p fields not yet reached keep their earlier values, null at
	 * first.
	 */
	public void jsondata() {
		try {
			JSONObject jsonobject = new JSONObject(temp);
			JSONObject jsonobjects = jsonobject.getJSONObject("data");
			JSONArray jsonarray = jsonobjects.getJSONArray("pic");		
			p_1 = jsonarray.getString(0);
			p_2 = jsonarray.getString(1);
			p_3 = jsonarray.getString(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
