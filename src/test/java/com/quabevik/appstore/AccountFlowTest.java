/*
 * Tests sign-in, password reset, registration and the guide screens against StubServer, which the
 * @Before starts for every test. Helpers drive each screen through its views: they type into
 * fields, click buttons, and poll with GamesTestSupport.waitFor when the reply comes back on
 * another thread. Results are read from toasts, from the next started activity, and from the
 * userdata2 preferences, where the screens store the signed-in user.
 */
package com.quabevik.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.appstore.service.ReadSmsCodeService;
import com.quabevik.appstore.ui.activity.GetbackPwdActivity;
import com.quabevik.appstore.ui.activity.GuideActivity;
import com.quabevik.appstore.ui.activity.GuideViewPagerActivity;
import com.quabevik.appstore.ui.activity.LoginActivity;
import com.quabevik.appstore.ui.activity.MainActivity;
import com.quabevik.appstore.ui.activity.RegistActivity;
import com.quabevik.appstore.ui.activity.SelectCountryActivity;
import com.quabevik.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The later version's account flow against the stand-in server (the SMS code is the phone's last four digits). */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

	@Before
	public void server() {
		StubServer.start();
	}

	static <T extends Activity> T start(Class<T> type) {
		// setup() takes the activity through create, start, resume and visible before the instance
		// is returned, so its views and listeners are ready to click.
		return Robolectric.buildActivity(type).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static SharedPreferences userdata2() {
		// This is the preferences file the screens write the user to; tests read UserName, Nich,
		// ID and Password from it.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userdata2", Context.MODE_PRIVATE);
	}

	/** The country picker that the screen opens with request 0, a typed filter and a pick, handed back to the screen. */
	static void pickCountry(Activity screen, String typed) {
		// The country row starts the picker for a result instead of opening it directly. The test
		// takes the recorded request and builds the picker from that same intent.
		screen.findViewById(R.id.tv_country).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SelectCountryActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(0, request.requestCode);
		SelectCountryActivity picker = Robolectric.buildActivity(SelectCountryActivity.class, request.intent).setup().get();
		type(picker, R.id.search_edit, typed);
		// Idling the main looper runs work posted by the typed filter before row 0 is clicked.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) picker.findViewById(R.id.search_list);
		// Row 0 is the first entry left after filtering; clicking it must finish the picker with
		// RESULT_OK.
		list.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker's result intent is handed to the screen by hand, under the original request,
		// so the screen's result handling sees request 0.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void countryPickComesBackAsTheZone() {
		GetbackPwdActivity reset = start(GetbackPwdActivity.class);
		pickCountry(reset, "riben");
		// The picked country comes back as its dialing code with a leading space in the country
		// row.
		assertEquals(" +81", ((TextView) reset.findViewById(R.id.tv_country)).getText().toString());
	}

	@Test
	public void resetStoresTheUserWithThePasswordBlanked() throws Exception {
		GetbackPwdActivity reset = start(GetbackPwdActivity.class);
		type(reset, R.id.et_phonenum, "13800000003");
		// Asking for the code disables the button once the main looper has run.
		reset.findViewById(R.id.btn_getauthcode).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(!reset.findViewById(R.id.btn_getauthcode).isEnabled());
		// 0003 is the code the server accepts for this phone.
		type(reset, R.id.et_authcode, "0003");
		type(reset, R.id.et_newpwd, "carol999");
		reset.findViewById(R.id.btn_submit).performClick();
		GamesTestSupport.waitFor(() -> reset.isFinishing());
		// The stored user name is the account's name, carol, not the typed phone number, and the
		// saved password is set to the empty string.
		assertEquals("carol", userdata2().getString("UserName", null));
		assertEquals("", userdata2().getString("Password", null));
	}

	@Test
	public void resetRefusesShortPasswordAndWrongCode() throws Exception {
		GetbackPwdActivity reset = start(GetbackPwdActivity.class);
		reset.findViewById(R.id.btn_submit).performClick();
		// The phone field is checked first; with it empty, the screen shows the empty-phone toast
		// and sends nothing.
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_phonenum, "13800000002");
		type(reset, R.id.et_authcode, "1234");
		type(reset, R.id.et_newpwd, "abcde");
		reset.findViewById(R.id.btn_submit).performClick();
		// Password length is checked on the phone before any request: five characters are refused,
		// and six go on to the server.
		assertEquals("密码小于6位", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_newpwd, "abcdef");
		reset.findViewById(R.id.btn_submit).performClick();
		// 1234 is not this phone's code, so the server's refusal arrives as a toast and the screen
		// stays open.
		GamesTestSupport.waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!reset.isFinishing());
	}

	@Test
	public void guideRecordsTheValueGuideWelcomeReadsAndOpensSignIn() {
		GuideViewPagerActivity guide = start(GuideViewPagerActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The guide has three pages; moving to the last one marks the third dot with the checked
		// drawable.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.dot_linearlayout);
		assertEquals(R.drawable.point_checked,
				shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
		guide.findViewById(R.id.start_button).performClick();
		// The start button stores isFirstIn as "2" in userdata_fist before opening sign-in.
		assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("userdata_fist", Context.MODE_PRIVATE)
				.getString("isFirstIn", ""));
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guideButtonsOpenTheHubsVideoOrGamesTab() {
		GuideActivity guide = start(GuideActivity.class);
		// Each guide button opens MainActivity with its own extra naming the tab, "video" or
		// "game"; a fresh guide is started for the second button.
		guide.findViewById(R.id.newpreson).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("video", next.getStringExtra("newpreson"));
		guide = start(GuideActivity.class);
		guide.findViewById(R.id.profondeurpreson).performClick();
		assertEquals("game", shadowOf(guide).getNextStartedActivity().getStringExtra("profondeurpreson"));
	}

	/** Signs in on LoginActivity and waits until it has moved on. */
	static LoginActivity signIn(String account, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.etUsername, account);
		type(login, R.id.etPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		// Sign-in answers on another thread, so the helper polls until the screen finishes instead
		// of asserting at once.
		GamesTestSupport.waitFor(() -> login.isFinishing());
		return login;
	}

	@Test
	public void signInStoresTheUserWhereTheOldScreensReadItAndOpensTheGuide() throws Exception {
		LoginActivity login = signIn("13800000001", "alice123");
		// Name, nickname and id come from the server's user row, not from what was typed: phone
		// 13800000001 signs in as alice with id 1.
		assertEquals("alice", userdata2().getString("UserName", null));
		assertEquals("Alice", userdata2().getString("Nich", null));
		assertEquals("1", userdata2().getString("ID", null));
		assertEquals(GuideActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.btnLogin).performClick();
		// Fields are checked in order, account then password, each with its own string resource,
		// before any request is made.
		assertEquals(login.getString(R.string.account_not_empty), ShadowToast.getTextOfLatestToast());
		type(login, R.id.etUsername, "13800000001");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.password_not_empty), ShadowToast.getTextOfLatestToast());
		type(login, R.id.etPassword, "wrong1");
		login.findViewById(R.id.btnLogin).performClick();
		// With both fields filled, the wrong password reaches the server, which refuses it; the
		// toast carries its message and the screen stays open.
		GamesTestSupport.waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!login.isFinishing());
	}

	@Test
	public void signInLinksToResetAndRegister() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.btnForgetPsw).performClick();
		// Each read of the next started activity consumes it, so the second check sees only the
		// register screen.
		assertEquals(GetbackPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.btnRegist).performClick();
		assertEquals(RegistActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerWithTheSmsCodeAddsAUserTheServerSignsIn() throws Exception {
		RegistActivity regist = start(RegistActivity.class);
		type(regist, R.id.et_phonenum, "13900000009");
		regist.findViewById(R.id.btn_getauthcode).performClick();
		// the SMS arrives in the inbox; the service that RegistActivity started reads its code
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The service that RegistActivity started is recorded but not run, so the test builds and
		// starts it from the recorded intent.
		Robolectric.buildService(ReadSmsCodeService.class, service).create().startCommand(0, 1);
		// The inbox cursor reports one row whose every column holds the code message, so whichever
		// column the service asks for, it reads that text.
		shadowOf(regist.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				return "您的验证码是0009";
			}

			@Override
			public void close() {
			}
		});
		// Notifying the inbox URI wakes the service's observer, and idling the main looper lets
		// the extracted code reach the screen.
		regist.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		ShadowLooper.idleMainLooper();
		// Only the four digits of the message land in the code field, not the words around them.
		assertEquals("0009", ((EditText) regist.findViewById(R.id.et_authcode)).getText().toString());
		type(regist, R.id.et_pwd, "secret99");
		regist.findViewById(R.id.btn_regist).performClick();
		GamesTestSupport.waitFor(() -> regist.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
		// After registering, the stored user name is the phone number itself.
		assertEquals("13900000009", userdata2().getString("UserName", null));
		// Signing in with the new phone and password checks that the server kept the account.
		signIn("13900000009", "secret99");
	}

	@Test
	public void registerRefusesAShortPasswordAndATakenPhone() throws Exception {
		RegistActivity regist = start(RegistActivity.class);
		type(regist, R.id.et_phonenum, "13800000002");
		type(regist, R.id.et_authcode, "0002");
		type(regist, R.id.et_pwd, "abc12");
		regist.findViewById(R.id.btn_regist).performClick();
		// The local six-character rule refuses abc12 before the phone or code is sent.
		assertEquals("密码小于6位", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.et_pwd, "abc123");
		regist.findViewById(R.id.btn_regist).performClick();
		// The code is right for this phone, but the server already has the number, so the refusal
		// comes back as a toast.
		GamesTestSupport.waitFor(() -> "phone is taken".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!regist.isFinishing());
	}
}
