/*
 * Profile-editing screen for a logged-in user. It reads the cached profile from the "userdata2"
 * preferences, shows the avatar through a reconfigured ImageLoader singleton, and posts the edited
 * nickname and signature to the edit endpoint on a worker thread. The worker parses the JSON reply
 * into instance fields and then posts a result code to a main-thread Handler. On success, gotologn
 * writes those fields back into "userdata2" and the account keys into "userdata". The ordering
 * matters: the fields are filled before the message is sent, so the handler reads updated values.
 */
package com.quabevik.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.appstore.Manage_info;
import com.quabevik.appstore.R;
import com.quabevik.appstore.ui.activity.ChangeHeadImgActivity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.widget.RoundImageView;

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

public class account_change_avtivity extends Activity {
	private ProgressDialog pgdialog;
	private EditText nich_1, qianming,age_1;
	private Button btnLogin, zhuxiao;
	private SharedPreferences sp;
	/**
	 * Holds the full cached profile; sp, the "userdata" file, keeps only the user name, password
	 * and ID.
	 */
	private SharedPreferences sc;
	private String UserNameValue, PasswordValue;
	private CheckBox cbPW;
	private ConnectivityManager manager;
	String id, acc, pas,nich,age,sign,face;
	JSONArray jsonarray;
	JSONArray jsonarray2;
	private ImageLoader mImageLoader;
	Bitmap bmImg;
	String userId;
	/**
	 * Codes for the Handler: setflag means an HTTP 200 reply was received, seterr means another
	 * status, and seterr_time means any exception.
	 */
	private static final int setflag = 1;
	private static final int seterr = 2;
	private static final int seterr_time = 3;
	boolean flag = false;
	/**
	 * Server "errno" value; 0 means success. It starts at 111, so if the reply lacks errno,
	 * gotologn treats the edit as failed.
	 */
	int err = 111;
	private String temp;
	private static final String URL = "http://www.appstore.example/api/gameapi/editmyself";
	RoundImageView TX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_change);
		
		sp = getSharedPreferences("userdata", Activity.MODE_PRIVATE);
		sc = getSharedPreferences("userdata2", Activity.MODE_PRIVATE);
		
		nich_1 = (EditText) findViewById(R.id.nich);
		qianming = (EditText) findViewById(R.id.qianming);
		btnLogin = (Button) findViewById(R.id.gogo);
		
		// Sets up the image loader with "test" as its cache folder; the loader must be initialised
		// before displayImage is called below.
		mImageLoader=initImageLoader(this, mImageLoader, "test");
		
		
		// An empty string is used when no user is logged in; it is then sent as the id parameter.
		userId=sc.getString("ID", "");
		TX=(RoundImageView) findViewById(R.id.touxiang25);
		String faceUrl =sc.getString("Face", "");
		mImageLoader.displayImage(faceUrl, TX);
		
		
		Button zhuxiao=(Button) findViewById(R.id.zhuxiao);
		zhuxiao.setOnClickListener(new OnClickListener()
		{
			
			
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(account_change_avtivity.this,
						Manage_info.class);
				startActivity(intent);
				// Logging out clears only the "userdata2" profile cache; the account keys in
				// "userdata" are kept.
				sc.edit().clear().commit();
			}
		});
		
		TextView photo =(TextView)findViewById(R.id.change_photo);
		photo.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				// Closes this screen before opening the avatar editor, so returning from that
				// screen does not come back here.
				finish();
				Intent intent = new Intent(account_change_avtivity.this,
						ChangeHeadImgActivity.class);
				startActivity(intent);
			}
		});
		
		
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		/**
		 * 提交资料修改
		 */
		
		btnLogin.setOnClickListener(new OnClickListener() 
        {

			@Override
			public void onClick(View view) {
				// Only the nickname is checked for blankness after trimming; the signature may be
				// empty.
				String name0=nich_1.getText().toString().trim();
				
				if (name0.isEmpty()) 
				{

					Toast.makeText(account_change_avtivity.this, "昵称不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (checkNetworkState())
				{
					// The dialog is indeterminate and stays up until the Handler dismisses it on
					// whichever of the three result codes arrives.
					pgdialog = ProgressDialog.show(account_change_avtivity.this,
							"请稍后……", "正在修改中……", true);
					new Thread() {
						public void run() {
							try {
								HttpPost request = new HttpPost(URL);

								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("id", userId));
								params.add(new BasicNameValuePair("nickname", nich_1.getText().toString()));
								params.add(new BasicNameValuePair("signature", qianming.getText().toString()));
								// Age is not taken from an input field; the value cached in
								// "userdata2" is sent back unchanged, or an empty string if none
								// is stored.
								params.add(new BasicNameValuePair("age",sc.getString("Age", "")));
								request.setEntity(new UrlEncodedFormEntity(params,
										"UTF-8"));
								HttpClient httpClient = new DefaultHttpClient();
								HttpParams httpParameters = httpClient.getParams();
								// The connect timeout is 226000 ms and the read timeout is 6000
								// ms; exceeding either throws, which the outer catch turns into
								// seterr_time.
								int timeoutConnection = 226000;
								HttpConnectionParams.setConnectionTimeout(httpParameters,
										timeoutConnection);
								int timeoutSocket = 6000;
								HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
								HttpResponse response = httpClient.execute(request);
								if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
								{
									temp = EntityUtils.toString(
											response.getEntity(), "UTF-8");
									try {

										// errno is read before "data". If "data" or any of its
										// keys is missing, the JSONException skips the remaining
										// assignments, and those fields keep their earlier values
										// while err already holds the new code.
										JSONObject json = new JSONObject(temp);
										err = json.getInt("errno");
										
										JSONObject json2 = new JSONObject(temp);
										JSONObject all_2 = json2
												.getJSONObject("data");
										id = all_2.getString("id");
										acc = all_2.getString("account");
										face = all_2.getString("face");
										pas= all_2.getString("password");
										nich= all_2.getString("nickname");
										age= all_2.getString("age");
										sign= all_2.getString("signature");

									} catch (JSONException je) {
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
				else 
				{
					Toast.makeText(account_change_avtivity.this,
							"没有网络，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}	
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case setflag:
				pgdialog.dismiss();
				gotologn();
				break;
			case seterr:
				pgdialog.dismiss();
				Toast.makeText(account_change_avtivity.this, "网络连接错误",Toast.LENGTH_SHORT).show();
				break;
			case seterr_time:
				pgdialog.dismiss();
				Toast.makeText(account_change_avtivity.this, "请求超时……",Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Downloads and decodes an image synchronously on the calling thread. It returns null if the
	 * URL is malformed, the connection fails, or the stream cannot be decoded.
	 */
	public Bitmap getPicture(String myJpgPath) 
	{
		Bitmap bm = null;
		try {
			URL aURL = new URL(myJpgPath);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			bm = BitmapFactory.decodeStream(is);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}
	
	/**
	 * Runs on the main thread after an HTTP 200 reply. When errno is 0, it caches all seven
	 * profile values in "userdata2" and the account, password and ID in "userdata". In both cases
	 * the screen is closed; only the toast differs.
	 */
	public void gotologn() 
	{
		if (err == 0) 
		{
			finish();
			SharedPreferences.Editor ac2 = sc.edit();
			ac2.putString("UserName", acc);//用户名  
			ac2.putString("Password", pas);//密码
			ac2.putString("ID", id);//ID
			ac2.putString("Face", face);//头像url
			ac2.putString("Nich", nich);//昵称
			ac2.putString("Age", age);//年龄
			ac2.putString("Sign", sign);//签名
			ac2.commit();

			Editor ac = sp.edit();
			ac.putString("UserName", acc);
			ac.putString("Password", pas);
			ac.putString("ID", id);
			ac.commit();
			Toast.makeText(account_change_avtivity.this, "修改成功", Toast.LENGTH_SHORT).show();
		} 
		else 
		{
			finish();
			Toast.makeText(account_change_avtivity.this, "修改失败",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true only when an active network exists and reports itself available; if there is no
	 * active network at all, it returns false.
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
	
	
	
	/**
	 * ImageLoader is a process-wide singleton, so destroying and reinitialising it replaces the
	 * configuration for every other user of it. The imageLoader argument is overwritten, so only
	 * the returned instance matters.
	 */
	public ImageLoader initImageLoader(Context context,
			ImageLoader imageLoader, String imageCacheFolder) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(initImageLoaderConfig(context, imageCacheFolder));
		return imageLoader;

	}

	private ImageLoaderConfiguration initImageLoaderConfig(Context context,
			String imageCacheFolder) {
		// Uses three loader threads below normal priority and a memory cache sized by
		// getMemoryCacheSize. Each image is cached at only one size in memory, and the disc cache
		// has no size limit, with MD5-named files under cacheDir/imageCacheFolder. LIFO order
		// loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3)
				// 内存缓存的最大值
				.memoryCacheSize(getMemoryCacheSize(context))
				// 将保存的时候的URI名称用MD5 加密
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 磁盘缓存目录，不限大小
				.discCache(new UnlimitedDiscCache(new File(context.getCacheDir(), imageCacheFolder)))

				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		return config;
	}

	/**
	 * Returns an eighth of the per-app memory class, in bytes. Integer division truncates: a
	 * memClass of 64 gives 8 * 1024 * 1024 = 8388608, and 20 gives 2 MB. Releases before Eclair
	 * use a fixed 2 MB.
	 */
	private int getMemoryCacheSize(Context context) {
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			ActivityManager am = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE));
			int memClass = am.getMemoryClass();
			memoryCacheSize = (memClass / 8) * 1024 * 1024; // 1/8 of app memory
															// limit
		} else {
			memoryCacheSize = 2 * 1024 * 1024;
		}
		return memoryCacheSize;
	}
}
