/*
 * Collects a web account name and password for member registration and sends them through a
 * two-step request chain: a token request, then an account-creation request signed with OAuth
 * parameters. The commit click validates the fields, hashes the password and starts the token
 * request. callBack receives both responses: the token response stores the token and fires the
 * create-account request, and the account response ends the flow. A receiver registered in
 * onCreate and unregistered in onDestroy dismisses the shared loading dialog on timeout, HTTP 500
 * or lost network.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import cn.com.obleza.mobileclient.bean.MemberCreateAccountBean;
import cn.com.obleza.mobileclient.bean.MemberRequestTokenBean;
import cn.com.obleza.mobileclient.broadcast.SendBroad;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberCreateAccountReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.Md5;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置开心会员卡用户名密码
 *
 */

public class MemberRegisterSubmitInfoUserNamePasswordActivity extends HappyGoActivity implements OnDataResult{
	/**
	 * Holds the activity itself, so every helper below that needs a Context gets this instance.
	 */
	private Context context = MemberRegisterSubmitInfoUserNamePasswordActivity.this;
	private ImageView leftBtn;
	private TextView titleTex;
	private EditText member_webaccountEditText,member_pwdEditText,re_member_pwdEditText;
	private Button commitBtn;
	private Dialog mDialog;//提示加载数据的对话框
	
	/**
	 * Shared between the click handler, the request builder and callBack; after a valid submit
	 * member_pwd holds the MD5 hash, not the typed text.
	 */
	private String member_phone,member_id_type,member_id_no,member_webaccount,member_pwd,re_member_pwd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_register_submit_info_username_password);
		
		findViews();
		
		// The phone comes from the launching Intent, or from stored preferences when that extra is
		// absent, and is pre-filled as the suggested account name.
		member_phone=getIntent().getStringExtra("member_phone");
		if(member_phone==null){
			member_phone = MemberSharePreference.getMemberPhone(context);
		}
		member_webaccountEditText.setText(member_phone);
		
		member_id_type = getIntent().getStringExtra("member_id_type");
		member_id_no = getIntent().getStringExtra("member_id_no");
		
		// Registered once per creation, and balanced by the single unregisterReceiver call in
		// onDestroy.
		initReceiver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps the loading dialog from staying up while the activity is not in
		// the foreground.
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(memberStatusReceiver);
	}

	private void findViews(){
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);
		
		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.register);
		
		member_webaccountEditText = (EditText) findViewById(R.id.member_webaccountEditText);
		member_pwdEditText = (EditText) findViewById(R.id.member_pwdEditText);
		re_member_pwdEditText = (EditText) findViewById(R.id.re_member_pwdEditText);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);
	}
	
	/**
	 * One listener serves both the back image and the commit button, dispatching on the view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.commitBtn:
				// A new dialog is built on every commit tap and replaces the field, but it is
				// shown only after validation passes.
				mDialog = DialogFactory.creatRequestDialog(MemberRegisterSubmitInfoUserNamePasswordActivity.this);//创建一个对话框
				
				member_webaccount = member_webaccountEditText.getText().toString().trim();
				member_pwd = member_pwdEditText.getText().toString().trim();
				re_member_pwd = re_member_pwdEditText.getText().toString().trim();
				// The && short-circuits, so an empty account name skips the password check; the
				// confirmation field is compared only when both are non-empty.
				if(StringUtils.isNotEmpty(context, "卡友用户名",member_webaccount)&&StringUtils.isNotEmpty(context, "卡友密码",member_pwd)){
					if (member_pwd.equals(re_member_pwd)) {
						mDialog.show();//显示对话框
						
						// Overwrites member_pwd with its hash; a later tap rereads the field, so
						// the text is hashed once per submit, not twice.
						member_pwd = Md5.GetMD5Code(member_pwd);
						// The activity is passed both as context and as the OnDataResult, so the
						// token response arrives in callBack.
						HttpPublicMethodsReq.reqMemberRequestToken(MemberRegisterSubmitInfoUserNamePasswordActivity.this, MemberRegisterSubmitInfoUserNamePasswordActivity.this);
					}else{
						Toast.makeText(context, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 注册开心会员卡帐号
	 */
	private void reqMemberCreatAccount(){
		/**检查网络连接,弹出提示对话框**/
		NetTools.showDialog(context, mDialog);
		
		/**
		 * 网络请求参数
		 */
		/**时间戳**/
		String timeStamp = StringUtils.getTimeStamp(context);
		/**32位随机字符串**/
		String nonceStr = StringUtils.getRandomString(32);
		/**oauth_token**/
		String oauth_token = MemberSharePreference.getOAUTH_TOKEN(context);
		/**页面标志**/
		String page_sign = "1006";	//设置用户名密码
		/**按钮标志**/
		String button_sign = "2007";	//设置用户名密码下一步按钮
		
		// The signed list carries the same field values that MemberCreateAccountReq sends, plus
		// the timestamp, nonce and common headers, so the signature matches the request body.
		List<NameValuePair> headersList = StringUtils.getParamsList(timeStamp, nonceStr);
		headersList.add(new BasicNameValuePair("member_phone", member_phone));
		headersList.add(new BasicNameValuePair("member_id_type", member_id_type));
		headersList.add(new BasicNameValuePair("member_id_no", member_id_no));
		headersList.add(new BasicNameValuePair("member_webaccount", member_webaccount));
		headersList.add(new BasicNameValuePair("member_pwd", member_pwd));
		headersList.add(new BasicNameValuePair("oauth_token", oauth_token));
		headersList.add(new BasicNameValuePair("page_sign", page_sign));
		headersList.add(new BasicNameValuePair("button_sign", button_sign));
		
		headersList.addAll(HttpHeads.getInstance(this).getList());
		// The signature covers the createAccount URL, POST and the consumer secret with a null
		// token secret; embedded newlines are stripped from the result.
		String returnSign = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl + "member/createAccount", "POST", HappyGoApplication.oauthConsumerSec, null, headersList).replace("\n", "");	//请求签名
		// Reads the OAuth token from preferences again, which holds the value callBack stored just
		// before calling this method.
		MemberCreateAccountReq memberCreateAccountReq = new MemberCreateAccountReq(this, this, member_phone, member_id_type, member_id_no, member_webaccount, member_pwd, 
				MemberSharePreference.getOAUTH_TOKEN(context),returnSign);
		memberCreateAccountReq.setButtonSign(button_sign);
		memberCreateAccountReq.setPageSign(page_sign);
		HttpServer httpServer = new HttpServer(memberCreateAccountReq);
		// Runs the request off the UI thread; its parsed result comes back through callBack as a
		// MemberCreateAccountBean.
		httpServer.execute((Void)null);
	}
	
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// Timeout and HTTP 500 both close the dialog before showing their own notice.
			if(action.equals("cn.com.obleza.mobileclient.timeout")){	//请求超时
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			}else if(action.equals("cn.com.obleza.mobileclient.http500")){
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			}else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){	//系统网络状态
				HappyGoLogs.sysout("网络状态改变");
				// Only a lost connection dismisses the dialog; a restored connection changes
				// nothing here.
				if (!NetTools.checkNetworkStatus(context)) {
					if(mDialog!=null&&mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
			}
		}
	};
	
	private void initReceiver() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		mIntentFilter.addAction("cn.com.obleza.mobileclient.http500");
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(memberStatusReceiver, mIntentFilter);
	}

	@Override
	public void callBack(Object object) {
		/**
		 * 获取Token凭证返回
		 */
		if (object!=null) {
			// Token response: the first step of the chain.
			if (object instanceof MemberRequestTokenBean) {
				MemberRequestTokenBean item = (MemberRequestTokenBean)object;
				
				// Must be stored before reqMemberCreatAccount runs, because that method reads the
				// token back from preferences.
				MemberSharePreference.putOAUTH_TOKEN(context, item.getOauthToken());
				MemberSharePreference.putOAUTH_TOKEN_SECRET(context, item.getOauthTokenSecret());
				
				reqMemberCreatAccount();	//注册开心会员卡帐号
			}else if (object instanceof MemberCreateAccountBean) {
				// Any create-account response closes the dialog, whatever its status.
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				
				MemberCreateAccountBean item = (MemberCreateAccountBean)object;
				String statusCode = item.getStatusCode();
				String responseMessage = item.getResponseMessage();
				
				// A null status code ends here with no message and the activity stays open.
				if (statusCode!=null) {
					// Status "0" always leads to HomeActivity and finishes this screen; only when
					// at least one account item is present are tokens and login state saved.
					if (statusCode.equals("0")) {//请求成功
						if (item.getCreateAccountItems()!=null&&item.getCreateAccountItems().size()>0) {
							String access_token = item.getCreateAccountItems().get(0).getAccessToken();
							String access_token_secret = item.getCreateAccountItems().get(0).getAccessTokenSecret();
							
							MemberSharePreference.putAccessToken(context, access_token);
							MemberSharePreference.putAccessTokenSecret(context, access_token_secret);
							MemberSharePreference.putMemberWebAccount(context, member_webaccount);
							// Status "2" marks the member as registered, and the apply code is
							// cleared after it.
							MemberSharePreference.putMemberStatus(context, "2");	//注册成功
							
							MemberSharePreference.putApplyCode(context, "");
							
							// The login broadcast is sent before HomeActivity starts, so listeners
							// see the new state first.
							SendBroad.sendLoginBroadcast(context);
							
							Intent intent = new Intent(context,HomeActivity.class);
							startActivity(intent);
							
							finish();
						}else{
							Intent intent = new Intent(context,HomeActivity.class);
							startActivity(intent);
							
							finish();
						}
						
					}else{//请求失败
						// Any non-"0" status shows the server's message and keeps the form open
						// for another try.
						Toast.makeText(context, responseMessage, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

}
