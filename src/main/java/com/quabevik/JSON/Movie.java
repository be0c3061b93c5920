/*
 * Movie entry in the store listing. Unlike Game and Software, the caller chooses the file format,
 * while the file type is fixed to global_app_manage.MOVIE_TYPE. Each getter below returns the
 * SoftBase value unchanged.
 */
package com.quabevik.JSON;

import android.graphics.drawable.Drawable;
import android.view.View;

public class Movie extends SoftBase{

	/**
	 * These display helpers are kept beside the record; they stay null until a caller assigns
	 * them, because the constructor does not.
	 */
	public Drawable drawable = null;
	public View download_view = null;

	/**
	 * file_format is passed through as given, null included; every other argument lands in the
	 * SoftBase field of the same name.
	 */
	public Movie(int soft_id, String soft_name, String package_name,String update_time, String soft_language, String soft_version, int download_count, int size, String file_format, int adapter_need,
			String allow, String icon, String downurl, String conid, String star) {
		super(soft_id, soft_name, package_name, update_time, soft_language, soft_version, download_count, size, file_format, global_app_manage.MOVIE_TYPE, adapter_need, allow, icon, downurl, conid, star);
	}
	
	public int getsoft_id(){
		return super.getsoft_id();
	}
	
	public int get_download_count(){
		return super.get_download_count();
	}
	
	public int get_size(){
		return super.get_size();
	}
	
	public String getsoft_name(){
		return super.getsoft_name();
	}
	
	public String getallow(){
		return super.getallow();
	}
	
	public String getstar(){
		return super.getstar();
	}
	
	public String getupdate_time(){
		return super.getupdate_time();
	}
	
	public String getsoft_language(){
		return super.getsoft_language();
	}
	
	public String getsoft_version(){
		return super.getsoft_version();
	}
	
	public String get_package_name(){
		return super.get_package_name();
	}
	
	public String  get_file_format(){
		return super.get_file_format();
	}
	
	public String get_file_type(){
		return super.get_file_type();
	}
	
	public int get_adapter_need(){
		return super.get_adapter_need();
	}
	
	public String get_icon(){
		return super.get_icon();
	}
	
	public String  get_downurl(){
		return super.get_downurl();
	}
	
	public String get_conid(){
		return super.get_conid();
	}

}
