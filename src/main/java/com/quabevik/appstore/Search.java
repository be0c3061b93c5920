/*
 * Tapping search trims the keyword, and a background thread calls JSON.get_search. The handler
 * stores the result list on the main thread and rebuilds the name list from it. Tapping a row
 * reads the map at the same index. It opens Sofo_info when the map holds the SOFTWARE_TYPE key,
 * otherwise Detail_info, and passes the row's SoftBase under DETAIL_KEY.
 */
package com.quabevik.appstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.quabevik.JSON.JSON;
import com.quabevik.JSON.SoftBase;
import com.quabevik.JSON.global_app_manage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Searches the shop by keyword (JSON.get_search) and opens a result's detail: software in
 * Sofo_info, games and movies in Detail_info.
 */
public class Search extends Activity {
	/**
	 * The adapter is rebuilt from this list in the same order, so a row's position is also its
	 * index here.
	 */
	private ArrayList<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
	private ArrayAdapter<String> adapter;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			results = (ArrayList<HashMap<String, Object>>) msg.obj;
			adapter.clear();
			// Each map's first value must be a SoftBase. With more than one entry, HashMap
			// iteration order decides which value is taken.
			for (HashMap<String, Object> item : results)
				adapter.add(((SoftBase) item.values().iterator().next()).getsoft_name());
			// An empty result clears the list and shows a one-second toast.
			if (results.isEmpty())
				CustomToast.showToast(Search.this, "没有找到相关内容", 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		final EditText keywords = (EditText) findViewById(R.id.editText_search);
		ListView listView = (ListView) findViewById(R.id.listView_search);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		findViewById(R.id.button_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String words = keywords.getText().toString().trim();
				new Thread() {
					public void run() {
						// JSON.get_search does network work, so it runs off the main thread, and
						// its result is handed back through the handler.
						handler.obtainMessage(0, JSON.get_search(words)).sendToTarget();
					}
				}.start();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> item = results.get(position);
				// Only the presence of this key decides the screen, whatever value it holds.
				boolean software = item.containsKey(global_app_manage.SOFTWARE_TYPE);
				Intent intent = new Intent(Search.this, software ? Sofo_info.class : Detail_info.class);
				intent.putExtra(Detail_info.DETAIL_KEY, SoftBase.get_SoftBase((SoftBase) item.values().iterator().next()));
				startActivity(intent);
			}
		});
	}
}
