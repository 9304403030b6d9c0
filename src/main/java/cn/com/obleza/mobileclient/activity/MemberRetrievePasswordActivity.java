/*
 * Collects a phone number, an ID document type and an ID number, checks them, and posts a signed
 * password-retrieval request, then shows the server's message in a dialog. A click on the submit
 * button validates the input, shows a progress dialog and calls reqMemberRetrievePassword, which
 * builds OAuth-signed parameters and hands them to HttpServer. The answer comes back through
 * callBack, which closes the progress dialog and finishes the activity only on status "0". The ID
 * type code is held in member_id_type and is set only by the choice dialog. A broadcast receiver
 * registered in onCreate and removed in onDestroy closes the progress dialog on timeout, HTTP 500
 * or lost connectivity.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberRetrievePasswordBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberRetrievePasswordReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 会员找回/重置密码
 * 
 */
public class MemberRetrievePasswordActivity extends HappyGoActivity
		implements OnDataResult {
	/**
	 * Lets the anonymous listener, receiver and dialog classes reach the activity as a Context.
	 */
	private Context context = this;
	private ImageView leftBtn;
	private TextView titleTex;
	private EditText member_phoneEdt;
	/**
	 * Shows the chosen ID type label; it is a TextView opened as a picker, not typed into.
	 */
	private TextView member_id_typeEdt;
	private EditText member_id_noEdt;
	private Button commitBtn;

	private String member_phone;
	/**
	 * Code for the ID type that is sent to the server; it stays null until a row is picked in
	 * IdTypeDialog, while member_id_typeEdt holds only the label.
	 */
	private String member_id_type;
	private String member_id_no;

	/**
	 * Progress dialog shared by the click handler, the receiver, onPause and callBack; each of
	 * them null-checks it and dismisses it only when it is showing, since it stays null until the
	 * submit button is first pressed.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_retrieve_password);
		findViews();
		initReceiver();

		// 增加访问日志
		HttpPublicMethodsReq.reqAddLog(this, this, "1009", "");
	}

	@Override
	protected void onPause() {
		// Closes the progress dialog when the activity leaves the foreground; a response arriving
		// later still reaches callBack, where the isShowing check then skips the dismiss.
		super.onPause();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Pairs with registerReceiver in initReceiver, which onCreate calls; unregistering a
		// receiver that was never registered throws, so the two calls must stay together.
		unregisterReceiver(memberStatusReceiver);
	}

	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);

		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.retrieve_password_title);

		member_phoneEdt = (EditText) findViewById(R.id.member_phoneEdt);
		member_id_typeEdt = (TextView) findViewById(R.id.member_id_typeEdt);
		member_id_typeEdt.setOnClickListener(listener);
		member_id_noEdt = (EditText) findViewById(R.id.member_id_noEdt);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.member_id_typeEdt:
				IdTypeDialog();
				break;
			case R.id.commitBtn:
				// A new progress dialog replaces the field on every submit press, even when
				// validation then fails and the dialog is never shown.
				mDialog = DialogFactory.creatRequestDialog(
						MemberRetrievePasswordActivity.this);
				member_phone = member_phoneEdt.getText().toString().trim();
				member_id_no = member_id_noEdt.getText().toString().trim();

				// The request goes ahead only when each StringUtils.isNotEmpty check returns true.
				// The phone must also be 11 characters starting with "1", e.g. "13800000000".
				if (StringUtils.isNotEmpty(context, "手机号", member_phone)) {
					if (member_phone.length() == 11
							&& member_phone.startsWith("1")) {
						// The ID type is checked through its label text, which the choice dialog
						// fills at the same moment it sets member_id_type.
						if (StringUtils.isNotEmpty(context, "证件类型",
								member_id_typeEdt.getText().toString().trim())
								&& StringUtils.isNotEmpty(context, "证件号码",
										member_id_no)) {
							// The dialog is shown before the request starts, so it covers the wait
							// until callBack or a receiver broadcast closes it.
							mDialog.show();
							reqMemberRetrievePassword();

							// 增加访问日志
							HttpPublicMethodsReq.reqAddLog(
									MemberRetrievePasswordActivity.this,
									MemberRetrievePasswordActivity.this, "1009",
									"2010");
						}
					} else {
						// An empty phone fails the outer isNotEmpty check and never reaches this
						// toast; "23800000000" or a 10-digit number lands here.
						Toast.makeText(context, "手机号不正确", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * The timeout and HTTP 500 broadcasts always close the progress dialog and report the error; a
	 * connectivity change closes it only when NetTools reports no network.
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
			} else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if (action
					.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				HappyGoLogs.sysout("网络状态改变");
				if (!NetTools.checkNetworkStatus(context)) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}

	};

	/**
	 * 发送找回密码请求
	 */
	private void reqMemberRetrievePassword() {
		NetTools.showDialog(context, mDialog);

		// The timestamp and nonce made here go both into the signed parameter list and into the
		// request object, so the values that are sent match those covered by the signature.
		String timestamp = StringUtils.getTimeStamp(context);
		String nonce = StringUtils
				.getRandomString(32);
		// The stored access token secret is the token secret used for signing, while the access
		// token itself goes in as oauth_token.
		String miniToken = MemberSharePreference.getAccessTokenSecret(this);
		// The page and button signs repeat the codes used in the access log calls, and they are
		// sent both as parameters and on the request.
		String pageSign = "1009";
		String buttonSign = "2010";

		List<NameValuePair> params = StringUtils.getParamsList(timestamp,
				nonce);
		params.add(new BasicNameValuePair("member_phone", member_phone));
		params.add(new BasicNameValuePair("member_id_type", member_id_type));
		params.add(new BasicNameValuePair("member_id_no", member_id_no));
		params.add(new BasicNameValuePair("page_sign", pageSign));
		params.add(new BasicNameValuePair("button_sign", buttonSign));
		params.add(new BasicNameValuePair("oauth_token",
				MemberSharePreference.getAccessToken(context)));
		List<NameValuePair> heads = HttpsHeads.getInstance(this).getList();
		// Header name/value pairs are appended before signing, so they are part of the signed
		// parameter set as well.
		params.addAll(heads);

		String oauthSignature = OAuthV1Client.getOauthParams(
				HappyGoApplication.httpsurl + "member/retrievePassword",
				"POST", HappyGoApplication.oauthConsumerSec,
				miniToken, params);
		// Any line breaks in the returned signature are removed before it is handed to the
		// request.
		oauthSignature = oauthSignature.replace("\n", "");

		MemberRetrievePasswordReq request = new MemberRetrievePasswordReq(
				this, this, member_phone, member_id_type, member_id_no,
				timestamp, nonce, oauthSignature);
		request.setButtonSign(buttonSign);
		request.setPageSign(pageSign);
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute((Void) null);
	}

	/**
	 * 证件类型选择
	 */
	private void IdTypeDialog() {

		// Builds the five picker rows in the order the click handler's positions expect; the
		// leading spaces are only for display, and the plain label is written back on selection.
		List<Map<String, Object>> type = new ArrayList<Map<String, Object>>();
		Map<String, Object> type1 = new HashMap<String, Object>();
		type1.put("text", "   身份证");
		type.add(type1);
		Map<String, Object> type2 = new HashMap<String, Object>();
		type2.put("text", "   台胞证");
		type.add(type2);
		Map<String, Object> type3 = new HashMap<String, Object>();
		type3.put("text", "   港澳通行证");
		type.add(type3);
		Map<String, Object> type4 = new HashMap<String, Object>();
		type4.put("text", "   军官证");
		type.add(type4);
		Map<String, Object> type5 = new HashMap<String, Object>();
		type5.put("text", "   护照");
		type.add(type5);
		// No row has an "img" entry, so only the "text" value is bound, to tvsharevalues.
		SimpleAdapter ada = new SimpleAdapter(context, type, R.layout.share_item,
				new String[] { "img", "text" }, new int[] { R.id.ivshareimg,
						R.id.tvsharevalues });
		new AlertDialog.Builder(context)
				.setAdapter(ada, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						// The list position maps to an ID type code that does not follow list
						// order: picking 护照 at position 4 sets "2", and 台胞证 at position 1 sets
						// "3".
						switch (which) {
						case 0:
							member_id_typeEdt.setText("身份证");
							member_id_type = "1";
							break;
						case 1:
							member_id_typeEdt.setText("台胞证");
							member_id_type = "3";
							break;
						case 2:
							member_id_typeEdt.setText("港澳通行证");
							member_id_type = "4";
							break;
						case 3:
							member_id_typeEdt.setText("军官证");
							member_id_type = "5";
							break;
						case 4:
							member_id_typeEdt.setText("护照");
							member_id_type = "2";
							break;
						default:
							break;
						}
					}

				}).setTitle("选择证件类型").setNegativeButton("关闭", null).show();

	}

	/**
	 * Must run before any request is sent, so that timeout and HTTP 500 broadcasts can reach
	 * memberStatusReceiver.
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.obleza.mobileclient.timeout");
		filter.addAction("cn.com.obleza.mobileclient.http500");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(memberStatusReceiver, filter);
	}

	@Override
	public void callBack(Object object) {
		// The progress dialog is closed for any response, even one that is not a
		// MemberRetrievePasswordBean; such a response is otherwise ignored.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		if (object instanceof MemberRetrievePasswordBean) {
			MemberRetrievePasswordBean bean = (MemberRetrievePasswordBean) object;
			if (bean != null) {
				String statusCode = bean.getStatusCode();
				String message = bean.getResponseMessage();
				// Only the string "0" counts as success; a null or any other status takes the
				// failure branch, and both branches show the server's response message.
				if (statusCode != null && statusCode.equals("0")) {

					// 请求成功
					AlertDialog.Builder dialog1 = new AlertDialog.Builder(context);
					dialog1.setTitle("提示");
					dialog1.setMessage(message);
					dialog1.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// On success the screen closes once the user confirms; on
									// failure the form stays open so the input can be corrected
									// and sent again.
									finish();
								}
							});
					dialog1.create().show();
				} else {
					// 请求失败
					AlertDialog.Builder dialog1 = new AlertDialog.Builder(context);
					dialog1.setTitle("提示");
					dialog1.setMessage(message);
					dialog1.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					dialog1.create().show();
				}
			}
		}
	}
}
