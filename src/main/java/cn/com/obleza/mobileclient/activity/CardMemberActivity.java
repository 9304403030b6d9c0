/*
 * Shows the member card screen, whose content depends on the member status stored in preferences
 * and then on the status returned by the server. onCreate either sends a member-info request or,
 * for status "0", opens the login screen and finishes. All server responses arrive in callBack,
 * which branches on the bean type: member info builds the member or pre-member view, logout clears
 * stored data and broadcasts, barcode results open the barcode screen, and page messages fill the
 * hint text. The shared mDialog field holds the progress dialog that each request shows and that
 * callBack or memberStatusReceiver dismisses.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberCardGetBarcodeBean;
import cn.com.obleza.mobileclient.bean.MemberInfoGetMemberInfoBean;
import cn.com.obleza.mobileclient.bean.MemberLogoutBean;
import cn.com.obleza.mobileclient.bean.PageGetMessageBean;
import cn.com.obleza.mobileclient.broadcast.SendBroad;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.HttpsPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberLogoutReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NavBar;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CardMemberActivity extends HappyGoActivity implements OnDataResult{
	public static String TAG = "CARDMEMBERACTIVITY";
	/**
	 * Alias of the activity itself, used for intents, preferences and dialogs throughout.
	 */
	private Context context = CardMemberActivity.this;
	private ImageView rightBtn;
	private LinearLayout memberLayout;
	private String tag;
	/**
	 * Read once in onCreate; it chooses between login redirect and the member-info request and
	 * picks the page sign sent with that request.
	 */
	private String member_status;//初始的会员状态
	private TextView titleTex;
	
	//member会员用页面
	private Button changePasswordBtn;
	private Button logoutBtn;
	//premember待会员用页面
	private LinearLayout premember_submitinfoLayout;
	private Button submitInfoBtn;
	
	private TextView memberNameTex;
	private TextView memberRealPointTex;
	private TextView memberCuryearFallinPointTex;
	private TextView memberPhoneTex;
	
	private TextView hintTex;
	
	//给后台的参数
	//send to server params
	private String member_info = "1";
	private String member_point = "1";
	private String member_badge = "0";
	private String member_card = "1";
	
	/**
	 * Stays null until a member-info response carries at least one card item; while null, tapping
	 * the immediate-use row sends no barcode request.
	 */
	private String cardType;//card type taken from the member info response
	
	private RelativeLayout member_immediate_use_layout
						,member_memberinfo_layout
						,member_memberpoint_transaction_layout
						,member_tranfer_layout
						,member_add_by_ticket_layout
						,member_recommend_friend_layout
						,member_checkin_layout
						,member_favorite_layout;

	private RelativeLayout premember_my_ticket_layout
						,premember_checkin_layout;
		
	/**
	 * Replaced by a new dialog before the logout and barcode requests, so every dismiss in
	 * callBack and the receiver acts on the most recently shown one.
	 */
	private Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_member);
		// Only the value "userguide" matters; onKeyDown then sends Back to the home screen instead
		// of just closing.
		tag = getIntent().getStringExtra("tag");
		//get memberstatus to send to server
		member_status = MemberSharePreference.getMemberStatus(context);
		HappyGoLogs.sysout("member_status", member_status);
		mDialog = DialogFactory.creatRequestDialog(this);
		// Example: stored status "1" sends page sign "1052"; "2" or "3" sends "1051". The layout
		// is built later in callBack, not here.
		if (!member_status.equals("0")) {//if logged in
			mDialog.show();
			String pageSign;
			if (member_status.equals("1")) {
				pageSign = "1052";
			}else {
				pageSign = "1051";
			}
			HttpsPublicMethodsReq.reqMemberInfo(this, this, member_info, member_point, member_badge, member_card, pageSign, "");	
		} else {// if not login
			Intent intent = new Intent(context,MemberLoginActivity.class);
			intent.putExtra("from_tag", TAG);
			startActivity(intent);
			// Execution continues after finish(), so findViews, the nav bar and initReceiver still
			// run; the receiver is therefore always registered before onDestroy unregisters it.
			finish();
		}
		
		
		findViews();
		NavBar.setNavBar(3, this);
		initReceiver();
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here keeps the progress dialog from remaining attached while another
		// activity, such as a started detail screen, is in front.
		if (mDialog!=null&&mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initReceiver, which every path through onCreate reaches.
		unregisterReceiver(memberStatusReceiver);
	}

	private void findViews() {
		rightBtn = (ImageView)findViewById(R.id.rightBtn2);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.btn_shehi);
		rightBtn.setOnClickListener(listener);
		
		memberLayout = (LinearLayout) findViewById(R.id.memberLayout);
		
		titleTex = (TextView)findViewById(R.id.titleTex);
		titleTex.setText(R.string.card_member);
	}
	
	/*Member login out.*/
	private void reqMemberLogout() {
		// The current dialog is handed to NetTools first; the field is then replaced so the
		// response handler dismisses the dialog shown here.
		NetTools.showDialog(context, mDialog);
		String pageSign = "1051";
		String buttonSign = "";
		
		mDialog = DialogFactory.creatRequestDialog(context);
		mDialog.show();
		
		// The same timestamp and nonce go into the signed parameter list and into MemberLogoutReq,
		// so the sent request carries exactly the values that were signed.
		String oauth_timestamp = StringUtils.getTimeStamp(context);
		String oauth_nonce = StringUtils.getRandomString(32);
		
		List<NameValuePair> signList = StringUtils.getParamsList(oauth_timestamp, oauth_nonce);
		signList.addAll(HttpsHeads.getInstance(this).getList());
		signList.add(new BasicNameValuePair("page_sign", pageSign));
		signList.add(new BasicNameValuePair("button_sign", buttonSign));
		signList.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(context)));
		// The signature covers the logout URL, the POST method, the consumer secret, the stored
		// token secret and the parameter list built above, including the page and button signs and
		// the access token.
		String signature = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl+"member/logout", "POST", HappyGoApplication.oauthConsumerSec, MemberSharePreference.getAccessTokenSecret(context), signList);
		// Line breaks are stripped from the signature before it is placed in the request.
		signature = signature.replace("\n", "");
		
		MemberLogoutReq request = new MemberLogoutReq(this, this, oauth_timestamp, oauth_nonce, signature);
		request.setButtonSign(buttonSign);
		request.setPageSign(pageSign);
		// The response is handled in callBack's MemberLogoutBean branch.
		HttpServer server = new HttpServer(request);
		server.execute(new Void[] {null});
	}
	
	/*per member and member*/
	private void initMainViewByStatus(String memberStatus) {
		HappyGoLogs.sysout("memberStatus", memberStatus);
		if (memberStatus.equals("1")) {//member
			memberLayout.addView(LayoutInflater.from(context).inflate(R.layout.member, null));
			findViewsMember(memberLayout);
			setListenerMember();
			// Called after the member view is built; what it does with the dialog is left to
			// NetTools.
			NetTools.showDialog(context, mDialog);
		}else if (memberStatus.equals("2")||memberStatus.equals("3")) {//premember
			memberLayout.addView(LayoutInflater.from(context).inflate(R.layout.premember, null));
			findViewsPremember(memberLayout);
			setListenerPremember();
		}
	}
	
	private void findViewsMember(LinearLayout memberLayout) {
		memberNameTex = (TextView)memberLayout.findViewById(R.id.memberNameTex);
		memberRealPointTex = (TextView)memberLayout.findViewById(R.id.memberRealPointTex);
		memberCuryearFallinPointTex = (TextView)memberLayout.findViewById(R.id.memberCuryearFallinPointTex);
		memberPhoneTex = (TextView)memberLayout.findViewById(R.id.memberPhoneTex);
		changePasswordBtn = (Button)memberLayout.findViewById(R.id.changePasswordBtn);
		logoutBtn = (Button)memberLayout.findViewById(R.id.logoutBtn);
		member_immediate_use_layout = (RelativeLayout)memberLayout.findViewById(R.id.member_immediate_use_layout);
		member_memberinfo_layout = (RelativeLayout)memberLayout.findViewById(R.id.member_memberinfo_layout);
		member_memberpoint_transaction_layout = (RelativeLayout)memberLayout.findViewById(R.id.member_memberpoint_transaction_layout);
		member_tranfer_layout = (RelativeLayout)memberLayout.findViewById(R.id.member_tranfer_layout);
		member_add_by_ticket_layout = (RelativeLayout)memberLayout.findViewById(R.id.member_add_by_ticket_layout);
		member_recommend_friend_layout = (RelativeLayout)memberLayout.findViewById(R.id.member_recommend_friend_layout);
		member_checkin_layout = (RelativeLayout)memberLayout.findViewById(R.id.member_checkin_layout);
		member_favorite_layout = (RelativeLayout)memberLayout.findViewById(R.id.member_favorite_layout);
		
	}
	
	private void findViewsPremember(LinearLayout memberLayout) {
		// These two are looked up through the activity rather than memberLayout; both work because
		// the inflated layout is already attached under memberLayout.
		premember_submitinfoLayout = (LinearLayout)findViewById(R.id.premember_submitinfoLayout);
		submitInfoBtn = (Button)findViewById(R.id.submitInfoBtn);
		// The submit button gets its listener here, while the two rows get theirs in
		// setListenerPremember.
		submitInfoBtn.setOnClickListener(listenerPremember);
		
		premember_my_ticket_layout = (RelativeLayout)memberLayout.findViewById(R.id.premember_my_ticket_layout);
		premember_checkin_layout = (RelativeLayout)memberLayout.findViewById(R.id.premember_checkin_layout);
	
		hintTex = (TextView)memberLayout.findViewById(R.id.hintTex);
	}
	
	private void setListenerMember() {
		changePasswordBtn.setOnClickListener(listenerMember);
		logoutBtn.setOnClickListener(listenerMember);
		member_immediate_use_layout.setOnClickListener(listenerMember);
		member_memberinfo_layout.setOnClickListener(listenerMember);
		member_memberpoint_transaction_layout.setOnClickListener(listenerMember);
		member_tranfer_layout.setOnClickListener(listenerMember);
		member_add_by_ticket_layout.setOnClickListener(listenerMember);
		member_recommend_friend_layout.setOnClickListener(listenerMember);
		member_checkin_layout.setOnClickListener(listenerMember);
		member_favorite_layout.setOnClickListener(listenerMember);
	}
	
	private void setListenerPremember() {
		premember_my_ticket_layout.setOnClickListener(listenerPremember);
		premember_checkin_layout.setOnClickListener(listenerPremember);
	}
	
	/**
	 * Shared handler for every member-view control, routed by view id; most rows only open the
	 * matching activity.
	 */
	View.OnClickListener listenerMember = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.changePasswordBtn:
					intent = new Intent(context,MemberChangePasswordActivity.class);
					startActivity(intent);
					break;
				// Logout needs confirmation: only the positive button calls reqMemberLogout, the
				// negative one just closes the dialog.
				case R.id.logoutBtn:
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
					builder.setMessage("确定退出登录？");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							reqMemberLogout();
						}
					});
					builder.create().show();
					break;
				case R.id.member_immediate_use_layout:
					// Without a card type from the member-info response the tap is ignored; with
					// one, a barcode request is sent and its result comes back to callBack as
					// MemberCardGetBarcodeBean.
					if (cardType!=null) {//from http get
						//直接请求
						mDialog = DialogFactory.creatRequestDialog(CardMemberActivity.this);
						if (mDialog != null&&!mDialog.isShowing()) {
							mDialog.show();
						}
						HttpsPublicMethodsReq.reqMemberCardGetBarcode(CardMemberActivity.this, CardMemberActivity.this, cardType, "1051", "");
					}
					break;
				case R.id.member_memberinfo_layout:
					intent = new Intent(context,MemberInfoActivity.class);
					startActivity(intent);
					break;
				case R.id.member_memberpoint_transaction_layout:
					intent = new Intent(context,MemberPointTransactionActivity.class);
					startActivity(intent);
					break;
				case R.id.member_tranfer_layout:
					intent = new Intent(context,MemberTranferActivity.class);
					startActivity(intent);
					break;
				case R.id.member_add_by_ticket_layout:
					intent = new Intent(context,MemberAddByTicketActivity.class);
					startActivity(intent);
					break;
				case R.id.member_recommend_friend_layout:
					intent = new Intent(context,MemberRecommendFriendActivity.class);
					startActivity(intent);
					break;
				case R.id.member_checkin_layout:
					intent = new Intent(context,MemberCheckinActivity.class);
					startActivity(intent);
					break;
				case R.id.member_favorite_layout:
					intent = new Intent(context,MemberFavoriteTabActivity.class);
					startActivity(intent);
					break;

				default:
					break;
			}
		}
	};
	
	/**
	 * Handles the pre-member submit button and rows; the check-in row opens the same activity as
	 * the member view's check-in row.
	 */
	View.OnClickListener listenerPremember = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.submitInfoBtn:
					intent = new Intent(context,MemberRegisterSubmitInfoActivity.class);
					startActivity(intent);
					break;
				case R.id.premember_my_ticket_layout:
					intent = new Intent(context,PrememberMyTicketActivity.class);
					startActivity(intent);
					break;
				case R.id.premember_checkin_layout:
					intent = new Intent(context,MemberCheckinActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	
	/**
	 * Only the settings icon in the title bar uses this listener.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.rightBtn2:
					intent = new Intent(context,SetActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Reacts to app-wide broadcasts; every branch first dismisses a showing progress dialog so no
	 * request spinner is left on screen.
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//判断是否是登录信息有问题 登录是否成功 以此来更新界面
			String action = intent.getAction();
			// A logout broadcast also comes from this activity's own successful logout in
			// callBack, so a confirmed logout ends by opening the login screen and closing this
			// one.
			if (action.equals("cn.com.obleza.mobileclient.login")||action.equals("cn.com.obleza.mobileclient.logout")) {
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Intent intents = new Intent(CardMemberActivity.this, MemberLoginActivity.class);
				startActivity(intents);
				finish();
			} else if(action.equals("cn.com.obleza.mobileclient.tokeninvalid")){
				
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				
				android.app.AlertDialog.Builder builder = DialogFactory.creatBuilder(context);
				builder.setTitle("提示");
				builder.setMessage("您的登录状态已失效，请重新登录");
				// The only button sends the user to login and closes this screen; the dialog
				// offers no way to stay.
				builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 登录
						Intent intent = new Intent(CardMemberActivity.this, MemberLoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				builder.create(); 
				builder.show();
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				
				HappyGoLogs.sysout("网络状态改变");
				// Only a lost connection matters here: the dialog is dismissed, but a regained
				// connection does nothing.
				if(!NetTools.checkNetworkStatus(context)){
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
				
			}  else if(action.equals("cn.com.obleza.mobileclient.timeout")){//超时
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				
				IconToast.showTimeOutToast(context);
			} else if(action.equals("cn.com.obleza.mobileclient.http500")){
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				} 
				DialogFactory.showHttp500Error(context);
			}
		}
	};

	/**
	 * Every action listed here must have a branch in memberStatusReceiver; an action added here
	 * without one is received and ignored.
	 */
	private void initReceiver() {
		// 注册登录状态广播
		IntentFilter filter = new IntentFilter();
		// 登录成功 退出完成 刷新状态广播
		filter.addAction("cn.com.obleza.mobileclient.login");
		filter.addAction("cn.com.obleza.mobileclient.logout");
		// 会员信息无效的广播
		filter.addAction("cn.com.obleza.mobileclient.tokeninvalid");
		// 网络状态变化
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Http500
		filter.addAction("cn.com.obleza.mobileclient.http500");
		// 超时的广播
		filter.addAction("cn.com.obleza.mobileclient.timeout");
		context.registerReceiver(memberStatusReceiver, filter);
	}
/* (non-Javadoc)
	 * @see cn.com.obleza.mobileclient.http.OnDataResult#callBack(java.lang.Object)
	 */
	@Override
	public void callBack(Object object) {
		// Only the first member-info item is read; a null list leaves the screen without either
		// layout.
		if (object instanceof MemberInfoGetMemberInfoBean) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			MemberInfoGetMemberInfoBean getMemberInfoBean = (MemberInfoGetMemberInfoBean) object;
			ArrayList<MemberInfoGetMemberInfoBean.MemberInfoItem> memberInfoItems = getMemberInfoBean.getMemberInfoItems();
			if (memberInfoItems!=null) {
				String memberNameStr = memberInfoItems.get(0).getMemberName();
				String memberRealPointStr = memberInfoItems.get(0).getMemberRealPoint();
				String memberCuryearFallinPointStr = memberInfoItems.get(0).getMemberCuryearFallinPoint();
				String memberPhoneStr = memberInfoItems.get(0).getMemberPhone();
				String memberStatus = memberInfoItems.get(0).getMemberStatus();
				String memberTransPush = memberInfoItems.get(0).getMemberTransPush();

				HappyGoLogs.sysout("memberTransPush", memberTransPush);
				// Builds the layout before the fields below are filled, since the member TextViews
				// exist only after this call inflates them.
				initMainViewByStatus(memberStatus);//update view
				
				// Takes the card type of the first card item when present, enabling the
				// immediate-use row.
				if (memberInfoItems.get(0).getCardItems()!=null&&memberInfoItems.get(0).getCardItems().size()>0) {
					cardType = memberInfoItems.get(0).getCardItems().get(0).getCard_type();
				}
				if (memberStatus != null && memberStatus.equals("1")) {
					// A full member has no pending application, so the apply code is cleared.
					MemberSharePreference.putApplyCode(context, "");
					// Only "0" or "1" is stored; any other push value leaves the previously saved
					// one in place.
					if (memberTransPush != null && (memberTransPush.equals("0") || memberTransPush.equals("1"))) {
						MemberSharePreference.putMemberTransPush(context, memberTransPush);
					}
					//update view
					memberNameTex.setText(memberNameStr);
					// An empty point string is shown as 0 points and is not saved; a value like
					// "120" is shown as "您拥有的点数:120点" and stored.
					if (!memberRealPointStr.equals("")) {
						memberRealPointTex.setText("您拥有的点数:"+memberRealPointStr+"点");
						MemberSharePreference.putMemberPoint(context, memberRealPointStr);
					} else {
						memberRealPointTex.setText("您拥有的点数：0点");
					}
					// The expiry label uses the current calendar year, so it always names December
					// 31 of the year the screen is opened.
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					if (memberCuryearFallinPointStr!=null&&!memberCuryearFallinPointStr.equals("")) {
						memberCuryearFallinPointTex.setText(String.valueOf(year)+".12.31到期的点数为："+memberCuryearFallinPointStr+"点");
					} else {
						memberCuryearFallinPointTex.setText(String.valueOf(year)+".12.31到期的点数为：0点");
					}
					memberPhoneTex.setText("电话："+memberPhoneStr);
					MemberSharePreference.putMemberPhone(context, memberPhoneStr);
					// After the member data is shown, the stored status is set to "2", not "1".
					MemberSharePreference.putMemberStatus(context, "2");
				}else if (memberStatus.equals("2")) {
					MemberSharePreference.putApplyCode(context, "");
					// The pre-member views were already bound in initMainViewByStatus; binding
					// again here leaves the same listeners set.
					findViewsPremember(memberLayout);
					setListenerPremember();
					// Asks for the page message of page "1052"; its response fills hintTex in the
					// PageGetMessageBean branch.
					HttpPublicMethodsReq.reqPageGetMessage(this, this, "1052", "");
				}else if (memberStatus.equals("3")) {
					// Status "3" stores a non-empty apply code and hides the submit-info section,
					// so these pre-members only see the ticket and check-in rows.
					MemberSharePreference.putApplyCode(context, "xxx");
					findViewsPremember(memberLayout);
					setListenerPremember();
					premember_submitinfoLayout.setVisibility(View.GONE);
				}
			}
		}else if (object instanceof MemberLogoutBean) {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			MemberLogoutBean logoutBean = (MemberLogoutBean) object;
			if (logoutBean != null) {
				String status = logoutBean.getStatusCode();
				// Only status "0" counts as success: stored member data is cleared before the
				// logout broadcast, which this activity also receives.
				if (status != null && status.equals("0")) {
					MemberSharePreference.clearMemberInfo(context);
					//赋值登出状态
					Toast.makeText(context, "注销成功", Toast.LENGTH_SHORT).show();
					//发送广播(当前界面同时也接收广播)
					SendBroad.sendLogoutBroadcast(context);
				} else {
					Toast.makeText(context, "注销失败", Toast.LENGTH_SHORT).show();
				}
			}
		}else if (object instanceof MemberCardGetBarcodeBean) {
			if (mDialog!=null&&mDialog.isShowing()) {
				mDialog.dismiss();
			}
			MemberCardGetBarcodeBean memberCardGetBarcodeBean = (MemberCardGetBarcodeBean)object;
			String statusCode = memberCardGetBarcodeBean.getStatusCode();
			// Codes "0" and "1" both open the barcode screen; "100" requires a password check
			// first; any other code only dismisses the dialog.
			if (statusCode.equals("0")) {
				goToGetBroadAct();
				
			}else if (statusCode.equals("1")) {
				goToGetBroadAct();
			}
			else if (statusCode.equals("100")) {
				// The password screen is not started once this activity is finishing; its result
				// returns to onActivityResult with request code 1.
				if (!isFinishing()) {
					Intent intent = new Intent(context,ConfirmPasswordActivity.class);
					startActivityForResult(intent,1);
				}
			}
		}else if (object instanceof PageGetMessageBean) {
			PageGetMessageBean getMessageBean = (PageGetMessageBean)object;
			if (getMessageBean!=null) {
				String statusCode = getMessageBean.getStatusCode();
				// Only a status "0" reply with at least one message updates the hint, and only
				// when the pre-member layout has bound hintTex.
				if (statusCode.equals("0")) {
					if (getMessageBean.getPageGetMessages()!=null&&getMessageBean.getPageGetMessages().size()>0) {
						String pageMessageStr = getMessageBean.getPageGetMessages().get(0).getPage_message();
						if (hintTex!=null) {
							hintTex.setText(pageMessageStr);
						}
					}
				}
			}
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: coming from the user guide it opens the home screen before
		// finishing, otherwise it just finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {// 返回键
			
			if (tag != null && tag.equals("userguide")) {
				Intent intent = new Intent(context,HomeActivity.class);
				startActivity(intent);
				finish();
			}else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code; a result of 10 from the password
		// screen opens the barcode screen, as codes "0" and "1" do in callBack.
		if (resultCode == 10) {
			goToGetBroadAct();
		}
	}
	
	private void goToGetBroadAct() {
		Intent intent = new Intent(context,GetBarcodeActivity.class);
		// Passes the integer 1 under "tag" to the barcode screen; each of this activity's paths to
		// that screen sends the same value.
		intent.putExtra("tag", 1);
		startActivity(intent);
	}
}
