/*
 * Tests the game and software detail screens against StubServer: the tab host hands the chosen
 * item to each tab page, and the introduction, screenshot and comment pages show what the server
 * returns. Each host is built from the first game or software the JSON fetchers return. Tab pages
 * are started one at a time from the intent their tab spec carries. Pages load on other threads,
 * so checks poll with waitFor.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.data;
import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.JSON.Game;
import com.quabevik.JSON.JSON;
import com.quabevik.JSON.SoftBase;
import com.quabevik.JSON.Software;
import com.quabevik.stubserver.StubServer;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailInfoTest {

	@Before
	public void server() {
		StubServer.start();
	}

	/** The detail host as Game_List opens it for the server's first game. */
	private static Detail_info gameDetail() {
		ArrayList<Game> games = new ArrayList<Game>();
		// The first game the server lists matches row 0 of the data file, which the checks compare
		// against.
		JSON.get_game(10, 0, games);
		return Robolectric.buildActivity(Detail_info.class, new Intent()
				.putExtra(Detail_info.DETAIL_KEY, SoftBase.get_SoftBase(games.get(0)))).setup().get();
	}

	/** The intent the host gives the tab page of a tag (Robolectric does not run embedded activities). */
	private static Intent tab(TabActivity host, String tag) {
		// The tab spec's content is read as an intent, so a test can start that page on its own.
		return shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> page, Intent intent) {
		// Checks that the intent names the expected page class, so a tab wired to the wrong page
		// fails here rather than later.
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup();
	}

	@Test
	public void theIntroductionTabShowsTheServersText() throws Exception {
		final Detail_info_1 intro = start(Detail_info_1.class, tab(gameDetail(), "A_TAB")).get();
		String text = data("game").getJSONObject(0).getString("text");
		// Polls until the introduction text equals the server's text for the first game.
		waitFor(() -> ((TextView) intro.findViewById(R.id.textView_introduce)).getText().toString().equals(text));
	}

	@Test
	public void everyTabGetsTheGameAsMsg() throws Exception {
		Detail_info detail = gameDetail();
		// All four tabs must carry the same game under the extra msg, compared by id with the data
		// file.
		for (String tag : new String[] { "A_TAB", "B_TAB", "C_TAB", "D_TAB" })
			assertEquals(data("game").getJSONObject(0).getInt("id"),
					((SoftBase) tab(detail, tag).getSerializableExtra("msg")).getsoft_id());
	}

	@Test
	public void theScreenshotTabShowsTheGamesPictures() throws Exception {
		final com.quabevik.img.Detail_info_2 shots = start(com.quabevik.img.Detail_info_2.class,
				tab(gameDetail(), "B_TAB")).get();
		// Each of the three image views must get a drawable once its picture has loaded.
		for (final int id : new int[] { R.id.image1, R.id.image2, R.id.image3 })
			waitFor(() -> ((ImageView) shots.findViewById(id)).getDrawable() != null);
	}

	@Test
	public void aWrittenCommentIsListed() throws Exception {
		ActivityController<Detail_info_3> page = start(Detail_info_3.class, tab(gameDetail(), "D_TAB"));
		final ListView comments = (ListView) page.get().findViewById(R.id.listView_comment);
		// Waits for the first load to finish with at least one comment, so the count taken next is
		// the settled one.
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 0);
		final int before = comments.getAdapter().getCount();

		page.get().findViewById(R.id.button_comment).performClick();
		// The device id is set before the writing screen is built, so the sent comment has one.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("866123456789012");
		// The comment button starts Comment_1, and the test starts it from the recorded intent.
		final Comment_1 write = start(Comment_1.class, shadowOf(page.get()).getNextStartedActivity()).get();
		((EditText) write.findViewById(R.id.comm)).setText("Loved the first level");
		write.findViewById(R.id.go).performClick();
		waitFor(() -> write.isFinishing());

		// Pausing and resuming the comment page makes it load the list again, which now holds one
		// more row, at index before.
		page.pause().resume();
		waitFor(() -> comments.getAdapter().getCount() == before + 1);
		// Rows are maps, and the new comment's text is read from contents.
		assertEquals("Loved the first level", ((Map<?, ?>) comments.getAdapter().getItem(before)).get("contents"));
	}

	@Test
	public void aPhoneWithoutADeviceIdStillSendsTheComment() throws Exception {
		// With no device id, the writing screen must still send and finish.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(null);
		final Comment_1 write = start(Comment_1.class, new Intent(RuntimeEnvironment.getApplication(), Comment_1.class)
				.putExtra("msg", tab(gameDetail(), "D_TAB").getSerializableExtra("msg"))).get();
		((EditText) write.findViewById(R.id.comm)).setText("Played it on a tablet");
		write.findViewById(R.id.go).performClick();
		waitFor(() -> write.isFinishing());
	}

	@Test
	public void theSoftwareIntroductionTabShowsTheServersText() throws Exception {
		ArrayList<Software> software = new ArrayList<Software>();
		JSON.get_software(10, 0, software);
		Sofo_info detail = Robolectric.buildActivity(Sofo_info.class, new Intent()
				.putExtra(Sofo_info.DETAIL_KEY, SoftBase.get_SoftBase(software.get(0)))).setup().get();
		// The software host passes its item to tab B too, but that tab opens Sofo_info_4.
		assertEquals(software.get(0).getsoft_id(), ((SoftBase) tab(detail, "B_TAB").getSerializableExtra("msg")).getsoft_id());
		assertEquals(Sofo_info_4.class.getName(), tab(detail, "B_TAB").getComponent().getClassName());
		final Sofo_info_1 intro = start(Sofo_info_1.class, tab(detail, "A_TAB")).get();
		String text = data("software").getJSONObject(0).getString("text");
		// Polls until the software introduction shows the server's text for the first software
		// row.
		waitFor(() -> ((TextView) intro.findViewById(R.id.textView_introduce)).getText().toString().equals(text));
	}
}
