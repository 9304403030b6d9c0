/*
 * Keeps member, session, location, push and cached-response values as key/value pairs in one
 * private preferences file. Reads and writes go through static get/put pairs that each open the
 * file by its fixed name. Each put writes a single key, commits synchronously and returns commit's
 * success flag. Each get reads a single key with its own default, so an unset key gives that
 * default instead of null. clearMemberInfo drops the member and access-token keys in one commit,
 * and GoogleLocationService writes the latitude and longitude keys on every live fix.
 */
package cn.com.obleza.mobileclient.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreference
 */
public class MemberSharePreference {
	/**
	 * Every method opens the file under this name. Renaming it, or any key string below, leaves
	 * values already stored under the old name unread.
	 */
	private static final String SHAREPREFERENCE_NAME = "MemberSharePreference";
	private static final String MEMBER_PHONE = "member_phone";
	private static final String MEMBER_STATUS = "member_status";
	private static final String MEMBER_WEBACCOUNT = "member_webaccount";
	private static final String APPLY_CODE = "apply_code";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String ACCESS_TOKEN_SECRET = "access_token_secret";
	private static final String CITY_CODE = "city_code";
	/**
	 * GPS_CODE and GPS_NAME are written by putGPSCode and putGPSName, whose parameters are named
	 * city_code and city_name. They are kept apart from CITY_CODE and CITY_NAME, so setting one
	 * pair never changes the other.
	 */
	private static final String GPS_CODE = "gps_code";
	private static final String GPS_NAME = "gps_name";	
	private static final String CITY_NAME = "city_name";
	/**
	 * Coordinates are stored as strings, not floats, so readers must parse them and handle the
	 * empty default.
	 */
	private static final String LONGITUDE = "longitude";
	private static final String LATITUDE = "latitude";
	private static final String OAUTH_TOKEN = "oauth_token";
	private static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";
	private static final String IMAGEPATH = "imagepath";
	private static final String SERVERTIMESTAMP = "timestamp";
	private static final String MEMBER_POINT = "member_point";
	private static final String MEMBER_TRANS_PUSH="member_trans_push";
	private static final String DEVICE_NEWS_PUSH="device_news_push";
	private static final String CHECK_UPDATE = "check_update";
	
	
	/**
	 * These two keys hold whole response strings passed to putFrontSetting and putBanner, which
	 * their getters return unchanged.
	 */
	private static final String FRONT_SETTING = "front_setting";
	private static final String BANNER = "banner";
	private static final String DEVICE_TOKEN = "device_token";
	/**
	 * HAS_TOKEN is the only key written with putBoolean; every other key holds a string.
	 */
	private static final String HAS_TOKEN = "has_token";

	/**
	 * commit writes to disk on the calling thread before returning, and its true or false is
	 * passed back. A null value makes the editor remove the key, so the next get returns the
	 * default.
	 */
	public static boolean putMemberPhone(Context context, String member_phone) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(MEMBER_PHONE, member_phone);
		return editor.commit();
	}

	/**
	 * Returns "" when no phone was stored, or after clearMemberInfo removed it.
	 */
	public static String getMemberPhone(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(MEMBER_PHONE, "");
	}

	public static boolean putMemberStatus(Context context, String member_status) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(MEMBER_STATUS, member_status);
		return editor.commit();
	}

	public static String getMemberStatus(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// An unset status reads as "0", not "", for example right after clearMemberInfo.
		return preferences.getString(MEMBER_STATUS, "0");
	}

	public static boolean putMemberWebAccount(Context context,
			String member_webaccount) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(MEMBER_WEBACCOUNT, member_webaccount);
		return editor.commit();
	}

	public static String getMemberWebAccount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns "" until a web account is stored; clearMemberInfo removes it again.
		return preferences.getString(MEMBER_WEBACCOUNT, "");
	}

	public static boolean putApplyCode(Context context, String apply_code) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(APPLY_CODE, apply_code);
		return editor.commit();
	}

	public static String getApplyCode(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns "" when unset; the apply code is one of the keys clearMemberInfo removes.
		return preferences.getString(APPLY_CODE, "");
	}

	public static boolean putAccessToken(Context context, String access_token) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(ACCESS_TOKEN, access_token);
		return editor.commit();
	}

	public static String getAccessToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns "" until putAccessToken runs; clearMemberInfo resets it to "" together with the
		// token secret.
		return preferences.getString(ACCESS_TOKEN, "");
	}

	public static boolean putAccessTokenSecret(Context context,
			String access_token_secret) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(ACCESS_TOKEN_SECRET, access_token_secret);
		return editor.commit();
	}

	public static String getAccessTokenSecret(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(ACCESS_TOKEN_SECRET, "");
	}

	public static boolean putCityCode(Context context, String city_code) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(CITY_CODE, city_code);
		return editor.commit();
	}

	public static String getCityCode(Context context) {
		System.out.println("context--->" + context);
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// An unset city code reads as the fixed fallback "3131". A stored "" comes back as "",
		// unlike getCityName, which replaces it.
		return preferences.getString(CITY_CODE, "3131");
	}
	
	public static boolean putCityName(Context context, String city_name) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(CITY_NAME, city_name);
		return editor.commit();
	}

	public static String getCityName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
		// The default covers a missing key and the check below covers a stored empty string. So
		// putCityName(ctx, "") followed by getCityName(ctx) yields the fixed default name, never
		// "".
		String cityName = preferences.getString(CITY_NAME, "上海市");
		if(cityName==null||("").equals(cityName)){
			cityName="上海市";
		}
		return cityName;
	}
	
	public static boolean putGPSCode(Context context, String city_code) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(GPS_CODE, city_code);
		return editor.commit();
	}

	public static String getGPSCode(Context context) {
		System.out.println("context--->" + context);
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns "" until putGPSCode runs; CITY_CODE's fallback does not apply to this key.
		return preferences.getString(GPS_CODE, "");
	}
	
	public static boolean putGPSName(Context context, String city_name) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(GPS_NAME, city_name);
		return editor.commit();
	}

	public static String getGPSName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
		return preferences.getString(GPS_NAME, "");
	}

	/**
	 * GoogleLocationService passes longitude + "", so a fix at 121.4 is stored as "121.4". Any
	 * string is accepted here without a numeric check.
	 */
	public static boolean putLONGITUDE(Context context, String longitude) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LONGITUDE, longitude);
		return editor.commit();
	}

	public static String getLONGITUDE(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns "" until the first fix is saved; the key survives clearMemberInfo.
		return preferences.getString(LONGITUDE, "");
	}

	public static boolean putLATITUDE(Context context, String latitude) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LATITUDE, latitude);
		return editor.commit();
	}

	public static String getLATITUDE(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(LATITUDE, "");
	}

	/**
	 * The OAUTH token pair is stored apart from ACCESS_TOKEN and ACCESS_TOKEN_SECRET and, unlike
	 * them, is kept by clearMemberInfo.
	 */
	public static boolean putOAUTH_TOKEN(Context context, String oauth_token) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(OAUTH_TOKEN, oauth_token);
		return editor.commit();
	}

	public static String getOAUTH_TOKEN(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(OAUTH_TOKEN, "");
	}

	public static boolean putOAUTH_TOKEN_SECRET(Context context,
			String oauth_token_secret) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(OAUTH_TOKEN_SECRET, oauth_token_secret);
		return editor.commit();
	}

	public static String getOAUTH_TOKEN_SECRET(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(OAUTH_TOKEN_SECRET, "");
	}

	public static boolean putImagePath(Context context, String imagePath) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(IMAGEPATH, imagePath);
		return editor.commit();
	}

	public static String getImagePath(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns "" when no image path was stored; the key survives clearMemberInfo.
		return preferences.getString(IMAGEPATH, "");
	}

	public static boolean putServerTimeStamp(Context context,
			String timeStamp) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The timestamp is kept exactly as the given string; nothing here parses or compares it.
		editor.putString(SERVERTIMESTAMP, timeStamp);
		return editor.commit();
	}

	public static String getServerTimeStamp(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(SERVERTIMESTAMP, "");
	}

	public static boolean putMemberPoint(Context context,
			String memberpoint) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(MEMBER_POINT, memberpoint);
		return editor.commit();
	}

	public static String getMemberPoint(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Unset points read as "0", and the key survives clearMemberInfo.
		return preferences.getString(MEMBER_POINT, "0");
	}
	
	/**
	 * 檢查更新
	 * @param context
	 * @param checkUpdate
	 */
	public static boolean putCheckUpdate(Context context, String checkUpdate){
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(CHECK_UPDATE, checkUpdate);
		return editor.commit();
	}
	
	/**
	 * 檢查更新
	 * @param context
	 */
	public static String getCheckUpdate(Context context){
		SharedPreferences preferences=context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Reads "1" until putCheckUpdate stores something else.
		return preferences.getString(CHECK_UPDATE, "1");
	}
	
	/**
	 * The parameter is named memberpoint, but the value goes to MEMBER_TRANS_PUSH. clearMemberInfo
	 * removes that key, so it reads "" again after a clear.
	 */
	public static boolean putMemberTransPush(Context context, String memberpoint) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(MEMBER_TRANS_PUSH, memberpoint);
		return editor.commit();
	}

	public static String getMemberTransPush(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(MEMBER_TRANS_PUSH, "");
	}
	/**
	 * Writes DEVICE_NEWS_PUSH, which clearMemberInfo leaves in place, so this setting outlives a
	 * clear, unlike the trans-push one.
	 */
	public static boolean putDeviceNewsPush(Context context, String memberpoint) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DEVICE_NEWS_PUSH, memberpoint);
		return editor.commit();
	}

	public static String getDeviceNewsPush(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(DEVICE_NEWS_PUSH, "");
	}

	/**
	 * Removes seven keys in one commit, so they vanish together: phone, status, web account, apply
	 * code, access token and secret, and trans push. City, GPS, coordinates, the OAUTH pair, image
	 * path, timestamp, points, check update, news push, cached responses, device token and
	 * HAS_TOKEN stay. Unlike the put methods it returns nothing and ignores commit's result.
	 * Afterwards getMemberStatus reads "0" and getMemberPhone reads "".
	 */
	public static void clearMemberInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(MEMBER_PHONE);
		editor.remove(MEMBER_STATUS);
		editor.remove(MEMBER_WEBACCOUNT);
		editor.remove(APPLY_CODE);
		editor.remove(ACCESS_TOKEN);
		editor.remove(ACCESS_TOKEN_SECRET);
		editor.remove(MEMBER_TRANS_PUSH);
		editor.commit();
	}
	
	public static boolean putFrontSetting(Context context , String response) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(FRONT_SETTING , response);
		return editor.commit();
	}
	
	public static String getFrontSetting(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// "" means no front-setting response has been cached yet; the same holds for getBanner
		// below.
		return preferences.getString(FRONT_SETTING , "");
	}
	
	public static boolean putBanner(Context context , String response) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(BANNER , response);
		return editor.commit();
	}
	
	public static String getBanner(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(BANNER , "");
	}
	
	public static boolean putDeviceToken(Context context, String deviceToken){
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DEVICE_TOKEN, deviceToken);
		return editor.commit();
	}
	

	public static String getDeviceToken(Context context){
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns "" until putDeviceToken runs; clearMemberInfo keeps it.
		return preferences.getString(DEVICE_TOKEN, "");
	}
	
	public static boolean putHasToken(Context context, boolean has_token){
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Stored as a boolean, so reading HAS_TOKEN with getString would throw ClassCastException.
		editor.putBoolean(HAS_TOKEN, has_token);
		return editor.commit();
	}
	
	public static boolean getHasToken(Context context){
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Reads true while HAS_TOKEN has never been written, as on a fresh install.
		return preferences.getBoolean(HAS_TOKEN, true);
	}
}
