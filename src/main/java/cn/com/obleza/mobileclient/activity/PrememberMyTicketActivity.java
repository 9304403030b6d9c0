/*
 * Shows a non-member's ticket list. onCreate builds the header, the list and the commit button,
 * sends one signed request through reqMemberMyTicket, and registers a receiver for timeout and
 * HTTP 500 broadcasts. reqMemberMyTicket shows a loading dialog and builds OAuth parameters: a
 * timestamp, a 32-character nonce, page and button signs, the stored access token and the shared
 * HTTPS headers. It signs them for a POST to member/myTicket and passes the signature to a
 * MemberMyTicketReq, which HttpServer runs. callBack closes the dialog, shows the server message
 * when the status is "1", and sets a new adapter only when items came back.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Activity;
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
import cn.com.obleza.mobileclient.adapter.MemberMyTicketAdapter;
import cn.com.obleza.mobileclient.bean.MemberMyTicketBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberMyTicketReq;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.FixListView;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PrememberMyTicketActivity extends HappyGoActivity implements OnDataResult, View.OnClickListener{
	
	/**
	 * Refers to this activity; reqMemberMyTicket uses it to read the stored access token.
	 */
	private Context context = PrememberMyTicketActivity.this;
	
	private ImageView leftBtn; 
	private TextView titleTex;
	private Button commitBtn;
	
	private FixListView listView;
	private MemberMyTicketAdapter adapter;
	
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premember_my_ticket);
		findViews();
		reqMemberMyTicket(this,this,"0");			//请求我的票卷页面数据
		initReceiver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(memberStatusReceiver);
	}

	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(this);
		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.premember_my_ticket);
		
		listView = (FixListView) findViewById(R.id.prememberMyTicketListView);
		
		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(this);
	}
	
	/**
	 * 请求非会员 我的票劵
	 * @param activity
	 * @param onDataResult
	 * @param cleanPhone：0不清除号码，1清除号码
	 */
	public void reqMemberMyTicket(Activity activity,OnDataResult onDataResult,String cleanPhone) {
		// Each call creates a new dialog and replaces mDialog, and the other handlers dismiss
		// whichever dialog is current.
		mDialog = DialogFactory.creatRequestDialog(this);
		mDialog.show();
		// The same timestamp and nonce go into both the signed parameter list and
		// MemberMyTicketReq, so the request carries the values that were signed.
		String oauthTimestamp = StringUtils.getTimeStamp(activity);
		String oauthNonce = StringUtils.getRandomString(32);
		String pageSign = "1066";
		String buttonSign = "";
		// A button sign is set only when the number is being cleared; for "0" it stays empty.
		if(cleanPhone.equals("1")) {
			buttonSign = "2035";
		}
		List<NameValuePair> list = StringUtils.getParamsList(oauthTimestamp, oauthNonce);
		list.add(new BasicNameValuePair("clean_phone", cleanPhone));
		list.add(new BasicNameValuePair("page_sign", pageSign));
		list.add(new BasicNameValuePair("button_sign", buttonSign));
		list.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(context)));
		// The shared HTTPS header pairs are added to the list, so they are covered by the
		// signature as well.
		list.addAll(HttpsHeads.getInstance(activity).getList());
		
		// Signs the list for POST to the member/myTicket URL with the consumer secret and the
		// stored token secret, then removes newline characters from the result.
		String oauthSignature = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl + "member/myTicket", "POST", HappyGoApplication.oauthConsumerSec, MemberSharePreference.getAccessTokenSecret(activity), list).replace("\n", "");
		
		MemberMyTicketReq request = new MemberMyTicketReq(activity,onDataResult,cleanPhone,oauthTimestamp,oauthNonce,oauthSignature);
		request.setButtonSign(buttonSign);
		request.setPageSign(pageSign);
     	HttpServer httpServer = new HttpServer(request);
     	httpServer.execute((Void) null);
	 }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commitBtn:
			// The commit button opens PopularActivity on top of this screen.
			Intent intent = new Intent(this,PopularActivity.class);
			startActivity(intent);
			break;
		case R.id.leftBtn:
			finish();
			break;
		}
		
	}
	
	private  BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("cn.com.obleza.mobileclient.timeout")) {
				if(mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			} 
			// This is a separate if rather than an else if, but one action string cannot match
			// both checks, so at most one message is shown.
			if (action.equals("cn.com.obleza.mobileclient.http500")) {
				if(mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
            	DialogFactory.showHttp500Error(context);
            }
		}
	};
	
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		registerReceiver(memberStatusReceiver, intentFilter);
	}

	@Override
	public void callBack(Object object) {
		// The dialog is closed before the type check, so it also closes when the result is null or
		// of another type.
		if(mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		if(object != null && object instanceof MemberMyTicketBean) {
			MemberMyTicketBean bean = (MemberMyTicketBean) object;
			if(bean != null) {
				ArrayList<MemberMyTicketBean.MyticketItem> items = bean.getMyticketItems();
				String statusCode = bean.getStatusCode();
				String responseMessage = bean.getResponseMessage();
				// The server message is shown as a long toast only when the status is "1" and a
				// message is present.
				if(statusCode.equals("1") && responseMessage != null) {
						Toast.makeText(this, responseMessage, Toast.LENGTH_LONG).show();
				}
				// A null or empty item list leaves whatever adapter the list already had.
				if(items != null && items.size() > 0) {
					// Every response with items gets a new adapter, which replaces the old one on
					// the list.
					adapter = new MemberMyTicketAdapter(PrememberMyTicketActivity.this,this, bean.getMyticketItems());
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		}	
	}

}
