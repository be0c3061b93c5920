/*
 * Robolectric tests of the Search screen against StubServer: type keywords, press search, then
 * read the result ListView through its adapter. A match must open Detail_info for a game and
 * Sofo_info for a software item, each carrying the server item's SoftBase under DETAIL_KEY. A
 * search with no match must leave the list empty and show a toast.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quabevik.JSON.SoftBase;
import com.quabevik.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static ListView search(final Search activity, String keywords) throws Exception {
		((EditText) activity.findViewById(R.id.editText_search)).setText(keywords);
		activity.findViewById(R.id.button_search).performClick();
		final ListView results = (ListView) activity.findViewById(R.id.listView_search);
		// The toast count is taken before the wait, so the wait ends on either results or a new
		// toast. With no match the list stays empty, and only the toast can end it.
		final int shown = ShadowToast.shownToastCount();
		waitFor(() -> results.getAdapter().getCount() > 0 || ShadowToast.shownToastCount() > shown);
		return results;
	}

	private static List<String> names(ListView results) {
		// Each adapter item's toString serves as its name, which is what indexOf matches against
		// server app names below.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < results.getAdapter().getCount(); i++)
			names.add(results.getAdapter().getItem(i).toString());
		return names;
	}

	@Test
	public void aSearchFindsAGameAndSoftwareAndOpensTheirDetail() throws Exception {
		StubServer.start();
		Search activity = Robolectric.buildActivity(Search.class).setup().get();
		ListView results = search(activity, "sky");
		JSONArray games = GamesTestSupport.data("game"), software = GamesTestSupport.data("software");

		// The first game in the server data must be among the "sky" results. Its id and package
		// name must arrive in the detail intent.
		int game = names(results).indexOf(games.getJSONObject(0).getString("app_name"));
		shadowOf(results).performItemClick(game);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Detail_info.class.getName(), detail.getComponent().getClassName());
		assertEquals(games.getJSONObject(0).getInt("id"), ((SoftBase) detail.getSerializableExtra(Detail_info.DETAIL_KEY)).getsoft_id());
		assertEquals(games.getJSONObject(0).getString("package_name"),
				((SoftBase) detail.getSerializableExtra(Detail_info.DETAIL_KEY)).get_package_name());

		int app = names(results).indexOf("Sky Map");
		// Pins "Sky Map" to software row 3, so the id compared below belongs to the item that was
		// clicked.
		assertEquals("Sky Map", software.getJSONObject(3).getString("app_name"));
		shadowOf(results).performItemClick(app);
		detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Sofo_info.class.getName(), detail.getComponent().getClassName());
		assertEquals(software.getJSONObject(3).getInt("id"), ((SoftBase) detail.getSerializableExtra(Sofo_info.DETAIL_KEY)).getsoft_id());
	}

	@Test
	public void aSearchWithNoMatchSaysSo() throws Exception {
		// This class has no @Before, so each test starts the server itself.
		StubServer.start();
		ListView results = search(Robolectric.buildActivity(Search.class).setup().get(), "no such thing here");
		assertEquals(0, results.getAdapter().getCount());
		assertEquals("没有找到相关内容", ShadowToast.getTextOfLatestToast());
	}
}
