/*
 * Builds rows of radio-button category filters from video types fetched over the network. The
 * constructor starts a background thread that downloads the types, saves each one to the database,
 * and posts a message to the Handler. The Handler then builds two RadioGroups: fixed format names
 * tagged 1 and fetched type names tagged 2. Each group begins with a checked "all" button. Check
 * changes are forwarded to the listener along with the group, so its tag tells the two rows apart.
 */
package com.quabevik.appstore.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.VideoType;
import com.quabevik.appstore.global.AppConstants;
import com.quabevik.appstore.util.JsonUtils;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.appstore.util.DatabaseManager;
import com.litesuits.orm.LiteOrm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影分类
 * 
 */
public class VideoTypeCategoryView extends LinearLayout implements OnCheckedChangeListener {

	private RadioButton lastButton;
	private OnCategoryClickListener clickListener;
	private List<String> typeNames = new ArrayList<String>();
	private List<String> formatNames = new ArrayList<String>();
	private List<VideoType> videoTypes = new ArrayList<VideoType>();
	private LayoutInflater inflater;
	private LiteOrm liteOrm;
	private VideoType currentType;

	/**
	 * Created without a Looper, it runs on the thread that constructs the view, so the views are
	 * added there and not on the loader thread.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 == 1 is sent only when the fetch returned at least one type; the rows are built
			// once, so the reply of a second loader adds nothing.
			if (msg.arg1 == 1 && typeNames.size() == 0) {
				for (int i = 0; i < videoTypes.size(); i++) {
					VideoType type = videoTypes.get(i);
					typeNames.add(type.getName());
				}
				formatNames.add(getResources().getString(R.string.movie_type_imax));
				formatNames.add(getResources().getString(R.string.movie_type_3d));
				formatNames.add(getResources().getString(R.string.movie_type_360imax));
				formatNames.add(getResources().getString(R.string.movie_type_360vr));

				addCategoryGroup(formatNames, 1);
				addCategoryGroup(typeNames, 2);
			}
		};
	};

	public VideoTypeCategoryView(Context context) {
		this(context, null);
	}

	public VideoTypeCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = LayoutInflater.from(context);
		liteOrm = DatabaseManager.getLiteOrm();
		LoadCategoriesThread loadCategoriesThread = new LoadCategoriesThread(messageHandler);
		loadCategoriesThread.start();

	}

	public void reloadCategories() {
		// A new fetch starts only while no type names have been received.
		if (typeNames.size() == 0) {
			LoadCategoriesThread loadCategoriesThread = new LoadCategoriesThread(messageHandler);
			loadCategoriesThread.start();
		}
	}

	public void addCategoryGroup(List<String> list, int tab) {
		// An empty list adds no row at all.
		if (list.size() > 0) {
			View container = inflater.inflate(R.layout.category_container, null);
			addView(container);

			RadioGroup categoryGroup = (RadioGroup) container.findViewById(R.id.container);
			lastButton = createCategoryButton(getResources().getString(R.string.classify_all));
			categoryGroup.addView(lastButton);
			// The first button is checked before the listener is attached, so this initial check
			// is not forwarded. RadioGroup gives each added button an id, which check relies on.
			categoryGroup.check(lastButton.getId());

			for (String name : list) {
				lastButton = createCategoryButton(name);
				categoryGroup.addView(lastButton);
			}

			categoryGroup.setOnCheckedChangeListener(this);
			// The tag marks the row: 1 for formats, 2 for fetched types.
			categoryGroup.setTag(tab);
		}
	}

	private RadioButton createCategoryButton(String name) {
		RadioButton button = new RadioButton(getContext());
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Margins are in pixels; setTextSize(13) below is in scaled pixels.
		lp.leftMargin = 30;
		lp.rightMargin = 30;
		button.setLayoutParams(lp);
		button.setPadding(1, 0, 1, 0);
		button.setBackgroundResource(R.drawable.selector_category_bg);
		// A transparent button drawable hides the radio circle, so only the text and the selector
		// background show.
		button.setButtonDrawable(android.R.color.transparent);
		button.setTextColor(getResources().getColorStateList(R.color.category_type_color));
		button.getPaint().setFakeBoldText(false);
		button.setTextSize(13);
		button.setGravity(Gravity.CENTER);
		button.setText(name);
		return button;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (clickListener != null) {
			clickListener.onCategoryChecked(group, checkedId);
		}
	}

	public void setOnClickCategoryListener(OnCategoryClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 从网络上获取电影目录，并把每一项存入数据库
	 */
	public List<VideoType> fetchVideoTypes(String url) throws IOException {
		// With no network, the current list is returned unchanged; on first load it is empty, so
		// no message is posted.
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("classify", "0"));

			String jTypes = NetworkUtils.request(url, parameters);
			JSONObject jTypeObject;
			try {
				jTypeObject = new JSONObject(jTypes);
				JSONArray jResultData = jTypeObject.getJSONArray("data");
				// The data array is read twice: once as a whole list to return, and once item by
				// item to save each type.
				videoTypes = JsonUtils.parseList(jTypeObject.getString("data"), VideoType[].class);
				for (int i = 0; i < jResultData.length(); i++) {
					JSONObject jtypeItem = jResultData.getJSONObject(i);
					currentType = JsonUtils.parseObject(jtypeItem.toString(), VideoType.class);
					try {
						DatabaseManager.save(currentType);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return videoTypes;
	}

	/**
	 * 异步任务获取电影分类
	 */
	class LoadCategoriesThread extends Thread {

		Handler replyHandler;

		public LoadCategoriesThread(Handler replyHandler) {
			this.replyHandler = replyHandler;
		}

		public void run() {
			try {
				// This runs off the main thread and only signals the Handler; all view work waits
				// for handleMessage.
				videoTypes = fetchVideoTypes(AppConstants.VIDEO_TYPE_URL);
				if (videoTypes.size() > 0) {
					Message message = new Message();
					message.arg1 = 1;
					replyHandler.sendMessage(message);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public interface OnCategoryClickListener {
		public void onCategoryChecked(RadioGroup group, int checkedId);
	}

}
