/*
 * Lists locally stored videos in a grid with thumbnails and titles, and plays one when its
 * thumbnail is tapped. Work moves through mHandler using arg1 codes. A short-delayed thread posts
 * LoadActivity to swap in the list layout, LoadFinished posts DataScan to rebind the grid after a
 * scan, and DataScan posts DataScanFinish to close the progress dialog. The grid reads
 * GetLocalInfo.movie_base_thumbnails, a static list shared with the scanner, and a non-null
 * getLocalInfo marks a scan in progress.
 */
package com.quabevik.appstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.Quabevik_Video.GetLocalInfo;
import com.quabevik.Quabevik_Video.Movie_Base;
import com.quabevik.Quabevik_Video.Movie_Base_Thumbnail;
import com.quabevik.Quabevik_Video.OneMovieBean;
import com.quabevik.loadImage.AsyncLoadImage;

import java.util.ArrayList;

public class LocalVideoActivity extends BaseActivity{
	private static int LoadActivity = 0;
	private static int DataScan = 1;
	private static int DataScanFinish = 2;
	

	private GetLocalInfo getLocalInfo = null;
	private GridView gridView;
	private ArrayList<String> urlList;
	private ArrayList<Movie_Base_Thumbnail> movie_base_thumbnails = null;
	private Button button_reFlash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_movie);
		new load(mHandler).start();
	}
	class load extends Thread{
		Handler handler;
		public load(Handler handler){
			this.handler = handler;
		}
		public void run(){ 
			try {
				// Waits about 100 ms before posting; an interrupt only cuts the wait short.
				sleep(100);
			} catch (Exception e) {
			} 
			Message message = new Message();
			message.arg1 = LoadActivity;
			handler.sendMessage(message);
		}
	}

	/**
	 * Posts instead of touching views directly, so it may be called from a thread other than the
	 * main one; the UI work runs in mHandler's DataScan branch.
	 */
	public void LoadFinished() {
		Message message = new Message();
		message.arg1 = DataScan;
		mHandler.sendMessage(message);

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == LoadActivity) {
				setContentView(R.layout.movie_local_list);
		        ImageView back = (ImageView) findViewById(R.id.back);
		        back.setOnClickListener(new BackClick());
				urlList = new ArrayList<String>();
				gridView = (GridView) findViewById(R.id.gridView_video_local);
				button_reFlash = (Button) findViewById(R.id.button_reFlash);
				button_reFlash.setOnClickListener(new FlashClick(LocalVideoActivity.this));
				// Binds only when an earlier scan left entries; otherwise the grid stays empty
				// until the refresh button starts a scan.
				if (GetLocalInfo.movie_base_thumbnails.size() != 0) {
					movie_base_thumbnails = GetLocalInfo.movie_base_thumbnails;
					ListViewAdapter listViewAdapter = new ListViewAdapter(LocalVideoActivity.this);
					gridView.setAdapter(listViewAdapter);
				}
			} else if (msg.arg1 == DataScan) {
				// Takes the same list object the scanner filled, then posts DataScanFinish so the
				// dialog closes on a later pass, after the grid is bound.
				movie_base_thumbnails = GetLocalInfo.movie_base_thumbnails;
				ListViewAdapter listViewAdapter = new ListViewAdapter(LocalVideoActivity.this);
				gridView.setAdapter(listViewAdapter);
				Message message = new Message();
				message.arg1 = DataScanFinish;
				mHandler.sendMessage(message);

			} else if (msg.arg1 == DataScanFinish) {
				getLocalInfo.dismissProgressDialog();
				// Clearing the field lets the refresh button start another scan.
				getLocalInfo = null;
				CustomToast.showToast(LocalVideoActivity.this, "扫描整机完成", 2000);
			}
		};
	};

	class FlashClick implements View.OnClickListener {
		LocalVideoActivity localVideoActivity;
		public FlashClick(LocalVideoActivity localVideoActivity) {
			this.localVideoActivity = localVideoActivity;
		}

		@Override
		public void onClick(View arg0) {
			// A non-null getLocalInfo means a scan is still running, so a repeated click only
			// shows a toast. Otherwise the grid and the shared static list are emptied, and a new
			// GetLocalInfo is started with this activity as both its Context and its
			// LocalVideoActivity.
			if (getLocalInfo == null) {
				gridView.removeAllViewsInLayout();
				GetLocalInfo.movie_base_thumbnails.clear();
				getLocalInfo = new GetLocalInfo(LocalVideoActivity.this, localVideoActivity);
				getLocalInfo.execute();
			} else {
				CustomToast.showToast(LocalVideoActivity.this, "已经在后台扫描整机，请勿频繁重复点击扫描.", 1000);
			}

		}
	}

	public class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private AsyncLoadImage asyncLoadImage;

		public ListViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			asyncLoadImage = new AsyncLoadImage();
		}

		@Override
		public int getCount() {
			return movie_base_thumbnails == null ? 0 : movie_base_thumbnails.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Recycled rows keep their ViewHolder in the tag, so only new rows are inflated and
			// searched for child views.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.local_video_item, null);
				ViewHolder holder = new ViewHolder();
				holder.imageView_movie = (ImageView) view.findViewById(R.id.imageView_movie);
				holder.textView_movie = (TextView) view.findViewById(R.id.textView_movie);
				view.setTag(holder);
			} else {
				view = convertView;
			}

			ViewHolder holder = (ViewHolder) view.getTag();
			final Movie_Base_Thumbnail movie_base_thumbnail = movie_base_thumbnails.get(position);
			holder.textView_movie.setText(movie_base_thumbnail.getTitle());
			
				PlayClick playClick = new PlayClick(movie_base_thumbnail);
				holder.imageView_movie.setOnClickListener(playClick);
				String url = movie_base_thumbnail.getUrl();
				Bitmap bitmap = movie_base_thumbnail.getBitmap();
				// Each thumbnail is made once per item and cached on the bean, and only paths
				// ending exactly in .mp4, .3gp or .flv (case-sensitive) get one. A null bitmap,
				// from any other extension or a failed createVideoThumbnail, still clears a
				// recycled row's old image.
				if (bitmap == null) {
					if (url.endsWith(".mp4") || url.endsWith(".3gp") || url.endsWith(".flv")) {

						bitmap = ThumbnailUtils.createVideoThumbnail(url, Thumbnails.MINI_KIND);
						movie_base_thumbnail.setBitmap(bitmap);
					}
				}
				holder.imageView_movie.setImageBitmap(bitmap);
			
			return view;
		}
	}

	class ViewHolder {
		public ImageView imageView_movie;
		public TextView textView_movie;
	}

	class PlayClick implements View.OnClickListener {
		Movie_Base base;

		public PlayClick(Movie_Base base) {
			this.base = base;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(base.getUrl());
			OneMovieBean oBean = new OneMovieBean();
			oBean.setUrls(urls);
			oBean.setTitle(base.getTitle());

			// Example: the url /sdcard/a.mp4 gives the list string [/sdcard/a.mp4]. The two
			// replaces cut everything through the last [ and from the first ] on, leaving
			// /sdcard/a.mp4; a title a[b]c would likewise become b.
			String urlList = oBean.getUrls().toString();
			String beanTitle = oBean.getTitle();

			// strip the list brackets added by toString()
			String url = urlList.replaceAll("^.*\\[", "").replaceAll("].*", "");
			String title = beanTitle.replaceAll("^.*\\[", "").replaceAll("].*", "");
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.setClass(LocalVideoActivity.this, PlayActivity_2.class);
			startActivity(intent);

		}
	}
	  class BackClick implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				finish();
			}
	 }

}
