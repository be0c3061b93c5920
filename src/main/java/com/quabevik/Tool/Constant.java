/*
 * Holds the server addresses the store uses: resource-server paths for update packages, the
 * welcome logo and a resource root, a database endpoint, and API endpoints for the home-page
 * lists, content lookups and the version table. Every field is public static and not final, so any
 * code can read or reassign it at run time. The update path ends with a file-name prefix and the
 * database path ends with a query parameter name, so each forms a full address only once a value
 * is appended.
 */
package com.quabevik.Tool;

public class Constant
{
	public static String url_update_system = "http://www.appstore.example:8080/Store_App_Resource/Update_System/Store_APP-";
	public static String url_welcome_logo ="http://www.appstore.example:8080/Store_App_Resource/WelcomeUI/logo.jpg";
	public static String urlpath = "http://www.appstore.example:8080/Store_App_Resource/";
	public static String database_path = "http://www.appstore.example:8080/Store_App_Store/Store_App_Store?operate=";
	public static String game_url= "http://www.appstore.example/api/gameapi/game";//主页游戏
	public static String movie_url= "http://www.appstore.example/api/gameapi/movie";//主页电影
	public static String movieol_url= "http://www.appstore.example/api/gameapi/movieonline";//主页电影在线
	public static String software_url_1="http://www.appstore.example/api/gameapi/software";//主页软件
	public static String Gamecont= "http://www.appstore.example//api/gameapi/GameContentByPackage";
	public static String softcont="http://www.appstore.example//api/gameapi/SoftwareContentByPackage";
	public static String softbase_url="http://www.appstore.example//api/gameapi/softwarecontent";//软件游戏通用软件接口
	public static String gamebase_url="http://www.appstore.example/api/gameapi/gamecontent";//游戏接口
	public static String movie_base_url="http://www.appstore.example//api/gameapi/moviecontent";
	public static String moveolbase_url="http://www.appstore.example/api/gameapi/movieonlinecontent";
	public static String versionurl="http://www.appstore.example/api/gameapi/versiontable";
}
