/*
 * Fetches the picture list for the movie passed in the "msg" intent extra and shows the first
 * three pictures in three image views. onCreate checks connectivity and starts a worker that posts
 * the movie id to the content endpoint; on a 200 reply the worker stores the body in temp and
 * posts a success code. On that code the handler, running on the thread that built the activity,
 * calls jsondata to fill p_1 to p_3 from data.pic, then builds a loader and requests each picture.
 * Other codes and the no-network path leave the views as laid out.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  Movie_info_2 extends Activity {
	TextView textView_updateTime;
	public TextView textView_introduce;
	private Gallery images_ga;
	private ConnectivityManager manager;
	private ProgressDialog pgdialog;
	private String temp;
	private Movie_Base movie_base;
	private int num = 0;
	List<String> urls = new ArrayList<String>();
	List<String> url = new ArrayList<String>();
	boolean flag = false;
	String p_1,p_2,p_3;
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	public static String movieol_url = "http://www.appstore.example/api/gameapi/movieoline";

	private static final String URL2 = "http://www.appstore.example/api/gameapi/movieonlinecontent";
	private static final int setflag = 0x01;
	private static final int seterr = 0x02;
    private static final int seterr_time = 0x03;
   
    private AsnycImageLoader loader = null;
    
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case setflag:
				jsondata();
				// The loader must exist before loadImage, which dereferences it; a new one is made
				// for each success message.
				loader = new AsnycImageLoader();
				// jsondata must run first so that p_1 to p_3 hold this reply's URLs. loadImage is
				// still called for all three even when parsing stopped early.
				loadImage(p_1, R.id.image1);
				loadImage(p_2, R.id.image2);
				loadImage(p_3, R.id.image3);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.detail_info_2);
		
		movie_base = (Movie_Base) getIntent().getSerializableExtra("msg");
		
		// Declared final so the anonymous thread can capture it; concatenation with "" turns the
		// vid into the form value.
		final String ID = ""+movie_base.getVid();
		if(checkNetworkState()) {
			
			new Thread(){
				public void run(){
					try{
						HttpPost request = new HttpPost(URL2);
						List<NameValuePair> parms = new ArrayList<NameValuePair>();
						parms.add(new BasicNameValuePair("id",ID));	//电影1的ID
						request.setEntity(new UrlEncodedFormEntity(parms,HTTP.UTF_8));
						HttpClient client = new DefaultHttpClient();
						HttpParams httpParams = client.getParams();
						HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
						HttpConnectionParams.setSoTimeout(httpParams, 6000);
						HttpResponse response = client.execute(request);

						// Any non-200 status or exception posts a failure code, which the handler
						// ignores.
						if (response.getStatusLine().getStatusCode() == 200) {
							temp = EntityUtils.toString(response.getEntity(),"UTF-8");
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
		}else {
			Toast.makeText(this, "没有网络，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Sets the drawable at once when loadDrawable returns one, and otherwise leaves it to the
	 * callback to set when it fires.
	 */
	public void loadImage(final String url, final int resId) {
		final ImageView imageView = (ImageView) findViewById(resId);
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
	
	public void jsondata(){
		try {
			JSONObject json1 = new JSONObject(temp);
			
			JSONObject json2 = json1.getJSONObject("data");
			JSONArray json3 = json2.getJSONArray("pic");

			// Indexes 0 to 2 are read in order, and extra entries are ignored. Example: pic
			// ["a","b"] sets p_1 and p_2, then getString(2) throws, so p_3 keeps its earlier
			// value, which is null on the first reply.
			p_1 = json3.getString(0);
			p_2 = json3.getString(1);
			p_3 = json3.getString(2);
            
        } catch (JSONException e) {
             e.printStackTrace();
        }

	}
}
