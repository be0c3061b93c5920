/*
 * Loads a game's screenshots from the server in the background and adds one image view per picture
 * URL to the screenshots layout. The game id comes from the hosting GameDetailInfoActivity, so
 * this fragment only works inside that activity. A network or JSON failure leaves the list of URLs
 * empty or short, and only the URLs read so far are shown.
 */
package com.quabevik.appstore.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quabevik.Tool.Constant;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.appstore.R;
import com.quabevik.appstore.ui.activity.GameDetailInfoActivity;
import com.quabevik.appstore.util.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * The screenshots tab of a game's detail page: the server's pictures of the game in a row.
 */
public class DetailFragment extends KJFragment {

	@BindView(id = R.id.screenshots)
	private LinearLayout screenshots;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
		return inflater.inflate(R.layout.frag_detail, parent, false);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Read once on the main thread, so the background task does not touch the activity.
		final String id = ((GameDetailInfoActivity) getActivity()).gameInfo.getId();
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				form.add(new BasicNameValuePair("id", id));
				List<String> pictures = new ArrayList<String>();
				try {
					// Expects data.pic to be an array of URL strings; pictures read before a
					// failure are still returned.
					JSONArray pic = new JSONObject(NetworkUtils.request(Constant.gamebase_url, form)).getJSONObject("data")
							.getJSONArray("pic");
					for (int i = 0; i < pic.length(); i++) {
						pictures.add(pic.getString(i));
					}
				} catch (JSONException | IOException e) {
					e.printStackTrace();
				}
				return pictures;
			}

			@Override
			protected void onPostExecute(List<String> pictures) {
				ImageLoader loader = new ImageLoader(getActivity(), 200);
				for (String url : pictures) {
					ImageView image = new ImageView(getActivity());
					// Each image is 160 dp wide, for example 480 pixels at density 3, and as tall
					// as its parent.
					image.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (160 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT));
					image.setPadding(4, 4, 4, 4);
					loader.displayImage(url, image);
					screenshots.addView(image);
				}
			}
		}.execute();
	}
}
