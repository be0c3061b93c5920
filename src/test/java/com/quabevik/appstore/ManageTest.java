/*
 * Drives the manage screen and the tab-hosting profile screens its rows open, with each test
 * starting from GamesTestSupport.phone(). opened() clicks a view and returns the class of the
 * activity that click started, or null when it started none. hosts() checks which activity each of
 * a host's four tab tags holds, and that the fourth radio button selects the last tab. The other
 * tests check where the image loader caches, and how the header looks when signed in, read from
 * the "userdata2" preferences, and when signed out.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.quabevik.account.account_change_avtivity;
import com.quabevik.account.account_login_activity;
import com.quabevik.appstore.ui.activity.QuabevikTouchActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Main_face's manage tab, and the profile tab hosts that its rows open. */
@RunWith(RobolectricTestRunner.class)
public class ManageTest {

	/** The phone as Main_face leaves it. */
	@Before
	public void phone() {
		GamesTestSupport.phone();
	}

	/**
	 * getNextStartedActivity takes the oldest started intent not yet taken. Calling opened once
	 * per click therefore matches each click to the activity it started, and a click that started
	 * nothing yields null.
	 */
	static String opened(Activity from, int row) {
		from.findViewById(row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void rowsOpenTheirScreensAndTheBluetoothRowStaysBehindTheDeviceCheck() {
		// Each row is clicked in turn on the same activity; the download and sensor rows both lead
		// to Manage_info.
		Manage manage = Robolectric.buildActivity(Manage.class).setup().get();
		assertEquals(Search.class.getName(), opened(manage, R.id.imageView_search));
		assertEquals(Manage_info.class.getName(), opened(manage, R.id.relativeLayout_down));
		assertEquals(Manage_info_3.class.getName(), opened(manage, R.id.relativeLayout_local));
		assertEquals(Manage_info_4.class.getName(), opened(manage, R.id.relativeLayout_system));
		assertEquals(Manage_info.class.getName(), opened(manage, R.id.relativeLayout_sensor));
		assertEquals(Manage_info_2.class.getName(), opened(manage, R.id.relativeLayout_update_adaptor));
		assertEquals(Manage_state.class.getName(), opened(manage, R.id.states));
		// no vendor library file on this phone
		assertNull(opened(manage, R.id.relativeLayout_BLE));
		// The refused Bluetooth row shows the no_DeviceSupport string as a toast instead of
		// starting anything.
		assertEquals(manage.getString(R.string.no_DeviceSupport), ShadowToast.getTextOfLatestToast());
	}

	/** The tab host's pages by tag, and the fourth radio button choosing the fourth tab. */
	static void hosts(Class<? extends TabActivity> host, Class<?>... pages) {
		TabActivity activity = Robolectric.buildActivity(host).setup().get();
		TabHost tabs = activity.getTabHost();
		ShadowTabHost shadow = shadowOf(tabs);
		// Pages are matched to tags by position, so each call must list four classes in tag order.
		// The assertion message names the host and the tag to point at the pair that differs.
		String[] tags = { "A_TAB", "B_TAB", "C_TAB", "D_TAB" };
		for (int i = 0; i < tags.length; i++)
			assertEquals(host.getSimpleName() + " " + tags[i], pages[i].getName(),
					shadowOf(shadow.getSpecByTag(tags[i])).getContentAsIntent().getComponent().getClassName());
		// radio_button3 is the fourth button, and its click must switch to D_TAB.
		activity.findViewById(R.id.radio_button3).performClick();
		assertEquals("D_TAB", tabs.getCurrentTabTag());
	}

	@Test
	public void profileHostsHostTheirTabsAndTheFourthIsSystemInfo() {
		hosts(Manage_info.class, Download.class, Download.class, LocalVideoActivity.class, SystemInfo.class);
		hosts(Manage_info_2.class, BLEActivity.class, QuabevikTouchActivity.class, LocalVideoActivity.class, SystemInfo.class);
		hosts(Manage_info_3.class, LocalVideoActivity.class, BLEActivity.class, LocalVideoActivity.class, SystemInfo.class);
		hosts(Manage_info_4.class, SystemInfo.class, BLEActivity.class, LocalVideoActivity.class, SystemInfo.class);
		hosts(Manage_state.class, QuabevikTouchActivity.class, QuabevikTouchActivity.class, LocalVideoActivity.class,
				SystemInfo.class);
	}

	@Test
	public void profileHostsCacheImagesInTheAppsCacheFolder() {
		// Each host is set up in turn, and after each one the image loader's disk cache folder
		// must sit directly inside the app's cache directory. The host's simple name labels any
		// mismatch.
		for (Class<? extends TabActivity> host : Arrays.<Class<? extends TabActivity>>asList(Manage_info.class,
				Manage_info_2.class, Manage_info_3.class, Manage_info_4.class, Manage_state.class)) {
			Robolectric.buildActivity(host).setup();
			File folder = ImageLoader.getInstance().getDiskCache().getDirectory();
			assertEquals(host.getSimpleName(), RuntimeEnvironment.getApplication().getCacheDir(), folder.getParentFile());
		}
	}

	@Test
	public void headerShowsTheSignedInUserAndOpensProfileEditing() throws Exception {
		// Stores the account name, nickname, signature and face image URL before the activity is
		// built, so its onCreate already finds them.
		RuntimeEnvironment.getApplication().getSharedPreferences("userdata2", Context.MODE_PRIVATE).edit()
				.putString("UserName", "alice").putString("Nich", "Alice").putString("Sign", "Hello VR")
				.putString("Face", "http://www.appstore.example:8080/Store_App_Resource/Face/1.png").commit();
		final Manage_info info = Robolectric.buildActivity(Manage_info.class).setup().get();
		assertEquals("alice", ((TextView) info.findViewById(R.id.zhanghu)).getText().toString());
		assertEquals("Alice", ((TextView) info.findViewById(R.id.nich)).getText().toString());
		assertEquals("Hello VR", ((TextView) info.findViewById(R.id.qianming)).getText().toString());
		// When signed in, the login button shows the bianji_1 string and opens profile editing.
		assertEquals(info.getString(R.string.bianji_1), ((Button) info.findViewById(R.id.login)).getText().toString());
		// The face image loads asynchronously from its URL, so the test polls until the avatar
		// holds a drawable.
		waitFor(() -> ((ImageView) info.findViewById(R.id.touxiang25)).getDrawable() != null);
		assertEquals(account_change_avtivity.class.getName(), opened(info, R.id.login));
	}

	@Test
	public void signedOutHeaderOpensTheLogin() {
		Manage_state state = Robolectric.buildActivity(Manage_state.class).setup().get();
		// With no saved user the account text is blank after trimming, and the same button opens
		// the login screen instead.
		assertEquals("", ((TextView) state.findViewById(R.id.zhanghu)).getText().toString().trim());
		assertEquals(account_login_activity.class.getName(), opened(state, R.id.login));
	}
}
