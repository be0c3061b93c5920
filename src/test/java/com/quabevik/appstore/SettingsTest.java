/*
 * Robolectric tests of the settings screens around the hub: VR configure, system info and update
 * check, feedback, sale links, the pushed web page, and the face change. Each test prepares the
 * application through GamesTestSupport.phone() and, where a user is needed, stores one with signIn
 * before building a screen. The configure test takes the known app from VrAppsTest and the stub
 * server's data file. Outcomes are checked in DatabaseManager rows, in the rows StubServer keeps,
 * in toasts and dialogs, in started intents, and in the stored user's face URL.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.appstore.domain.Handle;
import com.quabevik.appstore.domain.User;
import com.quabevik.appstore.domain.VRGameContent;
import com.quabevik.appstore.global.AppConstants;
import com.quabevik.appstore.global.StoragePaths;
import com.quabevik.appstore.ui.activity.ChangeHeadImgActivity;
import com.quabevik.appstore.ui.activity.ConfigureActivity;
import com.quabevik.appstore.ui.activity.FeedbackActivity;
import com.quabevik.appstore.ui.activity.OperateActivity;
import com.quabevik.appstore.ui.activity.SaleActivity;
import com.quabevik.appstore.ui.activity.SystemInfoActivity;
import com.quabevik.appstore.util.DatabaseManager;
import com.quabevik.appstore.util.UserStore;
import com.quabevik.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screens around the hub: configure, system info, feedback, sale, operate, change face. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Signs in the server's user with this id as a user of this mold (0 player ... 3 input developer). */
	static User signIn(Application app, String id, int mold) {
		// Only id "1" gets the account alice, and every other id becomes bob, so the id must match
		// that user on the server.
		User user = new User();
		user.setId(id);
		user.setAccount(id.equals("1") ? "alice" : "bob");
		user.setTel("");
		user.setMold(mold);
		UserStore.saveUser(app, user);
		return user;
	}

	@Test
	public void configureLoadsTheGamesHandlesAndSavesVrMode() throws Exception {
		Application app = GamesTestSupport.phone();
		signIn(app, "1", 1);
		// Reads the stub server's data file directly and takes the known app's entry from its
		// "config" object as the expected configuration.
		JSONObject config = new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(StubServer.DATA)), "UTF-8"))
				.getJSONObject("config").getJSONObject(VrAppsTest.KNOWN);
		VRGameContent content = com.quabevik.appstore.util.JsonUtils.parseObject(config.toString(), VRGameContent.class);
		// The content is saved as VR and switched on, so the screen's checkbox starts checked.
		content.setIsvr("yes");
		content.setIsswitch(1);
		DatabaseManager.saveVrContent(content);
		ConfigureActivity activity = Robolectric.buildActivity(ConfigureActivity.class, new Intent(app, ConfigureActivity.class)
				.putExtra(ConfigureActivity.APP_NAME_EXTRA, VrAppsTest.stored(VrAppsTest.KNOWN))).setup().get();
		// Waits until two Handle rows for game id "1" have been saved to the database.
		waitFor(() -> DatabaseManager.findByColumn(Handle.class, "gameid", new String[] { "1" }).size() == 2);
		assertEquals("Sky Racer", ((TextView) activity.findViewById(R.id.textView_appName)).getText().toString());
		// the player page showed before the handles arrived: tapping its tab again lists them
		activity.findViewById(R.id.radioButton_player).performClick();
		assertEquals(2, ((ListView) activity.findViewById(R.id.lv_page)).getCount());

		CheckBox vr = (CheckBox) activity.findViewById(R.id.checkBox_appSwtich);
		assertTrue(vr.isChecked());
		// Unchecking must leave exactly one VR content row with switch 0, so the click updates the
		// stored row instead of adding another.
		vr.performClick();
		assertEquals(1, DatabaseManager.getVrContents().size());
		assertEquals(0, VrAppsTest.stored(VrAppsTest.KNOWN).getIsswitch());
	}

	@Test
	public void systemInfoShowsTheVersionAndModelAndChecksForUpdates() throws Exception {
		GamesTestSupport.phone();
		// before the server's version has arrived, "check update" says it could not check
		Robolectric.buildActivity(SystemInfoActivity.class).create().get().findViewById(R.id.button_update).performClick();
		assertEquals("网络好像出问题了", ShadowToast.getTextOfLatestToast());
		SystemInfoActivity activity = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
		assertEquals("当前版本号:1.0", ((TextView) activity.findViewById(R.id.textView_versioncode)).getText().toString());
		assertEquals("OSEngine版本:1.0.0", ((TextView) activity.findViewById(R.id.textView_osversion)).getText().toString());
		assertEquals("本机型号:" + Build.MODEL, ((TextView) activity.findViewById(R.id.textView_phonemodel)).getText().toString());
		// "check update" asks once the server's newer version has arrived
		waitFor(() -> {
			activity.findViewById(R.id.button_update).performClick();
			return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		assertEquals("有新的版本,是否立即更新?",
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private static FeedbackActivity feedback(String contact, String text) {
		// Fills the contact (con_feed) and the text (cont_feed), submits, and returns without
		// waiting.
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.con_feed)).setText(contact);
		((TextView) activity.findViewById(R.id.cont_feed)).setText(text);
		activity.findViewById(R.id.submit).performClick();
		return activity;
	}

	@Test
	public void feedbackIsReceivedByTheServerAndEmptyTextOrNoNetworkIsNotSent() throws Exception {
		Application app = GamesTestSupport.phone();
		signIn(app, "1", 0);
		// nanoTime makes the text unique, so the server's last feedback row can be tied to this
		// run.
		String text = "More VR games please " + System.nanoTime();
		feedback("13800000001", text);
		waitFor(() -> "反馈成功，感谢您的支持".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray received = StubServer.rows("feedback");
		// The last row of "feedback" is the newest one received.
		assertEquals(text, received.getJSONObject(received.length() - 1).getString("cont"));
		assertEquals("13800000001", received.getJSONObject(received.length() - 1).getString("tel"));

		// Text that is only whitespace is refused at once.
		feedback("13800000001", "  ");
		assertEquals("反馈信息不能留空", ShadowToast.getTextOfLatestToast());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		feedback("13800000001", "offline");
		assertEquals("网络好像出现了问题", ShadowToast.getTextOfLatestToast());
		// The server's last row is still the first text, so neither the blank nor the offline
		// feedback was sent.
		assertEquals(text, StubServer.rows("feedback").getJSONObject(StubServer.rows("feedback").length() - 1).getString("cont"));
	}

	@Test
	public void saleOpensTheShopLinksAndOperateLoadsThePushedPage() {
		Application app = GamesTestSupport.phone();
		SaleActivity sale = Robolectric.buildActivity(SaleActivity.class).setup().get();
		// The shop buttons must start intents whose data is TAOBAO_URL and, as ACTION_VIEW,
		// WEIXIN_URL.
		sale.findViewById(R.id.taobao_btn).performClick();
		assertEquals(AppConstants.TAOBAO_URL, shadowOf(sale).getNextStartedActivity().getDataString());
		sale.findViewById(R.id.weixin_btn).performClick();
		Intent weixin = shadowOf(sale).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, weixin.getAction());
		assertEquals(AppConstants.WEIXIN_URL, weixin.getDataString());

		// custom_content is a JSON string with a url and fx set to 1. The web view must load that
		// url, and the screen must ask for portrait.
		OperateActivity operate = Robolectric.buildActivity(OperateActivity.class, new Intent(app, OperateActivity.class)
				.putExtra("custom_content", "{\"url\":\"" + AppConstants.FORUM_URL + "\",\"fx\":1}")).setup().get();
		assertEquals(AppConstants.FORUM_URL, shadowOf((WebView) operate.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, operate.getRequestedOrientation());
	}

	@Test
	public void aFaceFromTheGalleryIsCroppedUploadedAndStored() throws Exception {
		Application app = GamesTestSupport.phone();
		signIn(app, "2", 0);
		// A 300x300 PNG written under StoragePaths.ROOT_DIR serves as the gallery pick.
		File picture = new File(StoragePaths.ROOT_DIR, "picked.png");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		ChangeHeadImgActivity activity = Robolectric.buildActivity(ChangeHeadImgActivity.class).setup().get();
		activity.findViewById(R.id.btn_pickimage).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// Answering the pick with the picture's file Uri must make the screen start a crop intent.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's "output" extra names the file the screen expects. Copying the picture there
		// produces that file before the crop result is returned.
		File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		java.nio.file.Files.copy(picture.toPath(), cropped.toPath());
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// After the crop result, the screen uploads the face and finishes.
		waitFor(() -> activity.isFinishing());

		String face = UserStore.getUser(app).getFace();
		// The face URL must start with the server's Face path followed by the user id "2_", and it
		// must serve a non-empty body.
		assertTrue(face, face.startsWith("http://www.appstore.example:8080/Store_App_Resource/Face/2_"));
		try (InputStream in = new URL(face).openStream()) {
			assertTrue(in.read() != -1);
		}
		// The cropped file must be removed once the upload is done.
		assertTrue(!cropped.exists());
	}
}
