/*
 * Keeps download progress records and per-app and global display settings in a local SQLite
 * database, built on Android's SQLiteOpenHelper. Download records go to one of three identical
 * tables, picked by a file type string. On the way back the table, not a stored column, supplies
 * that type. The upsert methods add_record and addGlobalItem first count matching rows on one
 * handle and close it, then call an insert or update method that opens its own. App settings are
 * matched by package name for update and delete, and the nested GlobalItem, AppItem and
 * DownloadItem classes are the in-memory forms these methods take or return.
 */
package com.quabevik.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quabevik.JSON.global_app_manage;
import com.quabevik.Tool.DownloadState;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Helper for the QUABEVIK_DB file. It has three download tables with the same leading columns, one
 * single-row global settings table, and one per-app settings table. Every method opens the
 * database and closes it again before returning.
 */
public class Sql_Lite extends SQLiteOpenHelper
{
  public static final String DATABASE_NAME = "QUABEVIK_DB";
  /**
   * Raising this number makes the helper call onUpgrade on existing files, and onUpgrade does
   * nothing. Old tables therefore keep their old columns, and onCreate only runs for a file that
   * does not exist yet.
   */
  public static final int DATABASE_VERSION = 4;
  //table name
  private static final String TABLE_SOFT_DOWN = "software_download";
  /**
   * Like the software table, these two tables are only named through the file type checks in
   * new_record, update_record, add_record, delete_downloadItem and get_all_downloadItems.
   */
  private static final String TABLE_GAME_DOWN = "game_download";
  private static final String TABLE_MOVIE_DOWN = "movie_download";
  /**
   * Public, so other code can name the table directly. Inside this class it holds a single row,
   * keyed by global_ID.
   */
  public static final String TABLE_GLOBAL="quabevik_global";  
  public static final String TABLE_APP="quabevik_apps";
  
  //table field , Download
  private static final String SOFT_ID="SOFT_ID";
  private static final String SOFT_NAME = "SOFT_NAME";  //file name
  private static final String FILE_FORMAT = "file_format";
  private static final String SOFT_SIZE = "SOFT_SIZE";
  /**
   * The constant is called SOFT_THREAD_SUM but the column it names is THREAD_SUM; the SQL uses the
   * string value.
   */
  private static final String SOFT_THREAD_SUM = "THREAD_SUM";
  /**
   * The three thread count columns map in order onto DownloadItem.thread_count[0], [1] and [2].
   */
  private static final String THREAD1_COUNT = "THREAD1_COUNT";  //thread 1
  private static final String THREAD2_COUNT = "THREAD2_COUNT";  //thread 2
  private static final String THREAD3_COUNT = "THREAD3_COUNT";   //thread 3
  public static final String DOWN="downurl";
  public static final String ICON="icon";
  private static final String DOWNLOAD_STATE = "download_state";
  public static final String PACKAGENAME = "packagename";
  public static final String APPNAME = "appname";
  public static final String PANAME="paname";
  
  //table field quabevik_global
  public static final String GLOBAL_ID="globalid";
  /**
   * Holds the same string as PACKAGENAME, and the global table is built and written through
   * PACKAGENAME.
   */
  public static final String GLOBAL_PACKAGENAME="packagename";
  public static final String GLOBAL_SWITCH="globalswitch";
  public static final String GLOBAL_ANGLE="globalangle";
  /**
   * onCreate builds the global table with MINANGLE and MAXANGLE, whose strings match these two
   * constants, so both names refer to the same columns.
   */
  public static final String GLOBAL_MINANGLE="minangle";
  public static final String GLOBAL_MAXANGLE="maxangle"; 
  public static final String GLOBAL_REVERSE="reverse";
  public static final String GLOBAL_PARSEMODE="parsemode";
  public static final String GLOBAL_INPUTMODE="inputmode";
  public static final String GLOBAL_WIDESCREEN="widescreen";
  public static final String GLOBAL_Z_LENGTH="z_length";
  public static final String GLOBAL_LIGHT_ENABLE="light_enable";
  public static final String GLOBAL_TEMPLATE="template";
  public static final String GLOBAL_SKIP1_START="skip1_start";
  public static final String GLOBAL_SKIP1_END="skip1_end";
  public static final String GLOBAL_SKIP2_START="skip2_start";
  public static final String GLOBAL_SKIP2_END="skip2_end";
  public static final String GLOBAL_FORCE720="force720";
  
  //table field quabevik_apps
  public static final String APPID="tid";
  /**
   * The column string is switch, while the matching field in AppItem and GlobalItem is swtich.
   */
  public static final String SWTICH="switch";
  public static final String ANGLE="angle";
  public static final String MINANGLE="minangle";
  public static final String MAXANGLE="maxangle";
  public static final String REVERSE="reverse";
  public static final String PARSEMODE="parsemode";
  public static final String INPUTMODE="inputmode";
  public static final String WIDESCREEN="widescreen";
  public static final String Z_LENGTH="z_length";
  public static final String LIGHT_ENABLE="light_enable";
  public static final String TEMPLATE="template";
  public static final String SKIP1_START="skip1_start";
  public static final String SKIP1_END="skip1_end";
  public static final String SKIP2_START="skip2_start";
  public static final String SKIP2_END="skip2_end";
  public static final String CONFIG_SUPPORT="config_support";
  public static final String VR_POINTX="vr_pointx";
  public static final String VR_POINTY="vr_pointy";
  public static final String VR_CODESTEPX="vr_codestepx";
  public static final String VR_CODESTEPY="vr_codestepy";
  public static final String FORCE720="force720";
  public static final String ADAPTER_NEED="adapter_need";
  public static final String TYPE="type";
  
  
  public final Context context;
  /**
   * Fixed key of the only row kept in quabevik_global. newGlobalItem inserts it and updateGlobalItem
   * matches on it.
   */
  public static final int global_ID=10;
  /**
   * The null CursorFactory gives default cursors. The file is opened lazily on the first
   * getReadableDatabase or getWritableDatabase call, and that first call runs onCreate when the
   * file is new.
   */
  public Sql_Lite(Context context)
  {
	  super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  this.context=context;
  }
  
  /**
   * Runs once, when the database file is first created. Column order matters here:
   * cursor_to_downloadItem and operate_apps_list read rows by position, not by name.
   */
  public void onCreate(SQLiteDatabase db)
  {		
		// SOFT_ID is an integer primary key with no autoincrement, so the caller's soft_id becomes
		// the row key. A second insert with the same id in the same table is refused.
		String CREATE_SOFT_DOWN =
				"create table " + TABLE_SOFT_DOWN
						+ "(" + SOFT_ID + " integer primary key ,"
						+ SOFT_NAME + " text," 
						+ FILE_FORMAT + " text,"
						+ SOFT_SIZE + " long,"
						+ SOFT_THREAD_SUM + " int,"
						+ THREAD1_COUNT + " long,"
						+ THREAD2_COUNT + " long,"
						+ THREAD3_COUNT + " long,"
						+ DOWNLOAD_STATE + " int, "
						+ DOWN + " long,"
						+ ICON + " long,"
						+ PANAME + " long)";
		
		String CREATE_GAME_DOWN =
				"create table " + TABLE_GAME_DOWN
						+ "(" + SOFT_ID + " integer primary key ,"
						+ SOFT_NAME		+ " text," 
						+ FILE_FORMAT	+ " text,"
						+ SOFT_SIZE	+ " long,"
						+ SOFT_THREAD_SUM	+ " int,"
						+ THREAD1_COUNT + " long,"
						+ THREAD2_COUNT + " long,"
						+ THREAD3_COUNT + " long,"
						+ DOWNLOAD_STATE + " int, "
						+ DOWN + " long,"
						+ ICON + " long,"
						+ PANAME + " long)";
		
		String CREATE_MOVIE_DOWN =
				"create table " + TABLE_MOVIE_DOWN
						+ "(" + SOFT_ID + " integer primary key ,"
						+ SOFT_NAME		+ " text," 
						+ FILE_FORMAT	+ " text,"
						+ SOFT_SIZE	+ " long,"
						+ SOFT_THREAD_SUM	+ " int,"
						+ THREAD1_COUNT + " long,"
						+ THREAD2_COUNT + " long,"
						+ THREAD3_COUNT + " long,"
						+ DOWNLOAD_STATE + " int, "
						+ DOWN + " long,"
						+ ICON + " long,"
						+ PANAME + " long)";
		// globalid has no autoincrement; newGlobalItem always writes global_ID as the key.
		// force720 sits before skip2_end here, so skip2_end is the last column of this table.
		String CREATE_GLOBAL=
				"create table " + TABLE_GLOBAL + "("
						+ GLOBAL_ID + " integer primary key,"
						+ PACKAGENAME	+ " text,"
						+ GLOBAL_SWITCH + " interger,"
						+ GLOBAL_ANGLE + " interger,"
						+ MINANGLE + " integer,"
						+ MAXANGLE + " interger,"
						+ GLOBAL_REVERSE + " interger,"
						+ GLOBAL_PARSEMODE + " integer,"
						+ GLOBAL_INPUTMODE + " interger,"
						+ GLOBAL_WIDESCREEN + " interger,"
						+ GLOBAL_Z_LENGTH + " interger,"
						+ GLOBAL_LIGHT_ENABLE + " integer,"
						+ GLOBAL_TEMPLATE + " interger,"
						+ GLOBAL_SKIP1_START + " integer,"
						+ GLOBAL_SKIP1_END + " integer,"
						+ GLOBAL_SKIP2_START + " integer,"
						+ GLOBAL_FORCE720 + " integer,"
						+ GLOBAL_SKIP2_END + " integer )";
		// The 26 columns lie at positions 0 to 25 in this order: tid, appname, packagename,
		// switch, then the settings through type. operate_apps_list depends on these positions.
		String CREATE_APP=
				"create table " + TABLE_APP + "("
						
						+ APPID + " integer primary key autoincrement,"
						+ APPNAME	+ " text,"
						+ PACKAGENAME	+ " text,"
						+ SWTICH + " interger,"
						+ ANGLE + " interger,"
						+ MINANGLE + " interger,"
						+ MAXANGLE + " interger,"
						+ REVERSE + " interger,"
						+ PARSEMODE + " interger,"
						+ INPUTMODE + " interger,"
						+ WIDESCREEN + " interger,"
						+ Z_LENGTH + " interger,"
						+ LIGHT_ENABLE + " interger,"
						+ TEMPLATE + " interger,"
						+ SKIP1_START + " integer,"
						+ SKIP1_END + " integer,"
						+ SKIP2_START + " integer,"
						+ SKIP2_END + " integer,"
						+ CONFIG_SUPPORT + " integer,"
						+ VR_POINTX + " integer,"
						+ VR_POINTY + " integer,"
						+ VR_CODESTEPX + " integer,"
						+ VR_CODESTEPY + " integer,"
						+ FORCE720 + " interger,"
						+ ADAPTER_NEED + " integer,"
						+ TYPE + " interger )";
		
		// SQLiteOpenHelper runs onCreate inside a transaction. If any of these statements throws,
		// none of the tables are kept, and creation is tried again on the next open.
		db.execSQL(CREATE_SOFT_DOWN);
		db.execSQL(CREATE_GAME_DOWN);
		db.execSQL(CREATE_MOVIE_DOWN);	
		db.execSQL(CREATE_GLOBAL);
		db.execSQL(CREATE_APP);
  }

/**
 * Empty body: moving to a newer DATABASE_VERSION only records the new version number and leaves
 * every table and row unchanged.
 */
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
{

}

/**
 * Inserts one download row into the table picked by file_type. soft_id is the primary key, so an
 * existing id makes SQLiteDatabase.insert return -1 without adding a row. add_record checks for
 * that case first.
 */
private void new_record(int soft_id,String soft_name,String file_format,
		long soft_size,int thread_sum,long thread1,long thread2,long thread3,
		int download_state,String file_type,String downurl,String icon,String paname)
{
	ContentValues values = new ContentValues();
	values.put(SOFT_ID, soft_id);
	values.put(SOFT_NAME, soft_name);
	values.put(FILE_FORMAT, file_format);
	values.put(SOFT_SIZE, soft_size);
	values.put(SOFT_THREAD_SUM, thread_sum);
	values.put(THREAD1_COUNT, thread1);
	values.put(THREAD2_COUNT, thread2);
	values.put(THREAD3_COUNT, thread3);
	values.put(DOWNLOAD_STATE, download_state);
	values.put(DOWN, downurl);
	values.put(ICON, icon);
	values.put(PANAME, paname);
	SQLiteDatabase db = getWritableDatabase();
	
	
	// file_type must not be null, because equals is called on it. Any value other than the
	// software or game type goes to movie_download, so an unknown type string also lands there.
	if (file_type.equals(global_app_manage.SOFTWARE_TYPE))
	{
		db.insert(TABLE_SOFT_DOWN, "", values);
	}
	else if(file_type.equals(global_app_manage.GAME_TYPE))
	{
		db.insert(TABLE_GAME_DOWN, "", values);
	}
	else
	{
		db.insert(TABLE_MOVIE_DOWN, "", values);
	}
	
	db.close();
}

/**
 * Rewrites every column except SOFT_ID, which is the key used by the WHERE clause. If no row has
 * that id, nothing changes and no row is inserted.
 */
private void update_record(int soft_id,String soft_name,String file_format,
		long soft_size,int thread_sum,long thread1,long thread2,long thread3,
		int download_state,String file_type,String downurl,String icon,String paname)
{
	
	ContentValues values = new ContentValues();
	values.put(SOFT_NAME, soft_name);
	values.put(FILE_FORMAT, file_format);
	values.put(SOFT_SIZE, soft_size);
	values.put(SOFT_THREAD_SUM, thread_sum);
	values.put(THREAD1_COUNT, thread1);
	values.put(THREAD2_COUNT, thread2);
	values.put(THREAD3_COUNT, thread3);
	values.put(DOWNLOAD_STATE, download_state);
	values.put(DOWN, downurl);
	values.put(ICON, icon);
	values.put(PANAME, paname);
	SQLiteDatabase db = getWritableDatabase();
	
	if (file_type.equals(global_app_manage.SOFTWARE_TYPE))
	{
		// soft_id is bound as text; for soft_id 7 the clause is SOFT_ID=? with argument "7", which
		// SQLite compares against the integer key.
		db.update(TABLE_SOFT_DOWN, values, SOFT_ID+"=?", new String[]{""+soft_id});
	}
	else if(file_type.equals(global_app_manage.GAME_TYPE))
	{
		db.update(TABLE_GAME_DOWN, values, SOFT_ID+"=?", new String[]{""+soft_id});
	}
	else
	{
		db.update(TABLE_MOVIE_DOWN, values, SOFT_ID+"=?", new String[]{""+soft_id});
	}
	db.close();
}
/**
 * Always inserts under the fixed key global_ID and ignores global_item.globalid. Once that row
 * exists, a second call is refused by the primary key, so callers go through addGlobalItem, which
 * picks insert or update.
 */
public void newGlobalItem(GlobalItem global_item){
	SQLiteDatabase db = getWritableDatabase();
	ContentValues values = new ContentValues();
	
	values.put(GLOBAL_ID, global_ID);
	values.put(PACKAGENAME, global_item.packagename);
	values.put(GLOBAL_SWITCH, global_item.swtich);
	values.put(GLOBAL_ANGLE, global_item.angle);
	values.put(MINANGLE, global_item.minangle);
	values.put(MAXANGLE , global_item.maxangle);
	values.put(GLOBAL_REVERSE, global_item.revert);
	values.put(GLOBAL_PARSEMODE, global_item.parsemode);
	values.put(GLOBAL_INPUTMODE, global_item.inputmode);
	values.put(GLOBAL_WIDESCREEN, global_item.widescreen);
	values.put(GLOBAL_Z_LENGTH, global_item.z_length);
	values.put(GLOBAL_LIGHT_ENABLE, global_item.light_enable);
	values.put(GLOBAL_TEMPLATE, global_item.template);
	values.put(GLOBAL_SKIP1_START, global_item.skip1_start);
	values.put(GLOBAL_FORCE720, global_item.force720);
	values.put(GLOBAL_SKIP1_END, global_item.skip1_end);
	values.put(GLOBAL_SKIP2_START, global_item.skip2_start);
	values.put(GLOBAL_SKIP2_END, global_item.skip2_end);
	
	db.insert(TABLE_GLOBAL, "", values);
	db.close();
}

/**
 * Writes every settings column of the row whose key is global_ID; the key itself is not rewritten.
 * If that row does not exist yet, the update matches nothing and stores nothing.
 */
public void updateGlobalItem(GlobalItem global_item){
	SQLiteDatabase db = getReadableDatabase();
	ContentValues values = new ContentValues();
	
	values.put(PACKAGENAME, global_item.packagename);
	values.put(GLOBAL_SWITCH, global_item.swtich);
	values.put(GLOBAL_ANGLE, global_item.angle);
	values.put(MINANGLE, global_item.minangle);
	values.put(MAXANGLE , global_item.maxangle);
	values.put(GLOBAL_REVERSE, global_item.revert);
	values.put(GLOBAL_PARSEMODE, global_item.parsemode);
	values.put(GLOBAL_INPUTMODE, global_item.inputmode);
	values.put(GLOBAL_WIDESCREEN, global_item.widescreen);
	values.put(GLOBAL_Z_LENGTH, global_item.z_length);
	values.put(GLOBAL_LIGHT_ENABLE, global_item.light_enable);
	values.put(GLOBAL_TEMPLATE, global_item.template);
	values.put(GLOBAL_SKIP1_START, global_item.skip1_start);
	values.put(GLOBAL_FORCE720, global_item.force720);
	values.put(GLOBAL_SKIP1_END, global_item.skip1_end);
	values.put(GLOBAL_SKIP2_START, global_item.skip2_start);
	values.put(GLOBAL_SKIP2_END, global_item.skip2_end);
	
	db.update(TABLE_GLOBAL, values, GLOBAL_ID+"=?", new String[]{global_ID+""});
	db.close();
}

/**
 * Acts as an upsert for the single global row. It counts the rows in quabevik_global, then inserts
 * when the count is 0 and updates the global_ID row otherwise.
 */
public void addGlobalItem(GlobalItem global_item)
{
	SQLiteDatabase db = getReadableDatabase();
	String query = "select * from " + TABLE_GLOBAL;
	Cursor cursor = db.rawQuery(query, null);
	int rowCount = cursor.getCount();
	
	if(rowCount != 0 && cursor.moveToFirst()){
		String packagename = cursor.getString(1);
	}
	cursor.close();
	// The count is read and the handle closed before choosing a branch, because newGlobalItem and
	// updateGlobalItem each open and close their own handle.
	db.close();
	if (rowCount==0){
		newGlobalItem(global_item);
	}
	else{
		updateGlobalItem(global_item);
	}
}
/**
 * Inserts a new app row and lets SQLite assign tid, so app_item.appid is not stored. The package
 * name is not checked first, so calling this twice for one package gives two rows. updateAppItem
 * and removeAppItem then act on both, since they match by package name.
 */
public void addAppItem(AppItem app_item){
	SQLiteDatabase db = getWritableDatabase();
	ContentValues values = new ContentValues();
	
	values.put(APPNAME, app_item.appname);
	values.put(PACKAGENAME, app_item.packagename);
	values.put(SWTICH, app_item.swtich);
	values.put(ANGLE, app_item.angle);
	values.put(MINANGLE, app_item.minangle);
	values.put(MAXANGLE , app_item.maxangle);
	values.put(REVERSE, app_item.revert);
	values.put(PARSEMODE, app_item.parsemode);
	values.put(INPUTMODE, app_item.inputmode);
	values.put(WIDESCREEN, app_item.widescreen);
	values.put(Z_LENGTH, app_item.z_length);
	values.put(LIGHT_ENABLE, app_item.light_enable);
	values.put(TEMPLATE, app_item.template);
	values.put(SKIP1_START, app_item.skip1_start);
	values.put(SKIP1_END, app_item.skip1_end);
	values.put(SKIP2_START, app_item.skip2_start);
	values.put(SKIP2_END, app_item.skip2_end);
	values.put(CONFIG_SUPPORT,app_item.config_support);
	values.put(VR_POINTX, app_item.vr_pointx);
	values.put(VR_POINTY, app_item.vr_pointy);
	values.put(VR_CODESTEPX, app_item.vr_codestepx);
	values.put(VR_CODESTEPY, app_item.vr_codestepy);
	values.put(FORCE720, app_item.force720);
	values.put(ADAPTER_NEED, app_item.adapter_need);
	values.put(TYPE, app_item.type);
	db.insert(TABLE_APP, "", values);
	db.close();
}
/**
 * Deletes every row with this package name. The name is passed as a bound argument, so quotes
 * inside it do not change the SQL text.
 */
public void removeAppItem(AppItem app_item){
	SQLiteDatabase db = getWritableDatabase();
	String query = "delete from " + TABLE_APP + " where " + PACKAGENAME + " = ?";
	db.execSQL(query, new Object[]{app_item.packagename});
	db.close();
}
/**
 * Matches rows by package name and rewrites all settings columns, but not tid, appname or
 * packagename. When no row matches, nothing is stored, so an item that was never saved needs
 * addAppItem first.
 */
public void updateAppItem(AppItem app_item)
{
	SQLiteDatabase db = getWritableDatabase();
	ContentValues values = new ContentValues();
	values.put(SWTICH, app_item.swtich);
	values.put(ANGLE, app_item.angle);
	values.put(MINANGLE, app_item.minangle);
	values.put(MAXANGLE , app_item.maxangle);
	values.put(REVERSE, app_item.revert);
	values.put(PARSEMODE, app_item.parsemode);
	values.put(INPUTMODE, app_item.inputmode);
	values.put(WIDESCREEN, app_item.widescreen);
	values.put(Z_LENGTH, app_item.z_length);
	values.put(LIGHT_ENABLE, app_item.light_enable);
	values.put(TEMPLATE, app_item.template);
	values.put(SKIP1_START, app_item.skip1_start);
	values.put(SKIP1_END, app_item.skip1_end);
	values.put(SKIP2_START, app_item.skip2_start);
	values.put(SKIP2_END, app_item.skip2_end);
	values.put(CONFIG_SUPPORT,app_item.config_support);
	values.put(VR_POINTX, app_item.vr_pointx);
	values.put(VR_POINTY, app_item.vr_pointy);
	values.put(VR_CODESTEPX, app_item.vr_codestepx);
	values.put(VR_CODESTEPY, app_item.vr_codestepy);
	values.put(FORCE720, app_item.force720);
	values.put(ADAPTER_NEED, app_item.adapter_need);
	values.put(TYPE, app_item.type);
	db.update(TABLE_APP, values , PACKAGENAME + "=?", new String[] {app_item.packagename});
	db.close();
}
/**
 * Upsert for one download record. It looks up soft_id in the table picked by file_type, the same
 * way new_record does, then delegates to new_record when absent or update_record when present.
 */
public void add_record(int soft_id,String soft_name,String file_format,
		long soft_size,int thread_sum,long thread1,long thread2,long thread3,
		int download_state,String file_type,String downurl,String icon,String paname)
{
	SQLiteDatabase db = getReadableDatabase();
	String query = "select * from ";
	if (file_type.equals(global_app_manage.SOFTWARE_TYPE))
	{
		query+=TABLE_SOFT_DOWN + " where " + SOFT_ID + " = ";
	}
	else if(file_type.equals(global_app_manage.GAME_TYPE))
	{
		query+=TABLE_GAME_DOWN + " where " + SOFT_ID + " = ";
	}
	else
	{
		query+=TABLE_MOVIE_DOWN + " where " + SOFT_ID + " = ";
	}
	// The id is appended as an int, so for a game item with soft_id 7 the query is "select * from
	// game_download where SOFT_ID = 7".
	query += soft_id;
	Cursor cursor = db.rawQuery(query, null);
	int rowCount = cursor.getCount();
	cursor.close();
	// The lookup handle is closed before delegating, because new_record and update_record each
	// open and close their own handle.
	db.close();
	// if not have this file, !!!
	if(rowCount == 0)//因为是一对一的，所以返回的cursor要么是0，要么是1
	{
		new_record(soft_id,soft_name,file_format,
				soft_size,thread_sum,thread1,thread2,thread3,
				download_state,file_type,downurl,icon,paname);
	}
	//更新以前的记录，但是此时record已经有内容了
	else
	{	
		//rowCount == 1
		update_record(soft_id,soft_name,file_format,
				soft_size,thread_sum,thread1,thread2,thread3,
				download_state,file_type,downurl,icon,paname);
	}
}
	/**
	 * Unpacks the item into add_record's arguments. thread_count needs at least three elements, or
	 * indexing [2] throws ArrayIndexOutOfBoundsException; both DownloadItem constructors keep the
	 * three-element array.
	 */
	public void add_downloadItem(DownloadItem downloadItem)
	{
		add_record(downloadItem.soft_id,downloadItem.soft_name,downloadItem.file_format,
				downloadItem.soft_size,downloadItem.thread_sum,
				downloadItem.thread_count[0],downloadItem.thread_count[1],downloadItem.thread_count[2],
				downloadItem.download_state,downloadItem.file_type,
				downloadItem.downurl,downloadItem.icon,downloadItem.paname);
		
	}

	
	//delete this record
	public void delete_downloadItem(DownloadItem downloadItem)
	{
		// Uses the same file_type routing as new_record, so a null type throws and any type other
		// than software or game targets movie_download. A soft_id with no row deletes nothing.
		String file_type = downloadItem.file_type;
        int soft_id = downloadItem.soft_id;
		SQLiteDatabase db = getWritableDatabase();	
		String query = "delete from ";
		if (file_type.equals(global_app_manage.SOFTWARE_TYPE))
		{
			query+=TABLE_SOFT_DOWN + " where " + SOFT_ID + "=";
		}
		else if(file_type.equals(global_app_manage.GAME_TYPE))
		{
			query+=TABLE_GAME_DOWN + " where " + SOFT_ID + "=";
		}
		else
		{
			query+=TABLE_MOVIE_DOWN + " where " + SOFT_ID + "=";
		}
		// For a software item with soft_id 7 this builds "delete from software_download where
		// SOFT_ID=7".
		query+= soft_id;
		db.execSQL(query);
		db.close();
	}
	//delete the software, game and movie records whose download state is 2
	public void delete_all_downloadItem()
	{
		// Only rows with download_state 2 are removed. The game and movie tables are cleared in
		// delete_all_downloadItem2.
		SQLiteDatabase db = getWritableDatabase();
		String query = "delete from ";
		query += TABLE_SOFT_DOWN + " where " + DOWNLOAD_STATE + "=" + DownloadState.finish_download;
		db.execSQL(query);
		delete_all_downloadItem2();
		db.close();
	}
	/**
	 * Removes finished rows from the game and movie tables only, using the same
	 * DownloadState.finish_download test. It opens its own handle, so it can also be called on its
	 * own.
	 */
	public void delete_all_downloadItem2(){
		SQLiteDatabase db = getWritableDatabase();
		String query = "delete from ";
		query += TABLE_GAME_DOWN + " where " + DOWNLOAD_STATE + "=" + DownloadState.finish_download;
		db.execSQL(query);
		db.execSQL("delete from " + TABLE_MOVIE_DOWN + " where " + DOWNLOAD_STATE + "=" + DownloadState.finish_download);
		db.close();
	}
	//cursor to downloadItem
	private DownloadItem cursor_to_downloadItem(Cursor cursor,String file_type)
	{
		// Reads by position and depends on the column order from onCreate. Positions 9..11 are
		// downurl, icon and paname in all three download tables.
		DownloadItem downloadItem = new DownloadItem();
		downloadItem.soft_id=cursor.getInt(0);
		downloadItem.soft_name = cursor.getString(1);
		downloadItem.file_format = cursor.getString(2);
		downloadItem.soft_size = cursor.getLong(3);
		downloadItem.thread_sum = cursor.getInt(4);
		downloadItem.thread_count[0] = cursor.getLong(5);
		downloadItem.thread_count[1] = cursor.getLong(6);
		downloadItem.thread_count[2] = cursor.getLong(7);
		downloadItem.download_state=cursor.getInt(8);
		
		downloadItem.downurl=cursor.getString(9);
		downloadItem.icon=cursor.getString(10);
		downloadItem.paname=cursor.getString(11);
		
		// The download tables have no file type column, so the type comes from the caller, which
		// knows which table the cursor was read from.
		downloadItem.file_type = file_type;
		return downloadItem;
	}
	
	//collect the records of all three download tables into one list
	public ArrayList<DownloadItem> get_all_downloadItems()
	  {
		// Builds one list holding software rows, then game rows, then movie rows, each group in
		// the order SQLite returns it. With all three tables empty it returns an empty list, not
		// null.
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<DownloadItem> array_downloadItem = new ArrayList<DownloadItem>();
		String query = "select * from " + TABLE_SOFT_DOWN ;
		Cursor cursor_soft = db.rawQuery(query, null);
		
		if (cursor_soft.moveToFirst()) //if records are not null, store the records into the arraylist
		{
			do 
			{
			    DownloadItem downloadItem = cursor_to_downloadItem(cursor_soft,global_app_manage.SOFTWARE_TYPE);
			    array_downloadItem.add(downloadItem);
			} 
			while (cursor_soft.moveToNext());
		} 
		// Each cursor is closed before the next table is queried, so at most one cursor is open on
		// the shared handle at a time.
		cursor_soft.close();	
		query = "select * from " + TABLE_GAME_DOWN ;
		Cursor cursor_game = db.rawQuery(query, null);
		if (cursor_game.moveToFirst()) //if records are not null, store the records into the arraylist
		{
			do 
			{
				DownloadItem downloadItem = 
						cursor_to_downloadItem(cursor_game,global_app_manage.GAME_TYPE);
				array_downloadItem.add(downloadItem);
			} 
			while (cursor_game.moveToNext());
		} 
		cursor_game.close();	
		query = "select * from " + TABLE_MOVIE_DOWN ;
		Cursor cursor_movie = db.rawQuery(query, null);
		if (cursor_movie.moveToFirst()) //if records are not null, store the records into the arraylist
		{
			do 
			{
				DownloadItem downloadItem = 
						cursor_to_downloadItem(cursor_movie,global_app_manage.MOVIE_TYPE);
				array_downloadItem.add(downloadItem);
			} 
			while (cursor_movie.moveToNext());
		} 
		cursor_movie.close();
		db.close();
		return array_downloadItem;
	  }
	/**
	 * Turns every quabevik_apps row into one bracketed text. The first element is the fixed
	 * local_apps_list operate marker, and each row follows as an object whose keys are the
	 * unquoted column names. Only appname and packagename are wrapped in double quotes; every
	 * other value is written as an int.
	 */
	public String operate_apps_list(){
		SQLiteDatabase db = getReadableDatabase();
		String query = "select * from " + TABLE_APP;
		Cursor cursor = db.rawQuery(query, null);
		StringBuilder app_list = new StringBuilder();
		app_list.append('[');
		app_list.append("{operate:\"local_apps_list\"},");
		if (cursor.moveToFirst()){
			do {
				
				app_list.append('{');
				// Each getInt or getString index is the column position set by CREATE_APP. tid is
				// 0, appname is 1 and packagename is 2, up to type at 25, so adding or reordering
				// columns there shifts every key below.
				app_list.append(APPID).append(':').append(cursor.getInt(0)).append(',');
				app_list.append(APPNAME).append(":\"").append(cursor.getString(1)).append("\",");
				app_list.append(PACKAGENAME).append(":\"").append(cursor.getString(2)).append("\",");
				app_list.append(SWTICH).append(':').append(cursor.getInt(3)).append(',');
				app_list.append(ANGLE).append(':').append(cursor.getInt(4)).append(',');
				app_list.append(MINANGLE).append(':').append(cursor.getInt(5)).append(',');
				app_list.append(MAXANGLE).append(':').append(cursor.getInt(6)).append(',');
			    app_list.append(REVERSE).append(':').append(cursor.getInt(7)).append(',');
			    app_list.append(PARSEMODE).append(':').append(cursor.getInt(8)).append(','); 
			    app_list.append(INPUTMODE).append(':').append(cursor.getInt(9)).append(',');
			    app_list.append(WIDESCREEN).append(':').append(cursor.getInt(10)).append(',');
			    app_list.append(Z_LENGTH).append(':').append(cursor.getInt(11)).append(',');
				app_list.append(LIGHT_ENABLE).append(':').append(cursor.getInt(12)).append(',');
				app_list.append(TEMPLATE).append(':').append(cursor.getInt(13)).append(',');
				app_list.append(SKIP1_START).append(':').append(cursor.getInt(14)).append(',');
				app_list.append(SKIP1_END).append(':').append(cursor.getInt(15)).append(',');
				app_list.append(SKIP2_START).append(':').append(cursor.getInt(16)).append(',');
				app_list.append(SKIP2_END).append(':').append(cursor.getInt(17)).append(',');
				app_list.append(CONFIG_SUPPORT).append(':').append(cursor.getInt(18)).append(',');
			    app_list.append(VR_POINTX).append(':').append(cursor.getInt(19)).append(',');
			    app_list.append(VR_POINTY).append(':').append(cursor.getInt(20)).append(',');
			    app_list.append(VR_CODESTEPX).append(':').append(cursor.getInt(21)).append(',');
			    app_list.append(VR_CODESTEPY).append(':').append(cursor.getInt(22)).append(',');
			    
			    app_list.append(FORCE720).append(':').append(cursor.getInt(23)).append(',');
				app_list.append(ADAPTER_NEED).append(':').append(cursor.getInt(24)).append(',');
				app_list.append(TYPE).append(':').append(cursor.getInt(25));
				// Each row object ends with a comma, so the text always ends in one comma once the
				// loop is done.
				app_list.append("},");
			}while (cursor.moveToNext());
			
		}
		// Drops that trailing comma. With no rows it removes the comma after the marker, giving
		// [{operate:"local_apps_list"}]. With one row the result is
		// [{operate:"local_apps_list"},{tid:1,...,type:0}].
		app_list.deleteCharAt(app_list.length()-1);
		app_list.append(']');
		db.close();
		cursor.close();
		return app_list.toString();
	}
  	/**
  	 * In-memory form of the single quabevik_global row. newGlobalItem and updateGlobalItem read
  	 * its fields but never globalid, because the key is always global_ID.
  	 */
  	public static class GlobalItem{
  	  	public int globalid;
  		public String packagename;
  		public  int swtich;
  		public  int angle;
  		public  int minangle;
  		public  int maxangle; 
  		public  int revert;
  		public  int parsemode;
  		public  int inputmode;
  		public  int widescreen;
  		public  int z_length;
  		public  int light_enable;
  		public  int template;
  		public  int skip1_start;
  		public  int force720;
  		public  int skip1_end;
  		public  int skip2_start;
  		public  int skip2_end;
  		
		/**
		 * force720 is the last parameter, while the fields list it between skip1_start and
		 * skip1_end. Callers must pass values in parameter order, not field order.
		 */
		public GlobalItem(int globalid, String packagename, int swtich, int angle, int minangle, int maxangle,
				int revert, int parsemode, int inputmode, int widescreen,int z_length,
				int light_enable, int template,int skip1_start,int skip1_end,int skip2_start,int skip2_end, int force720) {
			super();
			this.globalid = globalid;
			this.packagename = packagename;
			this.swtich = swtich;
			this.angle = angle;
			this.minangle = minangle;
			this.maxangle = maxangle;
			this.revert = revert;
			this.parsemode = parsemode;
			this.inputmode = inputmode;
			this.widescreen = widescreen;
			this.z_length = z_length;
			this.light_enable = light_enable;
			this.template = template;
			this.skip1_start=skip1_start;
			this.force720=force720;
			this.skip1_end=skip1_end;
			this.skip2_start=skip2_start;
			this.skip2_end=skip2_end;
		}
  		
  		/**
  		 * Copies the settings an app row shares with the global table and sets globalid to
  		 * global_ID. appname, config_support, the vr values, adapter_need and type are not carried
  		 * over, because quabevik_global has no columns for them.
  		 */
  		public GlobalItem(AppItem appItem){
  			this.globalid = global_ID;
  			this.packagename = appItem.getPackageName();
  			this.swtich = appItem.getSwtich();
  			this.angle = appItem.getAngle();
  			this.minangle = appItem.getMinAngle();
  			this.maxangle = appItem.getMaxAngle();
  			this.revert = appItem.getRevert();
  			this.parsemode = appItem.getParseMode();
  			this.inputmode = appItem.getInputMode();
  			this.widescreen = appItem.getWideScreen();
  			this.z_length = appItem.getZ_length();
  			this.light_enable = appItem.getLight_enable();
  			this.template = appItem.getTemplate();
  			this.skip1_start = appItem.getSkip1_start();
  			this.force720 = appItem.getForce720();
  			this.skip1_end = appItem.getSkip1_end();
  			this.skip2_start = appItem.getSkip2_start();
  			this.skip2_end = appItem.getSkip2_end();
  		}
  	}
	/**
	 * In-memory copy of one quabevik_apps row. isInDatabase tells whether this item came from a
	 * stored row (true) or from the two-argument constructor (false).
	 */
	public static class AppItem implements Serializable{
		public boolean isInDatabase = true;
		/**
		 * Set to -1 by the two-argument constructor. addAppItem does not write it, so a saved
		 * row's real tid comes from SQLite.
		 */
		public int appid;
		public String appname;
		public String packagename;
		public int swtich;
		public int angle;
		public int minangle;
		public int maxangle;
		public int revert;
		public int parsemode;
		public int inputmode;
		public int widescreen;
		public int z_length;
		public int light_enable;
		public int template;
		public int skip1_start;
		public int skip1_end;
		public int skip2_start;
		public int skip2_end;
		public int config_support;
		public int vr_pointx;
		public int vr_pointy;
		public int vr_codestepx;
		public int vr_codestepy;
		public int force720;
		public int adapter_need;
		public int type;
		
		/**
		 * Parameters follow the CREATE_APP column order, positions 0 to 25. pname, pswitch and
		 * reverse land in packagename, swtich and revert. The item is marked as coming from a
		 * stored row.
		 */
		public AppItem(int appid, String appname, String pname, int pswitch,int angle, 
				int minangle, int maxangle, int reverse, int parsemode, int inputmode, int widescreen, int z_length,
				int light_enable, int template,int skip1_start,int skip1_end,int skip2_start,int skip2_end,
				int config_support,int vr_pointx,int vr_pointy,int vr_codestepx,int vr_codestepy,
				int force720,int adapter_need, int type){
			super();
			this.appid = appid;
			this.appname = appname;
			packagename = pname;
			swtich = pswitch;
			this.angle = angle;
			this.minangle = minangle;
			this.maxangle = maxangle;
			revert = reverse;
			this.parsemode = parsemode;
			this.inputmode = inputmode;
			this.widescreen = widescreen;
			this.z_length = z_length;
			this.light_enable = light_enable;
			this.template = template;
			this.skip1_start=skip1_start;
			this.skip1_end=skip1_end;
			this.skip2_start=skip2_start;
			this.skip2_end=skip2_end;
			this.config_support = config_support;
			this.vr_pointx = vr_pointx;
			this.vr_pointy = vr_pointy;
			this.vr_codestepx = vr_codestepx;
			this.vr_codestepy = vr_codestepy;
			this.force720 = force720;
			this.adapter_need = adapter_need;
			this.type = type;
			this.isInDatabase = true;
		}
		
		/**
		 * Builds an unsaved item with default settings: appid -1, swtich 1, angle 10 within 0 to
		 * 50, widescreen 1, and everything else 0. isInDatabase is false until the caller changes
		 * it.
		 */
		public AppItem(String appname,String packagename){
			this.appid = -1;
			this.appname = appname;
			this.packagename = packagename;
			this.swtich = 1;
			this.angle = 10;
			this.minangle = 0;
			this.maxangle = 50;
			this.revert = 0;
			this.parsemode = 0;
			this.inputmode = 0;
			this.widescreen = 1;
			this.z_length = 0;
			this.light_enable = 0;
			this.template = 0;
			this.skip1_start=0;
			this.skip1_end=0;
			this.skip2_start=0;
			this.skip2_end=0;
			this.config_support = 0;
			this.vr_pointx = 0;
			this.vr_pointy = 0;
			this.vr_codestepx = 0;
			this.vr_codestepy = 0;
			this.force720 = 0;
			this.adapter_need = 0;
			this.type = 0;
			this.isInDatabase = false;
		}
		/**
		 * Restores the same defaults as the two-argument constructor, except that swtich becomes 0
		 * instead of 1. appid, appname, packagename, template, type and isInDatabase are left as
		 * they are.
		 */
		public void reset_config()
	  	{
			this.swtich = 0;
			this.angle = 10;
			this.minangle = 0;
			this.maxangle = 50;
			this.revert = 0;
			this.parsemode = 0;
			this.inputmode = 0;
			this.widescreen = 1;
			this.z_length = 0;
			this.light_enable = 0;
			this.skip1_start=0;
			this.skip1_end=0;
			this.skip2_start=0;
			this.skip2_end=0;
			this.config_support = 0;
			this.vr_pointx = 0;
			this.vr_pointy = 0;
			this.vr_codestepx = 0;
			this.vr_codestepy = 0;
			this.force720 = 0;
			this.adapter_need = 0;
	  	}
		
		/**
		 * Copies only the settings from temp, template included. appid, appname, packagename, type
		 * and isInDatabase stay as they are, so this item keeps its identity and row match.
		 */
		public void updateAppItem(AppItem temp){
			this.swtich = temp.swtich;
			this.angle = temp.angle;
			this.minangle = temp.minangle;
			this.maxangle = temp.maxangle;
			this.revert = temp.revert;
			this.parsemode = temp.parsemode;
			this.inputmode = temp.inputmode;
			this.widescreen = temp.widescreen;
			this.z_length = temp.z_length;
			this.light_enable = temp.light_enable;
			this.template = temp.template;
			this.config_support = temp.config_support;
			this.skip1_start=temp.skip1_start;
			this.skip1_end=temp.skip1_end;
			this.skip2_start=temp.skip2_start;
			this.skip2_end=temp.skip2_end;
		    this.vr_pointx = temp.vr_pointx;
		    this.vr_pointy = temp.vr_pointy;
		    this.vr_codestepx = temp.vr_codestepx;
		    this.vr_codestepy = temp.vr_codestepy;
			this.force720 = temp.force720;
			this.adapter_need = temp.adapter_need;
		}
		
		public int getAppId(){
			return appid;
		}
		public String getAppName(){
			return appname;
		}
		public String getPackageName(){
			return packagename;
		}
		public int getSwtich() {
			return swtich;
		}
		public void setSwtich(int swtich) {
			this.swtich = swtich;
		}
		public int getAngle() {
			return angle;
		}
		public void setAngle(int angle) {
			this.angle = angle;
		}
		public int getMinAngle(){
			return minangle;
		}
		public void setMinAngle(int min){
			minangle = min;
		}
		public int getMaxAngle(){
			return maxangle;
		}
		public void setMaxAngle(int max){
			maxangle = max;
		}
		public int getRevert() {
			return revert;
		}
		public void setRevert(int revert) {
			this.revert = revert;
		}
		public int getParseMode() {
			return parsemode;
		}
		public void setParseMode(int parseMode) {
			this.parsemode = parseMode;
		}
		public int getInputMode(){
			return inputmode;
		}
		public void setInputMode(int inputMode){
			this.inputmode = inputMode;
		}
		public int getWideScreen() {
			return widescreen;
		}
		public void setWideScreen(int widescreen) {
			this.widescreen = widescreen;
		}
		public int getZ_length() {
			return z_length;
		}
		public void setZ_length(int z_length) {
			this.z_length = z_length;
		}
		public int getLight_enable() {
			return light_enable;
		}
		public void setLight_enable(int light_enable) {
			this.light_enable = light_enable;
		}
		public int getTemplate() {
			return template;
		}
		public void setTemplate(int template) {
			this.template = template;
		}
		public int getSkip1_start(){
			return skip1_start;
		}
		public void setSkip1_start(int skip1_start){
			this.skip1_start=skip1_start;
		}
		public int getSkip1_end(){
			return skip1_end;
		}
		public void setSkip1_end(int skip1_end){
			this.skip1_end=skip1_end;
		}
		public int getSkip2_start(){
			return skip2_start;
		}
		public void setSkip2_start(int skip2_start){
			this.skip2_start=skip2_start;
		}
		public int getSkip2_end(){
			return skip2_end;
		}
		public void setSkip2_end(int skip2_end){
			this.skip2_end=skip2_end;
		}
		public int getConfig_support() {
			return config_support;
		}
		public void setConfig_support(int config_support) {
			this.config_support = config_support;
		}
		public int getVR_PointX(){
			return vr_pointx;
		}
		public void setVR_PointX(int vr_pointx){
			this.vr_pointx = vr_pointx;
		}
		public int getVR_PointY(){
			return vr_pointy;
		}
		public void setVR_PointY(int vr_pointy){
			this.vr_pointy = vr_pointy;
		}
		public int getVR_CodeStepX(){
			return vr_codestepx;
		}
		public void setVR_CodeStepX(int vr_codestepx){
			this.vr_codestepx = vr_codestepx;
		}
		public int getVR_CodeStepY(){
			return vr_codestepy;
		}
		public void setVR_CodeStepY(int vr_codestepy){
			this.vr_codestepy = vr_codestepy;
		}
		public int getForce720(){
			return force720;
		}
		public void setForce720(int force720){
			this.force720 = force720;
		}
		public int getAdapter_Need(){
			return adapter_need;
		}
		public void setAdapter_Need(int need){
			this.adapter_need = need;
		}
		/**
		 * type has no setter, and neither reset_config nor updateAppItem changes it. It is set
		 * only by the constructors or by writing the public field.
		 */
		public int getType(){
			return type;
		}
		public boolean getIsInDatabase(){
			return this.isInDatabase;
		}
		/**
		 * addAppItem and removeAppItem do not touch this flag, so it changes only through this
		 * setter or the public field.
		 */
		public void setIsInDatabase(boolean isInDatabase){
			this.isInDatabase = isInDatabase;
		}
	}
	//used to store the information of the file that should be downloaded
	public static class DownloadItem
	{
		/**
		 * Primary key within whichever download table file_type selects, so the same id can exist
		 * once in each of the three tables.
		 */
		public int soft_id; 
		public String soft_name;  //file name
		public String file_format;
		public long soft_size;
		public int thread_sum;
        /**
         * Always three slots, one per THREAD1_COUNT, THREAD2_COUNT and THREAD3_COUNT column;
         * add_downloadItem reads indexes 0 to 2.
         */
        public long[] thread_count = new long[3];
        public int download_state;
        public String file_type; //movie game soft
        public String downurl;
        public String icon;
        public String paname;
        //set the value to default
        public DownloadItem()
		{	
			soft_id = 0;
			soft_name = null;
			file_format = null;
			soft_size = 0;
			thread_sum =0;
			thread_count[0] = 0;
			thread_count[1] = 0;
			thread_count[2] = 0;
			download_state = 0;
			file_type = null;
			downurl=null;
			icon=null;
			paname=null;
		}
		
		//set the value to the given value
		public DownloadItem(int soft_id, String soft_name, String file_format,
				long soft_size, int thread_sum, long thread1_count, long thread2_count, long thread3_count,
				int download_state, String file_type,String downurl,String icon,String paname)
		{
			// file_type decides which table add_downloadItem and delete_downloadItem use, so a
			// null value there makes those calls throw.
			this.soft_id = soft_id;
			this.soft_name = soft_name;
			this.file_format =  file_format;
			this.soft_size = soft_size;
			this.thread_sum = thread_sum;
			this.thread_count[0] = thread1_count;
			this.thread_count[1] = thread2_count;
			this.thread_count[2] = thread3_count;
			this.download_state = download_state;
			this.downurl = downurl;
			this.icon=icon;
			this.file_type = file_type;
			this.paname = paname;
		}
		/**
		 * Copies the thread counts element by element into this item's own array. Later changes to
		 * the argument's array therefore do not show up here.
		 */
		public void update_downloadItem(DownloadItem downloadItem)
		{
			this.soft_id = downloadItem.soft_id;
			this.soft_name = downloadItem.soft_name;
			this.file_format = downloadItem.file_format;
			this.soft_size = downloadItem.soft_size;
			this.thread_sum = downloadItem.thread_sum;
			this.thread_count[0] = downloadItem.thread_count[0];
			this.thread_count[1] = downloadItem.thread_count[1];
			this.thread_count[2] = downloadItem.thread_count[2];
			this.download_state = downloadItem.download_state;
			this.downurl = downloadItem.downurl;
			this.paname = downloadItem.paname;
			this.icon=downloadItem.icon;
			this.file_type = downloadItem.file_type;
		}
		
	}

}
