/*
 * Movie_Base with one optional Bitmap slot, which stays null until setBitmap is called.
 */
package com.quabevik.Quabevik_Video;

import android.graphics.Bitmap;

public class Movie_Base_Thumbnail extends Movie_Base {
	private Bitmap bm = null;

	public Bitmap getBitmap() {
		return bm;
	}

	public void setBitmap(Bitmap bm) {
		this.bm = bm;
	}

}
