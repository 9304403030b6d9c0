/*
 * Collects up to ten ticket codes from stacked input rows, joins the non-blank ones into a
 * comma-separated list and posts it as a signed memberPoint/addByTicket request. Each add button
 * reveals the next row only when its own field has text. The commit button checks the first field,
 * shows a progress dialog and builds the request. The response arrives in callBack, which stores
 * the parsed bean in a static field and opens MemberAddByTicketResultActivity to read it. A
 * receiver registered in onCreate and unregistered in onDestroy dismisses the dialog on timeout or
 * HTTP 500 broadcasts.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberAddByTicketBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberAddByTicketReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnDataResult so the HttpServer started in reqMemberPointAddTicket can hand its result
 * back to callBack.
 */
public class MemberAddByTicketFragment extends Fragment implements OnDataResult {

	private View layout;
	// 标题栏控件
	private TextView titleTex;
	private Button commitBtn,addBtn,addBtn1,addBtn2,addBtn3,addBtn4,
	addBtn5,addBtn6,addBtn7,addBtn8,addBtn9;
	private EditText ticketEdt,ticketEdt1,ticketEdt2,ticketEdt3,ticketEdt4,ticketEdt5,
	ticketEdt6,ticketEdt7,ticketEdt8,ticketEdt9;
	/**
	 * Row containers; the add buttons make layout1 through layout9 visible one at a time, while
	 * layout0 is only looked up here.
	 */
	private FrameLayout layout0,layout1,layout2,layout3,layout4,layout5,
	layout6,layout7,layout8,layout9;
	/**
	 * Progress dialog created on commit; callBack and the receiver dismiss it only if it is still
	 * showing, so either may run first.
	 */
	private Dialog mDialog;
	private Integer totalPag;
	/**
	 * Trimmed snapshot of the ten fields, filled on each commit and read by
	 * reqMemberPointAddTicket; index 0 is ticketEdt and index 9 is ticketEdt9.
	 */
	private String[] ticketStr;
	/**
	 * Static so MemberAddByTicketResultActivity can read the last parsed response after callBack
	 * starts it; it is only assigned in callBack.
	 */
	public static MemberAddByTicketBean bean;
	/**
	 * Cleared in onDestroy only when it still refers to the fragment being destroyed, so the next
	 * getInstance call builds a fresh one.
	 */
	private static MemberAddByTicketFragment memberAddByTicketFragment = null;
	private boolean isDestory = false;

	/**
	 * Lazily creates a single shared instance; every later call returns that same object until it
	 * is destroyed.
	 */
	public static MemberAddByTicketFragment getInstance() {
		if (memberAddByTicketFragment == null) {
			memberAddByTicketFragment = new MemberAddByTicketFragment();
		}
		return memberAddByTicketFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens once per fragment creation and is undone in onDestroy, so these two
		// calls must stay paired.
		initReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		layout = inflater.inflate(R.layout.member_add_by_ticket, container,
				false);
		findViews();
		return layout;
	}

	// 初始化控件
	private void findViews() {
		
		commitBtn = (Button) layout.findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);
		titleTex = (TextView) layout.findViewById(R.id.titleTex);
		titleTex.setText(R.string.member_add_by_ticket);
		
		commitBtn = (Button) layout.findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);
		titleTex = (TextView) layout.findViewById(R.id.titleTex);
		titleTex.setText(R.string.member_add_by_ticket);
		
		layout0 = (FrameLayout) layout.findViewById(R.id.layout0);
		layout1 = (FrameLayout) layout.findViewById(R.id.layout1);
		layout2 = (FrameLayout) layout.findViewById(R.id.layout2);
		layout3 = (FrameLayout) layout.findViewById(R.id.layout3);
		layout4 = (FrameLayout) layout.findViewById(R.id.layout4);
		layout5 = (FrameLayout) layout.findViewById(R.id.layout5);
		layout6 = (FrameLayout) layout.findViewById(R.id.layout6);
		layout7 = (FrameLayout) layout.findViewById(R.id.layout7);
		layout8 = (FrameLayout) layout.findViewById(R.id.layout8);
		layout9 = (FrameLayout) layout.findViewById(R.id.layout9);
		
		ticketEdt = (EditText) layout.findViewById(R.id.ticketEdt);
		ticketEdt1 = (EditText) layout.findViewById(R.id.ticketEdt1);
		ticketEdt2 = (EditText) layout.findViewById(R.id.ticketEdt2);
		ticketEdt3 = (EditText) layout.findViewById(R.id.ticketEdt3);
		ticketEdt4 = (EditText) layout.findViewById(R.id.ticketEdt4);
		ticketEdt5 = (EditText) layout.findViewById(R.id.ticketEdt5);
		ticketEdt6 = (EditText) layout.findViewById(R.id.ticketEdt6);
		ticketEdt7 = (EditText) layout.findViewById(R.id.ticketEdt7);
		ticketEdt8 = (EditText) layout.findViewById(R.id.ticketEdt8);
		ticketEdt9 = (EditText) layout.findViewById(R.id.ticketEdt9);
		

		addBtn = (Button) layout.findViewById(R.id.addBtn);
		addBtn1 = (Button) layout.findViewById(R.id.addBtn1);
		addBtn2 = (Button) layout.findViewById(R.id.addBtn2);
		addBtn3 = (Button) layout.findViewById(R.id.addBtn3);
		addBtn4 = (Button) layout.findViewById(R.id.addBtn4);
		addBtn5 = (Button) layout.findViewById(R.id.addBtn5);
		addBtn6 = (Button) layout.findViewById(R.id.addBtn6);
		addBtn7 = (Button) layout.findViewById(R.id.addBtn7);
		addBtn8 = (Button) layout.findViewById(R.id.addBtn8);
		addBtn9 = (Button) layout.findViewById(R.id.addBtn9);
		
		// All buttons share one listener, which dispatches on the view id.
		addBtn.setOnClickListener(listener);
		addBtn1.setOnClickListener(listener);
		addBtn2.setOnClickListener(listener);
		addBtn3.setOnClickListener(listener);
		addBtn4.setOnClickListener(listener);
		addBtn5.setOnClickListener(listener);
		addBtn6.setOnClickListener(listener);
		addBtn7.setOnClickListener(listener);
		addBtn8.setOnClickListener(listener);
		addBtn9.setOnClickListener(listener);
	}


	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.commitBtn:
				// A new array on each commit, so values from an earlier attempt never carry into
				// this one.
				ticketStr = new String[10];
				ticketStr[0] = ticketEdt.getText().toString().trim();
				ticketStr[1] = ticketEdt1.getText().toString().trim();
				ticketStr[2] = ticketEdt2.getText().toString().trim();
				ticketStr[3] = ticketEdt3.getText().toString().trim();
				ticketStr[4] = ticketEdt4.getText().toString().trim();
				ticketStr[5] = ticketEdt5.getText().toString().trim();
				ticketStr[6] = ticketEdt6.getText().toString().trim();
				ticketStr[7] = ticketEdt7.getText().toString().trim();
				ticketStr[8] = ticketEdt8.getText().toString().trim();
				ticketStr[9] = ticketEdt9.getText().toString().trim();
				
				// Only the first field goes through StringUtils.isNotEmpty here. Blank later fields
				// are dropped while the request is built.
				if (StringUtils.isNotEmpty(getActivity(),  "点数券", ticketStr[0])) {
					// The dialog is shown before the request is built, so progress is visible
					// while the parameters are signed and sent.
					mDialog = DialogFactory.creatRequestDialog(getActivity());
					mDialog.show();
					reqMemberPointAddTicket();
				}
				break;
			case R.id.addBtn:
				// Example: with a code in the first field, tapping addBtn hides addBtn and reveals
				// layout1 holding ticketEdt1; with the field blank only a toast appears and
				// nothing changes. The cases for rows 1 to 8 repeat this pattern.
				if(!ticketEdt.getText().toString().trim().equals("")){
					addBtn.setVisibility(View. GONE);
					layout1.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(getActivity(), "请输入点数券", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.addBtn1:
				if(!ticketEdt1.getText().toString().trim().equals("")){
					addBtn1.setVisibility(View. GONE);
					layout2.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(getActivity(), "请输入点数券", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.addBtn2:
				if(!ticketEdt2.getText().toString().trim().equals("")){
					addBtn2.setVisibility(View. GONE);
					layout3.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(getActivity(), "请输入点数券", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.addBtn3:
				if(!ticketEdt3.getText().toString().trim().equals("")){
					addBtn3.setVisibility(View. GONE);
					layout4.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(getActivity(), "请输入点数券", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.addBtn4:
				if(!ticketEdt4.getText().toString().trim().equals("")){
					addBtn4.setVisibility(View. GONE);
					layout5.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(getActivity(), "请输入点数券", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.addBtn5:
				if(!ticketEdt5.getText().toString().trim().equals("")){
					addBtn5.setVisibility(View. GONE);
					layout6.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(getActivity(), "请输入点数券", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.addBtn6:
				if(!ticketEdt6.getText().toString().trim().equals("")){
					addBtn6.setVisibility(View. GONE);
					layout7.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(getActivity(), "请输入点数券", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.addBtn7:
				if(!ticketEdt7.getText().toString().trim().equals("")){
					addBtn7.setVisibility(View. GONE);
					layout8.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(getActivity(), "请输入点数券", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.addBtn8:
				if(!ticketEdt8.getText().toString().trim().equals("")){
					addBtn8.setVisibility(View. GONE);
					layout9.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(getActivity(), "请输入点数券", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.addBtn9:
					// The tenth row has no next row to reveal, so this button only reports the
					// ten-ticket limit.
					Toast.makeText(getActivity(), "最多10张点数券", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the coupon list from ticketStr, signs the parameters with OAuthV1Client and runs the
	 * request; the commit handler must fill ticketStr before this is called.
	 */
	private void reqMemberPointAddTicket() {
		NetTools.showDialog(getActivity(), mDialog);

		String coupon_no = "";
		// Each non-blank value gets a leading comma, so inputs A, blank, B yield ",A,B".
		for (int i = 0; i < 10; i++) {
			if (!ticketStr[i].equals("")) {
				coupon_no += "," + ticketStr[i];
			}
		}

		HappyGoLogs.sysout("coupon_no", "coupon_no");

		// Dropping the first character removes that leading comma, so ",A,B" becomes "A,B"; the
		// length check keeps substring(1) from throwing when every field was blank.
		if (coupon_no.length() > 0) {
			coupon_no = coupon_no.substring(1);
		}

		HappyGoLogs.sysout("coupon_no", "coupon_no");

		// Taken when all ten values are blank, in which case no request is built.
		if(coupon_no.equals("")){
			Toast.makeText(getActivity(), "请输入点数券", Toast.LENGTH_SHORT).show();
		}else{			
		// The signature is computed over this timestamp and nonce, so the same values must be
		// passed to the request object below.
		String oauthTimestamp = StringUtils.getTimeStamp(getActivity());
		String oauthNonce = StringUtils.getRandomString(32);

		// Both signs are added to the signed parameter list and also set on the request object, so
		// the two places must use the same values.
		String pageSign = "1059";
		String buttonSign = "2033";
		List<NameValuePair> list = StringUtils.getParamsList(oauthTimestamp,
				oauthNonce);
		list.add(new BasicNameValuePair("coupon_no", coupon_no));
		// add http heads
		list.addAll(HttpsHeads.getInstance(getActivity()).getList());
		list.add(new BasicNameValuePair("page_sign", pageSign));
		list.add(new BasicNameValuePair("button_sign", buttonSign));
		list.add(new BasicNameValuePair("oauth_token",
				MemberSharePreference.getAccessToken(getActivity())));
		// The signature covers the URL, the POST method, both secrets and every entry in list, so
		// the parameters placed in list above must match what the request sends. Line breaks are
		// removed from the returned value.
		String oauthSignature = OAuthV1Client.getOauthParams(
				HappyGoApplication.httpsurl+"memberPoint/addByTicket",
				"POST", HappyGoApplication.oauthConsumerSec,
				MemberSharePreference.getAccessTokenSecret(getActivity()),
				list).replace("\n", "");

		MemberAddByTicketReq request = new MemberAddByTicketReq(getActivity(),
				this, coupon_no, oauthTimestamp, oauthNonce, oauthSignature);
		request.setButtonSign(buttonSign);
		request.setPageSign(pageSign);

		HttpServer httpServer = new HttpServer(request);
		// The parsed result comes back through callBack, because this fragment was passed to the
		// request as its OnDataResult.
		httpServer.execute(new Void[] { null });
		}
		
	}


	/**
	 * Handles the timeout and HTTP 500 actions so a pending request does not leave the progress
	 * dialog on screen; each branch dismisses the dialog before showing its own error.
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
			}
		}
	};

	/**
	 * 初始化广播接收者
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.obleza.mobileclient.timeout");
		filter.addAction("cn.com.obleza.mobileclient.http500");

		getActivity().registerReceiver(memberStatusReceiver, filter);
	}
	@Override
	public void callBack(Object object) {// 接收到从服务器返回来的对象
		
		// The dialog is dismissed before the getActivity check, so it closes even when the
		// fragment has been detached.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		// Without an attached activity there is no context for toasts or for starting the next
		// screen, so the result is dropped.
		if (getActivity() == null) {
			return;
		}

		// A null object gives no feedback, while any non-null object of another type is reported
		// as a failed submission.
		if (object != null) {
			if (object instanceof MemberAddByTicketBean) {
				// The bean is stored before the result screen starts, because that screen reads
				// this static field in its onCreate; if ticketItems is null, the bean is still
				// stored but no screen opens.
				bean = ((MemberAddByTicketBean) object);
				ArrayList<MemberAddByTicketBean.TicketItem> ticketItems =  bean.getTicketItems();
				if(ticketItems!=null){
					HappyGoLogs.sysout("ticketItems.size",ticketItems.size()+"");
					Intent intent = new Intent(getActivity(), MemberAddByTicketResultActivity.class);
					// This tag tells the result screen to read MemberAddByTicketFragment.bean
					// rather than MemberAddByTicketActivity.bean.
					intent.putExtra("tag", "MemberAddByTicketFragment");
					startActivity(intent);
				}
			} else {
				Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_LONG).show();
			}
		}
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDestory = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the registration in onCreate.
		getActivity().unregisterReceiver(memberStatusReceiver);
		// The singleton is cleared only if it still points here, so destroying an older instance
		// cannot discard a newer one.
		if (memberAddByTicketFragment == this) {
			memberAddByTicketFragment = null;
		}
	}
}
