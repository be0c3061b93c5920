package com.quabevik.appstore;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.quabevik.Download_File.download_file_queue;
import com.quabevik.JSON.Game;
import com.quabevik.JSON.JSON;
import com.quabevik.JSON.SoftBase;
import com.quabevik.JSON.Software;
import com.quabevik.JSON.global_app_manage;
import com.quabevik.Quabevik_Video.Movie_Base;
import com.quabevik.sql.Sql_Lite.AppItem;
import com.quabevik.Tool.Constant;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.appstore.domain.GameInfo;
import com.quabevik.appstore.domain.VideoInfo;
import com.quabevik.appstore.global.GlobalConfig;

import com.quabevik.appstore.domain.User;
import com.quabevik.appstore.domain.VRGameContent;
import com.quabevik.appstore.ui.activity.ConfigureActivity;
import com.quabevik.appstore.util.DatabaseManager;
import com.quabevik.appstore.util.JsonUtils;
import com.quabevik.appstore.util.UserStore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import com.quabevik.stubserver.StubServer;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): starts the stand-in server, launches the manifest's launcher activity, or the one named
 * with -Dactivity=CLASS (string extras as -Dextras=key=value;key=value), lets it run, follows a screen that finishes
 * itself after starting another (the splash), and writes what it shows to target/screenshot.png. -Dsecond=true then
 * presses the guide's start button and starts the app again, as a second start. It starts nothing the app starts itself;
 * -Dqueue=true starts Main_face's download queue for a screen below it started alone. -Dmsg=game / -Dmsg=software passes the server's first game
 * or software as extra "msg" (Detail_info.DETAIL_KEY), the way the lists open a detail; -Dmsg=movie /
 * -Dmsg=video passes the first film or game video as MovieInfoActivity.MOVIE_KEY and as "msg";
 * -Dmsg=gameinfo / -Dmsg=videoinfo the first game / later-version video as "gameinfo" / "videoinfo". A tab page is
 * started with its tab host as parent. -Duser=ACCOUNT signs in the server's user with that account first (the hub,
 * ui.activity.MainActivity, shows the signed-in user). -Dmsg=vr stores the server's VR game settings and passes
 * them as ConfigureActivity's extra "app_name", and stores the server's first game as an old-version VR app with
 * its server settings, passed as Configuration_detail.ITEM_KEY as the VR grids open it. The phone has a device id,
 * as the app's phones have, and a gyroscope, orientation and rotation-vector sensor, whose values change while the
 * screen runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		// a phone's device id, which Comment_1 and Movie_common_1 read (Robolectric's phone has none)
		Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000012345678");
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty()
				? RuntimeEnvironment.getApplication().getPackageManager()
						.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
				: new Intent().setClassName(RuntimeEnvironment.getApplication(),
						name.startsWith("com.") ? name : "com.quabevik.appstore." + name);
		for (String pair : System.getProperty("extras", "").split(";")) {
			if (pair.contains("=")) {
				intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		ArrayList<Game> games = new ArrayList<Game>();
		ArrayList<Software> software = new ArrayList<Software>();
		if (System.getProperty("msg", "").equals("game") && JSON.get_game(10, 0, games))
			intent.putExtra(Detail_info.DETAIL_KEY, SoftBase.get_SoftBase(games.get(0)));
		if (System.getProperty("msg", "").equals("software") && JSON.get_software(10, 0, software))
			intent.putExtra(Sofo_info.DETAIL_KEY, SoftBase.get_SoftBase(software.get(0)));
		if (System.getProperty("msg", "").equals("vr") && JSON.get_game(10, 0, games)) {
			AppItem item = new AppItem(games.get(0).getsoft_name(), games.get(0).get_package_name());
			global_app_manage.syncDataAppItem(item);
			global_app_manage.get_local_apps_hashMap(RuntimeEnvironment.getApplication());
			global_app_manage.addDataAppItem(RuntimeEnvironment.getApplication(), item);
			intent.putExtra(Configuration_detail.ITEM_KEY, item);
		}
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		for (int type : new int[] { Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ORIENTATION, Sensor.TYPE_ROTATION_VECTOR })
			Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
		ArrayList<Movie_Base> movies = new ArrayList<Movie_Base>();
		if (System.getProperty("msg", "").equals("movie") && JSON.get_movie_online(12, 0, movies)
				|| System.getProperty("msg", "").equals("video") && JSON.get_movie_online_0(8, 0, movies))
			intent.putExtra(MovieInfoActivity.MOVIE_KEY, movies.get(0)).putExtra("msg", movies.get(0));
		// the later version's details: the server's first game / video as extra "gameinfo" / "videoinfo"
		String msg = System.getProperty("msg", "");
		if (msg.equals("gameinfo") || msg.equals("videoinfo")) {
			String reply = NetworkUtils.request(msg.equals("gameinfo") ? Constant.game_url : GlobalConfig.videoListUrl,
					new ArrayList<NameValuePair>());
			Class<? extends Serializable> type = msg.equals("gameinfo") ? GameInfo.class : VideoInfo.class;
			intent.putExtra(msg, JsonUtils.parseObject(new JSONObject(reply).getJSONArray("data").getString(0), type));
		}
		// a screen below Main_face that lists downloads, started alone: the queue Main_face starts (-Dqueue=true)
		if (Boolean.getBoolean("queue"))
			download_file_queue.Start_Listen(RuntimeEnvironment.getApplication());
		if (!System.getProperty("user", "").isEmpty())
			signIn(System.getProperty("user"));
		if (System.getProperty("msg", "").equals("vr")) {
			// the server's settings of its VR game, stored as add VR stores them
			JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(StubServer.DATA)), "UTF-8")).getJSONObject("config");
			VRGameContent content = JsonUtils.parseObject(config.getJSONObject(config.keys().next()).toString(), VRGameContent.class);
			content.setIsvr("yes");
			content.setIsswitch(1);
			DatabaseManager.saveVrContent(content);
			intent.putExtra(ConfigureActivity.APP_NAME_EXTRA, DatabaseManager.getVrContents().get(0));
		}
		Activity activity = follow(launch(intent, null));
		if (Boolean.getBoolean("second")) {
			// the user goes through the guide: its start button records that the guide was seen
			ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			ShadowLooper.idleMainLooper();
			activity.findViewById(R.id.start_button).performClick();
			System.out.println("StartApp: the guide's start button pressed; the app starts again");
			activity = follow(launch(intent, null));
		}
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("StartApp: " + activity.getClass().getSimpleName() + " started " + next.getComponent());
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		draw(activity, new Canvas(bitmap));
		File out = new File("target/screenshot.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("StartApp: " + activity.getClass().getName() + " shown, screenshot " + out.getAbsolutePath());
	}

	/** Stores the server's user with this account as the signed-in user, as sign-in does before it opens the hub. */
	private void signIn(String account) throws Exception {
		JSONArray users = new JSONObject(new String(Files.readAllBytes(Paths.get(StubServer.DATA)), "UTF-8")).getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject row = users.getJSONObject(i);
			if (row.getString("account").equals(account)) {
				User user = new User();
				user.setId(row.getString("id"));
				user.setAccount(account);
				user.setPassword(row.getString("password"));
				user.setTel(row.getString("tel"));
				user.setFace(row.getString("face"));
				user.setNickname(row.getString("nickname"));
				user.setAge(row.getString("age"));
				user.setSignature(row.getString("signature"));
				UserStore.saveUser(RuntimeEnvironment.getApplication(), user);
			}
		}
	}

	/** A screen that finishes itself after starting another hands over to it, as on the phone. */
	private Activity follow(Activity activity) throws Exception {
		Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
		while (activity.isFinishing() && next != null && next.getComponent() != null) {
			System.out.println("StartApp: " + activity.getClass().getSimpleName() + " went on to " + next.getComponent().getShortClassName());
			activity = launch(next, null);
			next = Shadows.shadowOf(activity).peekNextStartedActivity();
		}
		return activity;
	}

	private Activity launch(Intent intent, Activity parent) throws Exception {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		if (parent != null)
			Shadows.shadowOf(controller.get()).setParent(parent);
		Activity activity = controller.setup().get();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < 30; i++) {
			for (Sensor sensor : sensors.getSensorList(Sensor.TYPE_ALL))
				Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
						.setValues(new float[] { 0.01f * i, 0.02f * i, 0.5f }).setTimestamp(i).build(), sensor);
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		return activity;
	}

	/**
	 * Draws the activity; a tab host's current tab page, which Robolectric's TabHost records but does
	 * not start, is started from its intent and drawn into the host's tab content area.
	 */
	private void draw(Activity activity, Canvas canvas) throws Exception {
		activity.getWindow().getDecorView().draw(canvas);
		View content = activity.findViewById(android.R.id.tabcontent);
		TabHost host = activity instanceof TabActivity ? ((TabActivity) activity).getTabHost()
				: (TabHost) activity.findViewById(android.R.id.tabhost);
		TabHost.TabSpec spec = host == null ? null : Shadows.shadowOf(host).getCurrentTabSpec();
		if (content == null || spec == null || Shadows.shadowOf(spec).getContentAsIntent() == null) {
			return;
		}
		Activity tab = launch(Shadows.shadowOf(spec).getContentAsIntent(), activity);
		System.out.println("StartApp: tab " + tab.getClass().getSimpleName() + " shown in " + activity.getClass().getSimpleName());
		View tabRoot = tab.getWindow().getDecorView();
		tabRoot.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.EXACTLY));
		tabRoot.layout(0, 0, content.getWidth(), content.getHeight());
		int[] at = new int[2];
		content.getLocationInWindow(at);
		canvas.save();
		canvas.translate(at[0], at[1]);
		canvas.clipRect(0, 0, content.getWidth(), content.getHeight());
		draw(tab, canvas);
		canvas.restore();
	}
}
