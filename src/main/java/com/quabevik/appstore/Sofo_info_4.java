/*
 * Activity that only shows the detail_info_4 layout, with no data loading or event handling.
 */
package com.quabevik.appstore;

import android.app.Activity;
import android.os.Bundle;

public class Sofo_info_4 extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.detail_info_4);


	}
}
