/*
 * Hosts the app's four-tab main screen as an ActivityGroup and checks a server for a push message
 * at start-up. onCreate starts a worker thread that posts a page form to the push endpoint and
 * hands the JSON reply to handler on the main thread, which may raise a status-bar notification.
 * It then starts a load thread whose message makes load_handler build the tabs and attach
 * RadioButtonclick to the four bottom buttons. The download queue listener is started in onCreate
 * and stopped in onDestroy, so the two calls must stay paired.
 */
package com.quabevik.appstore;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.quabevik.Download_File.download_file_queue;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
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
import org.json.JSONObject;

public class Main_face extends ActivityGroup
{
	
	/**
	 * The button clicked last and its normal icon. RadioButtonclick uses them to put the old
	 * button back to its normal icon, and both stay null until the first click.
	 */
	View prev_view = null;
	Drawable prev_drawable_normal = null;
	TabHost tabHost;
	RadioButton personal;
	RadioButton game;
	RadioButton movie;
	RadioButton manage;
	public ImageView quabevik_logo = null;
	private boolean wel_load = false;
	private File destDir = null;
	private boolean fromOnCreate = true;
	
	private static final String PUSH_URL = "http://www.vrstore.example/api/gameapi/MessagePush";
	private static final String VERSIONCODE = "versionCode";
	private static final String VERSIONNAME = "versionName";
	String responseBody;
	/**
	 * Message codes the push thread sends to handler: 1 for a 200 reply, 2 for any other status,
	 * and 3 for an exception such as a timeout.
	 */
	private static final int setflag=1;
	private static final int seterr=2;
	private static final int seterr_time=3;
	
	public static String movieol_url = "http://www.vrstore.example/api/gameapi/movieoline";
	
	public static boolean flash_adapter = false;
	
	/**
	 * Fields of the last push message, filled by handler from the reply's data object; url is also
	 * what UpdateSystemClick opens.
	 */
	String ID;
	String title;
	String description;
	String is_push;
	String stoptime;
	String url;
	String downurl;
	int versionweb;
	
	/**
	 * Holds the id of the last notified message and a putime marker, so the same message is
	 * announced only once across launches.
	 */
	private SharedPreferences pushPrefs;
	private NotificationManager nm;
	private ConnectivityManager manager;
	private Notification baseNF; 
    private Notification mediaNF; 
    private PendingIntent pd; 
    /**
     * Fixed id for the push notification, so a newer push replaces the earlier one in the status
     * bar instead of adding a second.
     */
    private int Notification_ID_BASE = 110; 
    private int Notification_ID_MEDIA = 119; 
    private ProgressDialog pgdialog;
    PackageManager pm;
	int version=0;float subVersion=0;
	boolean flag=false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tabhost);
		pushPrefs=getSharedPreferences("userdata_pu",Activity.MODE_WORLD_READABLE);
		
		
	 	// The push request is made only when a network is active; otherwise a short toast asks the
	 	// user to check the network, and no push is fetched this launch.
	 	if(checkNetworkState()){
	 	 	// Network I/O runs off the main thread, and results go back only through handler
	 	 	// messages, because the notification work is done there.
	 	 	new Thread(){
				@Override
				public void run() {
					try{
						HttpPost mPost=new HttpPost(PUSH_URL);
						List <NameValuePair> params=new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("page", "1"));

						mPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
						HttpClient client=new DefaultHttpClient();
						HttpParams httpParams=client.getParams();
						// Both the connect and the read wait are capped at 6000 ms; a timeout
						// throws and is reported as seterr_time.
						HttpConnectionParams.setConnectionTimeout(httpParams,6000);  
						HttpConnectionParams.setSoTimeout(httpParams, 6000);  
						HttpResponse response=client.execute(mPost);
						if(response.getStatusLine().getStatusCode()==200){
							
							// The body is also kept in responseBody, written here on the worker thread,
							// which the handler reads on the main thread.
							responseBody=EntityUtils.toString(response.getEntity(),"UTF-8");
							Message msg=new Message();
							msg.what=setflag;
							msg.obj=responseBody;
							handler.sendMessage(msg);
							
						}else{
							Message msg=new Message();
							msg.what=seterr;
							handler.sendMessage(msg);
						}
					}catch (Exception e) {
						Message msg=new Message();
						msg.what=seterr_time;
						handler.sendMessage(msg);
					}
					
				}
	 		}.start();
	 	  
		}else{
			 Toast.makeText(this, "没有网络，请检查网络", Toast.LENGTH_SHORT ).show();
		}
		
		
		// The tabs are not built here but when load's message reaches load_handler, after onCreate
		// has returned, so tabHost and the buttons stay null until then.
		new load(load_handler).start();
	
        download_file_queue.Start_Listen(this);
        
        
        MobclickAgent.updateOnlineConfig(this); //友盟需要的语句

	}
	 @Override
	    protected void onSaveInstanceState(Bundle outState){
	        super.onSaveInstanceState(outState);
	      
	    }
	 
		@Override
		public void onDestroy() {
			//在这儿停止监听
			download_file_queue.Stop_Listen();
			super.onDestroy();
		}
		
		/**
		 * Returns true only when there is an active network and it reports itself available; no
		 * active network gives false. It also stores the ConnectivityManager in the manager field.
		 */
		private boolean checkNetworkState(){
	        boolean flag = false;
	        //得到网络连接信息
	        manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	        //去进行判断网络是否连接
	        if (manager.getActiveNetworkInfo() != null) {
	            flag = manager.getActiveNetworkInfo().isAvailable();
	        }
	        return flag;
		}
    //监听跳转事件
	 class UpdateSystemClick implements DialogInterface.OnClickListener {
	        /**
	         * Opens url with whatever app handles ACTION_VIEW for it, and does nothing while url
	         * is still null, which is the case before a push reply has been parsed.
	         */
	        public void onClick(DialogInterface dialog, int which) {
	        	if(url != null){
	                Uri uri = Uri.parse(url);
	                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	        	    startActivity(intent);
	        	}
	        }
	    }
	//监听跳转事件
	  class RadioButtonclick implements View.OnClickListener {
			/**
			 * Each of the four buttons selects its tab by tag (first to fourth) and picks its
			 * normal and pressed icons. It gives itself the highlight colour 0xFF1DCABE and sets
			 * the other three to opaque white.
			 */
			public void onClick(View who) {
				Drawable cur_drawable_normal=null;
				Drawable cur_drawable_pressed=null;
				
				if(who==personal) {
					tabHost.setCurrentTabByTag("first");
					cur_drawable_normal=getResources().getDrawable(R.drawable.home_vr_n);
					cur_drawable_pressed=getResources().getDrawable(R.drawable.home_vr_p);
					
					personal.setTextColor(0xFF1DCABE);
					game.setTextColor(0xFFFFFFFF);
					movie.setTextColor(0xFFFFFFFF);
					manage.setTextColor(0xFFFFFFFF);
				}
				else if(who==game) {
					tabHost.setCurrentTabByTag("second");
					cur_drawable_normal=getResources().getDrawable(R.drawable.home_gm_n);
					cur_drawable_pressed=getResources().getDrawable(R.drawable.home_gm_p);
					
					personal.setTextColor(0xFFFFFFFF);
					game.setTextColor(0xFF1DCABE);
					movie.setTextColor(0xFFFFFFFF);
					manage.setTextColor(0xFFFFFFFF);
				}
				else if(who==movie){
					tabHost.setCurrentTabByTag("third");
					cur_drawable_normal=getResources().getDrawable(R.drawable.home_mv_n);
					cur_drawable_pressed=getResources().getDrawable(R.drawable.home_mv_p);
					
					personal.setTextColor(0xFFFFFFFF);
					game.setTextColor(0xFFFFFFFF);
					movie.setTextColor(0xFF1DCABE);
					manage.setTextColor(0xFFFFFFFF);
				} 
				else if(who==manage){
					tabHost.setCurrentTabByTag("fourth");
					cur_drawable_normal=getResources().getDrawable(R.drawable.home_ms_n);
					cur_drawable_pressed=getResources().getDrawable(R.drawable.home_ms_p);
					
					personal.setTextColor(0xFFFFFFFF);
					game.setTextColor(0xFFFFFFFF);
					movie.setTextColor(0xFFFFFFFF);
					manage.setTextColor(0xFF1DCABE);
				}
				
				// Restore the previously clicked button's normal icon; this is skipped on the
				// first click, when nothing is remembered yet. Bounds must be set because
				// setCompoundDrawables draws each drawable at its own bounds.
				if(prev_view!=null) {
					prev_drawable_normal.setBounds(0, 0, prev_drawable_normal.getMinimumWidth(), prev_drawable_normal.getMinimumHeight());
					((RadioButton)prev_view).setCompoundDrawables(prev_drawable_normal, null, null, null);
				}
				prev_view=who;
				prev_drawable_normal=cur_drawable_normal;
				
				// The personal button is reset to its normal icon on every click. This must run
				// before the pressed icon is applied below, because when personal itself is
				// clicked the later call must win.
				Drawable personal_drawable_normal=getResources().getDrawable(R.drawable.home_vr_n);
				personal_drawable_normal.setBounds(0, 0, personal_drawable_normal.getMinimumWidth(), personal_drawable_normal.getMinimumHeight());
				personal.setCompoundDrawables(personal_drawable_normal, null, null, null);
				
				cur_drawable_pressed.setBounds(0, 0, cur_drawable_pressed.getMinimumWidth(), cur_drawable_pressed.getMinimumHeight());
				((RadioButton)who).setCompoundDrawables(cur_drawable_pressed, null, null, null);
		}
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so messages from the push
	 * thread are handled on the main thread.
	 */
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			
			
			switch (msg.what) {
			case setflag:
				try{
					version = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES ).versionCode;
					subVersion=Float.parseFloat(pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES ).versionName);
				}catch(Exception e){
					e.printStackTrace();
				}
				try {
					// Any missing key in the data object throws and is caught below, so no
					// notification is shown and the stored id is left unchanged.
					JSONObject jsonObj=	new JSONObject(responseBody).getJSONObject("data");
					ID=jsonObj.getString("id");
					title=jsonObj.getString("title");
					description=jsonObj.getString("description");
				    is_push=jsonObj.getString("is_push");
					stoptime=jsonObj.getString("stoptime");
					url=jsonObj.getString("url");
					// Worked case: with nothing stored, message id 7 is notified, and putime "0"
					// plus id 7 are saved. The next reply with id 7 finds putime "0" and the same
					// id and is skipped, while a reply with id 8 is notified again.
					String putime=pushPrefs.getString("putime","");
					String lastId=pushPrefs.getString("id", "");

	   			 	// 同一条消息已经推送过则不再通知
	   			 	if(putime.equals("0")&&lastId.equals(ID)){
	   			 		
	   			 	}else{
		   			 	if(is_push.equals("0")&&lastId.equals(ID)){
		   			 		
		   			 	}else{
		   			 		//新建关于消息的通知栏
		   			 			SharedPreferences.Editor editor=pushPrefs.edit();
		   			 			// Record the message before notifying, so the next launch
		   			 			// recognises the same id and stays silent.
		   			 			editor.putString("putime", "0");
		   			 			editor.putString("id", ID);
		   			 			editor.commit();
		   			 			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		   			 			Intent intent=new Intent(Main_face.this, Main_face.class); 
		   			 			// Tapping the notification reopens this activity.
		   			 			pd = PendingIntent.getActivity(Main_face.this, 0, intent, 0);
		   			 			baseNF = new Notification(); 
		   			 			baseNF.icon = R.drawable.ic_launcher; 
		   			 			baseNF.tickerText = description; 
		   			 			//可以用来设置通知栏提交的效果，有声音和震动
		   					     baseNF.defaults |= Notification.DEFAULT_SOUND;  
		   			  			baseNF.defaults |= Notification.DEFAULT_VIBRATE;
		   			  			baseNF.defaults |= Notification.DEFAULT_LIGHTS;
		   			  			baseNF.flags |= Notification.FLAG_AUTO_CANCEL;
		   			  			
		   			  			baseNF.flags |= Notification.FLAG_NO_CLEAR;
		   			 			// recoverBuilder starts a builder from the notification set up so
		   			 			// far, keeping its icon, ticker, sound, vibration and light
		   			 			// defaults and flags, then adds the title, description and tap
		   			 			// intent.
		   			 			baseNF = Notification.Builder.recoverBuilder(Main_face.this, baseNF).setContentTitle(title).setContentText(description).setContentIntent(pd).build();
		   			 			nm.notify(Notification_ID_BASE, baseNF);
		   			 		 	
		   			 	}
	   			 	}
				
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			// A failed status or an exception is dropped without a message, and no retry is made.
			case seterr:
				break;
			case seterr_time:
				break;
			default:
				break;
			}

		}
	};
	//初始化标签页和底部按钮
	private Handler load_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// These lookups run only once load's message arrives. RadioButtonclick compares the
			// clicked view against these fields, so they must be set before any click.
			personal=(RadioButton)findViewById(R.id.personal);
			game=(RadioButton)findViewById(R.id.game);
			movie=(RadioButton)findViewById(R.id.software);
			manage=(RadioButton)findViewById(R.id.movie);
		    
		    tabHost=(TabHost)findViewById(android.R.id.tabhost);
		    // setup with the local activity manager is needed before adding tabs whose content is
		    // an Intent; each tab then hosts its activity inside this group.
		    tabHost.setup(getLocalActivityManager());
			
			tabHost.addTab(tabHost.newTabSpec("first").setIndicator("First").setContent(
					new Intent(Main_face.this,MainActivity.class)));
			
			tabHost.addTab(tabHost.newTabSpec("second").setIndicator("Second").setContent(
					 new Intent(Main_face.this,Game_top.class)));
			
			tabHost.addTab(tabHost.newTabSpec("third").setIndicator("Third").setContent(
					new Intent(Main_face.this,Movie_Top_Activity.class)));//movie-top
			
			tabHost.addTab(tabHost.newTabSpec("fourth").setIndicator("Fourth").setContent(
					new Intent(Main_face.this,Manage.class)));
			
			// One listener instance serves all four buttons and tells them apart by object
			// identity.
			RadioButtonclick rbtnlistener = new RadioButtonclick();
			personal.setOnClickListener(rbtnlistener);
			game.setOnClickListener(rbtnlistener);
			movie.setOnClickListener(rbtnlistener);
			manage.setOnClickListener(rbtnlistener);
			
		}
	};
	//判断是否加载完成
	class load extends Thread{
		Handler handler;
		public load(Handler handler){
			this.handler=handler;
		}
		
		/**
		 * Sleeps about 10 ms and then posts a message. An empty message is enough because
		 * load_handler ignores its contents.
		 */
		public void run(){
			try {
				if(!wel_load){
					sleep(10);
				}
				
				if(wel_load){
					sleep(10);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			// Sent even if the sleep throws, so the tabs are still built.
			Message msg=new Message();
			handler.sendMessage(msg);
		}
	}
	
}
