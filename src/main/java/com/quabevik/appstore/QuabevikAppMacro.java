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
	 * getType returns these same strings as literals, so keep both in step.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.quabevik.appstore";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.quabevik.appstore";
	//应用连接字符串
	public static final String AUTOHORITY="com.quabevik.appstore";
	//对应应用表的ID
	public static final int global_ID=10;
	//数据表名
	public static final String GLOBAL_TABLE="quabevik_global";
	public static final Uri CONTENT_URI_GLOBAL = Uri.parse("content://"+AUTOHORITY+"/"+GLOBAL_TABLE);
	/**
	 * UriMatcher codes. getType switches on the literals 1 and 2, so these values must not change
	 * alone.
	 */
	public static final int ITEM_GLOBAL=1;
	public static final int ITEM_ID_GLOBAL=2;
	
	
	public static final String GLOBAL_ID="globalid";
	//数据库版本
	public static final int VERSION=4;
	//数据库名
	public static final String DBNAME = "QUABEVIK_DB";

	
	
}
