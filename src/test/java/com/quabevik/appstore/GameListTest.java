/*
 * Checks Game_List against the "game" list in the server's data file. It covers paging by the
 * load-more button and by pull gestures, the label and enabled state of each row's download
 * button, and the detail screen a row opens. The helpers grid, name and button read rows through
 * the adapter's getView, and DownloadTest reuses grid and button. Rows are compared by index with
 * the data file, so the grid must show the file's order.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.data;
import static com.quabevik.appstore.GamesTestSupport.phone;
import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quabevik.Download_File.download_file_queue;
import com.quabevik.JSON.SoftBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {

	@After
	public void stopQueue() {
		// phone() starts the static download queue in each test, and stopping it here lets the
		// next test start it again.
		download_file_queue.Stop_Listen();
	}

	static GridView grid(android.app.Activity activity) {
		return (GridView) activity.findViewById(R.id.list_what_soft);
	}

	/**
	 * Builds a fresh row for the position and reads its soft_name text, rather than reading an
	 * on-screen child.
	 */
	static String name(GridView grid, int row) {
		return ((TextView) grid.getAdapter().getView(row, null, grid).findViewById(R.id.soft_name)).getText().toString();
	}

	/**
	 * The button comes from a freshly built row, so its label and enabled state follow the
	 * adapter's state when this is called. That is why tests poll it with waitFor.
	 */
	static Button button(GridView grid, int row) {
		return (Button) grid.getAdapter().getView(row, null, grid).findViewById(R.id.img_download);
	}

	@Test
	public void showsTheFirstPageAndLoadMoreContinuesIt() throws Exception {
		phone();
		final Game_List activity = Robolectric.buildActivity(Game_List.class).setup().get();
		waitFor(() -> grid(activity) != null && grid(activity).getCount() == 10);
		JSONArray games = data("game");
		for (int i = 0; i < 10; i++)
			assertEquals(games.getJSONObject(i).getString("app_name"), name(grid(activity), i));

		activity.findViewById(R.id.button_loadMore).performClick();
		// Load more appends the next 10, so grid item i matches the data's entry i for every i
		// from 0 to 19.
		waitFor(() -> grid(activity).getCount() == 20);
		for (int i = 10; i < 20; i++)
			assertEquals(games.getJSONObject(i).getString("app_name"), name(grid(activity), i));
	}

	@Test
	public void pullUpLoadsTheNextPageAndPullDownStartsAgainFromTheFirst() throws Exception {
		phone();
		final Game_List activity = Robolectric.buildActivity(Game_List.class).setup().get();
		waitFor(() -> grid(activity) != null && grid(activity).getCount() == 10);
		View pull = activity.findViewById(R.id.main_pull_refresh_view);
		// Scrolled to the bottom, an upward drag on the pull view loads the next page. Scrolled
		// back to the top, a downward drag reloads from the first page, so the count drops from 20
		// back to 10.
		activity.findViewById(R.id.scrollView_content).scrollTo(0, 100000);
		drag(pull, 400, 100);
		waitFor(() -> grid(activity).getCount() == 20);
		activity.findViewById(R.id.scrollView_content).scrollTo(0, 0);
		drag(pull, 100, 400);
		waitFor(() -> grid(activity).getCount() == 10);
		assertEquals(data("game").getJSONObject(0).getString("app_name"), name(grid(activity), 0));
	}

	/**
	 * Sends a down, a move and an up at x = 100 over 100 ms of event time. When fromY is greater
	 * than toY the drag goes upward; for example, 400 to 100 moves 300 px up.
	 */
	private static void drag(View view, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void rowButtonSaysComingSoonWhenNotAllowedAndInstalledForAnInstalledPackage() throws Exception {
		phone();
		PackageInfo installed = new PackageInfo();
		installed.packageName = data("game").getJSONObject(1).getString("package_name");
		final Game_List activity = Robolectric.buildActivity(Game_List.class).setup().get();
		// The package is installed only after the activity is built, so the label of row 1 is
		// polled until the adapter reflects it.
		shadowOf(activity.getPackageManager()).installPackage(installed);
		waitFor(() -> grid(activity) != null && grid(activity).getCount() == 10);
		waitFor(() -> button(grid(activity), 1).getText().toString().equals("已安装"));
		assertFalse(button(grid(activity), 1).isEnabled());
		// Game 9's allow value is "0", and its button must read "即将上线" and be disabled. Game 0 is
		// neither installed nor blocked, and keeps "下载".
		assertEquals("0", data("game").getJSONObject(9).getString("allow"));
		assertEquals("即将上线", button(grid(activity), 9).getText().toString());
		assertFalse(button(grid(activity), 9).isEnabled());
		assertEquals("下载", button(grid(activity), 0).getText().toString());
	}

	@Test
	public void tappingARowOpensTheGamesDetail() throws Exception {
		phone();
		final Game_List activity = Robolectric.buildActivity(Game_List.class).setup().get();
		waitFor(() -> grid(activity) != null && grid(activity).getCount() == 10);
		// Tapping Ll_who on row 2 must start Detail_info with that game under DETAIL_KEY as a
		// serializable SoftBase, matched by its id.
		grid(activity).getAdapter().getView(2, null, grid(activity)).findViewById(R.id.Ll_who).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Detail_info.class.getName(), detail.getComponent().getClassName());
		assertEquals(data("game").getJSONObject(2).getInt("id"),
				((SoftBase) detail.getSerializableExtra(Detail_info.DETAIL_KEY)).getsoft_id());
	}
}
