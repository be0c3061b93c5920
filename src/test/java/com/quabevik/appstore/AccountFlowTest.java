package com.quabevik.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.appstore.ui.activity.GetbackPwdActivity;
import com.quabevik.appstore.ui.activity.SelectCountryActivity;
import com.quabevik.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		return Robolectric.buildActivity(type).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static SharedPreferences userdata2() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userdata2", Context.MODE_PRIVATE);
	}

	/** The country picker that the screen opens with request 0, a typed filter and a pick, handed back to the screen. */
	static void pickCountry(Activity screen, String typed) {
		screen.findViewById(R.id.tv_country).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SelectCountryActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(0, request.requestCode);
		SelectCountryActivity picker = Robolectric.buildActivity(SelectCountryActivity.class, request.intent).setup().get();
		type(picker, R.id.search_edit, typed);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) picker.findViewById(R.id.search_list);
		list.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void countryPickComesBackAsTheZone() {
		GetbackPwdActivity reset = start(GetbackPwdActivity.class);
		pickCountry(reset, "riben");
		assertEquals(" +81", ((TextView) reset.findViewById(R.id.tv_country)).getText().toString());
	}

	@Test
	public void resetStoresTheUserWithThePasswordBlanked() throws Exception {
		GetbackPwdActivity reset = start(GetbackPwdActivity.class);
		type(reset, R.id.et_phonenum, "13800000003");
		reset.findViewById(R.id.btn_getauthcode).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(!reset.findViewById(R.id.btn_getauthcode).isEnabled());
		type(reset, R.id.et_authcode, "0003");
		type(reset, R.id.et_newpwd, "carol999");
		reset.findViewById(R.id.btn_submit).performClick();
		GamesTestSupport.waitFor(() -> reset.isFinishing());
		assertEquals("carol", userdata2().getString("UserName", null));
		assertEquals("", userdata2().getString("Password", null));
	}

	@Test
	public void resetRefusesShortPasswordAndWrongCode() throws Exception {
		GetbackPwdActivity reset = start(GetbackPwdActivity.class);
		reset.findViewById(R.id.btn_submit).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_phonenum, "13800000002");
		type(reset, R.id.et_authcode, "1234");
		type(reset, R.id.et_newpwd, "abcde");
		reset.findViewById(R.id.btn_submit).performClick();
		assertEquals("密码小于6位", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_newpwd, "abcdef");
		reset.findViewById(R.id.btn_submit).performClick();
		GamesTestSupport.waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!reset.isFinishing());
	}
}
