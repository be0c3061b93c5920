package com.quabevik.appstore.global;

/**
 * The later version's server addresses, on the shop's hosts that the old Tool.Constant uses.
 */
public class AppConstants {

	private static final String API = "http://www.appstore.example/api/gameapi/";

	public static final String LOGIN_URL = API + "login";
	public static final String REGIST_URL = API + "regist";
	public static final String RESET_PASSWORD_URL = API + "resetpassword";
	public static final String UPDATE_FACE_URL = API + "updateface";
	public static final String FEEDBACK_URL = API + "feedback";
	/** The version check: the old versiontable, which also gives the apk's address. */
	public static final String CHECK_UPDATE_URL = API + "versiontable";
	public static final String UPDATE_URL = API + "versiontable";
	/** An app's VR settings by package: the old GameContentByPackage. */
	public static final String CHECK_VR_URL = API + "GameContentByPackage";
	public static final String GET_HANDLE_URL = API + "gethandle";
	public static final String GET_USER_HANDLES_URL = API + "getuserhandles";
	public static final String MOVIE_TYPE_URL = API + "movietype";
	public static final String VIDEO_TYPE_URL = API + "videotype";
	public static final String FORUM_URL = "http://www.quabevik.com/forum";
	public static final String TAOBAO_URL = "http://www.store.example/taobao";
	public static final String WEIXIN_URL = "http://www.store.example/weixin";
}
