/*
 * Shows one game's details from the launching intent, hosts three tab fragments (intro,
 * screenshots, comments), and drives a download/install button. initData reads the extras and
 * builds the fragments; initWidget fills the header views and picks the first button and progress
 * state. That state depends on whether the package is installed, whether the local file exists, or
 * whether the shared DownloadManager already holds a task. The inner DownloadController handles
 * button clicks and also runs on downloadExecutor, polling the manager once a second and posting
 * to a main-thread Handler that repaints progress, speed and button text. localFilePath is shared
 * by the activity and the controller to decide the "downloaded" state.
 */
package com.quabevik.appstore.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.appstore.R;
import com.quabevik.appstore.broadcast.AppInstallReceiver;
import com.quabevik.appstore.domain.GameInfo;
import com.quabevik.appstore.global.StoragePaths;
import com.quabevik.appstore.util.download.DownloadInfo;
import com.quabevik.appstore.util.download.DownloadManager;
import com.quabevik.appstore.util.download.DownloadState;
import com.quabevik.appstore.util.DialogUtils;
import com.quabevik.appstore.util.FileUtils;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.Tool.Package_Local_Manage;
import com.quabevik.Tool.open_file;
import com.quabevik.appstore.util.ShareUtils;
import com.quabevik.appstore.ui.base.BaseActivity;
import com.quabevik.appstore.ui.fragment.CommentFragment;
import com.quabevik.appstore.ui.fragment.DetailFragment;
import com.quabevik.appstore.ui.fragment.IntroFragment;
import com.quabevik.appstore.ui.view.DownloadProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.media.UMImage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 游戏详情页面
 * */
public class GameDetailInfoActivity extends BaseActivity {
	/**
	 * Set from the "gameinfo" extra in initData; nearly every other method dereferences it, so
	 * initData must run before initWidget, onResume or any click.
	 */
	public GameInfo gameInfo;

	@BindView(id = R.id.list_empty)
	public LinearLayout emptyView;

	private AppInstallReceiver installReceiver;
	/**
	 * Created once in initData and reused on every tab switch; currentFragment records whichever
	 * was last passed to showFragment.
	 */
	private KJFragment introFragment, screenshotFragment, commentFragment,
			currentFragment;
	/**
	 * Read from the "isvrbin" extra with a default of false; when true, initWidget opens the
	 * comments tab first instead of the intro.
	 */
	private boolean vrBinary;
	@BindView(id = R.id.leftbar_content0)
	private RadioButton introTab;
	@BindView(id = R.id.leftbar_content1)
	private RadioButton screenshotTab;
	@BindView(id = R.id.leftbar_content2)
	private RadioButton commentTab;

	@BindView(id = R.id.imgbtn_back)
	private ImageButton backButton;
	@BindView(id = R.id.gmae_share_btn)
	private ImageButton shareButton;
	@BindView(id = R.id.gmae_comment_btn)
	private ImageButton commentButton;
	@BindView(id = R.id.iv_gamecover)
	private ImageView coverImage;
	@BindView(id = R.id.tv_gamename)
	private TextView gameNameText;
	@BindView(id = R.id.tv_gamesize)
	private TextView sizeText;
	@BindView(id = R.id.tv_handle)
	private TextView handleText;
	@BindView(id = R.id.ratingbar)
	private RatingBar ratingBar;
	@BindView(id = R.id.progressBar)
	private DownloadProgressBar progressBar;
	@BindView(id = R.id.btn_download)
	private Button downloadButton;
	@BindView(id = R.id.progressBarTV)
	private TextView progressText;

	/**
	 * Runs DownloadController as a Runnable each time startDownload is reached while the
	 * controller's active flag is true.
	 */
	private ExecutorService downloadExecutor = Executors.newFixedThreadPool(20);
	private DownloadManager downloadManager;
	/**
	 * Built as DOWNLOAD_DIR + app name + "." + format; for name "Foo" and format "apk" it is
	 * DOWNLOAD_DIR + "Foo.apk". The file's existence is what counts as "already downloaded", and
	 * startDownload rebuilds the same string as its save path so both agree.
	 */
	private String localFilePath;
	/**
	 * Created in initWidget only when the game's allow value isn't "0"; otherwise it stays null.
	 */
	private DownloadController downloadController;

	/**
	 * Read with getInt from the "gametype" extra, so it is 0 when the extra is absent.
	 */
	public int gameType;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_game_detailinfo);
	}

	@Override
	public void initData() {
		super.initData();
		// The launching intent must carry extras, because getExtras() returns null when there are
		// none and the next lines read from the bundle directly.
		Bundle bundle = getIntent().getExtras();
		gameInfo = (GameInfo) bundle.get("gameinfo");
		gameType = bundle.getInt("gametype");
		vrBinary = bundle.getBoolean("isvrbin", false);

		introFragment = new IntroFragment();
		screenshotFragment = new DetailFragment();
		commentFragment = new CommentFragment();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		introTab.setOnClickListener(this);
		screenshotTab.setOnClickListener(this);
		commentTab.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		// DownloadManager is a singleton keyed here by app name, so a task started from another
		// screen for the same game is picked up by this page.
		downloadManager = DownloadManager.getInstance();
		ImageLoader.getInstance().displayImage(gameInfo.getIcon(), coverImage);
		gameNameText.setText(gameInfo.getApp_name());

		sizeText.setText(FileUtils.formatFileSize(StringUtils.toLong(gameInfo
				.getSoft_size())));

		localFilePath = StoragePaths.DOWNLOAD_DIR + gameInfo.getApp_name() + "."
				+ gameInfo.getFormat_classify();
		// adapter_need must be a numeric string; the value 1 selects the first label and any other
		// number selects the second.
		if (Integer.valueOf(gameInfo.getAdapter_need()) == 1) {
			handleText.setText("需要手柄");
		} else {
			handleText.setText("不需要手柄");
		}

		// An empty star string leaves the rating bar at its default; any other value must parse as
		// a float.
		if (!gameInfo.getStar().equals("")) {
			float stars = Float.parseFloat(gameInfo.getStar());
			ratingBar.setRating(stars);
		}

		// allow "0" freezes the button with a fixed label and skips the install receiver and
		// controller entirely.
		if (gameInfo.getAllow().equals("0")) {
			downloadButton.setText("即将上线");
			downloadButton.setClickable(false);
		} else {
			registerInstallReceiver();
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(gameInfo
					.getApp_name());
			// active starts true no matter what the boolean argument is, because the constructor
			// doesn't store that argument.
			downloadController = new DownloadController(progressText,
					progressBar, downloadButton, false, downloadInfo, gameInfo);
			downloadButton.setClickable(true);
			// Checks run in priority order: installed package first, then an existing local file,
			// then the state of any manager task.
			if (Package_Local_Manage.isInstalled(GameDetailInfoActivity.this, gameInfo.getPackage_name())) {
				try {
					progressBar.setDownloading(true);
					downloadButton.setText(R.string.download_success_appded);
					progressBar.setProgress(100);
					downloadButton.setClickable(false);
					progressText.setText("游戏已安装");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (FileUtils.fileExists(localFilePath)) {
					progressBar.setDownloading(true);
					progressBar.setProgress(100);
					downloadButton.setText(R.string.download_success_app);
					progressText.setText("游戏已下载");
				} else {
					progressBar.setHint("游戏待下载");
					downloadButton.setOnClickListener(downloadController);
					progressText.setText("");
					// Progress is shown only when the task's file length is known (> 0); a task
					// whose length is still 0 shows 0.
					if (downloadInfo != null) {
						if (downloadInfo.getFileLength() > 0) {
							progressBar.setDownloading(true);
							progressBar.setProgress(downloadInfo.getProgress());
						} else {
							progressBar.setProgress(0);
						}
					} else {
						progressBar.setProgress(0);
					}
					// The default label is set first and then replaced below by a label matching
					// the task state, if a task exists.
					downloadButton.setText(R.string.download_first);
					if (downloadInfo != null) {
						try {
							DownloadState downloadState = downloadInfo
									.getState();
							switch (downloadState) {
							case WAITING:
								downloadButton.setText("等待中");// 等待
								break;
							case STARTED:
								downloadButton
										.setText(R.string.download_loading);
								break;
							case STOPPED:
								downloadButton.setText("暂停中");// 暂停
								break;
							// A finished task re-checks installation, since the file may have been
							// installed after the download completed.
							case FINISHED:
								if (Package_Local_Manage.isInstalled(GameDetailInfoActivity.this, gameInfo.getPackage_name())) {
									try {
										downloadButton
												.setText(R.string.download_success_appded);
										progressBar.setProgress(100);
										progressBar.setHint("游戏已安装");
										downloadButton.setClickable(false);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									progressBar.setProgress(100);
									progressBar.setHint("");
									downloadButton
											.setText(R.string.download_success_app);
								}

								break;
							case ERROR:
								downloadButton.setText(R.string.download_failure);
								break;
							default:
								downloadButton.setText("暂停中");// 暂停
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
				// In the downloaded-file case the click reaches onClick's else branch and opens
				// the file instead of downloading.
				downloadButton.setOnClickListener(downloadController);
			}
		}

		// performClick goes through widgetClick, so the radio tab and the shown fragment change
		// together.
		if (vrBinary) {
			commentTab.performClick();
		} else {
			showFragment(introFragment);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.leftbar_content0:
			showFragment(introFragment);
			break;
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.leftbar_content1:
			showFragment(screenshotFragment);
			break;
		case R.id.leftbar_content2:
			showFragment(commentFragment);
			break;
		case R.id.gmae_share_btn:
			// shareActivity is inherited; getShareImage passes it to UMImage, so it is set before
			// the dialog builds the share content.
			shareActivity = this;
			showShareDialog();
			break;
		case R.id.gmae_comment_btn:
			commentTab.performClick();
			// The 100 ms delay gives the comments fragment time to create its view before its
			// send-comment control is tapped; if the view is still null, nothing happens.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (commentFragment.getView() != null) {
						commentFragment.getView().findViewById(R.id.iv_sentdcomment).performClick();
					}
				}
			}, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected String getShareTitle() {
		// The title prefixes the game name with the vr_version string, or falls back to a default
		// when gameInfo is absent.
		if (gameInfo != null) {
			return getString(R.string.vr_version)+gameInfo.getApp_name();
		}
		return getString(R.string.share_title_default);
	}

	@Override
	protected String getShareText() {
		// Falls back to the default text when there is no intro fragment or its introduction is
		// null; otherwise it prefixes the vr_game string and passes the result through
		// ShareUtils.formatShareText.
		if (introFragment != null) {
			if (((IntroFragment)introFragment).getIntroduction() == null) {
				return getString(R.string.share_text_default);
			}
		}else {
			return getString(R.string.share_text_default);
		}
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.vr_game)).append(((IntroFragment)introFragment).getIntroduction());
		return ShareUtils.formatShareText(sb.toString());
	}

	@Override
	protected UMImage getShareImage() {
		// Uses the icon URL when present; otherwise it decodes the bundled drawable as the share
		// image.
		if (gameInfo != null && gameInfo.getIcon() != null) {
			return new UMImage(shareActivity, gameInfo.getIcon());
		}
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.quabevik_icon);
		return new UMImage(shareActivity, mBitmap);
	}

	public void showFragment(KJFragment fragment) {
		currentFragment = fragment;

		// changeFragment is inherited and places the fragment in the main_content container.
		changeFragment(R.id.main_content, fragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling starts only when neither the file nor the package exists. Thread.start throws
		// IllegalThreadStateException on a second call, for example on every resume after the
		// first, and the empty catch absorbs that, so each controller's thread starts at most
		// once.
		if (!FileUtils.fileExists(localFilePath)) {
			if (!Package_Local_Manage.isInstalled(GameDetailInfoActivity.this, gameInfo.getPackage_name())) {
				try {
					downloadController.start();
				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides the comment input box if it is visible and consumes the key; otherwise
		// normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (commentFragment.getView() != null) {
				View view = commentFragment.getView().findViewById(R.id.editTextBodyLl);
				if (view != null && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Used by the controller to open a finished download through the intent open_file builds;
	 * failures are only printed.
	 */
	public void openFile(String filePath) {
		try {
			Intent intent = open_file.openFile(filePath);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void registerInstallReceiver() {
		downloadManager.getDownloadInfo(gameInfo.getApp_name());
		installReceiver = new AppInstallReceiver();
		// The listener compares the reported package name with this game's package and, on a
		// match, switches the button and progress views to the installed state.
		installReceiver
				.setInstallListener(new AppInstallReceiver.PackageAddedListener() {
					@Override
					public void onPackageAdded(String packageName) {
						if (packageName.equals(gameInfo.getPackage_name())) {
							downloadButton
									.setText(R.string.download_success_appded);
							progressBar.setProgress(100);
							downloadButton.setClickable(false);
							progressText.setText("游戏已安装");
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		// Ends the progress polling of the closed page.
		downloadExecutor.shutdownNow();
		super.onDestroy();
	}

	/**
	 * A UI controller that is also a Thread. Clicks lead to startDownload; the run loop copies
	 * task progress into the progress field and posts to progressHandler. The active flag gates
	 * repainting and is cleared once progress reaches 100 or the task finishes.
	 */
	public class DownloadController extends Thread implements View.OnClickListener {
		/**
		 * Written in the handler as the task's progress times 100.
		 */
		private long downloadPercent;
		/**
		 * 下载百分比
		 */
		private int progress = 0;
		/**
		 * 下载状态控制, (否)active=false, (是)active=true
		 */
		private boolean active = false;
		/**
		 * 下载进度
		 */
		private DownloadProgressBar progressBar;
		/**
		 * 下载速度
		 */
		private TextView speedText;
		/**
		 * 下载按钮
		 */
		private Button actionButton;
		/**
		 * The Handler is created while the controller is constructed in initWidget, so
		 * handleMessage runs on the main thread and may touch views.
		 */
		@SuppressLint("HandlerLeak")
		private Handler progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The task is fetched again on every message rather than read from the task field,
				// so it always reflects the manager's current entry.
				DownloadInfo task = downloadManager
						.getDownloadInfo(gameInfo.getApp_name());
				if (task != null) {
					if (active) {
						progressBar.setDownloading(true);
						try {
							if (task.getState().equals(DownloadState.FINISHED)) {
								if (Package_Local_Manage.isInstalled(GameDetailInfoActivity.this, gameInfo.getPackage_name())) {
									downloadButton.setClickable(false);
									progressBar.setProgress(100);
									downloadButton
											.setText(R.string.download_success_appded);
									progressBar.setHint("游戏已安装");
								} else {
									speedText.setText("游戏已下载");
									progressBar.setProgress(100);
									progressBar.setHint("");
									downloadButton
											.setText(R.string.download_success_app);
								}
							} else if (task.getState().equals(
									DownloadState.STARTED)) {
								speedText.setText(task.getDownloadSpeed()
										+ "kb/s" + "  |  " + progress + "%");
							} else {
								speedText.setText("");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Reaching 100 paints the done state and clears active, so later
						// iterations of run() stop posting messages.
						if (progress >= 100) {
							if (Package_Local_Manage.isInstalled(GameDetailInfoActivity.this, gameInfo.getPackage_name())) {
								downloadButton.setClickable(false);
								progressBar.setProgress(100);
								downloadButton
										.setText(R.string.download_success_appded);
								progressBar.setHint("游戏已安装");
							} else {
								progressBar.setProgress(100);
								progressBar.setHint("");
								downloadButton
										.setText(R.string.download_success_app);
							}
							active = false;
						} else {
							progressBar.setProgress(progress);
							progressBar.setHint(progress + "%");
						}

						try {
							DownloadState downloadState = task.getState();
							switch (downloadState) {
							case WAITING:
								actionButton.setText("等待中");
								speedText.setText(progress + "%");
								break;
							case STARTED:
								speedText.setText(task.getDownloadSpeed()
										+ "kb/s" + "  |" + progress + "%");
								break;
							case STOPPED:
								speedText.setText(progress + "%");
								break;
							case FINISHED:
								if (Package_Local_Manage.isInstalled(GameDetailInfoActivity.this, gameInfo.getPackage_name())) {
									progressBar.setProgress(100);
									downloadButton
											.setText(R.string.download_success_appded);
									progressBar.setHint("游戏已安装");
									downloadButton.setClickable(false);
								} else {
									progressBar.setProgress(100);
									progressBar.setHint("");
									downloadButton
											.setText(R.string.download_success_app);
								}
								active = false;
								break;
							case ERROR:
								actionButton.setText(R.string.download_failure);
								break;
							default:
								speedText.setText(progress + "%");
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						downloadPercent = task.getProgress() * 100;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no manager task, an installed package shows the installed state;
					// otherwise, if the file is also missing, the views reset to the
					// first-download state.
					if (Package_Local_Manage.isInstalled(GameDetailInfoActivity.this, gameInfo.getPackage_name())) {
						try {
							progressBar.setDownloading(true);
							downloadButton
									.setText(R.string.download_success_appded);
							downloadButton.setClickable(false);
							progressBar.setProgress(100);
							progressText.setText("游戏已安装");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (!FileUtils.fileExists(localFilePath)) {
							downloadButton.setClickable(true);
							progressBar.setProgress(0);
							actionButton
									.setText(R.string.download_first);
						}
					}
				}
			};
		};

		/** 下载任务 */
		private DownloadInfo task;

		private GameInfo gameInfo;

		/**
		 * Keeps references to the views it repaints; the Button passed here is the same
		 * downloadButton the handler also writes to directly.
		 */
		public DownloadController(TextView downloadSpeed,
				DownloadProgressBar downloadPB, Button actionBtn,
				boolean startDownload, DownloadInfo task, GameInfo gameinfo) {
			this.speedText = downloadSpeed;
			this.progressBar = downloadPB;
			this.actionButton = actionBtn;
			this.task = task;
			this.active = true;
			this.gameInfo = gameinfo;
		}

		/**
		 * An existing local file is opened. Otherwise, if the app isn't installed, a STARTED or
		 * FINISHED task goes straight to startDownload. Any other case checks the network: no
		 * connection shows a toast, a mobile connection asks for confirmation first, and Wi-Fi
		 * starts at once.
		 */
		@Override
		public void onClick(View v) {
			if (!FileUtils.fileExists(localFilePath)) {
				if (!Package_Local_Manage.isInstalled(aty,
						gameInfo.getPackage_name())) {
					if (task != null
							&& (task.getState() == DownloadState.STARTED || task
									.getState() == DownloadState.FINISHED)) {
						startDownload();
					} else {
						if (!NetworkUtils.isNetworkAvailable(aty)) {
							ViewInject.toast(aty, "网络未连接");
						} else {
							if (!NetworkUtils.isWifi(aty)) {
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										startDownload();
									}
								};
								DialogUtils.createConfirmDialog(aty, "温馨提示",
										"当前网络是移动网络，是否继续下载?", listener).show();
							} else {
								startDownload();
							}
						}
					}
				}
			} else {
				try {
					Intent intent = open_file
							.openFile(localFilePath);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 开始下载
		 */
		public void startDownload() {
			// With no manager task, a new one is added. With an existing task, the button text
			// decides the action: a downloading label pauses, the install label opens the saved
			// file, and anything else re-adds the task from its own stored fields to resume it.
			if (active) {
				active = true;
				String savePath = StoragePaths.DOWNLOAD_DIR
						+ gameInfo.getApp_name() + "."
						+ gameInfo.getFormat_classify();
				if (downloadManager.getDownloadInfo(gameInfo.getApp_name()) == null) {
					actionButton.setText("下载中");
					try {
						DownloadManager.getInstance().addNewDownload(gameInfo.getApp_name(),
								gameInfo.getFormat_classify(), "0",
								gameInfo.getPackage_name(),
								gameInfo.getIcon(), gameInfo.getDownurl(),
								gameInfo.getApp_name(), savePath, true, false,
								null);
					} catch (DbException e) {
						e.printStackTrace();
					}
				} else {
					DownloadInfo downloadInfo = downloadManager
							.getDownloadInfo(gameInfo.getApp_name());
					String downText = actionButton.getText().toString();
					// The button label doubles as the download state, so changing these label
					// strings changes which branch runs.
					if (downloadManager.isDownloadingText(downText)) {
						actionButton.setText("暂停中");
						speedText.setText("");
						downloadManager.stopDownload(downloadInfo);
					} else {
						if (actionButton.getText().toString()
								.equals("安装")) {
							try {
								Intent intent = open_file
										.openFile(task
												.getFileSavePath());
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							actionButton.setText("下载中");
							speedText.setText(downloadInfo.getProgress()
									+ "%");
							try {
								downloadManager.addNewDownload(
										downloadInfo.getFileName(),
										downloadInfo.getFileType(),
										downloadInfo.getScreenType(),
										downloadInfo.getPackageName(),
										downloadInfo.getIconUrl(),
										downloadInfo.getUrl(),
										downloadInfo.getLabel(),
										downloadInfo.getFileSavePath(),
										downloadInfo.isAutoResume(),
										downloadInfo.isAutoRename(), null);
							} catch (DbException e) {
								Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
							}
						}
					}
				}
				// Every call submits this same Runnable again, whichever branch ran above; each
				// run loops until progress reaches 100.
				downloadExecutor.execute(this);
			} else {
				// When inactive, the file is opened only if the manager has the task and it is
				// FINISHED (the manager's own: there was none when the page opened, if the
				// download began here).
				DownloadInfo current = downloadManager.getDownloadInfo(gameInfo.getApp_name());
				if (current != null) {
					if (current.getState().equals(DownloadState.FINISHED)) {
						openFile(current.getFileSavePath());
					}
				}
			}
		}

		/**
		 * Polls once a second. progress is taken from the task only when its file length is
		 * positive, a message is posted only while active, and the loop ends once progress reaches
		 * 100 or the page is destroyed.
		 */
		@Override
		public void run() {
			while (progress < 100 && !downloadExecutor.isShutdown()) {
				DownloadInfo task = downloadManager
						.getDownloadInfo(gameInfo.getApp_name());
				if (task != null) {
					if (task.getFileLength() > 0) {
						progress = task.getProgress();
					} else {
						progressBar.setProgress(0);
					}
				} else {
					progressBar.setProgress(0);
				}

				if (active) {
					progressHandler.sendEmptyMessage(0);
				}

				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
