/*
 * Checks that Game_top hosts Game_List under the tab tag "second" and Software_List under "third".
 * It also checks that game_sofe and game_big switch between those two tabs and that the search
 * icon starts Search.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTopTest {

	@Test
	public void hostsTheGameAndSoftwareListsAndTheSearchIconOpensSearch() throws Exception {
		final Game_top top = Robolectric.buildActivity(Game_top.class).setup().get();
		// Runs the looper until daohang_search exists, before the tabs are read.
		waitFor(() -> top.findViewById(R.id.daohang_search) != null);
		TabHost tabs = (TabHost) top.findViewById(android.R.id.tabhost);
		// getContentAsIntent gives the intent each tab launches, so the hosted class is checked
		// without starting it.
		assertEquals(Game_List.class.getName(),
				shadowOf(shadowOf(tabs).getSpecByTag("second")).getContentAsIntent().getComponent().getClassName());
		assertEquals(Software_List.class.getName(),
				shadowOf(shadowOf(tabs).getSpecByTag("third")).getContentAsIntent().getComponent().getClassName());

		top.findViewById(R.id.game_sofe).performClick();
		assertEquals("third", tabs.getCurrentTabTag());
		top.findViewById(R.id.game_big).performClick();
		assertEquals("second", tabs.getCurrentTabTag());

		top.findViewById(R.id.daohang_search).performClick();
		assertEquals(Search.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
	}
}
