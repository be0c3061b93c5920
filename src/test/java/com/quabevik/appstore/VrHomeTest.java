/*
 * Robolectric tests for Main_face and the VR screens it leads to. queues() finds download-queue
 * listener threads by class name, and tab() reads the current tab's target class. Home starts one
 * queue thread that ends on destroy, posts the push notification only on a first start, and maps
 * its buttons to tabs. Without network it still shows the tabs. The VR space tab, run with
 * Main_face as parent, offers the app update, lists stored VR apps and guards launching them.
 * VR_Manage_Local stores and deletes settings and switches VR_Service. VR_Manage_Local_3 adds
 * every known app once.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.VrSpaceTest.firstRow;
import static com.quabevik.appstore.VrSpaceTest.install;
import static com.quabevik.appstore.VrSpaceTest.storeVrApp;
import static com.quabevik.appstore.VrSpaceTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quabevik.sql.Sql_Lite;
import com.quabevik.sql.Sql_Lite.AppItem;
import com.quabevik.stubserver.StubServer;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Main_face with its VR space tab, and the VR app management that the tab opens. */
@RunWith(RobolectricTestRunner.class)
public class VrHomeTest {

	/**
	 * A package the server has settings for, so its stored angle is expected to be 90.
	 */
	private static final String SKY_RACER = "com.example.game.skyracer";

	/** Running download queue listeners. */
	private static Set<Thread> queues() {
		// Snapshot of every live thread whose class is Listen_All_Downloading. Comparing a
		// before-set with an after-set isolates the thread one home screen started.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getSimpleName().equals("Listen_All_Downloading")).collect(Collectors.toSet());
	}

	private static String tab(Main_face home) {
		// Robolectric's TabHost records the current tab's intent without starting it, so the tab
		// is identified by that intent's component class.
		return shadowOf(shadowOf(home.tabHost).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void homeShowsTheVrSpaceTabRunsTheQueueAndNotifiesThePushOnce() throws Exception {
		Application app = GamesTestSupport.online();
		Set<Thread> before = queues();
		ActivityController<Main_face> controller = Robolectric.buildActivity(Main_face.class).setup();
		Main_face home = controller.get();
		Set<Thread> queue = queues();
		// Threads already alive before setup are removed, so exactly one new queue listener must
		// remain.
		queue.removeAll(before);
		assertEquals(1, queue.size());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification and the tab host both appear after setup, so the test polls for them
		// together.
		GamesTestSupport.waitFor(() -> shadowOf(notifications).size() == 1 && home.tabHost != null);
		// The push is posted under id 110 and is read back by that id.
		Notification push = shadowOf(notifications).getNotification(110);
		assertEquals("New games", push.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Tapping the push reopens Main_face.
		assertEquals(Main_face.class.getName(), shadowOf(push.contentIntent).getSavedIntent().getComponent().getClassName());

		// The first tab is the VR space, MainActivity. The asserts below fix the mapping: game →
		// Game_top, software → Movie_Top_Activity, movie → Manage, personal → MainActivity.
		assertEquals(MainActivity.class.getName(), tab(home));
		home.findViewById(R.id.game).performClick();
		assertEquals(Game_top.class.getName(), tab(home));
		home.findViewById(R.id.software).performClick();
		assertEquals(Movie_Top_Activity.class.getName(), tab(home));
		home.findViewById(R.id.movie).performClick();
		assertEquals(Manage.class.getName(), tab(home));
		home.findViewById(R.id.personal).performClick();
		assertEquals(MainActivity.class.getName(), tab(home));
		controller.destroy();
		// Destroying home must end the queue thread it started.
		GamesTestSupport.waitFor(() -> !queue.iterator().next().isAlive());

		notifications.cancelAll();
		// A second home start after cancelling all notifications. Once ID is set, no notification
		// may have been posted, so the push is shown only once.
		ActivityController<Main_face> again = Robolectric.buildActivity(Main_face.class).setup();
		GamesTestSupport.waitFor(() -> again.get().ID != null);
		assertEquals(0, shadowOf(notifications).size());
		again.destroy();
	}

	@Test
	public void homeWithoutNetworkSaysSoAndStillShowsTheTabs() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Removing the active network makes home's start-up request fail.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<Main_face> controller = Robolectric.buildActivity(Main_face.class).setup();
		assertEquals("没有网络，请检查网络", ShadowToast.getTextOfLatestToast());
		GamesTestSupport.waitFor(() -> controller.get().tabHost != null);
		assertEquals(MainActivity.class.getName(), tab(controller.get()));
		// ID stays null when the server was never reached.
		assertNull(controller.get().ID);
		controller.destroy();
	}

	@Test
	public void vrSpaceListsAStoredVrAppGuardsTheLaunchAndOffersTheUpdate() throws Exception {
		Application app = GamesTestSupport.online();
		install(app, SKY_RACER);
		install(app, "com.example.game.deepdive");
		AppItem item = storeVrApp(app, "Sky Racer", SKY_RACER);
		// config_support is set on the returned item, and the long-press extra is later compared
		// against this same item.
		item.config_support = 1;
		ActivityController<Main_face> home = Robolectric.buildActivity(Main_face.class).setup();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// MainActivity is given Main_face as its parent, as the tab host would run it.
		shadowOf(controller.get()).setParent(home.get());
		MainActivity vr = controller.setup().get();

		// The update dialog appears after the server answers, so the test polls for it.
		GamesTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提示", shadowOf(update).getTitle().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://www.appstore.example:8080/Store_App_Resource/Update_System/Store_APP-1.1.apk",
				shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
		// the finished download is checked before the installer opens: one not signed like the app is refused
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		// The downloaded package fails the check: a toast appears and no installer is started.
		ShadowLooper.idleMainLooper();
		assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		// The test waits until the grid exists and the listVR field refers to that same view.
		GamesTestSupport.waitFor(() -> vr.findViewById(R.id.list_VR) != null && vr.listVR == vr.findViewById(R.id.list_VR));
		// One stored VR app gives one tile.
		assertEquals(1, ((GridView) vr.findViewById(R.id.list_VR)).getCount());
		firstRow(vr, R.id.list_VR).findViewById(R.id.soft_image).performClick();
		// A tap shows the no-device-support toast and starts nothing.
		assertEquals(app.getString(R.string.no_DeviceSupport), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		firstRow(vr, R.id.list_VR).findViewById(R.id.soft_image).performLongClick();
		// A long-press opens the settings screen with the stored item under ITEM_KEY.
		assertEquals(item, shadowOf(app).getNextStartedActivity().getSerializableExtra(Configuration_detail.ITEM_KEY));
		vr.findViewById(R.id.add_VR).performClick();
		assertEquals(VR_Manage_Local.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		home.destroy();
	}

	@Test
	public void vrAppManagementStoresAnAppWithTheServersSettingsRemovesItAndRunsTheFloatingLauncher() throws Exception {
		Application app = GamesTestSupport.online();
		install(app, SKY_RACER);
		stored(app, SKY_RACER);
		VR_Manage_Local screen = Robolectric.buildActivity(VR_Manage_Local.class).setup().get();
		// The row's toggle both stores and deletes the app's settings.
		ToggleButton toggle = firstRow(screen, R.id.list_APPS).findViewById(R.id.toggleButton);
		toggle.performClick();
		// The toggle is enabled again only once the store or delete has ended, so the test waits
		// for that before reading.
		GamesTestSupport.waitFor(() -> toggle.isEnabled());
		assertEquals(90, stored(app, SKY_RACER).getAngle());
		// Both the angle of 90 and config_support of 1 come from the server's settings for this
		// package.
		assertEquals(1, stored(app, SKY_RACER).config_support);
		toggle.performClick();
		GamesTestSupport.waitFor(() -> toggle.isEnabled());
		assertNull(stored(app, SKY_RACER));

		// The first tap starts VR_Service and saves "200" under "VR" in the "vr" preferences. The
		// second tap stops the service and saves "100".
		screen.findViewById(R.id.auto_vr).performClick();
		assertEquals(VR_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("200", app.getSharedPreferences("vr", 0).getString("VR", ""));
		screen.findViewById(R.id.auto_vr).performClick();
		assertEquals(VR_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("100", app.getSharedPreferences("vr", 0).getString("VR", ""));

		screen.findViewById(R.id.auto).performClick();
		assertEquals(VR_Manage_Local_3.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.back).performClick();
		// Back finishes the screen and starts Main_face.
		assertTrue(screen.isFinishing());
		assertEquals(Main_face.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnknownPackageIsKeptWithoutVrSettingsAndWithoutNetworkNotAtAll() throws Exception {
		Application app = GamesTestSupport.online();
		install(app, "com.example.unknown");
		stored(app, "com.example.unknown");
		VR_Manage_Local screen = Robolectric.buildActivity(VR_Manage_Local.class).setup().get();
		ToggleButton toggle = firstRow(screen, R.id.list_APPS).findViewById(R.id.toggleButton);
		toggle.performClick();
		GamesTestSupport.waitFor(() -> toggle.isEnabled());
		assertEquals("该应用暂时没有虚拟现实版本", ShadowToast.getTextOfLatestToast());
		// An unknown package is kept with config_support 0 and the "no VR version" toast.
		assertEquals(0, stored(app, "com.example.unknown").config_support);
		toggle.performClick();
		GamesTestSupport.waitFor(() -> toggle.isEnabled());

		// no network: the settings server can't be reached
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		String games = com.quabevik.Tool.Constant.Gamecont;
		// Gamecont is static, so it is pointed at a host under .invalid, which never resolves, and
		// the finally block restores it for later tests.
		com.quabevik.Tool.Constant.Gamecont = "http://unreachable.invalid/api/gameapi/GameContentByPackage";
		try {
			toggle.performClick();
			GamesTestSupport.waitFor(() -> toggle.isEnabled());
		} finally {
			com.quabevik.Tool.Constant.Gamecont = games;
		}
		assertFalse(toggle.isChecked());
		assertEquals("开启失败，请检查网络", ShadowToast.getTextOfLatestToast());
		// When the request fails, the toggle stays off, the failure toast is shown and nothing is
		// stored.
		assertNull(stored(app, "com.example.unknown"));
	}

	@Test
	public void addAllStoresTheKnownAppsAndCloses() throws Exception {
		Application app = GamesTestSupport.online();
		install(app, SKY_RACER);
		install(app, "com.example.soft.vrplayer");
		install(app, "com.example.unknown");
		stored(app, SKY_RACER);
		VR_Manage_Local_3 screen = Robolectric.buildActivity(VR_Manage_Local_3.class).setup().get();
		// The screen closes itself, but storing may still be running, so the test waits again for
		// both known packages.
		GamesTestSupport.waitFor(() -> screen.isFinishing());
		GamesTestSupport.waitFor(() -> stored(app, SKY_RACER) != null && stored(app, "com.example.soft.vrplayer") != null);
		assertEquals(90, stored(app, SKY_RACER).getAngle());
		// Each known package keeps its own server angle: 90 for Sky Racer and 70 for vrplayer.
		assertEquals(70, stored(app, "com.example.soft.vrplayer").getAngle());
		// The unknown package is not added at all.
		assertNull(stored(app, "com.example.unknown"));
		// each app is added once, however often the grid binds its row
		Cursor rows = new Sql_Lite(app).getReadableDatabase().rawQuery(
				"select count(*) from " + Sql_Lite.TABLE_APP + " where packagename=?", new String[] { SKY_RACER });
		assertTrue(rows.moveToFirst());
		// Counts the table rows for the package directly. Exactly one must exist, however often
		// the grid bound that row.
		assertEquals(1, rows.getInt(0));
	}
}
