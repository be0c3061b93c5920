/*
 * Robolectric tests for Software_List. The first test checks the paged grid: ten rows arrive
 * first, and the load-more button adds ten more. All twenty names are compared with the "software"
 * entries of the test data. A tapped row must open Sofo_info with that entry's SoftBase. The
 * second test checks that tapping install on a file that no longer exists switches the row back to
 * download and shows a toast. After each test, the download queue's listener is stopped.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GameListTest.button;
import static com.quabevik.appstore.GameListTest.grid;
import static com.quabevik.appstore.GameListTest.name;
import static com.quabevik.appstore.GamesTestSupport.data;
import static com.quabevik.appstore.GamesTestSupport.phone;
import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.quabevik.Download_File.download_file_queue;
import com.quabevik.JSON.SoftBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoftwareListTest {

	@After
	public void stopQueue() {
		// Stops the download queue's listener after every test, so the next test's queue does not
		// meet one left running.
		download_file_queue.Stop_Listen();
	}

	@Test
	public void showsTheServersSoftwarePageByPageAndARowOpensItsDetail() throws Exception {
		phone();
		final Software_List activity = Robolectric.buildActivity(Software_List.class).setup().get();
		// The grid is filled in the background, so the test polls until the first page of ten rows
		// is bound.
		waitFor(() -> grid(activity) != null && grid(activity).getCount() == 10);
		activity.findViewById(R.id.button_loadMore).performClick();
		// Load-more appends the second page: 10 + 10 = 20 rows.
		waitFor(() -> grid(activity).getCount() == 20);
		JSONArray software = data("software");
		for (int i = 0; i < 20; i++)
			assertEquals(software.getJSONObject(i).getString("app_name"), name(grid(activity), i));

		// Row 11 belongs to the second page, so the detail check also covers an item that
		// load-more fetched. The row view is built fresh through the adapter.
		grid(activity).getAdapter().getView(11, null, grid(activity)).findViewById(R.id.Ll_who).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Sofo_info.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the entry as a SoftBase under DETAIL_KEY, and its soft id
		// must equal the server entry's "id".
		assertEquals(software.getJSONObject(11).getInt("id"), ((SoftBase) detail.getSerializableExtra(Sofo_info.DETAIL_KEY)).getsoft_id());
	}

	@Test
	public void installingAFileThatIsGoneAsksToDownloadAgain() throws Exception {
		phone();
		final Software_List activity = Robolectric.buildActivity(Software_List.class).setup().get();
		waitFor(() -> grid(activity) != null && grid(activity).getCount() == 10);
		Button row = button(grid(activity), 0);
		// The button text is set to the install label by hand so the click takes the install path,
		// even though no file was ever downloaded.
		row.setText("安装");
		row.performClick();
		assertEquals("下载", row.getText().toString());
		assertEquals("文件已经被删除，请重新下载！", ShadowToast.getTextOfLatestToast());
	}
}
