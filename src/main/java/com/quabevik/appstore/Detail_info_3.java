/*
 * On every resume, a background thread POSTs the game's conid as "id" to the comment endpoint. It
 * reads the reply's "data" array into maps with "nickname" and "contents", and passes the list to
 * the handler. The handler replaces the ListView's adapter on the main thread. The write button
 * opens Comment_1 with the same SoftBase, so coming back from it triggers a reload.
 */
package com.quabevik.appstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quabevik.JSON.SoftBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Comment tab of the game detail: lists the comments on the game (extra "msg", by its conid) and
 * opens Comment_1 to write one; the list reloads when the page shows again.
 */
public class Detail_info_3 extends Activity {
	private static final String URL = "http://www.quabevik.com/api/gameapi/getcomment";
	private SoftBase softBase;
	private ListView listView_comment;

	/**
	 * A Handler built with no arguments on the main thread is bound to the main looper, so
	 * handleMessage can touch the views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			listView_comment.setAdapter(new SimpleAdapter(Detail_info_3.this, (List<Map<String, String>>) msg.obj,
					android.R.layout.simple_list_item_2, new String[] { "nickname", "contents" },
					new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_info_3);
		// When the extra is missing, softBase is null. get_conid then throws inside the try block
		// and an empty list is shown.
		softBase = (SoftBase) getIntent().getSerializableExtra("msg");
		listView_comment = (ListView) findViewById(R.id.listView_comment);
		findViewById(R.id.button_comment).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Detail_info_3.this, Comment_1.class).putExtra("msg", softBase));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every onResume. Several loads can be in flight at once, and the last
		// message delivered sets the adapter.
		new Thread() {
			public void run() {
				List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
				try {
					HttpPost request = new HttpPost(URL);
					request.setEntity(new UrlEncodedFormEntity(
							Arrays.asList(new BasicNameValuePair("id", softBase.get_conid())), "UTF-8"));
					HttpResponse response = new DefaultHttpClient().execute(request);
					// The reply must be a JSON object with a "data" array. Each entry needs both
					// keys, or getString throws.
					JSONArray data = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8")).getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						Map<String, String> comment = new HashMap<String, String>();
						comment.put("nickname", data.getJSONObject(i).getString("nickname"));
						comment.put("contents", data.getJSONObject(i).getString("contents"));
						comments.add(comment);
					}
				} catch (Exception e) {
					// A failure partway through keeps the entries already parsed. If entry 3
					// fails, entries 0 to 2 are still shown.
					e.printStackTrace();
				}
				// The message is sent after the try block, so the list is refreshed even when the
				// request or parsing failed.
				handler.obtainMessage(0, comments).sendToTarget();
			}
		}.start();
	}
}
