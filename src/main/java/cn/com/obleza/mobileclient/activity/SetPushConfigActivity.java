/*
 * Lets the user switch two push notifications on or off, each drawn as an on/off icon: a
 * device-level news push and, only when the stored member status is "2", a member-level
 * transaction push. A tap reads the stored value, flips it and sends a request. The preference and
 * icon change only when callBack gets a reply whose status code is "0". Both request methods share
 * one progress dialog, and pendingRequests counts the replies still due, so the dialog closes only
 * after the last one. The broadcast receiver resets that count and closes the dialog on a timeout
 * broadcast, an HTTP 500 broadcast or loss of network.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.DeviceSetPushConfigBean;
import cn.com.obleza.mobileclient.bean.MemberSetPushConfigBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.DeviceSetPushConfigReq;
import cn.com.obleza.mobileclient.request.SetPushConfigReq;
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

public class SetPushConfigActivity extends HappyGoActivity implements OnDataResult {

	private Context context = this;
	private ImageView leftBtn;
	private TextView titleTex;
	private ImageView newsConfigImg,transConfigImg;
	private RelativeLayout transcationLayout;
	private Dialog mDialog;
	/**
	 * Requests sent but not yet answered. Each req method raises it, callBack lowers it without
	 * going below zero, and the receiver sets it to zero.
	 */
	private int pendingRequests;
	/**
	 * newsStr and transStr hold the value most recently requested, not the stored one; callBack
	 * reads them to decide what to save and which icon to draw.
	 */
	private String newsStr,transStr,memberStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_push_config);
		mDialog = DialogFactory.creatRequestDialog(context);
		// Read once here; findViews and initIcons both depend on it, so it must be set before they
		// run.
		memberStatus = MemberSharePreference.getMemberStatus(this);
		findViews();
		initIcons();
		// onDestroy unregisters this receiver without a check, so this registration must stay in
		// onCreate.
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
		unregisterReceiver(memberStatusReceiver);
	}
	
	View.OnClickListener listener = new View.OnClickListener(){
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.newsConfigImg:
				// The toggle starts from the stored preference, not from newsStr, so a tap whose
				// request failed does not move the base value. Any stored value other than "1",
				// including an empty one, becomes "1".
				newsStr = MemberSharePreference.getDeviceNewsPush(context);
				if(newsStr.equals("1")){
					newsStr = "0";
				}else{
					newsStr = "1";
				}
				// The icon is not redrawn here; callBack does that once the server accepts the
				// change.
				reqDevicePushConfig();
				break;
			case R.id.transConfigImg:
				transStr =  MemberSharePreference.getMemberTransPush(context);
				if(transStr.equals("1")){
					transStr = "0";
				}else{
					transStr = "1";
				}
				reqMemberPushConfig();
				break;
			}
		}
	};
	
	private void reqDevicePushConfig() {
		pendingRequests++;
		mDialog.show();
		// newsStr is read at call time, so callers must set it first.
		DeviceSetPushConfigReq request = new DeviceSetPushConfigReq(this,this,newsStr);
		request.setButtonSign("");
		request.setPageSign("1068");
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[] { null });
	}
	
	private void reqMemberPushConfig(){
		pendingRequests++;
		mDialog.show();
		// This timestamp and nonce are both signed below and handed to SetPushConfigReq with the
		// signature, so both uses must share this one pair.
		String oauthTimestamp = StringUtils.getTimeStamp(context);
		String oauthNonce = StringUtils.getRandomString(32);
		String pageSign = "1068";
		String buttonSign = "";
		// The signature covers exactly this list: the push settings, page and button signs, access
		// token and the common pairs from HttpsHeads. It is computed for a POST to
		// member/setPushConfig, keyed with the consumer secret and the member's token secret, and
		// line breaks are stripped from it.
		List<NameValuePair> list = StringUtils.getParamsList(oauthTimestamp, oauthNonce);
		list.add(new BasicNameValuePair("push_type", "2"));
		list.add(new BasicNameValuePair("push_switch", transStr));
		list.add(new BasicNameValuePair("page_sign", pageSign));
		list.add(new BasicNameValuePair("button_sign", buttonSign));
		list.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(context)));
		list.addAll(HttpsHeads.getInstance(this).getList());
		String oauthSignature = OAuthV1Client.getOauthParams(
				HappyGoApplication.httpsurl + "member/setPushConfig", "POST",
				HappyGoApplication.oauthConsumerSec,
				MemberSharePreference.getAccessTokenSecret(this), list).replace("\n", "");
		SetPushConfigReq request = new SetPushConfigReq(this, this, transStr, 
				oauthTimestamp,oauthNonce,oauthSignature);
		request.setButtonSign("");
		request.setPageSign("1068");
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[] { null });
	}
	
	/**
	 * Runs at startup, drawing both icons from the stored preferences.
	 */
	private void initIcons(){
		newsStr = MemberSharePreference.getDeviceNewsPush(context);
		HappyGoLogs.sysout("initIcons newsStr", newsStr);
		if(newsStr.equals("1")){
			newsConfigImg.setImageResource(R.drawable.turn_on);
		}else{
			newsConfigImg.setImageResource(R.drawable.turn_off);
		}
		// An empty preference means nothing is stored yet. The icon has just been drawn off, then
		// a request to turn the push on is sent, and callBack stores "1" and draws the icon on if
		// it succeeds.
		if(newsStr.equals("")){
			newsStr="1";
			reqDevicePushConfig();
		}
		
		// The transaction push is read and initialised only for member status "2"; for other
		// statuses findViews hides its row and transStr stays null.
		if(memberStatus.equals("2")){
			transStr = MemberSharePreference.getMemberTransPush(context);
			HappyGoLogs.sysout("initIcons transStr", transStr);
			if(transStr.equals("1")){
				transConfigImg.setImageResource(R.drawable.turn_on);
			}else{
				transConfigImg.setImageResource(R.drawable.turn_off);
			}
			if(transStr.equals("")){
				transStr="1";
				reqMemberPushConfig();
			}
		}
	}
	
	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);
		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.set_push_confit_title);
		newsConfigImg = (ImageView) findViewById(R.id.newsConfigImg);
		newsConfigImg.setOnClickListener(listener);
		transConfigImg = (ImageView) findViewById(R.id.transConfigImg);
		transConfigImg.setOnClickListener(listener);
		transcationLayout = (RelativeLayout) findViewById(R.id.transcationLayout);
		if(!memberStatus.equals("2")){
			transcationLayout.setVisibility(View.GONE);
		}
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.obleza.mobileclient.timeout");
		filter.addAction("cn.com.obleza.mobileclient.http500");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(memberStatusReceiver, filter);
	}

	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				// Clearing the count means replies that arrive later cannot hold the dialog open;
				// callBack's guard keeps the count from going negative.
				pendingRequests = 0;
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			} else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				pendingRequests = 0;
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			}else if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
				HappyGoLogs.sysout("网络状态改变");
				// Only a lost connection is handled; a regained connection does nothing.
				if(!NetTools.checkNetworkStatus(context)){
					pendingRequests = 0;
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
			}
		}
	};

	@Override
	public void callBack(Object object) {
		// A null result only counts as a finished request. The dialog is then left for the
		// receiver or onPause to close.
		if(pendingRequests > 0){
			pendingRequests--;
		}
		if(object != null){
			// Example: with both startup requests pending the count is 2. The first reply lowers
			// it to 1 and the dialog stays; the second brings it to 0 and closes it.
			if(pendingRequests == 0 && mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			// The bean type tells which request answered: DeviceSetPushConfigBean for the news
			// push, MemberSetPushConfigBean for the transaction push.
			if(object instanceof DeviceSetPushConfigBean){
				DeviceSetPushConfigBean bean = (DeviceSetPushConfigBean)object;
				String statusCode = bean.getStatusCode();
				if(statusCode != null){
					// Status "0" is success. Any other code shows a failure toast and leaves
					// preference and icon unchanged, and a null code does nothing.
					if(statusCode.equals("0")){
						HappyGoLogs.sysout("callback newsStr", newsStr);
						// Saving the requested value here keeps the next tap's toggle, which
						// starts from the preference, in step with the icon.
						if(newsStr.equals("0")){
							MemberSharePreference.putDeviceNewsPush(context, "0");
						}else if(newsStr.equals("1")){
							MemberSharePreference.putDeviceNewsPush(context, "1");
						}
						newsConfigImg.setImageResource(newsStr.equals("1") ? R.drawable.turn_on : R.drawable.turn_off);
					}else{
						Toast.makeText(context, "最新消息设置失败", Toast.LENGTH_LONG).show();
					}
				}
			}else if(object instanceof MemberSetPushConfigBean){
				MemberSetPushConfigBean bean = (MemberSetPushConfigBean)object;
				String statusCode = bean.getStatusCode();
				if(statusCode != null){
					if(statusCode.equals("0")){
						HappyGoLogs.sysout("callback transStr", transStr);
						if(transStr.equals("0")){
							MemberSharePreference.putMemberTransPush(context, "0");
						}else if(transStr.equals("1")){
							MemberSharePreference.putMemberTransPush(context, "1");
						}
						transConfigImg.setImageResource(transStr.equals("1") ? R.drawable.turn_on : R.drawable.turn_off);
					}else{
						Toast.makeText(context, "交易信息设置失败", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

}
