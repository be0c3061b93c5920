/*
 * Checks the JSON fetchers against StubServer: paged game reads, a failed request, and the picture
 * and video URLs built for film and game rows. Each test starts the server first. The paging test
 * compares each fetched row with the server's data file, read straight from disk.
 */
package com.quabevik.JSON;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quabevik.Quabevik_Video.Movie_Base;
import com.quabevik.Tool.Constant;
import com.quabevik.stubserver.StubServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONTest {

	@Test
	public void getGamePagesThroughTheServersGames() throws Exception {
		StubServer.start();
		JSONArray data = new JSONObject(new String(Files.readAllBytes(Paths.get(StubServer.DATA)),
				StandardCharsets.UTF_8)).getJSONArray("game");
		ArrayList<Game> games = new ArrayList<Game>();

		// The second call, at offset 10, appends to the same list rather than replacing it, so the
		// size goes from 10 to 20 and index i lines up with row i of the data file.
		assertTrue(JSON.get_game(10, 0, games));
		assertEquals(10, games.size());
		assertTrue(JSON.get_game(10, 10, games));
		assertEquals(20, games.size());
		for (int i = 0; i < games.size(); i++) {
			JSONObject row = data.getJSONObject(i);
			Game game = games.get(i);
			assertEquals(row.getInt("id"), game.getsoft_id());
			assertEquals(row.getString("app_name"), game.getsoft_name());
			assertEquals(row.getString("package_name"), game.get_package_name());
			assertEquals(row.getInt("soft_size"), game.get_size());
			// The icon URL is not taken from the row but built from the game's id under the Game
			// resource folder.
			assertEquals("http://www.appstore.example:8080/Store_App_Resource/Game/" + row.getInt("id") + "/icon.png",
					game.get_icon());
		}
	}

	@Test
	public void aFailedRequestReturnsFalseAndAddsNothingAfterAnotherEndpointsReply() throws Exception {
		StubServer.start();
		// A successful reply from the software endpoint comes first, so the failure below is shown
		// to come from the game endpoint alone, not from a server that never answers.
		assertTrue(JSON.get_software(10, 0, new ArrayList<Software>()));
		String games = Constant.game_url;
		// Constant.game_url is static and read by every later caller, so the finally block puts it
		// back even when an assertion fails.
		Constant.game_url = games + "_gone"; // the server answers 404
		try {
			ArrayList<Game> rows = new ArrayList<Game>();
			assertFalse(JSON.get_game(10, 0, rows));
			assertTrue(rows.isEmpty());
		} finally {
			Constant.game_url = games;
		}
	}

	@Test
	public void filmsAndGameVideosTakeTheirPicturesFromTheFolderOfTheClassifySent() throws Exception {
		StubServer.start();
		ArrayList<Movie_Base> films = new ArrayList<Movie_Base>(), videos = new ArrayList<Movie_Base>();
		// Twelve films and eight game videos are read from their two feeds; && stops at the first
		// call that returns false.
		assertTrue(JSON.get_movie_online(12, 0, films) && JSON.get_movie_online_0(8, 0, videos));
		// The small picture sits under the classify folder, 1_Film here and 0_Game below, followed
		// by the row's vid.
		assertEquals(Constant.urlpath + "MovieOnline/1_Film/" + films.get(0).getVid() + "/simg.jpg", films.get(0).getSimg());
		assertEquals(Constant.urlpath + "MovieOnline/0_Game/" + videos.get(0).getVid() + "/simg.jpg", videos.get(0).getSimg());
	}

	@Test
	public void movieBaseTakesPicturesUrlAndContentIdFromTheRowItReads() throws Exception {
		StubServer.start();
		AdvertMovieBase movie = new AdvertMovieBase();
		assertTrue(JSON.get_movieBase(global_app_manage.MOVIE_ONLINE_FILM_DIR, 1, movie));
		String folder = Constant.urlpath + "MovieOnline/1_Film/" + movie.getVid() + "/";
		assertEquals(folder + "bimg.jpg", movie.getBimg());
		assertEquals(folder + "simg.jpg", movie.getSimg());
		// The video path differs from the picture folder: it lives under Movie/ with vid as both
		// the folder and the file name. The content id is vid as text.
		assertEquals(Constant.urlpath + "Movie/" + movie.getVid() + "/" + movie.getVid() + ".mp4", movie.getUrl());
		assertEquals(String.valueOf(movie.getVid()), movie.get_conid());
	}
}
