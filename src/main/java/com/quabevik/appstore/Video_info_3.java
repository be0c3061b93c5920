/*
 * Lists the comments for the movie passed as the serialized "msg" extra of the launching Intent.
 * onCreate reads the movie's vid into ID and starts MyTask. Its background step, RequestData,
 * first looks up the movie's comment id (CID) at the content endpoint, then posts that id to the
 * comment endpoint and returns the raw body. On the UI thread, onPostExecute parses the body with
 * JSONAnalysis into row maps and binds them to the ListView through a MyAdapter_3, or shows a
 * toast when no body came back. onCreate also stores the activity in the static mactivity.
 */
package com.quabevik.appstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quabevik.Quabevik_Video.Movie_Base;
import com.quabevik.img.MyAdapter_3;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video_info_3 extends Activity {

	private static final String MOVIE_ONLINE_CONTENT_URL = "http://www.appstore.example/api/gameapi/movieonlinecontent";
	private static final String COMMENT_URL = "http://www.appstore.example/api/gameapi/getcomment";

	/**
	 * Holds the last comment body read. RequestData returns it, so a comment request that fails
	 * returns whatever it held before, null on the first run.
	 */
	String temp2;
	String ID;
	String CID;
	private Movie_Base movie_base;

	private ProgressDialog dialog;
	private ListView listView;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private MyAdapter_3 adapter;
	private ConnectivityManager manager;
	private SharedPreferences sc;

	public static Video_info_3 mactivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_movie_info_4);
		sc = getSharedPreferences("userdata2", Context.MODE_PRIVATE);
		listView = (ListView) findViewById(R.id.comment);
		mactivity=this;		

		movie_base = (Movie_Base) getIntent().getSerializableExtra("msg");
		ID = "" + movie_base.getVid();
		// The URL argument reaches doInBackground, but RequestData uses its own constants instead.
		new MyTask().execute(COMMENT_URL);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The toast shows the zero-based row position.
				Toast.makeText(Video_info_3.this, "您点击了：" + position, Toast.LENGTH_SHORT).show();

			}
		});

	}

	// Looks up the comment id of the movie, then fetches its comments.
	public String RequestData() {
		// When the network check fails, the lookup is skipped and CID keeps its prior value, null
		// on the first run.
		if (checkNetworkState()) {
			try {
				HttpPost movieRequest = new HttpPost(MOVIE_ONLINE_CONTENT_URL);
				List<NameValuePair> movieParams = new ArrayList<NameValuePair>();
				movieParams.add(new BasicNameValuePair("id", ID));
				movieRequest.setEntity(new UrlEncodedFormEntity(movieParams, "UTF-8"));
				HttpClient client = new DefaultHttpClient();

				HttpParams httpParams = client.getParams();

				HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
				HttpConnectionParams.setSoTimeout(httpParams, 6000);

				HttpResponse movieResponse = client.execute(movieRequest);
				if (movieResponse.getStatusLine().getStatusCode() == 200) {
					String movieContent = EntityUtils.toString(movieResponse.getEntity(), "UTF-8");
					JSONObject jsonObject1 = new JSONObject(movieContent);
					// Expects {"data":{"cont":{"id":...,"text":...}}}. Only id is kept; the text
					// lookup's result is not used, but it still throws if the key is missing, and
					// the catch below ignores that.
					JSONObject jsons = jsonObject1.getJSONObject("data").getJSONObject("cont");

					CID = jsons.getString("id");
					jsons.getString("text");

				}
			} catch (Exception e) {
			}
		}
		// The comment request is sent whether or not the lookup ran or succeeded.
		HttpPost request = new HttpPost(COMMENT_URL);
		List<NameValuePair> parms = new ArrayList<NameValuePair>();

		parms.add(new BasicNameValuePair("id", CID));
		try {
			request.setEntity(new UrlEncodedFormEntity(parms, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpConnectionParams.setSoTimeout(httpParams, 6000);

		HttpResponse response = null;
		try {
			// On a connection or read failure, response stays null, and the check below skips
			// reading.
			response = client.execute(request);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// The body is read only for a 200 reply; otherwise temp2 keeps its earlier value.
		if (response != null && response.getStatusLine().getStatusCode() == 200) {

			try {
				temp2 = EntityUtils.toString(response.getEntity(), "UTF-8");

			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return temp2;
	}

	/**
	 * Each element of the "data" array becomes a map. nickname is stored as "name" and contents as
	 * "cont". Rows are appended to the field list, so repeated calls accumulate. A missing key
	 * stops the loop, and rows added before it are kept; a body that is not JSON adds none.
	 */
	public List<Map<String, Object>> JSONAnalysis(final String result) {
		JSONObject jsonobject = null;
		try {
			jsonobject = new JSONObject(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsonobject == null)
			return list;

		try {
			JSONArray jsonarray = jsonobject.getJSONArray("data");
			for (int i = 0; i < jsonarray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// jsonobject is reused for each element, so after the loop it no longer refers to
				// the top-level reply.
				jsonobject = jsonarray.getJSONObject(i);

				String id = jsonobject.getString("id");
				String name = jsonobject.getString("nickname");
				String time = jsonobject.getString("time");
				String cont = jsonobject.getString("contents");
				String face = jsonobject.getString("face");
				String zan = jsonobject.getString("zan");
				map.put("id", id);
				map.put("name", name);
				map.put("time", time);
				map.put("cont", cont);
				map.put("face", face);
				map.put("zan", zan);
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Takes URL strings, reports no progress and yields the comment body. doInBackground runs off
	 * the UI thread and onPostExecute runs on it.
	 */
	class MyTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return RequestData();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// JSONAnalysis returns the same list field, so this assignment keeps the same
				// reference. A fresh adapter is built around it for each result.
				list = JSONAnalysis(result);			
				adapter = new MyAdapter_3(Video_info_3.this, list);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else if (result == null) {
				Toast.makeText(Video_info_3.this, "请求数据失败...", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Returns true only when an active network exists and reports itself available. Any exception
	 * during the check is printed and yields false, because flag is set last inside the try.
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			try {
				new Thread() {
					public void run() {

					}
				}.start();
				flag = manager.getActiveNetworkInfo().isAvailable();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

}
