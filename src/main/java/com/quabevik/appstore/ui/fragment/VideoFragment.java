/*
 * Shows a paged, filterable video list on an XListView with pull-down reload and load-more, plus a
 * guide dialog on first run. initWidget builds the guide dialog, registers two local receivers,
 * adds the category header and adapter, then starts the first load through refreshList.
 * refreshList refuses to start a load while the current task runs and otherwise calls loadVideos,
 * which picks the filters and starts a LoadVideosTask. A finished task appends its page or, in
 * mode 1, clears the list and reloads from page 0. The page field is shared by the UI callbacks
 * and the background request, and the guide's next button is rebound by each row getView draws.
 */
package com.quabevik.appstore.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.VideoInfo;
import com.quabevik.appstore.domain.VideoType;
import com.quabevik.appstore.global.GlobalConfig;
import com.quabevik.appstore.ui.activity.MainActivity;
import com.quabevik.appstore.ui.view.VideoTypeCategoryView;
import com.quabevik.appstore.ui.view.XListView;
import com.quabevik.appstore.util.DatabaseManager;
import com.quabevik.appstore.util.FirstRunChecker;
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
public class VideoFragment extends KJFragment implements XListView.LoadListener{
	@BindView(id = R.id.list)
	private XListView listView;
	private LoadVideosTask loadTask;
	private ImageLoader imageLoader;
	private VideoListAdapter adapter = null;
	@BindView(id = R.id.invis)
	private LinearLayout invisLayout;
	@BindView(id=R.id.linearLayout_loadMore)
	private  LinearLayout loadMoreLayout;
	/**
	 * Zero-based page index; the request asks from offset page*12, so page 1 starts at item 12. It
	 * is lowered again on a refused load-more or a null result.
	 */
	private int page = 0;
	VideoTypeCategoryView categoryView;
	/**
	 * initWidget replaces these defaults with string resources; the filter checks compare them
	 * with fixed literals.
	 */
	String category = "全部";
	String subCategory = "全部";
	/**
	 * Set from VideoReceiver and passed only to the unexecuted first task; loadVideos does not
	 * read them.
	 */
	int primaryType = 0;
	int secondaryType = 0;
	int itemCount = 0;
	MainActivity activity;
	VideoReceiver videoReceiver;
	ScrollReceiver scrollReceiver;
	@BindView(id=R.id.tv)
	TextView titleView;
	/**
	 * Built once in initWidget; onResume shows or dismisses it, and getView binds its next button.
	 */
	private Dialog guideDialog;
	private View guideView ;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup parent,
			Bundle bundle) {
		activity=(MainActivity) getActivity();
		imageLoader = new ImageLoader(activity, 200);
		return View.inflate(activity, R.layout.frag_video_video, null);
	}
	
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Inflated before the dialog so getView can later find next_btn inside it.
		guideView=((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_vidoeguide, null);
		guideDialog=new Dialog(getActivity(),R.style.Dialog_Transparent);
		guideDialog.setContentView(guideView);
		category=getResources().getString(R.string.classify_all);
		subCategory=getResources().getString(R.string.classify_new);
		videoReceiver=new VideoReceiver();
		scrollReceiver = new ScrollReceiver();
		// Both receivers are registered with the activity's local broadcasts (the app's own, no
		// other app reaches them) and must be unregistered from them in onDestroy.
		IntentFilter filter = new IntentFilter("NEW_LIFEFORM_VIDEO");
		LocalBroadcastManager.getInstance(activity).registerReceiver(videoReceiver, filter);
		IntentFilter filter1 = new IntentFilter("mScrollerListenervideo");
		LocalBroadcastManager.getInstance(activity).registerReceiver(scrollReceiver, filter1);
		View headerView = LayoutInflater.from(activity).inflate(
				R.layout.stick_header_video, null);
		categoryView = (VideoTypeCategoryView) headerView
				.findViewById(R.id.category);
		titleView.setText(category+"."+subCategory);
		// Never executed: its PENDING status lets the first refreshList through until loadVideos
		// replaces it.
		loadTask = new LoadVideosTask(activity,2,primaryType,secondaryType);
		listView.addHeader(headerView);
		categoryView.setOnClickCategoryListener(new VideoCategoryClickListener(this));
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new VideoListAdapter(activity, listView);
		listView.setAdapter(adapter);
		loadMoreLayout.setVisibility(View.VISIBLE);
		listView.showFooter();
		refreshList(page,2);
	}
	/**
	 * offset is not read: loadVideos uses the page field. mode goes to the task: 1 reloads
	 * from the first page (pull-down), 2 appends.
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
			// 请求数据
			loadVideos(mode);
			// Runs right after the task starts, before any result, so it only closes the pull-down
			// indicator and redraws what is already there.
			listView.stopRefresh();
			adapter.notifyDataSetChanged();
		}

	}
	/**
	 * Handles "NEW_LIFEFORM_VIDEO" by storing the "type3" and "type4" extras and asking for a
	 * mode-1 reload; a missing or non-numeric extra makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public class VideoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			primaryType = Integer.valueOf(intent.getStringExtra("type3"));
			secondaryType = Integer.valueOf(intent.getStringExtra("type4"));
			refreshList(page, 1);
		}

	}
	/**
	 * Listens on "mScrollerListenervideo"; a "num" of 0 or 1 hides invisLayout, 2 or more shows
	 * it.
	 */
	public class ScrollReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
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
		SharedPreferences sharedPreferences = getActivity()
			.getSharedPreferences("user",
						getActivity().MODE_PRIVATE);
		// When isFirstRun returns true, the guide shows only if the adapter exists, which means
		// initWidget has run, and the "user" preference "1" is not 1; otherwise it is dismissed.
		if (FirstRunChecker.isFirstRun(getActivity())) {
			if (adapter != null) {
				if (getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE).getInt("1", 0) != 1) {
					 guideDialog.show();
				} else {
					guideDialog.dismiss();
				}
			} else {
				guideDialog.dismiss();
			}
		} else {
			// When isFirstRun returns false, "1" is stored as 1; commit writes it synchronously
			// before onResume goes on.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("1", 1);
			editor.commit();
		}
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(videoReceiver);
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(scrollReceiver);
	}
	@Override
	public void onRefresh() {
		loadMoreLayout.setVisibility(View.GONE);
		listView.hideFooter();
		// Emptied at once; the mode-1 load then starts again at the first page.
		adapter.items.clear();
		// page is not reset here; the mode-1 result is dropped and resetAndReload sets page to 0,
		// so at page 2 the mode-1 request asks from 24 and the reload from 0.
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
		// Raised before the check; refreshList undoes it if a load is already running.
		page++;
		refreshList(page, 2);
	}
	/**
	 * offset carries the task mode, 1 or 2, as refreshList and resetAndReload pass it. The
	 * category maps to the doublescreen code getView shows as a tag: IMAX 0, 3D 1, 360IMAX 2,
	 * 360VR 3, 66 for no screen filter, and 0 for any unknown name.
	 */
	public void loadVideos(int offset) {
		String requestUrl = GlobalConfig.videoListUrl;
		int screenType;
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
		// "全部" and "最新" both mean no sub type; the 66 passed here is not sent, as requestVideos
		// leaves type empty.
		if (subCategory.equals("全部") || subCategory.equals("最新")) {
			(loadTask = new LoadVideosTask(activity,offset,screenType,66)).execute(requestUrl);
		} else {
			// Uses the id of the first VideoType named subCategory; an empty result, a non-numeric
			// id or any other exception is swallowed, no task starts and loadTask stays the
			// previous one.
			try {
				List<VideoType> types = DatabaseManager.findByColumn(
						VideoType.class, "name", new String[] { subCategory });
				 (loadTask = new LoadVideosTask(activity, offset, screenType, Integer.parseInt(types.get(0).getId()))).execute(requestUrl);
			} catch (Exception e) {

			}
		}

	}
	/**
	 * Keeps the loaded items in display order, changed only on the UI thread by appendItems,
	 * resetAndReload and onRefresh.
	 */
	public class VideoListAdapter extends BaseAdapter {

		private Context context;
		private LinkedList<VideoInfo> items;
		private XListView listView;

		public VideoListAdapter(Context context, XListView listView) {
			this.context = context;
			this.items = new LinkedList<VideoInfo>();
			this.listView = listView;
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			VideoInfo item = items.get(arg0);
			// Only a new row inflates item_video and caches its views in a ViewHolder; a recycled
			// row reuses the holder from its tag.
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
			// Drawing any row hides the load-more layout and footer that deliverResult showed.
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
			// Each bound row replaces the guide's next button listener, so the button opens the
			// item of the most recently drawn row.
			Button btn=(Button) guideView.findViewById(R.id.next_btn);
			btn.setOnClickListener(new VideoItemClickListener(this,item));
			
			return arg1;
		}

		class ViewHolder {
			ImageView icon;
			TextView title;
			ImageView tag;
		}

		public void appendItems(List<VideoInfo> items) {
			// null signals an IOException and shows "all loaded"; the page is asked for again by
			// the next load-more. An empty list appends nothing, with no toast.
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
			loadVideos(2);
		}
	}
	/**
	 * Fetches one page off the UI thread and passes it to deliverResult on the UI thread; mode is
	 * read only there, so refreshList can switch it to 1 mid-request.
	 */
	private class LoadVideosTask extends AsyncTask<String, Void, List<VideoInfo>> {
		private Context context;
		private int mode = 1;
		private int screenType;
		private int subTypeId=1;

		public LoadVideosTask(Context context, int mode, int screenType,int subTypeId) {
			this.context = context;
			this.mode = mode;
			this.screenType = screenType;
			this.subTypeId=subTypeId;
		}

		@Override
		protected List<VideoInfo> doInBackground(String... params) {
			try {
				// An IOException gives null, which appendItems shows as "all loaded"; other
				// failures give an empty list.
				return requestVideos(params[0]);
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
			// Mode 1 stops the pull-down indicator, then ignores result and reloads from page 0
			// with a new mode-2 task.
			if (mode == 1) {
				loadMoreLayout.setVisibility(View.VISIBLE);
				listView.showFooter();
				listView.stopRefresh();
				adapter.resetAndReload();
				adapter.notifyDataSetChanged();
			} else if (mode == 2) {
				// Mode 2 ends the load-more indicator and appends the result, which may be null or
				// empty.
				loadMoreLayout.setVisibility(View.VISIBLE);
				listView.showFooter();
				listView.stopLoadMore();
				adapter.appendItems(result);
				adapter.notifyDataSetChanged();
			}
		}

		public List<VideoInfo> requestVideos(String url) throws IOException {
			List<VideoInfo> result = new ArrayList<VideoInfo>();
			// Offline, the empty list is returned with no request.
			if (NetworkUtils.isNetworkAvailable(context)) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("num", String
						.valueOf(12)));
				params.add(new BasicNameValuePair("page", String
						.valueOf(page * 12)));
				// This list sends classify 0; the movie list sends 1.
				params.add(new BasicNameValuePair("classify", 0 + ""));
				String s = "";
				String t="";
				// Category 360VR with sub category "最新" gives doublescreen=3 and an empty type;
				// "全部" with a named sub type gives an empty doublescreen and that type's id.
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
					// Both branches add the same two pairs, so doublescreen and type go out
					// whenever either filter is set.
					if (screenType == 66
							&& !subCategory.equals("全部")
							&& !subCategory.equals("最新")) {
						params.add(new BasicNameValuePair("doublescreen", s));
						params.add(new BasicNameValuePair("type", t+""));
					} else {
						params.add(new BasicNameValuePair("doublescreen", s));
						params.add(new BasicNameValuePair("type", t+""));
					}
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
