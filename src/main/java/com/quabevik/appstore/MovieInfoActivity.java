/*
 * Shows details for one video passed in through the launching intent and lets the user start
 * playback. onCreate binds the views, reads the Movie_Base extra into movie_base and a one-URL
 * OneMovieBean, and records an analytics event. It then starts InfoLoaderThread, whose message to
 * handler makes setData fill the views on the UI thread. play records another event and hands the
 * movie's URL and title to PlayActivity_2.
 */
package com.quabevik.appstore;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.Quabevik_Video.Movie_Base;
import com.quabevik.Quabevik_Video.OneMovieBean;
import com.quabevik.JSON.global_app_manage;
import com.quabevik.loadImage.AsyncLoadImage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieInfoActivity extends BaseActivity {
	/**
	 * Extra key under which the caller must put a serializable Movie_Base; getData uses it without
	 * a null check.
	 */
	public static String MOVIE_KEY="movie_key";
	/**
	 * The handler is created with the activity on the main thread, so setData runs on the UI
	 * thread even when the message comes from InfoLoaderThread.
	 */
	Handler handler=new Handler(){
		// Any message triggers setData, whatever its what value.
		public void handleMessage(Message msg){
			setData();
		}
	};
	private View pView;
	private Button button ;
	private ProgressBar progressBar_middleThumb;
	private ImageView imageView_middleThumb;
	private TextView textView_videoDetail;
	private TextView textView_videoTitle;
	private TextView textView_timeLen;
	private TextView textView_videoType;
	private TextView textView_playCount;
	private TextView textView_updateTime;
	private Movie_Base movie_base;
	private OneMovieBean oBean;
	private AsyncLoadImage asyncLoadImage;
	private String vid;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_movie_info);
        Button back=(Button)findViewById(R.id.back);
        back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
              MovieInfoActivity.this.finish();
            }
        });
		asyncLoadImage=new AsyncLoadImage();
		// The order matters here. setData needs both the views and movie_base, and getInfo starts
		// the thread that triggers it.
		initView();
		getData();
		getInfo();
		showAd();
	};
	public void play(View v){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Title", movie_base.getTitle());
		map.put("Urls", movie_base.getUrl());
		MobclickAgent.onEvent(MovieInfoActivity.this, "play_video_online", map);
		String urlList = oBean.getUrls().toString();
		String beanTitle = oBean.getTitle();
		String url = urlList.replaceAll("^.*\\[", "").replaceAll("].*", "");
		Intent intent = new Intent();

		String title = beanTitle.replaceAll("^.*\\[", "").replaceAll("].*", "");
		// PlayActivity_2 receives the URL and title straight from movie_base, under the keys url
		// and title.
		intent.putExtra("url", movie_base.getUrl());
		intent.putExtra("title", movie_base.getTitle());
		intent.setClass(MovieInfoActivity.this, PlayActivity_2.class);
		startActivity(intent);
	}
	
	private void showAd() {
		LinearLayout AdLinearLayout = (LinearLayout)findViewById(R.id.AdLinearLayout);


	}
	private void initView() {
		pView = findViewById(R.id.pb);
		progressBar_middleThumb = (ProgressBar) findViewById(R.id.progressBar_middleThumb);
		imageView_middleThumb = (ImageView)findViewById(R.id.imageView_middleThumb);
		textView_videoTitle = (TextView)findViewById(R.id.textView_videoTitle);
		textView_videoDetail = (TextView)findViewById(R.id.textView_videoDetail);
		textView_timeLen = (TextView)findViewById(R.id.textView_timeLen);
		textView_videoType = (TextView)findViewById(R.id.textView_videoType);
		textView_playCount = (TextView)findViewById(R.id.textView_playCount);
		textView_updateTime = (TextView)findViewById(R.id.textView_updateTime);
	}
	
	/**
	 * Copies title, content, id and the single URL from movie_base into oBean and keeps vid as
	 * text; if the extra is missing, movie_base is null and the first getter throws.
	 */
	private void getData() {
		oBean = new OneMovieBean();
		movie_base = (Movie_Base) getIntent().getSerializableExtra(MOVIE_KEY);
		oBean.setTitle(movie_base.getTitle());
		oBean.setContent(movie_base.getContent());
		oBean.setId(String.valueOf(movie_base.getVid()));
		ArrayList<String> list = new ArrayList<String>();
		list.add(movie_base.getUrl());
		oBean.setUrls(list);
		vid = String.valueOf(movie_base.getVid());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", movie_base.getTitle());
		MobclickAgent.onEvent(this, "view_video_online", map);
	
	}
	
	/**
	 * Runs only through handler, on the UI thread; it hides both progress indicators before
	 * showing the thumbnail.
	 */
	private void setData(){
		pView.setVisibility(View.GONE);
		progressBar_middleThumb.setVisibility(View.GONE);
		imageView_middleThumb.setVisibility(View.VISIBLE);
		String img = movie_base.getSimg();
		// The tag records which URL this view expects, so the callback below applies only a
		// drawable whose URL still matches it.
		imageView_middleThumb.setTag(img);
		Drawable cacheImage = asyncLoadImage.loadDrawable(img,new AsyncLoadImage.ImageCallback() {
			
			@Override
			public void imageLoad(Drawable imageDrawable, String imageUrl) {
				if (imageUrl.equals(imageView_middleThumb.getTag())) {
					imageView_middleThumb.setImageDrawable(imageDrawable);
				}
			}
		});
		imageView_middleThumb.setImageDrawable(cacheImage);
		textView_videoTitle.setText(movie_base.getTitle());
		textView_timeLen.setText(movie_base.getAllTime());
		// getClassify is used as an array index, so it must be within the bounds of VideoType.
		textView_videoType.setText(global_app_manage.VideoType[movie_base.getClassify()]);
		// Concatenating with an empty string turns the count into text; passing a bare int would
		// be read as a resource id.
		textView_playCount.setText(""+movie_base.getPlayCount());
		textView_updateTime.setText(movie_base.getAddTime());
	}
	private void getInfo() {
		new InfoLoaderThread().start();
	}
	/**
	 * Does no loading of its own: it logs vid and posts message 1, so setData runs on the main
	 * thread after onCreate returns.
	 */
	class InfoLoaderThread extends Thread{
		@Override
		public void run() {
			super.run();
			Log.i("hck", "ShowMovieInfoActivity thread id:"+vid);
			handler.sendEmptyMessage(1);
		}
	}
}
