/*
 * Process-wide static cache over Sql_Lite for app configuration records (Sql_Lite.AppItem, keyed
 * by package name) and for download records. The add, remove and update methods write the database
 * through a new Sql_Lite, and most of them also edit the cached copy. The app cache loads lazily
 * through the two getters and must be loaded before add, remove or update. local_downloadItem_init
 * must run before any other download method, because it sets both the list and the Context those
 * methods use.
 */
package com.quabevik.JSON;

import android.content.Context;

import com.quabevik.sql.Sql_Lite;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 存储所有的小应用，方便使用
 */
public class global_app_manage {
	/**
	 * Both views hold the same AppItem objects (the list as one single-entry map per app), so an
	 * in-place change shows in both.
	 */
	static private ArrayList<HashMap<String, Object>> arrayList_VR = null;
	static private HashMap<String, Object> hashMap_VR = null;
	static private ArrayList<Sql_Lite.DownloadItem> allDownloadItem_array = null;
	static private Context download_context = null;

	/**
	 * Software, Game and Movie fix their file type to these strings, and get_downloadItem matches
	 * on them.
	 */
	static public String SOFTWARE_TYPE = "software";
	static public String GAME_TYPE = "game";
	static public String MOVIE_TYPE = "movie";
	
	static public String SOFTWARE_DIR = "Software";
	static public String GAME_DIR = "Game";
	static public String MOVIE_DIR = "Movie";
	static public String MOVIE_ONLINE_GAME_DIR = "MovieOnline/0_Game";
	static public String MOVIE_ONLINE_FILM_DIR = "MovieOnline/1_Film";
    static public String APP_DIR = "quabevik_store";
    
    // 服务器传递参数
    static public String QUABEVIK_APP = "Quabevik_APP.apk";  //服务器传递的存储文件名字
    static public String DOWN = "downurl";//服务器传递的下载地址参数名称
    static public String ICON = "icon";   //传递的Icon
    static public String[] VideoType = { "游戏视频", "3D电影" };
    
	/**
	 * Both views are created before parsing, so after any failure they stay empty or partly
	 * filled, and the getters do not retry.
	 */
	public static void local_apps_database_init(Context context) {
		Sql_Lite sql_Lite = new Sql_Lite(context);
		arrayList_VR = new ArrayList<HashMap<String, Object>>();
		hashMap_VR = new HashMap<String, Object>();

		try {
			String json_out = sql_Lite.operate_apps_list();
			JSONArray jsonArray = new JSONArray(json_out);
			// Element 0 is a header; unless its "operate" value is "local_apps_list", nothing is
			// loaded.
			JSONObject object_operate = jsonArray.getJSONObject(0);
			String operate = object_operate.getString("operate");
			if (operate.equals("local_apps_list")) {
				try {
					// The loop starts at 1 to skip the header; an entry missing a key ends the
					// loop but keeps the earlier items.
					for (int i = 1; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						int id = object.getInt("tid");
						String app_name = object.getString("appname");
						String package_name = object.getString("packagename");
						int switch3d = object.getInt("switch");

						int angle = object.getInt("angle");
						int min_angle = object.getInt("minangle");
						int max_angle = object.getInt("maxangle");
						int reverse = object.getInt("reverse");
						int parse_mode = object.getInt("parsemode");
						int input_mode = object.getInt("inputmode");
						int wide_screen = object.getInt("widescreen");
						int z_length = object.getInt("z_length");
						int light_enable = object.getInt("light_enable");
						int template = object.getInt("template");
						int skip1_start = object.getInt("skip1_start");
						int skip1_end = object.getInt("skip1_end");
						int skip2_start = object.getInt("skip2_start");
						int skip2_end = object.getInt("skip2_end");
						int config_support = object.getInt("config_support");
						int vr_pointx = object.getInt("vr_pointx");
						int vr_pointy = object.getInt("vr_pointy");
						int vr_codestepx = object.getInt("vr_codestepx");
						int vr_codestepy = object.getInt("vr_codestepy");
						int force720 = object.getInt("force720");
						int adapter_need = object.getInt("adapter_need");
						int type = object.getInt("type");
						Sql_Lite.AppItem appItem = new Sql_Lite.AppItem(id, app_name,
								package_name, switch3d, angle, min_angle,
								max_angle, reverse, parse_mode, input_mode,
								wide_screen, z_length, light_enable, template,
								skip1_start, skip1_end, skip2_start, skip2_end,
								config_support, vr_pointx, vr_pointy,
								vr_codestepx, vr_codestepy, force720, adapter_need, type);
						// A duplicate package name gets a second list entry, while the map keeps
						// the later item.
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put(package_name, appItem);
						arrayList_VR.add(hashMap);
						hashMap_VR.put(package_name, appItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each getter loads both views on its first use.
	 */
	static public ArrayList<HashMap<String, Object>> get_local_apps_arrayList(
			Context context) {
		if (arrayList_VR == null) {
			local_apps_database_init(context);
		}
		return arrayList_VR;
	}

	static public HashMap<String, Object> get_local_apps_hashMap(Context context) {
		if (hashMap_VR == null) {
			local_apps_database_init(context);
		}
		return hashMap_VR;
	}

	/**
	 * Marks the item as out of the database, deletes its row, then drops the cached entries under
	 * its package name.
	 */
	static public void removeDataAppItem(Context context, Sql_Lite.AppItem appItem) {
		Sql_Lite sql_Lite = new Sql_Lite(context);
		appItem.setIsInDatabase(false);
		sql_Lite.removeAppItem(appItem);
		// 搜索整个arrayList
		for (int i = 0; i < arrayList_VR.size(); i++) {
			HashMap<String, Object> hashMap = arrayList_VR.get(i);

			if (hashMap.containsKey(appItem.getPackageName())) {
				arrayList_VR.remove(i);
			}
		}
		hashMap_VR.remove(appItem.getPackageName());
	}

	/**
	 * When JSON.get_app_config returns false, the item's config is reset; the flag is passed back
	 * to the caller.
	 */
	static public boolean syncDataAppItem(Sql_Lite.AppItem appItem) {
		boolean isSyncSucess = JSON.get_app_config(appItem);
		if (!isSyncSucess) {
			appItem.reset_config();
		}
		return isSyncSucess;
	}
	
	/**
	 * A package that is already cached gets a second list entry, and its map entry is replaced.
	 */
	static public void addDataAppItem(Context context, Sql_Lite.AppItem appItem) {
		Sql_Lite sql_Lite = new Sql_Lite(context);
		sql_Lite.addAppItem(appItem);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		appItem.setIsInDatabase(true);
		hashMap.put(appItem.getPackageName(), appItem);
		arrayList_VR.add(hashMap);
		hashMap_VR.put(appItem.getPackageName(), appItem);
	}

	/**
	 * Copies the values into each cached item with that package name, and the map shares those
	 * objects. An item that is not cached is only written to the database.
	 */
	static public void updateDataAppItem(Context context, Sql_Lite.AppItem appItem) {
		Sql_Lite sql_Lite = new Sql_Lite(context);
		sql_Lite.updateAppItem(appItem);
		// 搜索整个arrayList
		for (int i = 0; i < arrayList_VR.size(); i++) {
			Sql_Lite.AppItem global_appItem = (Sql_Lite.AppItem) arrayList_VR.get(i).get(
					appItem.getPackageName());
			if (global_appItem != null) {
				global_appItem.updateAppItem(appItem);
			}
		}

	}

	/**
	 * Only the database receives the GlobalItem; no cache in this class changes.
	 */
	static public void updateGlobalItem(Context context, Sql_Lite.AppItem app_item) {
		Sql_Lite sql_Lite = new Sql_Lite(context);
		Sql_Lite.GlobalItem globalItem = new Sql_Lite.GlobalItem(app_item);
		sql_Lite.addGlobalItem(globalItem);
	}

	static public void local_downloadItem_init(Context context) {
		download_context = context;
		Sql_Lite sql_Lite = new Sql_Lite(context);
		allDownloadItem_array = sql_Lite.get_all_downloadItems();
	}

	static public ArrayList<Sql_Lite.DownloadItem> getAllDownloadItem_array() {
		return allDownloadItem_array;
	}

	/**
	 * The first record matching both fields wins, otherwise null is returned; for example, id 5
	 * with "movie" misses a record holding 5 and "game".
	 */
	static public Sql_Lite.DownloadItem get_downloadItem(int file_id, String file_type) {
		Sql_Lite.DownloadItem downloadItem = null;
		int size = allDownloadItem_array.size();
		for (int i = 0; i < size; i++) {
			downloadItem = allDownloadItem_array.get(i);
			if (downloadItem.soft_id == file_id
					&& downloadItem.file_type.equals(file_type)) {
				return downloadItem;
			}			
		}
		return null;
	}

	/**
	 * A null list only prints a stack trace; the row is written either way.
	 */
	static public void add_downloadItem(Sql_Lite.DownloadItem downloadItem) {
		try {
			allDownloadItem_array.add(downloadItem);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Sql_Lite sql_Lite = new Sql_Lite(download_context);
		sql_Lite.add_downloadItem(downloadItem);
	}
	
	/**
	 * Removes the first equal element; the database delete runs even if that step fails.
	 */
	static public void delete_downloadItem(Sql_Lite.DownloadItem downloadItem) {
		try {
			allDownloadItem_array.remove(downloadItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Sql_Lite sql_Lite = new Sql_Lite(download_context);
		sql_Lite.delete_downloadItem(downloadItem);
	}

	/**
	 * Afterwards the list is null until local_downloadItem_init runs again.
	 */
	static public void delete_all_downloadItem() {
		try {
			allDownloadItem_array.clear();
			allDownloadItem_array = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Sql_Lite sql_Lite = new Sql_Lite(download_context);
		sql_Lite.delete_all_downloadItem();
	}

	/**
	 * Writes through add_downloadItem and leaves the cached list as it is.
	 */
	static public void update_downloadItem(Sql_Lite.DownloadItem downloadItem) {
		Sql_Lite sql_Lite = new Sql_Lite(download_context);
		sql_Lite.add_downloadItem(downloadItem);
	}

	static public SystemVersion get_version() {
		return JSON.get_version();
	}
}
