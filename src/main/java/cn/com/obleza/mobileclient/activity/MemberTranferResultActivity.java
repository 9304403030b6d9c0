/*
 * Shows the phone number and point amount passed in by the previous screen. When the submit button
 * is pressed, it sends a signed point-transfer request through HttpServer, with this activity
 * receiving the reply as the OnDataResult. The shared mDialog is created in the click handler and
 * is dismissed by callBack, by onPause, or by the broadcast receiver on timeout, server error or
 * lost network. A reply with status 100 opens ConfirmPasswordActivity, and a return with result
 * code 10 sends the same transfer again from the stored phoneStr and pointStr. The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberPointTranferBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberPointTranferReq;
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

public class MemberTranferResultActivity extends HappyGoActivity implements OnDataResult{
	private Context context = this;
	private Dialog mDialog;

	private ImageView leftBtn;
	private TextView titleTex;
	private TextView phoneEdt;
	private TextView pointEdt;
	private Button commitBtn;
	/**
	 * Read once from the launching intent in getStringExtra and reused unchanged for every
	 * request, including the resend after password confirmation.
	 */
	private String phoneStr;
	private String pointStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_tranfer_result);

		// Views must be bound before getStringExtra runs, because it writes into phoneEdt and
		// pointEdt.
		findViews();
		getStringExtra();
		initReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made by initReceiver during onCreate.
		unregisterReceiver(memberStatusReceiver);
	}

	private void findViews() {
		//返回按钮
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);

		//标题
		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.member_tranfer);

		//手机号,积分
		phoneEdt=(TextView) findViewById(R.id.phoneEdt);
		pointEdt=(TextView) findViewById(R.id.pointEdt);
		
		//提交按钮
		commitBtn=(Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);
		
	}
	
	//获取之前页面穿过来的的信息
		private void getStringExtra(){
			Intent intent = getIntent();
			phoneStr =intent.getStringExtra("phone");
			pointStr =intent.getStringExtra("point");
			phoneEdt.setText(phoneStr);
			// The 点 suffix is only for display; the bare pointStr is what the request sends.
			pointEdt.setText(pointStr+"点");
			
		}
		
		//转赠会员积分
		private void reqMemberTranfer(){
			//显示窗口
			NetTools.showDialog(this, mDialog);
			//设置数据
			String oauthTimestamp = StringUtils.getTimeStamp(context);
			// The timestamp and nonce are created once and used both in the signed parameter list
			// and in the request object, so the request carries the same values that were signed.
			String oauthNonce = StringUtils.getRandomString(32);
			String page_sign="1058";
			String button_sign="2032";
			
			// This list is what OAuthV1Client signs, together with the URL, the POST method, the
			// consumer secret and the token secret: the transfer fields, the page and button
			// signs, the access token and the HttpsHeads entries.
			List<NameValuePair> list = StringUtils.getParamsList(oauthTimestamp, oauthNonce);
			list.add(new BasicNameValuePair("bonus_point",pointStr));
			list.add(new BasicNameValuePair("mphone_new",phoneStr));
			list.add(new BasicNameValuePair("page_sign",page_sign));
			list.add(new BasicNameValuePair("button_sign",button_sign));
			list.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(context)));
			list.addAll(HttpsHeads.getInstance(this).getList());
			// Line breaks are removed so the signature is passed on as a single-line value.
			String oauthSignature = OAuthV1Client.getOauthParams(
					HappyGoApplication.httpsurl + "memberPoint/tranfer", "POST", HappyGoApplication.oauthConsumerSec,
					MemberSharePreference.getAccessTokenSecret(this), list).replace("\n", "");

			MemberPointTranferReq request = new MemberPointTranferReq(this, this, pointStr, phoneStr, oauthTimestamp, oauthNonce, oauthSignature);
			request.setButtonSign(button_sign);
			request.setPageSign(page_sign);
			HttpServer httpServer = new HttpServer(request);
			// The reply arrives later in callBack on this activity.
			httpServer.execute(new Void[]{null});
		}
	
	private void initReceiver() {
		// 注册广播对象
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(memberStatusReceiver, intentFilter);

	}

	/**
	 * Timeout and HTTP 500 broadcasts close the progress dialog and tell the user. A connectivity
	 * change closes it only when checkNetworkStatus reports no network.
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();

			// 连接超时
			if (actionStr.equals("cn.com.obleza.mobileclient.timeout")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			} 
			// 服务器出错
			else if (actionStr.equals("cn.com.obleza.mobileclient.http500")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} 
			// 网络状态的改变
			else if (actionStr.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				HappyGoLogs.sysout("网络状态改变");
				if (!NetTools.checkNetworkStatus(context)) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}

		}
	};
	
	// 监听事件
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回 
			case R.id.leftBtn:
				finish();
				break;
			// 提交
			case R.id.commitBtn:
				// A new dialog is created on each submit, so mDialog refers to the latest one when
				// callBack, onPause or the receiver dismisses it.
				mDialog = DialogFactory.creatRequestDialog(MemberTranferResultActivity.this);
				mDialog.show();
				reqMemberTranfer();
			default:
				break;
			}
		}
	};


	@Override
	public void callBack(Object object) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// The dialog is closed first, so a null or unexpected result still clears the progress
		// state before being ignored.
		if (object == null || !(object instanceof MemberPointTranferBean)) {
			return;
		}
		MemberPointTranferBean bean = (MemberPointTranferBean) object;
		String statusCode = bean.getStatusCode();
		//得到返回的msg
		String msgStr = bean.getResponseMessage();
		// Codes 0, 1 and 2 all show the server's message as a toast. Any other code except 100
		// shows nothing.
		if (statusCode.equals("0")) {
			Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
		} else if (statusCode.equals("1")) {
			Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
		} else if (statusCode.equals("2")) {
			Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
		} else if (statusCode.equals("100")) {
			//跳转到输入密码页面
			Intent intent = new Intent(context, ConfirmPasswordActivity.class);
			// onActivityResult does not check request code 1; only the result code decides whether
			// the transfer is resent.
			startActivityForResult(intent, 1);
		}

	}
	/**
	 * onActivityResult<br>
	 * 从确认密码页面返回后重新发起转赠请求
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the password screen's success code (10) resends the transfer; backing out does not.
		if (resultCode == 10) {
			reqMemberTranfer();
		}
	}

}
