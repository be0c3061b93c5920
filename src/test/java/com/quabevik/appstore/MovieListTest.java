package com.quabevik.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.quabevik.JSON.JSON;
import com.quabevik.Quabevik_Video.Movie_Base;
import com.quabevik.Tool.PullToRefreshView;
import com.quabevik.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MovieListTest {

	@Before
	public void server() {
		StubServer.start();
	}

	/** Runs the main looper (and its clock) until done holds, for up to 10 s. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	static int count(Activity activity, int grid) {
		GridView view = (GridView) activity.findViewById(grid);
		return view == null || view.getAdapter() == null ? -1 : view.getAdapter().getCount();
	}

	/** The titles the grid shows, read from the rows its adapter builds. */
	static List<String> titles(Activity activity, int grid) {
		GridView view = (GridView) activity.findViewById(grid);
		ListAdapter adapter = view.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((TextView) adapter.getView(i, null, view).findViewById(R.id.textView_movie)).getText().toString());
		return titles;
	}

	/** The titles of the online videos (0 game videos, 1 films) the server holds, through the app's JSON. */
	static List<String> served(int classify) {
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
	public void filmGridShowsFirstPageLoadsMoreAndOpensTheFilm() throws Exception {
		final List<String> films = served(1);
		final Movie_Movie_List activity = Robolectric.buildActivity(Movie_Movie_List.class).setup().get();
		waitFor(() -> count(activity, R.id.gridView_video_game) == 12);
		assertEquals(films.subList(0, 12), titles(activity, R.id.gridView_video_game));

		final Button more = (Button) activity.findViewById(R.id.button_loadMore);
		more.performClick();
		waitFor(() -> count(activity, R.id.gridView_video_game) == films.size());
		assertEquals(films, titles(activity, R.id.gridView_video_game));
		more.performClick();
		waitFor(() -> !more.isEnabled());
		assertEquals(activity.getString(R.string.load_NO_DATA), more.getText().toString());

		GridView grid = (GridView) activity.findViewById(R.id.gridView_video_game);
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
		final List<String> videos = served(0);
		final Video_list activity = Robolectric.buildActivity(Video_list.class).setup().get();
		waitFor(() -> count(activity, R.id.gridView_video_game) == 8);
		assertEquals(videos.subList(0, 8), titles(activity, R.id.gridView_video_game));

		((PullToRefreshView) activity.findViewById(R.id.refresh_root)).onFooterRefresh(null);
		waitFor(() -> count(activity, R.id.gridView_video_game) == videos.size());
		assertEquals(videos, titles(activity, R.id.gridView_video_game));
		activity.findViewById(R.id.button_loadMore).performClick();
		waitFor(() -> activity.findViewById(R.id.button_loadMore).getVisibility() == android.view.View.VISIBLE);
		assertEquals(videos, titles(activity, R.id.gridView_video_game));
		activity.finish();
	}
}
