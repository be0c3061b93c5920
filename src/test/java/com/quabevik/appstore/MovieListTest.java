/*
 * Robolectric tests that drive the app's film and game-video screens against StubServer and
 * compare each grid's titles with the titles the app's own JSON calls return from the same server.
 * The tests also check paging, refreshing, tab contents, downloads and the intents that open a
 * detail screen. The static helpers read a grid back through its adapter: count polls the size,
 * titles and row build fresh row views to read text or child views, served fetches the expected
 * order, and page reads a tab's content intent. Each test builds its activity, waits on a count
 * condition and then asserts.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.quabevik.Download_File.download_file_queue;
import com.quabevik.JSON.JSON;
import com.quabevik.JSON.Movie;
import com.quabevik.JSON.SoftBase;
import com.quabevik.Quabevik_Video.Movie_Base;
import com.quabevik.Tool.PullToRefreshView;
import com.quabevik.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MovieListTest {

	/**
	 * Starts StubServer before every test, so it is running before served() is called or any
	 * activity is built.
	 */
	@Before
	public void server() {
		StubServer.start();
	}

	/**
	 * Gives -1 instead of throwing while the grid is absent or has no adapter yet, so it can sit
	 * inside a waitFor condition from the start; for example, count(...) == 12 stays false until
	 * an adapter holding 12 items is set.
	 */
	static int count(Activity activity, int grid) {
		GridView view = (GridView) activity.findViewById(grid);
		return view == null || view.getAdapter() == null ? -1 : view.getAdapter().getCount();
	}

	/** The titles the grid shows, read from the rows its adapter builds. */
	static List<String> titles(Activity activity, int grid) {
		// Each position gets a new row view built with a null convertView, and its textView_movie
		// text is read. The grid and its adapter must already exist, so call this only after a
		// count wait has passed.
		GridView view = (GridView) activity.findViewById(grid);
		ListAdapter adapter = view.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((TextView) adapter.getView(i, null, view).findViewById(R.id.textView_movie)).getText().toString());
		return titles;
	}

	/** The titles of the online videos (0 game videos, 1 films) the server holds, through the app's JSON. */
	static List<String> served(int classify) {
		// classify 1 uses get_movie_online and any other value uses get_movie_online_0. Both fill
		// the same list with the arguments 100 and 0, and the resulting order is what the grid
		// assertions expect.
		ArrayList<Movie_Base> all = new ArrayList<Movie_Base>();
		if (classify == 1)
			JSON.get_movie_online(100, 0, all);
		else
			JSON.get_movie_online_0(100, 0, all);
		List<String> titles = new ArrayList<String>();
		for (Movie_Base movie : all)
			titles.add(movie.getTitle());
		return titles;
	}

	@Test
	public void filmGridShowsFirstPageLoadsMoreRefreshesAndOpensTheFilm() throws Exception {
		// Fetched before the activity is built, so the expected titles and the screen read the
		// same server state.
		final List<String> films = served(1);
		final Movie_Movie_List activity = Robolectric.buildActivity(Movie_Movie_List.class).setup().get();
		// The first page holds 12 films, so the server must hold at least 12 for this wait to end.
		waitFor(() -> count(activity, R.id.gridView_video_game) == 12);
		assertEquals(films.subList(0, 12), titles(activity, R.id.gridView_video_game));

		final Button more = (Button) activity.findViewById(R.id.button_loadMore);
		// A single load-more click must bring the grid to the whole served list, so everything
		// after the first 12 arrives in one more page.
		more.performClick();
		waitFor(() -> count(activity, R.id.gridView_video_game) == films.size());
		assertEquals(films, titles(activity, R.id.gridView_video_game));
		// With nothing left, the next click must disable the button and set its text to the
		// load_NO_DATA string.
		more.performClick();
		waitFor(() -> !more.isEnabled());
		assertEquals(activity.getString(R.string.load_NO_DATA), more.getText().toString());
		// The header refresh callback is called directly with a null view. The grid drops back to
		// the first 12 titles, so a refresh replaces the list instead of appending to it.
		activity.onHeaderRefresh(null);
		waitFor(() -> count(activity, R.id.gridView_video_game) == 12);
		assertEquals(films.subList(0, 12), titles(activity, R.id.gridView_video_game));

		GridView grid = (GridView) activity.findViewById(R.id.gridView_video_game);
		// Clicks the image in a newly built row for position 1. The started intent must target
		// Movie_info and carry the second served film under MovieInfoActivity.MOVIE_KEY, with that
		// film's allow value repeated as the "allow" string extra.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageView_movie).performClick();
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Movie_info.class.getName(), next.getComponent().getClassName());
		Movie_Base movie = (Movie_Base) next.getSerializableExtra(MovieInfoActivity.MOVIE_KEY);
		assertEquals(films.get(1), movie.getTitle());
		assertEquals(movie.getAllow(), next.getStringExtra("allow"));
		activity.finish();
	}

	@Test
	public void gameVideoGridShowsFirstPageAndPullUpLoadsTheRest() throws Exception {
		// Game videos come from classify 0, and this screen pages them 8 at a time.
		final List<String> videos = served(0);
		final Video_list activity = Robolectric.buildActivity(Video_list.class).setup().get();
		waitFor(() -> count(activity, R.id.gridView_video_game) == 8);
		assertEquals(videos.subList(0, 8), titles(activity, R.id.gridView_video_game));

		((PullToRefreshView) activity.findViewById(R.id.refresh_root)).onFooterRefresh(null);
		waitFor(() -> count(activity, R.id.gridView_video_game) == videos.size());
		assertEquals(videos, titles(activity, R.id.gridView_video_game));
		// Once every video is shown, a load-more click must leave the titles unchanged. The wait
		// only needs the button to be visible again.
		activity.findViewById(R.id.button_loadMore).performClick();
		waitFor(() -> activity.findViewById(R.id.button_loadMore).getVisibility() == android.view.View.VISIBLE);
		assertEquals(videos, titles(activity, R.id.gridView_video_game));
		((PullToRefreshView) activity.findViewById(R.id.refresh_root)).onHeaderRefresh(null);
		waitFor(() -> count(activity, R.id.gridView_video_game) == 8);
		assertEquals(videos.subList(0, 8), titles(activity, R.id.gridView_video_game));
		activity.finish();
	}

	@Test
	public void movieGameListShowsGameVideosAndLoadsMoreOnPullUp() throws Exception {
		// Movie_Game_List shows the same classify-0 videos as Video_list, but with 12 on the first
		// page. Its own onFooterRefresh loads the rest.
		final List<String> videos = served(0);
		final Movie_Game_List activity = Robolectric.buildActivity(Movie_Game_List.class).setup().get();
		waitFor(() -> count(activity, R.id.gridView_video_game) == 12);
		assertEquals(videos.subList(0, 12), titles(activity, R.id.gridView_video_game));
		activity.onFooterRefresh(null);
		waitFor(() -> count(activity, R.id.gridView_video_game) == videos.size());
		assertEquals(videos, titles(activity, R.id.gridView_video_game));
		activity.finish();
	}

	@Test
	public void movieTabsHostTheFilmsAndTheGameVideosAndSearch() throws Exception {
		final Movie_Top_Activity top = Robolectric.buildActivity(Movie_Top_Activity.class).setup().get();
		// Waits until the tab host has been inflated before reading its specs.
		waitFor(() -> top.findViewById(android.R.id.tabhost) != null);
		TabHost tabs = (TabHost) top.findViewById(android.R.id.tabhost);
		// Tag "second" must hold Movie_Movie_List and tag "third" must hold Game_video.
		assertEquals(Movie_Movie_List.class.getName(), page(tabs, "second"));
		assertEquals(Game_video.class.getName(), page(tabs, "third"));
		// The radioButton_texiao click must switch the current tab to "third".
		top.findViewById(R.id.radioButton_texiao).performClick();
		assertEquals("third", tabs.getCurrentTabTag());
		top.findViewById(R.id.daohang_search).performClick();
		assertEquals(Search.class.getName(), Shadows.shadowOf(top).getNextStartedActivity().getComponent().getClassName());

		// Game_video has its own tab host, whose "first" tab holds Video_list, and its own search
		// button that also starts Search.
		final Game_video videos = Robolectric.buildActivity(Game_video.class).setup().get();
		waitFor(() -> videos.findViewById(android.R.id.tabhost) != null);
		assertEquals(Video_list.class.getName(), page((TabHost) videos.findViewById(android.R.id.tabhost), "first"));
		videos.findViewById(R.id.daohang_search).performClick();
		assertEquals(Search.class.getName(), Shadows.shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
	}

	/** The activity a tab shows (Robolectric keeps a tab's Intent rather than running it). */
	static String page(TabHost tabs, String tag) {
		// The first shadowOf reaches the TabHost's spec for the tag, and the second reaches that
		// spec's content intent, whose component class name is returned.
		return Shadows.shadowOf(Shadows.shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void downloadableMoviesPageDownloadAndOpenTheDetail() throws Exception {
		// Pages 1 and 2 are read through JSON.get_movie with the arguments (1, 1) and (1, 2), and
		// the first item of page 1 is checked against the server data row 13.
		ArrayList<Movie> page1 = new ArrayList<Movie>(), page2 = new ArrayList<Movie>();
		JSON.get_movie(1, 1, page1);
		JSON.get_movie(1, 2, page2);
		// the server's 14 films (classify 1, from row 13 on), 10 a page
		assertEquals(GamesTestSupport.data("movie").getJSONObject(13).getString("app_name"), page1.get(0).getsoft_name());
		// External storage is reported mounted and the download queue listener is started before
		// the screen is built. Each Start_Listen below is paired with a Stop_Listen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		download_file_queue.Start_Listen(RuntimeEnvironment.getApplication());
		final Movie_List activity = Robolectric.buildActivity(Movie_List.class).setup().get();
		// list_what_soft is read as a GridView, and its first page holds 10 rows.
		waitFor(() -> count(activity, R.id.list_what_soft) == 10);
		assertEquals(page1.get(0).getsoft_name(), ((TextView) row(activity, 0, R.id.soft_name)).getText().toString());
		// The first row's image must also receive a drawable, checked on a freshly built row view.
		waitFor(() -> ((ImageView) row(activity, 0, R.id.soft_image)).getDrawable() != null);
		activity.findViewById(R.id.button_loadMore).performClick();
		// One load-more click gives 10 + 4 = 14 rows. Row 10 is then the first item of page 2.
		waitFor(() -> count(activity, R.id.list_what_soft) == 14);
		assertEquals(page2.get(0).getsoft_name(), ((TextView) row(activity, 10, R.id.soft_name)).getText().toString());

		// The download icon on row 0 queues the first film. The wait matches on its download URL
		// among the downloaded files.
		row(activity, 0, R.id.img_download).performClick();
		final String url = page1.get(0).get_downurl();
		waitFor(() -> download_file_queue.get_Downloaded_ArrayList().stream().anyMatch(file -> url.equals(file.get_downurl())));
		// After stopping and starting the listener again, the same URL must still be listed as
		// downloaded.
		download_file_queue.Stop_Listen();
		download_file_queue.Start_Listen(RuntimeEnvironment.getApplication()); // the app restarted: the film is kept
		assertTrue(download_file_queue.get_Downloaded_ArrayList().stream().anyMatch(file -> url.equals(file.get_downurl())));
		download_file_queue.Stop_Listen();

		// Clicking row 10's Ll_who must open Detail_info with a SoftBase under DETAIL_KEY whose
		// icon equals page 2's first film's icon.
		row(activity, 10, R.id.Ll_who).performClick();
		Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Detail_info.class.getName(), detail.getComponent().getClassName());
		assertEquals(page2.get(0).get_icon(), ((SoftBase) detail.getSerializableExtra(Detail_info.DETAIL_KEY)).get_icon());
		activity.finish();
	}

	/**
	 * Like titles, this builds a new row view on every call, so a click on the returned child runs
	 * that row's listeners and not those of the row on screen.
	 */
	static android.view.View row(Activity activity, int row, int view) {
		GridView grid = (GridView) activity.findViewById(R.id.list_what_soft);
		return grid.getAdapter().getView(row, null, grid).findViewById(view);
	}
}
