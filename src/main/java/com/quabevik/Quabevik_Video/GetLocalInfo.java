/*
 * Background scan that walks external storage for video files and collects them into the shared
 * static movie_base_thumbnails list. A progress dialog is shown before the scan starts.
 * doInBackground recurses from the storage root through eachAllMedias, each match goes to
 * onProgressUpdate, and onPostExecute tells the LocalVideoActivity that loading has finished. The
 * dialog is closed only through dismissProgressDialog.
 */
package com.quabevik.Quabevik_Video;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.quabevik.appstore.LocalVideoActivity;
import com.quabevik.appstore.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

//获得视频信息
public class GetLocalInfo extends AsyncTask<Void, File, Void> {

	/**
	 * This list is static and shared by every scan; this class only appends to it, so a second
	 * scan adds its results after those of the first.
	 */
	public static ArrayList<Movie_Base_Thumbnail> movie_base_thumbnails = new ArrayList<Movie_Base_Thumbnail>();
	private LocalVideoActivity localVideoActivity;
	private ProgressDialog pd;
	private Context context;

	public GetLocalInfo(Context context, LocalVideoActivity localVideoActivity) {
		this.context = context;
		this.localVideoActivity = localVideoActivity;
		this.pd = new ProgressDialog(context);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		pd.setMessage("正在整机扫描视频,过程可能比较慢,请等待..");
		pd.show();
	}

	/**
	 * A null or missing path ends the walk and an unlistable directory is skipped; a file counts
	 * only if it is readable and FileUtils.isVideo accepts it.
	 */
	public void eachAllMedias(File file) {
		if (null == file)
			return;
		if (!file.exists())
			return;
		File[] fs;
		if (file.isDirectory()) {
			fs = file.listFiles();
			if (null != fs) {
				for (File f : file.listFiles()) {
					if (f.isDirectory()) {
						eachAllMedias(f);
					} else if (f.exists() && f.canRead() && FileUtils.isVideo(f)) {
						onProgressUpdate(f);
					}
				}
			}
		} else if (FileUtils.isVideo(file)) {
			onProgressUpdate(file);
		}
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		localVideoActivity.LoadFinished();
	}

	public void dismissProgressDialog() {
		try {
			pd.dismiss();
		} catch (Exception e) {
			;
		}
	}

	protected void onProgressUpdate(File... progress) {
		super.onProgressUpdate(progress);
		File file = progress[0];
		String name = file.getName();
		// Hidden names such as ".clip.mp4" are skipped; the file's length in bytes is stored as
		// text through setAllTime.
		if(!name.startsWith(".")){
			// 挑选视频文件,且不要以点开头
			Movie_Base_Thumbnail movie_base_thumbnail = new Movie_Base_Thumbnail();
			movie_base_thumbnail.setTitle(name);
			movie_base_thumbnail.setUrl(file.getPath());
			movie_base_thumbnail.setAllTime(file.length() + "");
			movie_base_thumbnails.add(movie_base_thumbnail);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 外存储获取视频信息
		eachAllMedias(Environment.getExternalStorageDirectory());
		return null;
	}

}
