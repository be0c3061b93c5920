/*
 * Builds the same profile header and four-tab layout as the download-oriented profile screen, but
 * inflates manage_ble and puts BLEActivity and QuabevikTouchActivity behind the first two tabs,
 * with LocalVideoActivity and SystemInfo behind the last two. onCreate reads the "userdata2"
 * profile keys, chooses between the login and edit screens for the login button, builds the
 * intents, registers the radio buttons and then calls setupIntent, which adds the tabs
 * onCheckedChanged later switches between. Avatar loading goes through the shared ImageLoader
 * singleton, which initImageLoader destroys and re-creates, with a memory cache of one eighth of
 * the app's memory class.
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
import com.quabevik.appstore.ui.activity.QuabevikTouchActivity;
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
 * The BLE variant of the profile screen. Tabs A and B run BLEActivity and the BLE touch page
 * without any "msg" extra.
 */
public class Manage_info_2 extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Set only by setupIntent and used by onCheckedChanged to switch tabs by tag.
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
	 * 160 dpi baseline used as the divisor in getDensityRatio.
	 */
	public double STANDARD_DENSITY = DisplayMetrics.DENSITY_DEFAULT;
	RoundImageView TX;
	/**
	 * Holds 1 (show login) or 2 (show edit), chosen in onCreate and acted on when the login button
	 * is clicked.
	 */
	int flag;
	Bitmap bmImg;
	private ImageLoader mImageLoader;
    /**
     * Only sc is read below, for the UserName, Face, Nich, Age and Sign keys.
     */
    private SharedPreferences sp, sc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflates a layout that must contain every id looked up after this call.
		setContentView(R.layout.manage_ble);

		TextView ZH = (TextView) findViewById(R.id.zhanghu);
		Button LOGIN = (Button) findViewById(R.id.login);
		TextView NC = (TextView) findViewById(R.id.nich);
		TextView QM = (TextView) findViewById(R.id.qianming);
		TX = (RoundImageView) findViewById(R.id.touxiang25);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Manage_info_2.this.finish();
			}
		});

        // Must run before displayImage; it replaces whatever configuration the singleton had with
        // one caching on disc under the "test" cache subdirectory.
        mImageLoader = initImageLoader(Manage_info_2.this,
                mImageLoader, "test");

		sp =  getSharedPreferences("userdata",
                Context.MODE_PRIVATE);
        sc =  getSharedPreferences("userdata2",
                Context.MODE_PRIVATE);
        String username;
        username = sc.getString("UserName", "");
        if (username.length()==0)
        {
            // Padding to two spaces keeps the label non-empty while the trim check below still
            // reads it as no user.
            username ="  ";
        }
        String face=sc.getString("Face", "");
        // Queues an asynchronous load of the stored avatar address into TX.
        mImageLoader.displayImage(face, TX);
        String nickname=sc.getString("Nich","");
        if (nickname.length()==0)
        {
            // An empty nickname becomes a single space; an empty signature below becomes two.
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
        // For a stored name of "  " or "", trim gives "" so flag becomes 1 and the button shows
        // denglu_1; any other name gives flag 2 and bianji_1.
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
				// The two branches exclude each other because flag holds only one value, so
				// exactly one screen is started.
				if(flag==1){
					Intent intent = new Intent(Manage_info_2.this,account_login_activity.class);
					startActivity(intent);
				}
				if(flag==2){
					Intent intent = new Intent(Manage_info_2.this,account_change_avtivity.class);
					startActivity(intent);
				}
				// Closing this screen after the start means its header is read again from
				// preferences when it is opened next.
				Manage_info_2.this.finish();
			}

        });
        ZH.setText(username);
        NC.setText(nickname);
        QM.setText(qm);
		// Built before setupIntent, which hands these intents to the tabs unchanged.
		mAIntent = new Intent(this, BLEActivity.class);
		mBIntent = new Intent(this, QuabevikTouchActivity.class);
		mDIntent = new Intent(this, SystemInfo.class);
		mCIntent = new Intent(this, LocalVideoActivity.class);

		// Registration order does not affect which tab a button selects; the mapping lives in
		// onCheckedChanged.
		mR2 = (RadioButton) findViewById(R.id.radio_button1);
		mR2.setOnCheckedChangeListener(this);
		mR1 = (RadioButton) findViewById(R.id.radio_button0);
		mR1.setOnCheckedChangeListener(this);
		mR3 = (RadioButton) findViewById(R.id.radio_button2);
		mR3.setOnCheckedChangeListener(this);
		mR4 = (RadioButton) findViewById(R.id.radio_button3);
		mR4.setOnCheckedChangeListener(this);

		// Needs the intents above, so it stays after them.
		setupIntent();
	}

	private double getDensityRatio() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		double screenWidth = displayMetrics.widthPixels;
		double screenHeight = displayMetrics.heightPixels;
		// Gives dpi over 160; for example 480 dpi yields 3.0 and 160 dpi yields 1.0.
		return (double) displayMetrics.densityDpi / STANDARD_DENSITY;
	}

	/**
	 * Acts only when isChecked is true, so the button being turned off does not switch tabs; tags
	 * must match those added in setupIntent.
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

	private void setupIntent() {
		// The TabHost comes from the TabActivity layout; storing it lets onCheckedChanged switch
		// tabs later.
		this.mTabHost = getTabHost();


		// The first tab added becomes the current one, so A_TAB opens on start.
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
	 * Each tab gets a tag, a label from a string resource, an icon drawable and an intent that
	 * TabActivity starts as the tab's content.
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
	 * Connects to the address and decodes the response into a bitmap on the calling thread.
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
		// Null if the address is malformed, an I/O error occurs, or the data cannot be decoded.
		return bm;
	}
    /**
     * The argument passed as imageLoader is overwritten by the singleton, so every caller receives
     * the same shared instance.
     */
    public ImageLoader initImageLoader(Context context,
                                       ImageLoader imageLoader, String dirName) {
        imageLoader = ImageLoader.getInstance();
        // Destroying an initialised singleton first makes the following init apply this screen's
        // settings.
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(initImageLoaderConfig(context, dirName));
        return imageLoader;
    }
    private ImageLoaderConfiguration initImageLoaderConfig(Context context,
                                                           String dirName) {
        // Configures three below-normal-priority threads, last-in-first-out task order, a single
        // cached size per image, and an unbounded MD5-named disc cache.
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
    private int getMemoryCacheSize(Context context) {
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            memoryCacheSize = IMAGE_CACHE_DEFAULT_MEMORY_SIZE;
        } else {
            ActivityManager am = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE));
            int memoryClass = am.getMemoryClass();
            // Integer division in whole megabytes: a memory class of 64 gives 8 * 1024 * 1024 =
            // 8388608 bytes, and a class below 8 gives 0.
            memoryCacheSize = (memoryClass / 8) * 1024 * 1024;
        }
        return memoryCacheSize;
    }
    /**
     * 2097152 bytes, the fixed memory cache size for devices older than ECLAIR.
     */
    private static final int IMAGE_CACHE_DEFAULT_MEMORY_SIZE = 1024 * 1024 * 2;
}
