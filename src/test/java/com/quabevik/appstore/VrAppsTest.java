/*
 * Robolectric tests for the add-VR grid, auto-add and the local video list. install() registers
 * packages with the shadow package manager. stored() looks up the VR settings saved through
 * DatabaseManager. toggle() finds a grid row by its label. Turning a known package on stores the
 * server's settings, and turning it off deletes them. An unknown package is stored as not VR.
 * Auto-add stores only known packages and then closes. The update receiver is registered once
 * across resumes and is gone after destroy. The video list finds .mp4 files and is rebuilt on
 * resume.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.quabevik.appstore.domain.AppInfo;
import com.quabevik.appstore.domain.VRGameContent;
import com.quabevik.appstore.global.StoragePaths;
import com.quabevik.appstore.ui.activity.AddVrActivity;
import com.quabevik.appstore.ui.activity.AutoAddVRActivity;
import com.quabevik.appstore.ui.activity.LocalVideoActivity;
import com.quabevik.appstore.util.AppInfoLoader;
import com.quabevik.appstore.util.DatabaseManager;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Add VR (on/off, auto-add) and the local videos. */
@RunWith(RobolectricTestRunner.class)
public class VrAppsTest {

	/**
	 * KNOWN is expected to have server settings (name "Sky Racer", angle 90). UNKNOWN is expected
	 * to have none.
	 */
	static final String KNOWN = "com.example.game.skyracer", UNKNOWN = "com.example.notvr";

	/** Installs the apps on the phone, as the user's own (not system) apps. */
	static void install(Application app, String... packages) {
		// Each package gets an ApplicationInfo whose flags stay 0. FLAG_SYSTEM is therefore unset,
		// so lists of user apps include it.
		for (String name : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = name;
			info.applicationInfo.name = name;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
	}

	/**
	 * Scans every stored content for the package name. It returns null when nothing is stored, and
	 * the tests read that as deleted or never added.
	 */
	static VRGameContent stored(String pkg) {
		for (VRGameContent content : DatabaseManager.getVrContents())
			if (pkg.equals(content.getPackage_name()))
				return content;
		return null;
	}

	/** The grid's toggle of the app, as its row shows it. */
	private static ToggleButton toggle(GridView grid, String pkg) {
		// A new row is built per position with no convertView, so its toggle reflects the
		// adapter's current data rather than a recycled view. Rows are matched by their ItemText
		// label against the package name.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			android.view.View row = grid.getAdapter().getView(i, null, grid);
			if (((android.widget.TextView) row.findViewById(R.id.ItemText)).getText().toString().equals(pkg))
				return (ToggleButton) row.findViewById(R.id.toggleButton);
		}
		// An unlisted package fails the test here, instead of returning null to the caller.
		throw new AssertionError(pkg + " not listed");
	}

	@Test
	public void vrOnStoresTheAppsSettingsAndOffDeletesThem() throws Exception {
		install(GamesTestSupport.phone(), KNOWN, UNKNOWN);
		AddVrActivity activity = Robolectric.buildActivity(AddVrActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.list_APPS);
		// The adapter is set only after the installed apps have been loaded in the background.
		waitFor(() -> grid.getAdapter() != null);

		toggle(grid, KNOWN).performClick();
		// Storing happens after the click returns, so the test polls for the saved row.
		waitFor(() -> stored(KNOWN) != null);
		assertEquals("yes", stored(KNOWN).getIsvr());
		assertEquals("Sky Racer", stored(KNOWN).getApp_name());
		assertEquals(90, stored(KNOWN).getAngle());

		// The row is rebuilt from the stored state, and its toggle must show as checked.
		ToggleButton on = toggle(grid, KNOWN);
		assertTrue(on.isChecked());
		on.performClick();
		// Switching off is checked without waiting, so the delete has to finish within the click.
		assertEquals(null, stored(KNOWN));
		// redrawn, the row shows the app switched off
		assertFalse(toggle(grid, KNOWN).isChecked());
	}

	@Test
	public void anAppTheServerDoesNotKnowIsStoredAsNotVr() throws Exception {
		install(GamesTestSupport.phone(), UNKNOWN);
		AddVrActivity activity = Robolectric.buildActivity(AddVrActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.list_APPS);
		waitFor(() -> grid.getAdapter() != null);
		// An unknown package is still saved, with isvr "no", and the novr toast is shown.
		toggle(grid, UNKNOWN).performClick();
		waitFor(() -> stored(UNKNOWN) != null);
		assertEquals("no", stored(UNKNOWN).getIsvr());
		assertEquals(activity.getString(R.string.novr), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addVrBackFromAutoAddHearsItsUpdateOnceAndNotAfterItCloses() throws Exception {
		Application app = GamesTestSupport.phone();
		org.robolectric.android.controller.ActivityController<AddVrActivity> screen = Robolectric
				.buildActivity(AddVrActivity.class).setup();
		// Two pause/resume cycles must leave exactly one "updateButton" receiver. A second resume
		// does not register a duplicate.
		screen.pause().resume().pause().resume();
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("updateButton")).size());
		screen.pause().stop().destroy();
		// After destroy, no receiver for "updateButton" remains.
		assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent("updateButton")).size());
	}

	@Test
	public void autoAddStoresTheVrAppsTheServerKnowsAndCloses() throws Exception {
		Application app = GamesTestSupport.phone();
		install(app, KNOWN, UNKNOWN);
		// AppInfoLoader reads the installed packages, and the list is passed as extra "Appinfo",
		// as the caller of auto-add passes it.
		ArrayList<AppInfo> apps = new AppInfoLoader(app).getAppInfos();
		AutoAddVRActivity activity = Robolectric.buildActivity(AutoAddVRActivity.class,
				new Intent(app, AutoAddVRActivity.class).putExtra("Appinfo", apps)).setup().get();
		// Auto-add finishes itself when done, so the test waits for that before checking what was
		// stored.
		waitFor(() -> activity.isFinishing());
		assertEquals("yes", stored(KNOWN).getIsvr());
		// Unlike a manual toggle, auto-add does not store an unknown package at all.
		assertEquals(null, stored(UNKNOWN));
		assertEquals(activity.getString(R.string.auto_successful), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void localVideosListTheMp4FilesAgainOnResume() throws Exception {
		// a.mp4 sits in the 3D subfolder and b.txt sits at the top. The count of 1 shows that
		// subfolders are searched and that non-.mp4 files are skipped.
		new File(StoragePaths.VIDEO_DIR, "3D").mkdirs();
		assertTrue(new File(StoragePaths.VIDEO_DIR, "3D/a.mp4").createNewFile());
		new File(StoragePaths.VIDEO_DIR, "b.txt").createNewFile();
		org.robolectric.android.controller.ActivityController<LocalVideoActivity> controller = Robolectric
				.buildActivity(LocalVideoActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.lv_localvideo);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("a.mp4", ((File) list.getAdapter().getItem(0)).getName());

		new File(StoragePaths.EXTRA_VIDEO_DIR).mkdirs();
		// c.mp4 is added to the extra video folder after the screen is up. It appears only after
		// pause/resume, raising the count to 2.
		new File(StoragePaths.EXTRA_VIDEO_DIR, "c.mp4").createNewFile();
		controller.pause().resume();
		assertEquals(2, list.getAdapter().getCount());
	}
}
