/*
 * Static helpers that draw a row of page-indicator dots into one bitmap and read the active
 * network type and the carrier name.
 */
package cn.com.obleza.mobileclient.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 工具：翻页圆点、网络类型、运营商
 */
public class Tools {

	/**
	 * 画一排count个圆点（每个占width像素宽），第selected个用选中图片
	 */
	public static Bitmap drawPoint(int count, int selected, Context context, int normalRes,
			int selectedRes, int width) {
		Bitmap normal = BitmapFactory.decodeResource(context.getResources(), normalRes);
		Bitmap focus = BitmapFactory.decodeResource(context.getResources(), selectedRes);
		// Each dot gets a slot width pixels wide, so the bitmap is width * count wide and as tall
		// as the taller image; e.g. 3 dots at 20 px give 60 px.
		Bitmap bitmap = Bitmap.createBitmap(width * count,
				Math.max(normal.getHeight(), focus.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < count; i++) {
			Bitmap point = i == selected ? focus : normal;
			// Each image is centered in its slot: with width 20 and a 12 px dot, dot i starts at i
			// * 20 + 4; a selected index outside 0..count-1 leaves every dot normal.
			canvas.drawBitmap(point, i * width + (width - point.getWidth()) / 2f,
					(bitmap.getHeight() - point.getHeight()) / 2f, null);
		}
		return bitmap;
	}

	/**
	 * "wifi"，或移动网络类型名（如"LTE"），无网络时""
	 */
	public static String getAccessNetworkType(Activity act) {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network at all maps to "".
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Any type other than Wi-Fi, not only mobile, falls through to the subtype name.
		return info.getSubtypeName();
	}

	/**
	 * 运营商名称
	 */
	public static String getCarrier(Activity act) {
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}
}
