/*
 * Shows a movie's comment list and lets the user like a comment or open a comment screen. onCreate
 * takes the Movie_Base passed under "msg", turns its vid into ID and starts a worker thread that
 * runs getData. getData first posts ID to the content endpoint to get the content id CID, then
 * posts CID to the comment endpoint and turns each returned comment into a map. Only after mData
 * is filled does the UI thread attach MyAdapter. Its getView binds rows from mData and wires the
 * like button and the reco image, which reuses CID when opening Comment_2.
 */
package com.quabevik.appstore;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.Quabevik_Video.Movie_Base;
import com.quabevik.JSON.SoftBase;
import com.quabevik.loadImage.AsyncLoadImage;
import org.kymjs.kjframe.widget.RoundImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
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

public class Movie_info_3 extends Activity 
{
	/**
	 * URL lists the comments for a content id, URL2 records a like for one comment, and URL3
	 * returns the content record whose id becomes CID.
	 */
	private static final String URL = "http://www.store.example/api/gameapi/getcomment";
	private static final String URL2 = "http://www.store.example/api/gameapi/commentzan";
	private static final String URL3 = "http://www.store.example/api/gameapi/movieonlinecontent";
	/**
	 * ID holds the movie's vid as text. CID is the content id parsed from URL3's reply; it keeps
	 * its previous value, null on first load, when that request fails.
	 */
	String CID,ID;
	String uid,pid;
	private String temp;
	private String temp2;
	TextView textView_updateTime;
	public TextView textView_introduce;
	List<HashMap<String, String>> arraylist;
	List<HashMap<String, String>> arraylist2;
	JSONArray jsonarray;
	JSONArray jsonarray2;
	SoftBase softBase = null;
	private ConnectivityManager manager;
	private Movie_Base movie_base;
	/**
	 * Comment rows built by getData, each with the keys face, name, comm, time, id and zan. The
	 * adapter reads this list directly, so it must be assigned before the adapter is attached.
	 */
	private List<Map<String, String>> mData;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_movie_info_4);

		// Permitting everything stops the thread policy from rejecting network calls made on the
		// UI thread, such as the like-button handler in getView.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		movie_base = (Movie_Base) getIntent().getSerializableExtra("msg");
		getcid();
		// Dereferences the extra directly, so this screen must be started with a Movie_Base under
		// "msg".
		ID = ""+movie_base.getVid();
		final ListView lstView = (ListView) findViewById(R.id.comment);
		final MyAdapter adapter = new MyAdapter(this);
		// getData does blocking HTTP, so it runs off the UI thread; only setAdapter is posted
		// back, because views may only be touched on the UI thread.
		new Thread() {
			public void run() {
				// Assigning mData before posting setAdapter means getCount never sees it
				// unassigned.
				mData = getData();
				runOnUiThread(new Runnable() {
					public void run() {
						lstView.setAdapter(adapter);
					}
				});
			}
		}.start();
	}

	/**
	 * Returns an empty list when there is no network, when the comment request throws, or when its
	 * body can't be parsed as a JSON object. On a JSON error partway through the array, it returns
	 * the rows added so far. Each element of "data" becomes one map, with nickname stored as name
	 * and contents stored as comm.
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, String>> getData() 
	{
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		arraylist = new ArrayList<HashMap<String, String>>();
		if(this.checkNetworkState()) {
			// A failure in this first step is swallowed; CID keeps its previous value and the
			// comment request below is still sent.
			try {
				HttpPost request2 = new HttpPost(URL3);
				List<NameValuePair> parms2 = new ArrayList<NameValuePair>();
				parms2.add(new BasicNameValuePair("id", ID));

				request2.setEntity(new UrlEncodedFormEntity(parms2, HTTP.UTF_8));
				HttpClient client2 = new DefaultHttpClient();
				HttpParams httpParameters2 = client2.getParams();
				// Both requests give up after 6000 ms trying to connect and after 6000 ms waiting
				// for data.
				HttpConnectionParams.setConnectionTimeout(httpParameters2,6000);
				HttpConnectionParams.setSoTimeout(httpParameters2,6000);

				HttpResponse response5 = client2.execute(request2);
				if (response5.getStatusLine().getStatusCode() == 200) {
					String temp2 = EntityUtils.toString(response5.getEntity(), "UTF-8");
					JSONObject jsonObject4 = new JSONObject(temp2);
					// Expected shape is {"data":{"cont":{"id":...,"text":...}}}. The id is used
					// both for the comment request and for the Comment_2 hand-off.
					JSONObject jsonObject3 = jsonObject4.getJSONObject("data");
					JSONObject jsonObj2 = jsonObject3.getJSONObject("cont");
					CID = (jsonObj2.getString("id"));
					jsonObj2.getString("text");
				}
			} catch (Exception e) {

			}
			HttpPost request = new HttpPost(URL);
			List<NameValuePair> parms = new ArrayList<NameValuePair>();
			parms.add(new BasicNameValuePair("id", CID));
			try {
				request.setEntity(new UrlEncodedFormEntity(parms, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParameters = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,6000);
			HttpConnectionParams.setSoTimeout(httpParameters,6000);

			HttpResponse response = null;
			try {
				response = client.execute(request);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			arraylist = new ArrayList<HashMap<String, String>>();
			// execute threw, so there is no body to read.
			if (response == null)
				return list;
			try {
				temp = EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			JSONObject jsonobject = null;
			// Any parse failure leaves jsonobject null, so the empty list is returned just below.
			try {
				jsonobject = new JSONObject(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (jsonobject == null)
				return list;
			try {
				jsonarray = jsonobject.getJSONArray("data");
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map1 = new HashMap<String, String>();
					// jsonobject is reused for each array element. getString throws if any of the
					// six keys is missing, which ends the loop with the rows built so far.
					jsonobject = jsonarray.getJSONObject(i);
					// Retrive JSON Objects
					map1.put("face", jsonobject.getString("face"));
					map1.put("name",jsonobject.getString("nickname"));
					map1.put("comm",jsonobject.getString("contents"));
					map1.put("time", jsonobject.getString("time"));
					map1.put("id", jsonobject.getString("id"));
					map1.put("zan", jsonobject.getString("zan"));
					// Set the JSON Objects into the array
					list.add(map1);
				}
			} catch (JSONException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
		}
		return list;
	}

	public void showInfo(int position) 
	{

	}
	public void getcid() 
	{
	}
	/**
	 * 检查是否存在网络 true:存在,false:不存在
	 */
	private boolean checkNetworkState() 
	{
		boolean flag = false;
		// 得到网络连接信息
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager.getActiveNetworkInfo() != null) {
			try {
				new Thread() {
					public void run() {
					};
				}.start();
				// A network counts as present only when an active network exists and reports
				// itself available.
				flag = manager.getActiveNetworkInfo().isAvailable();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	/**
	 * Caches a row's child views in the row's tag, so each view is looked up once per inflated row
	 * instead of on every rebind.
	 */
	public final class ViewHolder
	{

		public TextView title;
		public TextView info;
		public ImageView reco;
		public TextView time;
		public Button viewBtn;
		public TextView zan;
		public RoundImageView face;
	}
	/**
	 * Downloads and decodes an image synchronously on the calling thread. Returns null on a
	 * malformed URL, on an I/O failure, or when BitmapFactory can't decode the data.
	 */
	public Bitmap getPicture(String path)
	{
		URL url;
		Bitmap bm = null;
		try {
			url = new URL(path);
			URLConnection urlcon = url.openConnection();
			urlcon.connect();
			InputStream is = urlcon.getInputStream();
			bm = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}
	/**
	 * Works on the library's singleton rather than the passed imageLoader. Destroying an already
	 * initialised instance first lets init apply the new configuration instead of keeping the old
	 * one.
	 */
	public ImageLoader initImageLoader(Context context, ImageLoader imageLoader, String CACHE_DIR) 
	{

		imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) 
		{
			imageLoader.destroy();
		}
		imageLoader.init(initImageLoaderConfig(context, CACHE_DIR));

		return imageLoader;
	}
	private ImageLoaderConfiguration initImageLoaderConfig(Context context, String CACHE_DIR) 
	{
		// Uses three download threads at priority NORM_PRIORITY - 2, which is 3. LIFO order makes
		// the most recently requested images load first. Memory keeps one cached size per image,
		// and the disc cache under CACHE_DIR is unbounded with MD5-hashed file names.
		return new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3) // default
				.memoryCacheSize(getMemoryCacheSize(context))
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).discCache(new UnlimitedDiscCache(new File(CACHE_DIR))).tasksProcessingOrder(QueueProcessingType.LIFO).build();
	}
	private int getMemoryCacheSize(Context context)
	{
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) 
		{
			int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// Takes an eighth of the app's memory class in whole megabytes, using integer
			// division. A memClass of 64 gives 8 MB (8388608 bytes), while 20 gives 2 MB.
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} 
		else 
		{
			// Fixed 2 MB before ECLAIR, where getMemoryClass does not exist.
			memoryCacheSize = 2 * 1024 * 1024;
		}
		return memoryCacheSize;
	}
	public class MyAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;

		// AsyncLoadImage是一个自定义的 异步加载图像的类
		private AsyncLoadImage asyncLoadImage;

		public MyAdapter(Context context) 
		{
			this.mInflater = LayoutInflater.from(context);
			asyncLoadImage = new AsyncLoadImage();
		}

		public int getCount() 
		{
			return mData.size();
		}

		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			// A null convertView means a fresh row: inflate it, find its children once and keep
			// them in the tag. Otherwise the holder stored earlier is reused.
			if (convertView == null) 
			{  
				holder = new ViewHolder();  

				convertView = mInflater.inflate(R.layout.comment_item, null);   
				holder.title = (TextView)convertView.findViewById(R.id.name);
				holder.info = (TextView)convertView.findViewById(R.id.comm);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				holder.reco= (ImageView)convertView.findViewById(R.id.reco);
				holder.zan = (TextView)convertView.findViewById(R.id.zan);
				holder.face = (RoundImageView) findViewById(R.id.imageView_appIcon);
				holder.viewBtn = (Button)convertView.findViewById(R.id.up);

				convertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder)convertView.getTag();
			}
			// Every field is rebound on each call, because a recycled row still shows its previous
			// item.
			holder.title.setText(mData.get(position).get("name"));  
			holder.info.setText(mData.get(position).get("comm"));
			holder.time.setText(mData.get(position).get("time"));
			holder.zan.setText(mData.get(position).get("zan"));
			pid = mData.get(position).get("id");
			uid = mData.get(position).get("name");
			// Storing the position on the views lets their listeners, recreated on each bind, find
			// the row each view currently shows.
			holder.viewBtn.setTag(position);
			holder.reco.setTag(position);
			final ViewHolder finalHolder = holder;
			holder.viewBtn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Makes the button fully opaque as feedback once it is pressed.
					finalHolder.viewBtn.setAlpha(1);
					// 按按钮上保存的位置取对应的评论
					int itemPosition = (Integer) v.getTag();
					try {
						// Runs on the UI thread, which the permissive StrictMode policy from
						// onCreate allows. The comment's nickname is sent as uid along with its
						// id. Any failure, including a timeout, is dropped silently, and the reply
						// body is stored in temp2.
						HttpPost request = new HttpPost(URL2);
						List<NameValuePair> parms = new ArrayList<NameValuePair>();
						parms.add(new BasicNameValuePair("uid", mData.get(itemPosition).get("name")));
						parms.add(new BasicNameValuePair("id", mData.get(itemPosition).get("id")));
						request.setEntity(new UrlEncodedFormEntity(parms, HTTP.UTF_8));
						HttpClient client = new DefaultHttpClient();
						HttpParams httpParameters = client.getParams();
						HttpConnectionParams.setConnectionTimeout(httpParameters,6000);
						HttpConnectionParams.setSoTimeout(httpParameters,6000);
						HttpResponse response = client.execute(request);
						temp2 = EntityUtils.toString(response.getEntity(), "UTF-8");

					} catch (Exception e) {
					}
				}
			});
			holder.reco.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent();
					// Stores CID on the shared movie_base before passing it under "msg", so
					// Comment_2 receives the content id fetched in getData. The same object is
					// modified on every click.
					movie_base.set_conid(CID);
					intent.putExtra("msg", movie_base);

					intent.setClass(Movie_info_3.this,Comment_2.class);
					//发送intent
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
