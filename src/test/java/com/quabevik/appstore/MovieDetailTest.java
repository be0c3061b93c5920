/*
 * Tests the movie and game-video detail screens that take a Movie_Base as "msg", against the stub
 * server started before each test. first() fetches a list through the app's JSON helpers and takes
 * its first entry, and start() opens a screen with that entry as the extra. hostsTabs() checks
 * that a tab host passes the movie to each of its three pages and that the third radio button
 * picks the third tab. comments() and rows() read the comment list as text for the comment, like,
 * playback, device id and no-network tests.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.quabevik.JSON.JSON;
import com.quabevik.Quabevik_Video.Movie_Base;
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
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {

	@Before
	public void server() {
		// Started before every test, so the JSON helpers and the screens' own requests reach it.
		StubServer.start();
	}

	/** The first online video of a kind (0 game videos, 1 films) as the lists get it, through the app's JSON. */
	static Movie_Base first(int classify) {
		// Films come from get_movie_online and game videos from get_movie_online_0, and each fills
		// the list passed in. Any classify other than 1 takes the game-video branch. An empty
		// reply leaves the list empty, and get(0) then throws.
		ArrayList<Movie_Base> list = new ArrayList<Movie_Base>();
		if (classify == 1)
			JSON.get_movie_online(12, 0, list);
		else
			JSON.get_movie_online_0(8, 0, list);
		return list.get(0);
	}

	static <T extends Activity> T start(Class<T> screen, Movie_Base movie) {
		// The intent names the screen explicitly and carries the movie as a Serializable "msg"
		// extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("msg", movie);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The comment page, once its list has what the server answered. */
	static Activity comments(Movie_Base movie) throws Exception {
		final Activity page = start(Movie_info_3.class, movie);
		// The comment list gets its adapter once the server has answered, so a non-null adapter
		// marks the page as loaded.
		waitFor(() -> ((ListView) page.findViewById(R.id.comment)).getAdapter() != null);
		return page;
	}

	static List<String> rows(Activity activity, int text) {
		ListView list = (ListView) activity.findViewById(R.id.comment);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// Builds each row afresh through getView and reads the TextView with the given id, so the
		// same helper returns comment texts or like counts. A list without an adapter gives an
		// empty result.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			rows.add(((TextView) adapter.getView(i, null, list).findViewById(text)).getText().toString());
		return rows;
	}

	/** The tab host hands the movie to its three pages as "msg"; the radio buttons switch pages. */
	static void hostsTabs(Class<? extends Activity> host, Class<?>... pages) {
		Movie_Base movie = first(1);
		// The host gets the movie under MOVIE_KEY together with its allow value. Each page must
		// get the movie back under "msg", compared by title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), host)
				.putExtra(MovieInfoActivity.MOVIE_KEY, movie).putExtra("allow", movie.getAllow());
		Activity activity = Robolectric.buildActivity(host, intent).setup().get();
		// Robolectric's TabActivity keeps the tabs on the TabHost that getTabHost gives.
		TabHost tabs = ((TabActivity) activity).getTabHost();
		ShadowTabHost shadow = Shadows.shadowOf(tabs);
		String[] tags = { "A_TAB", "B_TAB", "C_TAB" };
		// Only as many tags are checked as pages were passed.
		for (int i = 0; i < pages.length; i++) {
			Intent page = Shadows.shadowOf(shadow.getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(pages[i].getName(), page.getComponent().getClassName());
			assertEquals(movie.getTitle(), ((Movie_Base) page.getSerializableExtra("msg")).getTitle());
		}
		// radio_button2, the third button, must select C_TAB.
		activity.findViewById(R.id.radio_button2).performClick();
		assertEquals("C_TAB", tabs.getCurrentTabTag());
	}

	@Test
	public void filmTabsShowTheServersTextPicturesAndComments() throws Exception {
		hostsTabs(Movie_info.class, Movie_info_1.class, Movie_info_2.class, Movie_info_3.class);
		Movie_Base film = first(1);
		final Activity intro = start(Movie_info_1.class, film);
		// The intro text comes from the server, so the test waits for any text before comparing it
		// with the title followed by the server's description.
		waitFor(() -> ((TextView) intro.findViewById(R.id.textView_videoTitle)).getText().length() > 0);
		assertEquals(film.getTitle() + ": a 3D film in VR.",
				((TextView) intro.findViewById(R.id.textView_videoTitle)).getText().toString());

		final Activity shots = start(Movie_info_2.class, film);
		// Each of the three screenshots is awaited on its own; the final loop variable is what the
		// lambda captures.
		for (final int image : new int[] { R.id.image1, R.id.image2, R.id.image3 })
			waitFor(() -> ((ImageView) shots.findViewById(image)).getDrawable() != null);

		Activity comments = comments(film);
		// The film's first comment row must hold the server's text.
		assertEquals("Looks real in 3D.", rows(comments, R.id.comm).get(0));
	}

	@Test
	public void gameVideoTabsShowTheServersTextPicturesAndComments() throws Exception {
		hostsTabs(Video_info.class, Video_info_1.class, Video_info_2.class, Video_info_3.class);
		Movie_Base video = first(0);
		final Activity intro = start(Video_info_1.class, video);
		waitFor(() -> ((TextView) intro.findViewById(R.id.textView_videoTitle)).getText().length() > 0);
		assertEquals(video.getTitle() + ": a game video in VR.",
				((TextView) intro.findViewById(R.id.textView_videoTitle)).getText().toString());

		final Activity shots = start(Video_info_2.class, video);
		for (final int image : new int[] { R.id.image1, R.id.image2, R.id.image3 })
			waitFor(() -> ((ImageView) shots.findViewById(image)).getDrawable() != null);

		final Activity comments = start(Video_info_3.class, video);
		// Here the comment is looked for anywhere in the list, not only in the first row.
		waitFor(() -> rows(comments, R.id.comm).contains("Nice video."));
	}

	@Test
	public void writtenCommentAppearsInTheListAndLikeCounts() throws Exception {
		Movie_Base video = first(0);
		Activity comments = comments(video);
		// Reads the first row's like count, clicks its like control and then its reply control;
		// the reply must start Comment_2.
		int likes = Integer.parseInt(rows(comments, R.id.zan).get(0));
		ListView list = (ListView) comments.findViewById(R.id.comment);
		android.view.View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.up).performClick();
		row.findViewById(R.id.reco).performClick();
		Intent write = Shadows.shadowOf(comments).getNextStartedActivity();
		assertEquals(Comment_2.class.getName(), write.getComponent().getClassName());

		// Comment_2 is built from the intent that the reply click produced. Pressing go sends the
		// text, and the test waits until the activity is finishing.
		final Comment_2 comment = Robolectric.buildActivity(Comment_2.class, write).setup().get();
		((EditText) comment.findViewById(R.id.comm)).setText("Seen it twice");
		comment.findViewById(R.id.go).performClick();
		waitFor(() -> comment.isFinishing());

		// A fresh comment page reloads from the server. The count must have risen by one (for
		// example 3 becomes 4) and the new text must be listed, so both were stored on the server
		// and not only shown locally.
		comments = comments(video);
		assertEquals(likes + 1, Integer.parseInt(rows(comments, R.id.zan).get(0)));
		assertTrue(rows(comments, R.id.comm).contains("Seen it twice"));
	}

	@Test
	public void onePageDetailPlaysTheVideoFromItsUrl() throws Exception {
		Movie_Base film = first(1);
		// Only MOVIE_KEY is given here. The one-page screen fills its own text and shows the play
		// count as a plain number.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieInfoActivity.class)
				.putExtra(MovieInfoActivity.MOVIE_KEY, film);
		Activity detail = Robolectric.buildActivity(MovieInfoActivity.class, intent).setup().get();
		waitFor(() -> ((TextView) detail.findViewById(R.id.textView_videoTitle)).getText().length() > 0);
		assertEquals(String.valueOf(film.getPlayCount()), ((TextView) detail.findViewById(R.id.textView_playCount)).getText().toString());
		waitFor(() -> ((ImageView) detail.findViewById(R.id.imageView_middleThumb)).getDrawable() != null);
		detail.findViewById(R.id.button_play).performClick();
		Intent play = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(PlayActivity_2.class.getName(), play.getComponent().getClassName());
		assertEquals(film.getTitle(), play.getStringExtra("title"));

		// The player is built from the started intent; its VideoView must have the movie's URL as
		// its path and be in the START state.
		Activity player = Robolectric.buildActivity(PlayActivity_2.class, play).setup().get();
		ShadowVideoView video = Shadows.shadowOf((VideoView) player.findViewById(R.id.surface_view));
		assertEquals(film.getUrl(), video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void commentWrittenForAMovieIsListedUnderIt() throws Exception {
		Movie_Base film = first(1);
		// This test gives the phone a device id and the next one clears it; in both, sending must
		// end with the screen finishing.
		Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000012345678");
		final Movie_common_1 write = start(Movie_common_1.class, film);
		((EditText) write.findViewById(R.id.comm)).setText("Watched in 3D");
		write.findViewById(R.id.go).performClick();
		waitFor(() -> write.isFinishing());
		assertTrue(rows(comments(film), R.id.comm).contains("Watched in 3D"));
	}

	@Test
	public void aPhoneWithoutADeviceIdStillSendsTheComment() throws Exception {
		Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(null);
		final Movie_common_1 write = start(Movie_common_1.class, first(1));
		((EditText) write.findViewById(R.id.comm)).setText("Watched on a tablet");
		write.findViewById(R.id.go).performClick();
		waitFor(() -> write.isFinishing());
	}

	@Test
	public void withoutNetworkTheTabsSayItAndListNoComments() throws Exception {
		Movie_Base film = first(1);
		// With no active network the intro page's toast is already there when setup returns. The
		// comment page still gets an adapter, since comments() waits for one, but it holds no
		// rows.
		Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		start(Movie_info_1.class, film);
		assertEquals("没有网络，请检查网络", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(comments(film), R.id.comm).isEmpty());
	}
}
