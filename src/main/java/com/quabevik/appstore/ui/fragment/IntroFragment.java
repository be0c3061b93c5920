/*
 * Fetches the introduction text of a game or a video in the background and shows it, or a
 * load-failed message. The host activity decides which: GameDetailInfoActivity uses the game
 * endpoint and its game id, and any other host is cast to VideoDetailInfoActivity and uses the
 * video endpoint. The text is also kept for getIntroduction.
 */
package com.quabevik.appstore.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.Tool.Constant;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.appstore.R;
import com.quabevik.appstore.ui.activity.GameDetailInfoActivity;
import com.quabevik.appstore.ui.activity.VideoDetailInfoActivity;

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
 * The introduction tab of a game's or a video's detail page: the server's text about it.
 */
public class IntroFragment extends KJFragment {

	static final String VIDEO_CONTENT_URL = "http://www.appstore.example/api/gameapi/videocontent";

	@BindView(id = R.id.tv_intro)
	private TextView introText;

	private String introduction;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
		return inflater.inflate(R.layout.frag_intro, parent, false);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		final String url, id;
		// Endpoint and id are picked on the main thread before the task starts, so the background
		// work touches no activity.
		if (getActivity() instanceof GameDetailInfoActivity) {
			url = Constant.gamebase_url;
			id = ((GameDetailInfoActivity) getActivity()).gameInfo.getId();
		} else {
			url = VIDEO_CONTENT_URL;
			id = ((VideoDetailInfoActivity) getActivity()).videoInfo.getId();
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				form.add(new BasicNameValuePair("id", id));
				try {
					// Expects data.cont.text; a missing key or a network error gives null, which
					// onPostExecute turns into the failure message.
					return new JSONObject(NetworkUtils.request(url, form)).getJSONObject("data").getJSONObject("cont").getString("text");
				} catch (JSONException | IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String text) {
				// Stays null on failure, so getIntroduction returns null both before the reply and
				// after a failed one.
				introduction = text;
				introText.setText(text != null ? text : getString(R.string.load_failed));
			}
		}.execute();
	}

	/** The text shown, or null until it has come. */
	public String getIntroduction() {
		return introduction;
	}
}
