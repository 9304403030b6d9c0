/*
 * Sets the static instance first, then copies the server addresses and OAuth consumer key and
 * secret from application meta-data into public static fields, and then starts push. Other code
 * reads those static fields, and they stay null until onCreate has run. metaData is null when the
 * manifest has no meta-data, and getString returns null for a missing key.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.com.obleza.mobileclient.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序入口：读取manifest中<application>的meta-data（服务器地址、OAuth consumer），保存HomeActivity实例
 */
public class HappyGoApplication extends Application {

	public static String httpurl;
	public static String httpsurl;
	public static String oauthConsumerKey;
	public static String oauthConsumerSec;
	/**
	 * Fixed OAuth signing settings. Unlike the fields above, they are not read from the manifest.
	 */
	public static String oauthSignatureMethod = "HMAC-SHA1";
	public static String oauthVersion = "1.0";
	public static String channal_ID = "android";	// push ChannelId

	private static HappyGoApplication instance;

	/**
	 * Only HomeActivity adds itself: a non-empty list means the home screen is alive.
	 */
	public List<Activity> activityList = new ArrayList<Activity>();

	public static HappyGoApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so getInstance already works while PushReceiver.init runs.
		instance = this;
		try {
			Bundle meta = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			httpurl = meta.getString("httpurl");
			httpsurl = meta.getString("httpsurl");
			oauthConsumerKey = meta.getString("oauthConsumerKey");
			oauthConsumerSec = meta.getString("oauthConsumerSec");
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for this app's own package. If it fails, the address and key fields
			// stay null.
			e.printStackTrace();
		}
		PushReceiver.init(this);
	}
}
