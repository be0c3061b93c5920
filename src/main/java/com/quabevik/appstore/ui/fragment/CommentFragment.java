/*
 * Shows and posts the comments on the item of its host detail screen. initWidget reads the item's
 * id from the host, fills the list through loadComments and wires both buttons. Sending posts the
 * trimmed text with the stored user's id, and on success clears and hides the box and reloads the
 * list. Both server calls run in AsyncTasks and read JSON replies: the list takes nickname and
 * contents from each entry of data, and the send checks that errno is 0.
 */
package com.quabevik.appstore.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quabevik.Tool.NetworkUtils;
import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.User;
import com.quabevik.appstore.ui.activity.GameDetailInfoActivity;
import com.quabevik.appstore.ui.activity.VideoDetailInfoActivity;
import com.quabevik.appstore.util.UserStore;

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
import org.kymjs.kjframe.ui.ViewInject;

/**
 * The comments tab of a game's or a video's detail page: the server's comments on it, and a box
 * (opened by the write button) to send one as the signed-in user.
 */
public class CommentFragment extends KJFragment implements View.OnClickListener {

	private static final String GET_COMMENT_URL = "http://www.quabevik.com/api/gameapi/getcomment";
	private static final String COMMENT_URL = "http://www.quabevik.com/api/gameapi/comment";

	@BindView(id = R.id.comment_list)
	private ListView commentList;
	@BindView(id = R.id.iv_sentdcomment)
	private ImageView writeButton;
	@BindView(id = R.id.editTextBodyLl)
	private LinearLayout editBody;
	@BindView(id = R.id.et_comment)
	private EditText commentEdit;
	@BindView(id = R.id.btn_send_comment)
	private Button sendButton;

	private ArrayAdapter<String> adapter;
	/** The game's or video's id, which its comments carry as fid. */
	private String fid;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
		return inflater.inflate(R.layout.frag_comment, parent, false);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Any host that is not a GameDetailInfoActivity is cast to VideoDetailInfoActivity, so the
		// fragment can sit only in one of these two.
		if (getActivity() instanceof GameDetailInfoActivity) {
			fid = ((GameDetailInfoActivity) getActivity()).gameInfo.getId();
		} else {
			fid = ((VideoDetailInfoActivity) getActivity()).videoInfo.getId();
		}
		// Rows are plain "nickname: contents" strings.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		commentList.setAdapter(adapter);
		writeButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// Runs after fid is set, since the request sends it.
		loadComments();
	}

	@Override
	public void onClick(View v) {
		// One handler serves both buttons: the write button opens the box, and any other click
		// counts as send.
		if (v == writeButton) {
			editBody.setVisibility(View.VISIBLE);
			commentEdit.requestFocus();
		} else if (commentEdit.getText().toString().trim().length() == 0) {
			ViewInject.toast(getActivity(), getString(R.string.comment_empty));
		} else {
			sendComment(commentEdit.getText().toString().trim());
		}
	}

	private void loadComments() {
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				List<String> rows = new ArrayList<String>();
				try {
					// The form carries one field, "id", holding fid.
					JSONArray data = new JSONObject(NetworkUtils.request(GET_COMMENT_URL, form("id", fid))).getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject c = data.getJSONObject(i);
						rows.add(c.getString("nickname") + ": " + c.getString("contents"));
					}
				} catch (JSONException | IOException e) {
					e.printStackTrace();
				}
				return rows;
			}

			@Override
			protected void onPostExecute(List<String> rows) {
				// Cleared first so a reload after sending replaces the rows instead of appending.
				adapter.clear();
				adapter.addAll(rows);
			}
		}.execute();
	}

	private void sendComment(final String contents) {
		User user = UserStore.getUser(getActivity());
		// With no stored user the uid is sent as an empty string.
		final String uid = user != null ? user.getId() : "";
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				List<NameValuePair> form = form("fid", fid);
				form.add(new BasicNameValuePair("uid", uid));
				form.add(new BasicNameValuePair("contents", contents));
				try {
					// True only for errno 0; any other errno, or a failed request or parse,
					// reports failure.
					return new JSONObject(NetworkUtils.request(COMMENT_URL, form)).getInt("errno") == 0;
				} catch (JSONException | IOException e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean sent) {
				// On failure the text and box stay as they are, so the user can send again.
				if (sent) {
					commentEdit.setText("");
					editBody.setVisibility(View.GONE);
					loadComments();
				} else {
					ViewInject.toast(getActivity(), getString(R.string.comment_failed));
				}
			}
		}.execute();
	}

	/**
	 * Returns a mutable list with one pair, so callers can add more fields.
	 */
	private static List<NameValuePair> form(String name, String value) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair(name, value));
		return form;
	}
}
