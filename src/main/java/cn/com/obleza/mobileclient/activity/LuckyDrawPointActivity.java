/*
 * Collects a phone number and an SMS verification code, then routes the user by the server's
 * verdict on them. Tapping the code button sends a code request and starts a 60-second countdown
 * that a Timer thread drives through a Handler. Submitting first requests an OAuth token; callBack
 * stores it, then sends a signed verification request whose status code picks either a toast or a
 * dialog leading to the home, login or registration screens. The fields memberPhone, mobiCod and
 * statusCode carry state between the click handler, callBack and the dialog buttons. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, hides the progress dialog on
 * timeout, HTTP 500 or loss of network.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberRequestTokenBean;
import cn.com.obleza.mobileclient.bean.MemberSendMobiCodeBean;
import cn.com.obleza.mobileclient.bean.MemberVerifyMobiBean;
import cn.com.obleza.mobileclient.broadcast.SendBroad;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberSendMobiCodeReq;
import cn.com.obleza.mobileclient.request.MemberVerifyMobiReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implementing OnDataResult lets callBack receive each parsed response bean; the beans are told
 * apart by their type.
 */
public class LuckyDrawPointActivity extends HappyGoActivity implements
		OnDataResult {
	private Context context = this;
	private Dialog mDialog;
	private ImageView leftBtn;
	private TextView titleTex;
	private EditText phoneNumberEditText, verificationCodeEditText;
	private Button getVerificationCodeBtn, commitBtn;
	/**
	 * memberPhone and mobiCod are re-read from the inputs at each click, while statusCode is set
	 * by callBack and later read by showDialog and its button listeners.
	 */
	private String memberPhone, mobiCod, statusCode;
	private static final int TIMEOUT = 0;
	private static final int TIMEIN = 1;
	/**
	 * Seconds left in the countdown, decremented by the timer thread while holding the activity's
	 * lock.
	 */
	private int TIME;
	/**
	 * Non-null only while a countdown runs; the click handler checks it so a second countdown is
	 * never started on top of the first.
	 */
	private Timer timer;
	private Message msg;
	/**
	 * Defaults to "1" unless the launching intent carries a "statusCode" extra; it is passed
	 * unchanged into the verification request.
	 */
	private String type = "1";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luckydraw_point);
		// Progress dialog shown during the token-then-verify chain and dismissed by callBack,
		// onPause or the broadcast receiver.
		mDialog = DialogFactory.creatRequestDialog(this);
		if (getIntent() != null) {
			if (getIntent().getStringExtra("statusCode") != null) {
				type = getIntent().getStringExtra("statusCode");
			}
		}
		findViews();
		// Registration here must stay paired with unregisterReceiver in onDestroy.
		initReceiver();
		HttpPublicMethodsReq.reqAddLog(this, this, "1050", "");
	}

	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);
		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.luckydraw_point_title);
		phoneNumberEditText = (EditText) findViewById(R.id.phoneNumberEditText);
		verificationCodeEditText = (EditText) findViewById(R.id.verificationCodeEditText);
		getVerificationCodeBtn = (Button) findViewById(R.id.getVerificationCodeBtn);
		getVerificationCodeBtn.setOnClickListener(listener);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.getVerificationCodeBtn:
				memberPhone = phoneNumberEditText.getText().toString().trim();
				// Only the length is checked here; the submit path also requires the number to
				// start with 1.
				if (memberPhone == null || memberPhone.length() != 11) {
					Toast.makeText(context, "请输入正确号码", Toast.LENGTH_SHORT).show();
				} else {
					reqMemberSendMobiCode();
					// Shares the lock with the timer thread, which nulls the timer at zero. If a
					// countdown is already running, the code is still requested but the countdown
					// is not restarted.
					synchronized (LuckyDrawPointActivity.this) {
						if (timer == null) {
							startTheTime();
						}
					}
				}

				break;
			case R.id.commitBtn:
				mobiCod = verificationCodeEditText.getText().toString().trim();
				memberPhone = phoneNumberEditText.getText().toString().trim();
				// An empty branch simply stops the submission, so no request is made for that
				// click.
				if (!StringUtils.isNotEmpty(context, "手机号", memberPhone)) {

				} else if (memberPhone.length() != 11
						|| !memberPhone.startsWith("1")) {
					Toast.makeText(context, "手机号不正确", Toast.LENGTH_SHORT).show();

				} else if (!StringUtils.isNotEmpty(context, "验证码", mobiCod)) {

				} else {
					mDialog.show();
					// The token is fetched first; callBack stores it and only then calls
					// reqMemberVerifyMobi, so verification always signs with a freshly stored
					// token.
					HttpPublicMethodsReq.reqMemberRequestToken(
							LuckyDrawPointActivity.this,
							LuckyDrawPointActivity.this);
				}
				break;

			}
		}
	};
	// 计时器
	Handler handler = new Handler() {
		// Created on the UI thread, so the timer thread never touches views directly; it posts
		// TIMEOUT or TIMEIN messages that run here.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMEOUT:
				getVerificationCodeBtn
						.setText(getString(R.string.login_register_get_verificationcode));
				getVerificationCodeBtn.setClickable(true);
				break;
			case TIMEIN:
				// arg1 carries the seconds left, for example 59 after the first tick, and the
				// button stays unclickable until TIMEOUT arrives.
				getVerificationCodeBtn.setText(msg.arg1 + "");
				getVerificationCodeBtn.setClickable(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 请求发送验证码
	 */
	private void reqMemberSendMobiCode() {
		MemberSendMobiCodeReq memberSendMobiCodeReq = new MemberSendMobiCodeReq(
				this, this, memberPhone);
		// The response reaches callBack as a MemberSendMobiCodeBean, which decides the sent or
		// failed toast.
		HttpServer httpServer = new HttpServer(memberSendMobiCodeReq);
		httpServer.execute((Void) null);
	}

	/**
	 * reqMemberVerifyMobi请求验证手机验证码
	 */
	private void reqMemberVerifyMobi() {

		// 时间戳
		String oauthTimestamp = StringUtils.getTimeStamp(context);

		// 随机生成OAuth的一次性随机串,长度32位
		String oauthNonce = StringUtils.getRandomString(32);
		// 获取OAuthToken
		String oauthToken = MemberSharePreference.getOAUTH_TOKEN(context);
		// 生成签名
		List<NameValuePair> list = StringUtils.getParamsList(oauthTimestamp,
				oauthNonce);
		// The same page and button signs go into the signed parameter list and onto the request
		// object, so the request carries the values the signature covers.
		String pageSign = "1043";
		String buttonSign = "2028";
		list.add(new BasicNameValuePair("member_phone", memberPhone));
		list.add(new BasicNameValuePair("mobicode", mobiCod));
		list.add(new BasicNameValuePair("oauth_token", oauthToken));
		list.add(new BasicNameValuePair("page_sign", pageSign));
		list.add(new BasicNameValuePair("button_sign", buttonSign));
		// Common header parameters are added before signing so that they are included in the
		// signature.
		list.addAll(HttpHeads.getInstance(this).getList());

		// 签名方式
		String OAuthSignature = OAuthV1Client.getOauthParams(
				HappyGoApplication.httpsurl + "member/requestToken", "POST",
				HappyGoApplication.oauthConsumerSec, null, list);

		// 实例化请求验证手机验证码对象
		MemberVerifyMobiReq memberVerifyMobiReq = new MemberVerifyMobiReq(this,
				this, memberPhone, mobiCod,
				MemberSharePreference.getOAUTH_TOKEN(context), OAuthSignature
						.replace("\n", ""), type);
		// The signature has its newlines stripped before it is handed to the request above.
		memberVerifyMobiReq.setButtonSign(buttonSign);
		memberVerifyMobiReq.setPageSign(pageSign);
		HttpServer httpServer = new HttpServer(memberVerifyMobiReq);
		httpServer.execute((Void) null);
	}

	/**
	 * 计时器
	 */
	private void startTheTime() {

		// The first tick fires after 1000 ms, so the button shows 59 one second after the tap; on
		// the 60th tick TIME reaches 0, the label is restored, and the timer is cancelled and
		// nulled so a later tap can start a new countdown.
		TIME = 60;
		timer = new Timer();
		msg = new Message();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Same monitor as the click handler and onDestroy, so reading, cancelling and
				// nulling the timer never interleave.
				synchronized (LuckyDrawPointActivity.this) {
					TIME -= 1;
					if (TIME == 0) {
						msg = handler.obtainMessage();
						msg.what = TIMEOUT;
						handler.sendMessage(msg);
						timer.cancel();
						timer = null;
					} else {
						msg = handler.obtainMessage();
						msg.what = TIMEIN;
						msg.arg1 = TIME;
						handler.sendMessage(msg);
					}
				}

			}
		}, 1000, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hiding the dialog here keeps it from staying attached once the activity leaves the
		// foreground.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling under the lock ensures no tick runs or posts messages after destruction.
		synchronized (this) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		unregisterReceiver(memberStatusReceiver);

	}

	private AlertDialog.Builder dialog;

	/**
	 * For code "3" the argument is a member name and the buttons lead to home or to login; for
	 * "1", "2" and "4" callBack passes the server's response message, which becomes the dialog
	 * text.
	 */
	private void showDialog(final String memberName) {
		dialog = DialogFactory.creatBuilder(context);
		dialog.setTitle("提示");
		if (statusCode.equals("3")) {
			dialog.setMessage(R.string.luckydraw_point_dialog_member_text);
			dialog.setNegativeButton(
					R.string.luckydraw_point_dialog_member_leftBtn,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							Intent intent = new Intent(context,
									HomeActivity.class);
							startActivity(intent);
							finish();
						}
					});

			dialog.setPositiveButton(R.string.luckydraw_point_dialog_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							Intent intent = new Intent(
									LuckyDrawPointActivity.this,
									MemberLoginActivity.class);
							intent.putExtra("tag", "1002");
							intent.putExtra("member_name", memberName);
							startActivity(intent);
							finish();
						}
					});
		} else if (statusCode.equals("1") || statusCode.equals("2")
				|| statusCode.equals("4")) {
			// The button labels are fixed per code; "2" and "4" share the same pair.
			dialog.setMessage(memberName);
			String TEXT1 = null, TEXT2 = null;
			if (statusCode.equals("1")) {
				TEXT1 = "下次再说";
				TEXT2 = "立即完善";
			} else if (statusCode.equals("2")) {
				TEXT1 = "放弃";
				TEXT2 = "确认";
			} else if (statusCode.equals("4")) {
				TEXT1 = "放弃";
				TEXT2 = "确认";
			}
			dialog.setNegativeButton(TEXT1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							Intent intent = new Intent(context,
									HomeActivity.class);
							startActivity(intent);
							finish();
						}
					});

			dialog.setPositiveButton(TEXT2,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// statusCode is read when the button is pressed, not when the dialog
							// is built, so a newer response in between would change the
							// destination.
							if (statusCode.equals("1")) {
								memberPhone = phoneNumberEditText.getText()
										.toString().trim();
								Intent intent = new Intent(context,
										MemberRegisterSubmitInfoActivity.class);
								intent.putExtra("member_phone", memberPhone);
								startActivity(intent);
								finish();

							} else if (statusCode.equals("2")) {
								memberPhone = phoneNumberEditText.getText()
										.toString().trim();
								MemberSharePreference.putMemberPhone(context,
										memberPhone);
								Intent intent = new Intent(
										context,
										MemberRegisterSubmitInfoUserNamePasswordActivity.class);
								intent.putExtra("member_phone", memberPhone);
								startActivity(intent);
								finish();

							} else if (statusCode.equals("4")) {

								memberPhone = phoneNumberEditText.getText()
										.toString().trim();
								MemberSharePreference.putMemberPhone(context,
										memberPhone);
								// Code "4" also stores the phone and clears the has-token flag
								// before moving to the ID-entry screen.
								MemberSharePreference
										.putHasToken(context, false);
								Intent intent = new Intent(context,
										MemberRegisterSubmitInfoIdActivity.class);
								intent.putExtra("member_phone", memberPhone);
								startActivity(intent);
								finish();
							}
						}
					});
		}
		dialog.create();
		dialog.show();
	}

	/**
	 * Each action handled here hides the progress dialog if it is showing; timeout and HTTP 500
	 * also show an error toast or dialog.
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("cn.com.obleza.mobileclient.timeout")) {

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			} else if (action
					.equals("cn.com.obleza.mobileclient.http500")) {

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				HappyGoLogs.sysout("网络状态改变");
				// Only a lost connection hides the dialog; regaining the network does nothing.
				if (!NetTools.checkNetworkStatus(context)) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}
	};

	/**
	 * 向系统注册广播接收器
	 */
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(memberStatusReceiver, intentFilter);
	}

	@Override
	public void callBack(Object result) {
		if (result != null) {
			// Dispatch is by bean type: token, verification, or code-sent result; any other
			// non-null result is ignored.
			if (result instanceof MemberRequestTokenBean) {
				MemberRequestTokenBean bean = (MemberRequestTokenBean) result;
				if (bean != null) {
					MemberSharePreference.putOAUTH_TOKEN(context,
							bean.getOauthToken());
					MemberSharePreference.putOAUTH_TOKEN_SECRET(context,
							bean.getOauthTokenSecret());
					// Must run after the token is saved, because reqMemberVerifyMobi reads the
					// OAuth token back from preferences.
					reqMemberVerifyMobi();
				}
			} else if (result instanceof MemberVerifyMobiBean) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				MemberVerifyMobiBean bean = (MemberVerifyMobiBean) result;
				if (bean != null) {
					statusCode = bean.getStatusCode();
					// Code "0" means a wrong code, "3" opens the member dialog, "5" means the
					// phone is taken, "1", "2" and "4" open the registration dialog, and any other
					// code toasts the server message.
					if (statusCode.equals("0")) {
						Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
					} else if (statusCode.equals("3")) {
						// Uses the first verify item's member name as the dialog argument.
						String username = bean.getVerifyMobiItems().get(0)
								.getMemberName();
						showDialog(username);
					} else if (statusCode.equals("5")) {
						Toast.makeText(context, "手机号已经被使用", Toast.LENGTH_SHORT).show();
					} else {
						if (statusCode.equals("1") || statusCode.equals("2")
								|| statusCode.equals("4")) {

							// For code "1" the phone and member status are saved and an app
							// broadcast is sent; access tokens are stored only when at least one
							// verify item exists.
							if (statusCode.equals("1")) {
								memberPhone = phoneNumberEditText.getText()
										.toString().trim();
								MemberSharePreference.putMemberPhone(context,
										memberPhone);
								HappyGoLogs.sysout("phoneNumberStr",
										memberPhone);
								MemberSharePreference.putMemberStatus(context,
										"1");
								HappyGoLogs.sysout("APP","发送广播");
								SendBroad.sendAppBroadcast(context);
								if (bean.getVerifyMobiItems().size() > 0) {
									MemberSharePreference
											.putAccessToken(
													context,
													bean.getVerifyMobiItems()
															.get(0)
															.getAccessToken());
									MemberSharePreference.putAccessTokenSecret(
											context,
											bean.getVerifyMobiItems().get(0)
													.getAccessTokenSecret());
								}

							}

							showDialog(bean.getResponseMessage());
						} else {
							Toast.makeText(context, bean.getResponseMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			} else if (result instanceof MemberSendMobiCodeBean) {

				MemberSendMobiCodeBean bean = (MemberSendMobiCodeBean) result;
				if (bean != null) {
					String status = bean.getStatusCode();
					// Only status "0" counts as sent; a null or any other status shows the failure
					// toast.
					if (status != null && status.equals("0")) {
						Toast.makeText(context, "验证码已发送", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(context, "验证码发送失败", Toast.LENGTH_LONG)
								.show();
					}
				}

			}
		}

	}
}
