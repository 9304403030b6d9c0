package cn.com.obleza.mobileclient.share;

import android.content.Context;

import cn.com.obleza.mobileclient.share.common.TencentWeiBoTokenKeeper;

/**
 * Stored sign-in tokens of the share services, for display.
 */
public class SharePreferenceUtil {

	public static String getqq(Context context) {
		return TencentWeiBoTokenKeeper.readAccessToken(context).getAccessToken();
	}

	/**
	 * The token the Renren SDK keeps in its own preferences file; "" when none.
	 */
	public static String getRenren(Context context) {
		return context.getSharedPreferences("renren_sdk", Context.MODE_PRIVATE).getString("access_token", "");
	}
}
