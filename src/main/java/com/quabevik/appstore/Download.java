/*
 * Shows two lists built from download_file_queue's shared lists: downloads in progress and
 * finished downloads. The queue reports changes through an Adapter_Change that is registered in
 * onResume and cleared in onPause and onDestroy. Each callback posts a message to the handler,
 * which either refreshes both adapters (what 1) or updates the progress bar, speed and state text
 * of each active row (what 2). Active rows are cached on their download_file so the handler can
 * reach them directly. Row buttons open dialogs or listeners that call the queue to pause, resume
 * or delete a file, or start an intent to install a finished file.
 */
package com.quabevik.appstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.Download_File.download_file;
import com.quabevik.Download_File.download_file_queue;
import com.quabevik.JSON.global_app_manage;
import com.quabevik.Tool.DownloadState;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.Tool.Package_Local_Manage;
import com.quabevik.Tool.open_file;
import com.quabevik.loadImage.AsyncLoadImage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;

public class Download extends Activity {
	ListView listView_downloading;
	ListView listView_downloaded;
	private TextView textView_downloaded;
	private TextView textView_cleanAll;
	ImageView imageView_search;

	Adapter_Change adapter_change;
	BaseAdapter_Downloading baseAdapter_downloading;
	BaseAdapter_Downloaded baseAdapter_downloaded;
	PackageManager pm = null;

	/**
	 * Built during field initialisation, so it is bound to the looper of the thread that creates
	 * the Activity. Queue callbacks only send messages here, so all view work in handleMessage
	 * runs on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			// Data changed: both adapters re-read the queue's lists, then each list's height is
			// recomputed for its new rows.
			case 1:
				baseAdapter_downloading.notifyDataSetChanged();
				ListView_height.setListViewHeightBasedOnChildren(listView_downloading);
				baseAdapter_downloaded.notifyDataSetChanged();
				ListView_height.setListViewHeightBasedOnChildren(listView_downloaded);
				break;
			case 2:

				// Files whose row has not been built yet (downloading_view still null) are
				// skipped; they get their state when the list is next bound.
				for (int j = 0; j < download_file_queue.get_Downloading_ArrayList().size(); j++) {
					download_file file = download_file_queue.get_Downloading_ArrayList().get(j);
					if (file.downloading_view == null)
						continue;
					long temp_file_size = file.get_filesize();
					long downloaded_size = file.get_downloaded_size();

					// Per-mille progress, e.g. 512000 of 1024000 bytes gives 500. With a file size
					// of 0 the quotient is NaN or Infinity, and the int cast later turns these
					// into 0 or Integer.MAX_VALUE.
					double pb = (double) downloaded_size / (double) temp_file_size * 1000;
					viewHolder_download view_downloading = (viewHolder_download) file.downloading_view.getTag();
					if (file.get_flag() == DownloadState.downloading) {
						long detal_time = System.currentTimeMillis() - file.cur_time;
						// The first sample only records a baseline of bytes and time. While
						// downloaded_size is still 0 the baseline keeps being reset, so speed is
						// measured from the first nonzero sample.
						if (file.update_size == 0) {
							file.update_size = downloaded_size;
							file.cur_time = System.currentTimeMillis();
						} else {
							// Speed is recomputed only after at least 1000 ms. Example: 300000 new
							// bytes over 1500 ms gives 300000*1000/1500 = 200000 bytes per second.
							if (detal_time >= 1000) {
								long rate_per_second = (downloaded_size - file.update_size) * 1000 / detal_time;
								file.update_size = downloaded_size;
								file.cur_time = System.currentTimeMillis();
								// A zero sample is not stored, so the shown speed keeps the last
								// nonzero rate while no bytes arrive.
								if (rate_per_second != 0) {
									file.down_rate = rate_per_second;
								}
							}
						}
						// The bytes-per-second rate is divided by 1000 for display, so 200000
						// shows as 200kb/s.
						view_downloading.run_sudu.setText((file.down_rate / 1000) + "kb/s");
						view_downloading.soft_down_operate.setText("下载中"); // 继续下载
					} else if (file.get_flag() == DownloadState.pause_download) {
						view_downloading.soft_down_operate.setText("暂停中"); // 暂停下载
						view_downloading.run_sudu.setText("暂停中");
					} else if (file.get_flag() == DownloadState.wait_for_download) {
						view_downloading.soft_down_operate.setText("等待中");
						view_downloading.run_sudu.setText("等待中");
					} else if (file.get_flag() == DownloadState.down_exception) {
						view_downloading.soft_down_operate.setText("出错了");
						view_downloading.run_sudu.setText("出错了");
					}
					// The bar is set whatever the state, so paused, waiting or failed rows still
					// show how far they got.
					view_downloading.pb_down.setProgress((int) pb);

				}
				break;
			}
		}
	};

	DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String msg = intent.getStringExtra("msg");
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The "msg" extra picks the layout: "1" uses download, and any other value or a missing
		// extra uses download_h.
		if ("1".equals(msg)) {
			setContentView(R.layout.download);
		} else {
			setContentView(R.layout.download_h);
		}
		listView_downloading = (ListView) findViewById(R.id.listView_downloading);
		listView_downloaded = (ListView) findViewById(R.id.listView_downloaded);
		textView_downloaded = (TextView) findViewById(R.id.textView_downloaded);
		textView_cleanAll = (TextView) findViewById(R.id.textView_cleanAll);
		imageView_search = (ImageView) findViewById(R.id.imageView_search);
		imageView_search.setOnClickListener(new Click_Search());
		
		// Adapters are created here but attached in onResume, so each return to the screen rebinds
		// both lists.
		baseAdapter_downloading = new BaseAdapter_Downloading(Download.this);
		baseAdapter_downloaded = new BaseAdapter_Downloaded(Download.this);
		adapter_change = new Adapter_Change(handler);
		pm = getPackageManager();
		textView_cleanAll.setOnClickListener(new Downloaded_All_Del_Click());

		ImageView back = (ImageView) findViewById(R.id.back); 
        back.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) { 
                finish();   
            } 
        }); 
		
	}

	public void onResume() {
		super.onResume();
		listView_downloading.setAdapter(baseAdapter_downloading);
		ListView_height.setListViewHeightBasedOnChildren(listView_downloading);
		listView_downloaded.setAdapter(baseAdapter_downloaded);
		ListView_height.setListViewHeightBasedOnChildren(listView_downloaded);
		// Registered only after both adapters are attached, so the first message finds lists to
		// update.
		download_file_queue.register_callback(adapter_change);
		
		MobclickAgent.onResume(this); 
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared while paused so the queue stops posting updates for a screen that is not
		// visible.
		download_file_queue.register_callback(null);
		
		MobclickAgent.onPause(this); 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		download_file_queue.register_callback(null);
		// The rows this screen built stay with the queue's files; they are let go, so a screen
		// opened later builds its own.
		for (int j = 0; j < download_file_queue.get_Downloading_ArrayList().size(); j++) {
			download_file file = download_file_queue.get_Downloading_ArrayList().get(j);
			// Rows are inflated through this Activity's LayoutInflater, so their context is this
			// Activity. The check releases only rows this instance built.
			if (file.downloading_view != null && file.downloading_view.getContext() == this)
				file.downloading_view = null;
		}
	}

	/**
	 * Handed to download_file_queue as its callback. Each method only posts a message, so a caller
	 * on any thread leaves the view work to the handler.
	 */
	public class Adapter_Change {
		boolean flag = true;
		Handler handler;

		public Adapter_Change(Handler h) {
			handler = h;
		}

		public void callback_update_listView() {
			// Message.obtain takes a message from the shared pool instead of allocating one per
			// progress tick.
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
		}

		public void callback_update_progress() {
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}
	// 下载中阵列
	class BaseAdapter_Downloading extends BaseAdapter {
		private LayoutInflater minflater;
		String sudu_str;

		public BaseAdapter_Downloading(Context context) {
			minflater = LayoutInflater.from(context);
		}
		
		/**
		 * The count is read live from the queue's list, so the adapter holds no copy and relies on
		 * notifyDataSetChanged after the list changes.
		 */
		@Override
		public int getCount() {
			return download_file_queue.get_Downloading_ArrayList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			download_file file = download_file_queue.get_Downloading_ArrayList().get(position);
			// The row view is cached on the download_file itself and convertView is ignored. Each
			// file keeps one view until the screen that built it is destroyed, and the progress
			// handler reaches it through file.downloading_view.
			if (file.downloading_view == null) {
				convertView = minflater.inflate(R.layout.download_item, null);
				viewHolder_download view_download = new viewHolder_download();
				view_download.soft_down_name = (TextView) convertView.findViewById(R.id.soft_down_name);
				view_download.soft_down_daxiao = (TextView) convertView.findViewById(R.id.soft_down_daxiao);
				view_download.run_sudu = (TextView) convertView.findViewById(R.id.run_sudu);
				view_download.soft_down_img = (ImageView) convertView.findViewById(R.id.soft_down_img);
				view_download.linearLayout_delButton = (LinearLayout) convertView.findViewById(R.id.linearLayout_delButton);
				view_download.soft_down_operate = (TextView) convertView.findViewById(R.id.soft_down_operate);
				view_download.pb_down = (ProgressBar) convertView.findViewById(R.id.pb_downloading);
				convertView.setTag(view_download);
				file.downloading_view = convertView;
			}

			// The holder comes from the cached row, whether it was just built or reused from an
			// earlier bind.
			viewHolder_download view_download = (viewHolder_download) file.downloading_view
					.getTag();
			// Listeners are rebuilt on every bind and capture this row's file, so the buttons act
			// on the file this position now shows.
			click_continue clickContinue = new click_continue(view_download,
					file);

			view_download.soft_down_operate.setOnClickListener(clickContinue);

			view_download.linearLayout_delButton
					.setOnClickListener(new Downloading_Del_Click(file));
			view_download.soft_down_name.setText(file.get_filename() + "");
			// Below 1 MiB the size is bytes/1000 with KB appended, e.g. 512000 shows 512.0KB.
			// Otherwise it is truncated to two decimals of MiB: 5000000*100/1048576 = 476 in long
			// arithmetic, shown as 4.76M.
			if (file.get_filesize() < (1024 * 1024)) {
				float filesize = (float) file.get_filesize() / 1000;
				view_download.soft_down_daxiao.setText(filesize + "KB");
			} else {
				float filesize = (float) (file.get_filesize() * 100 / 1024 / 1024) / 100;
				view_download.soft_down_daxiao.setText(filesize + "M");
			}
           
			final ImageView logo = view_download.soft_down_img;
			AsyncLoadImage asyncLoadImage = new AsyncLoadImage();
			String fileType = "";
			if(file.get_fileType().equals(global_app_manage.SOFTWARE_TYPE)){
				fileType = global_app_manage.SOFTWARE_DIR;
			}
			else if(file.get_fileType().equals(global_app_manage.GAME_TYPE)){
				fileType = global_app_manage.GAME_DIR;
			}
			else if(file.get_fileType().equals(global_app_manage.MOVIE_TYPE)){
				fileType = global_app_manage.MOVIE_DIR;
			}
			// The icon string is both the load key and the ImageView tag. The callback compares
			// its imageUrl with the tag, so a late load for another icon does not overwrite this
			// one.
			String fileName = file.get_icon();			
			logo.setTag(fileName);
			asyncLoadImage.loadDrawable(
					fileName,
					new AsyncLoadImage.ImageCallback() {
						public void imageLoad(Drawable image, String imageUrl) {
							//将ImageView的tag与imageUrl进行比较，相同时才设置图片
							if(imageUrl.equals(logo.getTag())){
								logo.setImageDrawable(image);
							}
						}						
					});
		
			// The cached row is returned, not convertView, so a recycled view passed in by the
			// ListView is discarded.
			return file.downloading_view;
		}
	}

	/**
	 * Holds a row's child views and is stored as the row's tag, so binds and the progress handler
	 * avoid findViewById. Both adapters fill it from the same download_item layout.
	 */
	class viewHolder_download {
		TextView soft_down_name;
		TextView soft_down_daxiao;
		TextView run_sudu;
		TextView soft_down_operate;
		ImageView soft_down_img;
		ProgressBar pb_down;
		LinearLayout linearLayout_delButton;
	}

	// 已下载阵列
	class BaseAdapter_Downloaded extends BaseAdapter {
		private LayoutInflater minflater;

		public BaseAdapter_Downloaded(Context context) {
			minflater = LayoutInflater.from(context);
		}

		public void refresh(Context context) {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// As a side effect the history header shows the count each time the list asks for it,
			// so the header follows the list without a separate update.
			int int_downloaded = download_file_queue.get_Downloaded_ArrayList().size();
			textView_downloaded.setText("下载历史(" + int_downloaded + ")");
			return int_downloaded;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Unlike the active list, rows here use normal convertView recycling, so every field
			// below must be set on every bind.
			if (convertView == null) {
				convertView = minflater.inflate(R.layout.download_item, null);
				viewHolder_download view_download = new viewHolder_download();
				view_download.soft_down_name = (TextView) convertView.findViewById(R.id.soft_down_name);
				view_download.soft_down_daxiao = (TextView) convertView.findViewById(R.id.soft_down_daxiao);
				view_download.run_sudu = (TextView) convertView.findViewById(R.id.run_sudu);
				view_download.soft_down_img = (ImageView) convertView.findViewById(R.id.soft_down_img);
				view_download.soft_down_operate = (TextView) convertView.findViewById(R.id.soft_down_operate);
				view_download.linearLayout_delButton = (LinearLayout) convertView.findViewById(R.id.linearLayout_delButton);
				view_download.pb_down = (ProgressBar) convertView.findViewById(R.id.pb_downloading);
				convertView.setTag(view_download);
			}

			viewHolder_download view_download = (viewHolder_download) convertView.getTag();
			download_file file = download_file_queue.get_Downloaded_ArrayList().get(position);
			view_download.soft_down_name.setText(file.get_filename());
			long soft_size_bytes = file.get_filesize();
			Float soft_size_float = Float.valueOf(0f);
			Float decimal_float;
			// Sizes use 1024-based units rounded to two decimals, e.g. 1536 bytes shows 1.5KB and
			// 5000000 bytes shows 4.77M. The active list uses 1000 for KB and truncates, so one
			// file can show slightly different figures in the two lists.
			if (soft_size_bytes < 1048576) {
				soft_size_float = (float) soft_size_bytes / 1f / 1024f;
				decimal_float = soft_size_float;
				soft_size_float = Math.round(decimal_float * 100) / 100.0f;
				view_download.soft_down_daxiao.setText(soft_size_float + "KB");
			} else {
				soft_size_float = (float) soft_size_bytes / 1f / 1024f / 1024f;
				decimal_float = soft_size_float;
				soft_size_float = Math.round(decimal_float * 100) / 100.0f;
				view_download.soft_down_daxiao.setText(soft_size_float + "M");
			}
						
			// 安装
			if (Package_Local_Manage.isInstalled(Download.this, file.get_paname())) {
				view_download.soft_down_operate.setBackground(getResources().getDrawable(R.drawable.button_bule));
				view_download.soft_down_operate.setEnabled(false);
				view_download.soft_down_operate.setAlpha(0.5f);
				view_download.soft_down_operate.setText("已安装");
			} else {
				view_download.soft_down_operate.setBackground(getResources().getDrawable(R.drawable.button_blue_css));
				view_download.soft_down_operate.setEnabled(true);
				view_download.soft_down_operate.setAlpha(1.0f);
				view_download.soft_down_operate.setText("安装");
				view_download.soft_down_operate.setOnClickListener(new Downloaded_Click(file));
			}
			// Finished rows hide the progress bar and speed text that the shared row layout
			// contains.
			view_download.pb_down.setVisibility(View.GONE);
			view_download.run_sudu.setVisibility(View.GONE);

			view_download.linearLayout_delButton.setOnClickListener(new Downloaded_Del_Click(file));

			File apk_file = file.get_file();

			/*============加载程序图标================*/
			if (apk_file.exists()) {
				String path_file = apk_file.getPath();
				// getPackageArchiveInfo parses the downloaded APK without installing it. Its
				// sourceDir and publicSourceDir are then pointed at the archive so loadIcon can
				// read the icon from that file.
				PackageInfo packageInfo = pm.getPackageArchiveInfo(path_file, PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					ApplicationInfo appInfo = packageInfo.applicationInfo;
					appInfo.sourceDir = path_file;
					appInfo.publicSourceDir = path_file;
					try {
						view_download.soft_down_img.setImageDrawable(appInfo.loadIcon(pm));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						view_download.soft_down_operate.setText("出错了");
					}
				} else {
					// Any of the failure branches replaces the button text but keeps the enabled
					// state and listener chosen above.
					view_download.soft_down_operate.setText("出错了");
				}
			} else {
				view_download.soft_down_operate.setText("出错了");
			}
			return convertView;
		}

	}

	class click_continue implements View.OnClickListener {
		viewHolder_download view;
		download_file file;

		public click_continue(viewHolder_download v, download_file f) {
			view = v;
			file = f;
		}

		@Override
		public void onClick(View v) {
			// The button's text is used as the state. 暂停中 resumes and 下载中 pauses, and other texts
			// such as 等待中 or 出错了 do nothing.
			if (v == view.soft_down_operate) {
				if (view.soft_down_operate.getText().toString().equals("暂停中")) {
					// Resuming is refused with a toast when no network is available.
					if (!NetworkUtils.isNetworkAvailable(Download.this)) {
						ToastUtil.showToast(Download.this, "当前没网络，请检查网络！");
					} 
					// 如果是非WIFI
					else if (!NetworkUtils.isWifi(Download.this)) {
						// On a non-WiFi connection the user must confirm first. The dialog is
						// built on getParent(), the activity that embeds this one.
						AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
						builder.setMessage("您当前是移动网络，确定下载吗？");
						builder.setTitle("提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								download_file_queue.continue_downloading_file(file);
								view.run_sudu.setText("等待中");
								view.soft_down_operate.setText("下载中");
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Declining pauses every active download, not only this one.
								download_file_queue.pause_all_downloading_file();
								dialog.dismiss();
							}
						});						
						builder.create().show();
					} 
					// 如果是WIFI
					else {
						// On WiFi resuming is immediate. The texts set here are provisional until
						// the next progress message writes the texts for the file's real state.
						download_file_queue.continue_downloading_file(file);
						view.run_sudu.setText("等待中");
						view.soft_down_operate.setText("下载中");
					}
				} else if (view.soft_down_operate.getText().toString().equals("下载中")) {
					// Pausing swaps the texts, so the next tap on the button hits the resume
					// branch.
					download_file_queue.pause_downloading_file(file);
					view.run_sudu.setText("下载中");
					view.soft_down_operate.setText("暂停中");
				}
			}
		}
	}

	class Downloading_Del_Click implements View.OnClickListener {
		download_file file;

		public Downloading_Del_Click(download_file file) {
			this.file = file;
		}

		public void onClick(View v) {
			// The positive button is labelled 取消 and only dismisses. Deletion runs from the
			// negative button, 删除.
			new AlertDialog.Builder(Download.this).setTitle("删除文件").setMessage("是否删除文件？")
					.setPositiveButton("取消", null)
					.setNegativeButton("删除", new DownloadingFileDelClick(file)).show();
		}
	}
	class Downloaded_Del_Click implements View.OnClickListener {
		download_file file;
		public Downloaded_Del_Click(download_file file) {
			this.file = file;
		}

		public void onClick(View v) {
			new AlertDialog.Builder(Download.this).setTitle("删除文件").setMessage("是否删除文件？")
					.setPositiveButton("取消", null)
					.setNegativeButton("删除", new DownloadedFileDelClick(file)).show();
		}
	}
	// 清空所有历史下载
	class Downloaded_All_Del_Click implements View.OnClickListener {
		public void onClick(View v) {
			new AlertDialog.Builder(Download.this).setTitle("清空历史").setMessage("是否清空历史（清空后将不可恢复）？")
					.setPositiveButton("取消", null)
					.setNegativeButton("删除", new DownloadedAllDelClick()).show();
		}
	}
	class DownloadingFileDelClick implements DialogInterface.OnClickListener {
		download_file file;

		public DownloadingFileDelClick(download_file file) {
			this.file = file;
		}

		public void onClick(DialogInterface dialog, int which) {
			// The queue is asked to delete only while external storage is mounted; otherwise a
			// toast is shown and nothing is deleted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				download_file_queue.delete_downloading_file(file);
			} else {
				CustomToast.showToast(Download.this, "手机没有/sdcard/分区！", 1000);
			}
		}
	}

	class DownloadedFileDelClick implements DialogInterface.OnClickListener {
		download_file file;
		public DownloadedFileDelClick(download_file file) {
			this.file = file;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// Same storage check as for active files, applied to one finished file.
				download_file_queue.delete_downloaded_file(file);
			} else {
				CustomToast.showToast(Download.this, "手机没有/sdcard/分区！", 1000);
			}
		}
	}

	// 清空所有历史下载
	class DownloadedAllDelClick implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// After the queue deletes the files, the shared list is emptied and the adapter
				// notified, so the rows and the history count both drop to zero.
				download_file_queue.delete_all_downloaded_file();
				download_file_queue.get_Downloaded_ArrayList().clear();
				baseAdapter_downloaded.notifyDataSetChanged();
			} else {
				CustomToast.showToast(Download.this, "手机没有/sdcard/分区！", 1000);
			}
		}
	}

	// 打开APK
	class Downloaded_Click implements View.OnClickListener {
		download_file file;
		public Downloaded_Click(download_file file) {
			this.file = file;
		}

		public void onClick(View v) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// The path is rebuilt from the external storage root, APP_DIR, the file name and
				// its format, not taken from get_file(). open_file turns that path into the intent
				// that is started.
				File sdCardDir = Environment.getExternalStorageDirectory();
				File destDir = new File(sdCardDir + "/" + global_app_manage.APP_DIR + "/" + file.get_filename() + "." + file.get_file_format());
				Intent intent = open_file.openFile(destDir.toString());
				startActivity(intent); 
			} else {
				CustomToast.showToast(Download.this, "手机没有/sdcard/分区！", 1000);
			}
		}
	}
	
	class Click_Search implements View.OnClickListener{
		public void onClick(View arg0) {
			// Opens the Search screen on top of this one; this screen stays in the back stack.
			Intent intent = new Intent(Download.this,Search.class);
			startActivity(intent);
		}
	}
}
