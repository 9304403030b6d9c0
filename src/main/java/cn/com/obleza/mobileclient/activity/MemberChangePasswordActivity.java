/*
 * Lets a logged-in member change their password. The submit handler validates the fields,
 * MD5-hashes the old and new passwords, and reqMemberChangePassword sends an OAuth-signed POST to
 * member/changePassword through HttpServer, naming this activity as the OnDataResult. callBack
 * finishes the screen when the status code is "0". One request dialog is shared by the submit
 * path, callBack, onPause and a broadcast receiver; the receiver is registered in onCreate and
 * stays registered until onDestroy.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberChangePasswordBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberChangePasswordReq;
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

/***
 * 修改密码
 */
public class MemberChangePasswordActivity extends HappyGoActivity implements OnDataResult {
	private Context context = this;
	private ImageView leftBtn;
	private TextView titleTex;
	private Dialog mDialog;
	/**
	 * These hold the trimmed plain text while it is validated, then are overwritten with MD5
	 * hashes, which are what the request sends. The confirmation value is only compared and is not
	 * sent.
	 */
	private String memberPwdOld;
	private String memberPwdNew;
	private String memberconfirmPwd;
	private Button commitBtn;
	private EditText oldEdt, newEdt, confirmEdt;

	//点击事件
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.leftBtn://返回
					finish();
					break;

				case R.id.commitBtn://提交修改密码请求
					memberPwdOld = oldEdt.getText().toString().trim();
					memberPwdNew = newEdt.getText().toString().trim();
					memberconfirmPwd = confirmEdt.getText().toString().trim();
					// Old and new passwords must be non-empty. The confirmation field has no
					// emptiness check of its own, but it must equal the new password, so an empty
					// confirmation fails whenever the new one is filled.
					if (StringUtils.isNotEmpty(context, "原密码", memberPwdOld)
							&& StringUtils.isNotEmpty(context, "新密码", memberPwdNew)) {
						if (memberPwdNew.equals(memberconfirmPwd)) {
							// The dialog is shown before hashing and sending, so it covers the
							// round trip until callBack, onPause or the receiver dismisses it.
							mDialog.show();
							//md5加密
							memberPwdOld = Md5.GetMD5Code(oldEdt.getText()
									.toString().trim());//原密码
							memberPwdNew = Md5.GetMD5Code(newEdt.getText()
									.toString().trim());//新密码
							reqMemberChangePassword();
						} else {
							Toast.makeText(context, "两次密码输入不一致",
									Toast.LENGTH_LONG).show();
						}
					}

					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_change_password);
		findViews();
		mDialog = DialogFactory.creatRequestDialog(this);
		initReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing on pause keeps the request dialog from staying up after the screen leaves the
		// foreground; callBack checks isShowing before dismissing again.
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with initReceiver in onCreate, so the receiver is registered for the activity's
		// whole life.
		unregisterReceiver(memberStatusReceiver);
	}


	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);


		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);

		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.member_change_password);

		oldEdt = (EditText) findViewById(R.id.oldEditText);
		newEdt = (EditText) findViewById(R.id.newEditText);
		confirmEdt = (EditText) findViewById(R.id.confirmEditText);
	}

	private void reqMemberChangePassword() {

		NetTools.showDialog(this, mDialog);
		// The timestamp and nonce go into both the signed list and the request object, so the
		// values sent match the ones signed.
		String oauthTimestamp = StringUtils.getTimeStamp(context);
		String oauthNonce = StringUtils.getRandomString(32);
		String pageSign = "1065";
		String buttonSign = "2034";

		List<NameValuePair> list = StringUtils.getParamsList(oauthTimestamp, oauthNonce);
		list.add(new BasicNameValuePair("member_pwd_old", memberPwdOld));
		list.add(new BasicNameValuePair("member_pwd_new", memberPwdNew));
		list.add(new BasicNameValuePair("page_sign", pageSign));
		list.add(new BasicNameValuePair("button_sign", buttonSign));
		// The list to be signed holds the OAuth basics from getParamsList, both hashed passwords,
		// the page and button signs, the stored access token and the device entries from
		// HttpsHeads.
		list.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(context)));
		//加入设备信息
		list.addAll(HttpsHeads.getInstance(this).getList());

		// The list is signed for a POST to member/changePassword with the consumer secret and the
		// member's token secret, and newlines are stripped from the signature.
		String oauthSignature = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl + "member/changePassword", "POST", HappyGoApplication.oauthConsumerSec, MemberSharePreference.getAccessTokenSecret(this), list).replace("\n", "");
		MemberChangePasswordReq request =
				new MemberChangePasswordReq(this, this,
						memberPwdOld, memberPwdNew,
						oauthTimestamp, oauthNonce, oauthSignature);
		request.setButtonSign(buttonSign);
		request.setPageSign(pageSign);
		HttpServer aysncTask = new HttpServer(request);

		aysncTask.execute((Void) null);
	}

	/**
	 * 定义广播接收Action
	 */
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(memberStatusReceiver, intentFilter);
	}

	/**
	 * 监听广播
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Timeout and HTTP 500 both close the request dialog, then show their own feedback. A
			// lost connection only closes the dialog.
			if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				if (mDialog != null
						&& mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			} else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				if (mDialog != null
						&& mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				HappyGoLogs.sysout("网络状态改变");
				if (!NetTools.checkNetworkStatus(context)) {
					if (mDialog != null
							&& mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}
	};


	@Override
	public void callBack(Object object) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		if (object instanceof MemberChangePasswordBean) {
			MemberChangePasswordBean bean = (MemberChangePasswordBean) object;

			if (bean != null) {
				String statusCode = bean.getStatusCode();
				String responseMessage = bean.getResponseMessage();
				// Status "0" is success: the server message is shown and the activity finishes.
				// Any other code, or a null one, shows the message and leaves the form open for
				// another try.
				if (statusCode != null && statusCode.equals("0")) {
					Toast.makeText(MemberChangePasswordActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(MemberChangePasswordActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
