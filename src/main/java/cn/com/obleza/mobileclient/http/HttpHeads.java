/*
 * Collects device, app, push and member details that are sent with requests as thirteen name/value
 * pairs. The constructor reads everything once, from the Activity, shared preferences, the push
 * receiver, the application's static channel id and the network helpers. getMap and getList then
 * expose that same snapshot under the same keys. A static instance is kept and replaced by
 * getInstance, so its values stay as they were at the last build until another non-null Activity
 * is passed.
 */
package cn.com.obleza.mobileclient.http;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.push.PushReceiver;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.SystemInfo;
import cn.com.obleza.mobileclient.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpHeads {	
	private String uuid;						//手机唯一标识
	private String mac_id;						//wifi mac地址
	private String os_name;						//操作系统名称
	private String os_version;					//操作系统版本
	private String app_version;					//程序版本号
	private String device_name;					//手机厂商及型号
	private String device_token;				//手机push token
	private String channel_id;					//push ChannelId
	private String wan_type;					//wifi or 4G
	private String carrier;						//移动or联通
	private String phone;						//会员原有手机号
	private String member_type;					//会员状态
	private String screensize;					//获取屏幕的宽和高
	/**
	 * getInstance replaces this instance wholesale rather than updating it field by field.
	 */
	private static HttpHeads httpHeads = null;
	
	/**
	 * The shared instance is rebuilt from each non-null Activity passed in, so values like token,
	 * phone, member status and network type are read afresh at every such call.
	 */
	public static HttpHeads getInstance(Activity act){
		// A null Activity returns the last built instance; if none exists yet, the constructor is
		// called with that null.
		if(httpHeads == null || act != null){
			httpHeads = new HttpHeads(act);
		}
		return httpHeads;
	}
	
	public HttpHeads(Activity act){
		SystemInfo systemInfo = new SystemInfo();
		DisplayMetrics dm = systemInfo.getDisplayMetrics(act);
		WifiManager wifiMgr = (WifiManager) act.getSystemService(act.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		uuid = systemInfo.getDeviceId(act);
		mac_id = wifiInfo.getMacAddress();
		os_name = "android";
		os_version = String.valueOf(android.os.Build.VERSION.RELEASE);
		app_version = systemInfo.getVersion(act);
		device_name = String.valueOf(android.os.Build.BRAND)+" "+String.valueOf(android.os.Build.MODEL);
		// A token saved in preferences wins; if it is null or empty, the value PushReceiver
		// reports is used instead.
		device_token = MemberSharePreference.getDeviceToken(act);
		if(device_token ==null || device_token.equals("")){
			device_token = PushReceiver.getToken(act);
		}
		// Copied at construction, so a later change to the application's channel id shows only
		// after a rebuild.
		channel_id = HappyGoApplication.channal_ID;
		wan_type = Tools.getAccessNetworkType(act);
		carrier = Tools.getCarrier(act);
		phone = MemberSharePreference.getMemberPhone(act);
		member_type = MemberSharePreference.getMemberStatus(act);
		// Width then height in pixels, for example 1080x1920.
		screensize = dm.widthPixels +"x"+ dm.heightPixels;
	}
	
	/**
	 * A HashMap gives no key order; use getList when a fixed order of parameters is needed.
	 */
	public HashMap<String,String> getMap (){
		HashMap<String,String> map = new HashMap<String,String>();    
	    map.put("uuid", uuid);
	    map.put("mac_id", mac_id);
	    map.put("os_name", os_name);
	    map.put("os_version", os_version);
	    map.put("app_version", app_version);
	    map.put("device_name", device_name);
	    map.put("device_token", device_token);
	    map.put("channel_id", channel_id);
	    map.put("wan_type", wan_type);
	    map.put("carrier", carrier);
	    map.put("phone", phone);
	    map.put("member_type", member_type);
	    map.put("screensize",screensize);
	    return map;
	}
	
	/**
	 * Holds the same thirteen keys as getMap, in insertion order; null values are kept as pairs
	 * with a null value.
	 */
	public List<NameValuePair> getList(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("uuid", uuid));
		list.add(new BasicNameValuePair("mac_id", mac_id));
		list.add(new BasicNameValuePair("os_name", os_name));
		list.add(new BasicNameValuePair("os_version", os_version));
		list.add(new BasicNameValuePair("app_version", app_version));
		list.add(new BasicNameValuePair("device_name", device_name));
		list.add(new BasicNameValuePair("device_token", device_token));
		list.add(new BasicNameValuePair("channel_id", channel_id));
		list.add(new BasicNameValuePair("wan_type", wan_type));
		list.add(new BasicNameValuePair("carrier", carrier));
		list.add(new BasicNameValuePair("phone", phone));
		list.add(new BasicNameValuePair("member_type", member_type));
		list.add(new BasicNameValuePair("screensize",screensize));
		return list;
	}

}
