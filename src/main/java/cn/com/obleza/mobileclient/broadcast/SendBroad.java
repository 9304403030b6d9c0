/*
 * Names the app's broadcast actions and sends them. Each send method builds an Intent that carries
 * only its action, plus one Boolean extra in the share case. It hands the Intent to
 * Context.sendBroadcast, which returns at once while registered receivers run later. NETWORKSTATE
 * is the platform's connectivity action, for receivers to listen on; neither it nor CHANGE_REGION
 * has a send method here.
 */
package cn.com.obleza.mobileclient.broadcast;

import android.content.Context;
import android.content.Intent;

public class SendBroad {
	//TOKEN过期
	public  static final String TOKEN_INVALID = "cn.com.obleza.mobileclient.tokeninvalid";
	//响应代码500
	public  static final String HTTP500 = "cn.com.obleza.mobileclient.http500";
	//登陆
	public static final String LOGIN = "cn.com.obleza.mobileclient.login";
	//登出
	public static final String LOGOUT = "cn.com.obleza.mobileclient.logout";
	//超时广播
	public static final String TIMEOUT = "cn.com.obleza.mobileclient.timeout";
	//城市选择界面的广播
	public static final String CHANGE_REGION = "cn.com.obleza.mobileclient.change_region";
	//活动界面广播
	public static final String APP = "cn.com.obleza.mobileclient.app";
	//活动详情申请验证界面
	public static final String APP_APPLYCODE = "cn.com.obleza.mobileclient.app_applycode";
	//监听网络状态的广播
	public static final String NETWORKSTATE = "android.net.conn.CONNECTIVITY_CHANGE";
	//分享界面消失
	public static final String SHAREDIALOGDISMISS ="cn.com.obleza.mobileclient.sharedialogdismiss";
	
	/**
	 * A receiver matches only on the exact action string, so changing a constant's value cuts off
	 * any receiver that filters on the old string.
	 */
	public static void sendTokenInvalidBroadcast(Context context)
	{
		Intent timeIntent = new Intent().setAction(TOKEN_INVALID);
		context.sendBroadcast(timeIntent);
	}
	public static void sendHTTP500Broadcast(Context context)
	{
		Intent timeIntent = new Intent().setAction(HTTP500);
		context.sendBroadcast(timeIntent);
	}
	
	public static void sendLoginBroadcast(Context context){
		Intent timeIntent = new Intent().setAction(LOGIN);
		context.sendBroadcast(timeIntent);
	}
	
	public static void sendLogoutBroadcast(Context context){
		Intent timeIntent = new Intent().setAction(LOGOUT);
		context.sendBroadcast(timeIntent);
	}
	
	public static void sendTimeOutBroadcast(Context context){
		Intent timeIntent = new Intent().setAction(TIMEOUT);
		context.sendBroadcast(timeIntent);
	}
	
	public static void sendAppBroadcast(Context context){
		Intent timeIntent = new Intent().setAction(APP);
		context.sendBroadcast(timeIntent);
	}
	
	public static void sendApp_ApplycodeBroadcast(Context context){
		Intent timeIntent = new Intent().setAction(APP_APPLYCODE);
		context.sendBroadcast(timeIntent);		
	}
	/**
	 * The Boolean goes under the key result, and receivers read it from the Intent extras by that
	 * name.
	 */
	public static void sendShareDialogDismiss(Context context, Boolean tag){
		Intent timeIntent = new Intent().setAction(SHAREDIALOGDISMISS);
		timeIntent.putExtra("result", tag);
		context.sendBroadcast(timeIntent);		
	}
}
