/*
 * Shows a signed-in user's profile header (account name, nickname, signature and an avatar image)
 * read from the "userdata2" preferences, above a four-tab TabActivity whose tabs run Download
 * twice (with "msg" extras "1" and "2"), LocalVideoActivity and SystemInfo. onCreate fills the
 * header, points the login button at either the login or the edit screen, builds the tab intents
 * and then calls setupIntent, which creates the tabs that the radio buttons switch through
 * onCheckedChanged. The avatar is loaded through the process-wide ImageLoader singleton, which
 * initImageLoader rebuilds with this class's cache settings each time the screen is created.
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

/**
 * Acts as its own listener for the four radio buttons; onClick is an empty implementation and is
 * not registered on any view here.
 */
public class Manage_info extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Assigned only in setupIntent and read by onCheckedChanged, so it stays null until onCreate
	 * has run to its end.
	 */
	private TabHost mTabHost;
	private RadioButton mR1;
	private RadioButton mR2;
	private RadioButton mR3;
	private RadioButton mR4;
	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private Intent mDIntent;
	private LinearLayout mLinearLayout1;
	private LinearLayout mLinearLayout2;
	private LinearLayout mLinearLayout3;
	private LinearLayout mLinearLayout4;
	/**
	 * Baseline dpi (160) that getDensityRatio divides by.
	 */
	public double STANDARD_DENSITY = DisplayMetrics.DENSITY_DEFAULT;
	RoundImageView TX;
	/**
	 * 1 when no user name is stored and 2 otherwise; set in onCreate and read later by the login
	 * button's click handler.
	 */
	int flag;
	Bitmap bmImg;
	private ImageLoader mImageLoader;
    /**
     * Only sc is read; it holds the profile keys UserName, Face, Nich, Age and Sign.
     */
    private SharedPreferences sp, sc;

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must come before every findViewById call below, which would otherwise find no views.
		setContentView(R.layout.manage_down);

		TextView ZH = (TextView) findViewById(R.id.zhanghu);
		Button LOGIN = (Button) findViewById(R.id.login);
		TextView NC = (TextView) findViewById(R.id.nich);
		TextView QM = (TextView) findViewById(R.id.qianming);
		TX = (RoundImageView) findViewById(R.id.touxiang25);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Manage_info.this.finish();
			}
		});

        // Runs before displayImage because the singleton must be initialised first; the cache
        // directory becomes "test" under the app cache dir.
        mImageLoader = initImageLoader(Manage_info.this,
                mImageLoader, "test");

		sp =  getSharedPreferences("userdata",
                Context.MODE_PRIVATE);
        sc =  getSharedPreferences("userdata2",
                Context.MODE_PRIVATE);
        String username;
        username = sc.getString("UserName", "");
        // An empty name is padded to two spaces; the trim check further down still treats it as no
        // user.
        if (username.length()==0)
        {
            username ="  ";
        }
        String face=sc.getString("Face", "");
        // Starts an asynchronous load of the stored avatar address into the round image view,
        // using the loader's memory and disc caches.
        mImageLoader.displayImage(face, TX);
        String nickname=sc.getString("Nich","");
        if (nickname.length()==0)
        {
            nickname =" ";
        }
        String age=sc.getString("Age", "");
        if (age.length()==0)
        {
        }
        String qm=sc.getString("Sign", "");
        if (qm.length()==0)
        {
            qm ="  ";
        }
        // Blank after trimming covers both the padded "  " and a stored name made only of
        // whitespace; for example, "  " shows the denglu_1 label and sets flag 1.
        if(username.trim().isEmpty()){
        	LOGIN.setText((String)getBaseContext().getResources().getText(R.string.denglu_1));
        	flag=1;
        }else
        {
        	LOGIN.setText((String)getBaseContext().getResources().getText(R.string.bianji_1));
        	flag=2;
        }
        LOGIN.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v) {//判断flag，若是1,转到登录界面，若是2,转到编辑界面
				// flag is read at click time, but only onCreate sets it, so the choice reflects
				// the preferences as they were when the screen opened.
				if(flag==1){
					Intent intent = new Intent(Manage_info.this,account_login_activity.class);
					startActivity(intent);
				}
				if(flag==2){
					Intent intent = new Intent(Manage_info.this,account_change_avtivity.class);
					startActivity(intent);
				}
				// Finishes after either start, so this screen is rebuilt, and its preferences
				// re-read, the next time it is opened.
				Manage_info.this.finish();
			}

        });
        ZH.setText(username);
        NC.setText(nickname);
        QM.setText(qm);

		// The intents must exist before setupIntent runs, since it adds extras to them and hands
		// them to the tabs.
		mAIntent = new Intent(this, Download.class);
		mBIntent = new Intent(this, Download.class);
		mDIntent = new Intent(this, SystemInfo.class);
		mCIntent = new Intent(this, LocalVideoActivity.class);

		mR1 = (RadioButton) findViewById(R.id.radio_button0);
		// Registering a listener fires no event, so mTabHost being null at this point is not
		// reached.
		mR1.setOnCheckedChangeListener(this);
		mR2 = (RadioButton) findViewById(R.id.radio_button1);
		mR2.setOnCheckedChangeListener(this);
		mR3 = (RadioButton) findViewById(R.id.radio_button2);
		mR3.setOnCheckedChangeListener(this);
		mR4 = (RadioButton) findViewById(R.id.radio_button3);
		mR4.setOnCheckedChangeListener(this);

		// Called last because it needs the four intents built above.
		setupIntent();
	}

	/**
	 * Ratio of the screen's dpi to 160; a 320 dpi display gives 320 / 160 = 2.0, and a 240 dpi one
	 * gives 1.5.
	 */
	private double getDensityRatio() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		double screenWidth = displayMetrics.widthPixels;
		double screenHeight = displayMetrics.heightPixels;
		return (double) displayMetrics.densityDpi / STANDARD_DENSITY;
	}

	/**
	 * The event for a button that turns off is ignored; only the newly checked button selects a
	 * tab, and its tag must match one given in setupIntent.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
			default:
				break;
			}
		}
	}

	/**
	 * Fetches the activity's TabHost and adds the tabs in order A to D; tags are what
	 * onCheckedChanged switches by.
	 */
	private void setupIntent() {
		this.mTabHost = getTabHost();


		// Both tabs launch the same Download class and differ only in this "msg" extra.
		mAIntent.putExtra("msg", "1");
		mBIntent.putExtra("msg", "2");

		// Adding the first tab to an empty TabHost makes it the current tab, so A_TAB is shown on
		// start.
		mTabHost.addTab(buildTabSpec("A_TAB", R.string.main_news,
				R.drawable.p2, mAIntent));
		mTabHost.addTab(buildTabSpec("B_TAB", R.string.main_down,
				R.drawable.p2, mBIntent));
		mTabHost.addTab(buildTabSpec("C_TAB", R.string.main_message,
				R.drawable.p2, mCIntent));
		mTabHost.addTab(buildTabSpec("D_TAB", R.string.more, R.drawable.p2,
				mDIntent));
	}

	/**
	 * Combines a tag, a string-resource label and a drawable icon; the intent content makes
	 * TabActivity start that activity as the tab's body.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	public void onClick(View v) {
	}

	/**
	 * Blocking download that opens a connection to the given address and decodes the whole
	 * response stream into a bitmap.
	 */
	public Bitmap getPicture(String Url) {
		URL url;
		URLConnection conn;
		InputStream is;
		Bitmap bm = null;
		// 将String转为URL对象
		try {
			url = new URL(Url);
			// 打开网络连接
			conn = url.openConnection();
			// 把服务器数据变为输入流
			conn.connect();
			is = conn.getInputStream();
			// 将输入流转为Bitmap
			bm = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the address is malformed, the connection fails, or BitmapFactory cannot decode
		// the data.
		return bm;
	}

    /**
     * Returns the process-wide ImageLoader singleton configured for this context and cache
     * subdirectory.
     */
    public ImageLoader initImageLoader(Context context,
                                       ImageLoader imageLoader, String dirName) {
        // The passed-in loader argument is replaced here, so its value has no effect on the
        // result.
        imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            // Tearing down an already initialised loader lets the configuration built below take
            // effect instead of the earlier one.
            imageLoader.destroy();
        }
        imageLoader.init(initImageLoaderConfig(context, dirName));
        return imageLoader;
    }
    private ImageLoaderConfiguration initImageLoaderConfig(Context context,
                                                           String dirName) {
        // Three loader threads below normal priority, newest request first, one cached size per
        // image in memory, and disc files named by MD5 in an unbounded cache under the given
        // subdirectory.
        ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .memoryCacheSize(getMemoryCacheSize(context))
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCache(
                        new UnlimitedDiscCache(new File(context.getCacheDir(), dirName)))
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        return imageLoaderConfig;
    }
    /**
     * Uses a tenth of the per-app memory class in whole megabytes, with integer division: a class
     * of 64 gives 6 * 1024 * 1024 = 6291456 bytes, and a class below 10 gives 0.
     */
    private int getMemoryCacheSize(Context context) {
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            memoryCacheSize = IMAGE_CACHE_DEFAULT_MEMORY_SIZE;
        } else {
            ActivityManager am = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE));
            int memoryClass = am.getMemoryClass();
            memoryCacheSize = (memoryClass / 10) * 1024 * 1024;
        }
        return memoryCacheSize;
    }
    /**
     * 2 * 1024 * 1024 = 2097152 bytes, used only on API levels before ECLAIR (5), where
     * getMemoryClass is not available.
     */
    private static final int IMAGE_CACHE_DEFAULT_MEMORY_SIZE = 1024 * 1024 * 2;

}
