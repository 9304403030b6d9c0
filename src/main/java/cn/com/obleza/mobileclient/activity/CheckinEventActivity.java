/*
 * Shows a paged list of check-in events in an XListView, fetched with CheckinEventGetListReq
 * through HttpServer under page sign "1044". onCreate builds the views and the request, shows the
 * loading dialog, asks for the first page and registers a broadcast receiver, which onDestroy
 * unregisters. callBack appends each page's items to checkinEventlItems, builds the adapter and
 * Paging when there is no adapter yet and otherwise only notifies, then advances the request's
 * page number. onRefresh resets the page to 1 and drops the list and adapter so the next callBack
 * rebuilds them, while onLoadMore resends the request with the page callBack already advanced.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.CheckinEventAdapter;
import cn.com.obleza.mobileclient.bean.CheckinEventGetListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.CheckinEventGetListReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

public class CheckinEventActivity extends HappyGoActivity implements OnDataResult, XListView.IXListViewListener {
	
	private Context context = this;
	private ImageView leftBtn;
	private TextView titleTex;
	private Integer totalPag;
	private XListView checkinEventListView;
	private CheckinEventGetListReq request;
	private CheckinEventAdapter checkinEventAdapter;
	private Paging paging;
	/**
	 * Public and static, so it holds the last page handed to callBack after this activity is gone;
	 * each response replaces it.
	 */
	public static CheckinEventGetListBean bean;
	private Dialog mDialog;
	/**
	 * Backs the adapter; callBack appends to this same list, so notifyDataSetChanged is enough for
	 * later pages, and onRefresh swaps in a new list.
	 */
	private ArrayList<CheckinEventGetListBean.CheckinEventlItem> checkinEventlItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin_event);
		findViews();
		checkinEventlItems = new ArrayList<CheckinEventGetListBean.CheckinEventlItem>();
		mDialog = DialogFactory.creatRequestDialog(context);
		mDialog.show();
		// Must come after findViews, which creates request; the request is sent before the
		// receiver is registered.
		reqPageMerchantAndHappyTry();
		initReceiver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
		// A loading dialog left showing would outlive the visible screen, so it is closed whenever
		// the activity pauses.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Pairs with the registerReceiver in initReceiver, which onCreate calls once.
		unregisterReceiver(memberStatusReceiver);
	}

	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);
		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.checkin_event);
		
		checkinEventListView = (XListView)findViewById(R.id.checkinEventListView);
		checkinEventListView.setXListViewListener(this);
		checkinEventListView.setOnItemClickListener(itemClickListener);
		
		//new一个签到活动列表请求
		String cityCode = MemberSharePreference.getCityCode(context);
		String hasProduct = "1";
		// hasProduct ends up "1" only when the stored member status is "2", and "0" otherwise, so
		// its initial value is always overwritten.
		if(MemberSharePreference.getMemberStatus(context).equals("2")) {
			hasProduct = "1";
		}else {
			hasProduct = "0";
		}
		String count = "10";
		// The count of "10" per page matches the page size 10 that callBack passes to
		// paging.handle; change both together.
		request = new CheckinEventGetListReq(this, this, cityCode, hasProduct, count);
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
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Intent intent = new Intent(CheckinEventActivity.this,
					CheckinDetailActivity.class);
			// "index" is the list position minus one, while "event_id" comes from the item at the
			// unshifted position through getItemAtPosition.
			intent.putExtra("index", position-1);
			intent.putExtra("event_id", ((CheckinEventGetListBean.CheckinEventlItem) parent.getItemAtPosition(position)).getEventId());
			intent.putExtra("tag", "CheckinEventActivity");
			startActivity(intent);

		}
	};
	
	private void reqPageMerchantAndHappyTry() {

		// Runs for every request, including refresh and load-more, with the same shared dialog.
		NetTools.showDialog(context, mDialog);
		// 请求接口编号以及请求参数设置
		String pageSign = "1044";
		String buttonSign = "";
		request.setButtonSign(buttonSign);
		request.setPageSign(pageSign);
		HttpServer httpServer = new HttpServer(request);
		// Results come back through callBack, which appends them and moves the page forward.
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
    public boolean onKeyDown(int keyCode, KeyEvent event)  {  
        boolean flag = false ;  
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {  
        	// With any entries in the application's activityList the activity just finishes; with
        	// none, HomeActivity is started first. Returning true keeps the back key from reaching
        	// super.
        	if(HappyGoApplication.getInstance().activityList != null && HappyGoApplication.getInstance().activityList.size() >0){
        		finish();
        	}else{
        		Intent intent = new Intent(context,HomeActivity.class);
				startActivity(intent);
				finish();
        	}
            flag = true ;  
        } else {  
            flag = super.onKeyDown(keyCode, event);  
        }  
        return flag ;  
    }  

	@Override
	public void callBack(Object obj) {
		// A null result returns without closing the dialog.
		if(obj == null) {
			return;
		}
		if(obj instanceof CheckinEventGetListBean) {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			bean = (CheckinEventGetListBean) obj;
			// When totalCount is missing, totalPag keeps its earlier value; a non-numeric string
			// makes Integer.valueOf throw NumberFormatException.
			if(bean.getTotalCount() != null) {
				totalPag = Integer.valueOf(bean.getTotalCount());
			}
			checkinEventlItems.addAll(bean.getCheckinEventlItems());
			// The adapter is null on the first response and after onRefresh, so a new adapter and
			// Paging wrap the current list and list view.
			if(checkinEventAdapter == null) {
				checkinEventAdapter = new CheckinEventAdapter(this, checkinEventlItems,checkinEventListView);
				paging = new Paging(checkinEventListView, checkinEventAdapter,this);
			}else{
				checkinEventAdapter.notifyDataSetChanged();
			}
			// Paging gets the page just loaded, the page size 10 and totalPag; for example the
			// first response passes page 1.
			paging.handle(request.getPageNo(), 10, totalPag);

			// Advanced after handling, so after the first response the request holds page 2 for
			// the next onLoadMore.
			request.setPageNo(request.getPageNo() + 1);
		}
		
	}
	
	@Override
	public void onRefresh() {
		request.setPageNo(1);
		// A new list plus a null adapter makes the next callBack build a fresh adapter and Paging
		// instead of notifying the old one.
		checkinEventlItems = new ArrayList<CheckinEventGetListBean.CheckinEventlItem>();
		checkinEventAdapter = null;
		reqPageMerchantAndHappyTry();
		
	}

	@Override
	public void onLoadMore() {
		// No page reset here; it relies on callBack having already advanced the page number.
		reqPageMerchantAndHappyTry();
		
	}

}
