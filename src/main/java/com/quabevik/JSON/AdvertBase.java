/*
 * Advert entry built on SoftBase, adding an id, an image view, an advert_type (APP 0 or ADVERT 1)
 * and a jump ID.
 */
package com.quabevik.JSON;

import android.widget.ImageView;

public class AdvertBase extends SoftBase {
	
	public static int APP = 0;
	public static int ADVERT = 1;
	
	public int id;
	public ImageView imageView;  //广告图片的图标

	public int advert_type;      //广告信息的类型 0跳转应用，1跳转网页
	public String soft_dir;      //软件存储的目录SD
    public int softID;           //跳转的ID
	

}
