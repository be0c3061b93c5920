/*
 * Loads the videos related to the one on the hosting VideoDetailInfoActivity and lists their
 * titles; a tap opens the tapped video's own detail page through VideoItemClickListener. The
 * request runs in an AsyncTask, and on failure the list stays empty. videos holds the VideoInfo
 * objects in the same order as the adapter's titles, which is how a row position finds its video.
 */
package com.quabevik.appstore.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quabevik.Tool.NetworkUtils;
import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.VideoInfo;
import com.quabevik.appstore.ui.activity.VideoDetailInfoActivity;
import com.quabevik.appstore.util.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * The related tab of a video's detail page: the server's videos like it; a tap opens one's page.
 */
public class VideoRelatedFragment extends KJFragment {

	private static final String VIDEO_RELATED_URL = "http://www.appstore.example/api/gameapi/videorelated";

	@BindView(id = R.id.related_list)
	private ListView relatedList;

	/**
	 * Filled only in onPostExecute, before the titles are added, so every row that can be tapped
	 * has a matching entry at its position.
	 */
	private final List<VideoInfo> videos = new ArrayList<VideoInfo>();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
		return inflater.inflate(R.layout.frag_related, parent, false);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		relatedList.setAdapter(adapter);
		relatedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// VideoItemClickListener does not use its adapter argument, so null is passed.
				new VideoItemClickListener(null, videos.get(position)).onClick(view);
			}
		});
		final String id = ((VideoDetailInfoActivity) getActivity()).videoInfo.getId();
		new AsyncTask<Void, Void, List<VideoInfo>>() {
			@Override
			protected List<VideoInfo> doInBackground(Void... params) {
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				form.add(new BasicNameValuePair("id", id));
				try {
					// The data field is parsed as a string holding a VideoInfo array; a JSON or
					// network failure gives an empty list.
					return JsonUtils.parseList(new JSONObject(NetworkUtils.request(VIDEO_RELATED_URL, form)).getString("data"),
							VideoInfo[].class);
				} catch (JSONException | IOException e) {
					return new ArrayList<VideoInfo>();
				}
			}

			@Override
			protected void onPostExecute(List<VideoInfo> result) {
				videos.addAll(result);
				for (VideoInfo video : result) {
					adapter.add(video.getTitle());
				}
			}
		}.execute();
	}
}
