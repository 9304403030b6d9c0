/*
 * Reads facts about the device and the app: the display metrics of an activity's window, a device
 * identifier, and the app's version name.
 */
package cn.com.obleza.mobileclient.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 手机信息：屏幕、设备号、程序版本
 */
public class SystemInfo {

	public SystemInfo() {
	}

	public DisplayMetrics getDisplayMetrics(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills the metrics of the default display of this activity's window manager.
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * IMEI；系统不给时（新系统）用ANDROID_ID
	 */
	public String getDeviceId(Activity act) {
		try {
			TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (SecurityException e) {
			// Only a SecurityException switches to ANDROID_ID; a null from getDeviceId is returned
			// unchanged.
			return Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}

	/**
	 * 程序版本名（versionName）
	 */
	public String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An unknown package name yields "" instead of an exception.
			return "";
		}
	}
}
