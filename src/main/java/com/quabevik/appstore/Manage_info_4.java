/*
 * Renders a profile header from the "userdata2" preferences (account name, nickname, signature,
 * avatar) over four tabs, each running another activity. onCreate fills the header and loads the
 * avatar through a freshly reconfigured image loader singleton. It chooses whether the header
 * button leads to login or profile editing, then creates the tab intents and calls setupIntent.
 * Radio buttons switch tabs by tag afterwards; mTabHost exists only once setupIntent has run.
 */
package com.quabevik.appstore;

import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.quabevik.account.account_change_avtivity;
import com.quabevik.account.account_login_activity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.kymjs.kjframe.widget.RoundImageView;

public class Manage_info_4 extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private TabHost mTabHost;
	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private Intent mDIntent;
	private RadioButton mR1, mR2, mR3, mR4;
	private LinearLayout mLinearLayout1, mLinearLayout2, mLinearLayout3,
			mLinearLayout4;
	private SharedPreferences sp, sc;
	public double STANDARD_DENSITY = DisplayMetrics.DENSITY_DEFAULT;
	RoundImageView TX;
	Bitmap bmImg;
	/**
	 * 1 means no stored username and the button opens login; 2 means one exists and the button
	 * opens profile editing.
	 */
	int flag;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manage_system);
		TextView ZH = (TextView) findViewById(R.id.zhanghu);
		Button LOGIN = (Button) findViewById(R.id.login);
		TextView NC = (TextView) findViewById(R.id.nich);
		TextView QM = (TextView) findViewById(R.id.qianming);
		TX = (RoundImageView) findViewById(R.id.touxiang25);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// Each creation of this screen tears down and rebuilds the shared ImageLoader with a disk
		// cache in "test" under the app cache directory, affecting every screen that uses the
		// singleton.
		mImageLoader = initImageLoader(this, mImageLoader, "test");
		sp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		sc = getSharedPreferences("userdata2", Context.MODE_PRIVATE);
		// 读本地的值
		String username = sc.getString("UserName", "");
		// Blank padding keeps the header text non-empty; because of the trim below, a missing name
		// ("" padded to "  ") still sets flag 1.
		if (username.length() == 0) {
			username = "  ";
		}

		String face = sc.getString("Face", "");
		mImageLoader.displayImage(face, TX);
		String nickname = sc.getString("Nich", "");
		if (nickname.length() == 0) {
			nickname = " ";
		}
		String age = sc.getString("Age", "");
		if (age.length() == 0) {
			age = "";
		}
		String qm = sc.getString("Sign", "");
		if (qm.length() == 0) {
			qm = "  ";
		}
		if (username.trim().isEmpty()) {
			LOGIN.setText((String) getBaseContext().getResources().getText(
					R.string.denglu_1));
			flag = 1;
		} else {
			LOGIN.setText((String) getBaseContext().getResources().getText(
					R.string.bianji_1));
			flag = 2;
		}
		LOGIN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == 1) {
					Intent intent = new Intent(Manage_info_4.this,
							account_login_activity.class);
					startActivity(intent);
				}
				if (flag == 2) {
					Intent intent = new Intent(Manage_info_4.this,
							account_change_avtivity.class);
					startActivity(intent);
				}
				// Finishing after the launch means the header is rebuilt from preferences the next
				// time this screen is opened.
				finish();
			}
		});
		ZH.setText(username);
		NC.setText(nickname);
		QM.setText(qm);

		// Tabs A and D both run SystemInfo, B runs BLEActivity and C runs LocalVideoActivity.
		mAIntent = new Intent(this, SystemInfo.class);
		mBIntent = new Intent(this, BLEActivity.class);
		mDIntent = new Intent(this, SystemInfo.class);
		mCIntent = new Intent(this, LocalVideoActivity.class);

		// Button ids and field names are offset (radio_button0 is mR1, radio_button1 is mR2); the
		// tab chosen comes only from the id switch below.
		mR2 = (RadioButton) findViewById(R.id.radio_button1);
		mR2.setOnCheckedChangeListener(this);
		mR1 = (RadioButton) findViewById(R.id.radio_button0);
		mR1.setOnCheckedChangeListener(this);
		mR3 = (RadioButton) findViewById(R.id.radio_button2);
		mR3.setOnCheckedChangeListener(this);
		mR4 = (RadioButton) findViewById(R.id.radio_button3);
		mR4.setOnCheckedChangeListener(this);
		setupIntent();
	}

	/**
	 * Divides the display's densityDpi by 160, e.g. 240 dpi gives 1.5.
	 */
	private double getDensityRatio() {
		// get metrics for screen
		DisplayMetrics metrics = new DisplayMetrics();
		// 得到显示屏分辨率设备接口对象
		Display display = this.getWindowManager().getDefaultDisplay();
		// 赋值设备信息参数
		display.getMetrics(metrics);

		double width = metrics.widthPixels;
		double height = metrics.heightPixels;

		// current density
		int CURRENT_DENSITY = metrics.densityDpi;

		// calculate ratio
		double DENSITY_RATIO = (double) CURRENT_DENSITY / STANDARD_DENSITY;

		// return ratio
		return DENSITY_RATIO;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Acts only on the button becoming checked, so an unchecked button never switches tabs;
		// unknown ids fall through.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				mTabHost.setCurrentTabByTag("A_TAB");
				break;
			case R.id.radio_button1:
				mTabHost.setCurrentTabByTag("B_TAB");
				break;
			case R.id.radio_button2:
				mTabHost.setCurrentTabByTag("C_TAB");
				break;
			case R.id.radio_button3:
				mTabHost.setCurrentTabByTag("D_TAB");
				break;
			}
		}
	}

	/**
	 * 安装所有的tab项
	 */
	private void setupIntent() {
		// 获取当前TabActivity的TabHost
		mTabHost = this.getTabHost();

		// Added as A, D, B, C, so indexes do not match letters; selection is by tag, and A, added
		// first, is the tab shown at start.
		mTabHost.addTab(buildTabSpec("A_TAB", R.string.main_news,
				R.drawable.p2, mAIntent));
		mTabHost.addTab(buildTabSpec("D_TAB", R.string.more, R.drawable.p2,
				mDIntent));
		mTabHost.addTab(buildTabSpec("B_TAB", R.string.main_down,
				R.drawable.p2, mBIntent));
		mTabHost.addTab(buildTabSpec("C_TAB", R.string.main_message,
				R.drawable.p2, mCIntent));
	}

	/**
	 * 方法信息简介:主要用来构建TabHost中的一项<br>
	 * 
	 * @return TabSpec<br>
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// Each spec's tag must match one used in onCheckedChanged; the intent's activity becomes
		// the tab content.
		return mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 方法信息简介:根据图片的地址，获取该图片 <br>
	 * 
	 * @param src
	 *            图片地址<br>
	 * @return 返回图片的Bitmap类型<br>
	 */
	public Bitmap getPicture(String src) {
		// Blocking fetch-and-decode; null comes back on a bad address, an I/O error, or
		// undecodable data.
		Bitmap bm = null;
		try {
			URL url = new URL(src);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream in = conn.getInputStream();
			bm = BitmapFactory.decodeStream(in);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	public ImageLoader initImageLoader(Context context,
			ImageLoader imageLoader, String cacheDirPath) {
		// Whatever loader is passed in is discarded for the singleton, and a live instance is
		// destroyed so init accepts the new configuration.
		imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		ImageLoaderConfiguration config = initImageLoaderConfig(context,
				cacheDirPath);
		imageLoader.init(config);
		return imageLoader;
	}

	/**
	 * 方法信息:外置的ImageLoader的配置 <br>
	 * 
	 * @param context
	 * @param cacheDirPath
	 * @return
	 */
	private com.nostra13.universalimageloader.core.ImageLoaderConfiguration initImageLoaderConfig(
			Context context, String cacheDirPath) {
		// Priority NORM_PRIORITY - 2 with three threads, memory cache from getMemoryCacheSize, MD5
		// file names in an unbounded disk cache, newest requests served first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 设置当前线程的优先级 android中的线程优先级
				.threadPoolSize(3)
				// 线程池线程数量
				.memoryCacheSize(getMemoryCacheSize(context))
				.denyCacheImageMultipleSizesInMemory()
				// 不缓存一个URI的多个尺寸
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 缓存图片的文件命名方式,使用md5命名
				.discCache(new UnlimitedDiscCache(new File(context.getCacheDir(), cacheDirPath)))
				// 设置磁盘缓存的配置
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		return config;
	}

	/**
	 * 方法信息:根据不同的系统级别设置最大内存量
	 * 
	 * @param context
	 * @return
	 */
	private int getMemoryCacheSize(Context context) {
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			int memClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			// Integer division comes first: a memory class of 48 gives 48 / 8 = 6, so 6291456
			// bytes; 20 rounds down to 2 MB. Below ECLAIR the size is a fixed 2 MB.
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} else {
			memoryCacheSize = 2 * 1024 * 1024;
		}
		return memoryCacheSize;
	}
}
