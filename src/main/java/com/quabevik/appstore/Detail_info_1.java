/*
 * Shows an app's introduction text. onCreate takes the SoftBase passed in the launching Intent
 * under "msg", and if a network is available a worker thread POSTs its id to the game-content
 * endpoint. A 200 response body is stored in temp, and a setflag message is posted to handler,
 * which runs on the main thread and calls jsondata to parse the JSON and fill textView_introduce.
 * Non-200 replies and exceptions post seterr or seterr_time instead. loadImage is a separate
 * helper that shows a drawable either straight from the loader's return value or later through its
 * callback.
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Detail_info_1 extends Activity {

	private static final String URL2 = "http://appstore.example/api/gameapi/gamecontent";

	/**
	 * These are message codes sent from the download thread; handler only acts on setflag, so
	 * seterr and seterr_time fall to its default branch and change nothing on screen.
	 */
	private static final int seterr = 2;
	private static final int seterr_time = 3;
	private ProgressDialog pgdialog;
	/**
	 * Holds the raw response body, written by the worker thread before it posts setflag and read
	 * by jsondata on the main thread afterwards.
	 */
	private String temp;
	private static final int setflag = 1;
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	public static String movieol_url = "http://appstore.example/api/gameapi/movieoline";
	private ConnectivityManager manager;
	private Gallery images_ga;
	private int num = 0;
	String p_1;
	String p_2;
	String p_3;
	List<String> urls = new ArrayList<String>();
	List<String> url = new ArrayList<String>();
	boolean flag = false;
	private AsnycImageLoader loader = null;
	SoftBase softBase =null;
	public TextView textView_introduce; 
	String text;
	TextView textView_updateTime;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case setflag:
				jsondata();
				break;
			default:
				break;
			}
		}
	};
	
	//加载信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.detail_info_1);
		softBase = (SoftBase)getIntent().getSerializableExtra("msg");
		textView_introduce = (TextView) findViewById(R.id.textView_introduce);
		
		// Concatenation turns the numeric soft id into the form value, so 42 becomes "42".
		final String ID = "" + softBase.getsoft_id();
		
		if(checkNetworkState()){
			new Thread(){
				@Override
				public void run() {
					try {
						HttpPost request = new HttpPost(URL2);
						List<NameValuePair> parms = new ArrayList<NameValuePair>();
						parms.add(new BasicNameValuePair("id", ID));
						request.setEntity(new UrlEncodedFormEntity(parms, "UTF-8"));
						HttpClient client = new DefaultHttpClient();
						HttpParams httpParams = client.getParams();
						// Both the connect wait and the read wait are capped at 6000 ms; a timeout
						// throws and ends in the seterr_time branch.
						int CONNECTION_TIMEOUT = 6000;
						int SOCKET_TIMEOUT = 6000;
						HttpConnectionParams.setConnectionTimeout(httpParams,CONNECTION_TIMEOUT);
						HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
						HttpResponse response = client.execute(request);
						if (response.getStatusLine().getStatusCode() == 200) {
							temp = EntityUtils.toString(response.getEntity(),"UTF-8");
							Message msg = new Message();
							msg.what = setflag;
							msg.obj = temp;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what =seterr;
							handler.sendMessage(msg);
						}							
					} catch (Exception e) {
						Message msg = new Message();
						msg.what =seterr_time;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}else{
			Toast.makeText(Detail_info_1.this, "没有网络，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	//显示图片
	public void loadImage(String url,final int id) {
		final ImageView imageView = (ImageView) findViewById(id);
		// If loadDrawable returns a drawable, it is shown at once below; otherwise the callback
		// sets the image when it arrives.
		Drawable cacheImage = loader.loadDrawable(url,new AsnycImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				imageView.setImageDrawable(imageDrawable);
			}
		});
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		}
	}
	
	private boolean checkNetworkState() {
		boolean flag = false;
		manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the method returns false, so onCreate shows the no-network toast
		// and never starts the request.
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
	
	public void jsondata() {
		try {
			JSONObject result = new JSONObject(temp);
			JSONObject func = result.getJSONObject("data");
			JSONObject gas = func.getJSONObject("cont");
			// The value is discarded, but a missing id throws JSONException and skips the text
			// update.
			gas.getString("id");
			text = ""+gas.getString("text");
			textView_introduce.setText(text);
		} catch (JSONException e) {
			 e.printStackTrace();
		}
	}
}
