/*
 * Registers a new account with a phone number, an SMS verification code and a password, then logs
 * the user in and opens MainActivity. initData starts ReadSmsCodeService and hands it a Messenger
 * over messageHandler, so a code the service reads can fill the code field. Clicks go through
 * widgetClick: the code button checks the phone and asks SMSSDK for a code, and the register
 * button runs validateInput and then a KJHttp POST. onActivityResult takes the country picked in
 * SelectCountryActivity, and onDestroy stops the service and clears the handler.
 */
package com.quabevik.appstore.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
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
import com.quabevik.appstore.util.JsonUtils;
import com.quabevik.appstore.util.AppManager;
import com.quabevik.appstore.util.AuthCodeTimer;
import com.quabevik.appstore.util.UserStore;
import com.quabevik.appstore.service.ReadSmsCodeService;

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

public class RegistActivity extends KJActivity {

	@BindView(id = R.id.et_phonenum)
	private EditText phoneEdit;
	@BindView(id = R.id.et_authcode)
	private EditText authCodeEdit;
	@BindView(id = R.id.et_pwd)
	private EditText passwordEdit;
	@BindView(id = R.id.tv_country)
	private TextView countryText;
	@BindView(id = R.id.btn_getauthcode)
	private Button authCodeButton;
	@BindView(id = R.id.btn_regist)
	private Button registButton;
	@BindView(id = R.id.btn_cancel)
	private Button cancelButton;
	/**
	 * Filled with trimmed field text by validateInput (phone also by the code button) and read
	 * later by the HTTP callback, so they hold the values that were actually posted.
	 */
	private String phone;
	private String authCode;
	private String password;

	private AuthCodeTimer authCodeTimer;

	private ProgressDialog progressDialog;

	/**
	 * Set to "86" in initData and replaced on country selection; the phone-format check runs only
	 * while it equals "86", and it is posted as "zone".
	 */
	private String countryCode; // default china
	private Intent serviceIntent;

	/**
	 * Runs messages from ReadSmsCodeService; what 0 and 1 both put msg.obj into the code field,
	 * and nothing is written if the user has already typed there.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (authCodeEdit.getText().toString().isEmpty()) {
				switch (msg.what) {
				case 0:
					authCodeEdit.setText((String) msg.obj);
					break;
				case 1:
					authCodeEdit.setText((String) msg.obj);
					break;
				default:
					break;
				}
			}

		}
	};

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_regist);
	}

	@Override
	public void initData() {
		super.initData();
		startReadSmsService();
		AppManager.register(aty);
		// Built once with the code button and the values 90000 and 1000, and started each time a
		// code request is sent.
		authCodeTimer = new AuthCodeTimer(authCodeButton, 90000L, 1000L);
		// default countryCode
		countryCode = "86";
	}

	@Override
	public void initWidget() {
		super.initWidget();
		countryText.setOnClickListener(this);
		authCodeButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_country:
			startSelectCountry();
			break;
		case R.id.btn_getauthcode:
			phone = phoneEdit.getText().toString().trim();
			// Empty phone is rejected for every zone, but the format test applies only to zone
			// "86", so other zones accept any non-empty number.
			if (TextUtils.isEmpty(phone)) {
				ViewInject.toast("手机号不能为空");
			} else if (countryCode.equals("86")
					&& !StringUtils.isPhone(phone)) {
				ViewInject.toast("手机号码不合法");
			} else {
				// The timer starts right after the request, without waiting for an SMSSDK result.
				SMSSDK.getVerificationCode(countryCode, phone);
				authCodeTimer.start();
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_regist:
			submitRegistration();
			break;
		default:
			break;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.release();
		// Stops the reading service, then drops pending messages before nulling the handler, so
		// queued codes are not delivered after the views are gone.
		stopService(serviceIntent);
		messageHandler.removeCallbacksAndMessages(null);
		messageHandler = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	private void startSelectCountry() {
		Intent intent = new Intent(this, SelectCountryActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches startSelectCountry; SelectCountryActivity sets RESULT_OK only
		// together with the "country" extra, so data is present here.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Country country = (Country) data
					.getSerializableExtra("country");
			// Both the label and countryCode keep the number from its third character on, so the
			// shown code and the posted zone always match.
			countryText.setText(" +" + country.getNumber().substring(2));
			countryCode = country.getNumber().substring(2);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	// 开启读取短信服务
	private void startReadSmsService() {
		serviceIntent = new Intent(this, ReadSmsCodeService.class);
		// The Messenger wraps messageHandler, which is the channel the service uses to send codes
		// back.
		serviceIntent.putExtra(
				"com.quabevik.appstore.service.ReadSmsCodeService.EXTRAS_MESSAGER", new Messenger(
						messageHandler));
		startService(serviceIntent);
	}

	// 输入验证
	private boolean validateInput() {
		boolean isvalid = false;
		phone = phoneEdit.getText().toString().trim();
		authCode = authCodeEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();

		// Checks stop at the first failure in this order; for example, a password typed as "
		// abc12 " trims to 5 characters and fails the length test even with a valid phone.
		if (StringUtils.isEmpty(phone)) {
			ViewInject.toast("手机号不能为空");
		} else if (StringUtils.isEmpty(authCode)) {
			ViewInject.toast("验证码不能为空");
		} else if (StringUtils.isEmpty(password)) {
			ViewInject.toast("密码不能为空");
		} else if (password.length() < 6) {
			ViewInject.toast("密码小于6位");
		} else if (countryCode.equals("86") && !StringUtils.isPhone(phone)) {
			ViewInject.toast("手机号码不合法");
		} else {
			isvalid = true;
		}
		return isvalid;
	}

	// 提交注册请求
	private void submitRegistration() {
		if (validateInput()) {
			HttpConfig config = new HttpConfig();
			KJHttp http = new KJHttp(config);
			HttpParams params = new HttpParams();
			params.put("tel", phone);
			params.put("password", password);
			params.put("code", authCode);
			params.put("zone", countryCode);
			// The dialog blocks the screen until one of the two callbacks dismisses it.
			progressDialog = ProgressDialog.show(aty, "请稍后……", "正在注册中……", true);
			http.post(AppConstants.REGIST_URL, params,
					new HttpCallBack() {

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							progressDialog.dismiss();
							ViewInject.toast("网络连接失败");
						}

						@Override
						public void onSuccess(Map<String, String> headers,
								byte[] t) {
							progressDialog.dismiss();
							// A null body only dismisses the dialog and shows no message.
							if (t != null) {
								String jsonStr = new String(t);
								KJLoger.debug("注册网络请求：" + jsonStr);
								try {
									JSONObject json = new JSONObject(jsonStr);
									// 注册成功
									if (json.getInt("errno") == 0) {
										StatService.onEvent(RegistActivity.this,"register", phone, 1);
										User u = JsonUtils.parseObject(json.getString("data"),User.class);
										UserStore
												.saveUser(aty, u);
										// 注册成功后直接登陆，转到首页
										startActivity(new Intent(aty,
												MainActivity.class));
										finish();
									}
									// The server's errmsg is shown for every errno, including
									// success.
									ViewInject.toast(json.getString("errmsg"));
								} catch (JSONException e) {
									ViewInject.toast("注册失败");
									e.printStackTrace();
								}
							}
						}
					});
		}
	}
}
