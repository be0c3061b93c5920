/*
 * Robolectric tests of the account screens (login, registration, profile editing and logout) run
 * against the users the test server holds, alice with id 1 and bob. Helpers fill a screen's fields
 * through AccountFlowTest.type and press its button without waiting. Each test then reads the
 * outcome from the latest toast, from the preferences userdata2 returns, from the next started
 * intent, or, for profile edits, from the server itself through serverUser's direct HTTP login.
 * Toasts asserted right after a click come from checks made at the click. Outcomes that follow a
 * server reply are waited for, either as a toast or as the activity finishing.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.AccountFlowTest.type;
import static com.quabevik.appstore.AccountFlowTest.userdata2;
import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;

import com.quabevik.account.account_change_avtivity;
import com.quabevik.account.account_login_activity;
import com.quabevik.account.account_rigister_activity;
import com.quabevik.appstore.ui.activity.ChangeHeadImgActivity;
import com.quabevik.appstore.ui.activity.GetbackPwdActivity;
import com.quabevik.appstore.ui.activity.RegistActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The old version's account screens against the stand-in server's users. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountTest {

	@Before
	public void phone() {
		GamesTestSupport.phone();
	}

	/**
	 * Builds a fresh login screen on each call, types both fields, sets the remember box and
	 * presses login. It returns at once, so the caller decides what to wait for.
	 */
	static account_login_activity login(String account, String password, boolean remember) {
		account_login_activity login = Robolectric.buildActivity(account_login_activity.class).setup().get();
		type(login, R.id.etUsername, account);
		type(login, R.id.etPassword, password);
		((CheckBox) login.findViewById(R.id.cbPW)).setChecked(remember);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	static String opened(Activity from, int view) {
		// getNextStartedActivity yields null if the click started nothing, and the following
		// getComponent call then fails the test.
		from.findViewById(view).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void storedUserSignsInAndIsRemembered() throws Exception {
		final account_login_activity login = login("alice", "alice123", true);
		// The login screen finishing marks a successful sign-in. After that, userdata2 must hold
		// alice's name, nickname and id "1" as the server returned them.
		waitFor(() -> login.isFinishing());
		assertEquals("alice", userdata2().getString("UserName", ""));
		assertEquals("Alice", userdata2().getString("Nich", ""));
		assertEquals("1", userdata2().getString("ID", ""));
		// With remember checked, the account name is also written to the activity's own "userdata"
		// preferences.
		assertEquals("alice", login.getSharedPreferences("userdata", Context.MODE_PRIVATE).getString("UserName", ""));
	}

	@Test
	public void wrongPasswordEmptyFieldsAndNoNetworkSignNobodyIn() throws Exception {
		// A refused login must leave no UserName in userdata2.
		login("alice", "wrong-password", false);
		waitFor(() -> "用户名或密码错误，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", userdata2().getString("UserName", ""));

		// The empty-account toast is asserted without a wait, since it appears on the click.
		login("", "alice123", false);
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		// Removing the active network is done last, so the two earlier logins could still reach
		// the server. With it gone, even correct credentials only produce the network toast.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		login("alice", "alice123", false);
		assertEquals("请检查你的网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginLinksToPasswordRecoveryAndRegistration() {
		account_login_activity login = Robolectric.buildActivity(account_login_activity.class).setup().get();
		// pasback must open GetbackPwdActivity and tvRegist must open RegistActivity.
		assertEquals(GetbackPwdActivity.class.getName(), opened(login, R.id.pasback));
		assertEquals(RegistActivity.class.getName(), opened(login, R.id.tvRegist));
	}

	static account_rigister_activity register(String account, String phone, String password, String again) {
		// The account and phone reach the screen only as the "zhangh" and "phone" extras. The two
		// typed fields, zhanghu and Password, carry the password and its repeat.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), account_rigister_activity.class)
				.putExtra("zhangh", account).putExtra("phone", phone);
		account_rigister_activity regist = Robolectric.buildActivity(account_rigister_activity.class, intent).setup().get();
		type(regist, R.id.zhanghu, password);
		type(regist, R.id.Password, again);
		regist.findViewById(R.id.button_update).performClick();
		return regist;
	}

	@Test
	public void registrationSignsTheNewUserInAndATakenAccountIsRefused() throws Exception {
		// nanoTime remainders keep each run's account and phone apart on the same server. For
		// example, nanoTime 123456789 gives "carol56789" and "13923456789".
		String account = "carol" + System.nanoTime() % 100000;
		final account_rigister_activity regist = register(account, "139" + System.nanoTime() % 100000000, "carol123",
				"carol123");
		waitFor(() -> regist.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(account, userdata2().getString("UserName", ""));

		// "alice" already exists, so this refusal comes back from the server and is waited for.
		register("alice", "13900000009", "alice123", "alice123");
		waitFor(() -> "账号或手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// Mismatched passwords, and then empty ones, are refused at once with no wait.
		register("dave", "13900000010", "dave1234", "dave9999");
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		register("erin", "13900000011", "", "");
		assertEquals("密码太短", ShadowToast.getTextOfLatestToast());
	}

	static account_change_avtivity signedInAsBob() {
		// commit() writes bob's fields synchronously before the change screen is built, so the
		// screen finds them when it is created. The age "30" is later checked on the server.
		userdata2().edit().putString("UserName", "bob").putString("ID", "2").putString("Nich", "Bob").putString("Age", "30").commit();
		return Robolectric.buildActivity(account_change_avtivity.class).setup().get();
	}

	/** The server's user as a login gives it. */
	static JSONObject serverUser(String account, String password) throws Exception {
		// setDoOutput makes the connection send the form below as a request body to the server's
		// login endpoint.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.appstore.example/api/gameapi/login").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("account=" + account + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\\A" delimiter makes next() return the whole reply as one token, and the user
			// is the reply's "data" object.
			return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data");
		}
	}

	@Test
	public void editingTheProfileChangesTheServersUser() throws Exception {
		final account_change_avtivity change = signedInAsBob();
		type(change, R.id.nich, "Bobby");
		type(change, R.id.qianming, "VR fan");
		change.findViewById(R.id.gogo).performClick();
		// After the screen finishes, the server's bob must show the typed nickname and signature.
		// The age "30" comes only from signedInAsBob, because the test never types an age.
		waitFor(() -> change.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("Bobby", userdata2().getString("Nich", ""));
		JSONObject bob = serverUser("bob", "bob12345");
		assertEquals("Bobby", bob.getString("nickname"));
		assertEquals("VR fan", bob.getString("signature"));
		assertEquals("30", bob.getString("age"));
	}

	@Test
	public void emptyNicknameIsRefusedAndImagesCacheInTheAppsCacheFolder() {
		account_change_avtivity change = signedInAsBob();
		// The global ImageLoader's disk cache folder must sit directly inside the application's
		// cache dir.
		assertEquals(RuntimeEnvironment.getApplication().getCacheDir(),
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().getDirectory().getParentFile());
		// A nickname of one space counts as empty: it is refused with a toast and the screen stays
		// open.
		type(change, R.id.nich, " ");
		change.findViewById(R.id.gogo).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
	}

	@Test
	public void logOutClearsTheUserAndPhotoOpensTheHeadPicture() {
		account_change_avtivity change = signedInAsBob();
		assertEquals(ChangeHeadImgActivity.class.getName(), opened(change, R.id.change_photo));
		// A second screen is built so the logout click starts from a fresh activity. That click
		// must open Manage_info, clear UserName and finish the screen.
		change = signedInAsBob();
		assertEquals(Manage_info.class.getName(), opened(change, R.id.zhuxiao));
		assertEquals("", userdata2().getString("UserName", ""));
		assertTrue(change.isFinishing());
	}
}
