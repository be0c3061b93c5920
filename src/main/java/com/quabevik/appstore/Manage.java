/*
 * Shows the management menu screen and turns each of its rows into a launcher for another screen.
 * onCreate looks up the search icon and seven layout rows and gives each one its own click
 * listener class, and every listener just starts one activity. Some rows share a destination: the
 * download and sensor rows both open Manage_info, and the Bluetooth and adapter-update rows both
 * open Manage_info_2. The Bluetooth row opens it only when BLEActivity.ensureDeviceSupported
 * returns true.
 */
package com.quabevik.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Manage extends BaseActivityExit{
	
	RelativeLayout down_relaytiveLayout;
	RelativeLayout relativeLayout_local;
	RelativeLayout relativeLayout_update_adaptor;
	RelativeLayout BLE_relaytiveLayout;
	RelativeLayout system_relaytiveLayout;
	RelativeLayout relativeLayout_sensor;
	RelativeLayout states;
	
	
	
	ImageView search_imageView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manage);
		
		// These lookups must follow setContentView, since findViewById searches the inflated
		// manage layout. An id missing from that layout would leave a null that fails at the
		// setOnClickListener calls below.
		search_imageView=(ImageView)findViewById(R.id.imageView_search);
		down_relaytiveLayout=(RelativeLayout)findViewById(R.id.relativeLayout_down);
		BLE_relaytiveLayout=(RelativeLayout)findViewById(R.id.relativeLayout_BLE);
		relativeLayout_local=(RelativeLayout)findViewById(R.id.relativeLayout_local);
		system_relaytiveLayout=(RelativeLayout)findViewById(R.id.relativeLayout_system);
		
		relativeLayout_sensor=(RelativeLayout)findViewById(R.id.relativeLayout_sensor);
		states = (RelativeLayout)findViewById(R.id.states);
		
		relativeLayout_update_adaptor=(RelativeLayout)findViewById(R.id.relativeLayout_update_adaptor);
		
		
		// Each listener is a new instance of its own stateless inner class, and each reaches the
		// activity through Manage.this.
		search_imageView.setOnClickListener(new search_click());
		states.setOnClickListener(new states_click());
		down_relaytiveLayout.setOnClickListener(new down_click());
		BLE_relaytiveLayout.setOnClickListener(new ble_click());
		relativeLayout_local.setOnClickListener(new local_click());
		system_relaytiveLayout.setOnClickListener(new system_click());
		relativeLayout_sensor.setOnClickListener(new sensor_click());
		relativeLayout_update_adaptor.setOnClickListener(new update_adoptor_click());		
	}
	/*搜索的点击事件*/
	class search_click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(Manage.this,Search.class);
			startActivity(intent);
		}
		
	}
	
	/*下载的点击事件*/
	class down_click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(Manage.this,Manage_info.class);
			startActivity(intent);
		}
		
	}
	/*蓝牙的点击事件*/
	class ble_click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
                // The Bluetooth screen is gated on the support check; when the check returns
                // false, nothing is started here.
                if (BLEActivity.ensureDeviceSupported(Manage.this)) {
        				Intent intent=new Intent(Manage.this,Manage_info_2.class);
        				startActivity(intent);
        			}          
                }
	}
	/*本地的点击事件*/
	class local_click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(Manage.this,Manage_info_3.class);
			startActivity(intent);
		}
		
	}
	/* 系统的点击事件*/
	class system_click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(Manage.this,Manage_info_4.class);
			startActivity(intent);
		}
		
	}
	/**
	 * The sensor row opens Manage_info, the same screen the download row opens.
	 */
	class sensor_click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(Manage.this,Manage_info.class);
			startActivity(intent);
		}
	}
	/*更新适配器的点击事件*/
	class update_adoptor_click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Opens Manage_info_2 directly, without the support check that ble_click makes.
			Intent intent=new Intent(Manage.this,Manage_info_2.class);
			startActivity(intent);
		}
	}
	/*状态的点击事件*/
	class states_click implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Manage.this,Manage_state.class);
			startActivity(intent);
		}
	}
	
}
