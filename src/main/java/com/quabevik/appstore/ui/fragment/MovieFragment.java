/*
 * Shows a paged list of movie entries fetched from a server, filtered by a screen-type category
 * and a sub category, with pull-down reload and load-more on an XListView. initWidget wires the
 * header category view, two local broadcast receivers and the adapter, then starts the first load
 * through refreshList. refreshList refuses to start a load while the current task is running, and
 * otherwise starts one through loadMovies. A finished LoadMoviesTask either appends its page to
 * MovieListAdapter or, in mode 1, clears the list and starts a fresh append from page 0. The page
 * field is shared by the UI callbacks and by the background request, which reads it when it builds
 * its offset.
 */
package com.quabevik.appstore.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.MovieType;
import com.quabevik.appstore.domain.VideoInfo;
import com.quabevik.appstore.global.GlobalConfig;
import com.quabevik.appstore.ui.activity.MainActivity;
import com.quabevik.appstore.ui.view.MovieTypeCategoryView;
import com.quabevik.appstore.ui.view.XListView;
import com.quabevik.appstore.util.DatabaseManager;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.appstore.util.ImageLoader;
import com.quabevik.appstore.util.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.ui.ViewInject;

/***
 * 视频列表，采用了XListView，并且配有分栏器，
 */
public class MovieFragment extends KJFragment implements XListView.LoadListener{
	@BindView(id = R.id.list)
	private XListView listView;
	/**
	 * The last task built; refreshList reads its status and may switch its mode while it runs.
	 */
	private LoadMoviesTask loadTask;
	private ImageLoader imageLoader;
	private MovieListAdapter adapter = null;
	@BindView(id = R.id.invis)
	private LinearLayout invisLayout;
	@BindView(id=R.id.linearLayout_loadMore)
	private  LinearLayout loadMoreLayout;
	/**
	 * Zero-based page index; the request sends page*12 as its offset, so page 2 asks from item 24.
	 * onLoadMore raises it, and it is lowered again when a load is refused or returns null.
	 */
	private int page = 0;
	MovieTypeCategoryView categoryView;
	/**
	 * initWidget replaces these defaults with string resources; loadMovies and requestMovies
	 * compare them with fixed literals to pick the filters.
	 */
	String category = "全部";
	String subCategory = "全部";
	/**
	 * Set from MovieReceiver's extras and passed only to the first task built in initWidget;
	 * loadMovies does not read them.
	 */
	int primaryType = 0;
	int secondaryType = 0;
	int itemCount = 0;
	MainActivity activity;
	MovieReceiver movieReceiver;
	ScrollReceiver scrollReceiver;
	@BindView(id=R.id.tv)
	TextView titleView;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup parent,
			Bundle bundle) {
		// Must be a MainActivity. Both receivers are registered with its local broadcasts (the app's
		// own, no other app reaches them) in initWidget and unregistered in onDestroy.
		activity=(MainActivity) getActivity();
		imageLoader = new ImageLoader(activity, 200);
		return View.inflate(activity, R.layout.frag_video_movie, null);
	}
	
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		category=getResources().getString(R.string.classify_all);
		subCategory=getResources().getString(R.string.classify_new);
		movieReceiver = new MovieReceiver();
		scrollReceiver = new ScrollReceiver();
		// 1.创建IntentFilter对象
		IntentFilter filter = new IntentFilter("NEW_LIFEFORM_movie");
		// 2.注册Receiver
		LocalBroadcastManager.getInstance(activity).registerReceiver(movieReceiver, filter);
		IntentFilter filter1 = new IntentFilter("mScrollerListener");
		LocalBroadcastManager.getInstance(activity).registerReceiver(scrollReceiver, filter1);
		View headerView = LayoutInflater.from(activity).inflate(
				R.layout.stick_header, null);
		categoryView = (MovieTypeCategoryView) headerView
				.findViewById(R.id.category);
		titleView.setText(category+"."+subCategory);
		// Never executed: its PENDING status lets the first refreshList through, and loadMovies
		// replaces it with the task it actually starts.
		loadTask = new LoadMoviesTask(activity,2,primaryType,secondaryType);
		listView.addHeader(headerView);
		categoryView.setOnClickCategoryListener(new MovieCategoryClickListener(this));
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new MovieListAdapter(activity, listView);
		listView.setAdapter(adapter);
		loadMoreLayout.setVisibility(View.VISIBLE);
		listView.showFooter();
		// First load: mode 2 appends to the empty adapter.
		refreshList(page,2);
	}
	
	/**
	 * offset is not read: the task takes the page from the field. mode goes to the task: 1
	 * reloads from the first page (pull-down), 2 appends.
	 */
	private void refreshList(int offset, int mode) {
		// Only RUNNING blocks; a PENDING or FINISHED task lets a new load start.
		if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			// A pull-down makes the running load end in a reload from the first page; a refused
			// load-more keeps its page for the next one.
			if (mode == 1) loadTask.mode = 1; else page--;
			return;
		}
		else{
			// These run right after the task starts, before any result, so they only close the
			// pull-down indicator and redraw the current items.
			loadMovies(mode);
			listView.stopRefresh();
			adapter.notifyDataSetChanged();
		}

	}
	/**
	 * Handles the local "NEW_LIFEFORM_movie" broadcast by storing both type extras and asking for
	 * a mode-1 reload. Integer.valueOf throws NumberFormatException when an extra is missing or
	 * not a number.
	 */
	public class MovieReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 获得Intent传递的参数
			primaryType = Integer.valueOf(intent.getStringExtra("type1"));
			secondaryType = Integer.valueOf(intent.getStringExtra("type2"));
			refreshList(page, 1);
		}

	}

	/**
	 * Listens on "mScrollerListener"; a "num" of 0 or 1 hides invisLayout, 2 or more shows it.
	 */
	public class ScrollReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 获得Intent传递的参数
			itemCount = Integer.valueOf(intent.getStringExtra("num"));
			if (itemCount < 2) {
				invisLayout.setVisibility(View.GONE);
			} else {
				invisLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumes every menu item without acting on it.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the two local registerReceiver calls in initWidget.
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(movieReceiver);
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(scrollReceiver);
	}
	@Override
	public void onRefresh() {
		loadMoreLayout.setVisibility(View.GONE);
		listView.hideFooter();
		// Emptied at once; the mode-1 load then starts again at the first page.
		adapter.items.clear();
		// page is not reset here; the mode-1 result is discarded and resetAndReload sets page to 0
		// before the real fetch. At page 3 the mode-1 request asks from offset 36, then the reload
		// asks from 0.
		refreshList(page, 1);
		listView.stopRefresh();
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onRefreshComplete() {
		listView.stopRefresh();
		adapter.notifyDataSetChanged();

	}
	@Override
	public void onLoadMore() {
		// Raised before the check; refreshList lowers it again if a load is already running, so a
		// refused load-more leaves page where it was.
		page++;
		refreshList(page, 2);
	}
	public void loadMovies(int mode) {
		String requestUrl = GlobalConfig.videoListUrl;
		int screenType;
		// Maps the category to the doublescreen value, the same codes getView turns into tags:
		// IMAX 0, 3D 1, 360IMAX 2, 360VR 3. 66 means no screen filter, and any unknown name falls
		// back to 0.
		if (category.equals("全部")) {
			screenType = 66;
		} else if (category.equals("IMAX")) {
			screenType = 0;
		} else if (category.equals("3D")) {
			screenType = 1;
		} else if (category.equals("360IMAX")) {
			screenType = 2;
		} else if (category.equals("360VR")) {
			screenType = 3;
		}else{
			screenType=0;
		}
		
		// Both "全部" and "最新" mean no sub type; 66 is passed, but requestMovies then leaves type
		// empty.
		if (subCategory.equals("全部") || subCategory.equals("最新")) {
			(loadTask = new LoadMoviesTask(activity,mode,screenType,66)).execute(requestUrl);
		} else {
			// Uses the id of the first MovieType whose name matches. An empty result, a
			// non-numeric id or any other exception is swallowed, no task starts and loadTask
			// keeps the previous task.
			try {
				List<MovieType> types = DatabaseManager.findByColumn(
						MovieType.class, "name",
						new String[] { subCategory });
				(loadTask = new LoadMoviesTask(activity, mode, screenType, Integer
						.parseInt(types.get(0).getId()))).execute(requestUrl);
			} catch (Exception e) {

			}
		}

	}
	/**
	 * Holds the loaded items in display order; appendItems adds pages at the end, while
	 * resetAndReload and onRefresh empty it, all on the UI thread.
	 */
	public class MovieListAdapter extends BaseAdapter {

		private Context context;
		private LinkedList<VideoInfo> items;
		private XListView listView;

		public MovieListAdapter(Context context, XListView ListView) {
			this.context = context;
			this.items = new LinkedList<VideoInfo>();
			this.listView = ListView;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			VideoInfo item = items.get(arg0);
			// Only a new row inflates its layout and caches its child views in a ViewHolder; a
			// recycled row reuses the holder from its tag.
			if (arg1 == null) {
				arg1 = LayoutInflater.from(arg2.getContext()).inflate(
						R.layout.item_video, null);
				ViewHolder viewHolder = new ViewHolder();
				
				viewHolder.icon = (ImageView) arg1
						.findViewById(R.id.videoIcon);
				viewHolder.title = (TextView) arg1
						.findViewById(R.id.videoTitle);
				viewHolder.tag=(ImageView) arg1.findViewById(R.id.vrTag);
				arg1.setTag(viewHolder);
			}
			// Drawing any row hides the load-more layout and footer again, after deliverResult
			// showed them.
			loadMoreLayout.setVisibility(View.GONE);
			listView.hideFooter();
			ViewHolder vHolder = (ViewHolder) arg1.getTag();
			imageLoader.displayImage(item.getIcon(), vHolder.icon);
			// A new listener on each bind, so a recycled row opens the item it now shows.
			arg1.setOnClickListener(new VideoItemClickListener(this,item));
			vHolder.title.setText(item.getTitle());
			// Any value other than "0" to "3" leaves the tag image as it was.
			if (item.getDoublescreen().equals("0")) {
				vHolder.tag.setImageResource(R.drawable.tag_imax);
			} else if (item.getDoublescreen().equals("1")) {
				vHolder.tag.setImageResource(R.drawable.tag_3d);
			} else if (item.getDoublescreen().equals("2")) {
				vHolder.tag.setImageResource(R.drawable.tag_360imax);
			} else if (item.getDoublescreen().equals("3")) {
				vHolder.tag.setImageResource(R.drawable.tag_360vr);
			}
			return arg1;
		}

		class ViewHolder {
			ImageView icon;
			TextView title;
			ImageView tag;
		}

		public void appendItems(List<VideoInfo> items) {
			// null comes from an IOException in doInBackground and is shown as "all loaded"; the
			// page is asked for again by the next load-more. An empty list (offline or bad JSON)
			// appends nothing, with no toast.
			if (items == null) {
				page--;
				ViewInject.toast(getResources().getString(R.string.data_all_loaded));
				loadMoreLayout.setVisibility(View.GONE);
			} else {
				this.items.addAll(items);
			}
		}

		// Called from the finishing mode-1 task, which still counts as running, so it loads
		// without refreshList's check.
		public void resetAndReload() {
			page = 0;
			this.items.clear();
			loadMovies(2);
		}
	}
	/**
	 * Fetches one page in the background and hands it to deliverResult on the UI thread. mode is
	 * read only there, so refreshList can still switch it while the request runs.
	 */
	private class LoadMoviesTask extends AsyncTask<String, Void, List<VideoInfo>> {
		private Context context;
		private int mode = 1;
		private int screenType;
		private int subTypeId=1;

		public LoadMoviesTask(Context context, int mode, int screenType,int subTypeId) {
			this.context = context;
			this.mode = mode;
			this.screenType = screenType;
			this.subTypeId=subTypeId;
		}

		@Override
		protected List<VideoInfo> doInBackground(String... params) {
			try {
				// An IOException gives null, which appendItems treats as the end of the data;
				// other failures give an empty list.
				return requestMovies(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<VideoInfo> result) {
			deliverResult(result);
		}

		protected void deliverResult(List<VideoInfo> result) {
			// Mode 1 ignores result: the list is cleared and reloaded from page 0 by a new mode-2
			// task.
			if (mode == 1) {
				loadMoreLayout.setVisibility(View.VISIBLE);
				listView.showFooter();
				adapter.resetAndReload();
				listView.stopRefresh();
				adapter.notifyDataSetChanged();
			} else if (mode == 2) {
				loadMoreLayout.setVisibility(View.VISIBLE);
				listView.showFooter();
				// Mode 2 ends the load-more indicator and appends the result, which may be null or
				// empty.
				listView.stopLoadMore();
				adapter.appendItems(result);
				adapter.notifyDataSetChanged();
			}
		}

		public List<VideoInfo> requestMovies(String url) throws IOException {
			List<VideoInfo> result = new ArrayList<VideoInfo>();
			// Offline, the empty list is returned without any request.
			if (NetworkUtils.isNetworkAvailable(context)) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("num", String
						.valueOf(12)));
				params.add(new BasicNameValuePair("page", String
						.valueOf(page * 12)));
				// This list sends classify 1; the video list sends 0.
				params.add(new BasicNameValuePair("classify", 1 + ""));
				String s = "";
				String t="";
				// Category 3D with sub category "全部" sends doublescreen=1 and an empty type; "全部"
				// with a named sub type sends an empty doublescreen and that type's id.
				if (screenType != 66) {
					s = "" + screenType;
				}
				if(!subCategory.equals("全部")&&!subCategory.equals("最新")){
					t=""+subTypeId;
				}
				// filters are only sent when a screen type or sub category is chosen
				if (screenType != 66
						|| !subCategory.equals("全部")
								&& !subCategory.equals("最新")) {
					params.add(new BasicNameValuePair("doublescreen", s));
					params.add(new BasicNameValuePair("type", t+""));
				}
				String response = NetworkUtils.request(url, params);
				try {
					// A JSONException, such as a missing "data" field, falls through to the empty
					// list.
					JSONObject object = new JSONObject(response);
					return JsonUtils.parseList(
							object.getString("data"), VideoInfo[].class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}
}
