/*
 * Lists the merchants for one check-in event, taken from the intent extra "checkinevent_id",
 * requested page by page with PageMerchantAndHappyTryReq under page sign "1048" using the city and
 * coordinates stored in preferences. onCreate reads the extra, builds the views and request, shows
 * the loading dialog, asks for the first page and registers a receiver for timeout, server error
 * and network changes. callBack appends merchants to the static beans list, builds the adapter and
 * Paging when none exists, and moves to the next page only while the list holds rows. onRefresh
 * resets the page and list, and onLoadMore resends the request as it stands.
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
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.CheckinMerchantAdapter;
import cn.com.obleza.mobileclient.bean.PageMerchantAndHappyTryBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.PageMerchantAndHappyTryReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

public class CheckinMerchantActivity extends HappyGoActivity implements OnDataResult, XListView.IXListViewListener {

	private Context context = this;
	private ImageView leftBtn;
	private TextView titleTex;
	private XListView checkinMerchantListView;
	private CheckinMerchantAdapter adapter;
	/**
	 * Public and static; onCreate and onRefresh replace it with a new list and callBack appends
	 * each page to it.
	 */
	public static ArrayList<PageMerchantAndHappyTryBean.MerchantItem> beans;
	/**
	 * getStringExtra gives null when the extra is absent, and that value goes into the request as
	 * is.
	 */
	private String checkinevent_id;
	private String cityCode,positionRange,positionLongitude,positionLatitude,sortOrder,count;
	private PageMerchantAndHappyTryReq request;
	private Paging paging;
	private Dialog mDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin_merchant);
		// Read before findViews because the request built there takes this id.
		checkinevent_id = getIntent().getStringExtra("checkinevent_id");
		findViews();
		beans = new ArrayList<PageMerchantAndHappyTryBean.MerchantItem>();
		//发送网络请求
		mDialog = DialogFactory.creatRequestDialog(this);
		mDialog.show();
		reqPageMerchantAndHappyTry();
		initReceiver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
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
		leftBtn.setOnClickListener(listener);
		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.checkin_merchant_title);
		
		checkinMerchantListView = (XListView)findViewById(R.id.checkinMerchantListView);
		checkinMerchantListView.setXListViewListener(this);
		
		//new一个CheckinMerchant请求
		cityCode = MemberSharePreference.getCityCode(context);
		positionRange = "";
		positionLongitude = MemberSharePreference.getLONGITUDE(context);
		positionLatitude = MemberSharePreference.getLATITUDE(context);
		sortOrder = "2";
		count = "10";
		// Page size "10" here must match the 10 passed to paging.handle in callBack.
		request = new PageMerchantAndHappyTryReq(this, this, cityCode,checkinevent_id,positionRange,positionLongitude,positionLatitude,sortOrder,count);
	}
	
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;

			}
			
		}
	};
	
	private void reqPageMerchantAndHappyTry() {

		// Called for every page, including refresh and load-more, with the shared dialog.
		NetTools.showDialog(context, mDialog);
		// 请求接口编号以及请求参数设置
		String pageSign = "1048";
		String buttonSign = "";
		request.setButtonSign(buttonSign);
		request.setPageSign(pageSign);
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[] { null });
	}
	
	/**
	 * 初始化广播
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.obleza.mobileclient.timeout");
		filter.addAction("cn.com.obleza.mobileclient.http500");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Unregistered in onDestroy; this receiver is only registered once, in onCreate.
		this.registerReceiver(this.memberStatusReceiver, filter);
	}
	
	/**
	 * 处理超时、服务器错误及网络状态变更的广播
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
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
				// 网络状态改变广播
				HappyGoLogs.sysout("网络状态改变");
			    // 无网络时关闭加载对话框
				if(!NetTools.checkNetworkStatus(context) && mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
		}
	};
	
	@Override
	public void callBack(Object obj) {
		// instanceof is false for null, so a null result is ignored and the dialog stays open.
		if (obj instanceof PageMerchantAndHappyTryBean) {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			PageMerchantAndHappyTryBean bean = (PageMerchantAndHappyTryBean) obj;
			if (bean == null) {
				return;
			}
			// Integer.valueOf throws NumberFormatException for a null or non-numeric totalCount,
			// so callBack stops here before appending.
			Integer totalPage = Integer.valueOf(bean.getTotalCount());
			beans.addAll(bean.getMerchantItems());
			
			// The page number advances only when the list holds rows. An empty first response
			// leaves the page unchanged, so the next load asks for page 1 again.
			if (beans != null && beans.size() > 0) {
				// adapter is null on the first non-empty response and after onRefresh; later pages
				// only notify, since the adapter holds the same beans list.
				if (adapter == null) {
					adapter = new CheckinMerchantAdapter(this, beans);
					paging = new Paging(checkinMerchantListView,
							adapter,this);
				} else {
					adapter.notifyDataSetChanged();
				}
				paging.handle(request.getPageNo(), 10, totalPage);
				// For example, after page 1 is handled the request holds page 2 for the next
				// onLoadMore.
				request.setPageNo(request.getPageNo() + 1);
			} else {
				// With no rows a new adapter and Paging are built on every such response, and the
				// page number stays where it was.
				adapter = new CheckinMerchantAdapter(this, beans);
				paging = new Paging(checkinMerchantListView, adapter, this);
				paging.handle(request.getPageNo(), 10, totalPage);
			}
		}

	}
	
	@Override
	public void onRefresh() {
		request.setPageNo(1);
		beans = new ArrayList<PageMerchantAndHappyTryBean.MerchantItem>();
		// Nulling the adapter makes the next non-empty callBack build one around the new list.
		adapter = null;
		reqPageMerchantAndHappyTry();
	}

	@Override
	public void onLoadMore() {
		// Sends the request unchanged; callBack has already set the page to ask for.
		reqPageMerchantAndHappyTry();
	}

}
