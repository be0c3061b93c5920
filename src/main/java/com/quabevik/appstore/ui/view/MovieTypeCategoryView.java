/*
 * Shows movie categories as rows of radio buttons loaded from the network. The constructor starts
 * a MovieTypeLoader thread, which calls fetchMovieTypes to download the list, save each entry
 * through DatabaseManager and keep it in movieTypes. When the list is not empty, the thread sends
 * the handler a message with arg1 set to 1. On the thread that built the view, the handler copies
 * the names into typeNames and builds two groups: tag 1 holds the IMAX and 3D entries, and tag 2
 * holds the fetched types. A selection change in either group goes to the registered
 * OnCategoryCheckedListener.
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

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.MovieType;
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

public class MovieTypeCategoryView extends LinearLayout implements RadioGroup.OnCheckedChangeListener
{
	/**
	 * Filled only by the handler. loadIfEmpty treats an empty list as a sign that no load has
	 * succeeded yet.
	 */
	private List<String> typeNames = new ArrayList<String>();
	private List<String> extraNames = new ArrayList<String>();
	private OnCategoryCheckedListener categoryListener;
	private RadioButton currentButton;
	private List<MovieType> movieTypes = new ArrayList<MovieType>();
	private MovieType currentType;
	private LayoutInflater inflater;
	private LiteOrm database;
	/**
	 * Created on the thread that constructs the view, so handleMessage runs there and may add
	 * views. Messages whose arg1 is not 1 are ignored, and so is a second loader's once the groups
	 * are built.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1 && typeNames.size() == 0) {
				for (int i = 0; i < movieTypes.size(); i++) {
					MovieType currentDomain = movieTypes.get(i);
					typeNames.add(currentDomain.getName());
				}
				extraNames.add(getResources().getString(R.string.movie_type_imax));
				extraNames.add(getResources().getString(R.string.movie_type_3d));
				MovieTypeCategoryView.this.addCategoryGroup(extraNames,1);
				addCategoryGroup(typeNames, 2);
			}
		}
	};

	public MovieTypeCategoryView(Context context)
	{
		this(context, null);
	}

	public MovieTypeCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflater = LayoutInflater.from(context);
		this.database = DatabaseManager.getLiteOrm();
		new MovieTypeLoader(handler).start();
	}

    /**
     * <b>功能：</b>判断是否已经获取过数据，未获取时重新加载<br>
     */
	public void loadIfEmpty() {
		// After a successful load typeNames holds names, so a second call does nothing and no
		// duplicate groups are added.
		if (typeNames.size() == 0) {
			new MovieTypeLoader(handler).start();
		}
	}
	
	/**
	 * An empty list adds nothing. Otherwise it inflates a container and adds an "all" button first
	 * and checks it, then adds one button per name. The listener is attached after that first
	 * check, so the initial selection is not reported. The tag lets a listener tell the groups
	 * apart.
	 */
	public void addCategoryGroup(List<String> names, int tag) {
		if (names.size() > 0) {
			View layout = this.inflater.inflate(R.layout.category_container_movie, null);
			addView(layout);
			RadioGroup group = (RadioGroup)layout.findViewById(R.id.container_movie);
			this.currentButton = createCategoryButton(getResources().getString(R.string.classify_all));
			group.addView(this.currentButton);
			group.check(this.currentButton.getId());
			for (String name : names) {
				this.currentButton = createCategoryButton(name);
				group.addView(this.currentButton);
			}
			group.setOnCheckedChangeListener(this);
			group.setTag(tag);
		}
	}

    /**
     * No id is set here. The RadioGroup gives the button one when it is added, and group.check
     * needs that id.
     */
    private RadioButton createCategoryButton(String text) {
		RadioButton btn = new RadioButton(getContext());
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 30;
		params.rightMargin = 30;
		btn.setLayoutParams(params);
		btn.setPadding(1, 0, 1, 0);
		btn.setBackgroundResource(R.drawable.selector_category_bg);
		btn.setButtonDrawable(android.R.color.transparent);
		btn.setTextColor(getResources().getColorStateList(R.color.category_type_color));
		btn.getPaint().setFakeBoldText(false);
		btn.setTextSize(13);
		btn.setGravity(Gravity.CENTER);
		btn.setText(text);
		return btn;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (this.categoryListener != null) {
			this.categoryListener.onCategoryChecked(group, checkedId);
		}
	}

	public void setOnClickCategoryListener(
					OnCategoryCheckedListener listener) {
		this.categoryListener = listener;
	}


    /**
     * <b>功能：</b>从网络获取电影类型<br>
     * @param typeURI
     * @return List<MovieType>
     * @throws IOException 
     */
	public List<MovieType> fetchMovieTypes(String typeURI) throws IOException {
		// With no network the held list comes back unchanged, which is empty on the first call.
		if(NetworkUtils.isNetworkAvailable(this.getContext())){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("classify","1"));
			String json = "";
			json = NetworkUtils.request(typeURI, params);
			JSONObject jRoot = null;
			try {
				jRoot = new JSONObject(json);
				// The data array is read once as a whole for the return value and once entry by
				// entry for saving. Each save has its own try, so one failed save does not stop
				// the rest.
				movieTypes = JsonUtils.parseList(jRoot.getString("data"), MovieType[].class);
				JSONArray dataList = jRoot.getJSONArray("data");
				for (int j = 0; j < dataList.length(); j++) {
					String singleStr = dataList.getJSONObject(j).toString();
					currentType = JsonUtils.parseObject(singleStr, MovieType.class );
					try {
						DatabaseManager.save(currentType);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				// On malformed JSON, movieTypes keeps whatever it held when parsing stopped, and
				// that list is still returned.
				e.printStackTrace();
			}
		}
    	return movieTypes;
	}

	public interface OnCategoryCheckedListener
	{
		public void onCategoryChecked(RadioGroup group,
						int checkedId);
	}

	/**
	 * Runs off the main thread because fetchMovieTypes does network I/O. It reaches the views only
	 * through a message to the handler.
	 */
	class MovieTypeLoader extends Thread {
		Handler resultHandler;

		public MovieTypeLoader(Handler handler) {
			this.resultHandler = handler;
		}

		@Override
		public void run() {
			try {
				movieTypes = fetchMovieTypes(AppConstants.MOVIE_TYPE_URL);
				// An empty result sends no message, so no groups are built and loadIfEmpty can try
				// again later.
				if (movieTypes.size()>0) {
					Message msg = new Message();
					msg.arg1 = 1;
					resultHandler.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
