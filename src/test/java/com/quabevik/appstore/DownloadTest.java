/*
 * Exercises the static download queue, download_file_queue, through the Game_List grid and the
 * Download manager activity, with StubServer serving the files. Each test starts the queue through
 * phone(). Files are added either by tapping a game's button or by building a download_file from
 * JSON.get_game. Each test then waits for get_Downloaded_ArrayList or the lists to change. A
 * restart is simulated by Stop_Listen followed by Start_Listen, and finished and paused files must
 * still be there afterwards.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GameListTest.button;
import static com.quabevik.appstore.GameListTest.grid;
import static com.quabevik.appstore.GamesTestSupport.data;
import static com.quabevik.appstore.GamesTestSupport.phone;
import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.Download_File.download_file;
import com.quabevik.Download_File.download_file_queue;
import com.quabevik.JSON.Game;
import com.quabevik.JSON.JSON;
import com.quabevik.JSON.global_app_manage;
import com.quabevik.Tool.Constant;
import com.quabevik.Tool.DownloadState;
import com.quabevik.sql.Sql_Lite;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/** The manager screens stay open after a test: they stop listening to the static queue too. */
	@After
	public void stopQueue() {
		download_file_queue.Stop_Listen();
		download_file_queue.register_callback(null);
	}

	/** Taps download on the first game of Game_List and waits until the queue has it done. */
	private static Game_List downloadFirstGame() throws Exception {
		final Game_List list = Robolectric.buildActivity(Game_List.class).setup().get();
		// The first page holds 10 games, so waiting for that count means the grid has been filled
		// before its button is tapped.
		waitFor(() -> grid(list) != null && grid(list).getCount() == 10);
		// Row 0's button starts the download. The wait that follows requires exactly one
		// downloaded file, so callers begin with one finished download.
		button(grid(list), 0).performClick();
		waitFor(() -> download_file_queue.get_Downloaded_ArrayList().size() == 1);
		return list;
	}

	/** The download manager as Manage_info starts it: "1" downloading, "2" history. */
	private static Download manager(String msg) {
		// setup runs the activity through create, start and resume, so its lists are built when
		// this returns.
		return Robolectric.buildActivity(Download.class, new Intent().putExtra("msg", msg)).setup().get();
	}

	private static ListView list(Download manager, int id) {
		return (ListView) manager.findViewById(id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aDownloadFinishesShowsInTheHistoryAndOpensTheInstaller() throws Exception {
		Application app = phone();
		final Game_List games = downloadFirstGame();
		// Each check builds a fresh row through getView, so the label reflects the queue's state
		// at that moment. It changes to "安装" once the file has been downloaded.
		waitFor(() -> button(grid(games), 0).getText().toString().equals("安装"));
		// Drains the activities started so far, so the next getNextStartedActivity returns only
		// what the second tap starts.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		// A second tap on a downloaded game opens the package installer with a VIEW intent on the
		// saved apk.
		button(grid(games), 0).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data must point to a file that exists on disk.
		assertTrue(new File(install.getData().getPath()).isFile());

		Download history = manager("2");
		ListView downloaded = list(history, R.id.listView_downloaded);
		assertEquals(1, downloaded.getAdapter().getCount());
		View row = downloaded.getAdapter().getView(0, null, downloaded);
		// The single history row carries the game's app_name from the server's data file.
		assertEquals(data("game").getJSONObject(0).getString("app_name"), text(row, R.id.soft_down_name));
		assertEquals("安装", text(row, R.id.soft_down_operate));
		// The header count is part of the activity layout, not of the row, so it is read from the
		// decor view.
		assertEquals("下载历史(1)", text(history.getWindow().getDecorView(), R.id.textView_downloaded));
	}

	@Test
	public void theHistoryIsKeptAcrossARestartAndShowsInstalledForAnInstalledPackage() throws Exception {
		Application app = phone();
		downloadFirstGame();
		// Stopping and restarting the queue simulates an app restart, and the finished download
		// must still be listed afterwards.
		download_file_queue.Stop_Listen();
		download_file_queue.Start_Listen(app);
		assertEquals(1, download_file_queue.get_Downloaded_ArrayList().size());
		PackageInfo installed = new PackageInfo();
		installed.packageName = data("game").getJSONObject(0).getString("package_name");
		// Registering the game's package with the shadow package manager makes it count as
		// installed. Its history row then shows "已安装" with the button disabled.
		shadowOf(app.getPackageManager()).installPackage(installed);

		ListView downloaded = list(manager("2"), R.id.listView_downloaded);
		View operate = downloaded.getAdapter().getView(0, null, downloaded).findViewById(R.id.soft_down_operate);
		assertEquals("已安装", ((TextView) operate).getText().toString());
		assertFalse(operate.isEnabled());
	}

	/** A download paused in an earlier run, as the queue keeps it in Sql_Lite. */
	private static download_file pausedDownload(Application app) throws Exception {
		ArrayList<Game> games = new ArrayList<Game>();
		// Fetches the first page of 10 games. Index 2 picks a different game from the one
		// downloadFirstGame takes at index 0.
		JSON.get_game(10, 0, games);
		Game game = games.get(2);
		// The file is added and paused while the queue is stopped, then the queue is started. This
		// leaves the file as a download paused in an earlier run.
		download_file_queue.Stop_Listen();
		download_file file = new download_file(game.getsoft_id(), game.getsoft_name(), "apk", app,
				game.get_file_type(), 0L, game.get_downurl(), game.get_icon(), game.get_package_name());
		download_file_queue.add_downloading_file(file);
		download_file_queue.pause_downloading_file(file);
		download_file_queue.Start_Listen(app);
		return file;
	}

	@Test
	public void aPausedDownloadIsListedAfterARestartAndResumes() throws Exception {
		Application app = phone();
		download_file paused = pausedDownload(app);
		Download manager = manager("1");
		final ListView downloading = list(manager, R.id.listView_downloading);
		assertEquals(1, downloading.getAdapter().getCount());
		final View row = downloading.getAdapter().getView(0, null, downloading);
		assertEquals(paused.get_filename(), text(row, R.id.soft_down_name));
		// The size column shows the byte count divided by 1000 as a float, followed by "KB"; for
		// example, 150000 bytes gives "150.0KB".
		assertEquals(paused.get_filesize() / 1000f + "KB", text(row, R.id.soft_down_daxiao));
		// waitFor lets posted updates run until the operate label reads "暂停中".
		waitFor(() -> text(row, R.id.soft_down_operate).equals("暂停中"));

		// Tapping the operate button resumes the file. It must then land in the downloaded list
		// and leave the downloading list empty.
		row.findViewById(R.id.soft_down_operate).performClick();
		waitFor(() -> download_file_queue.get_Downloaded_ArrayList().size() == 1);
		waitFor(() -> downloading.getAdapter().getCount() == 0);
	}

	@Test
	public void aDownloadScreenOpenedAgainShowsTheQueuedDownloadInItsOwnRow() throws Exception {
		Application app = phone();
		download_file paused = pausedDownload(app);
		ActivityController<Download> first = Robolectric.buildActivity(Download.class, new Intent().putExtra("msg", "1")).setup();
		ShadowLooper.idleMainLooper();
		// The first screen is fully torn down before a second one opens on the same queue.
		first.pause().stop().destroy();

		Download again = manager("1");
		ShadowLooper.idleMainLooper();
		// getChildAt reads the row the ListView actually laid out, whereas getView would build a
		// new row.
		View row = list(again, R.id.listView_downloading).getChildAt(0);
		assertEquals(paused.get_filename(), text(row, R.id.soft_down_name));
		// The row must belong to the new activity, not to the destroyed one.
		assertEquals(again, row.getContext());
	}

	@Test
	public void aPauseThatLandsAsTheTransferEndsThenResumeFinishesTheDownload() throws Exception {
		Application app = phone();
		ArrayList<Game> games = new ArrayList<Game>();
		JSON.get_game(10, 0, games);
		Game game = games.get(1);
		download_file file = new download_file(game.getsoft_id(), game.getsoft_name(), "apk", app,
				game.get_file_type(), 0L, game.get_downurl(), game.get_icon(), game.get_package_name());
		download_file_queue.add_downloading_file(file);
		// holding the queue's lock: once the queue has started the file, its transfer ends before the queue moves it
		for (boolean paused = false; !paused; Thread.sleep(5))
			synchronized (app) {
				// Inside the lock, waits up to 2000 × 5 ms = 10 s for the file to leave the
				// downloading state.
				for (int i = 0; i < 2000 && file.get_flag() == DownloadState.downloading; i++)
					Thread.sleep(5);
				// If the file has reached finish_download, the pause is sent while the lock is
				// still held, and the loop ends. Otherwise the lock is released for 5 ms and the
				// check runs again.
				if (paused = file.get_flag() == DownloadState.finish_download)
					download_file_queue.pause_downloading_file(file);
			}
		// Resuming after that late pause must still end with exactly one downloaded file.
		download_file_queue.continue_downloading_file(file);
		waitFor(() -> download_file_queue.get_Downloaded_ArrayList().size() == 1);
	}

	@Test
	public void deletingADownloadAndClearingTheHistoryEmptyTheLists() throws Exception {
		Application app = phone();
		downloadFirstGame();
		// The apk's File is taken now, before the history is cleared, so the test can check
		// afterwards that the file itself was deleted.
		File apk = download_file_queue.get_Downloaded_ArrayList().get(0).get_file();
		pausedDownload(app);
		Download manager = manager("1");
		ListView downloading = list(manager, R.id.listView_downloading);
		// The delete control on the paused row opens a confirmation dialog.
		downloading.getAdapter().getView(0, null, downloading).findViewById(R.id.linearLayout_delButton).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button is the one that confirms here; after it, the queue's downloading
		// list is empty.
		ShadowLooper.idleMainLooper();
		assertEquals(0, download_file_queue.get_Downloading_ArrayList().size());

		Download history = manager("2");
		// Clearing asks for confirmation in the same way. Once confirmed, it empties the history
		// list, sets the header to (0) and deletes the apk from disk.
		history.findViewById(R.id.textView_cleanAll).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> list(history, R.id.listView_downloaded).getAdapter().getCount() == 0);
		assertEquals("下载历史(0)", text(history.getWindow().getDecorView(), R.id.textView_downloaded));
		assertFalse(apk.exists());
	}

	@Test
	public void clearingTheHistoryForgetsFinishedFilmsToo() {
		Sql_Lite db = new Sql_Lite(phone());
		// A finished MOVIE_TYPE item is written straight into Sql_Lite. It must be gone after
		// delete_all_downloadItem, so clearing is not limited to games.
		db.add_downloadItem(new Sql_Lite.DownloadItem(201, "Track Day", "mp4", 150000, 2, 0, 0, 0,
				DownloadState.finish_download, global_app_manage.MOVIE_TYPE, Constant.urlpath + "Movie/201/201.mp4", "", ""));
		db.delete_all_downloadItem();
		assertTrue(db.get_all_downloadItems().isEmpty());
	}

	@Test(expected = RuntimeException.class)
	public void aFileWhoseSizeTheServerCannotTellIsRefused() {
		// The server cannot report a size for this url, so the constructor must throw
		// RuntimeException instead of returning a file.
		new download_file(1, "none", "apk", phone(), global_app_manage.GAME_TYPE, 0L, Constant.urlpath + "Game/none.apk", "", "");
	}
}
