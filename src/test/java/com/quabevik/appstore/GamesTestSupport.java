package com.quabevik.appstore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.quabevik.Download_File.download_file_queue;
import com.quabevik.stubserver.StubServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the games/software tests share: the phone as Main_face leaves it, the server's data, waiting. */
class GamesTestSupport {

	/** Server up, sdcard mounted, on wifi, and the download queue started as Main_face starts it. */
	static Application phone() {
		Application app = online();
		download_file_queue.Start_Listen(app);
		return app;
	}

	/** Server up, sdcard mounted, on wifi (the phone before Main_face starts). */
	static Application online() {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		return app;
	}

	/** A list of the server's data file ("game", "software", ...). */
	static JSONArray data(String list) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(StubServer.DATA)), StandardCharsets.UTF_8))
				.getJSONArray(list);
	}

	/** Runs the main looper (and its clock) until the condition holds, for at most 15 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 150 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}
}
