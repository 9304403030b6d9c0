/*
 * Asks the user to re-enter their password and checks it with the server. A commit tap trims the
 * input, checks it is non-empty, shows a request dialog and sends the GetMD5Code result through
 * HttpsPublicMethodsReq, whose reply arrives in callBack. A receiver registered in onCreate and
 * removed in onDestroy closes that dialog on timeout, HTTP 500, network-loss or token-invalid
 * broadcasts. A status code of "0" returns result code 10 to the caller and closes the activity.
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
import cn.com.obleza.mobileclient.bean.MemberAuthorizeTempBean;
import cn.com.obleza.mobileclient.http.HttpsPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.Md5;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

public class ConfirmPasswordActivity extends HappyGoActivity implements
		OnDataResult {
	
	/**
	 * Held so the anonymous listener, where this is the listener itself, can pass the activity as
	 * a Context.
	 */
	private Context context = this;

	private ImageView leftBtn;
	private TextView titleTex;
	
	private EditText member_pwdEditText;
	
	private String member_pwd;
	
	private TextView retrievePasswordTex;
	
	private Button commitBtn;
	
	/**
	 * Shared by the click handler, the receiver, onPause and callBack; it stays null until the
	 * first commit tap, hence the null checks.
	 */
	private Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_password);
		findViews();
		initReceiver();

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closing a showing dialog here keeps it from staying up while the activity is in the
		// background.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with initReceiver; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		unregisterReceiver(memberStatusReceiver);
	}
	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);

		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText("输入密码");

		member_pwdEditText = (EditText) findViewById(R.id.member_pwdEdt);

		retrievePasswordTex = (TextView) findViewById(R.id.retrievePasswordTex);
		retrievePasswordTex.setOnClickListener(listener);
		
		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);

	}

	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("cn.com.obleza.mobileclient.tokeninvalid");
		registerReceiver(memberStatusReceiver, intentFilter);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.commitBtn:
				// A new dialog is built on every tap, but shown only when the password passes the
				// emptiness check.
				mDialog = DialogFactory.creatRequestDialog(context);
				member_pwd = member_pwdEditText.getText().toString().trim();
				
				if (StringUtils.isNotEmpty(context, "密码", member_pwd)) {
					mDialog.show();
					Md5 md5 = new Md5();
					// The plain password is replaced by the GetMD5Code result, so only that value
					// is sent.
					member_pwd = md5.GetMD5Code(member_pwd);
					// The activity fills both the context role and the OnDataResult role, so the
					// reply comes back to callBack below.
					HttpsPublicMethodsReq.reqMemberAuthorizeTemp(
							ConfirmPasswordActivity.this,
							ConfirmPasswordActivity.this,
							member_pwd,
							"1077","2037");
				}
				
				break;
			case R.id.retrievePasswordTex:
				Intent intent = new Intent(ConfirmPasswordActivity.this, MemberRetrievePasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.leftBtn:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/** 监听返回数据状态 **/
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String status = intent.getAction();
			if (status.equals("cn.com.obleza.mobileclient.timeout")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			} else if (status.equals("cn.com.obleza.mobileclient.http500")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if (status.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				HappyGoLogs.sysout("网络状态改变");
				// Only a lost network closes the dialog; a change that leaves the network up keeps
				// it showing.
				if (!NetTools.checkNetworkStatus(context)) {// 当网络断开
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}else if(status.equals("cn.com.obleza.mobileclient.tokeninvalid")){
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		}
	};

	@Override
	public void callBack(Object object) {
		// Closed first so the dialog disappears whatever the reply holds.
		if ((mDialog != null) && (mDialog.isShowing())) {
			mDialog.dismiss();
		}
		if ((object != null) && ((object instanceof MemberAuthorizeTempBean))) {
			MemberAuthorizeTempBean bean = (MemberAuthorizeTempBean) object;
			String statusCode = bean.getStatusCode();
			// A null status code, or a reply that is not a MemberAuthorizeTempBean, shows nothing
			// and leaves the activity open.
			if ((statusCode != null)) {
				if (statusCode.equals("0")) {
					Toast.makeText(context, "验证成功",
							Toast.LENGTH_SHORT).show();
					// Result code 10 tells the starting activity that verification succeeded.
					setResult(10);
					finish();
				} else {
					Toast.makeText(
							context, "验证失败",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}
