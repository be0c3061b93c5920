package com.quabevik.appstore;

import android.net.Uri;

public class QuabevikAppMacro {

	public static final String GLOBAL_INPUTMODE="inputmode";
	public static final String GLOBAL_PARSEMODE="parsemode";
	//自定义映射函数ANGLE应用
	public static final String GLOBAL_ANGLE="globalangle";
	//自定义映射函数ANGLE最大角度
	public static final String GLOBAL_MAXANGLE="maxangle";
	//自定义映射函数ANGLE最小角度
	public static final String GLOBAL_MINANGLE="minangle";
	public static final String GLOBAL_REVERSE="reverse";
	public static final String GLOBAL_SWITCH="globalswitch";

	//游戏包名
	public static final String GLOBAL_PACKAGENAME="packagename";
	/**
	 * The MIME types getType returns for one row and for the whole table.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.quabevik.appstore";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.quabevik.appstore";
	//应用连接字符串
	public static final String AUTHORITY="com.quabevik.appstore";
	//对应应用表的ID
	public static final int global_ID=10;
	//数据表名
	public static final String GLOBAL_TABLE="quabevik_global";
	public static final Uri CONTENT_URI_GLOBAL = Uri.parse("content://"+AUTHORITY+"/"+GLOBAL_TABLE);
	/**
	 * UriMatcher codes, which every method of QuabevikAppProvider switches on.
	 */
	public static final int ITEM_GLOBAL=1;
	public static final int ITEM_ID_GLOBAL=2;
	
	
	public static final String GLOBAL_ID="globalid";
	//数据库版本
	public static final int VERSION=4;
	//数据库名
	public static final String DBNAME = "QUABEVIK_DB";

	
	
}
