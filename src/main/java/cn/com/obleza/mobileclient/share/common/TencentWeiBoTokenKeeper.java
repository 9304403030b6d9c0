/*
 * Stores, reads back and wipes the Tencent Weibo OAuth state in its own private SharedPreferences
 * file. keepAccessToken saves the redirect URI and access token, readAccessToken rebuilds an
 * OAuthV2 from them, and clear removes both keys.
 */
package cn.com.obleza.mobileclient.share.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * Keeps the Tencent Weibo token in SharedPreferences.
 */
public class TencentWeiBoTokenKeeper {
	private static final String PREFERENCES_NAME = "com_tencent_weibo";

	public static void keepAccessToken(Context context, OAuthV2 oAuth) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("redirect_uri", oAuth.getRedirectUri());
		editor.putString("access_token", oAuth.getAccessToken());
		// Synchronous commit, so a read right after sees the saved token.
		editor.commit();
	}

	/**
	 * Never null: with nothing saved the access token is "".
	 */
	public static OAuthV2 readAccessToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// The redirect URI goes into the constructor and the token is set afterwards; both fall
		// back to "" when not saved.
		OAuthV2 oAuth = new OAuthV2(preferences.getString("redirect_uri", ""));
		oAuth.setAccessToken(preferences.getString("access_token", ""));
		return oAuth;
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
