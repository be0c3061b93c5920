/*
 * Exercises the game and video detail pages, the download manager and the package broadcasts under
 * Robolectric, against the server that NetworkUtils requests reach. Each test starts from phone(),
 * takes one row of a server list through row() and opens a detail activity with that row as an
 * extra. Downloads run off the main thread, so waitFor polls either a button's text or the
 * manager's task state. deliver() resolves a broadcast through the manifest's receivers and calls
 * onReceive directly. The download queue is stopped after every test.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.phone;
import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.quabevik.Download_File.download_file_queue;
import com.quabevik.Tool.Constant;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.appstore.broadcast.AppRemovedReceiver;
import com.quabevik.appstore.domain.GameInfo;
import com.quabevik.appstore.domain.VideoInfo;
import com.quabevik.appstore.global.GlobalConfig;
import com.quabevik.appstore.global.StoragePaths;
import com.quabevik.appstore.ui.activity.GameDetailInfoActivity;
import com.quabevik.appstore.ui.activity.QuabevikVRCinemaActivity;
import com.quabevik.appstore.ui.activity.VideoDetailInfoActivity;
import com.quabevik.appstore.util.JsonUtils;
import com.quabevik.appstore.util.download.DownloadInfo;
import com.quabevik.appstore.util.download.DownloadManager;
import com.quabevik.appstore.util.download.DownloadState;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The later version's game and video detail pages, its download manager, the VR cinema and the package receivers. */
@RunWith(RobolectricTestRunner.class)
public class LaterDetailTest {

	@After
	public void stopQueue() {
		// Ends the download queue's listening after each test, so a queue started in one test does
		// not go on into the next.
		download_file_queue.Stop_Listen();
	}

	/** Row index of the server's list at url, as the bean the lists hand on. */
	static <T> T row(String url, int index, Class<T> type) throws Exception {
		// Sends a request with no parameters and parses the reply as JSON. The reply must hold a
		// "data" array; the element at index is taken as a string and handed to JsonUtils to build
		// the bean. An index past the array's end makes getString throw a JSONException, which
		// ends the test with an error.
		String reply = NetworkUtils.request(url, new ArrayList<NameValuePair>());
		return JsonUtils.parseObject(new JSONObject(reply).getJSONArray("data").getString(index), type);
	}

	/** Hands a system broadcast to the receivers the manifest declares for it, as the system does. */
	static void deliver(Application app, Intent broadcast) throws Exception {
		// Asks the package manager which declared receivers match the intent's action and data.
		// Requiring exactly one means that a manifest with none, or with two, for the action stops
		// here instead of delivering to an arbitrary one.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
		// The receiver class is loaded by its manifest name and built with its no-argument
		// constructor. It is then called on the test thread with the application as context, so
		// whatever onReceive does synchronously has already happened when deliver returns.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, broadcast);
	}

	@Test
	public void videoDownloadsAndPlaysInTheCinema() throws Exception {
		phone();
		// Row 0 of the video list; the other video tests use rows 1 and 2, so each one works on
		// its own title and download task.
		VideoInfo video = row(GlobalConfig.videoListUrl, 0, VideoInfo.class);
		// The page reads its video from the "videoinfo" extra; setup() takes the activity through
		// create, start and resume, so the buttons exist before they are looked up.
		VideoDetailInfoActivity page = Robolectric.buildActivity(VideoDetailInfoActivity.class,
				new Intent().putExtra("videoinfo", video)).setup().get();
		Button download = (Button) page.findViewById(R.id.downloadbtn);
		download.performClick();
		// The download runs off the main thread, so the test polls until the button shows the
		// label it expects. Only then is play clicked, which keeps the cinema from getting a
		// partial file.
		waitFor(() -> download.getText().toString().equals("已完成"));
		page.findViewById(R.id.btn_play).performClick();
		// The cinema is built from the very intent the play button started, so the path and type
		// checked below are the ones the detail page passed.
		Intent play = shadowOf(page).getNextStartedActivity();
		QuabevikVRCinemaActivity cinema = Robolectric.buildActivity(QuabevikVRCinemaActivity.class, play).setup().get();
		// The file must be complete: 200000 bytes, the same full length the resumed download below
		// expects. It must also be saved as the title plus .mp4 under the IMAX folder, and the
		// cinema's movie type must read 0.
		assertEquals(200000, new File(cinema.getMoviePath()).length());
		assertTrue(cinema.getMoviePath().endsWith("/IMAX/" + video.getTitle() + ".mp4"));
		assertEquals(0, cinema.getMovieType());
	}

	@Test
	public void videoDownloadNeedsANetwork() throws Exception {
		Application app = phone();
		VideoInfo video = row(GlobalConfig.videoListUrl, 2, VideoInfo.class);
		// Clearing the active network before the page is built makes the click below meet no
		// connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		VideoDetailInfoActivity page = Robolectric.buildActivity(VideoDetailInfoActivity.class,
				new Intent().putExtra("videoinfo", video)).setup().get();
		page.findViewById(R.id.downloadbtn).performClick();
		// The refusal appears only as a toast: no task is registered under the title, so
		// getDownloadInfo returns null.
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertNull(DownloadManager.getInstance().getDownloadInfo(video.getTitle()));
	}

	@Test
	public void gameDownloadsInstallsAndShowsInstalled() throws Exception {
		Application app = phone();
		// Row 1 of the game list; the other game tests take rows 0 and 2.
		GameInfo game = row(Constant.game_url, 1, GameInfo.class);
		GameDetailInfoActivity page = Robolectric.buildActivity(GameDetailInfoActivity.class,
				new Intent().putExtra("gameinfo", game)).setup().get();
		Button download = (Button) page.findViewById(R.id.btn_download);
		download.performClick();
		// The first click starts the download, and the wait ends when the button shows the install
		// label. The second click then starts the installer.
		waitFor(() -> download.getText().toString().equals("安装"));
		download.performClick();
		Intent install = shadowOf(page).getNextStartedActivity();
		// The installer intent carries the APK MIME type, and its URI path is the download folder,
		// then the game's app name, then .apk.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(StoragePaths.DOWNLOAD_DIR + game.getApp_name() + ".apk", install.getData().getPath());
		// The package is registered with the shadow package manager before the package-added
		// broadcast is delivered, so it is listed by the time the receiver runs. Afterwards the
		// button must show the installed label.
		PackageInfo installed = new PackageInfo();
		installed.packageName = game.getPackage_name();
		shadowOf(app.getPackageManager()).installPackage(installed);
		deliver(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.getPackage_name())));
		assertEquals("已安装", download.getText().toString());
	}

	@Test
	public void gameDownloadedHereWithItsFileGoneOpensTheManagersTask() throws Exception {
		phone();
		// Row 2 of the game list, so this task does not clash with the one the install test
		// creates.
		GameInfo game = row(Constant.game_url, 2, GameInfo.class);
		GameDetailInfoActivity page = Robolectric.buildActivity(GameDetailInfoActivity.class,
				new Intent().putExtra("gameinfo", game)).setup().get();
		Button download = (Button) page.findViewById(R.id.btn_download);
		download.performClick();
		waitFor(() -> download.getText().toString().equals("安装"));
		// the page had no task when it opened: a tap now goes through the finished download's branch
		File saved = new File(StoragePaths.DOWNLOAD_DIR + game.getApp_name() + ".apk");
		// Deleting the saved APK leaves the manager's task in place while its file is gone. The
		// next click must still start an activity whose data path is that same file path.
		assertTrue(saved.delete());
		download.performClick();
		assertEquals(saved.getPath(), shadowOf(page).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void writtenCommentIsListed() throws Exception {
		phone();
		// Row 0 of the game list, whose comments the server already holds.
		GameInfo game = row(Constant.game_url, 0, GameInfo.class);
		// "isvrbin" opens the comments tab
		GameDetailInfoActivity page = Robolectric.buildActivity(GameDetailInfoActivity.class,
				new Intent().putExtra("gameinfo", game).putExtra("isvrbin", true)).setup().get();
		// the data's two comments on it, and any other tests wrote
		waitFor(() -> page.findViewById(R.id.comment_list) != null
				&& ((ListView) page.findViewById(R.id.comment_list)).getCount() >= 2);
		ListView list = (ListView) page.findViewById(R.id.comment_list);
		// Counting the rows first lets the test accept comments that earlier tests left on the
		// server; it then expects exactly one more.
		int before = list.getCount();
		// The comment icon is tapped before the field is filled and send is pressed, in the order
		// a user would follow.
		page.findViewById(R.id.iv_sentdcomment).performClick();
		((EditText) page.findViewById(R.id.et_comment)).setText("Smooth at 60 fps");
		page.findViewById(R.id.btn_send_comment).performClick();
		waitFor(() -> list.getCount() == before + 1);
		// The new row sits at the old count, that is, it is appended last, and its string form
		// ends with the typed text.
		assertTrue(list.getItemAtPosition(before).toString().endsWith("Smooth at 60 fps"));
	}

	@Test
	public void downloadGoesOnByRangeAndSurvivesARestart() throws Exception {
		phone();
		VideoInfo video = row(GlobalConfig.videoListUrl, 1, VideoInfo.class);
		// The target is the title plus .mp4 in the 3D folder under the video root; the kept part
		// lies beside it under the same path plus .tmp.
		File file = new File(StoragePaths.VIDEO_ROOT + "3D/" + video.getTitle() + ".mp4");
		File kept = new File(file.getPath() + ".tmp");
		file.getParentFile().mkdirs();
		// the first 1000 bytes are on the phone already, as the part of a paused download (not
		// under the file's own name, which the pages take as finished): the rest comes as a Range (206) reply
		try (FileOutputStream part = new FileOutputStream(kept)) {
			// Byte i holds i % 251, and the checks below require the served file to follow the
			// same pattern. Sampling every 997th byte therefore covers both the kept prefix and
			// the fetched rest. For example, byte 997 must be 997 % 251 = 244, and byte 1994 must
			// be 237.
			for (int i = 0; i < 1000; i++)
				part.write(i % 251);
		}
		// The title is the task's name, and getDownloadInfo finds the task by it later; the
		// download URL and the target path come from the row and the file above.
		DownloadManager.getInstance().addNewDownload(video.getTitle(), video.getClassify(), video.getDoublescreen(), "",
				video.getIcon(), video.getDownurl(), video.getTitle(), file.getPath(), true, false, null);
		waitFor(() -> DownloadManager.getInstance().getDownloadInfo(video.getTitle()).getState() == DownloadState.FINISHED);
		byte[] bytes = Files.readAllBytes(file.toPath());
		// The finished file has the full 200000 bytes, and the .tmp part no longer exists once the
		// task is done.
		assertEquals(200000, bytes.length);
		for (int i = 0; i < bytes.length; i += 997)
			assertEquals((byte) (i % 251), bytes[i]);
		assertFalse(kept.exists());
		// a restart: the manager reads its tasks back from the database
		Field instance = DownloadManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		DownloadInfo task = DownloadManager.getInstance().getDownloadInfo(video.getTitle());
		assertEquals(DownloadState.FINISHED, task.getState());
		assertEquals(100, task.getProgress());
		assertEquals(file.getPath(), task.getFileSavePath());
	}

	@Test
	public void downloadOfAMissingFileFails() throws Exception {
		phone();
		// A URL the server has no file for. The test only ends once the task reaches ERROR, not
		// FINISHED.
		DownloadManager.getInstance().addNewDownload("missing", "1", "0", "", "",
				"http://www.appstore.example:8080/Store_App_Resource/Video/999/999.mp4", "missing",
				StoragePaths.VIDEO_ROOT + "IMAX/missing.mp4", true, false, null);
		waitFor(() -> DownloadManager.getInstance().getDownloadInfo("missing").getState() == DownloadState.ERROR);
	}

	@Test
	public void removedPackageReachesTheListenerWhenOneIsSet() throws Exception {
		Application app = phone();
		// The first delivery runs with no listener set and must not throw. Only after a listener
		// is set does the second delivery hand it the package name from the URI.
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.unknown"));
		deliver(app, removed);
		List<String> names = new ArrayList<String>();
		// The listener is set through a fresh instance, yet it reaches the receiver that deliver
		// builds, because removedListener is static.
		new AppRemovedReceiver().setRemovedListener(names::add);
		deliver(app, removed);
		assertEquals("com.example.unknown", names.get(0));
		// Resetting the static listener keeps it from collecting names during later tests.
		AppRemovedReceiver.removedListener = null;
	}
}
