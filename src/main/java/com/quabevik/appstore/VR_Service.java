/*
 * Runs a small floating button drawn over other apps, added to the WindowManager when the service
 * is created and removed when it is destroyed. Taps are sorted into single or double clicks using
 * the waitDouble flag and a 350 ms sleeping thread, and both kinds open VR_Auto in a new task.
 * BootReceiver sets a repeating alarm that starts this service every 500 ms. Repeated starts reach
 * the running instance, so onCreate, and with it the overlay, runs once per instance.
 */
package com.quabevik.appstore;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class VR_Service extends Service{
	private static final int DOUBLE_CLICK_TIME=350;
	private static final String TAG="FxService";
	LinearLayout mFloatLayout;
	Button mFloatView;
	WindowManager.LayoutParams wmParams;
	WindowManager mWindowManager;
	/**
	 * True means no first tap is waiting for a possible second one.
	 */
	private boolean waitDouble=true;
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "oncreat");
		createFloatView();

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();

		mWindowManager=(WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);

		wmParams.type=WindowManager.LayoutParams.TYPE_PHONE ;
		wmParams.format = PixelFormat.RGBA_8888;
		
		// The overlay does not take key focus, so the app underneath keeps keyboard input.
		wmParams.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// With top-left gravity, x and y of 0 put the button in the screen's top-left corner.
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 0;

		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.float_layout, null);

		mWindowManager.addView(mFloatLayout, wmParams);

		Log.i(TAG, "mFloatLayout-->left" + mFloatLayout.getLeft());
		Log.i(TAG, "mFloatLayout-->right" + mFloatLayout.getRight());
		Log.i(TAG, "mFloatLayout-->top" + mFloatLayout.getTop());
		Log.i(TAG, "mFloatLayout-->bottom" + mFloatLayout.getBottom());

		mFloatView = (Button) mFloatLayout.findViewById(R.id.float_id);

		//设置layout的onMeasure方法，可以获得按钮的宽高
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,  
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec  
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		//注意getMeasuredWidth()要在measure后调用，否则返回0
		Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth()/2);
		Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight()/2);
		//设置浮动窗口的触摸监听，不消费事件
		mFloatView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		mFloatView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trace: the first tap sets the flag to false and starts a 350 ms sleeper. A
				// second tap within that time sets it back to true and calls doubleClick. When the
				// sleeper wakes it sees true and does nothing. With no second tap it sees false,
				// resets the flag and calls singleClick from its own thread.
				if(VR_Service.this.waitDouble)
		         {
			             //这是第一次点击事件发生,等待DOUBLE_CLICK_TIME看看有没有下一次点击，没有的话认为是单击事件
			            VR_Service.this.waitDouble=false;
			             Thread t=new Thread(){
			                 public void run(){
			                     try{
			                    	 // Prepares a Looper for this worker thread, since singleClick
			                    	 // is called from it rather than from the main thread.
			                    	 Looper.prepare();
			                         sleep(DOUBLE_CLICK_TIME);
			                         if(!VR_Service.this.waitDouble){
			                              VR_Service.this.waitDouble=true;
			                              VR_Service.this.singleClick();
			                         }
			                     }catch(InterruptedException e){
			                         e.printStackTrace();
			                     }
			                 }
			             };
			             t.start();
			         }else{
			             //第二次点击事件在DOUBLE_CLICK_TIME中发生，认为是双击事件
			        	 VR_Service.this.waitDouble=true;
			        	 VR_Service.this.doubleClick();
			         } 
			}
		});
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guards removeView so it runs only if the overlay was inflated.
		if (mFloatLayout != null) {
			//移除悬浮窗口
			mWindowManager.removeView(mFloatLayout);
		}
	} 
    /**
     * Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
     */
    private void singleClick(){
		Log.i(TAG, "singleClick");
		Intent intent = new Intent(getBaseContext(), VR_Auto.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(intent);
	}
	/**
	 * Has the same effect as singleClick: it opens VR_Auto. Only the log tag differs.
	 */
	private void doubleClick()
	{
		Log.i(TAG, "doubleClick");
		Intent intent = new Intent(getBaseContext(), VR_Auto.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    getApplication().startActivity(intent);
	}
	//设置定时器 
		public static class BootReceiver extends BroadcastReceiver {
		private PendingIntent mAlarmSender;
	   @Override
		public void onReceive(Context context, Intent intent) {
	     // The same service intent with request code 0 gives a matching PendingIntent each time,
	     // so the cancel below clears any alarm set by an earlier broadcast.
	     mAlarmSender = PendingIntent.getService(context, 0,
	   		  new Intent(context, VR_Service.class), 0);
		// Using the current elapsed time makes the first alarm fire at once. The WAKEUP type fires
		// even while the device sleeps.
		long firstTime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) context.
	     getSystemService(Context.ALARM_SERVICE);
		am.cancel(mAlarmSender);
		// 每500毫秒一个周期，不停地启动服务
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
		500, mAlarmSender);
	   } 
	} 
}
