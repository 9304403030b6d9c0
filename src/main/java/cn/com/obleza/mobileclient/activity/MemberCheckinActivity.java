/*
 * Shows a member's badges and a paged list of check-in events. onCreate shows one shared request
 * dialog and starts two requests: a member-info request with only the badge flag set to "1", and
 * an OAuth-signed POST to memberCheckin/getList for the current page. Both report to callBack,
 * which tells them apart by bean type. Badge results size a one-row grid that opens a detail
 * screen on tap. List results are appended to beans, with Paging driving further loads through
 * onLoadMore and resets through onRefresh.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.MemberBadgeAdapter;
import cn.com.obleza.mobileclient.adapter.MemberCheckinRecordAdapter;
import cn.com.obleza.mobileclient.bean.MemberCheckinGetListBean;
import cn.com.obleza.mobileclient.bean.MemberInfoGetMemberInfoBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.HttpsPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberCheckinGetListReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.MyGridView;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 签到活动列表
 */
public class MemberCheckinActivity extends HappyGoActivity implements
		OnDataResult, XListView.IXListViewListener {
	// 顶部返回按钮
	private ImageView leftBtn;
	// 标题内容
	private TextView titleTex;
	private Context context = this;
	// 我的勋章GridView
	private MyGridView mybadgeGridView;
	// 我的勋章标题
	private LinearLayout mybadageTitleLayout;
	// 签到活动标题
	private LinearLayout checkinTitleLayout;
	// 签到活动列表
	private XListView checkinRecordListView;
	/** 记录[签到活动]当前分页 */
	private int pageNo = 1;
	// 创建请求对话框
	private Dialog mDialog;
	/**
	 * These flags go to reqMemberInfo. Only the badge flag is "1", and the badge grid is the only
	 * use of the member-info result here.
	 */
	private String member_info = "0";
	private String member_point = "0";
	private String member_badge = "1";
	private String member_card = "0";
	/**
	 * Created once in findViews and reused for every page. callBack reads its page number back to
	 * drive Paging.
	 */
	private MemberCheckinGetListReq request;
	/**
	 * Collects items across pages. onRefresh replaces it with a new empty list instead of clearing
	 * it, so an adapter built on the old list is dropped along with it.
	 */
	private ArrayList<MemberCheckinGetListBean.CheckInItem> beans;
	private MemberCheckinRecordAdapter checkinRecordAdapter;
	private Paging paging;
	//用户的所有勋章
	private ArrayList<MemberInfoGetMemberInfoBean.BadgeItem> badgeItems ;
	private MemberBadgeAdapter badgeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_checkin);
		findViews();
		beans = new ArrayList<MemberCheckinGetListBean.CheckInItem>();
		mDialog = DialogFactory.creatRequestDialog(this);
		// One dialog covers both requests, and whichever result reaches callBack first dismisses
		// it.
		mDialog.show();
		// 请求我的所有勋章，取回CheckinEventId跳到活动详情页
		HttpsPublicMethodsReq.reqMemberInfo(this, this, member_info,
				member_point, member_badge, member_card, "1061","");
		//请求签到活动列表
		reqMemberCheckInGetList();
		initReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss(); 
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(memberStatusReceiver);
	}

	/** 查找控件 */
	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);

		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.member_checkin);

		mybadgeGridView = (MyGridView) findViewById(R.id.mybadgeGridView);
		mybadgeGridView.setOnItemClickListener(itemClickListener);
		
		checkinRecordListView = (XListView) findViewById(R.id.checkinRecordListView);
		checkinRecordListView.setXListViewListener(this);
		
		mybadageTitleLayout = (LinearLayout) findViewById(R.id.mybadgeTitleLayout);
		checkinTitleLayout = (LinearLayout) findViewById(R.id.checkinTitleLayout);
		request = new MemberCheckinGetListReq(this, this);
	}
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps are ignored until the member-info result has filled badgeItems. The position
			// indexes that list directly, and the badge's check event id becomes event_id for
			// CheckinDetailActivity.
			if(null!=badgeItems&&badgeItems.size()>0){
				Intent intent = new Intent(MemberCheckinActivity.this,CheckinDetailActivity.class);
				intent.putExtra("event_id", badgeItems.get(position).getCheckeventId());
				intent.putExtra("tag", "CheckinEvent");
				startActivity(intent);
			}
			
		}
	};
	
	//点击事件
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:// 返回
				finish();
				break;
			default:
				break;
			}
		}
	};
	

	// 请求我的签到活动列表
	private void reqMemberCheckInGetList() {
		NetTools.showDialog(this, mDialog);
		// 参数
		String oauthTimestamp = StringUtils.getTimeStamp(this);
		String oauthNonce = StringUtils.getRandomString(32);
		String pageSign = "1061";
		String buttonSign = "";

		List<NameValuePair> list = StringUtils.getParamsList(oauthTimestamp,
				oauthNonce);
		// The page size "10" must match the 10 passed to paging.handle in callBack, so change both
		// together.
		list.add(new BasicNameValuePair("count", "10"));
		list.add(new BasicNameValuePair("page_no", String.valueOf(pageNo)));
		list.add(new BasicNameValuePair("page_sign", pageSign));
		list.add(new BasicNameValuePair("button_sign", buttonSign));

		list.add(new BasicNameValuePair("oauth_token", MemberSharePreference
				.getAccessToken(context)));
		
		// 加入设备信息
		list.addAll(HttpsHeads.getInstance(this).getList());

		// The signature covers the timestamp, nonce, page number and size, page and button signs,
		// access token and device entries. The same timestamp, nonce and page number are then set
		// on the reused request.
		String oauthSignature = OAuthV1Client.getOauthParams(
				HappyGoApplication.httpsurl + "memberCheckin/getList", "POST",
				HappyGoApplication.oauthConsumerSec, MemberSharePreference
						.getAccessTokenSecret(this), list).replace("\n", "");

		request.setPageNo(pageNo);
		request.setOauthNonce(oauthNonce);
		request.setOauthTimestamp(oauthTimestamp);
		request.setOauthSignature(oauthSignature);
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
			// Timeout and HTTP 500 close the dialog and show their own feedback; a connectivity
			// change closes it only when the network is gone.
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
			} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				HappyGoLogs.sysout("网络状态改变");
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
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		
		if (object instanceof MemberCheckinGetListBean) {
			MemberCheckinGetListBean bean = (MemberCheckinGetListBean) object;
			// A list result without a total count is ignored: nothing is appended and pageNo does
			// not advance.
			if (null!=bean.getTotalCount()) {
				Integer totalPage =Integer.valueOf(bean.getTotalCount());
				
				beans.addAll(bean.getCheckInItems());
				if (null != beans && beans.size() > 0) {
					// The first page after start or onRefresh finds no adapter, so it builds the
					// adapter and a new Paging around beans. Later pages only notify the existing
					// adapter.
					if (null == checkinRecordAdapter) {
						checkinRecordAdapter =new MemberCheckinRecordAdapter(this,beans, checkinRecordListView);
						//添加分页
						paging = new Paging(checkinRecordListView,checkinRecordAdapter,this);
					} else {
						checkinRecordAdapter
								.notifyDataSetChanged();
					}
					
					//Paging分页加载
					pageNo = request.getPageNo();
					// For example, after page 1 loads, handle(1, 10, total) runs with the page
					// just shown. Then pageNo and the request move to 2, so the next onLoadMore
					// asks for page 2.
					paging.handle(pageNo, 10, totalPage);
					pageNo++;
					request.setPageNo(pageNo);
				} else {
					// With nothing to show, a fresh adapter and Paging are built over the empty
					// list and pageNo stays the same, so a later load asks for that page again.
					checkinRecordAdapter = new MemberCheckinRecordAdapter(this, beans, checkinRecordListView);
					paging = new Paging(checkinRecordListView, checkinRecordAdapter, this);
					paging.handle(pageNo, 10, totalPage);
				}
			}
		}else 
			if (object instanceof MemberInfoGetMemberInfoBean) {
			//我的所有勋章
			badgeItems = new ArrayList<MemberInfoGetMemberInfoBean.BadgeItem>();
			MemberInfoGetMemberInfoBean bean = (MemberInfoGetMemberInfoBean)object;
			badgeItems =bean.getMemberInfoItems().get(0).getBadgeItems();
			if(null!=badgeItems&&badgeItems.size()>0){
				WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display defaultDisplay = window.getDefaultDisplay();
				// Each badge takes a quarter of the screen width and the grid gets one column per
				// badge, giving a single row. For example, a 1080-pixel screen with 3 badges gives
				// 1080/4*3 = 810 pixels and 3 columns.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(defaultDisplay.getWidth()/4*badgeItems.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
				mybadgeGridView.setLayoutParams(params);
				mybadgeGridView.setNumColumns(badgeItems.size());
				badgeAdapter = new MemberBadgeAdapter(this, badgeItems, mybadgeGridView);
				mybadgeGridView.setAdapter(badgeAdapter);
				badgeAdapter.notifyDataSetChanged();
			}else{
				// With no badges the badge title is hidden and the grid gets no adapter.
				mybadageTitleLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		 // Refresh restarts at page 1 with a new list and no adapter, so the next list result
		 // rebuilds the adapter and Paging from scratch.
		 request.setPageNo(1);
		 pageNo = 1;
		 beans=new ArrayList<MemberCheckinGetListBean.CheckInItem>();
		 checkinRecordAdapter = null;
		 reqMemberCheckInGetList(); 
	}

	@Override
	public void onLoadMore() {
		// Loads the page that the last successful callBack moved pageNo to.
		reqMemberCheckInGetList(); 
	}
	
}
