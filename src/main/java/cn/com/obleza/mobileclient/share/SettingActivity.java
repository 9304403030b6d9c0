/*
 * Shows a settings screen with one bind/unbind button for each of four sharing services, and uses
 * each button's label as its state. When a label equals the "cancel binding" string, a click logs
 * that service out; any other label starts a login. For Sina, Tencent and RenRen, the login
 * callback flips the label and runs localLogin on a worker thread. Kaixin goes through its own SDK
 * singleton, and its result arrives in authListener. check() rebuilds all four labels from the
 * stored login state on every resume and after Kaixin authorization.
 */
package cn.com.obleza.mobileclient.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.share.common.TencentWeiBoTokenKeeper;
import cn.com.obleza.mobileclient.share.kaixin.KaixinShowUserInfoActivity;
import cn.com.obleza.mobileclient.share.kaixin.sdk.Kaixin;
import cn.com.obleza.mobileclient.share.kaixin.sdk.exception.KaixinAuthError;
import cn.com.obleza.mobileclient.share.kaixin.sdk.listener.KaixinAuthListener;
import cn.com.obleza.mobileclient.share.web.HttpTouch;
import cn.com.obleza.mobileclient.share.web.WeiboServiceFactory;
import cn.com.obleza.mobileclient.share.webimpl.TencentWeiboServiceImpl;
import cn.com.obleza.mobileclient.share.weblogin.Login;
import cn.com.obleza.mobileclient.share.webloginimpl.RenRenLoginImpl;
import cn.com.obleza.mobileclient.share.webloginimpl.SinaLoginImpl;
import cn.com.obleza.mobileclient.share.webloginimpl.TencentLoginImpl;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements OnDataResult {
	private static final int SINA = 0;
	private static final int TENCENT = 1;
	private static final int RENREN = 2;

	private Button sinaBtn;
	private Button tencentBtn;
	private Button renrenBtn;
	private Button kaixinBtn;

	private ImageView leftBtn;
	private TextView titleTex;

	/**
	 * Runs once, in onActivityResult, after setCallback has stored it.
	 */
	private Login.Callback callback;

	/**
	 * Lets the anonymous listeners below reach the activity without qualifying this.
	 */
	private Context context = this;

	public SettingActivity() {
		super();
	}

	public void setCallback(Login.Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		findViews();
		// The activity is passed both as the context and as the result listener, and callBack
		// below is empty, so the response is ignored.
		HttpPublicMethodsReq.reqAddLog(this, this, "1069", "");
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SINA:

				break;

			case TENCENT:

				break;

			case RENREN:

				break;
			}

		};
	};

	/**
	 * Must run after setContentView so that findViewById resolves against this layout. Every
	 * button shares the single listener, which dispatches on the view id.
	 */
	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);

		sinaBtn = (Button) findViewById(R.id.sinaBtn);
		sinaBtn.setOnClickListener(listener);

		tencentBtn = (Button) findViewById(R.id.tencentBtn);
		tencentBtn.setOnClickListener(listener);

		renrenBtn = (Button) findViewById(R.id.renrenBtn);
		renrenBtn.setOnClickListener(listener);

		kaixinBtn = (Button) findViewById(R.id.kaixinBtn);
		kaixinBtn.setOnClickListener(listener);

		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.set_share_config);

	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sinaBtn:
				// The label is the only record of binding state on this screen. It is compared
				// with the localized string, so check() and the click handlers must keep using the
				// same two string resources.
				if (sinaBtn.getText().toString()
						.equals(getString(R.string.set_cancle_binding))) {
					WeiboServiceFactory.getSinaService(SettingActivity.this)
							.logout(SettingActivity.this);
					sinaBtn.setText(getString(R.string.set_binding));
				} else {
					SinaLoginImpl.getInstance(SettingActivity.this).login(
							new Login.Callback() {
								@Override
								public void call(Activity activity)
										throws Exception {
									// The label flips before localLogin finishes. A
									// HttpTouchException from the worker thread is only printed,
									// so the button still reads as bound.
									sinaBtn.setText(getString(R.string.set_cancle_binding));
									// localLogin runs on a new thread rather than inside the
									// callback, which keeps it off the thread that delivered the
									// login result.
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												WeiboServiceFactory
														.getSinaService(
																SettingActivity.this)
														.localLogin(
																SettingActivity.this);
											} catch (HttpTouch.HttpTouchException e) {
												e.printStackTrace();
											}
										}
									}).start();
								}
							});
				}
				break;

			case R.id.tencentBtn:
				if (tencentBtn.getText().toString()
						.equals(getString(R.string.set_cancle_binding))) {
					WeiboServiceFactory.getTencentService(SettingActivity.this)
							.logout(SettingActivity.this);
					tencentBtn.setText(R.string.set_binding);
				} else {
					TencentLoginImpl.getInstance(SettingActivity.this).login(
							new Login.Callback() {
								@Override
								public void call(Activity activity)
										throws Exception {
									tencentBtn
											.setText(R.string.set_cancle_binding);
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												WeiboServiceFactory
														.getTencentService(
																SettingActivity.this)
														.localLogin(
																SettingActivity.this);
											} catch (HttpTouch.HttpTouchException e) {
												e.printStackTrace();
											}
										}
									}).start();
								}
							});
				}
				break;

			case R.id.renrenBtn:
				if (renrenBtn.getText().toString()
						.equals(getString(R.string.set_cancle_binding))) {
					WeiboServiceFactory.getRenRenService(SettingActivity.this)
							.logout(SettingActivity.this);
					renrenBtn.setText(R.string.set_binding);
				} else {
					RenRenLoginImpl.getInstance(SettingActivity.this).login(
							new Login.Callback() {
								@Override
								public void call(Activity activity)
										throws Exception {
									renrenBtn
											.setText(R.string.set_cancle_binding);
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												WeiboServiceFactory
														.getRenRenService(
																SettingActivity.this)
														.localLogin(
																SettingActivity.this);
											} catch (HttpTouch.HttpTouchException e) {
												e.printStackTrace();
											}
										}
									}).start();
								}
							});
				}
				break;

			case R.id.kaixinBtn:
				Kaixin kaixin = Kaixin.getInstance();
				// The singleton must reload its stored session before clearing it here, and before
				// isSessionValid in check().
				kaixin.loadStorage(context);
				System.out.println("kaixinBtn--->" + kaixinBtn.getText().toString());
				if (kaixinBtn.getText().toString().equals(getString(R.string.set_cancle_binding))) {
					kaixin.clearStorage(context);
					kaixinBtn.setText(R.string.set_binding);
				} else {
					// The permissions are requested together; the outcome is reported only through
					// authListener, which sets the label via check().
					String[] permission = { "basic", "create_records" };
					kaixin.authorize(context, permission, authListener);
				}
				break;

			case R.id.leftBtn:
				finish();
				break;
			}
		}
	};

	/**
	 * Only onAuthComplete changes state. The error and cancel paths leave every label as it was.
	 */
	KaixinAuthListener authListener = new KaixinAuthListener() {
		String TAG = "kaixin--->";

		public void onAuthComplete(Bundle values) {
			Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(context, KaixinShowUserInfoActivity.class));
			// The session is now valid, so the Kaixin label becomes "cancel binding".
			check();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Kaixin kaixin = Kaixin.getInstance();
					// 获取自已信息
					Bundle params = new Bundle();
					// Limits the profile request to these fields, although only "name" is read
					// below.
					params.putString("fields", "uid,name,gender,logo50,hometown,city,status");
					try {
						String jsonResult = kaixin.request(context, "/users/me.json", params, "GET");

						HappyGoLogs.sysout("jsonResult", jsonResult);
						try {
							JSONObject json = new JSONObject(jsonResult);
							// optString yields an empty string when "name" is absent, so the
							// server call still happens. A parse or I/O failure is only printed,
							// and the name is not sent.
							HttpPublicMethodsReq.reqSetSNS(SettingActivity.this, json.optString("name"), "4");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		public void onAuthError(KaixinAuthError error) {
			Log.i(TAG, "onAuthError");
			Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
		}

		public void onAuthCancel(Bundle values) {
			Log.i(TAG, "onAuthCancel");
		}

		public void onAuthCancelLogin() {
			Log.i(TAG, "onAuthCancelLogin");
		}
	};

	/**
	 * Each service's isLogin (Kaixin's isSessionValid) picks one of the two labels. This keeps the
	 * labels in step with logins or logouts made on other screens.
	 */
	private void check() {
		if (WeiboServiceFactory.getSinaService(this).isLogin()) {
			sinaBtn.setText(getString(R.string.set_cancle_binding));
		} else {
			sinaBtn.setText(getString(R.string.set_binding));
		}

		if (WeiboServiceFactory.getTencentService(this).isLogin()) {
			tencentBtn.setText(getString(R.string.set_cancle_binding));
		} else {
			tencentBtn.setText(getString(R.string.set_binding));
		}

		if (WeiboServiceFactory.getRenRenService(this).isLogin()) {
			renrenBtn.setText(getString(R.string.set_cancle_binding));
		} else {
			renrenBtn.setText(getString(R.string.set_binding));
		}
		
		Kaixin kaixin = Kaixin.getInstance();
		kaixin.loadStorage(context);
		System.out.println("开心--->" + kaixin.isSessionValid());
		if (kaixin.isSessionValid()) {
			kaixinBtn.setText(getString(R.string.set_cancle_binding));
		} else {
			kaixinBtn.setText(getString(R.string.set_binding));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after every return to this screen, including after login activities, so the labels
		// reflect the stored state.
		check();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the pair request 1 / result 2 is handled; any other result is ignored.
		if (requestCode == 1 && resultCode == 2) {
			OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
			// The token is set on the proxy singleton and persisted before the callback runs. If
			// no callback was set, the NullPointerException is caught and logged below.
			TencentWeiBoTokenKeeper.keepAccessToken(this, oAuth);
			try {
				callback.call(this);
				// Cleared after one run, so a later result does not call it again. Exceptions from
				// the callback are logged.
				callback = null;
			} catch (Exception e) {
				Log.e("SettingActivity", "login callback failed", e);
			}
		}
	}

	/**
	 * Receives the reqAddLog response and drops it.
	 */
	@Override
	public void callBack(Object object) {

	}
}
