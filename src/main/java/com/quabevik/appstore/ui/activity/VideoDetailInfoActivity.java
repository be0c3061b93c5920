/*
 * Shows one video's details (cover, title, size, duration, screen-type tag) from the VideoInfo
 * passed in the intent, switches among intro, related and comment fragments, and lets the user
 * download, play or share the video. The local path is built from the screen-type directory, the
 * title and the format. If a file already exists there, the page shows the finished state;
 * otherwise a DownloadTask bound to the download button mirrors the DownloadManager record keyed
 * by the title. DownloadTask is both the click handler and a polling loop: its run loop reads
 * progress once a second and posts to a Handler that updates the bar, status text and button on
 * the UI thread. Playback uses the local file once it is downloaded and otherwise streams the
 * download URL; onDestroy shuts the pool down to end polling.
 */
package com.quabevik.appstore.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.VideoInfo;
import com.quabevik.appstore.global.StoragePaths;
import com.quabevik.appstore.util.DialogUtils;
import com.quabevik.appstore.util.FileUtils;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.appstore.util.ShareUtils;
import com.quabevik.appstore.util.download.DownloadInfo;
import com.quabevik.appstore.util.download.DownloadManager;
import com.quabevik.appstore.util.download.DownloadState;
import com.quabevik.appstore.ui.base.BaseActivity;
import com.quabevik.appstore.ui.fragment.CommentFragment;
import com.quabevik.appstore.ui.fragment.IntroFragment;
import com.quabevik.appstore.ui.fragment.VideoRelatedFragment;
import com.quabevik.appstore.ui.view.DownloadProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.media.UMImage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.ImageUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.ex.DbException;
import org.xutils.x;

public class VideoDetailInfoActivity extends BaseActivity {
	/**
	 * Set in initData; getShareTitle and getShareImage fall back to defaults while it is null.
	 */
	public VideoInfo videoInfo;
	@BindView(id = R.id.list_empty)
	public LinearLayout emptyLayout;

	@BindView(id = R.id.leftbar_content0)
	private RadioButton introTab;
	@BindView(id = R.id.leftbar_content1)
	private RadioButton relatedTab;
	@BindView(id = R.id.leftbar_content2)
	private RadioButton commentTab;

	@BindView(id = R.id.imgbtn_back)
	private ImageButton backButton;
	@BindView(id = R.id.video_share_btn)
	private ImageButton shareButton;
	@BindView(id = R.id.downloadbtn)
	private Button downloadButton; // 下载按钮

	@BindView(id = R.id.btn_play)
	private Button playButton; // 播放按钮

	@BindView(id = R.id.vedio_comment_btn)
	private ImageButton commentButton;

	@BindView(id = R.id.iv_videocover)
	private ImageView coverImage; // 封面图片

	@BindView(id = R.id.tv_videoname)
	private TextView nameText; // 视频名字

	@BindView(id = R.id.tv_videosize)
	private TextView sizeText; // 视频大小

	@BindView(id = R.id.tv_videotime)
	private TextView timeText; // 视频时长

	@BindView(id = R.id.img_movietype)
	private ImageView movieTypeImage;
	
	/**
	 * Pool with 20 threads; every startDownload call submits the same DownloadTask, so several
	 * copies of its loop can run at the same time.
	 */
	private ExecutorService executor;
	@BindView(id = R.id.progressBar)
	private DownloadProgressBar progressBar; // 进度条

	@BindView(id = R.id.progressBarTV)
	private TextView progressText;

	private KJFragment commentFragment;
	private KJFragment introFragment;
	private KJFragment relatedFragment;

	private KJFragment currentFragment;

	private DownloadTask downloadTask;

	private DownloadManager downloadManager;

	private SharedPreferences prefs;

	private Dialog guideDialog;

	private String filePath;

	// 视频是否已经下载
	private boolean fileDownloaded = false;

	{
		executor = Executors.newFixedThreadPool(20);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_video_detailinfo);
	}

	@Override
	public void initData() {
		super.initData();
		// Precondition: the launching intent carries the VideoInfo under "videoinfo", because
		// initWidget dereferences it right away.
		videoInfo = (VideoInfo) getIntent().getExtras().get("videoinfo");
		introFragment = new IntroFragment();
		relatedFragment = new VideoRelatedFragment();
		commentFragment = new CommentFragment();
	}

	@Override
	public void initWidget() {
		super.initWidget();

		// 详情页面顶部标签
		introTab.setOnClickListener(this);
		relatedTab.setOnClickListener(this);
		commentTab.setOnClickListener(this);
		// 返回,分享按钮
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		// 下载按钮,播放按钮
		downloadButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		// 评论按钮
		commentButton.setOnClickListener(this);

		// 引导dialog
		View view = getLayoutInflater().inflate(R.layout.dialog_video_guide2,
				null);
		guideDialog = new Dialog(this, R.style.Dialog_Transparent);
		ImageView playImage = (ImageView) view.findViewById(R.id.video_btn);
		Button playearButton = (Button) view.findViewById(R.id.playear);

		prefs = getSharedPreferences("user", MODE_PRIVATE);
		// The guide keeps appearing until one of its two buttons stores 1 under key "1" in the
		// "user" preferences.
		if (prefs.getInt("1", 0) != 1) {
			guideDialog.show();
		}

		playImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("1", 1);
				editor.commit();
				guideDialog.dismiss();
			}
		});

		playearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVideo();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("1", 1);
				editor.commit();
				guideDialog.dismiss();
			}
		});

		guideDialog.setContentView(view);

		guideDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The first Back press is consumed, so the guide can be closed only through its
				// buttons; repeated key events are not consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else
					return false;
			}
		});
		
		
		downloadManager = DownloadManager.getInstance();
		// 加载封面图片
		ImageLoader.getInstance().displayImage(videoInfo.getIcon(), coverImage);

		// 视频名字
		nameText.setText(videoInfo.getTitle());
		// The size string is parsed to a long with StringUtils.toLong and then formatted for
		// display.
		sizeText.setText(FileUtils.formatFileSize(StringUtils.toLong(videoInfo
				.getVideo_size())));
		timeText.setText(videoInfo.getAll_time());
		// 画面类型显示
		if (videoInfo.getDoublescreen().equals("0")) {
			movieTypeImage.setImageResource(R.drawable.tag_imax);
		} else if (videoInfo.getDoublescreen().equals("1")) {
			movieTypeImage.setImageResource(R.drawable.tag_3d);
		} else if (videoInfo.getDoublescreen().equals("2")) {
			movieTypeImage.setImageResource(R.drawable.tag_360imax);
		} else if (videoInfo.getDoublescreen().equals("3")) {
			movieTypeImage.setImageResource(R.drawable.tag_360vr);
		}

		// 生成文件路径
		String filedir = FileUtils.getDirByScreenType(videoInfo.getDoublescreen());
		// Uses the same formula as startDownload, so the existence check looks at the file the
		// download writes.
		filePath = buildVideoPath(filedir, videoInfo.getTitle(),
				videoInfo.getFormat_classify());
		
		// 判断该文件是否存在,如果存在则页面显示已经下载完的状态
		if (FileUtils.fileExists(filePath)) {
			progressBar.setDownloading(true);
			progressBar.setProgress(100);
			progressText.setText("资源已存在");
			downloadButton.setText(R.string.download_finish);
			fileDownloaded = true;
		} else {
			// The manager keys every record by the video title, here and in every later lookup.
			DownloadInfo downloadInfo = downloadManager
					.getDownloadInfo(videoInfo.getTitle());

			downloadTask = new DownloadTask(progressText, progressBar,
					downloadButton, false, downloadInfo,videoInfo);
			// 初始化进度条等信息
			progressBar.setHint("视频待下载");
			progressText.setText("");

			if (downloadInfo != null) {
				// A file length of 0 means the size is not yet known, so progress is shown as 0.
				if (downloadInfo.getFileLength() > 0) {
					progressBar.setDownloading(true);
					if (downloadInfo.getState().equals(DownloadState.FINISHED)) {
						progressBar.setHint("资源已下载");
					}

					progressBar.setProgress(downloadInfo.getProgress());
				} else {
					progressBar.setProgress(0);
				}
			} else {
				progressBar.setProgress(0);
			}
			// Default label, replaced below according to the record's state.
			downloadButton.setText(R.string.download_first); // 初始化下载按钮显示

			if (downloadInfo != null) {

				try {
					DownloadState state = downloadInfo.getState();
					switch (state) {
					case WAITING:
						downloadButton.setText("等待中");
						break;
					case STARTED:
						downloadButton.setText(R.string.download_loading);
						break;
					case STOPPED:
						downloadButton.setText("暂停中");
						break;
					case FINISHED:
						progressBar.setProgress(100);
						downloadButton.setText(R.string.download_finish);
						progressBar.setHint("资源已下载");
						break;
					case ERROR:
						downloadButton.setText(R.string.download_failure);
						break;
					default:
						downloadButton.setText("暂停中");
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Replaces the activity listener set earlier, so from here on download clicks go to
			// DownloadTask and not to widgetClick.
			downloadButton.setOnClickListener(downloadTask);
		}

		showFragment(introFragment);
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
			showFragment(relatedFragment);
			break;
		case R.id.leftbar_content2:
			showFragment(commentFragment);
			break;
		case R.id.video_share_btn:
			// Set before share() because getShareImage builds the UMImage with shareActivity.
			shareActivity = this;
			share();
			break;
		case R.id.vedio_comment_btn:
			// Switches to the comment tab, then after 100 ms clicks the send-comment control so
			// the fragment has time to create its view; if the view is still null, nothing
			// happens.
			commentTab.performClick();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					if (commentFragment.getView() != null) {
						commentFragment.getView()
								.findViewById(R.id.iv_sentdcomment)
								.performClick();
					}
				}
			}, 100);

			break;
		case R.id.btn_play:
			playVideo();
			break;
		}

	}

	private static String buildVideoPath(String fileDir, String title, String format) {
		// Slashes are replaced so the name stays a single path segment; for example, title "A/B"
		// with format "mp4" becomes "A_B.mp4" under VIDEO_ROOT plus the directory.
		String name = (title + "." + format).replace('/', '_').replace('\\', '_');
		return StoragePaths.VIDEO_ROOT + fileDir + name;
	}

	public void showFragment(KJFragment fragment) {
		currentFragment = fragment;
		super.changeFragment(R.id.main_content, fragment);
	}

	@Override
	protected String getShareTitle() {
		String title;
		if(videoInfo==null){
			title=getString(R.string.share_title_default);
		}else{
			title=getString(R.string.vr_version)+videoInfo.getTitle();
		}
		return title;
	}
	
	@Override
	protected String getShareText() {
		String text = null;
		// Uses the default text until the intro fragment has an introduction to share.
		if(introFragment==null||((IntroFragment)introFragment).getIntroduction()==null){
			text=getString(R.string.share_text_default);
		}else{
			StringBuilder str=new StringBuilder();
			str.append(getString(R.string.vr_movie)).append(((IntroFragment)introFragment).getIntroduction());
			text = ShareUtils.formatShareText(str.toString());
		}
		return text;
	}

	@Override
	protected UMImage getShareImage() {
		UMImage shareImage;
		if(videoInfo!=null){
		   // Loads the cover synchronously on the calling thread, then shrinks it with
		   // ImageUtils.reduce using 450 and 450.
		   Bitmap icon=ImageLoader.getInstance().loadImageSync(videoInfo.getIcon());
		   Bitmap reduced=ImageUtils.reduce(icon, 450, 450, true);
		   shareImage=new UMImage(shareActivity, reduced);
		}else{
			Bitmap icon=BitmapFactory.decodeResource(getResources(), R.drawable.quabevik_icon);
			shareImage=new UMImage(shareActivity, icon);
		}
		return shareImage;
	}
	

	@Override
	protected void onDestroy() {
		// Ends the progress polling of the closed page.
		executor.shutdownNow();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// downloadTask is null when the file already existed, and a second start() on the same
			// Thread throws IllegalThreadStateException; both are swallowed. A successful start
			// runs the polling loop on its own thread, alongside any pool submissions.
			downloadTask.start();
		} catch (Exception ex) {
		}
		// When the button shows the play label, a click plays the video instead of downloading it.
		if(downloadButton.getText().equals("播放")){
			downloadButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playVideo();
				}
			});
		}
	}

	public class DownloadTask extends Thread implements View.OnClickListener {

		private Button actionButton;
		private DownloadProgressBar progressBar;
		private TextView statusText;
		private boolean active;
		private DownloadInfo downloadInfo;
		/**
		 * Latest percentage copied from the record by run(); the polling loop ends once it reaches
		 * 100.
		 */
		private int percent = 0;
		private long displayProgress;
		private VideoInfo video;

		public DownloadTask(TextView statusText, DownloadProgressBar progressBar,
				Button actionButton, boolean autoStart,DownloadInfo downloadInfo,VideoInfo video) {
			this.statusText = statusText;
			this.progressBar = progressBar;
			this.actionButton = actionButton;
			this.downloadInfo = downloadInfo;
			active = true;
			this.video=video;
		}

		@Override
		public void onClick(View v) {

			// A record that is STARTED or FINISHED goes straight to startDownload, which pauses it
			// or does nothing; any other case first needs a network, and mobile data asks for
			// confirmation.
			if (downloadInfo != null && (downloadInfo.getState()==DownloadState.STARTED || downloadInfo.getState()==DownloadState.FINISHED)) {
				startDownload();
			} else {
				if (!NetworkUtils.isNetworkAvailable(aty)) {
					ViewInject.toast(aty, "网络未连接");
				} else if (!NetworkUtils.isWifi(aty)) {
					DialogUtils.createConfirmDialog(aty, "温馨提示", "当前网络是移动网络，是否继续下载?",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startDownload();
								}
							}).show();
				} else {
					startDownload();
				}
			}
		}

		public void startDownload() {
			// active becomes false only when the handler sees FINISHED, and after that this method
			// does nothing.
			if (active) {
				active = true;
				String fileDir = FileUtils.getDirByScreenType(video.getDoublescreen());
				String path = buildVideoPath(fileDir, video.getTitle(),
						video.getFormat_classify());

				// With no record, a new one is created using the title as file name and label,
				// auto-resume on and auto-rename off. With a record, a button that
				// isDownloadingText counts as downloading pauses it, and otherwise the record is
				// re-added from its stored fields unless the button already shows the finished
				// label.
				if (downloadManager.getDownloadInfo(video.getTitle()) == null) {

					actionButton.setText("下载中");
					try {
						DownloadManager.getInstance().addNewDownload(video.getTitle(),
								video.getClassify(), video.getDoublescreen(),
								"", video.getIcon(), video.getDownurl(),
								video.getTitle(), path, true, false, null);
					} catch (DbException e) {
						e.printStackTrace();
					}
				} else {
					DownloadInfo info = downloadManager.getDownloadInfo(video
							.getTitle());
					if (downloadManager.isDownloadingText(actionButton.getText()
							.toString())) {
						actionButton.setText("暂停中");
						statusText.setText("");
						downloadManager.stopDownload(info);
					} else {
						if (!actionButton.getText().toString().equals("已完成")) {
							actionButton.setText("下载中");
							statusText.setText(info.getProgress() + "%");
							try {
								downloadManager.addNewDownload(
										info.getFileName(),
										info.getFileType(),
										info.getScreenType(),
										info.getPackageName(),
										info.getIconUrl(),
										info.getUrl(),
										info.getLabel(),
										info.getFileSavePath(),
										info.isAutoResume(),
										info.isAutoRename(), null);
							} catch (DbException e) {
								Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG)
										.show();
							}
						}
					}
				}
				// Pauses submit the loop too, so each click adds another polling loop to the pool.
				executor.execute(this);
			}
		}

		@SuppressLint("HandlerLeak")
		private Handler uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				DownloadInfo downloadInfo = downloadManager.getDownloadInfo(video
						.getTitle());

				if (downloadInfo != null) {
					if (active) {
						VideoDetailInfoActivity.this.progressBar.setDownloading(true);
						try {
							// The FINISHED text is set here, and the switch below can overwrite
							// the status text for other states.
							if (downloadInfo.getState().equals(
									DownloadState.FINISHED)) {

								statusText.setText("资源已下载");

							} else {
							    statusText.setText(downloadInfo.getDownloadSpeed()
									+ "kb/s  |  " + percent + "%");

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A percent of 100 or more shows the finished label even before the state
						// turns FINISHED.
						if (percent >= 100) {
							progressBar.setProgress(100);
							actionButton.setText(R.string.download_finish);
						} else {
							progressBar.setProgress(percent);
						}

						try {
							DownloadState state = downloadInfo.getState();
							switch (state) {

							case WAITING:
								actionButton.setText("等待中");
								statusText.setText(percent + "%");
								break;
							case STARTED:
								statusText.setText(downloadInfo
										.getDownloadSpeed()
										+ "kb/s  |" + percent + "%");
								break;

							case STOPPED:
								statusText.setText(percent + "%");
								break;

							case FINISHED:

								progressBar.setProgress(100);
								progressBar.setHint("资源已下载");
								downloadButton.setText(R.string.download_finish);
								// Stops further UI updates from the loop and makes later
								// startDownload calls do nothing.
								active = false;
								break;
							case ERROR:
								actionButton.setText(R.string.download_failure);
								statusText.setText(percent + "%");
								break;
							default:
								statusText.setText(percent + "%");
								break;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					try {
						displayProgress = (long) (downloadInfo.getProgress() * 100);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no record, the page resets to the not-downloaded view.
					progressBar.setProgress(0);
					actionButton.setText(R.string.download_first);
				}

			}
		};

		@Override
		public void run() {

			// Ends when the percent reaches 100 or the pool is shut down; shutdownNow interrupts
			// the sleep, the exception is caught, and the next check exits the loop.
			while (percent < 100 && !executor.isShutdown()) {
				DownloadInfo download = downloadManager
						.getDownloadInfo(video.getTitle());
				if (download != null) {
					if (download.getFileLength() > 0) {
						percent = download.getProgress();
					} else {
						progressBar.setProgress(0);
					}
				} else {
					progressBar.setProgress(0);
				}
				// Handler messages are sent only while active; after FINISHED the loop only
				// refreshes percent.
				if (active) {
					uiHandler.sendEmptyMessage(0);
				}

				try {
					sleep(1000);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}

			}

		}
	}

	public void playVideo() {
		// 查看视频是否正在下载或已经下载完成
		DownloadInfo info = downloadManager.getDownloadInfo(videoInfo
				.getTitle());
		// Only a FINISHED record plays the local file; any other state streams, even if part of
		// the file is on disk.
		if (info != null) {
			if (info.getState() == DownloadState.FINISHED) {
				startVRPlayer(filePath);
			} else {
				playStreaming();
			}
		} else {
			if (fileDownloaded) {
				startVRPlayer(filePath);
			} else {
				// 播放流视频
				playStreaming();
			}
		}
	}

	// 播放流视频
	public void playStreaming() {
		// Offline shows a toast, mobile data asks for confirmation, and Wi-Fi streams at once.
		if (!NetworkUtils.isNetworkAvailable(aty)) {
			ViewInject.toast(aty, "网络未连接");
		} else if (!NetworkUtils.isWifi(aty)) {
			DialogUtils.createConfirmDialog(aty, "温馨提示", "当前网络是移动网络，是否继续播放?",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startVRPlayer(videoInfo.getDownurl());
						}
					}).show();
		} else {
			startVRPlayer(videoInfo.getDownurl());
		}
	}

	public void startVRPlayer(String address) {
		Intent intent = new Intent();
		// The player receives the screen type and either a local path or a URL, under "movieType"
		// and "moviePath".
		intent.putExtra("movieType", videoInfo.getDoublescreen());
		intent.putExtra("moviePath", address);
		intent.setClass(aty, QuabevikVRCinemaActivity.class);

		startActivity(intent);
	}

	// editTextBodyLl可见时,使用返回键关闭该布局
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides the comment input when it is visible and consumes the event; otherwise
		// default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& commentFragment.getView() != null) {
			View layout = commentFragment.getView().findViewById(
					R.id.editTextBodyLl);
			if (layout != null && layout.getVisibility() == View.VISIBLE) {
				layout.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
