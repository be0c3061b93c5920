/*
 * Lets a user reset a forgotten password by phone: pick a country code, request an SMS
 * verification code, then submit phone, code and new password to the reset endpoint. Clicks are
 * routed through widgetClick. validateInput copies the trimmed field texts into the phone,
 * authCode and newPassword fields, and resetPassword sends exactly those values, so validation
 * must run first. zone starts at the default and is replaced by the country chosen in
 * SelectCountryActivity. On a server success the returned user is stored with its password blanked
 * and the screen closes.
 */
package com.quabevik.appstore.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.baidu.mobstat.StatService;
import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.Country;
import com.quabevik.appstore.domain.User;
import com.quabevik.appstore.global.AppConstants;
import com.quabevik.appstore.util.AppManager;
import com.quabevik.appstore.util.AuthCodeTimer;
import com.quabevik.appstore.util.JsonUtils;
import com.quabevik.appstore.util.UserStore;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

public class GetbackPwdActivity extends KJActivity {

	@BindView(id = R.id.et_phonenum)
	private EditText et_phoneNum;
	@BindView(id = R.id.et_authcode)
	private EditText et_authCode;
	@BindView(id = R.id.et_newpwd)
	private EditText et_newPassword;

	@BindView(id = R.id.btn_getauthcode)
	private Button btnAuthCode;
	@BindView(id = R.id.btn_submit)
	private Button btnSubmit;
	@BindView(id = R.id.btn_cancel)
	private Button btnCancel;

	@BindView(id = R.id.tv_country)
	private TextView tv_country;

	private AuthCodeTimer countTimer;// 计时器
	private String phone;
	private String authCode;
	private String newPassword;
	/**
	 * Country code sent with both the SMS request and the reset; only the default value "86" makes
	 * the phone number go through the StringUtils.isPhone format check.
	 */
	private String zone;
	private ProgressDialog dialog;
	
	private User user;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_getbackpwd);
	}

	@Override
	public void initData() {
		super.initData();

		// Balanced by AppManager.release in onDestroy.
		AppManager.register(aty);
		// Tied to the auth-code button with 90000 and 1000. It is started only after an SMS
		// request has actually been sent, so rejected input never starts it.
		countTimer = new AuthCodeTimer(btnAuthCode, 90000, 1000);
		zone = "86";
		
		// Prefills the phone field from a stored user; with no stored user the field stays empty.
		user = UserStore.getUser(aty);
		if (user != null) {
			et_phoneNum.setText(user.getTel());
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		btnAuthCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		tv_country.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_country:
			selectCountry();
			break;
		case R.id.btn_getauthcode:
			phone = et_phoneNum.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ViewInject.toast("手机号不能为空");
				return;
			}
			// Format checking applies only to the default zone; for any other zone a non-empty
			// number is accepted.
			if (zone.equals("86") && !StringUtils.isPhone(phone)) {
				ViewInject.toast("手机号码不合法");
				return;
			}
			SMSSDK.getVerificationCode(zone, phone);
			countTimer.start();
			break;
		case R.id.btn_submit:
			resetPassword();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		AppManager.release();
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private void selectCountry() {
		Intent intent = new Intent(this, SelectCountryActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one selectCountry uses. When the result is OK, data is expected to
		// carry a Country under "country".
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Country country = (Country) data.getSerializableExtra("country");
				// Drops the first two characters of the country number. The rest is shown after "
				// +" and also becomes the zone, so a 4-character number yields a 2-character zone.
				tv_country.setText(" +" + country.getNumber().substring(2));
				zone = country.getNumber().substring(2);
			}
		}
	}

	/**
	 * 输入校验
	 */
	private boolean validateInput() {
		// Checks run in order and only the first failure is toasted. The trimmed values stay in
		// the fields even when a check fails. Example: password "abcde" passes the empty checks
		// but stops at the length check, because 5 < 6.
		boolean valid = false;
		phone = et_phoneNum.getText().toString().trim();
		authCode = et_authCode.getText().toString().trim();
		newPassword = et_newPassword.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			ViewInject.toast("手机号不能为空");
		} else if (StringUtils.isEmpty(authCode)) {
			ViewInject.toast("验证码不能为空");
		} else if (StringUtils.isEmpty(newPassword)) {
			ViewInject.toast("密码不能为空");
		} else if (newPassword.length() < 6) {
			ViewInject.toast("密码小于6位");
		} else if (zone.equals("86") && !StringUtils.isPhone(phone)) {
			ViewInject.toast("手机号码不合法");
		} else {
			valid = true;
		}

		return valid;
	}

	private void resetPassword() {
		if (validateInput()) {
			HttpConfig config = new HttpConfig();
			KJHttp http = new KJHttp(config);
			HttpParams params = new HttpParams();
			params.put("tel", phone);
			params.put("password", newPassword);
			params.put("code", authCode);
			params.put("zone", zone);
			// Kept in a field so both HTTP callbacks can dismiss it; the last argument makes the
			// progress indeterminate.
			dialog = ProgressDialog.show(aty, "请稍后……", "正在重置密码中……", true);

			http.post(AppConstants.RESET_PASSWORD_URL, params, new HttpCallBack() {

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					dialog.dismiss();
					ViewInject.toast("网络连接失败");
				}

				@Override
				public void onSuccess(Map<String, String> headers, byte[] t) {
					dialog.dismiss();
					// A null body ends silently once the dialog is gone, with no toast.
					if (t == null) {
						return;
					}
					String jsonStr = new String(t);
					KJLoger.debug("密码重置网络请求");
					try {
						JSONObject json = new JSONObject(jsonStr);
						// getInt throws JSONException when errno is missing or not numeric, and
						// that case lands in the catch below.
						int errorCode = json.getInt("errno");
						// 成功
						if (errorCode == 0) {
							User user = JsonUtils.parseObject(json.getString("data"),
									User.class);
							// The password is blanked on the parsed user before it is stored.
							user.setPassword("");
							UserStore.saveUser(aty, user);
							finish();
						}
						// errmsg is toasted for every parsed reply, success or not; on success
						// finish has already been called.
						ViewInject.toast(json.getString("errmsg"));
					} catch (JSONException e) {
						ViewInject.toast("密码重置失败");
						e.printStackTrace();
					}
				}
			});
		}
	}
}
