/*
 * Signs a user in with an account and password, with an optional country code picked in
 * SelectCountryActivity, and links to password recovery and registration. Once validateInput
 * passes, login posts account, password, zone and a fixed type to the login endpoint. On success
 * the returned user is stored and the cached image for its face is removed. The next screen then
 * depends on a flag in the "user" preferences: GuideActivity unless that flag equals 1, otherwise
 * MainActivity.
 */
package com.quabevik.appstore.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.Country;
import com.quabevik.appstore.domain.User;
import com.quabevik.appstore.global.AppConstants;
import com.quabevik.appstore.util.JsonUtils;
import com.quabevik.appstore.util.UserStore;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

public class LoginActivity extends KJActivity {
	@BindView(id = R.id.etUsername)
	private EditText usernameField;
	@BindView(id = R.id.etPassword)
	private EditText passwordField;
	@BindView(id = R.id.btnForgetPsw)
	private TextView forgetPasswordView;
	@BindView(id = R.id.btnRegist)
	private TextView registerView;
	@BindView(id = R.id.btnLogin)
	private Button loginButton;
	@BindView(id = R.id.tv_country)
	private TextView countryView;

	private ProgressDialog progressDialog;
	/**
	 * Starts as "86"; only that value makes validateInput check the account with
	 * StringUtils.isPhone.
	 */
	private String zone;
	private User user;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_login);
	}

	@Override
	public void initData() {
		super.initData();
		zone = "86";

		// Prefills the account field with the stored user's phone number.
		user = UserStore.getUser(aty);
		if (user != null) {
			usernameField.setText(user.getTel());
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		countryView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		registerView.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_country:
			selectCountry();
			break;
		case R.id.btnForgetPsw:
			startActivity(new Intent(aty, GetbackPwdActivity.class));
			break;
		case R.id.btnRegist:
			startActivity(new Intent(aty, RegistActivity.class));
			break;
		case R.id.btnLogin:
			login();
			break;
		}
	}

	private void selectCountry() {
		Intent intent = new Intent(this, SelectCountryActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Country country = (Country) data.getSerializableExtra("country");
				// Unlike the reset screen, the text has no leading space. The first two characters
				// of the number are dropped for both the text and the zone.
				countryView.setText("+" + country.getNumber().substring(2));
				zone = country.getNumber().substring(2);
			}
		}
	}

	/**
	 * 输入校验
	 */
	private boolean validateInput() {
		// The first failed check wins. There is no minimum password length here, and the account
		// is format-checked only for zone "86".
		boolean valid = false;
		if (StringUtils.isEmpty(usernameField.getText().toString().trim())) {
			ViewInject.toast(getString(R.string.account_not_empty));
		} else if (StringUtils.isEmpty(passwordField.getText().toString().trim())) {
			ViewInject.toast(getString(R.string.password_not_empty));
		} else if (zone.equals("86") && !StringUtils.isPhone(usernameField.getText().toString().trim())) {
			ViewInject.toast("手机号码不合法");
		} else {
			valid = true;
		}
		return valid;
	}

	private void login() {
		if (validateInput()) {
			HttpConfig config = new HttpConfig();
			KJHttp http = new KJHttp(config);
			HttpParams params = new HttpParams();
			// Values are re-read from the fields, the same trimmed text validateInput just
			// checked.
			params.put("account", usernameField.getText().toString().trim());
			params.put("password", passwordField.getText().toString().trim());
			params.put("zone", zone);
			params.put("type", "2");
			progressDialog = ProgressDialog.show(aty, "请稍后……", "正在登录中……", true);

			http.post(AppConstants.LOGIN_URL, params, new HttpCallBack() {

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					progressDialog.dismiss();
					ViewInject.toast("网络连接失败");
				}

				@Override
				public void onSuccess(Map<String, String> headers, byte[] t) {
					progressDialog.dismiss();
					// With a null body the dialog is closed and nothing else happens.
					if (t == null) {
						return;
					}
					String jsonStr = new String(t);
					KJLoger.debug("登陆网络请求");
					try {
						JSONObject json = new JSONObject(jsonStr);
						int errorCode = json.getInt("errno");
						// 成功
						if (errorCode == 0) {
							// Sent only on a successful login, labelled with the account.
							StatService.onEvent(LoginActivity.this, "register",
									usernameField.getText().toString().trim(), 1);
							User user = JsonUtils.parseObject(json.getString("data"),
									User.class);
							UserStore.saveUser(aty, user);
							// cleanImageCache
							KJBitmap kjb = new KJBitmap();
							// Reads the user back from UserStore right after saving it, then
							// removes the KJBitmap cache entry for its face value.
							kjb.removeCache(UserStore.getUser(aty).getFace());
							SharedPreferences preferences = getSharedPreferences("user",
									Activity.MODE_PRIVATE);
							// Any value other than 1 under key "1", including a missing key read
							// as 0, sends the user to GuideActivity.
							if (preferences.getInt("1", 0) != 1) {
								Intent guideIntent = new Intent(aty,
										GuideActivity.class);
								startActivity(guideIntent);
							} else {
								startActivity(new Intent(aty, MainActivity.class));
							}
							finish();
						}
						// Toasted for every parsed reply, including success, after finish has been
						// called.
						ViewInject.toast(json.getString("errmsg"));
					} catch (JSONException e) {
						// Reached on invalid JSON or a missing errno, data or errmsg field.
						ViewInject.toast("登陆失败");
						e.printStackTrace();
					}
				}
			});
		}
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
