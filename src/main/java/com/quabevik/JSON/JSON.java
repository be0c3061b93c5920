/*
 * Fetches lists, details, settings, text files and search results from the app's server and turns
 * the replies into the app's own objects. Two request styles are used. Form posts go through
 * Apache HttpClient with 6-second connect and read timeouts. Plain URL reads go through
 * HttpURLConnection with a 5-second connect timeout. Every public method is static and opens its
 * own connection, so no call order is needed, and each call blocks until the reply arrives or the
 * request fails. Failures are printed or dropped rather than thrown, and show up only as false,
 * null or an empty list, depending on the method.
 */
package com.quabevik.JSON;

import android.content.SharedPreferences;
import android.net.Uri;

import com.quabevik.Quabevik_Video.Movie_Base;
import com.quabevik.Tool.Constant;
import com.quabevik.sql.Sql_Lite;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that post to the server endpoints in Constant, parse the JSON replies and fill
 * the list or object the caller passes in. Each method returns its result or fills the caller's
 * argument from its own reply (a failed request adds nothing); the only shared state is temp2 below.
 */
public class JSON {

	/**
	 * Server table names. get_softBase and get_movieBase choose one and write it into a query
	 * string next to the item id.
	 */
	private static final String SERVER_MOVIE_TABLE = "movie";

	private static final String SERVER_MOVIE_ONLINE_TABLE = "movie_online";

	private static final String SERVER_SOFTWARE_TABLE = "software";

	private static final String SERVER_GAME_TABLE = "game";

	private static final String CLASSIFY = "classify";

	/**
	 * Keys read from each reply item. Every key a method reads must be present in each item, since
	 * getInt and getString throw JSONException on a missing key, and that ends the method's whole
	 * parse.
	 */
	private static final String TID = "id";

	private static final String APP_NAME = "app_name";

	private static final String PACKAGE_NAME = "package_name";

	private static final String UPDATE_TIME = "update_time";

	private static final String SOFT_LANGUAGE = "soft_language";

	private static final String SOFT_VERSION = "soft_version";

	private static final String STAR = "star";

	private static final String SOFT_SIZE = "soft_size";

	private static final String ADAPTER_NEED = "adapter_need";

	private static final String ICON = "icon";

	private static final String ALLOW = "allow";

	private static final String DOWNURL = "downurl";

	private static final String FORMAT_CLASSIFY = "format_classify";

	private static final String TITLE = "title";

	private static final String ALL_TIME = "all_time";

	private static final String PLAY_COUNT = "play_count";

	private static final String VIDEO_SIZE = "video_size";

	private static final String DOWN_COUNT = "down_count";

	private static final String VERSIONCODE = "versionCode";

	private static final String VERSIONNAME = "versionName";

	//settings
	private static final String ANGLE = "angle";

	private static final String PARSEMODE = "parsemode";

	private static final String REVERTMODE = "revertmode";

	private static final String INPUTMODE = "inputmode";

	private static final String NEED_TRANSLATE = "need_translate";

	private static final String WIDESCREEN = "widescreen";

	private static final String PORTRAIT_LENGTH = "portrait_length";

	private static final String LIGHT_ENABLE = "light_enable";

	private static final String TEMPLATE = "template";

	private static final String MINANGLE = "minangle";

	private static final String MAXANGLE = "maxangle";

	private static final String SKIP1_START = "skip1_start";

	private static final String SKIP1_END = "skip1_end";

	private static final String SKIP2_START = "skip2_start";

	private static final String SKIP2_END = "skip2_end";

	private static final String VR_CODESTEPX = "vr_codestepx";

	private static final String VR_CODESTEPY = "vr_codestepy";

	private static final String VR_POINTX = "vr_pointx";

	private static final String VR_POINTY = "vr_pointy";

	/**
	 * The key is "force_720", with an underscore that the constant's name does not have.
	 */
	private static final String FORCE720 = "force_720";

	private SharedPreferences sp, sc;

	/**
	 * Holds the reply of the second settings endpoint in get_app_config. Because it is static, it
	 * is shared by every call and keeps its value from one call to the next.
	 */
	private static String temp2;

	/*************************************************************************************************
	 * 函数:	get_software
	 * 描述:	获取软件数据
	 * 参数:	@int num, @int page, @ArrayList<Software> softb
	 *
	 * **********************************************************************************************/
	public static boolean get_software(int num, int page,ArrayList<Software> softb) {
		// flag turns true only after an item has been added, so an empty "data" array returns
		// false just as a failed request does.
		boolean flag = false;
		String temp = null;
		try{
			// The request is a form post of num and page. The reply must be a JSON object whose
			// "data" array holds one object per item.
			HttpPost httpRequest =new HttpPost(Constant.software_url_1);
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			List <NameValuePair> params =new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("num",String.valueOf(num)));
			params.add(new BasicNameValuePair("page",String.valueOf(page)));
			HttpEntity httpentity =new UrlEncodedFormEntity(params,"UTF-8");
			httpRequest.setEntity(httpentity);
			HttpClient httpclient =new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			// Both timeouts are 6*1000 = 6000 ms. A slower server raises an exception that the
			// empty catch below drops, which leaves temp null.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 6*1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 6*1000);
			HttpResponse httpResponse =httpclient.execute(httpRequest);

			// Any status other than 200 also leaves temp null, and the parse below then fails.
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				temp =EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
			}
		}catch(Exception e){
		}



		try {
			JSONObject jsonobject = null;
			// If parsing fails, jsonobject stays null and getJSONArray throws. Any missing or
			// malformed reply therefore ends in the outer catch with false.
			try {
				jsonobject = new JSONObject(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray jsonArray = jsonobject.getJSONArray("data");
			// Items are appended one at a time. If item k fails to parse, the k items before it
			// stay in softb even though the method returns false.
			for(int i=0; i<jsonArray.length();i++){
				JSONObject jsonObject_next  = jsonArray.getJSONObject(i);
				int id = jsonObject_next.getInt(TID);
				String soft_name = jsonObject_next.getString(APP_NAME);
				String package_name = jsonObject_next.getString(PACKAGE_NAME);
				String update_time = jsonObject_next.getString(UPDATE_TIME);
				String lang = jsonObject_next.getString(SOFT_LANGUAGE);
				String version = jsonObject_next.getString(SOFT_VERSION);
				int down = jsonObject_next.getInt(DOWN_COUNT);
				int size = jsonObject_next.getInt(SOFT_SIZE);
				int adapter_need = jsonObject_next.getInt(ADAPTER_NEED);
				String icon = jsonObject_next.getString(ICON);
				String allow = jsonObject_next.getString(ALLOW);
				String downurl = jsonObject_next.getString(DOWNURL);
				// con_id is the same id as text; for example, id 15 gives "15".
				String con_id = jsonObject_next.getInt(TID)+ "";
				String star = jsonObject_next.getString(STAR);
				softb.add(new Software(id,soft_name,package_name,update_time,lang,version,down,size,adapter_need,allow,icon,downurl,con_id,star));
				flag = true;
			}


		} catch(Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/*************************************************************************************************
	 * 函数:	get_game
	 * 描述:	获取游戏数据
	 * 参数:	@int num, @int page, @ArrayList<Game> gameb
	 *
	 * **********************************************************************************************/
	public static boolean get_game(int num, int page,ArrayList<Game> gameb) {
		// Uses the same request, reply layout and result rules as get_software, but posts to
		// Constant.game_url and builds Game objects.
		boolean flag = false;
		String temp = null;
		try{
			HttpPost httpRequest =new HttpPost(Constant.game_url);
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			List <NameValuePair> params =new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("num",String.valueOf(num)));
			params.add(new BasicNameValuePair("page",String.valueOf(page)));
			HttpEntity httpentity =new UrlEncodedFormEntity(params,"UTF-8");
			httpRequest.setEntity(httpentity);
			HttpClient httpclient =new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 6*1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 6*1000);
			HttpResponse httpResponse =httpclient.execute(httpRequest);

			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				temp =EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
			}
		}catch(Exception e){
		}

		try {
			JSONObject jsonobject = null;
			try {
				jsonobject = new JSONObject(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("num______"+num);
			System.out.println("page_______"+page);
			System.out.println("sasddsadasds_______"+temp);
			// As in get_software, a failure partway through leaves the games read before it in
			// gameb while the method returns false.
			JSONArray jsonArray = jsonobject.getJSONArray("data");
			for(int i=0; i<jsonArray.length();i++){
				JSONObject jsonObject_next  = jsonArray.getJSONObject(i);
				int id = jsonObject_next.getInt(TID);
				String soft_name = jsonObject_next.getString(APP_NAME);
				String package_name = jsonObject_next.getString(PACKAGE_NAME);
				String update_time = jsonObject_next.getString(UPDATE_TIME);
				String lang = jsonObject_next.getString(SOFT_LANGUAGE);
				String version = jsonObject_next.getString(SOFT_VERSION);
				int down = jsonObject_next.getInt(DOWN_COUNT);
				int size = jsonObject_next.getInt(SOFT_SIZE);
				int adapter_need = jsonObject_next.getInt(ADAPTER_NEED);
				String icon = jsonObject_next.getString(ICON);
				String allow = jsonObject_next.getString(ALLOW);
				String downurl = jsonObject_next.getString(DOWNURL);
				String star = jsonObject_next.getString(STAR);
				String con_id = jsonObject_next.getInt(TID)+ "";
				gameb.add(new Game(id,soft_name,package_name,update_time,lang,version,down,size,adapter_need,allow,icon,downurl,con_id,star));
				flag = true;
			}
		} catch(Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/*************************************************************************************************
	 * 函数:	get_softBase
	 * 描述:	获取软件基本信息，图片信息，广告信息
	 * 参数:	@String tag, @int app_id, @AdvertBase appBase
	 *
	 * **********************************************************************************************/
	public static boolean get_softBase(String tag,int app_id, AdvertBase appBase) {
		// tag selects the table, the file type and the endpoint together. It must not be null,
		// because equals is called on it.
		String table_name = null;
		String file_type = null;
		String URL = null;

		if (tag.equals(global_app_manage.SOFTWARE_DIR)) {
			table_name = SERVER_SOFTWARE_TABLE;
			file_type = global_app_manage.SOFTWARE_TYPE;
			URL = Constant.softbase_url;
		} else if (tag.equals(global_app_manage.GAME_DIR)) {
			table_name = SERVER_GAME_TABLE;
			file_type = global_app_manage.GAME_TYPE;
			URL = Constant.gamebase_url;
		} else if (tag.equals(global_app_manage.MOVIE_DIR)) {
			table_name = SERVER_MOVIE_TABLE;
			file_type = global_app_manage.MOVIE_TYPE;
			URL = Constant.moveolbase_url;
		}
		// If tag matches none of the three, URL stays null. The HttpPost constructor then throws
		// inside the first try, and the method returns false without touching appBase.
		String app_url = Constant.database_path+"advert_soft&soft_id="+app_id+"&table_name="+table_name;
		boolean flag = false;
		String temp = null;
		try{
			HttpPost httpRequest =new HttpPost(URL);
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			List <NameValuePair> params =new ArrayList<NameValuePair>();
			// Only the item id is posted. The reply has the same "data" array layout as the list
			// methods.
			params.add(new BasicNameValuePair("id",String.valueOf(app_id)));
			HttpEntity httpentity =new UrlEncodedFormEntity(params,"UTF-8");
			httpRequest.setEntity(httpentity);
			HttpClient httpclient =new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 6*1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 6*1000);
			HttpResponse httpResponse =httpclient.execute(httpRequest);

			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				temp =EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
			}
		}catch(Exception e){
		}



		try {
			JSONObject jsonobject = null;
			try {
				jsonobject = new JSONObject(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray jsonArray = jsonobject.getJSONArray("data");
			// Each element overwrites every field of appBase, so when there are several elements
			// the last one's values remain. flag is true once any element has been fully applied.
			for(int i=0; i<jsonArray.length();i++){
				JSONObject jsonObject_next  = jsonArray.getJSONObject(i);
				int id = jsonObject_next.getInt(TID);
				String soft_name = jsonObject_next.getString(APP_NAME);
				String package_name = jsonObject_next.getString(PACKAGE_NAME);
				String update_time = jsonObject_next.getString(UPDATE_TIME);
				String lang = jsonObject_next.getString(SOFT_LANGUAGE);
				String version = jsonObject_next.getString(SOFT_VERSION);
				int down = jsonObject_next.getInt(DOWN_COUNT);
				int size = jsonObject_next.getInt(SOFT_SIZE);
				// Unlike get_software and get_game, this method requires format_classify and does
				// not read star.
				String file_format = jsonObject_next.getString(FORMAT_CLASSIFY);
				int adapter = jsonObject_next.getInt(ADAPTER_NEED);
				String allow = jsonObject_next.getString(ALLOW);
				String icon = jsonObject_next.getString(ICON);
				String downurl = jsonObject_next.getString(DOWNURL);
				//从api获得的值
				String con_id = id + "";
				appBase.set_soft_id(id);
				appBase.set_soft_name(soft_name);
				appBase.set_package_name(package_name);
				appBase.set_update_time(update_time);
				appBase.set_soft_language(lang);
				appBase.set_soft_version(version);
				appBase.set_download_count(down);
				appBase.set_size(size);
				appBase.set_icon(icon);
				appBase.setallow(allow);
				appBase.set_downurl(downurl);
				appBase.set_file_format(file_format);
				// file_type comes from the tag passed in, not from the reply.
				appBase.set_file_type(file_type);
				appBase.set_adapter_need(adapter);
				appBase.set_conid(con_id);

				flag = true;
			}
		} catch(Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}



	/*************************************************************************************************
	 * 函数:	get_movie
	 * 描述:	获取cms电影数据
	 * 参数:	@int num, @int page, @ArrayList<Movie> movie
	 *
	 * **********************************************************************************************/
	public static boolean get_movie(int num, int page,ArrayList<Movie> movie) {
		int count = 10;
		String URL =Constant.database_path+"movie&time="+page+"&classify="+num+"&count="+count;
		boolean flag = false;
		String temp = null;

		try{
			// Posts num and page to Constant.movie_url. Each item must carry format_classify as
			// well as star, and becomes one Movie.
			HttpPost httpRequest =new HttpPost(Constant.movie_url);
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			List <NameValuePair> params =new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("num",String.valueOf(num)));
			params.add(new BasicNameValuePair("page",String.valueOf(page)));
			HttpEntity httpentity =new UrlEncodedFormEntity(params,"UTF-8");
			httpRequest.setEntity(httpentity);
			HttpClient httpclient =new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 6*1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 6*1000);
			HttpResponse httpResponse =httpclient.execute(httpRequest);

			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				temp =EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
			}
		}catch(Exception e){
		}

		try {
			JSONObject jsonobject = null;
			try {
				jsonobject = new JSONObject(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray jsonArray = jsonobject.getJSONArray("data");
			// A bad item stops the loop. Movies added before it stay in the list while the method
			// returns false.
			for(int i=0; i<jsonArray.length();i++){
				JSONObject jsonObject_next  = jsonArray.getJSONObject(i);
				int id = jsonObject_next.getInt(TID);
				String soft_name = jsonObject_next.getString(APP_NAME);
				String package_name = jsonObject_next.getString(PACKAGE_NAME);
				String update_time = jsonObject_next.getString(UPDATE_TIME);
				String lang = jsonObject_next.getString(SOFT_LANGUAGE);
				String version = jsonObject_next.getString(SOFT_VERSION);
				int down = jsonObject_next.getInt(DOWN_COUNT);
				String star = jsonObject_next.getString(STAR);
				String icon = jsonObject_next.getString(ICON);
				String downurl = jsonObject_next.getString(DOWNURL);
				String allow = jsonObject_next.getString(ALLOW);
				int size = jsonObject_next.getInt(SOFT_SIZE);
				String file_format = jsonObject_next.getString(FORMAT_CLASSIFY);
				int adapter = jsonObject_next.getInt(ADAPTER_NEED);
				String con_id = id + "";
				movie.add(new Movie(id,soft_name,package_name,update_time,lang,version,down,size,file_format,adapter,allow,icon,downurl,con_id,star));
				flag = true;
			}
		} catch(Exception e) {

			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/*************************************************************************************************
	 * 函数:	get_movieBase
	 * 描述:	获取cms电影简介，图片信息，广告信息
	 * 参数:	@String tag, @int app_id, @AdvertMovieBase appBase
	 *
	 * **********************************************************************************************/
	public static boolean get_movieBase(String tag,int app_id, AdvertMovieBase appBase) {

		String table_name =SERVER_MOVIE_ONLINE_TABLE;

		String app_url = Constant.database_path+"advert_movie&movie_id="+app_id+"&table_name="+table_name;
		boolean flag = false;
		String temp = null;

		try{
			// The request body is fixed at num 20 and page 1.
			HttpPost httpRequest =new HttpPost(Constant.movie_base_url);
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			List <NameValuePair> params =new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("num","20"));
			params.add(new BasicNameValuePair("page","1"));
			HttpEntity httpentity =new UrlEncodedFormEntity(params,"UTF-8");
			httpRequest.setEntity(httpentity);
			HttpClient httpclient =new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 6*1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 6*1000);
			HttpResponse httpResponse =httpclient.execute(httpRequest);

			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				temp =EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
			}
		}catch(Exception e){
		}


		try {
			JSONObject jsonobject = null;
			try {
				jsonobject = new JSONObject(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray jsonArray = jsonobject.getJSONArray("data");
			// Each element overwrites appBase in turn, so the last element's values are the ones
			// left.
			for(int i=0; i<jsonArray.length();i++){
				JSONObject jsonObject_next  = jsonArray.getJSONObject(i);
				appBase.setVid(jsonObject_next.getInt(TID));
				appBase.setTitle(jsonObject_next.getString(TITLE));
				appBase.setAddTime(jsonObject_next.getString(UPDATE_TIME));
				appBase.setAllTime(jsonObject_next.getString(ALL_TIME));
				appBase.setPlayCount(jsonObject_next.getInt(PLAY_COUNT));
				appBase.setSize(jsonObject_next.getString(VIDEO_SIZE));
				appBase.setClassifyFormat(jsonObject_next.getString(FORMAT_CLASSIFY));
				appBase.setClassify(jsonObject_next.getInt(CLASSIFY));
				appBase.setAllow(jsonObject_next.getString(ALLOW));


				//添加img
				String app_Imgdir = Constant.urlpath + tag + "/"+appBase.getVid()+"/";
				// The three pictures lie in the item's folder, as get_movie_online names them.
				appBase.setBimg(app_Imgdir + "bimg.jpg");
				// The folder path is urlpath, then tag, then the vid. For vid 42 the middle
				// picture is urlpath + tag + "/42/mimg.jpg".
				appBase.setMimg(app_Imgdir + "mimg.jpg");
				appBase.setSimg(app_Imgdir + "simg.jpg");


				//添加ad

				appBase.setUrl(jsonObject_next.getString(DOWNURL));
				// con_id is read back from the vid that was just stored, so both hold the same
				// number, e.g. 42 and "42".
				String con_id = appBase.getVid() + "";
				appBase.set_conid(con_id);

				flag = true;
			}
		} catch(Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}


	/*************************************************************************************************
	 * 函数:	get_movie_online
	 * 描述:	获取分类下的在线视频
	 * 参数:	@int	classify 根据分类获取不同类型的视频
	 * 		@int 	page
	 * 		@ArrayList<Movie_Base> movieLive 存储在线视频的arraylist
	 *
	 * **********************************************************************************************/
	public static boolean get_movie_online(int classify, int page,ArrayList<Movie_Base> movieLive) {
		int count = 1;
		String app_url = Constant.database_path+"movie_online&time="+page+"&classify="+classify+"&count="+count;
		boolean flag = false;
		String temp = null;

		try{
			HttpPost httpRequest =new HttpPost(Constant.movieol_url);
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			List <NameValuePair> params =new ArrayList<NameValuePair>();
			// The classify argument is sent as the "num" field, while the "classify" field is
			// fixed at 1. get_movie_online_0 makes the same request with 0.
			params.add(new BasicNameValuePair("num",String.valueOf(classify)));
			params.add(new BasicNameValuePair("page",String.valueOf(page)));
			params.add(new BasicNameValuePair("classify",String.valueOf(1)));
			HttpEntity httpentity =new UrlEncodedFormEntity(params,"UTF-8");
			httpRequest.setEntity(httpentity);
			HttpClient httpclient =new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 6*1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 6*1000);
			HttpResponse httpResponse =httpclient.execute(httpRequest);

			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				temp =EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
			}
		}catch(Exception e){
		}



		try {
			JSONObject jsonobject = null;
			try {
				jsonobject = new JSONObject(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray jsonArray = jsonobject.getJSONArray("data");
			// the picture folder of the classify the request sends (1, films)
			String movie_dir = global_app_manage.MOVIE_ONLINE_FILM_DIR;

			for(int i=0; i<jsonArray.length();i++){
				JSONObject jsonObject_next  = jsonArray.getJSONObject(i);
				// A new Movie_Base is made for each element, so list entries never share an
				// object.
				Movie_Base mb = new Movie_Base();
				mb.setVid(jsonObject_next.getInt(TID));
				mb.setTitle(jsonObject_next.getString(TITLE));
				mb.setAddTime(jsonObject_next.getString(UPDATE_TIME));
				mb.setAllTime(jsonObject_next.getString(ALL_TIME));
				mb.setPlayCount(jsonObject_next.getInt(PLAY_COUNT));
				mb.setSize(jsonObject_next.getString(VIDEO_SIZE));
				mb.setClassifyFormat(jsonObject_next.getString(FORMAT_CLASSIFY));
				mb.setClassify(jsonObject_next.getInt(CLASSIFY));
				mb.set_icon(jsonObject_next.getString(ICON));
				//添加img
				String app_Imgdir = Constant.urlpath + movie_dir + "/"+mb.getVid()+"/";
				mb.setVid(jsonObject_next.getInt(TID));
				mb.setAllow(jsonObject_next.getString(ALLOW));
				// Picture paths are built from the vid already set. For vid 42 the big picture is
				// urlpath + MOVIE_ONLINE_FILM_DIR + "/42/bimg.jpg", with mimg and simg in the same
				// folder.
				mb.setBimg(app_Imgdir + "bimg.jpg");
				mb.setMimg(app_Imgdir + "mimg.jpg");
				mb.setSimg(app_Imgdir + "simg.jpg");
				//添加ad
				mb.setUrl(jsonObject_next.getString(DOWNURL));
				// An entry is appended only after all of its fields have been read. A bad element
				// therefore adds nothing of its own, but the elements before it stay in movieLive.
				movieLive.add(mb);
				flag = true;
			}
		} catch(Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/*************************************************************************************************
	 * 函数:	get_movie_online_0
	 * 描述:	获取分类下的在线视频
	 * 参数:	@int	classify 根据分类获取不同类型的视频
	 * 		@int 	page
	 * 		@ArrayList<Movie_Base> movieLive 存储在线视频的arraylist
	 *
	 * **********************************************************************************************/
	public static boolean get_movie_online_0(int classify, int page, ArrayList<Movie_Base> movieLive) {
		int count = 1;
		String app_url = Constant.database_path + "movie_online&time=" + page + "&classify=" + classify + "&count=" + count;
		boolean flag = false;
		String temp = null;

		try {
			HttpPost httpRequest = new HttpPost(Constant.movieol_url);
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// As in get_movie_online, the classify argument is sent as "num". The "classify" field
			// here is fixed at 0.
			params.add(new BasicNameValuePair("num", String.valueOf(classify)));
			params.add(new BasicNameValuePair("page", String.valueOf(page)));
			params.add(new BasicNameValuePair("classify", String.valueOf(0)));
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 6 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 6 * 1000);
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				temp = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
		}


		try {
			JSONObject jsonobject = null;
			try {
				jsonobject = new JSONObject(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray jsonArray = jsonobject.getJSONArray("data");
			// the picture folder of the classify the request sends (0, game videos)
			String movie_dir = global_app_manage.MOVIE_ONLINE_GAME_DIR;
			// Reads the same fields as get_movie_online, with pictures under
			// MOVIE_ONLINE_GAME_DIR. For vid 42 that is urlpath + MOVIE_ONLINE_GAME_DIR +
			// "/42/simg.jpg".
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject_next = jsonArray.getJSONObject(i);
				Movie_Base mb = new Movie_Base();
				mb.setVid(jsonObject_next.getInt(TID));
				mb.setTitle(jsonObject_next.getString(TITLE));
				mb.setAddTime(jsonObject_next.getString(UPDATE_TIME));
				mb.setAllTime(jsonObject_next.getString(ALL_TIME));
				mb.setPlayCount(jsonObject_next.getInt(PLAY_COUNT));
				mb.setSize(jsonObject_next.getString(VIDEO_SIZE));
				mb.setClassifyFormat(jsonObject_next.getString(FORMAT_CLASSIFY));
				mb.set_icon(jsonObject_next.getString(ICON));
				mb.setAllow(jsonObject_next.getString(ALLOW));
				mb.setClassify(jsonObject_next.getInt(CLASSIFY));
				//添加img
				String app_Imgdir = Constant.urlpath + movie_dir + "/" + mb.getVid() + "/";
				mb.setVid(jsonObject_next.getInt(TID));
				mb.setBimg(app_Imgdir + "bimg.jpg");
				mb.setMimg(app_Imgdir + "mimg.jpg");
				mb.setSimg(app_Imgdir + "simg.jpg");
				//添加ad
				mb.setUrl(jsonObject_next.getString(DOWNURL));
				// As in get_movie_online, entries read before a failing element remain in
				// movieLive while the method returns false.
				movieLive.add(mb);
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}


	/*************************************************************************************************
	 * 函数:	getFileIntroduce
	 * 描述:	根据ID号从服务器获取文件简介
	 * 参数:	@int	id
	 * 		@String file_type
	 *
	 * **********************************************************************************************/
	public static String getFileIntroduce(int id, String file_type) {
		// Returns null when file_type matches none of the three types, when the status is not 200,
		// or when the read throws. file_type must not be null, because equals is called on it.
		String fileIntroduce = null;
		String app_url = null;

		if (file_type.equals(global_app_manage.SOFTWARE_TYPE)){
			// The text file is named after the id and sits in the id's folder. For example, id 7
			// with the software type gives urlpath + SOFTWARE_DIR + "/7/7.txt".
			app_url = Constant.urlpath+global_app_manage.SOFTWARE_DIR+"/"+id+"/"+id+".txt";
		} else if (file_type.equals(global_app_manage.GAME_TYPE)){
			app_url = Constant.urlpath+global_app_manage.GAME_DIR+"/"+id+"/"+id+".txt";
		} else if (file_type.equals(global_app_manage.MOVIE_TYPE)){
			app_url = Constant.urlpath+global_app_manage.MOVIE_DIR+"/"+id+"/"+id+".txt";
		}

		//根据url路径请求返回流
		if (app_url != null) {
			try {
				URL url = new URL(app_url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Only the connect timeout is set here, to 5000 ms.
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				int code = conn.getResponseCode();
				if(code == HttpURLConnection.HTTP_OK) {
					InputStream json = conn.getInputStream();//将流转为字符串
					// The 1024-byte buffer sets only the chunk size. The loop appends each chunk
					// until read returns -1, so a file of any length is read whole.
					byte[] data = new byte [1024];
					int length = -1;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while((length = json.read(data)) != -1) {
						bos.write(data, 0, length);
					}
					// The text is decoded as GBK, while the JSON replies in this class are decoded
					// as UTF-8.
					fileIntroduce = new String(bos.toString("GBK"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fileIntroduce;
	}

	/*************************************************************************************************
	 * 函数:	getFileContent
	 * 描述:	根据路径从服务器获取文件内容
	 * 参数:	@String	path
	 *
	 * **********************************************************************************************/
	public static String getFileContent(String path) {
		// Reads a file the same way as getFileIntroduce, but from a full URL given by the caller.
		// A null path returns null without any request.
		String fileIntroduce = null;
		String app_url = path;


		//根据url路径请求返回流
		if (app_url != null) {
			try {
				URL url = new URL(app_url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				int code = conn.getResponseCode();
				if(code == HttpURLConnection.HTTP_OK) {
					InputStream json = conn.getInputStream();//将流转为字符串
					// The 100-byte buffer changes only how many reads the loop needs, not the text
					// it returns.
					byte[] data = new byte [100];
					int length = -1;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while((length = json.read(data)) != -1) {
						bos.write(data, 0, length);
					}
					fileIntroduce = new String(bos.toString("GBK"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fileIntroduce;
	}


	/**************************************************************************
	 * 函数：	get_version
	 * 描述：	请求系统服务器版本地址并读取响应
	 * 参数：	无
	 * 返回：	null
	 *
	 * ************************************************************************/
	public static SystemVersion get_version() {
		// Requests Constant.versionurl with the same POST and 5000 ms connect timeout as the file
		// readers. Errors are printed, not thrown.
		SystemVersion  systemVersion= null;
		String app_url = Constant.versionurl;
		//根据url路径请求返回流
		if (app_url != null) {
			try {
				URL url = new URL(app_url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				int code = conn.getResponseCode();
				if(code == HttpURLConnection.HTTP_OK) {
					InputStream json = conn.getInputStream();
					byte[] data = new byte [1024];
					int length = -1;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while((length = json.read(data)) != -1) {
						bos.write(data, 0, length);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return systemVersion;
	}

	/*************************************************************************************************
	 * 函数:	get_app_config
	 * 描述:	获取游戏的配置
	 * 参数:	@Sql_Lite.AppItem	appitem
	 *
	 * **********************************************************************************************/
	public static boolean get_app_config(Sql_Lite.AppItem appitem) {
		// Both start at 2, which matches neither case below. If the request or parse fails, flag
		// stays 2 and the switch falls to default, which then reports the failure.
		int flag=2,flag2=2;
		// temp holds the reply of the first endpoint, Constant.Gamecont. The second endpoint's
		// reply goes into the static temp2.
		String temp = null;

		//game config
		try {
			HttpPost httpRequest =new HttpPost(Constant.Gamecont);
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			List <NameValuePair> params =new ArrayList<NameValuePair>();
			// The app is looked up by its package name, which is sent as the "package" form field
			// to both endpoints.
			params.add(new BasicNameValuePair("package", appitem.getPackageName()));
			HttpEntity httpentity =new UrlEncodedFormEntity(params,"UTF-8");
			httpRequest.setEntity(httpentity);
			HttpClient httpclient =new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 6*1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 6*1000);
			HttpResponse httpResponse =httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				temp =EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
			}
		} catch(Exception e){
		}
		try {
			JSONObject json = new JSONObject(temp);
			// errno chooses what happens next. 0 means the reply's "data" holds the settings, and
			// 20001 sends the same package to a second endpoint.
			flag = (json.getInt("errno"));

		} catch(Exception e) {
			e.printStackTrace();
		}
		// Only the branches that return from inside a try report false on a parse error. The
		// default branch does not touch appitem, and reports true only when a reply was read.
		switch(flag){
			case 0:
				try {
					new JSONObject(temp);
					// Here "data" must be a single object, not an array as in the list methods.
					JSONObject jsonObject_next  = new JSONObject(temp).getJSONObject("data");
					appitem.setAngle(jsonObject_next.getInt(ANGLE));
					appitem.setMinAngle(jsonObject_next.getInt(MINANGLE));
					appitem.setMaxAngle(jsonObject_next.getInt(MAXANGLE));
					appitem.setParseMode(jsonObject_next.getInt(PARSEMODE));
					appitem.setInputMode(jsonObject_next.getInt(INPUTMODE));
					appitem.setRevert(jsonObject_next.getInt(REVERTMODE));
					appitem.setSwtich(jsonObject_next.getInt(NEED_TRANSLATE));
					appitem.setWideScreen(jsonObject_next.getInt(WIDESCREEN));
					appitem.setZ_length(jsonObject_next.getInt(PORTRAIT_LENGTH));
					appitem.setLight_enable(jsonObject_next.getInt(LIGHT_ENABLE));
					appitem.setTemplate(jsonObject_next.getInt(TEMPLATE));
					appitem.setSkip1_start(jsonObject_next.getInt(SKIP1_START));
					appitem.setSkip1_end(jsonObject_next.getInt(SKIP1_END));
					appitem.setSkip2_start(jsonObject_next.getInt(SKIP2_START));
					appitem.setSkip2_end(jsonObject_next.getInt(SKIP2_END));
					// setConfig_support copies the value that setSwtich stored from
					// need_translate, so it must stay after that call.
					appitem.setConfig_support(appitem.getSwtich());
					appitem.setVR_PointX(jsonObject_next.getInt(VR_POINTX));
					appitem.setVR_PointY(jsonObject_next.getInt(VR_POINTY));
					appitem.setVR_CodeStepX(jsonObject_next.getInt(VR_CODESTEPX));
					appitem.setVR_CodeStepY(jsonObject_next.getInt(VR_CODESTEPY));
					appitem.setForce720(jsonObject_next.getInt(FORCE720));
					appitem.setAdapter_Need(jsonObject_next.getInt(ADAPTER_NEED));
					// If a later key is missing, the setters before it have already changed
					// appitem. A false result can therefore leave appitem partly updated.
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			case 20001:
				//从软件那得到配置
				try {
					// When the first endpoint answers 20001, the package is posted to
					// Constant.softcont and that reply is applied with the same keys.
					HttpPost httpRequest =new HttpPost(Constant.softcont);
					httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					List <NameValuePair> params =new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("package", appitem.getPackageName()));
					HttpEntity httpentity =new UrlEncodedFormEntity(params,"UTF-8");
					httpRequest.setEntity(httpentity);
					HttpClient httpclient =new DefaultHttpClient();
					HttpParams httpParameters = httpclient.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, 6*1000);
					HttpConnectionParams.setSoTimeout(httpParameters, 6*1000);
					HttpResponse httpResponse =httpclient.execute(httpRequest);
					if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						temp2 =EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
					}
					JSONObject json = new JSONObject(temp2);
					// If the second request or its parse throws, flag2 stays at 2 and the else
					// branch below returns false.
					flag2 = (json.getInt("errno"));

				} catch(Exception e) {

				}
				// Only errno 0 from the second endpoint applies settings. Any other value returns
				// false.
				if (flag2 == 0){
					try {
						new JSONObject(temp2);
						JSONObject jsonObject_next_next  = new JSONObject(temp2).getJSONObject("data");
						appitem.setAngle(jsonObject_next_next.getInt(ANGLE));
						appitem.setMinAngle(jsonObject_next_next.getInt(MINANGLE));
						appitem.setMaxAngle(jsonObject_next_next.getInt(MAXANGLE));
						appitem.setParseMode(jsonObject_next_next.getInt(PARSEMODE));
						appitem.setInputMode(jsonObject_next_next.getInt(INPUTMODE));
						appitem.setRevert(jsonObject_next_next.getInt(REVERTMODE));
						appitem.setSwtich(jsonObject_next_next.getInt(NEED_TRANSLATE));
						appitem.setWideScreen(jsonObject_next_next.getInt(WIDESCREEN));
						appitem.setZ_length(jsonObject_next_next.getInt(PORTRAIT_LENGTH));
						appitem.setLight_enable(jsonObject_next_next.getInt(LIGHT_ENABLE));
						appitem.setTemplate(jsonObject_next_next.getInt(TEMPLATE));
						appitem.setSkip1_start(jsonObject_next_next.getInt(SKIP1_START));
						appitem.setSkip1_end(jsonObject_next_next.getInt(SKIP1_END));
						appitem.setSkip2_start(jsonObject_next_next.getInt(SKIP2_START));
						appitem.setSkip2_end(jsonObject_next_next.getInt(SKIP2_END));
						// As in the first branch, this call must come after setSwtich, whose value
						// it copies.
						appitem.setConfig_support(appitem.getSwtich());
						appitem.setVR_PointX(jsonObject_next_next.getInt(VR_POINTX));
						appitem.setVR_PointY(jsonObject_next_next.getInt(VR_POINTY));
						appitem.setVR_CodeStepX(jsonObject_next_next.getInt(VR_CODESTEPX));
						appitem.setVR_CodeStepY(jsonObject_next_next.getInt(VR_CODESTEPY));
						appitem.setForce720(jsonObject_next_next.getInt(FORCE720));
						appitem.setAdapter_Need(jsonObject_next_next.getInt(ADAPTER_NEED));
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				} else {
					return false;
				}
			// Reached for any errno other than 0 or 20001, including the initial 2 when nothing
			// could be read.
			default:
				return flag != 2;
		}
	}

	/*************************************************************************************************
	 * 函数:	get_search
	 * 描述:	搜索功能
	 * 参数:	@String	keywords
	 *
	 * **********************************************************************************************/
	public static ArrayList<HashMap<String,Object>> get_search(String keywords) {
		// The list is returned empty, never null. That happens on a non-200 status, a failed
		// request or parse, an operate other than "search", or a header at index 1 that is not
		// "software".
		ArrayList<HashMap<String, Object>> searchlist = new ArrayList<HashMap<String, Object>>();
		// Uri.encode percent-encodes the keywords, so spaces and non-ASCII text can go in the
		// query string.
		String app_url = Constant.database_path+"search&keywords="+Uri.encode(keywords);
		//根据url路径请求返回流
		if (app_url != null) {
			try {
				URL url = new URL(app_url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				int code = conn.getResponseCode();
				if(code == HttpURLConnection.HTTP_OK) {
					InputStream json = conn.getInputStream();//将流转为字符串
					byte[] data = new byte [1024];
					int length = -1;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while((length = json.read(data)) != -1) {
						bos.write(data, 0, length);
					}
					String json_out = new String(bos.toString("UTF-8"));
					// The reply is a JSON array, not an object. Element 0 carries "operate",
					// element 1 the first "get_operate" type header, and the items follow.
					JSONArray jsonArray = new JSONArray(json_out);
					JSONObject jsonObject_next  = jsonArray.getJSONObject(0);
					String operate = jsonObject_next.getString("operate");

					// index of the entry being read; the fallbacks continue from where the previous part failed
					int i = 0;
					try {
						if (operate.equals("search")){
							JSONObject jsonObject_type = jsonArray.getJSONObject(1);
							if (jsonObject_type.getString("get_operate").equals("software")){
								// The loop ends on an exception as well as at the array's length.
								// A type header has no "id", so getInt throws on it, and control
								// passes to the catch with i pointing at that header.
								for(i=2; i<jsonArray.length();i++){
									JSONObject jsonObject_next_next  = jsonArray.getJSONObject(i);
									int id = jsonObject_next_next.getInt(TID);
									String soft_name = jsonObject_next_next.getString(APP_NAME);
									String package_name = jsonObject_next_next.getString(PACKAGE_NAME);
									String update_time = jsonObject_next_next.getString(UPDATE_TIME);
									String lang = jsonObject_next_next.getString(SOFT_LANGUAGE);
									String version = jsonObject_next_next.getString(SOFT_VERSION);
									int down = jsonObject_next_next.getInt(DOWN_COUNT);
									int size = jsonObject_next_next.getInt(SOFT_SIZE);
									int adapter_need = jsonObject_next_next.getInt(ADAPTER_NEED);
									String allow = jsonObject_next_next.getString(ALLOW);
									String downurl = jsonObject_next_next.getString(DOWNURL);
									String icon = jsonObject_next_next.getString(ICON);
									String star = jsonObject_next_next.getString(STAR);
									String con_id = id + "";
									HashMap<String, Object> software_item = new HashMap<String, Object>();
									// Each result is a one-entry map whose key is the type
									// constant, so callers tell software, game and movie apart by
									// that key.
									software_item.put(global_app_manage.SOFTWARE_TYPE, new Software(id,soft_name,package_name,update_time,lang,version,down,size,adapter_need,allow,icon,downurl,con_id,star));
									searchlist.add(software_item);
								}
								return searchlist;
							}
						}
						return searchlist;
					} catch (Exception e) {
						e.printStackTrace();
						try{
							// Worked example: the reply is [operate, software header, s1, s2, game
							// header, g1, movie header, m1]. The software loop throws at i=4. This
							// block reads the game header there and adds g1, then throws at i=6.
							// The next catch reads the movie header and adds m1, so the list holds
							// s1, s2, g1, m1.
							JSONObject jsonObject_type = jsonArray.getJSONObject(i);
							i++;
							// If the header here is not "game", nothing is added and the list
							// built so far is returned.
							if (jsonObject_type.getString("get_operate").equals("game")){
								for(; i<jsonArray.length();i++){
									JSONObject jsonObject_next_next  = jsonArray.getJSONObject(i);
									int id = jsonObject_next_next.getInt(TID);
									String soft_name = jsonObject_next_next.getString(APP_NAME);
									String package_name = jsonObject_next_next.getString(PACKAGE_NAME);
									String update_time = jsonObject_next_next.getString(UPDATE_TIME);
									String lang = jsonObject_next_next.getString(SOFT_LANGUAGE);
									String version = jsonObject_next_next.getString(SOFT_VERSION);
									int down = jsonObject_next_next.getInt(DOWN_COUNT);
									int size = jsonObject_next_next.getInt(SOFT_SIZE);
									int adapter_need = jsonObject_next_next.getInt(ADAPTER_NEED);
									String allow = jsonObject_next_next.getString(ALLOW);
									String icon = jsonObject_next_next.getString(ICON);
									String downurl = jsonObject_next_next.getString(DOWNURL);
									String star = jsonObject_next_next.getString(STAR);
									String con_id = id + "";
									HashMap<String, Object> game_item = new HashMap<String, Object>();
									game_item.put(global_app_manage.GAME_TYPE, new Game(id,soft_name,package_name,update_time,lang,version,down,size,adapter_need,allow,icon,downurl,con_id,star));
									searchlist.add(game_item);
								}
							}
							return searchlist;
						} catch (Exception e1) {
							e1.printStackTrace();
							// An exception in this last block goes to the outer catch, which
							// returns the items collected before it.
							JSONObject jsonObject_type = jsonArray.getJSONObject(i);
							i++;
							// If the header here is not "movie", nothing more is added.
							if (jsonObject_type.getString("get_operate").equals("movie")){
								for(; i<jsonArray.length();i++){
									JSONObject jsonObject_next_next  = jsonArray.getJSONObject(i);
									int id = jsonObject_next_next.getInt(TID);
									String soft_name = jsonObject_next_next.getString(APP_NAME);
									String package_name = jsonObject_next_next.getString(PACKAGE_NAME);
									String update_time = jsonObject_next_next.getString(UPDATE_TIME);
									String lang = jsonObject_next_next.getString(SOFT_LANGUAGE);
									String version = jsonObject_next_next.getString(SOFT_VERSION);
									int down = jsonObject_next_next.getInt(DOWN_COUNT);
									int size = jsonObject_next_next.getInt(SOFT_SIZE);
									String star = jsonObject_next_next.getString(STAR);
									String icon = jsonObject_next_next.getString(ICON);
									String downurl = jsonObject_next_next.getString(DOWNURL);
									String file_format = jsonObject_next_next.getString(FORMAT_CLASSIFY);
									int adapter = jsonObject_next_next.getInt(ADAPTER_NEED);
									String allow = jsonObject_next_next.getString(ALLOW);
									String con_id = id + "";
									HashMap<String, Object> movie_item = new HashMap<String, Object>();
									movie_item.put(global_app_manage.MOVIE_TYPE, new Movie(id,soft_name,package_name,update_time,lang,version,down,size,file_format,adapter,allow,icon,downurl,con_id,star));
									searchlist.add(movie_item);
								}
							}
							return searchlist;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return searchlist;
	}


	/*************************************************************************************************
	 * 函数:	get_estimate
	 * 描述:	获取用户评论
	 * 参数:	@String	table 要查询的table 根据分类有game,software,movie,movie_online
	 * 		@String	id 查询id 通过conid查询
	 *
	 * **********************************************************************************************/
	public static ArrayList<String> get_estimate(String table,String id) {
		// Returns the comment strings on success. It returns an empty list on a non-200 status or
		// an operate other than "estimate". It returns null when the request, the parse or any
		// item fails.
		ArrayList<String> est = new ArrayList<String>();
		String app_url = Constant.database_path+"get_estimate&table="+table+"&ID="+id;

		//根据url路径请求返回流
		if (app_url != null) {
			try {
				URL url = new URL(app_url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				int code = conn.getResponseCode();
				if(code == HttpURLConnection.HTTP_OK) {
					InputStream json = conn.getInputStream();//将流转为字符串
					byte[] data = new byte [1024];
					int length = -1;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while((length = json.read(data)) != -1) {
						bos.write(data, 0, length);
					}
					String json_out = new String(bos.toString("UTF-8"));
					JSONArray jsonArray = new JSONArray(json_out);

					JSONObject jsonObject_next  = jsonArray.getJSONObject(0);
					// Element 0 must carry the key "operage" with the value "estimate". Each later
					// element gives one "estimate" string, kept in array order.
					String operate = jsonObject_next.getString("operage");

					if (operate.equals("estimate")){
						try {
							for(int i=1; i<jsonArray.length();i++){
								JSONObject jsonObject_next_next  = jsonArray.getJSONObject(i);
								est.add(jsonObject_next_next.getString("estimate"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A failure on any item drops the comments already read and returns
							// null, not a partial list.
							est = null;
							return est;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				est = null;
			}
		}
		return est;
	}

}
