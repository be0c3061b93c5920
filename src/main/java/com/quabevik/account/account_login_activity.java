/*
 * Login screen. It validates the account and password locally, then posts them to the login
 * endpoint on a worker thread. The worker fills instance fields from the JSON "data" object and
 * sends a result code to a main-thread Handler. On errno 0, gotologn caches the profile in
 * "userdata2" and, if the remember checkbox is ticked, the account keys in "userdata". The
 * "userdata2" cache is cleared at the start of every attempt, so a failed login leaves no profile
 * stored.
 */
package com.quabevik.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.appstore.R;
import com.quabevik.appstore.ui.activity.GetbackPwdActivity;
import com.quabevik.appstore.ui.activity.RegistActivity;
import com.quabevik.appstore.util.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class account_login_activity extends Activity {
	private ProgressDialog pgdialog;
	private EditText Username, Password;
	private Button btnLogin, repas;
	private SharedPreferences sp;
	private SharedPreferences sc;
	private String UserNameValue, PasswordValue;
	private CheckBox cbPW;
	private ConnectivityManager manager;
	String id, acc, pas,nich,age,sign,face;
	JSONArray jsonarray;
	JSONArray jsonarray2;
	private static final String URL = "http://www.appstore.example/api/gameapi/login";
	
	private static final int setflag = 1;
	private static final int seterr = 2;
	private static final int seterr_time 	= 3;
	boolean flag = false;
	/**
	 * Server "errno"; 0 means success, and the initial 111 counts as failure if the reply has no
	 * errno.
	 */
	int err = 111;
	private String temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.account_login);
		sp = getSharedPreferences("userdata", Activity.MODE_PRIVATE);
		sc = getSharedPreferences("userdata2", Activity.MODE_PRIVATE);
		Username = (EditText) findViewById(R.id.etUsername);
		Password = (EditText) findViewById(R.id.etPassword);	
		
		TextView Regist =(TextView) findViewById(R.id.tvRegist);
		AppManager.register(this);
		cbPW = (CheckBox) findViewById(R.id.cbPW);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		repas=(Button) findViewById(R.id.pasback);
		
		repas.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{	
				// Clears the saved account keys in "userdata" before leaving for password
				// recovery; the Register link below does the same.
				sp.edit().clear().commit();
				Intent intent = new Intent(account_login_activity.this,GetbackPwdActivity.class);			
				startActivity(intent);
			
			}
		});
		
		Regist.setOnClickListener(new OnClickListener()  
		{

			@Override
			public void onClick(View v) {
				sp.edit().clear().commit();
				Intent intent = new Intent(account_login_activity.this,
						RegistActivity.class);
				startActivity(intent);				
			}
			
		});
		
		Button back=(Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				finish();
				
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
	/**
	 * 登陆验证
	 */
	public void onClick(View view)
	{
		String name = Username.getText().toString().trim();
		String pas	= Password.getText().toString().trim();

		if (name.isEmpty()) {

			Toast.makeText(account_login_activity.this, "账号不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (pas.isEmpty()) 
		{
			Toast.makeText(account_login_activity.this, "密码不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (pas.length() < 6) 
		{
			Toast.makeText(account_login_activity.this, "密码不能少于6位",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (checkNetworkState() == false) 
		{
			Toast.makeText(account_login_activity.this, "请检查你的网络",
					Toast.LENGTH_SHORT).show();
			return;
		}
		pgdialog = ProgressDialog.show(account_login_activity.this, "请稍后……", "正在登陆中……", true);
		new Thread()
		{
			public void run() 
			{
				try 
				{
					// Clearing the profile cache first means that if this attempt fails or times
					// out, no earlier profile remains in "userdata2".
					sc.edit().clear().commit();
					HttpPost request = new HttpPost(URL);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The raw field text is sent, not the trimmed text that was validated, so
					// surrounding spaces reach the server.
					params.add(new BasicNameValuePair("account", Username
							.getText().toString()));
					params.add(new BasicNameValuePair("password", Password
							.getText().toString()));
					request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpClient httpClient = new DefaultHttpClient();
					HttpParams httpParameters = httpClient.getParams();
					// Both timeouts are 6000 ms; exceeding either throws into the outer catch and
					// is reported as seterr_time.
					int timeoutConnection = 6000;
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							timeoutConnection);
					int timeoutSocket = 6000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						temp = EntityUtils.toString(response.getEntity(), "UTF-8");
						
						try {
							JSONObject all = new JSONObject(temp);
							
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						
						 try
				         {
							 // errno is read first. A missing "data" key or any missing profile
							 // key stops the remaining assignments, and those fields keep their
							 // values from an earlier attempt.
							 JSONObject json = new JSONObject(temp);
							 err = json.getInt("errno");  

							JSONObject json2 = new JSONObject(temp);
							JSONObject all_2 = json2.getJSONObject("data");
							id = all_2.getString("id");
							acc = all_2.getString("account");
							face = all_2.getString("face");
							// The qualifier is needed because the enclosing onClick declares a
							// local pas; this assigns the activity field that gotologn saves.
							account_login_activity.this.pas= all_2.getString("password");
							nich= all_2.getString("nickname");
							age= all_2.getString("age");
							sign= all_2.getString("signature");				            

				         }
				         catch (JSONException je) 
				         {
				            Log.e("Error", je.getMessage());
				            je.printStackTrace();
				         }
						// 解析完成后再通知界面，避免读到未更新的结果
						Message msg = new Message();
						msg.what = setflag;
						msg.obj = temp;
				    	handler.sendMessage(msg);
					}
					else
					{
						Message msg = new Message();
						msg.what = seterr;
						handler.sendMessage(msg);
					}
				}
				catch (Exception e)
				{
					Message msg = new Message();
					msg.what = seterr_time;
					handler.sendMessage(msg);
				}
			}
		}.start();

	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	 {
	    	// Bound to the main thread's looper when the activity is constructed, so the dialog
	    	// and toasts are handled on the UI thread.
	    	public void handleMessage(Message msg) 
	    	{
	    		switch (msg.what)
	    		{
	    			case setflag:
	    				pgdialog.dismiss();
	    				gotologn();
	    				break;
	    			case seterr:
	    				pgdialog.dismiss();
	    				Toast.makeText(account_login_activity.this,"网络连接错误",Toast.LENGTH_SHORT).show();
	    				break;
	    			case seterr_time:
	    				pgdialog.dismiss();
						Toast.makeText(account_login_activity.this, "请求超时……", Toast.LENGTH_SHORT).show();
	    				break;
	    			default:
	    				break;
	    		}
	    	}
	    };

	/**
	 * Stores the checkbox state as "IsCheck" in "userdata".
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (cbPW.isChecked()) {
			sp.edit().putBoolean("IsCheck", true).commit();

		} else {
			sp.edit().putBoolean("IsCheck", false).commit();
		}

	}

	/**
	 * On errno 0, the profile is always written to "userdata2", the account keys go to "userdata"
	 * only when the checkbox is ticked, and the screen closes. On any other code, the screen stays
	 * open with an error toast so the user can retry.
	 */
	public void gotologn() 
	{
		if (err == 0) 
		{
			Toast.makeText(account_login_activity.this,"登录成功,进入资料编辑，您可编辑你的签名跟头像", Toast.LENGTH_SHORT).show();
			
			SharedPreferences.Editor ac2 = sc.edit();
			ac2.putString("UserName", acc);//用户名  
			ac2.putString("Password", pas);//密码
			ac2.putString("ID", id);//ID
			ac2.putString("Face", face);//头像url
			ac2.putString("Nich", nich);//昵称
			ac2.putString("Age", age);//年龄
			ac2.putString("Sign", sign);//签名
			ac2.commit();
			
			
			if (cbPW.isChecked()) 
			{
				Editor ac = sp.edit();
				ac.putString("UserName", acc);
				ac.putString("Password", pas);
				ac.putString("ID", id);
				
				ac.commit();		
				finish();
			}
			finish();
		}
		else
		{
			Toast.makeText(account_login_activity.this,"用户名或密码错误，请重新登录", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns true only when there is an active network and it reports itself available.
	 */
	private boolean checkNetworkState() 
	{
		boolean flag = false;
		// 得到网络连接信息
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager.getActiveNetworkInfo() != null) 
		{
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
	
}
