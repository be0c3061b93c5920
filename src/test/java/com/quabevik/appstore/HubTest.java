/*
 * Drives MainActivity, the hub, with a user saved through UserStore. It covers the left-bar and
 * title-bar controls, the start extras that pick a page, the two-press back exit, and the
 * version-check dialogs and toasts. UpdateApkservice is also run on its own. shown idles the main
 * looper and returns the class of the one fragment that is added and not hidden. afterGuide sets a
 * "user" preference before opening the hub, and expected values are read from StubServer's data
 * file.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quabevik.appstore.domain.User;
import com.quabevik.appstore.global.AppConstants;
import com.quabevik.appstore.global.StoragePaths;
import com.quabevik.appstore.service.UpdateApkservice;
import com.quabevik.appstore.ui.activity.MainActivity;
import com.quabevik.appstore.ui.fragment.ContactsFragment;
import com.quabevik.appstore.ui.fragment.CustomizeFragment;
import com.quabevik.appstore.ui.fragment.GeekFragment;
import com.quabevik.appstore.ui.fragment.GeneralFragment;
import com.quabevik.appstore.ui.fragment.MovieFragment;
import com.quabevik.appstore.ui.fragment.PersonCenterFragment;
import com.quabevik.appstore.ui.fragment.VideoFragment;
import com.quabevik.appstore.ui.fragment.VrFragment;
import com.quabevik.appstore.util.UserStore;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hub: its left bar's pages, the tabs its extras open, exit, the update check; the update service. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

	/** The phone with Alice signed in, as sign-in leaves it before it opens the hub. */
	static Application signedIn() {
		Application app = GamesTestSupport.phone();
		User user = new User();
		user.setAccount("alice");
		user.setId("1");
		user.setNickname("Alice");
		user.setFace("http://www.appstore.example:8080/Store_App_Resource/Face/1.png");
		// Saves the user the way sign-in would, so the hub header can show the nickname.
		UserStore.saveUser(app, user);
		return app;
	}

	static MainActivity hub(Intent intent) {
		MainActivity hub = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Idling after setup lets fragment work posted during create finish before a caller
		// inspects the page.
		shadowOf(Looper.getMainLooper()).idle();
		return hub;
	}

	/** The page shown in main_content. */
	static Class<?> shown(MainActivity hub) {
		shadowOf(Looper.getMainLooper()).idle();
		Class<?> shown = null;
		for (Fragment fragment : hub.getFragmentManager().getFragments())
			if (fragment.isAdded() && !fragment.isHidden()) {
				// Fails if a second added, visible fragment turns up, so shown also proves that
				// only one page is on screen.
				assertEquals(null, shown);
				shown = fragment.getClass();
			}
		return shown;
	}

	private static Class<?> click(MainActivity hub, int id) {
		hub.findViewById(id).performClick();
		return shown(hub);
	}

	@Test
	public void eachLeftBarEntryShowsItsPage() {
		MainActivity hub = hub(new Intent(signedIn(), MainActivity.class));
		assertEquals("Alice", ((TextView) hub.findViewById(R.id.tv_personcenter)).getText().toString());
		// With no extras, the hub opens on VrFragment.
		assertEquals(VrFragment.class, shown(hub));
		assertEquals(PersonCenterFragment.class, click(hub, R.id.leftbar_content0));
		assertEquals(VrFragment.class, click(hub, R.id.leftbar_content2));
		assertEquals(PersonCenterFragment.class, click(hub, R.id.leftbar_content1));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.titlebar_title).getVisibility());
		assertEquals(CustomizeFragment.class, click(hub, R.id.leftbar_content3));
		// titlebar_rightRadio switches within the current entry: here from CustomizeFragment to
		// GeneralFragment, and further down from VideoFragment to MovieFragment.
		assertEquals(GeneralFragment.class, click(hub, R.id.titlebar_rightRadio));
		assertEquals(VideoFragment.class, click(hub, R.id.leftbar_content4));
		// The title bar's right button starts LocalVideoActivity on the video page and
		// AddVrActivity on the VR page, so its target depends on the page shown.
		hub.findViewById(R.id.titlebar_right_btn).performClick();
		assertEquals("com.quabevik.appstore.ui.activity.LocalVideoActivity",
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MovieFragment.class, click(hub, R.id.titlebar_rightRadio));
		assertEquals(ContactsFragment.class, click(hub, R.id.leftbar_content5));
		assertEquals(GeekFragment.class, click(hub, R.id.leftbar_content6));
		assertEquals(VrFragment.class, click(hub, R.id.leftbar_content2));
		hub.findViewById(R.id.titlebar_right_btn).performClick();
		assertEquals("com.quabevik.appstore.ui.activity.AddVrActivity",
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void extrasOpenTheVideoAndGameTabsAndBackTwiceExits() {
		Application app = signedIn();
		// The extra "newpreson" = "video" opens VideoFragment, and "profondeurpreson" = "game"
		// opens CustomizeFragment.
		assertEquals(VideoFragment.class, shown(hub(new Intent(app, MainActivity.class).putExtra("newpreson", "video"))));
		MainActivity hub = hub(new Intent(app, MainActivity.class).putExtra("profondeurpreson", "game"));
		assertEquals(CustomizeFragment.class, shown(hub));
		// The two presses go straight to onKeyDown with no looper idle between them. The first
		// leaves the hub open and the second finishes it.
		hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!hub.isFinishing());
		hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hub.isFinishing());
	}

	private static MainActivity afterGuide(Application app) {
		// Writes 1 under the key "1" in the "user" preferences before the hub opens. The
		// version-check tests need this to get their dialog or toast.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putInt("1", 1).commit();
		return hub(new Intent(app, MainActivity.class));
	}

	/** The shown dialog with this message. */
	private static AlertDialog dialog(String message) {
		// Matches shown AlertDialogs by their message text and returns null when none matches,
		// which waitFor keeps polling.
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
			if (shown instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage())))
				return (AlertDialog) shown;
		return null;
	}

	@Test
	public void aNewerVersionAsksAndStartsTheUpdateServiceAfterTheActivationCheck() throws Exception {
		MainActivity hub = afterGuide(signedIn());
		// The installed version is lower than the server's, so the update dialog appears.
		waitFor(() -> dialog("有新的版本,是否立即更新?") != null);
		dialog("有新的版本,是否立即更新?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = shadowOf(hub).getNextStartedService();
		assertEquals(UpdateApkservice.class.getName(), update.getComponent().getClassName());
		JSONObject version = new JSONObject(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get(com.quabevik.stubserver.StubServer.DATA)), "UTF-8")).getJSONObject("version");
		// Confirming starts UpdateApkservice with the server's downurl in the "url" extra.
		assertEquals(version.getString("downurl"), update.getStringExtra("url"));

		// the phone is not activated: the activation dialog's first button opens the forum
		dialog("手机未激活，激活才能玩大型VR，请根据官网指南激活").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppConstants.FORUM_URL, shadowOf(hub).getNextStartedActivity().getDataString());
	}

	@Test
	public void theSameVersionSaysItIsTheLatestAndNoNetworkSaysSo() throws Exception {
		Application app = signedIn();
		// Setting the installed versionCode to 2 matches the server's version, so the check only
		// toasts "当前已经是最新版本".
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		afterGuide(app);
		waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// With no active network, the same check toasts "网络出错" instead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		afterGuide(app);
		waitFor(() -> "网络出错".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theUpdateServiceDownloadsTheApkAndOpensTheInstaller() throws Exception {
		Application app = GamesTestSupport.phone();
		String url = "http://www.appstore.example:8080/Store_App_Resource/Update_System/Store_APP-1.1.apk";
		// The service is built and started directly with url and name extras, without the hub.
		// startCommand(0, 1) delivers one start.
		Robolectric.buildService(UpdateApkservice.class,
				new Intent(app, UpdateApkservice.class).putExtra("url", url).putExtra("name", "1.1")).create()
				.startCommand(0, 1);
		// peek leaves the intent queued, so getNextStartedActivity below still returns it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The apk is saved in DOWNLOAD_DIR as "VRStore-app" + the name extra + ".apk"; the name
		// "1.1" gives VRStore-app1.1.apk.
		File apk = new File(StoragePaths.DOWNLOAD_DIR, "VRStore-app1.1.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
	}
}
