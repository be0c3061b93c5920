/*
 * Drives the download manager activity under Robolectric against the singleton DownloadManager.
 * Downloads are queued through addNewDownload, and one is stopped at once. The screen's single
 * ListView, lv_page, is then checked as the left-bar entries switch it between the task page and
 * the history page. waitFor from GamesTestSupport runs the main looper until a download reaches
 * FINISHED. The second test checks that the activity keeps exactly one fragment across a recreate
 * and a tab switch.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.quabevik.appstore.global.StoragePaths;
import com.quabevik.appstore.ui.activity.DownlodManageActivity;
import com.quabevik.appstore.util.download.DownloadManager;
import com.quabevik.appstore.util.download.DownloadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The download manager screen: its task tab and its history tab over the later download manager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManageTest {

	/**
	 * Queues an apk download whose package name and target path are built from the name; for
	 * example, "done" is saved to DOWNLOAD_DIR + "done.apk". The tests later find it again by this
	 * same name through getDownloadInfo.
	 */
	private static void download(String name, String url) throws Exception {
		DownloadManager.getInstance().addNewDownload(name, "apk", "0", "com.example." + name, null, url, name,
				StoragePaths.DOWNLOAD_DIR + name + ".apk", true, false, null);
	}

	/**
	 * Uses the item's toString, so the assertions below depend on its format: it starts with the
	 * download name and ends with the state name.
	 */
	private static String row(ListView list, int i) {
		return list.getAdapter().getItem(i).toString();
	}

	@Test
	public void theTasksTabListsAPausedTaskAndResumesItAndTheHistoryTabTheFinishedOnes() throws Exception {
		GamesTestSupport.phone();
		String url = "http://www.appstore.example:8080/Store_App_Resource/Game/1/1.apk";
		download("done", url);
		download("paused", url); // waits behind "done", and is paused there
		// Stopping the download right after queuing it leaves "paused" in STOPPED, so it stays on
		// the task page while "done" finishes.
		DownloadManager.getInstance().stopDownload(DownloadManager.getInstance().getDownloadInfo("paused"));
		// The activity is built only after this wait, so the task page holds just the stopped
		// task.
		waitFor(() -> DownloadManager.getInstance().getDownloadInfo("done").getState() == DownloadState.FINISHED);

		DownlodManageActivity activity = Robolectric.buildActivity(DownlodManageActivity.class).setup().get();
		// Runs the work posted to the main thread, so the adapter is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView tasks = (ListView) activity.findViewById(R.id.lv_page);
		assertEquals(1, tasks.getAdapter().getCount());
		assertTrue(row(tasks, 0), row(tasks, 0).startsWith("paused"));
		assertTrue(row(tasks, 0), row(tasks, 0).endsWith("STOPPED"));
		// Tapping the stopped row resumes it, and the next wait needs it to reach FINISHED.
		shadowOf(tasks).performItemClick(0);
		waitFor(() -> DownloadManager.getInstance().getDownloadInfo("paused").getState() == DownloadState.FINISHED);

		// leftbar_content1 shows the history page under the same lv_page id, so the list is looked
		// up again rather than reused.
		activity.findViewById(R.id.leftbar_content1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView history = (ListView) activity.findViewById(R.id.lv_page);
		// Both finished downloads are listed, with "done" in the first row.
		assertEquals(2, history.getAdapter().getCount());
		assertTrue(row(history, 0), row(history, 0).startsWith("done"));
	}

	@Test
	public void aTurnedScreenShowsOnePageAndItsTabsStillSwitch() throws Exception {
		GamesTestSupport.phone();
		ActivityController<DownlodManageActivity> screen = Robolectric.buildActivity(DownlodManageActivity.class).setup();
		screen.get().findViewById(R.id.leftbar_content1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate stands in for a configuration change such as a turned screen. Both before and
		// after switching back with leftbar_content0, the fragment manager must hold exactly one
		// fragment, so restoring must not stack pages.
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, screen.get().getFragmentManager().getFragments().size());
		screen.get().findViewById(R.id.leftbar_content0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, screen.get().getFragmentManager().getFragments().size());
	}
}
