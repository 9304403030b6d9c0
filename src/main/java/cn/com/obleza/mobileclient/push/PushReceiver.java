/*
 * Base broadcast receiver for a polling push client. Every step arrives at onReceive as a
 * broadcast with action <package>.PUSH, chosen by the int extra "_T". init sets a token alarm. The
 * token step fetches and saves a token over HTTP, schedules polling through setPlan and calls
 * onGetToken. Each poll fetches JSON, sets one alarm per message through setPush and replaces the
 * plan. A message alarm posts a notification whose tap returns as a click broadcast for
 * onPushClick.
 */
package cn.com.obleza.mobileclient.push;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.obleza.mobileclient.tools.HappyGoLogs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply onGetToken and onPushClick; onReceive is final, so the step order cannot be
 * changed.
 */
public abstract class PushReceiver extends BroadcastReceiver {
	public static final String	PARAM_PACKAGE	= "pkg";
	public static final String	PARAM_TOKEN		= "Token";
	public static final String	PARAM_TOKEN_URL	= "TokenURL";
	public static final String	PARAM_MACID		= "macid";
	public static final String	PARAM_IMEI		= "imei";

	/*
	 * 客户端设置向服务器定时获取信息
	 */
	
	@SuppressWarnings("unused")
	private static final String	PARAM_PLAN				= "Plan";
	/**
	 * The same key serves as a receiver meta-data name, a plan JSON field and an alarm intent
	 * extra.
	 */
	private static final String	PARAM_PUSH_URL			= "PushURL";
	@SuppressWarnings("unused")
	private static final String	PARAM_PLAN_ID			= "PlanID";
	@SuppressWarnings("unused")
	private static final String	PARAM_INTERVAL			= "Interval";
	@SuppressWarnings("unused")
	private static final String	PARAM_TIME				= "Time";
	@SuppressWarnings("unused")
	private static final String	PARAM_ALARM				= "Alarm";

	/*
	 * 客户端推送消息通知的字段
	 */
	private static final String	PARAM_PUSH				= "Push";
	private static final String	PARAM_TITLE				= "Title";
	private static final String	PARAM_ALERT				= "Alert";
	@SuppressWarnings("unused")
	private static final String	PARAM_BADAGE			= "Badage";
	private static final String	PARAM_CMD				= "Cmd";
	private static final String	PARAM_MESSAGE_ID		= "MessageID";
	private static final String	PARAM_TICKER_TEXT		= "TickerText";
	// 客户端取Token、取推送数据默认地址，可以在Manifest.xml中的receiver定义修改
	/*
	 * <meta-data android:name="TokenURL"
	 * android:value="http://push.example/AndroidPushWebService/token" />
	 * <meta-data android:name="PushURL"
	 * android:value="http://push.example/AndroidPushWebService/push" />
	 */
	// 但是当设置的获取计划中存在手机推送的地址('PushURL')时，以计划中的信息为主
	// 当取到新的'PushURL'时，立刻更新，不用等真正执行时
	private static final String	SHARE_PREF				= "sdk_androidpush";
	
	/**
	 * Selects the onReceive case; an intent without it reads as Integer.MAX_VALUE and matches no
	 * case.
	 */
	private static final String	RECEIVE_TYPE			= "_T";
	private static final int	RECEIVE_TYPE_TOKEN		= 1;
	private static final int	RECEIVE_TYPE_GETPUSH	= 2;
	private static final int	RECEIVE_TYPE_SHOWPUSH	= 3;
	private static final int	RECEIVE_TYPE_CLICKPUSH	= 4;
	
	/**
	 * Plan alarms use request codes counting down from here (-1, -2, ...). Each alarm in a plan
	 * then has its own PendingIntent, and setPlan can find and cancel leftover alarms from a
	 * longer earlier plan.
	 */
	private static final int	REQUEST_CODE_INIT		= 0;
	
	/**
	 * The token alarm uses request code 0 and non-waking RTC. FLAG_CANCEL_CURRENT replaces an
	 * earlier one, so repeated init calls do not stack alarms. getTokenRemote cancels it once a
	 * token is saved.
	 */
	public static void init(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		if (am != null) {
			Intent it = new Intent().setAction(context.getPackageName()
					+ ".PUSH");
			it.putExtra(RECEIVE_TYPE, RECEIVE_TYPE_TOKEN);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					context,
					0,
					it, PendingIntent.FLAG_CANCEL_CURRENT);
			// 启动10秒后开始，之后每3分钟执行一次
			am.setRepeating(
					AlarmManager.RTC,
					System.currentTimeMillis() + 10000,
					3 * 60 * 1000, pendingIntent);
		}
	}
	
	/**
	 * Lookup order: the drawable push_icon in the app, then the manifest application icon, then
	 * the drawable icon. It returns 0 if none exist, and onReceive replaces that with 1.
	 */
	protected int getPushIcon(Context context) {
		String pkg = context.getPackageName();
		Resources res = context.getResources();
		int pushIcon = res.getIdentifier("push_icon", "drawable", pkg);
		if (pushIcon == 0) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo packageInfo = pm.getPackageInfo(context
						.getPackageName(), 0);
				pushIcon = packageInfo.applicationInfo.icon;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (pushIcon == 0)
			pushIcon = res.getIdentifier("icon", "drawable", pkg);
		return pushIcon;
	}
	
	/**
	 * 取Token成功时回调（在后台线程中调用）
	 * @param context
	 * @param token
	 */
	protected abstract void onGetToken(Context context, String token);
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// With a stored token, case 1 falls through into case 2, so the token alarm also polls;
		// with no token it only starts the remote fetch.
		switch (intent.getIntExtra(RECEIVE_TYPE, Integer.MAX_VALUE)) {
			case RECEIVE_TYPE_TOKEN:
			{
				String token = getToken(context);
				if (TextUtils.isEmpty(token)) {
					Log.d("Receiver", "GET TOKEN");
					// onReceive runs on the main thread, so the HTTP call is moved to a new
					// thread.
					new Thread(){
						@Override
						public void run() {
							getTokenRemote(context);
						}
					}.start();
					break;
				}
				// 已有Token时继续取推送数据
			}
			case RECEIVE_TYPE_GETPUSH: {
				Log.d("Receiver", "GET PUSH");
				new Thread() {
					@Override
					public void run() {
						// URL precedence: the extra set by setPlan, then meta-data, then the
						// built-in default. The token likewise prefers the extra to the stored
						// value, and on the fall-through from case 1 neither extra exists.
						String pushURL = intent.getStringExtra(PARAM_PUSH_URL);
						if (TextUtils.isEmpty(pushURL)) {
							pushURL = getMeta(context, PARAM_PUSH_URL);
						}
						if (TextUtils.isEmpty(pushURL)) {
							pushURL = "http://push.example:8080/AndroidPushWebService/push";
						}
						
						String token = intent.getStringExtra(PARAM_TOKEN);
						if (TextUtils.isEmpty(token)) {
							token = getToken(context);
						}
						
						// 0 when the intent has no plan id, as on the fall-through path.
						int planID = intent.getIntExtra(PARAM_PLAN_ID, 0);
						
						Map<String, String> params = new HashMap<String, String>();
						params.put(PARAM_TOKEN, token);
						params.put(PARAM_PLAN_ID, String.valueOf(planID));
						
						try {
							HappyGoLogs.sysout("pushURL", pushURL);
							JSONObject job = new JSONObject(urlGet(
									pushURL,
									params));
							// Push and Plan are independent and either may be missing. Push is
							// handled first, so a malformed message throws before the plan is
							// replaced.
							if (job.has(PARAM_PUSH)) {
								JSONArray push = job.getJSONArray(PARAM_PUSH);
								setPush(context, push);
							}
							if (job.has(PARAM_PLAN)) {
								JSONObject plan = job.getJSONObject(PARAM_PLAN);
								// If the server omits a URL, the current one is kept, so the next
								// alarms poll the same address.
								if (!plan.has(PARAM_PUSH_URL)) {
									plan.put(PARAM_PUSH_URL, pushURL);
								}
								setPlan(context, token, plan);
							}
						} catch (Exception e) {
							// Network, JSON and scheduling failures are only logged; the repeating
							// alarms still fire and poll again.
							Log.w("PUSH", e);
						}
					}
				}.start();
				break;
			}
			case RECEIVE_TYPE_SHOWPUSH: {
				Log.d("Receiver", "SHOW PUSH");
				NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The Bundle built by JSONToBundle in setPush.
				Bundle message = intent.getBundleExtra(PARAM_PUSH);
				Notification notification = new Notification();
				int icon = getPushIcon(context);
				if (icon == 0) {
					icon = 1;
				}
				notification.icon = icon;
				notification.tickerText = message.getString(PARAM_TICKER_TEXT);
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				
				
				// Badge count; 0 when the message has none.
				notification.number = message.getInt("Badage");
				
				Intent it = new Intent().setAction(context.getPackageName()
						+ ".PUSH");
				// The click broadcast carries the same bundle. Using the message id as request
				// code gives each notification its own PendingIntent, and FLAG_ONE_SHOT lets it
				// fire once.
				it.putExtra(RECEIVE_TYPE, RECEIVE_TYPE_CLICKPUSH);
				it.putExtra(PARAM_PUSH, message);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context,
						message.getInt(PARAM_MESSAGE_ID, 1),
						it, PendingIntent.FLAG_ONE_SHOT);
				notification.setLatestEventInfo(
						context,
						message.getString(PARAM_TITLE),
						message.getString(PARAM_ALERT),
						pendingIntent);
				// Notification id is the message id, so a later message with the same id replaces
				// the shown one.
				nm.notify(
						message.getInt(PARAM_MESSAGE_ID, 0),
						notification);
				break;
			}
			case RECEIVE_TYPE_CLICKPUSH: {
				Log.i("Receiver", "CLICK PUSH");
				// The Push view reads the bundle on every call; getCMD turns a missing or empty
				// Cmd into "", so onPushClick never sees null.
				onPushClick(context, new Push() {
					@Override
					public int getID() {
						return intent.getBundleExtra(PARAM_PUSH).getInt(PARAM_MESSAGE_ID);
					}
					
					@Override
					public String getCMD() {
						String cmd = intent.getBundleExtra(PARAM_PUSH).getString(PARAM_CMD);
						if(TextUtils.isEmpty(cmd)){
							cmd = "";
						}
						return cmd;
					}
				});
				break;
			}
		}
	}
	/**
	 * 获取本地Ｔｏｋｅｎ
	 * @param context
	 * @return
	 */
	public static String getToken(Context context) {
		// Empty string, not null, when no token is saved; onReceive treats empty as having no
		// token.
		return context.getSharedPreferences(
				SHARE_PREF,
				Context.MODE_PRIVATE)
				.getString(PARAM_TOKEN, "");
	}
	
	// 当点击推送信息时
	public interface Push {
		int getID();
		String getCMD();
	}
	protected abstract void onPushClick(Context ctx, Push push);
	
	/**
	 * Each request parameter is optional apart from pkg. imei needs READ_PHONE_STATE and macid
	 * needs ACCESS_WIFI_STATE, and without either permission only pkg is sent.
	 */
	private String getTokenRemote(Context context) {
		String tokenURL = getMeta(context, PARAM_TOKEN_URL);
		if (TextUtils.isEmpty(tokenURL)) {
			tokenURL = "http://push.example:8080/AndroidPushWebService/token";
		}
		
		Map<String, String> params = new HashMap<String, String>();
		if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
		    	String imei = tm.getDeviceId();
		    	if(!TextUtils.isEmpty(imei)){
		    		// Device ids made only of zeros, such as "000000", are not sent.
		    		if (!imei.matches("0+")) {
		    			params.put("imei", imei);
		    		}
		    	}
		    }
		}
		if (checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				WifiInfo wi = wm.getConnectionInfo();
				if (wi != null) {
					String macID = wi.getMacAddress();
					if (!TextUtils.isEmpty(macID)) {
						params.put("macid", macID);
					}
				}
			}
		}
		
		params.put("pkg", context.getPackageName());
		
		String token = null;
		
		try {
			JSONObject job = new JSONObject(urlGet(tokenURL, params));
			// A response without Token makes getString throw; that and any network error end in
			// the empty catch, leaving token null and the init alarm to retry.
			token = job.getString(PARAM_TOKEN);
			if (!TextUtils.isEmpty(token)) {
				
				SharedPreferences pref = context.getSharedPreferences(
						SHARE_PREF,
						Context.MODE_PRIVATE);
				// Saved before scheduling, so the next token alarm skips straight to polling.
				pref.edit()
						.putString(PARAM_TOKEN, token)
						.commit();
				
				JSONObject plan = null;
				if (job.has(PARAM_PLAN)) {
					plan = job.getJSONObject(PARAM_PLAN);
				}
				// Called even with a null plan, which means one hourly poll starting now.
				setPlan(context, token, plan);
				Intent it = new Intent().setAction(context.getPackageName()
						+ ".PUSH");
				// Matches the init alarm by action and request code 0; extras do not count in
				// PendingIntent matching. FLAG_NO_CREATE gives null when no such alarm exists.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, it, PendingIntent.FLAG_NO_CREATE);
				if(pendingIntent != null){
					AlarmManager am = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					am.cancel(pendingIntent);
				}
				// The subclass callback runs on this worker thread, after saving and scheduling.
				onGetToken(context, token);
			}
		} catch (Exception e) {
		}
		return token;
	}
	
	/**
	 * Replaces the polling schedule. Each entry of the plan's Alarm array gets one repeating
	 * wakeup alarm; without that array a single hourly alarm starts now. Alarms left from an
	 * earlier plan with lower request codes are then cancelled.
	 */
	private void setPlan(
			Context context,
			String token,
			JSONObject plan) throws JSONException {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent().setAction(context.getPackageName() + ".PUSH");
		intent.putExtra(RECEIVE_TYPE, RECEIVE_TYPE_GETPUSH);
		
		String pushURL;
		if (plan != null && plan.has(PARAM_PUSH_URL)) {
			pushURL = plan.getString(PARAM_PUSH_URL);
		} else {
			pushURL = getMeta(context, PARAM_PUSH_URL);
			if (TextUtils.isEmpty(pushURL)) {
				pushURL = "http://push.example:8080/AndroidPushWebService/push";
			}
		}
		intent.putExtra(PARAM_PUSH_URL, pushURL);
		intent.putExtra(PARAM_TOKEN, token);
		if (plan != null && plan.has(PARAM_PLAN_ID)) {
			// All alarms of one plan share this intent, so each poll sends the same URL, token and
			// plan id.
			intent.putExtra(PARAM_PLAN_ID, plan.getInt(PARAM_PLAN_ID));
		}else{
			intent.putExtra(PARAM_PLAN_ID, 0);
		}
		int reqCode = REQUEST_CODE_INIT;
		PendingIntent pendingIntent;
		long start = System.currentTimeMillis();
		
		if (plan != null && plan.has(PARAM_ALARM)) {
			JSONArray alarms = plan.getJSONArray(PARAM_ALARM);
			for (int i = 0; i < alarms.length(); i++) {
				JSONObject item = alarms.getJSONObject(i);
				// Time and Interval are seconds. Time 60 with Interval 300 fires a minute from now
				// and then every five minutes; without Interval it repeats hourly.
				long time = start + 1000 * item.getLong(PARAM_TIME);
				long interval;
				if (item.has(PARAM_INTERVAL)) {
					interval = item.getInt(PARAM_INTERVAL) * 1000;
				} else {
					interval = AlarmManager.INTERVAL_HOUR;
				}
				// A plan with three entries uses request codes -1, -2 and -3.
				reqCode--;
				pendingIntent = PendingIntent.getBroadcast(
						context,
						reqCode,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				am.setRepeating(
						AlarmManager.RTC_WAKEUP,
						time, interval, pendingIntent);
			}
		} else {
			reqCode--;
			pendingIntent = PendingIntent.getBroadcast(
					context,
					reqCode,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					start,
					AlarmManager.INTERVAL_HOUR, pendingIntent);
		}
		// 取消之前计划中多余的定时任务
		while (true) {
			// Walks downward until a code has no PendingIntent. If the old plan used -1 to -4 and
			// the new one uses -1 and -2, then -3 and -4 are cancelled and -5 ends the loop. This
			// relies on the codes being contiguous.
			reqCode--;
			pendingIntent = PendingIntent.getBroadcast(
					context,
					reqCode,
					intent, PendingIntent.FLAG_NO_CREATE);

			if(pendingIntent == null){
				break;
			}
			am.cancel(pendingIntent);
		}
	}
	
	private void setPush(
			Context context,
			JSONArray push) throws JSONException {
		// Message Time is in seconds from this moment.
		long start = System.currentTimeMillis();
		
		for (int i = 0; i < push.length(); i++) {
			JSONObject m = push.getJSONObject(i);
			
			Intent intent = new Intent().setAction(context.getPackageName()
					+ ".PUSH");
			intent.putExtra(RECEIVE_TYPE, RECEIVE_TYPE_SHOWPUSH);
			
			intent.putExtra(PARAM_PUSH, JSONToBundle(m));
			// A message without MessageID or Time throws here, which stops the loop for the rest
			// of the messages.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					context,
					m.getInt(PARAM_MESSAGE_ID),
					intent, PendingIntent.FLAG_ONE_SHOT);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			
			am.set(
					AlarmManager.RTC_WAKEUP,
					1000 * m.getLong(PARAM_TIME) + start, pendingIntent);
			
		}
		
	}
	
	private String getMeta(Context context, String key) {
		// Uses getClass(), so the meta-data comes from the concrete subclass's receiver entry.
		ComponentName cn = new ComponentName(context, getClass());
		try {
			ActivityInfo info = context.getPackageManager().getReceiverInfo(
					cn,
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getString(key);
			}
		} catch (NameNotFoundException e) {
		}
		// Null when the receiver is not found, has no meta-data or lacks the key; callers then
		// fall back to the built-in address.
		return null;
	}
	
	private static Bundle JSONToBundle(JSONObject json) throws JSONException {
		Bundle bundle = new Bundle();
		Iterator<String> iter = json.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			Object value = json.get(key);
			// Strings, numbers and booleans are stored as they are, and nested objects become
			// nested bundles; values matching neither branch are dropped.
			if (value instanceof Serializable) {
				bundle.putSerializable(key, (Serializable) value);
			} else if (value instanceof JSONObject) {
				bundle.putBundle(key, JSONToBundle((JSONObject) value));
			}
		}
		return bundle;
	}
	
	public static boolean checkPermission(
			Context context,
			String permissionName) {
		PackageManager pm = context.getPackageManager();
		return pm.checkPermission(permissionName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * Both callers pass a map, so a query string is always added. For example, {Token="a b",
	 * PlanID="0"} gives "...?Token=a%20b&PlanID=0", in HashMap order. The connect timeout is 30
	 * seconds.
	 */
	public static String urlGet(String url, Map<String, String> params) throws IOException {
		if(params != null){
			if(url.endsWith("?")){
				url = url + encodeParameters(params,"&", false);
			}else{
				url = url +"?"+ encodeParameters(params,"&", false);
			}
		}
		HappyGoLogs.loge("PushUrl", url);
		URLConnection conn = new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		InputStream input = conn.getInputStream();
		String result = inputStreamToString(input);
		HappyGoLogs.loge("PushResult", result);
		return result;
	}
	private static String encodeParameters(Map<String, String> params ,String splitter,boolean quot) {
		StringBuffer buf = new StringBuffer();
		for (Entry<String, String> entry : params.entrySet()) {
			// Pairs with an empty key or value are left out, for example a token that is still
			// empty.
			if(!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())){
				if (buf.length() != 0) {
					// urlGet passes quot as false, so the output is plain key=value pairs joined
					// by the splitter.
					if(quot){
						buf.append("\"");
					}
					buf.append(splitter);
				}
				buf.append(encode(entry.getKey())).append("=");
				if(quot){
					buf.append("\"");
				}
				
				buf.append(encode(entry.getValue()));
			}
		}
		if(buf.length() != 0){
			if(quot){
				buf.append("\"");
			}
		}

		return buf.toString();
	}
	
	
	// RFC 3986

	private static String encode(String s) {
		try {
			// Turns URLEncoder's form encoding into percent encoding: "a b*~" becomes "a+b*%7E"
			// and then "a%20b%2A~".
			return s == null ? ""
					: URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace(
							"*", "%2A").replace("%7E", "~").replace("#", "%23");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available in Java, so this is not reached in practice.
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	private static String inputStreamToString(InputStream is)
			throws IOException {
		// The whole body is buffered first and decoded once, so UTF-8 characters split across the
		// 32-byte reads stay intact; the finally block closes the stream even when reading fails.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[32];
		int len = 0;
		try {
			while ((len = is.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
		} finally {
			try {
				is.close();
				out.close();
			} catch (IOException e) {
			}
		}
		return out.toString("UTF-8");
	}
}
