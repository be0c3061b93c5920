package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quabevik.Download_File.download_file_queue;
import com.quabevik.appstore.domain.VideoInfo;
import com.quabevik.appstore.ui.activity.MainActivity;
import com.quabevik.appstore.ui.activity.VideoDetailInfoActivity;
import com.quabevik.appstore.ui.fragment.MovieFragment;
import com.quabevik.appstore.ui.fragment.VideoFragment;
import com.quabevik.appstore.ui.view.MovieTypeCategoryView;
import com.quabevik.appstore.ui.view.VideoTypeCategoryView;
import com.quabevik.appstore.ui.view.XListView;
import com.quabevik.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The hub's movie and video lists: pages, pull-down, the category header, the guide and the detail they open. */
@RunWith(RobolectricTestRunner.class)
public class LaterListTest {

	@After
	public void stopQueue() {
		download_file_queue.Stop_Listen();
	}

	/** The hub with its video tab open, as newpreson=video opens it; movies are its right-hand tab. */
	private static MainActivity videoTab(boolean movies) {
		HubTest.signedIn();
		MainActivity hub = HubTest.hub(new Intent().putExtra("newpreson", "video"));
		if (movies) {
			hub.findViewById(R.id.titlebar_rightRadio).performClick();
			assertEquals(MovieFragment.class, HubTest.shown(hub));
		}
		return hub;
	}

	/** The video or movie fragment the hub shows. */
	private static Fragment fragment(MainActivity hub) {
		for (Fragment f : hub.getFragmentManager().getFragments())
			if (f.isAdded() && !f.isHidden() && (f instanceof MovieFragment || f instanceof VideoFragment))
				return f;
		return null;
	}

	private static XListView list(MainActivity hub) {
		return (XListView) fragment(hub).getView().findViewById(R.id.list);
	}

	private static BaseAdapter rows(XListView list) {
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String title(XListView list, int row) {
		return ((VideoInfo) rows(list).getItem(row)).getTitle();
	}

	/** The server's films (classify 1), in its order. */
	private static JSONArray films() throws Exception {
		JSONArray videos = GamesTestSupport.data("video"), films = new JSONArray();
		for (int i = 0; i < videos.length(); i++)
			if (videos.getJSONObject(i).getInt("classify") == 1)
				films.put(videos.getJSONObject(i));
		return films;
	}

	@Test
	public void movieListPagesUntilAllLoadedAndPullDownReloads() throws Exception {
		MainActivity hub = videoTab(true);
		XListView list = list(hub);
		JSONArray films = films();
		waitFor(() -> rows(list).getCount() == 12);
		assertEquals(films.getJSONObject(0).getString("title"), title(list, 0));
		((XListView.LoadListener) fragment(hub)).onLoadMore();
		waitFor(() -> rows(list).getCount() == films.length());
		assertEquals(films.getJSONObject(12).getString("title"), title(list, 12));
		// the page after the last one: all loaded
		((XListView.LoadListener) fragment(hub)).onLoadMore();
		waitFor(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(films.length(), rows(list).getCount());
		// an earlier touch that the list took itself (as where no row is), then a pull down at its top from the
		// first row, which takes the down: the list starts again at the first page
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		int y = list.getChildAt(1).getTop() + 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t + 1000, t + 1000, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t + 1000, t + 1100, MotionEvent.ACTION_MOVE, 10, y + 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t + 1000, t + 1200, MotionEvent.ACTION_UP, 10, y + 300, 0));
		waitFor(() -> rows(list).getCount() == 12);
		assertEquals(films.getJSONObject(0).getString("title"), title(list, 0));
	}

	/** The button of that text in the list's category header (formats in the first row, the server's types in the second). */
	private static RadioButton category(XListView list, String text) {
		ViewGroup header = (ViewGroup) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
		for (int row = 0; row < header.getChildCount(); row++) {
			RadioGroup group = (RadioGroup) ((ViewGroup) header.getChildAt(row)).getChildAt(0);
			for (int i = 0; i < group.getChildCount(); i++)
				if (((RadioButton) group.getChildAt(i)).getText().toString().equals(text))
					return (RadioButton) group.getChildAt(i);
		}
		return null;
	}

	@Test
	public void categoriesFilterTheMovieList() throws Exception {
		MainActivity hub = videoTab(true);
		XListView list = list(hub);
		waitFor(() -> rows(list).getCount() == 12 && category(list, "科幻") != null);
		category(list, "3D").performClick();
		waitFor(() -> rows(list).getCount() == 4);
		for (int i = 0; i < 4; i++)
			assertEquals("1", ((VideoInfo) rows(list).getItem(i)).getDoublescreen());
		// the type's id comes from the types the header stored
		category(list, "科幻").performClick();
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("Ice Cave", title(list, 0));
		// the header reaches the list within the app; a broadcast of that action from outside it does not
		hub.sendBroadcast(new Intent("NEW_LIFEFORM_movie"));
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows(list).getCount());
	}

	/** Waits for the list to hold that many rows and to keep them for a while. */
	private static void settlesAt(XListView list, int count) throws Exception {
		waitFor(() -> rows(list).getCount() == count);
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals(count, rows(list).getCount());
	}

	@Test
	public void twoQuickPullDownsListTheFirstPageOnce() throws Exception {
		MainActivity hub = videoTab(true);
		XListView list = list(hub);
		waitFor(() -> rows(list).getCount() == 12);
		((XListView.LoadListener) fragment(hub)).onRefresh();
		((XListView.LoadListener) fragment(hub)).onRefresh();
		settlesAt(list, 12);
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgainByTheNextLoadMore() throws Exception {
		MainActivity hub = videoTab(true);
		XListView list = list(hub);
		waitFor(() -> rows(list).getCount() == 12);
		// the server briefly lacks the second page (its last two films; only game videos follow them)
		JSONArray videos = StubServer.rows("video");
		java.util.LinkedList<Object> gone = new java.util.LinkedList<Object>();
		for (int i = videos.length() - 1; gone.size() < 2; i--)
			if (videos.getJSONObject(i).getInt("classify") == 1)
				gone.addFirst(videos.remove(i));
		try {
			((XListView.LoadListener) fragment(hub)).onLoadMore();
			waitFor(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			for (Object row : gone)
				videos.put(row);
		}
		((XListView.LoadListener) fragment(hub)).onLoadMore();
		settlesAt(list, 14);
		assertEquals(films().getJSONObject(13).getString("title"), title(list, 13));
	}

	@Test
	public void aCategoryHeaderLoadedTwiceAtOnceBuildsItsRowsOnce() throws Exception {
		Application app = HubTest.signedIn();
		MovieTypeCategoryView movies = new MovieTypeCategoryView(app);
		movies.loadIfEmpty();
		VideoTypeCategoryView videos = new VideoTypeCategoryView(app);
		videos.reloadCategories();
		waitFor(() -> movies.getChildCount() == 2 && videos.getChildCount() == 2);
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals(2, movies.getChildCount());
		assertEquals(2, videos.getChildCount());
	}

	@Test
	public void videoListShowsTheGuideAndARowOpensItsDetail() throws Exception {
		MainActivity hub = videoTab(false);
		XListView list = list(hub);
		waitFor(() -> rows(list).getCount() == 6);
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		rows(list).getView(1, null, list).performClick();
		Intent detail = shadowOf(hub).getNextStartedActivity();
		assertEquals(VideoDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(title(list, 1), ((VideoInfo) detail.getSerializableExtra("videoinfo")).getTitle());
	}

	@Test
	public void withoutANetworkTheListStaysEmpty() throws Exception {
		Application app = HubTest.signedIn();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity hub = HubTest.hub(new Intent().putExtra("newpreson", "video"));
		hub.findViewById(R.id.titlebar_rightRadio).performClick();
		assertEquals(MovieFragment.class, HubTest.shown(hub));
		XListView list = list(hub);
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertEquals(0, rows(list).getCount());
	}
}
