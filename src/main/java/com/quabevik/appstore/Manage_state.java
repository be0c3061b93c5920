/*
 * Shows the stored user profile (account name, nickname, signature, avatar) above a four-tab host,
 * with one button that leads either to login or to profile editing. onCreate reads the profile
 * from the "userdata2" preferences and loads the avatar URL through a freshly configured universal
 * image loader. It then wires four radio buttons whose checked state picks a tab by its tag. The
 * tab host is fetched and filled in setupIntent, which must run after the four intents exist, and
 * tab switching relies on the mTabHost assigned there. The avatar loader is the process-wide
 * ImageLoader singleton, and it is rebuilt each time this activity is created.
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

public class Manage_state extends TabActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	private LinearLayout mLinearLayout1,mLinearLayout2,mLinearLayout3,mLinearLayout4;
	private RadioButton tabRadio0, tabRadio1, tabRadio2, tabRadio3;
	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private Intent mDIntent;
	private TabHost mTabHost;
	RoundImageView avatarView;
	/**
	 * Login mode chosen in onCreate: 1 when the stored user name is blank, 2 otherwise; the
	 * account button's click handler reads it later.
	 */
	int flag;
	private SharedPreferences userPrefs, userInfoPrefs;
	Bitmap bmImg ;
	private ImageLoader mImageLoader;

	/**
	 * Baseline dpi (160) that getDensityRatio divides by.
	 */
	public double STANDARD_DENSITY = DisplayMetrics.DENSITY_DEFAULT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manage_state);
        
        TextView t=(TextView)findViewById(R.id.zhanghu);
        Button change_acc=(Button)findViewById(R.id.login);
        TextView nich=(TextView)findViewById(R.id.nich);
        TextView qianming=(TextView)findViewById(R.id.qianming);
        avatarView  = (RoundImageView)findViewById(R.id.touxiang25);
        Button back=(Button)findViewById(R.id.back);
        back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Manage_state.this.finish();
            }
        });

        
        // Re-initializes the shared ImageLoader with a disc cache in the "test" subfolder of the
        // app cache directory, so this configuration replaces any earlier one.
        mImageLoader = initImageLoader(this, mImageLoader, "test");
        
        userPrefs = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        userInfoPrefs = getSharedPreferences("userdata2",
                Context.MODE_PRIVATE);
        
		// An empty user name becomes two spaces so the TextView still shows something; the blank
		// check below trims it back to empty.
		String username = userInfoPrefs.getString("UserName", "");
    	  
        if (username.length() == 0) {
            username = "  ";
        }

	       String face = userInfoPrefs.getString("Face", "");
	    	
	       mImageLoader.displayImage(face, avatarView);


        String nickname = userInfoPrefs.getString("Nich", "");
        if (nickname.length() == 0) {
            nickname = " ";
        }
        String age = userInfoPrefs.getString("Age", "");
        if (age.length() == 0) {
        }
        String signature = userInfoPrefs.getString("Sign", "");
        if (signature.length() == 0) {
            signature = "  ";
        }
        
    	// Example: a stored UserName of "" becomes "  " and trims to empty, so the button shows
    	// the login label and flag is 1; any non-blank name gives the edit label and flag 2.
    	if(username.trim().isEmpty())
    	{    
    	
    	change_acc.setText((String) getBaseContext().getResources().getText(R.string.denglu_1));
    	    flag=1;}
    	else{
    		change_acc.setText((String) getBaseContext().getResources().getText(R.string.bianji_1));
    	    flag=2;}
    	change_acc.setOnClickListener(new android.view.View.OnClickListener() {

    	public void onClick(View v)
    	{   if(flag==1){
                 Intent intent = new Intent(Manage_state.this,account_login_activity.class);
    	         startActivity(intent);
    	}
    	if(flag==2){
        Intent intent = new Intent(Manage_state.this,account_change_avtivity.class);
	    startActivity(intent);
    	}
	    // Both branches start the next screen and then close this one, so going back from login or
	    // editing does not return to this instance.
	    finish();
    	}
    	});
	    t.setText(username);
	    nich.setText(nickname);
	    qianming.setText(signature);
 	
		// Tabs A and B open the same activity class; C opens LocalVideoActivity and D opens
		// SystemInfo, in the order setupIntent adds them.
		mAIntent = new Intent(this, QuabevikTouchActivity.class);
		mBIntent = new Intent(this, QuabevikTouchActivity.class);
		mDIntent = new Intent(this, SystemInfo.class);
		mCIntent = new Intent(this, LocalVideoActivity.class);
		
		tabRadio1 = (RadioButton) findViewById(R.id.radio_button1);
		tabRadio1.setOnCheckedChangeListener(this);
		
		tabRadio0 = (RadioButton) findViewById(R.id.radio_button0);
		tabRadio0.setOnCheckedChangeListener(this);
		
		tabRadio2 = (RadioButton) findViewById(R.id.radio_button2);
		tabRadio2.setOnCheckedChangeListener(this);
		
		tabRadio3 = (RadioButton) findViewById(R.id.radio_button3);
        tabRadio3.setOnCheckedChangeListener(this);
		
		// Must come after the intents above are built, because each tab spec captures its intent.
		setupIntent();
	}
	
	/**
	 * Returns densityDpi divided by 160: width and height go into the same variable first, but
	 * only the final densityDpi assignment reaches the division. Example: a 480 dpi screen gives
	 * 3.0.
	 */
	private double getDensityRatio() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display mDisplay = getWindowManager().getDefaultDisplay();
        mDisplay.getMetrics(metrics);
        int CURRENT_DENSITY = metrics.widthPixels;
        CURRENT_DENSITY = metrics.heightPixels;
        CURRENT_DENSITY = metrics.densityDpi;
        double DENSITY_RATIO = (double) CURRENT_DENSITY / STANDARD_DENSITY;
        return DENSITY_RATIO;
    }
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The callback also fires when a button is unchecked; only the button that became checked
		// switches the tab.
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
	 * Fetches the activity's TabHost and adds four tabs; the tags must match the ones used in
	 * onCheckedChanged.
	 */
	private void setupIntent() {
		this.mTabHost = getTabHost();
		
		mTabHost.addTab(buildTabSpec("A_TAB", R.string.main_news,
				R.drawable.p2, this.mAIntent));
		mTabHost.addTab(buildTabSpec("B_TAB", R.string.main_down,
				R.drawable.p2, this.mBIntent));
		mTabHost.addTab(buildTabSpec("C_TAB", R.string.main_message,
				R.drawable.p2,this.mCIntent));
			
		mTabHost.addTab(buildTabSpec("D_TAB", R.string.more,
				R.drawable.p2, this.mDIntent));
	}

	/**
	 * The indicator uses the given label string and icon, and the tab's content is the activity
	 * started from the intent.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
                                         final Intent content) {
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}


    @Override
    public void onClick(View v) {
    }
    /**
     * Downloads and decodes an image synchronously, blocking the calling thread; returns null when
     * the URL is malformed, the connection fails, or the stream cannot be decoded as an image.
     */
    public Bitmap getPicture(String path) {
        Bitmap bm = null;
        URL url;
        try {
            url = new URL(path);
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            bm = BitmapFactory.decodeStream(inputStream);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }
    /**
     * Destroys any running configuration of the singleton before applying a new one; callers
     * should use the returned instance, which is always the singleton.
     */
    public ImageLoader initImageLoader(Context context, ImageLoader imageLoader, String imageCachePath) {

        // Drop any previous configuration before applying the new one
        ImageLoader finalImageLoader = ImageLoader.getInstance();
        if (finalImageLoader.isInited()) {
            finalImageLoader.destroy();
        }

        finalImageLoader.init(initImageLoaderConfig(context,imageCachePath));

        return finalImageLoader;
    }
    /**
     * Three worker threads below normal priority, a memory cache sized per device, one cached size
     * per image in memory, and an unbounded disc cache with MD5-derived file names; LIFO order
     * serves the most recently requested images first.
     */
    private ImageLoaderConfiguration initImageLoaderConfig(Context context,String imageCachePath) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .memoryCacheSize(getMemoryCacheSize(context))
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCache(new UnlimitedDiscCache(new File(context.getCacheDir(), imageCachePath)))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();


        return config;
    }

    /**
     * Uses one eighth of the per-app memory class, counted in whole megabytes. Example: a memory
     * class of 64 gives 8 MB, and 20 gives 2 MB because integer division drops the remainder.
     * Before Eclair the size is a fixed 2 MB.
     */
    private int getMemoryCacheSize(Context context) {

        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            int memClass = am.getMemoryClass();
            memoryCacheSize = (memClass / 8) * 1024 * 1024;
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }
        return memoryCacheSize;

    }

}
