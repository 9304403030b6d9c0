/*
 * Stores, reads back and wipes the Sina Weibo token in one private SharedPreferences file.
 * keepAccessToken writes the token, secret and expiry time, readAccessToken rebuilds an
 * AccessToken from those same keys, and clear removes them, so a read after clear gives an empty
 * token with expiry 0.
 */
package cn.com.obleza.mobileclient.share.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.net.AccessToken;

/**
 * Keeps the Sina Weibo token in SharedPreferences.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("token", token.getToken());
		editor.putString("secret", token.getSecret());
		editor.putLong("expires_time", token.getExpiresTime());
		// commit writes synchronously, so a readAccessToken straight after this call sees the new
		// values.
		editor.commit();
	}

	/**
	 * Returns an empty token when none is saved.
	 */
	public static AccessToken readAccessToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		AccessToken token = new AccessToken(preferences.getString("token", ""), preferences.getString("secret", ""));
		// 0 when nothing is saved, which pairs with the "" token and secret above.
		token.setExpiresTime(preferences.getLong("expires_time", 0));
		return token;
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
