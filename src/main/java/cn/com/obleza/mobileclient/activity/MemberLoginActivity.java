/*
 * Drives a combined sign-in and registration screen, switching between a login tab (web account
 * plus password) and a register tab (phone number plus SMS code). Both submit buttons first ask
 * for an OAuth request token; callBack stores that token and then, based on login_register, sends
 * either the login request or the phone-verification request. callBack receives every result bean
 * and routes on its type to update the UI, save member data through MemberSharePreference and
 * SharedPreferences, or open the next registration screen. A Timer-driven 60-second countdown
 * disables the code button, and a broadcast receiver dismisses the progress dialog on timeout,
 * HTTP 500 or lost connectivity.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberLoginBean;
import cn.com.obleza.mobileclient.bean.MemberRequestTokenBean;
import cn.com.obleza.mobileclient.bean.MemberSendMobiCodeBean;
import cn.com.obleza.mobileclient.bean.MemberVerifyMobiBean;
import cn.com.obleza.mobileclient.bean.PageGetMessageBean;
import cn.com.obleza.mobileclient.broadcast.SendBroad;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberLoginReq;
import cn.com.obleza.mobileclient.request.MemberSendMobiCodeReq;
import cn.com.obleza.mobileclient.request.MemberVerifyMobiReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.Md5;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.tools.SystemInfo;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnDataResult so that each request built here can pass the activity itself as the
 * listener that callBack answers.
 */
public class MemberLoginActivity extends HappyGoActivity implements OnDataResult{

	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titleTex; // 标题
	private Button loginButton;
	private Button regisButton;
	private Button getVerificationCodeBtn; // 发送验证码按钮
	private Button nextStepBtn;
	private Button commitBtn; // 登录提交按钮
	private TextView retrievePasswordTex; // 取回密码按钮

	private TextView rulesTex;// 用户条约
	private TextView hintTex;// 用户条约下面的文字
	
	private String phoneNumberStr; // 手机号码
	private EditText phoneNumberEditText; // 输入手机号码
	private EditText verificationCodeEditText; // 输入验证码
	private EditText member_webaccountEditText;
	private EditText member_pwdEditText;
	
	private Context context = this;
	private String member_webaccount; // 会员网站账号
	private String member_pwd; // 会员网站密码
	private String memberPhone; // 会员手机号码
	private String mobiCod; // 会员手机验证码
	/**
	 * Must be set before the token request is sent, because callBack reads it when the token
	 * arrives to decide which follow-up request to send.
	 */
	private String login_register = "1"; // 0是登录 1是注册
	/**
	 * Taken from the launching intent; "userguide" makes leaving go to HomeActivity, and "1002"
	 * keeps the default tab in isLoggedIn.
	 */
	private String tag; // 跳转标识

	private LinearLayout loginLayout;
	private LinearLayout registerLayout;
	
	/**
	 * msg, timer and TIME are written by the Timer thread and by click and lifecycle code, so each
	 * access happens inside synchronized on the activity.
	 */
	private Message msg;
	private Timer timer;
	private int TIME;
	
	/**
	 * Created once in onCreate, shown before network work and dismissed on each result or failure
	 * path, in onPause and by the receiver.
	 */
	private Dialog mDialog; // 提示框
	private AlertDialog.Builder dialog; // 警告框
	
	/**
	 * These values match the case labels 0 and 1 in handler, which is how the timer thread tells
	 * the UI thread what to draw.
	 */
	private final static int TIMEOUT = 0; // 倒计时结束
	private final static int TIMEIN = 1; // 倒计时中

	/**
	 * One listener serves every clickable view and dispatches on view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent ;
			switch (v.getId()) {
				
			case R.id.leftBtn: // 退出
				// When opened with tag "userguide", closing also opens HomeActivity so the user
				// does not leave the app; otherwise it just finishes.
				if(tag != null && tag.equals("userguide")){
					intent = new Intent(context, HomeActivity.class);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
				break;
				
			case R.id.rightBtn2: // 设置按钮
				intent = new Intent(context, SetActivity.class);
				startActivity(intent);
				break;
				
			case R.id.loginBtn: // 登录Tab
				loginLayout.setVisibility(View.VISIBLE);
				registerLayout.setVisibility(View.GONE);
				loginButton.setBackgroundResource(R.drawable.table_selected_top);
				regisButton.setBackgroundResource(R.drawable.table_normal_top);
				loginButton.setTextColor(Color.parseColor(getString(R.color.text_color)));
				regisButton.setTextColor(Color.parseColor(getString(R.color.grey)));
				// Logs the tab switch with the page sign the code passes; the register tab below
				// sends "1003" instead.
				HttpPublicMethodsReq.reqAddLog(MemberLoginActivity.this, MemberLoginActivity.this, "1002", "");
				break;
				
			case R.id.registerBtn: // 注册Tab
				loginLayout.setVisibility(View.GONE);
				registerLayout.setVisibility(View.VISIBLE);
				loginButton.setBackgroundResource(R.drawable.table_normal_top);
				regisButton.setBackgroundResource(R.drawable.table_selected_top);
				loginButton.setTextColor(Color.parseColor(getString(R.color.grey)));
				regisButton.setTextColor(Color.parseColor(getString(R.color.text_color)));
				HttpPublicMethodsReq.reqAddLog(MemberLoginActivity.this, MemberLoginActivity.this, "1003", "");
				break;
				
			case R.id.getVerificationCodeBtn: // 获取验证码
				phoneNumberStr = phoneNumberEditText.getText().toString().trim();
				// Only the length is checked here, so any 11-character input is accepted; the
				// next-step button below also needs a leading "1".
				if(phoneNumberStr != null && phoneNumberStr.length() == 11){
					reqMemberSendMobiCode();
					// The code request is sent on every valid tap, but timer is non-null while a
					// countdown runs, so a tap in that window does not start a second timer.
					synchronized (MemberLoginActivity.this) {
						if(timer == null){
							startTheTime();
						}
					}
				}else{
					Toast.makeText(context, "请输入正确号码", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.nextStepBtn: // 下一步按钮， 提交手机号
				memberPhone = phoneNumberEditText.getText().toString().trim();
				mobiCod = verificationCodeEditText.getText().toString().trim();
				// Marks register mode before the token request, so callBack continues with
				// reqMemberVerifyMobi.
				login_register = "1";
			if (StringUtils.isNotEmpty(context, "手机号", memberPhone)) {
				// For example "1" followed by ten digits passes; ten characters, or eleven
				// starting with "2", shows the wrong-number toast.
				if (memberPhone.length() == 11 && memberPhone.startsWith("1")){
					if(StringUtils.isNotEmpty(context, "验证码", mobiCod)){
						mDialog.show();
						// Only the token is requested here; the phone and code are sent later from
						// callBack once the token is stored.
						HttpPublicMethodsReq.reqMemberRequestToken(MemberLoginActivity.this, MemberLoginActivity.this);
					}
				}else {
					Toast.makeText(context, "手机号不正确", Toast.LENGTH_SHORT).show();
				}
			}
				break;
				
			case R.id.commitBtn: // 登录的提交按钮
				member_webaccount = member_webaccountEditText.getText().toString().trim();
				member_pwd = member_pwdEditText.getText().toString().trim();
				// Marks login mode so the token callback continues with reqMemberLogin.
				login_register = "0";
				if (StringUtils.isNotEmpty(context, "卡友用户名", member_webaccount) 
						&& StringUtils.isNotEmpty(context, "卡友密码", member_pwd)) {
					// From here on member_pwd holds the MD5 digest rather than the typed text, and
					// reqMemberLogin sends that digest.
					Md5 md5 = new Md5();
					member_pwd = md5.GetMD5Code(member_pwd);
					mDialog.show();
					HttpPublicMethodsReq.reqMemberRequestToken(MemberLoginActivity.this, MemberLoginActivity.this);
				}
				break;
				
			case R.id.retrievePasswordTex: // 取回密码跳转
				intent = new Intent(MemberLoginActivity.this, MemberRetrievePasswordActivity.class);
				startActivity(intent);
				break;
				
			case R.id.rulesTex: // 用户条约 跳转
				intent = new Intent(context, ConstitutionActivity.class);
				startActivity(intent);
				break;
				

			default:
				break;
			}
		}
	};
	
	/**
	 * Created on the UI thread, so messages from the Timer thread are handled where the button may
	 * be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 时间到
				getVerificationCodeBtn.setText(getString(R.string.login_register_get_verificationcode));
				getVerificationCodeBtn.setClickable(true);
				break;

			case 1:
				// arg1 carries the seconds left, for example 59 after the first tick, and the
				// button stays unclickable until case 0 arrives.
				getVerificationCodeBtn.setText("" + msg.arg1);
				getVerificationCodeBtn.setClickable(false);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Registered in initReceiver and unregistered in onDestroy; it only closes the progress dialog
	 * and shows the matching message, without resending anything.
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.com.obleza.mobileclient.timeout")) { // 提示超时的广播
				if (mDialog != null && mDialog.isShowing()) { 
					mDialog.dismiss();
				} 
				IconToast.showTimeOutToast(context); 
			} else if (action.equals("cn.com.obleza.mobileclient.http500")) { // 提示500的广播
				if (mDialog != null && mDialog.isShowing()) { 
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if (action .equals("android.net.conn.CONNECTIVITY_CHANGE")) { // 网络变化的广播
				HappyGoLogs.sysout("网络状态改变");
				// A connectivity change that still leaves a network does nothing; only a loss
				// closes the dialog.
				Boolean status = NetTools.checkNetworkStatus(context);
				if(!status){
					if (mDialog != null && mDialog.isShowing()) { 
						mDialog.dismiss();
					}
				}

			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews must run right after the layout is set, because isLoggedIn and every listener
		// use the views it looks up.
		setContentView(R.layout.member_login);
		findViews();
		// The dialog is built before any request is made, since the request paths show and dismiss
		// it.
		mDialog = DialogFactory.creatRequestDialog(MemberLoginActivity.this);
		tag = getIntent().getStringExtra("tag");
		member_webaccount = getIntent().getStringExtra("member_name");
		// Reads tag and member_webaccount, so those two fields must be filled from the intent
		// first.
		isLoggedIn();
		initReceiver();
		HttpPublicMethodsReq.reqPageGetMessage(this, MemberLoginActivity.this, "1003", "");
	}


	/**
	 * 判断用户是否已登陆
	 */
	private void isLoggedIn() {
		// 判断是否已经登录过
		SharedPreferences sp = getSharedPreferences("is_logged_in", Context.MODE_PRIVATE);
		   // The key must match the one written in callBack after a successful login, or this
		   // always falls back to false.
		   Boolean isLoggedIn = sp.getBoolean("is_looged_in", false);
		// 获取版本号
		SystemInfo systemInfo = new SystemInfo();
		// A passed-in account name fills the login field and keeps the login tab; otherwise the
		// register tab is chosen unless tag is "1002".
		if(member_webaccount != null && !member_webaccount.equals("")){
			member_webaccountEditText.setText(member_webaccount);
		}else{
		if(tag != null && tag.equals("1002")){
			
		}else{
			// Switches to the register tab when the user has never logged in, or when the version
			// string equals the compared literal.
			if(isLoggedIn == false || systemInfo.getVersion(this).equals("2.0.0")){
				loginButton.setBackgroundResource(R.drawable.table_normal_top);
				regisButton.setBackgroundResource(R.drawable.table_selected_top);
				loginButton.setTextColor(Color.parseColor(getString(R.color.grey)));
				regisButton.setTextColor(Color.parseColor(getString(R.color.text_color)));
				loginLayout.setVisibility(View.GONE);
				registerLayout.setVisibility(View.VISIBLE);
				HttpPublicMethodsReq.reqAddLog(this, MemberLoginActivity.this, "1003", "");
			}
		}
		}

	}

	/**
	 * Looks up every view and attaches the shared listener; the title's back and settings buttons
	 * are made visible here.
	 */
	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);
		
		rightBtn = (ImageView) findViewById(R.id.rightBtn2);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.btn_shehi);
		rightBtn.setOnClickListener(listener);

		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.login_register);
		
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		registerLayout = (LinearLayout) findViewById(R.id.register_layout);
		
		loginButton = (Button) findViewById(R.id.loginBtn);
		loginButton.setOnClickListener(listener);
		
		regisButton = (Button) findViewById(R.id.registerBtn);
		regisButton.setOnClickListener(listener);
		
		member_webaccountEditText = (EditText) findViewById(R.id.member_webaccountEditText);
		member_pwdEditText = (EditText) findViewById(R.id.member_pwdEditText);
		

		retrievePasswordTex = (TextView) findViewById(R.id.retrievePasswordTex);
		retrievePasswordTex.setOnClickListener(listener);
		
		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);
		
		phoneNumberEditText = (EditText) findViewById(R.id.phoneNumberEditText);
		verificationCodeEditText = (EditText) findViewById(R.id.verificationCodeEditText);
		
		getVerificationCodeBtn = (Button) findViewById(R.id.getVerificationCodeBtn);
		getVerificationCodeBtn.setOnClickListener(listener);
		
		hintTex = (TextView)findViewById(R.id.hintTex);
		
		rulesTex = (TextView) findViewById(R.id.rulesTex);
		rulesTex.setOnClickListener(listener);
		// Underlines the terms text through its Paint flags.
		rulesTex.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		
		nextStepBtn = (Button) findViewById(R.id.nextStepBtn);
		nextStepBtn.setOnClickListener(listener);

	}

	/**
	 * 请求会员登录
	 * button_sign = 2001 会员登录
	 */
	private void reqMemberLogin() {
		// Relies on the OAuth token that callBack has just saved; calling it before a token
		// callback would send whatever token is stored.
		NetTools.showDialog(context, mDialog);
		MemberLoginReq request = new MemberLoginReq(this, this, member_webaccount, 
				   member_pwd, MemberSharePreference.getOAUTH_TOKEN(context));
		// Page sign "1002" and button sign "2001" are passed unchanged to the request.
		request.setPageSign("1002");
		request.setButtonSign("2001");
		HttpServer httpServer = new HttpServer(request);
		// The HttpServer receives a single null argument; the request object carries all data and
		// the result comes back through callBack.
		httpServer.execute(new Void[] { null });
	}

	private void startTheTime() {
		// Counts down from 60: the first tick comes after 1000 ms and then one each 1000 ms.
		TIME = 60;
		timer = new Timer();
		msg = new Message();
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (MemberLoginActivity.this) {
					TIME--;
					// After 60 ticks TIME reaches 0, so the button is restored roughly one minute
					// after the tap; ticks 1 to 59 show 59 down to 1.
					if (TIME == 0) {
						msg = handler.obtainMessage();
						msg.what = TIMEOUT;
						handler.sendMessage(msg);
						// The task cancels its own timer and clears the field under the same lock,
						// so the next valid tap can start a new countdown.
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
		// Closes the progress dialog when the activity leaves the foreground so it does not stay
		// showing.
		if (mDialog != null && mDialog.isShowing()) { // 当提示框正显示时
			mDialog.dismiss(); // 关闭提示框
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown under the shared lock so the timer thread posts no more
		// messages after the activity is gone.
		synchronized (this) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
		// Pairs with registerReceiver in initReceiver, which onCreate always calls.
		unregisterReceiver(memberStatusReceiver);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// && binds tighter than ||, so HomeActivity opens when tag is "userguide" or when the
			// application's activity list is empty.
			if(tag != null && tag.equals("userguide") || 
					HappyGoApplication.getInstance().activityList.size() == 0){
				Intent intent = new Intent(context, HomeActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			// The back key is always consumed here; other keys go to the default handling.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	

	/**
	 * 卡友网站用户验证手机号码 page_sign 1003 button_sign 2002 获取卡友账号列表
	 */
	private void reqMemberVerifyMobi() {
		NetTools.showDialog(context, mDialog);
		// A fresh timestamp and a 32-character random nonce are made for each call and go into the
		// signed parameter list.
		String oauth_timestamp = StringUtils.getTimeStamp(context);
		String oauth_nonce = StringUtils.getRandomString(32);
		String oauth_token = MemberSharePreference.getOAUTH_TOKEN(context);
		String page_sign = "1003";
		String button_sign = "2002";
		// 参数内容 和参数名称
		List<NameValuePair> list = StringUtils.getParamsList(oauth_timestamp, oauth_nonce);
		list.add(new BasicNameValuePair("member_phone", memberPhone));
		list.add(new BasicNameValuePair("mobicode", mobiCod));
		list.add(new BasicNameValuePair("oauth_token", oauth_token));
		list.add(new BasicNameValuePair("page_sign", page_sign));
		list.add(new BasicNameValuePair("button_sign", button_sign));

		// The shared header parameters are added before signing, so the signature covers them too.
		list.addAll(HttpHeads.getInstance(MemberLoginActivity.this).getList());

		// Signs with the consumer secret and a null token secret over the full list, using POST
		// and the requestToken URL as the code gives it.
		String oauth_signature = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl+ "member/requestToken", "POST",
				HappyGoApplication.oauthConsumerSec, null, list);
		// Removes newlines from the signature string before it is sent.
		oauth_signature = oauth_signature.replace("\n", "");
		MemberVerifyMobiReq request = new MemberVerifyMobiReq(this,MemberLoginActivity.this, 
				memberPhone, mobiCod, MemberSharePreference.getOAUTH_TOKEN(context), oauth_signature, "");
		request.setButtonSign(button_sign);
		request.setPageSign(page_sign);
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[] { null });
	}

	/**
	 * 请求会员手机号码验证码
	 */
	private void reqMemberSendMobiCode() {
		NetTools.showDialog(context, mDialog);
		// phoneNumberStr was set and length-checked by the click handler just before this call.
		MemberSendMobiCodeReq request = new MemberSendMobiCodeReq(MemberLoginActivity.this, MemberLoginActivity.this, phoneNumberStr);
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[] { null });
	}
	/**
	 * 显示警告框
	 * 
	 * @param responseMessage
	 */
	private void showDialog(String responseMessage) {
		// Offers two choices: the negative button goes to HomeActivity and closes this screen,
		// while the positive one opens the info screen with the phone number and keeps this one
		// open.
		dialog = DialogFactory.creatBuilder(MemberLoginActivity.this);
		dialog.setTitle("提示");
		dialog.setMessage(responseMessage);
		dialog.setNegativeButton(R.string.the_next_time, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(MemberLoginActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		dialog.setPositiveButton(R.string.improve_immediately, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Reads the phone again from the field when the button is pressed, not from a
				// stored value.
				phoneNumberStr = phoneNumberEditText.getText().toString().trim();
				Intent intent = new Intent(MemberLoginActivity.this, MemberRegisterSubmitInfoActivity.class);
				intent.putExtra("member_phone", phoneNumberStr);
				startActivity(intent);
			}
		});

		dialog.create();
		dialog.show();
	}

	/**
	 * 初始化广播
	 */
	private void initReceiver() {
		// Listens for the app's timeout and HTTP 500 actions and for the system connectivity
		// change.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");// 网络状态改变
		registerReceiver(memberStatusReceiver, intentFilter);
	}

	@Override
	public void callBack(Object object) {

		// Dispatches on the runtime type of the result; a null result is ignored.
		if (object != null) {
			if (object instanceof MemberSendMobiCodeBean) {
				MemberSendMobiCodeBean memberSendMobiCodeBean = (MemberSendMobiCodeBean) object;
				String statusCode = memberSendMobiCodeBean.getStatusCode();
				// Only status "0" counts as sent; any other value, including null, shows the
				// failure toast.
				if (statusCode != null && statusCode.equals("0")) {
					Toast.makeText(context, "验证码已发送", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "验证码发送失败", Toast.LENGTH_LONG).show();
				}
			} else if (object instanceof MemberLoginBean) {
				// Closes the progress dialog before looking at the status so it closes on both
				// success and failure.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				MemberLoginBean memberLoginBean = (MemberLoginBean) object;
				String statusCode = memberLoginBean.getStatusCode();
				String response_message = memberLoginBean.getResponseMessage();
				if (statusCode != null) {
					if (statusCode.equals("0")) {
						if(response_message != null && !response_message.equals("")){
							IconToast.showIconToast(context, R.drawable.gou, response_message);
						}
						// 保存登录返回值
						SharedPreferences sp = context.getSharedPreferences("member_login_status_code", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("status_code", statusCode);
						editor.commit();
						// 登陆成功
						SharedPreferences isLoggedIn = getSharedPreferences("is_logged_in", Context.MODE_PRIVATE);
						SharedPreferences.Editor isLoggedInEditor = isLoggedIn.edit();
						isLoggedInEditor.putBoolean("is_looged_in", true);
						isLoggedInEditor.commit();
						MemberSharePreference.putMemberPhone(context, memberPhone);// 会员手机
						MemberSharePreference.putMemberWebAccount(context, member_webaccount);// 卡友用户名
						MemberSharePreference.putAccessToken(
								context,
								memberLoginBean.getAccessTokenItems()
										.get(0)
										.getAccessToken());// oauth_token
						MemberSharePreference.putAccessTokenSecret(
								context,
								memberLoginBean.getAccessTokenItems()
										.get(0)
										.getAccessTokenSecret());// oauth_token_secret
						MemberSharePreference.putMemberWebAccount(context,
								member_webaccount);
						// Login success stores member status "2", while verification status "1"
						// below stores "1".
						MemberSharePreference.putMemberStatus(context, "2");
						MemberSharePreference.putApplyCode(context, "");// applyCode

						// 发出登录广播
						SendBroad.sendLoginBroadcast(this);
						
						Intent intent = new Intent(context, HomeActivity.class);
						startActivity(intent);
						finish();
					} else {
						IconToast.showIconToast(context, R.drawable.face, response_message);
					}
				}

			} else if (object instanceof MemberRequestTokenBean) {
				MemberRequestTokenBean memberRequestTokenBean = (MemberRequestTokenBean) object;
				String statusCode = memberRequestTokenBean.getStatusCode();
				// Both token and secret must be non-null before anything is saved; every failure
				// branch closes the dialog and shows the same toast.
				if (statusCode != null && statusCode.equals("0")) {
					String oauth_token = memberRequestTokenBean.getOauthToken();
					String oauth_token_secret = memberRequestTokenBean
							.getOauthTokenSecret();
					if (oauth_token != null && oauth_token_secret != null) {
						// 获取到OAuth的
						MemberSharePreference.putOAUTH_TOKEN(context,
								memberRequestTokenBean.getOauthToken());
						MemberSharePreference.putOAUTH_TOKEN_SECRET(context,
								memberRequestTokenBean.getOauthTokenSecret());
						String timeStamp = memberRequestTokenBean.getTimestamp();
						HappyGoLogs.sysout("RequestToken:timeStamp", timeStamp);
						if (timeStamp != null) {
							// Saves the value StringUtils.getTsDValue derives from the server
							// timestamp, only when the response carries one.
							MemberSharePreference.putServerTimeStamp(context, StringUtils.getTsDValue(timeStamp));
						}
						// Continues the flow chosen by the button: "0" sends the login request,
						// "1" the phone-verification request.
						if (login_register.equals("0")) {
							reqMemberLogin();
						} else if (login_register.equals("1")) {
							reqMemberVerifyMobi();
						}
					} else {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						Toast.makeText(context, "获取Token失败", Toast.LENGTH_LONG).show();
					}

				} else {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					Toast.makeText(
							context,
							"获取Token失败",
							Toast.LENGTH_LONG).show();
				}

			} else if (object instanceof MemberVerifyMobiBean) { // 短信验证码
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				MemberVerifyMobiBean memberVerifyMobiBean = (MemberVerifyMobiBean) object;
				String statusCode = memberVerifyMobiBean.getStatusCode();
				String responseMessage = memberVerifyMobiBean.getResponseMessage();
				HappyGoLogs.sysout("MemberVerifyMobiBean statusCode", statusCode);
				HappyGoLogs.sysout("MemberVerifyMobiBean responseMessage",responseMessage);
				// Status "500" takes no action in this branch.
				if(statusCode.equals("500")){
					
				}else if (statusCode.equals("3")) {// 已经是卡友，直接登录
					Toast.makeText(MemberLoginActivity.this,
							"已经是卡友，直接登录",
							Toast.LENGTH_SHORT).show();
					// Switches to the login tab and, when the reply lists a member, prefills the
					// account field with the first name.
					loginLayout.setVisibility(View.VISIBLE);
					registerLayout.setVisibility(View.GONE);
					loginButton.setBackgroundResource(R.drawable.table_selected_top);
					regisButton.setBackgroundResource(R.drawable.table_normal_top);
					loginButton.setTextColor(Color.parseColor(getString(R.color.text_color)));
					regisButton.setTextColor(Color.parseColor(getString(R.color.grey)));
					if (memberVerifyMobiBean.getVerifyMobiItems() != null
							&& memberVerifyMobiBean.getVerifyMobiItems().size() > 0) {
						String username = memberVerifyMobiBean.getVerifyMobiItems().get(0).getMemberName();
						member_webaccountEditText.setText(username);
					}

				} else if (statusCode.equals("0")) { // 验证码错误
					Toast.makeText(MemberLoginActivity.this,
							"验证码错误", Toast.LENGTH_SHORT).show();
				} else if (statusCode.equals("5")) { // 手机号已经使用 不能绑定 不为空
					Toast.makeText(MemberLoginActivity.this, "手机号已经被使用", Toast.LENGTH_SHORT).show();
				} else if (statusCode.equals("1")) { // 免填信息的成功返回
					// The phone is re-read from the field, stored, and member status "1" is saved
					// before the broadcast is sent.
					phoneNumberStr = phoneNumberEditText.getText().toString().trim();
					MemberSharePreference.putMemberPhone(context, phoneNumberStr);

					HappyGoLogs.sysout("phoneNumberStr", phoneNumberStr);
					// 发送广播
					MemberSharePreference.putMemberStatus(context, "1"); // 表示免填信息的状态，要跳到免填信息页面
					HappyGoLogs.sysout("APP", "发送广播");
					SendBroad.sendAppBroadcast(context);

					// Access tokens are saved and the has-token flag set only when at least one
					// item came back.
					if (memberVerifyMobiBean.getVerifyMobiItems().size() > 0) {
						MemberSharePreference.putAccessToken(
								context,
								memberVerifyMobiBean.getVerifyMobiItems().get(0).getAccessToken());
						MemberSharePreference.putAccessTokenSecret(
								context,
								memberVerifyMobiBean
										.getVerifyMobiItems().get(0).getAccessTokenSecret());
						MemberSharePreference.putHasToken(context, true);
					}
					// A non-empty server message is shown in the two-button dialog; otherwise the
					// info screen opens directly.
					if (responseMessage != null && !responseMessage.equals("")) {
						showDialog(responseMessage);
					}
					else {
						phoneNumberStr = phoneNumberEditText.getText().toString().trim();
						Intent intent = new Intent(context, MemberRegisterSubmitInfoActivity.class);
						intent.putExtra("member_phone", phoneNumberStr);
						startActivity(intent);
					}
				} else if (statusCode.equals("2")) {// 手机号没有注册 要填信息
					//如果填写全部信息页面要再次填写卡友号密码
					phoneNumberStr = phoneNumberEditText.getText().toString().trim();
					MemberSharePreference.putMemberPhone(context, phoneNumberStr);
					Intent intent = new Intent(context, MemberRegisterSubmitInfoUserNamePasswordActivity.class);
					intent.putExtra("member_phone", phoneNumberStr);
					startActivity(intent);
				} else if (statusCode.equals("4")) {// 身份证匹配失败 即进入填写个人身份证页面
					phoneNumberStr = phoneNumberEditText.getText().toString().trim();
					MemberSharePreference.putMemberPhone(context, phoneNumberStr);
					// Clears the has-token flag before opening the ID-entry screen.
					MemberSharePreference.putHasToken(context, false); // 注册时需要去获取RequestToken
					Intent intent = new Intent(context, MemberRegisterSubmitInfoIdActivity.class);
					intent.putExtra("member_phone", phoneNumberStr);
					startActivity(intent);
				} else if (statusCode.equals("11")){
					// Status "11" shows the server's own message as is; any status not listed here
					// does nothing.
					Toast.makeText(MemberLoginActivity.this, responseMessage, Toast.LENGTH_LONG).show();
				}

			} else if(object instanceof PageGetMessageBean){  // 界面的提示 
				PageGetMessageBean  msageBean = (PageGetMessageBean) object;
				if(msageBean != null){
					String statusCode = msageBean.getStatusCode();
					// Only status "0" with at least one page message sets the hint text, using the
					// first message.
					if(statusCode.equals("0")){
						if(msageBean.getPageGetMessages() != null && msageBean.getPageGetMessages().size() > 0 ){
							String page_message = msageBean.getPageGetMessages().get(0).getPage_message();
							if(hintTex != null){
								hintTex.setText(page_message);
							}
						}
					}
				}
			}

		}

	}
}
