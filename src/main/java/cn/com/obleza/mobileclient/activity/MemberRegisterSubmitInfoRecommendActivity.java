/*
 * Final step of member registration: it collects an optional referrer phone and then posts the
 * registration details handed over in the launching intent, signed with OAuth, to the
 * member/submitInfo endpoint. onCreate reads those details, creates the progress dialog, registers
 * the broadcast receiver and asks for the page hint text. callBack receives both the hint response
 * and the submit response and tells them apart by bean type. A successful submit stores member
 * state and moves to HomeActivity. Timeout, HTTP 500 and connectivity-loss broadcasts dismiss the
 * progress dialog.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberSubmitInfoBean;
import cn.com.obleza.mobileclient.bean.PageGetMessageBean;
import cn.com.obleza.mobileclient.broadcast.SendBroad;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberSubmitInfoReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MemberRegisterSubmitInfoRecommendActivity extends HappyGoActivity implements OnDataResult{
	/**
	 * Refers to the activity itself; the listener, the receiver and the dialogs use it as their
	 * context.
	 */
	private Context context = MemberRegisterSubmitInfoRecommendActivity.this;
	private ImageView leftBtn;//返回按钮
	private TextView titleTex;//标题
	private TextView hintTex;//提示文字
	private EditText recommendEdt;//推荐人的手机号码
	private Button noRecommendBtn;//没有推荐人，跳过该页面
	private Button registerSuccessBtn;//确定按钮，注册成功
	/**
	 * Created in onCreate before any request starts; dismissed in onPause, in callBack and by the
	 * receiver, each guarded by isShowing.
	 */
	private Dialog mDialog;//请求进度框
	
	private String member_name;//用户姓名
	private String member_id_type;//证件类型
	private String member_id_no;//证件号码
	private String member_phone;//用户手机号码
	private String member_webaccount;//用户网站账号
	private String member_pwd;//用户密码
	/**
	 * Set by the click listener right before every submit: "" for the skip button, the trimmed
	 * input for the confirm button. reqMemberSubmitInfo calls equals on it, so it must be non-null
	 * by then.
	 */
	private String com_member_phone;//推荐人手机号码
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_register_submit_info_recommend);
		findViews();
		
		// These extras are passed unchanged into the signed parameters and the request; a missing
		// extra comes back as null.
		member_name = getIntent().getStringExtra("member_name");
		member_id_type = getIntent().getStringExtra("member_id_type");
		member_id_no = getIntent().getStringExtra("member_id_no");
		member_phone = getIntent().getStringExtra("member_phone");
		member_webaccount = getIntent().getStringExtra("member_webaccount");
		member_pwd = getIntent().getStringExtra("member_pwd");
		
		mDialog = DialogFactory.creatRequestDialog(this);
		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// activity's lifetime.
		initReceiver();
		
		//获取页面提示信息
		HttpPublicMethodsReq.reqPageGetMessage(this, this, "1005", "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the progress dialog from staying up after the activity leaves the foreground; a
		// later response still reaches callBack, whose isShowing check makes the second dismiss
		// harmless.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(memberStatusReceiver);
	}
	
	/**
	 * Binds the header, hint, input and both buttons; the back image and both buttons share one
	 * click listener.
	 */
	private void findViews(){
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);
		
		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.register);
		hintTex = (TextView) findViewById(R.id.hintTex);
		recommendEdt = (EditText) findViewById(R.id.recommendEdt);
		noRecommendBtn = (Button) findViewById(R.id.noRecommendBtn);
		noRecommendBtn.setOnClickListener(listener);
		registerSuccessBtn = (Button) findViewById(R.id.registerSuccessBtn);
		registerSuccessBtn.setOnClickListener(listener);
	}
	
	/**
	 * 申请会员
	 */
	private void reqMemberSubmitInfo(){
		// Builds the parameter list that is signed, then a separate request object carrying the
		// same values plus the signature, so the two must stay in step.
		NetTools.showDialog(context, mDialog);
		String oauth_timestamp = StringUtils.getTimeStamp(context);
		String oauth_nonce = StringUtils.getRandomString(32);
		String page_sign = "1005";//页面标示
		String button_sign = "";
		// The button sign follows whether a referrer was given: the skip button sets "" and gives
		// "2006", and a valid entered number gives "2005".
		if(com_member_phone.equals("")){
			button_sign = "2006";//按钮标示：推荐人为空的时候
		}else{
			button_sign = "2005";//按钮标示
		}
		
		List<NameValuePair> params = StringUtils.getParamsList(oauth_timestamp, oauth_nonce);
		params.add(new BasicNameValuePair("member_name", member_name));
		params.add(new BasicNameValuePair("member_id_type", member_id_type));
		params.add(new BasicNameValuePair("member_id_no", member_id_no));
		params.add(new BasicNameValuePair("member_phone", member_phone));
		params.add(new BasicNameValuePair("member_webaccount", member_webaccount));
		params.add(new BasicNameValuePair("member_pwd", member_pwd));
		params.add(new BasicNameValuePair("page_sign", page_sign));
		params.add(new BasicNameValuePair("button_sign", button_sign));
		// The same stored-token flag also chooses the signing branch below, so the oauth_token
		// parameter and the token secret used in signing are either both present or both absent.
		if(MemberSharePreference.getHasToken(context)){
			params.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(context)));
		}
		// The referrer parameter is signed only when non-empty, which matches the "2005" case.
		if(!com_member_phone.equals("")){
			params.add(new BasicNameValuePair("com_member_phone", com_member_phone));
		}
		
		// The header pairs are appended before signing, so they become part of the signed
		// parameter set.
		params.addAll(HttpsHeads.getInstance(this).getList());
		
		MemberSubmitInfoReq request = null;
		if(MemberSharePreference.getHasToken(context)){//已经拥有Token
			// With a token, the signature uses the consumer secret and the access-token secret,
			// and the request is built with its last flag set to true.
			String oauth_sig = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl
					+ "member/submitInfo", "POST", HappyGoApplication.oauthConsumerSec, MemberSharePreference.getAccessTokenSecret(this), params);
			// Line breaks are removed from the returned signature string before it goes into the
			// request.
			oauth_sig = oauth_sig.replace("\n", "");
			request = new MemberSubmitInfoReq(this, this, member_name, member_id_type, member_id_no, member_phone, member_webaccount, 
					member_pwd, com_member_phone, oauth_timestamp, oauth_nonce, oauth_sig, true);
		}else{
			// Without a token, the signature passes null as the token secret and the request flag
			// is false.
			String oauth_sig = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl
					+ "member/submitInfo", "POST", HappyGoApplication.oauthConsumerSec, null, params);
			oauth_sig = oauth_sig.replace("\n", "");
			request = new MemberSubmitInfoReq(this, this, member_name, member_id_type, member_id_no, member_phone, member_webaccount, 
					member_pwd, com_member_phone, oauth_timestamp, oauth_nonce, oauth_sig, false);
		}
		
		// The page and button signs are set on the request as well, with the same values that were
		// signed above.
		request.setButtonSign(button_sign);
		request.setPageSign(page_sign);
		HttpServer server = new HttpServer(request);
		// The activity is handed to the request as its result listener, and the response is
		// handled in callBack.
		server.execute(new Void[]{ null });
	}
	/**
	 * One handler serves the back image, the skip button and the confirm button, switching on view
	 * id.
	 */
	View.OnClickListener listener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.leftBtn:
				finish();
				break;
			case R.id.noRecommendBtn:
				mDialog.show();
				// Clearing the referrer makes the submit use button sign "2006" and leave out
				// com_member_phone.
				com_member_phone = "";
				reqMemberSubmitInfo();
				break;
			case R.id.registerSuccessBtn://注册成功
				com_member_phone = recommendEdt.getText().toString().trim();
				// The format check runs only when StringUtils.isNotEmpty returns true for this field.
				if(StringUtils.isNotEmpty(context, "推荐人的手机号", com_member_phone)){
					// Accepts only an 11-character value beginning with "1". For example
					// "12345678901" passes, while a 10-digit value or one starting with "2" shows
					// a toast. The other characters are not checked.
					if(com_member_phone.length() == 11 && com_member_phone.startsWith("1")){
						mDialog.show();
						reqMemberSubmitInfo();
					}else{
						Toast.makeText(context, "手机号不正确", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};
	
	private void initReceiver(){
		// Listens for the two app-defined timeout and HTTP 500 actions plus system connectivity
		// changes.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.obleza.mobileclient.timeout");
		filter.addAction("cn.com.obleza.mobileclient.http500");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(memberStatusReceiver, filter);
	}
	/**
	 * Each handled case dismisses a showing progress dialog; timeout and HTTP 500 also show their
	 * error feedback.
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver(){//超时、http500及网络状态广播
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("cn.com.obleza.mobileclient.timeout")){//超时
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			} else if(action.equals("cn.com.obleza.mobileclient.http500")){//http500错误
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				HappyGoLogs.sysout("网络状态改变");
				// Only losing the network dismisses the dialog; getting connectivity back just
				// logs.
				if (!NetTools.checkNetworkStatus(context)) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}
	};
	
	@Override
	public void callBack(Object object) {
		// Dismisses the progress dialog first, whatever kind of response arrived.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if(object instanceof MemberSubmitInfoBean){
			MemberSubmitInfoBean bean = (MemberSubmitInfoBean)object;
			if (bean != null) {
				String status_code = bean.getStatusCode();
				String applycode = bean.getApplyCode();
				String response_message = bean.getResponseMessage();
				// Status "0" means the application succeeded; other statuses leave the stored
				// member state untouched.
				if(status_code.equals("0")){//申请会员成功
					
					// Stores the returned apply code, or the fixed placeholder "XXX" when it is
					// null or empty; the apply-code broadcast is sent in both cases.
					if(applycode != null && applycode.length() > 0){
						MemberSharePreference.putApplyCode(context, applycode);
						HappyGoLogs.sysout("APP_APPLYCODE", "发送广播");
						SendBroad.sendApp_ApplycodeBroadcast(context);
					}else{
						MemberSharePreference.putApplyCode(context, "XXX");
						HappyGoLogs.sysout("APP_APPLYCODE", "发送广播");
						SendBroad.sendApp_ApplycodeBroadcast(context);
					}
					// Member status "1", phone, web account and the token flag are saved before
					// the dialog appears, so they persist even if the user never presses confirm.
					MemberSharePreference.putMemberStatus(context, "1");//会员状态为1
					MemberSharePreference.putMemberPhone(context, member_phone);
					MemberSharePreference.putMemberWebAccount(context, member_webaccount);
					
					MemberSharePreference.putHasToken(context, true);
					// 设置Dialog样式
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
					builder.setMessage(response_message);
					// Confirming opens HomeActivity and finishes this activity, which takes the
					// registration screen off the stack.
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(context,HomeActivity.class);
							startActivity(intent);
							finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}else if(status_code.equals("1")){
					Toast.makeText(context, response_message, Toast.LENGTH_SHORT).show();
				}else if(status_code.equals("2")){
					Toast.makeText(context, response_message, Toast.LENGTH_SHORT).show();
				}else if(status_code.equals("3")){
					Toast.makeText(context, response_message, Toast.LENGTH_SHORT).show();
				}else if(status_code.equals("4")){
					Toast.makeText(context, response_message, Toast.LENGTH_SHORT).show();
				}else if(status_code.equals("5")){
					Toast.makeText(context, response_message, Toast.LENGTH_SHORT).show();
				}else if(status_code.equals("10")){
					Toast.makeText(context, response_message, Toast.LENGTH_SHORT).show();
				}
			}
		}else if(object instanceof PageGetMessageBean){
			// When the status is "0" and the list is non-empty, only the first entry's message is
			// shown as the hint; in any other case the layout's hint text stays.
			PageGetMessageBean bean = (PageGetMessageBean) object;
			if (bean != null) {
				String status_code = bean.getStatusCode();
				if (status_code.equals("0")) {
					List<?> list = bean.getPageGetMessages();
					if(list != null && list.size() > 0){
						PageGetMessageBean.pageGetMessage page = (PageGetMessageBean.pageGetMessage) list.get(0);
						String page_message = page.getPage_message();
						if(hintTex != null){
							hintTex.setText(page_message);
						}
					}
				}
			}
		}else if(object instanceof PageGetMessageBean){
			PageGetMessageBean bean = (PageGetMessageBean) object;
			if (bean != null) {
				String status_code = bean.getStatusCode();
				if (status_code.equals("0")) {
					List<?> list = bean.getPageGetMessages();
					if(list != null && list.size() > 0){
						PageGetMessageBean.pageGetMessage page = (PageGetMessageBean.pageGetMessage) list.get(0);
						String page_message = page.getPage_message();
						if(hintTex != null){
							hintTex.setText(page_message);
						}
					}
				}
			}
		}
	}
}
