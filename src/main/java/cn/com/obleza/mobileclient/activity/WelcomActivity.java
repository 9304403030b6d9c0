/*
 * Shows the launch screen, with an image saved earlier if one exists, and two seconds after each
 * resume decides which screen comes next. The delayed task fetches and stores a push token and
 * asks HttpPublicMethodsReq to register the device, with this activity as the result listener. It
 * then compares the installed version name with the one kept in the "version_sp" preferences: a
 * match opens HomeActivity, and a mismatch saves the new name and opens UserGuideActivity. Without
 * a network a dialog comes first, and its confirm button opens the same screen. The three web
 * login helpers are set up last.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.DeviceRegisterBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.push.PushReceiver;
import cn.com.obleza.mobileclient.share.webloginimpl.RenRenLoginImpl;
import cn.com.obleza.mobileclient.share.webloginimpl.SinaLoginImpl;
import cn.com.obleza.mobileclient.share.webloginimpl.TencentLoginImpl;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class WelcomActivity extends HappyGoActivity implements OnDataResult {

	private Context context = this;
	private String versionName;
	private String versionSp;
	private String pageSign = "1001";
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.welcom);
		// This must follow setContentView, because SetImage looks up R.id.image in the inflated
		// layout.
		SetImage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The splash stays up for 2000 ms before any of this runs. The Runnable runs on the main
		// thread, because the Handler is created on it. onResume runs again each time the activity
		// comes back, so each resume posts this work again; onPause removes any pending post.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 获取设备的Token
				String deviceToken = getTokenRemote(context);
				HappyGoLogs.loge("deviceToken", deviceToken);
				// The server token wins, and PushReceiver's stored token is the fallback. When
				// both are null or empty nothing is written, so any token saved on an earlier
				// launch stays.
				if (deviceToken != null) {
					MemberSharePreference.putDeviceToken(context, deviceToken);
				} else if (PushReceiver.getToken(getApplicationContext()) != null
						&& !PushReceiver.getToken(getApplicationContext())
								.equals("")) {
					MemberSharePreference.putDeviceToken(context, PushReceiver
							.getToken(getApplicationContext()));
				}
				// 设备注册应用程序
				HttpPublicMethodsReq.reqDeviceRegisger(WelcomActivity.this,
						WelcomActivity.this);
				// Nothing below waits for or uses the registration result, which only reaches
				// callBack. If the version name cannot be read, no screen is opened and the splash
				// stays; only the login helpers run.
				versionName = getPackageVersionName();
				if (versionName != null) {
					// The stored name defaults to "", so on a first install it never equals the
					// installed name and the guide is shown.
					versionSp = getSpPackageVersionName();
					// Calling finish() after startActivity takes the splash off the back stack, so
					// Back does not return to it.
					if (versionSp.equals(versionName)) {
						if (NetTools.checkNetworkStatus(context)) {
							Intent intent = new Intent(WelcomActivity.this,
									HomeActivity.class);
							startActivity(intent);
							finish();
						} else {
							// The dialog only informs the user; confirming still opens
							// HomeActivity.
							new AlertDialog.Builder(context)
									.setTitle("提示")
									.setMessage("您当前的网络无法连接")
									.setPositiveButton(
											"确认",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent(
															WelcomActivity.this,
															HomeActivity.class);
													startActivity(intent);
													finish();
												}
											}).create().show();
						}

					} else if (!versionSp.equals(versionName)) {
						// The name is saved before the guide opens and before the network check,
						// so the guide is shown once per version change.
						setSpPackageVersionName(versionName);
						if (NetTools.checkNetworkStatus(context)) {
							Intent mIntent = new Intent(WelcomActivity.this,
									UserGuideActivity.class);
							startActivity(mIntent);
							finish();
						} else {
							new AlertDialog.Builder(context)
									.setTitle("提示")
									.setMessage("您当前的网络无法连接")
									.setPositiveButton(
											"确认",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent mIntent = new Intent(
															WelcomActivity.this,
															UserGuideActivity.class);
													startActivity(mIntent);
													finish();
												}
											}).create().show();
						}
					}
				}
				// finish() does not stop this Runnable, so these calls still run after navigation
				// starts, and also when versionName is null.
				SinaLoginImpl.initSina(WelcomActivity.this);
				RenRenLoginImpl.initRenRen(WelcomActivity.this);
				TencentLoginImpl.initTencentWeiBo(WelcomActivity.this);
			}
		}, 2000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Swaps in a picture whose path MemberSharePreference holds. An empty path, or a file that
	 * BitmapFactory cannot decode (it then returns null), leaves the layout's own image in place.
	 */
	private void SetImage() {

		String imagePath = MemberSharePreference.getImagePath(this);
		if (imagePath != null && !imagePath.equals("")) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			if (bitmap != null) {
				ImageView imageView = (ImageView) this.findViewById(R.id.image);
				HappyGoLogs.sysout("welcom imageView", imageView + "");
				HappyGoLogs.sysout("welcom bitmap", bitmap + "");
				imageView.setImageBitmap(bitmap);
			}
		}

	}

	// 获取手机应程序的版本号
	private String getPackageVersionName() {
		// Returns null when the lookup throws or the manifest sets no version name; the caller
		// then opens no screen.
		PackageManager pm = this.getPackageManager();
		String packageVersionName = null;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),
					0);
			packageVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageVersionName;
	}

	// 获取SharePreferce存储的手机应用程序的版本号
	private String getSpPackageVersionName() {
		// Shares the "version_sp" file and "version" key with setSpPackageVersionName; changing
		// one without the other would make every launch look like an upgrade.
		SharedPreferences sp = getSharedPreferences("version_sp",
				Context.MODE_PRIVATE);
		return sp.getString("version", "");
	}

	// 设置SharePreferce手机应用程序的版本号
	private void setSpPackageVersionName(String packageVersionName) {
		SharedPreferences sp = getSharedPreferences("version_sp",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("version", packageVersionName);
		editor.commit();
	}

	@Override
	public void callBack(Object object) {
		// Only a DeviceRegisterBean with a non-empty timestamp is used, and other results are
		// ignored. The stored value is whatever StringUtils.getTsDValue returns for that
		// timestamp.
		if (object != null && object instanceof DeviceRegisterBean) {
			DeviceRegisterBean bean = (DeviceRegisterBean) object;
			if (bean != null) {
				String timeStamp = bean.getTimestamp();
				if (timeStamp != null && !timeStamp.equals("")) {
					MemberSharePreference.putServerTimeStamp(this, StringUtils
							.getTsDValue(timeStamp));// 服务器时间
				}
			}
		}
	}

	// 获取token值
	private String getTokenRemote(Context context) {
		// The endpoint comes from a "TokenURL" meta-data entry on this activity; when that is
		// missing or empty, the built-in default is used.
		String url = getMeta(context, "TokenURL");
		if (TextUtils.isEmpty(url)) {
			url = "http://webservice.pushhost.example:8080/AndroidPushWebService/token";
		}
		// A parameter is added only when its permission is held and its value is non-empty, so the
		// request can carry any subset of imei, macid and pkg.
		Map<String, String> params = new HashMap<String, String>();
		// IMEI
		if (PushReceiver.checkPermission(context,
				"android.permission.READ_PHONE_STATE")) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				String imei = tm.getDeviceId();
				if (!TextUtils.isEmpty(imei)) {
					params.put("imei", imei);
				}
			}
		}
		// MacID
		if (PushReceiver.checkPermission(context,
				"android.permission.ACCESS_WIFI_STATE")) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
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
		// package name
		if (!(context.getPackageName() == null || context.getPackageName()
				.equals(""))) {
			params.put("pkg", context.getPackageName());
		}
		String token;
		// Any exception here, whether from the request, JSON parsing or a missing "Token" field,
		// falls back to PushReceiver's stored token. That token can be null, and the caller
		// handles that case.
		try {
			JSONObject obj = new JSONObject(PushReceiver.urlGet(url, params));
			token = obj.getString("Token");
		} catch (Exception e) {
			token = PushReceiver.getToken(getApplicationContext());
		}
		return token;
	}

	/**
	 * 此方法用来获取AndroidManifest.xml里指定key的meta-data数据
	 */
	private String getMeta(Context context, String apiKey) {
		String metaKey = null;
		// getClass() names this activity, so the meta-data must sit on this activity's own
		// manifest entry. A missing component is swallowed and null is returned.
		ComponentName componentName = new ComponentName(context, getClass());
		try {
			ActivityInfo activityInfo = context.getPackageManager()
					.getActivityInfo(componentName, PackageManager.GET_META_DATA);
			if (activityInfo.metaData != null) {
				metaKey = activityInfo.metaData.getString(apiKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return metaKey;
	}
}
