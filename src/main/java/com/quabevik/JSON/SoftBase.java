/*
 * Serializable metadata record for one store item: a numeric id, download count and size, plus
 * strings for name, package, version, language, update time, file type and format, icon, download
 * address, conid, allow and star. Game, Software and Movie build on it by fixing the file type,
 * and global_app_manage matches on that type when it looks up download items. Values are set once
 * through the full constructor or later one by one through the setters; nothing here checks or
 * converts them.
 */
package com.quabevik.JSON;

import java.io.Serializable;

public class SoftBase implements Serializable{
	private int soft_id;
	private String soft_name;
	private int download_count;
	private String package_name;
	private int size;
	private String star;
	private String soft_version;
	private String soft_language;
	private String update_time;
	private String file_type;
	private String file_format;
	private int adapter_need;
	private String icon;
	private String downurl;
	private String conid;
	private String allow;
	
	/**
	 * Blank record: the numbers start at 0 and every string at null, so getters on an unfilled
	 * record return 0 or null.
	 */
	public SoftBase(){
		this.soft_id = 0;
		this.soft_name = null;
		this.download_count = 0;
		this.package_name = null;
		this.size = 0;
		this.soft_version = null;
		this.soft_language = null;
		this.update_time = null;
		this.file_type = null;
		this.file_format = null;
		this.adapter_need = 0;
		this.icon = null;
		this.star = null;
		this.downurl = null;
		this.allow = null;
		this.conid = null;
	}
	
	/**
	 * Parameters are positional and not in field order (file_format comes before file_type, and
	 * star is last), so swapping two of the many String arguments still compiles without warning.
	 */
	public SoftBase(int soft_id, String soft_name, String package_name,String update_time, String soft_language, String soft_version, int download_count, int size, String file_format, String file_type, int adapter_need,
			String allow, String icon, String downurl, String conid, String star) {
		this.soft_id = soft_id;
		this.soft_name = soft_name;
		this.download_count = download_count;
		this.package_name = package_name;
		this.size = size;
		this.star = star;
		this.soft_version = soft_version;
		this.soft_language = soft_language;
		this.update_time = update_time;
		this.file_type = file_type;
		this.file_format = file_format;
		this.adapter_need = adapter_need;
		this.icon = icon;
		this.downurl = downurl;
		this.allow = allow;
		this.conid = conid;
	}
	
    /**
     * Copies every field of the given record into a new plain SoftBase, so the result is never a
     * Game, Software or Movie and their drawable and view fields are dropped. The String
     * references are shared, since Strings cannot change. A null argument throws
     * NullPointerException.
     */
    public static SoftBase get_SoftBase(SoftBase softBase) {
    	SoftBase new_softBase = new SoftBase(softBase.soft_id, softBase.soft_name, softBase.package_name,softBase.update_time, softBase.soft_language, softBase.soft_version, softBase.download_count,
    			softBase.size, softBase.file_format, softBase.file_type, softBase.adapter_need, softBase.allow, softBase.icon, softBase.downurl, softBase.conid, softBase.star);  
    	return new_softBase;
    }

	public int getsoft_id(){
		return this.soft_id;
	}
	
	public int get_download_count(){
		return this.download_count;
	}
	
	public int get_size(){
		return this.size;
	}
	
	public String getsoft_name(){
		return this.soft_name;
	}
	
	public String getupdate_time(){
		return this.update_time;
	}
	
	public String getsoft_language(){
		return this.soft_language;
	}
	
	public String getsoft_version(){
		return this.soft_version;
	}
	
	public String get_package_name(){
		return this.package_name;
	}
	
	public String  get_file_format(){
		return this.file_format;
	}
	
	public String get_file_type(){
		return this.file_type;
	}
	
	public String getallow(){
		return this.allow;
	}
	
	public String getstar(){
		return this.star;
	}
	
	public int get_adapter_need(){
		return this.adapter_need;
	}
	
	public String get_icon(){
		return this.icon;
	}
	
	public String  get_downurl(){
		return this.downurl;
	}
	
	public String get_conid(){
		return this.conid;
	}
	/**
	 * Setters store the value as given, with no range or null checks; a negative size or count is
	 * kept as is.
	 */
	public void set_soft_id(int soft_id){
		this.soft_id = soft_id;
	}
	
	public void set_download_count(int download_count){
		this.download_count = download_count;
	}
	
	public void set_size(int size){
		this.size = size;
	}
	
	public void setallow(String allow){
		this.allow = allow;
	}
	
	public void setstar(String star){
		this.star = star;
	}
	
	public void set_soft_name(String soft_name){
		this.soft_name = soft_name;
	}
	
	public void set_update_time(String update_time){
		this.update_time = update_time;
	}
	
    public void set_soft_language(String soft_language){
    	this.soft_language = soft_language;
	}
	
	public void set_soft_version(String soft_version){
		this.soft_version = soft_version;
	}
	
	public void set_package_name(String package_name){
		this.package_name = package_name;
	}
	
	public void set_file_format(String file_format){
		this.file_format = file_format;
	}
	
	public void set_file_type(String file_type){
		this.file_type = file_type;
	}
	
	public void set_adapter_need(int adapter_need){
		this.adapter_need = adapter_need;
	}
	
	public void set_icon(String icon){
		this.icon = icon;
	}
	
	public void set_downurl(String downurl){
		this.downurl = downurl;
	}
	
	public void set_conid(String conid){
		this.conid = conid;
	}
}
