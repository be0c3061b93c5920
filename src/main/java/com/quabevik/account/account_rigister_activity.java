/*
 * Runs the last step of account registration. It takes the account and phone from the launching
 * Intent and requires both password fields to match and to be at least six characters. It then
 * posts them, with a stored email, to the regist endpoint on a worker thread. The worker parses
 * the JSON reply into instance fields and reports to a main-thread Handler with codes 1–3. On
 * success, gotologn caches the returned profile in two preference files and calls
 * AppManager.finishAll. Both preference files are wiped when the screen is created, so no cached
 * login exists until a registration succeeds.
 */
package com.quabevik.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.quabevik.appstore.R;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The worker thread writes its results into instance fields (temp, err, id, acc and the rest) and
 * gotologn reads them later on the main thread. Posting the Handler message is the step that
 * orders those writes before the reads.
 */
@SuppressLint("HandlerLeak")
public class account_rigister_activity extends Activity {
    private Button btnLogin;
    private CheckBox cbPW;
    private String temp;
    private ProgressDialog pgdialog;
    private SharedPreferences sp;
    private SharedPreferences sc;
    private SharedPreferences emailPrefs;
    /**
     * Message codes: 1 means an HTTP 200 reply was read, 2 means any other status, and 3 means the
     * request threw, which includes timeouts.
     */
    private static final int setflag = 1;
    private static final int seterr = 2;
    private static final int seterr_time =3;
    private static final String URL ="http://www.quabevik.com/api/gameapi/regist"; //注册
   
    private static final String URL2 ="http://www.quabevik.com/api/gameapi/account";
    private ConnectivityManager manager;
    JSONArray jsonarray ;
    JSONArray jsonarray2;
    boolean flag=false;
    /**
     * Starts at 111, which gotologn does not react to. If a reply's JSON fails before errno is
     * read, err keeps 111 (or the previous attempt's value) and nothing is shown.
     */
    int err=111;
    String age;
    String id;
    String acc;
    String sign;
    String  face;
    String pas;
    String nich;
    private EditText Password1;
    private EditText Password2;
    String ps1;
    String ps2;
    private String UserNameValue;
    private String PasswordValue;
    String zhangh;
    String phone;
  

	 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_regisiter_3);
        AppManager.register(this); // 添加activit
    
        // userdata receives the login triple and the IsCheck flag, and userdata2 receives the full
        // profile. The email file is only read, to fill the email form field.
        sp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        sc = getSharedPreferences("userdata2", Context.MODE_PRIVATE);
      	emailPrefs = getSharedPreferences("email", Context.MODE_PRIVATE); 
	    Password1 = (EditText) findViewById(R.id.zhanghu);
	    Password2  =  (EditText) findViewById(R.id.Password);     
     
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is missing, and these values go into the
		// request form unchecked.
		zhangh =intent.getStringExtra("zhangh");
		phone =intent.getStringExtra("phone");
		Button back=(Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {  //返回键
			
			public void onClick(View v) {
				// Starts RegistActivity without finishing this one, so this screen stays on the
				// back stack behind it.
				Intent intent=new Intent();
				intent.setClass(account_rigister_activity.this, RegistActivity.class);
				startActivity(intent);
			
			}
		});
        btnLogin =  (Button) findViewById(R.id.button_update);
       
        // Clearing both files here removes any earlier login, so only a successful registration on
        // this screen refills them.
        sp.edit().clear().commit();
        sc.edit().clear().commit();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void onClick(View view) {
       
    	// Checks run in order: ps2 length, then ps1 length, then equality. For example,
    	// "abc12"/"abc123" fails on ps1 being 5 characters long. "abc123"/"abc124" passes both
    	// length checks but fails the equality check.
    	ps1 =Password1.getText().toString();
    	ps2 =Password2.getText().toString();
    	if(ps2.length()<6){
    		
    		Toast.makeText(this, "密码太短", Toast.LENGTH_SHORT).show();
    	}else if(ps1.length()<6){
    		
    		Toast.makeText(this, "密码太短", Toast.LENGTH_SHORT).show();
    	}
    	else if(ps1.equals(ps2)){
         // The indeterminate dialog is shown before the worker starts, and each of the three
         // Handler codes dismisses it.
         pgdialog = ProgressDialog.show(this,"请稍后……", "正在注册中……", true);
		
		new Thread() {  //thread线程开始 
            public void run() {
                 try {
             		// Clearing userdata2 again before the request means a failed reply leaves no
             		// stale profile behind.
             		sc.edit().clear().commit(); //sc  清楚
             		//注册账号
                    HttpPost request = new HttpPost(URL);
                    List<NameValuePair> parms = new ArrayList<NameValuePair>();	
                    // Sends an empty string when no email was saved under the "email" key.
                    String email=emailPrefs.getString("email", ""); 
                    parms.add(new BasicNameValuePair("account", zhangh));   //账号
                    parms.add(new BasicNameValuePair("password", ps1));  //密码     
                    parms.add(new BasicNameValuePair("tel", phone)); //tel      
                    parms.add(new BasicNameValuePair("email", email));   //邮箱    
                    System.out.println("zhangh"+zhangh+"phone" +phone+"email"+email);
                    // The form body is URL-encoded as UTF-8, so non-ASCII account names reach the
                    // server intact.
                    request.setEntity(new UrlEncodedFormEntity(parms, HTTP.UTF_8));
                    HttpClient client = new DefaultHttpClient();  
            		HttpParams parms1=client.getParams();
            		// Both connect and read time out after 6000 ms. A timeout throws, which lands
            		// in the outer catch and sends code 3.
            		HttpConnectionParams.setConnectionTimeout(parms1, 6000);
            		HttpConnectionParams.setSoTimeout(parms1, 6000);
                    HttpResponse response = client.execute(request);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        temp = EntityUtils.toString(response.getEntity(), "UTF-8");                     
                        
                        try {
                        	JSONObject object = new JSONObject(temp); //json 解析 err 有无  登陆信息
                        	System.out.println("888888888888888888888888888888888888888888888"+temp);
                        	// err is assigned before "data" is read. A reply carrying errno but no
                        	// data object therefore still sets err, while id, acc and the other
                        	// fields keep their earlier values (null on a first attempt).
                        	err=object.getInt("errno");
                            JSONObject jsonObj = new JSONObject(temp).getJSONObject("data");
            
                     id=jsonObj.getString("id");//解析id                          
            
                   
                     acc=jsonObj.getString("account");//解析acc                     
                    
                  
                     face=jsonObj.getString("face");//解析face                   
                   
                    
                     pas=jsonObj.getString("password");//解析password
                 	
              

                      
                     nich=jsonObj.getString("nickname");//解析nickname
                   age=jsonObj.getString("age");//解析age
                    sign=jsonObj.getString("signature");//解析signature
                    } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }  
    					
                        // Code 1 is sent even when JSON parsing failed, because the inner catch
                        // only logs. gotologn then decides on whatever err holds.
                        Message msg = new Message();
            			msg.what = setflag;
            			msg.obj = temp;
            			handler.sendMessage(msg);
            			
                    }else {
            			Message msg = new Message();
            			msg.what = seterr;
            			handler.sendMessage(msg);
            		}
                } catch (Exception e) {
                	
            		Message msg = new Message();
        			msg.what = seterr_time;
        			handler.sendMessage(msg);
                }  
            }
        }.start();
		
    	}
    	else{
    		Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
    	}
       
    }
    
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (cbPW.isChecked()) {
            // commit() writes synchronously and mirrors the checkbox state into userdata under
            // IsCheck.
            sp.edit().putBoolean("IsCheck", true).commit();
        } else {
            sp.edit().putBoolean("IsCheck", false).commit();
        }
    }
    public void gotologn() {
    	// errno 0 stores seven profile keys in userdata2 and account, password and ID in userdata.
    	// 30001 and 10001 each show a toast, and any other value shows nothing.
    	if(err==0){
    	   Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
    	   
    	   //sc 缓存
           SharedPreferences.Editor editor2 = sc.edit();//此处是用户数据的缓存
           editor2.putString("UserName", acc);
           editor2.putString("Password", pas);   
           editor2.putString("ID", id); 
           editor2.putString("Face", face);
           editor2.putString("Nich", nich); 
           editor2.putString("Age", age); 
           editor2.putString("Sign", sign);
           // commit() is synchronous, so both files are written before AppManager.finishAll runs.
           editor2.commit();
           //sp缓存
           SharedPreferences.Editor editor8 = sp.edit();//此处是用户数据的缓存
           editor8.putString("UserName", acc);
           editor8.putString("Password", pas);  
           editor8.putString("ID", id);  
           editor8.commit();
      		AppManager.finishAll(); //所有activit完毕
      	  
      	}
    	
    	if(err==30001){
 	     
	    	    Toast.makeText(this, "账号或手机号已被注册", Toast.LENGTH_SHORT).show();
	    }
    	if(err==10001){
    	     
		      Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
		}
    	
    }
    
    /**
     * Returns true only when an active network exists and reports itself available. With no active
     * network it returns false.
     */
    private boolean checkNetworkState()  //网络判断
    {
        boolean flag = false;        
      manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        
        return flag;
    }
 
 
    /**
     * The Handler is built during instance initialisation on the main thread, so handleMessage
     * runs there. That is where the dialog and the toasts may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	switch (msg.what) {
				case setflag:
					pgdialog.dismiss();
					gotologn();
					break;
				case seterr:				
					pgdialog.dismiss();
					Toast.makeText(account_rigister_activity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
					break;
				case seterr_time:				
					pgdialog.dismiss();
					Toast.makeText(account_rigister_activity.this, "请求超时……", Toast.LENGTH_SHORT).show();
				default:
					break;
				}
        }
    };
    
}
