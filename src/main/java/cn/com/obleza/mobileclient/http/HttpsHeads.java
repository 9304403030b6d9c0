/*
 * Collects device, app and member details from Android system services, SystemInfo, Tools and
 * MemberSharePreference once, at construction time. It exposes them as thirteen named values,
 * either as a HashMap from getMap or as an ordered NameValuePair list from getList, with identical
 * keys in both. The values are snapshots, so later changes such as a new member phone need a new
 * instance.
 */
package cn.com.obleza.mobileclient.http;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.SystemInfo;
import cn.com.obleza.mobileclient.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpsHeads {

	private static HttpsHeads httpsHeads = null;
	/**
	 * Needs an Activity for the Wi-Fi service, display metrics and stored preferences. For
	 * example, the device name joins brand and model with a space, and a 1080 by 1920 display
	 * gives screensize "1080x1920".
	 */
	public  HttpsHeads(Activity act) {
		SystemInfo info = new SystemInfo();
		DisplayMetrics metrics = info.getDisplayMetrics(act);
		WifiManager wm;
		WifiInfo winfo;
		wm = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
		winfo = wm.getConnectionInfo();
		uuid = info.getDeviceId(act);
		mac_id = winfo.getMacAddress();
		os_name = "android";
		os_version = String.valueOf(Build.VERSION.RELEASE);
		app_version = info.getVersion(act);
		device_name = new StringBuilder(String.valueOf(Build.BRAND)).append(" ").append(String.valueOf(Build.MODEL)).toString();
		device_token = MemberSharePreference.getDeviceToken(act);
		channel_id = HappyGoApplication.channal_ID;
		wan_type = Tools.getAccessNetworkType(act);
		carrier = Tools.getCarrier(act);
		phone = MemberSharePreference.getMemberPhone(act);
		member_type = MemberSharePreference.getMemberStatus(act);
		screensize =new StringBuilder(String.valueOf(metrics.widthPixels)).append("x")
				.append(metrics.heightPixels).toString();
	}
	/**
	 * Returns the static instance when the field is set; otherwise it builds a fresh instance from
	 * act.
	 */
	public static HttpsHeads getInstance(Activity act){
		if(httpsHeads==null){
			return new HttpsHeads(act);
		}
		return httpsHeads;
	}
	//设备ID
	private String uuid;
	
	//手机设备MAC地址
	private String mac_id;
	
	//手机操作系统名称
	private String os_name;
	
	//手机操作系统版本
	private String os_version;
	
	//手机APP版本
	private String app_version;
	
	//手机设备名称  品牌+机型
	private String device_name;
	
	//设备token
	private String device_token;
	
	//安装包渠道
	private String channel_id;
	
	//网络接入类型
	private String wan_type;
	
	//手机运营商信息
	private String carrier;
	
	//手机会员电话号码
	private String phone;
	
	//会员类型
	private String member_type;
	
	//手机屏幕大小  width(宽)x height(长)
	private String screensize;
	
	public HashMap<String,String> getMap(){
		// HashMap keeps no key order; getList below yields the same pairs in a fixed order.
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
		map.put("screensize", screensize);
		return map;
	}
	
	public List<NameValuePair> getList(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("uuid",uuid));
		list.add(new BasicNameValuePair("mac_id",mac_id));
		list.add(new BasicNameValuePair("os_name",os_name));
		list.add(new BasicNameValuePair("os_version",os_version));
		list.add(new BasicNameValuePair("app_version",app_version));
		list.add(new BasicNameValuePair("device_name",device_name));
		list.add(new BasicNameValuePair("device_token",device_token));
		list.add(new BasicNameValuePair("channel_id",channel_id));
		list.add(new BasicNameValuePair("wan_type",wan_type));
		list.add(new BasicNameValuePair("carrier",carrier));
		list.add(new BasicNameValuePair("phone",phone));
		list.add(new BasicNameValuePair("member_type",member_type));
		list.add(new BasicNameValuePair("screensize",screensize));
		return list;
	}
}
