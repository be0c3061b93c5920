/*
 * Main hub screen: a left bar of radio buttons picks one of eight fragments for the main content
 * area, and each choice also reshapes the shared title bar (title text, a two-tab radio group, a
 * right button or icon). Startup follows the framework's order: setRootView sets the layout and
 * sends device details to the statistics service, initData builds the fragments and, once the
 * guide flag in the "user" preferences is 1, checks VR activation and asks the server for a newer
 * version, and initWidget wires the clicks and picks the first section. currentFragment,
 * customizeTab and videoTab carry the selection between clicks, so going back to a section reopens
 * the tab it last showed. Pressing Back twice within two seconds exits the app.
 */
package com.quabevik.appstore.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.User;
import com.quabevik.appstore.domain.UserConfig;
import com.quabevik.appstore.global.AppConstants;
import com.quabevik.appstore.util.AnimationUtils2;
import com.quabevik.appstore.util.DatabaseManager;
import com.quabevik.appstore.util.DialogUtils;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.appstore.util.UserStore;
import com.quabevik.appstore.service.UpdateApkservice;
import com.quabevik.appstore.ui.base.BaseActivity;
import com.quabevik.appstore.ui.fragment.ContactsFragment;
import com.quabevik.appstore.ui.fragment.CustomizeFragment;
import com.quabevik.appstore.ui.fragment.GeekFragment;
import com.quabevik.appstore.ui.fragment.GeneralFragment;
import com.quabevik.appstore.ui.fragment.MovieFragment;
import com.quabevik.appstore.ui.fragment.PersonCenterFragment;
import com.quabevik.appstore.ui.fragment.VideoFragment;
import com.quabevik.appstore.ui.fragment.VrFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.widget.RoundImageView;

public class MainActivity extends BaseActivity {

	@BindView(id = R.id.leftbar_content0)
	private RelativeLayout personCenterItem;
	@BindView(id = R.id.leftbar_content1)
	private RadioButton personCenterRadio;
	@BindView(id = R.id.leftbar_content2)
	private RadioButton vrRadio;
	@BindView(id = R.id.leftbar_content3)
	private RadioButton customizeRadio;
	@BindView(id = R.id.leftbar_content4)
	private RadioButton videoRadio;
	@BindView(id = R.id.leftbar_content5)
	private RadioButton chatRadio;
	@BindView(id = R.id.leftbar_content6)
	private RadioButton geekRadio;

	@BindView(id = R.id.iv_headicon)
	private RoundImageView avatarImage;
	@BindView(id = R.id.tv_personcenter)
	private TextView nicknameText;

	@BindView(id = R.id.titlebar_img_back)
	private ImageView backImage;
	@BindView(id = R.id.titlebar_right_iv)
	private ImageView rightIcon;
	@BindView(id = R.id.titlebar_title)
	private TextView titleText;
	@BindView(id = R.id.titlebar_text_exittip)
	private TextView exitTipText;
	@BindView(id = R.id.titlebar_right_btn)
	private Button rightButton;
	@BindView(id = R.id.titlebar_radioGroup)
	private RadioGroup tabRadioGroup;
	@BindView(id = R.id.titlebar_leftRadio)
	private RadioButton leftRadio;
	@BindView(id = R.id.titlebar_rightRadio)
	private RadioButton rightRadio;

	private KJFragment personCenterFragment;
	private KJFragment vrFragment;
	private KJFragment customizeFragment;
	private KJFragment generalFragment;
	private KJFragment movieFragment;
	private KJFragment videoFragment;
	private KJFragment contactsFragment;
	private KJFragment geekFragment;
	/**
	 * The fragment most recently passed to switchFragment. The title-bar tab listeners compare
	 * against it, so a tab only swaps fragments when the other member of its pair is the one
	 * showing.
	 */
	private KJFragment currentFragment;

	/** 用户信息 */
	private User user;
	private KJBitmap kjBitmap;

	/**
	 * Display height in pixels, used as the vertical travel distance of the exit-tip slide
	 * animations.
	 */
	private float screenHeight;
	/**
	 * True from the first Back press until either a second press or exitRunnable runs two seconds
	 * later.
	 */
	private boolean exitPending;

	/**
	 * Installed versionCode, read in loadUserConfig. It stays 0 if the package lookup fails.
	 */
	private int localVersionCode;
	/**
	 * Server versionCode from checkUpdate. promptUpdate offers a download only when it is strictly
	 * greater than localVersionCode: 12 against 11 prompts, while 11 against 11 only shows the
	 * "already latest" toast.
	 */
	private int remoteVersionCode;
	private String downloadUrl;
	private String remoteVersionName;
	private PackageManager packageManager;
	/**
	 * Intent for the download service. It is kept so onDestroy can stop that service, and it stays
	 * null until the user accepts an update.
	 */
	private Intent updateIntent;
	/**
	 * Text of the activation file, or "1.0.0" when that file is empty or unreadable.
	 * checkActivation compares it with "v3.1.1".
	 */
	private String activationVersion;
	/**
	 * Defaults to "yes" and is replaced by the update value of the first stored UserConfig. Only
	 * the exact string "yes" lets checkUpdate show the update prompt.
	 */
	public String autoUpdateSetting = "yes";
	/**
	 * 1 selects the customize (left) tab and any other value selects the general (right) tab. The
	 * customize title-bar listener writes it, and a left-bar click on customize reads it.
	 */
	private int customizeTab = 1;
	/**
	 * 1 selects the video (left) tab and any other value selects the movie (right) tab, written
	 * and read the same way as customizeTab.
	 */
	private int videoTab = 1;
	/**
	 * Built in initData. Its image button reaches the R.id.image_btn case of widgetClick, which
	 * sets the guide flag and dismisses the dialog.
	 */
	private Dialog gameGuideDialog;
	@Override
	public void setRootView() {
		setContentView(R.layout.aty_main);
		try {
			// Getting the device ID can throw, for example a SecurityException when the
			// phone-state permission is missing. The catch below keeps the layout in place and
			// only skips the statistics events.
			TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNumber = phoneMgr.getDeviceId();
			
			StatService.onEvent(MainActivity.this, "phonenum", phoneNumber, 1);
			if (Build.MANUFACTURER == null && Build.MODEL == null
					&& Build.VERSION.RELEASE == null && phoneNumber == null) {
				StatService.onEvent(MainActivity.this, "phonetype", Build.MANUFACTURER + "-"+ Build.MODEL, 1);
			} else {
			
			// The event label joins manufacturer, model, OS release and device ID with hyphens.
			StatService.onEvent(MainActivity.this, "phonetype", Build.MANUFACTURER + "-"+ Build.MODEL+"-"+ Build.VERSION.RELEASE +"-" +phoneNumber, 1);
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}

	@Override
	public void initData() {
		super.initData();
		// Every section fragment is created once here and reused by switchFragment for the whole
		// life of the activity.
		personCenterFragment = new PersonCenterFragment();
		vrFragment = new VrFragment();
		customizeFragment = new CustomizeFragment();
		generalFragment = new GeneralFragment();
		movieFragment = new MovieFragment();
		videoFragment = new VideoFragment();
		contactsFragment = new ContactsFragment();
		geekFragment = new GeekFragment();

		user = UserStore.getUser(aty);
		kjBitmap = new KJBitmap();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenHeight = wm.getDefaultDisplay().getHeight();
		// Must run before checkUpdate, because it sets the localVersionCode and autoUpdateSetting
		// that the update callback and promptUpdate read.
		loadUserConfig();
		SharedPreferences mPrefs = getSharedPreferences("user", MODE_PRIVATE);
		// Key "1" in the "user" preferences is the guide flag. It reads 0 until the guide dialog's
		// button stores 1, and until then the activation and update checks are skipped.
		int hasGuide = mPrefs.getInt("1", 0);
		if (hasGuide == 1) {
			checkActivation();
			checkUpdate();
		}
		View textView = this.getLayoutInflater().inflate(R.layout.dialog_gameguide, null);
		gameGuideDialog = new Dialog(this, R.style.Dialog_Transparent);
		gameGuideDialog.setContentView(textView);
		ImageButton btn = (ImageButton) textView.findViewById(R.id.image_btn);
		// The click goes to widgetClick, where the R.id.image_btn case stores the flag.
		btn.setOnClickListener(this);

	}

	/**
	 * 结果码为1且videofragment标识位为true时，自动切换到视频页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// performClick goes through widgetClick, so the title bar and the remembered video tab are
		// applied just as for a user tap. Other result codes only reach super.
		switch (resultCode) {
		case 1:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					if (bundle.getBoolean("videofragment", false)) {
						videoRadio.performClick();
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void loadUserConfig() {
		// Only the first stored config is read. A null or empty list leaves autoUpdateSetting at
		// "yes".
		List<UserConfig> list = DatabaseManager.getUserConfigs();
		if (list != null && list.size() > 0) {
			autoUpdateSetting = list.get(0).getUpdate();
		}
		packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), PackageManager.GET_ACTIVITIES);
			localVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void checkActivation() {
		if (isVrActivated()) {
			titleText.setText("VR舱");
			try {
				FileInputStream fileInputStream = new FileInputStream(
						"/sdcard/Android/.gv");
				// available() is taken as the file size, and the whole file is read into that
				// buffer in one call.
				int length = fileInputStream.available();
				byte[] buff = new byte[length];
				fileInputStream.read(buff);
				if (EncodingUtils.getString(buff, "UTF-8").length() > 0) {
					activationVersion = EncodingUtils.getString(buff, "UTF-8");
				} else {
					activationVersion = "1.0.0";
				}
				fileInputStream.close();
			} catch (Exception e) {
				activationVersion = "1.0.0";
				e.printStackTrace();
			}

			// Only an exact match counts as current. Any other value, including the "1.0.0"
			// fallback, brings up the mismatch dialog.
			if (!"v3.1.1".equals(activationVersion)) {
				DialogUtils.buildMessageDialog(aty, "激活提示",
						"您激活的os版本不匹配，需要重新激活后才可以玩游戏！", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			} else {
				ViewInject.toast("您的os跟app都是最新的，祝您游戏愉快！");
			}
		} else {
			titleText.setText("VR舱(未激活)");
			// The listener opens the forum URL with a VIEW intent and then dismisses the dialog.
			DialogUtils.createDialog(aty, "激活提示",
					"手机未激活，激活才能玩大型VR，请根据官网指南激活", "去论坛", "稍后", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent("android.intent.action.VIEW",
									Uri.parse(AppConstants.FORUM_URL));
							startActivity(intent);
							dialog.dismiss();
						}
					}).show();

		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		personCenterItem.setOnClickListener(this);
		personCenterRadio.setOnClickListener(this);
		vrRadio.setOnClickListener(this);
		customizeRadio.setOnClickListener(this);
		videoRadio.setOnClickListener(this);
		chatRadio.setOnClickListener(this);
		geekRadio.setOnClickListener(this);
		/*
		 * 判断跳转到某个页面
		 */
		String newpreson = getIntent().getStringExtra("newpreson");
		String profondeurpreson = getIntent().getStringExtra("profondeurpreson");
		
		if (newpreson != null) {
			if (newpreson.equals("video")) {
				openVideoTab();
			}
		} else {
			if (profondeurpreson != null) {
				if (profondeurpreson.equals("game")) {
					openGameTab();
				}
			} else {
				switchFragment(vrFragment);
				vrRadio.setChecked(true);
			}
		}
		// The nickname is read again from UserStore rather than taken from the user field.
		nicknameText.setText(UserStore.getUser(aty).getNickname());
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Each click first clears the person-center highlight and hides the whole title bar, so
		// each case below only turns on its own parts.
		personCenterItem.setSelected(false);
		hideTitleBar();
		switch (v.getId()) {
		// Both the person-center row and its radio come here. Checking the radio as well keeps
		// both marked when the row is tapped.
		case R.id.leftbar_content1:
		case R.id.leftbar_content0:
			personCenterItem.setSelected(true);
			personCenterRadio.setChecked(true);
			showPersonCenterTitle();
			switchFragment(personCenterFragment);
			break;
		case R.id.leftbar_content2:
			showVrTitle();
			switchFragment(vrFragment);
			break;
		case R.id.leftbar_content3:
			showCustomizeTitle();
			// showCustomizeTitle has already installed its listener, so setChecked may fire it.
			// That listener acts only when the other fragment of the pair is current, and the
			// switch below still sets the final fragment.
			if(customizeTab == 1){
				leftRadio.setChecked(true);
				switchFragment(customizeFragment);
			}else{
				rightRadio.setChecked(true);
				switchFragment(generalFragment);
			}
			
			break;
		case R.id.leftbar_content4:
			showVideoTitle();
			if(videoTab == 1){
				leftRadio.setChecked(true);
				switchFragment(videoFragment);
			}else{
				rightRadio.setChecked(true);
				switchFragment(movieFragment);
			}
			break;
		case R.id.leftbar_content5:
			showContactsTitle();
			switchFragment(contactsFragment);
			break;
		case R.id.leftbar_content6:
			showGeekTitle();
			switchFragment(geekFragment);
			break;
		case R.id.image_btn:
		    // commit writes the flag synchronously, so the next initData runs the activation and
		    // update checks.
		    SharedPreferences mPrefs = getSharedPreferences("user", MODE_PRIVATE);
		    SharedPreferences.Editor ed = mPrefs.edit();
		    ed.putInt("1", 1);
		    ed.commit();
			gameGuideDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(MainActivity.this);
		// The avatar is loaded again on every resume, so a changed face URL appears when the user
		// returns from another screen.
		ImageLoader.getInstance().displayImage(UserStore.getUser(aty).getFace(),
				avatarImage);
	}

	private void hideTitleBar() {
		// exitTipText is left alone, so an exit tip that is showing stays up across section
		// changes.
		backImage.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);
		rightIcon.setVisibility(View.GONE);
		tabRadioGroup.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
	}

	private void showPersonCenterTitle() {
		hideTitleBar();
		titleText.setText(R.string.leftbar_personcenter);
		titleText.setVisibility(View.VISIBLE);
	}

	private void showVrTitle() {
		hideTitleBar();
		// The title reflects activation as judged by the library-file check.
		if (isVrActivated())
			titleText.setText(R.string.leftbar_vrbin);
		else
			titleText.setText("VR舱(未激活)");
		titleText.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.add_vr);
		rightButton.setVisibility(View.VISIBLE);
		// rightButton is shared by the VR and video sections, so each call replaces its click
		// listener.
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(aty, AddVrActivity.class));
			}
		});
	}

	private void showCustomizeTitle() {
		hideTitleBar();
		leftRadio.setText(R.string.customize);
		rightRadio.setText(R.string.general);
		// Swaps between customize and general and records the choice in customizeTab. The
		// currentFragment check stops a repeat check of the tab already showing from reloading it.
		tabRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.titlebar_leftRadio) {
							if (currentFragment == generalFragment) {
								switchFragment(customizeFragment);
								customizeTab=1;
							}
						} else {
							if (currentFragment == customizeFragment) {
								switchFragment(generalFragment);
								customizeTab=2;
							}
						}
					}
				});
		tabRadioGroup.setVisibility(View.VISIBLE);
	}

	private void showVideoTitle() {
		hideTitleBar();
		leftRadio.setText(R.string.vedio);
		rightRadio.setText(R.string.movie);
		rightButton.setText("本地视频");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(aty,LocalVideoActivity.class));
			}
		});
		// Same scheme for video and movie, recording the choice in videoTab.
		tabRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.titlebar_leftRadio) {
							if (currentFragment == movieFragment) {
								switchFragment(videoFragment);
								videoTab=1;
							}
						} else {
							if (currentFragment == videoFragment) {
								switchFragment(movieFragment);
								videoTab=2;
							}
						}
					}
				});
		tabRadioGroup.setVisibility(View.VISIBLE);
	}

	private void showContactsTitle() {
		hideTitleBar();
		leftRadio.setText(R.string.chate);
		rightRadio.setText(R.string.contacts);
		// rightIcon is only shown in this section, because hideTitleBar hides it at the start of
		// every click.
		rightIcon.setImageResource(R.drawable.add_frend);
		tabRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.titlebar_leftRadio) {
							if (currentFragment == videoFragment) {
								switchFragment(movieFragment);
								videoTab=1;
							}
						} else {
							if (currentFragment == movieFragment) {
								switchFragment(videoFragment);
								videoTab=2;
							}
						}
					}
				});
		rightIcon.setVisibility(View.VISIBLE);
		tabRadioGroup.setVisibility(View.VISIBLE);
	}

	private void showGeekTitle() {
		hideTitleBar();
		titleText.setText(R.string.geekmanager);
		titleText.setVisibility(View.VISIBLE);
	}

	public void switchFragment(KJFragment fragment) {
		// Set before the swap, so tab listeners that fire afterwards compare against the new
		// fragment.
		currentFragment = fragment;
		super.changeFragment(R.id.main_content, fragment);
	}

	private void hideExitTip() {
		Animation outAnimation = AnimationUtils2.createTranslateAnimation(0.0f, 0f, screenHeight, 0f,
				300);
		exitTipText.startAnimation(outAnimation);
		// Ends by sliding the tip down by screenHeight over 300 ms. When that animation ends the
		// tip is set to GONE, so it stops taking layout space.
		outAnimation = AnimationUtils2.createTranslateAnimation(0.0f, 0f, 0f, screenHeight, 300);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				exitTipText.setVisibility(View.GONE);
			}
		});
		exitTipText.startAnimation(outAnimation);
	}

	private void showExitTip() {
		// The tip is made visible before animating. The last animation slides it up from
		// screenHeight below its place into position over 300 ms.
		exitTipText.setVisibility(View.VISIBLE);
		Animation outAnimation = AnimationUtils2.createTranslateAnimation(0.0f, 0f, 0f, screenHeight,
				300);
		exitTipText.startAnimation(outAnimation);
		outAnimation = AnimationUtils2.createTranslateAnimation(0.0f, 0f, screenHeight, 0f, 300);
		exitTipText.startAnimation(outAnimation);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The first Back shows the tip and schedules exitRunnable for 2000 ms later. A second Back
		// before it runs cancels it and exits through the activity stack. Back is always consumed
		// by returning true, so the default handling never finishes this activity.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			if (exitPending) {
				handler.removeCallbacks(exitRunnable);
				exitPending = false;
				 KJActivityStack.create().appExit(aty);
			} else {
				exitPending = true;
				showExitTip();
				handler.postDelayed(exitRunnable, 2000);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};

	private void promptUpdate() {
		// The network is checked first. With no network the only result is an error toast,
		// whatever the version numbers are.
		boolean networkAvailable = NetworkUtils.isNetworkAvailable(MainActivity.this);
		if (networkAvailable) {
			if (remoteVersionCode > localVersionCode) {
				DialogUtils.createConfirmDialog(aty, "提示", "有新的版本,是否立即更新?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The service receives the url and name extras. The intent is kept in the
						// field so onDestroy can stop the download.
						updateIntent = new Intent(aty, UpdateApkservice.class);
						updateIntent.putExtra("url", downloadUrl);
						updateIntent.putExtra("name", remoteVersionName);
						startService(updateIntent);
						ViewInject.toast("开始下载,下载完成后自动安装...");
					}
				}).show();
			} else {
				ViewInject.toast("当前已经是最新版本");
			}
		} else {
			ViewInject.toast("网络出错");
		}
	}

	public void checkUpdate() {
		// Each call builds a new KJHttp and posts page=1 to the update URL.
		HttpConfig cfg = new HttpConfig();
		KJHttp http = new KJHttp(cfg);
		HttpParams params = new HttpParams();
		params.put("page", "1");
		http.post(AppConstants.CHECK_UPDATE_URL, params, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				// Expects JSON holding errno and a data object with versionCode, downurl and
				// versionName. errno 0 stores those fields, any other errno toasts errmsg, and
				// malformed JSON is only logged. The bytes are decoded with the platform default
				// charset.
				if (t != null) {
					String temp = new String(t);
					try {
						JSONObject jsonObject = new JSONObject(temp);
						if (jsonObject.getInt("errno") == 0) {
							JSONObject dataJsonObject = jsonObject
									.getJSONObject("data");
							remoteVersionCode = dataJsonObject
									.getInt("versionCode");
							downloadUrl = dataJsonObject.getString("downurl");
							remoteVersionName = dataJsonObject
									.getString("versionName");
							// When the setting is not "yes", the remote fields are still stored
							// but no prompt is shown.
							if (autoUpdateSetting.equals("yes")) {
								promptUpdate();
							}
						} else {
							ViewInject
									.toast(jsonObject.getString("errmsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// A failed request only reaches the base callback, so nothing is shown and the
				// remote fields keep their earlier values.
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(MainActivity.this);
	}

	/**
	 * 判断vr是否已经被激活
	 */
	public boolean isVrActivated() {
		// Activation is judged only by whether this file exists.
		File f = new File("/system/lib/libCommonLooper.so");
		if (f.exists())
			return true;
		else
			return false;
	}
	// 定时关闭退出提示
	protected final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * handler is bound to the main looper, so this runnable touches views on the UI thread. It
	 * clears exitPending so the next Back starts the two-press sequence again, then hides the tip.
	 */
	private final Runnable exitRunnable = new Runnable() {
		@Override
		public void run() {
			exitPending = false;
			hideExitTip();
		}
	};
	
	/**
	 * Used for the "game" launch extra. It shows the customize fragment on its left tab without
	 * changing customizeTab.
	 */
	public void openGameTab(){
		customizeRadio.setChecked(true);
		switchFragment(customizeFragment);
		leftRadio.setChecked(true);
		showCustomizeTitle();
	}
	/**
	 * Used for the "video" launch extra. The fragment is switched last, after the title bar and
	 * tabs are set.
	 */
	public void openVideoTab(){
		videoRadio.setChecked(true);
		leftRadio.setChecked(true);
		showVideoTitle();
		switchFragment(videoFragment);
	}
	
	/**
	 * The service is stopped only if the user accepted an update while this activity existed.
	 */
	@Override
	protected void onDestroy() {
		// The update the user started keeps downloading while the hub is only paused.
		if (updateIntent != null)
			stopService(updateIntent);
		super.onDestroy();
	}
}
