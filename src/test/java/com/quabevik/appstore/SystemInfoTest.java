/*
 * Robolectric tests of SystemInfo's update check. started() sets the installed versionCode, opens
 * the screen, and waits until the server's version is known. Installed version 1 gets an update
 * offer: confirming it queues a DownloadManager request, and the completion broadcast is refused
 * by the package check. Installed version 2 is reported as the latest. Confirming twice must leave
 * no completion receiver after a broadcast. With no network, the update button only reports a
 * failed request.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;


import com.quabevik.stubserver.StubServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

	/** SystemInfo once its update page is up and the server has answered (or the request ended). */
	static SystemInfo started(int installedVersionCode) throws Exception {
		Context app = GamesTestSupport.phone();
		// Overwrites the versionCode in the package manager's record of this app. SystemInfo then
		// compares the server's version against this number instead of the build's own.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = installedVersionCode;
		final SystemInfo info = Robolectric.buildActivity(SystemInfo.class).setup().get();
		// versionweb stays 0 until the server's version has been read. The test waits for that and
		// for the update button before any click.
		waitFor(() -> info.findViewById(R.id.button_update) != null && info.versionweb != 0);
		return info;
	}

	@Test
	public void newerVersionOnTheServerIsDownloaded() throws Exception {
		// Installed 1 is below the server's version, so tapping update should bring up the confirm
		// dialog.
		SystemInfo info = started(1);
		info.findViewById(R.id.button_update).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button starts the download. Idling the main looper runs any posted work
		// before the DownloadManager shadow is inspected.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) info.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		assertEquals("http://www.appstore.example:8080/Store_App_Resource/Update_System/Store_APP-1.1.apk",
				shadowOf(request).getUri().toString());
		// The APK is saved as Vireo-app2.apk under the quabevik_store folder.
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("quabevik_store/Vireo-app2.apk"));

		// the finished download is checked before the installer opens: one not signed like the app is refused
		info.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
		// The completion broadcast carries this request's id. The file fails the package check, so
		// a toast appears and no installer activity is started.
		ShadowLooper.idleMainLooper();
		assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void anUpdateConfirmedTwiceEndsBothDownloadReceivers() throws Exception {
		SystemInfo info = started(1);
		// Each pass taps update and confirms, so the download is requested twice.
		for (int i = 0; i < 2; i++) {
			info.findViewById(R.id.button_update).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		// The id matches neither request, yet afterwards no CompleteReceiver may remain registered
		// on the application.
		info.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2L));
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(info.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.getBroadcastReceiver() instanceof SystemInfo.CompleteReceiver));
	}

	@Test
	public void sameVersionIsTheLatest() throws Exception {
		// Installed 2 equals the server's version: no dialog opens, only the "already latest"
		// toast.
		started(2).findViewById(R.id.button_update).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noReplyIsAFailedRequest() throws Exception {
		// The server is started directly, and then the active network is removed, so the screen
		// starts without connectivity.
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final SystemInfo info = Robolectric.buildActivity(SystemInfo.class).setup().get();
		// The no-network toast is shown during setup, before any tap.
		assertEquals("没有网络，请检查网络", ShadowToast.getTextOfLatestToast());
		waitFor(() -> info.findViewById(R.id.button_update) != null);
		info.findViewById(R.id.button_update).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With no reply, tapping update opens no dialog and shows the failed-request toast.
		assertEquals("请求数据失败...", ShadowToast.getTextOfLatestToast());
	}
}
