/*
 * Concrete push receiver built on PushReceiver. Static getter and setter pairs keep three flags in
 * private shared preferences. It stores the device token that the base class hands over, and
 * splits a clicked push's command into a page code and an optional id. That pair goes to
 * PushAction.Action, which starts the matching screen.
 */
package cn.com.obleza.mobileclient.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

/**
 * Only the two abstract callbacks are implemented; fetching, scheduling and dispatch stay in the
 * final onReceive of the base class.
 */
@SuppressWarnings("deprecation")
public class MyPushReceiver extends PushReceiver{
	
	
	// 接收推送开关
	public static void setSwitchPush(boolean isrecive,Context cx){
		// File "PUSH", key "SWITH"; getSwitchPush returns true until this is first called, and
		// commit writes synchronously before returning.
		SharedPreferences share = cx.getSharedPreferences("PUSH",
				Activity.MODE_PRIVATE);
		share.edit().putBoolean("SWITH",isrecive).commit();
	}
	
	public static boolean getSwitchPush(Context cx){
		return cx.getSharedPreferences("PUSH",Activity.MODE_PRIVATE).getBoolean("SWITH",true);
	}
	
	// 記錄最後一次查看消息時間
	public static void setSwitchPushHintTime(int time,Context cx){
		// File "HintTime", key "time"; getSwitchPushHintTime returns 0 when nothing was stored.
		SharedPreferences share = cx.getSharedPreferences("HintTime",
				Activity.MODE_PRIVATE);
		share.edit().putInt("time",time).commit();
	}
	
	public static int getSwitchPushHintTime(Context cx){
		return cx.getSharedPreferences("HintTime",Activity.MODE_PRIVATE).getInt("time",0);
	}
	
	// Activity 進入和退出
	public static void setIsActivityLiving(boolean isLiving,Context cx){
		// File "LIVE", key "live"; getIsActivityLiving returns false until set.
		SharedPreferences share = cx.getSharedPreferences("LIVE",
				Activity.MODE_PRIVATE);
		share.edit().putBoolean("live",isLiving).commit();
		
		
		
	}
	
	public static boolean getIsActivityLiving(Context cx){
		return cx.getSharedPreferences("LIVE",Activity.MODE_PRIVATE).getBoolean("live",false);
	}
	
	// 获取Token
	@Override
	protected void onGetToken(Context context, String token) {
		
		HappyGoLogs.sysout("DeviceToken", token);
		
		// Runs on the worker thread that PushReceiver starts for the token request, after the
		// token is already saved in its own preferences.
		MemberSharePreference.putDeviceToken(context, token);
	}
	
	// 点击推送消息
	@Override
	protected void onPushClick(Context ctx, PushReceiver.Push push){
		String cmd = push.getCMD();
		
		HappyGoLogs.sysout("Push cmd", cmd);
		
		String pageSign = null;
		String id = null;
		
		// Commands have the form prefix:page:id. For example, "p:1022:55" leaves "1022:55" here.
		// An empty command, which getCMD returns when Cmd is missing, has no colon and stops here.
		if(cmd.contains(":")){
			cmd = cmd.substring(cmd.indexOf(":")+1);
		}else{
			return;
		}
		if(cmd.contains(":")){
			pageSign = cmd.substring(0,cmd.indexOf(":"));
		}else{
			return;
		}
		// For "p:1010:", the text after the second colon is empty, so id stays null and Action
		// gets only the page; "p::" gives an empty page code, which Action ignores.
		if(cmd.length() > 1){
			cmd = cmd.substring(cmd.indexOf(":")+1);
			
			if(cmd.length() > 0){
				id = cmd;
			}
		}
		
		HappyGoLogs.sysout("Push pageSign", pageSign);
		HappyGoLogs.sysout("Push id", id);
		PushAction.Action(ctx, pageSign,id);
	}
}
