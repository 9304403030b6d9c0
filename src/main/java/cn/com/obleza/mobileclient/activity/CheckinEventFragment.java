/*
 * Fragment form of the check-in event list, requesting pages under page sign "1017" and reached as
 * one cached instance through getInstance. onCreateView inflates the layout, creates a new item
 * list and request in findViews, asks for a page and registers a receiver. callBack appends items,
 * builds adapter and Paging when the page number is 1 and paging is null, otherwise notifies, then
 * advances the page. Login and logout broadcasts and onRefresh clear paging and the list and
 * reload; receiverRegistered stops a second registration, and onDestroyView sets isDestory for
 * initReq to read when the view is rebuilt.
 */
package cn.com.obleza.mobileclient.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.CheckinEventAdapter;
import cn.com.obleza.mobileclient.bean.CheckinEventGetListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.CheckinEventGetListReq;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

/**
 * 签到活动列表Fragment
 *
 */
public class CheckinEventFragment extends Fragment implements OnDataResult, XListView.IXListViewListener{

	private XListView checkinEventListView;
	private TextView titleTex;
	private CheckinEventGetListReq request;
	private View layout;
	private CheckinEventAdapter checkinEventAdapter;
	private Paging paging;
	/**
	 * Static, so the last received page stays reachable after the fragment's view is gone;
	 * callBack overwrites it on each response.
	 */
	public static CheckinEventGetListBean bean;
	private Integer totalPag;
	
	private ArrayList<CheckinEventGetListBean.CheckinEventlItem> checkinEventlItems;
	/**
	 * Cached by getInstance, which creates it on the first call and returns that same object
	 * afterwards.
	 */
	private static CheckinEventFragment popularFragment = null;
	/**
	 * Set in onDestroyView and read, then cleared, in initReq on the next onCreateView.
	 */
	private boolean isDestory = false;
	/**
	 * onCreateView can run again on the same instance, and this flag keeps initReceiver from
	 * registering the receiver twice.
	 */
	private boolean receiverRegistered = false;
	
	public static CheckinEventFragment getInstance(){
		if(popularFragment == null){
			popularFragment = new CheckinEventFragment();
		}
		return popularFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.checkin_event, container, false);
		// A rebuilt view gets a new list; findViews also creates a new request each time.
		checkinEventlItems = new ArrayList<CheckinEventGetListBean.CheckinEventlItem>();
		findViews();
		initReq();
		initReceiver();
		
		return layout;
	}
	
	/**
	 * 初始化对象
	 */
	private void findViews() {
		titleTex = (TextView) layout.findViewById(R.id.titleTex);
		titleTex.setText(R.string.checkin_event);
		checkinEventListView = (XListView) layout.findViewById(R.id.checkinEventListView);
		checkinEventListView.setXListViewListener(this);
		checkinEventListView.setOnItemClickListener(itemClickListener);
		
		//new一个签到活动列表请求
		String cityCode = MemberSharePreference.getCityCode(getActivity());
		String hasProduct ="1";
		// Same rule as the activity: hasProduct is "1" only for member status "2", otherwise "0".
		if(MemberSharePreference.getMemberStatus(getActivity()).equals("2")) {
			hasProduct = "1";
		}else {
			hasProduct = "0";
		}
		String count = "10";
		request = new CheckinEventGetListReq(getActivity(), this, cityCode, hasProduct, count);
	}
	
	/**
	 * 初始化请求
	 */
	private void initReq() {
		// After the view was destroyed and rebuilt, page 1 is asked for again into the new list,
		// so Paging is dropped and callBack builds the adapter and Paging around the new list and
		// list view. The flag is then set back to false.
		if(isDestory && totalPag != null){
			paging = null;
			isDestory = !isDestory;
		}
		// The request is sent whether or not the flag was set.
		reqPageMerchantAndHappyTry();
	}
	
	/**
	 * 点击事件监听器
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			}
			
		}
	};
	
	/**
	 * 列表项点击事件
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),
					CheckinDetailActivity.class);
			// "index" is shifted down by one, while "event_id" comes from the item at the
			// unshifted position.
			intent.putExtra("index", position-1);
			intent.putExtra("event_id", ((CheckinEventGetListBean.CheckinEventlItem) parent.getItemAtPosition(position)).getEventId());
			intent.putExtra("tag", "CheckinEventFragment");
			startActivity(intent);

		}
	};
	
	private void reqPageMerchantAndHappyTry() {

		// Only the activity is passed; unlike the activities, this fragment holds no dialog field
		// and callBack closes nothing.
		NetTools.showDialog(getActivity());
		// 请求接口编号以及请求参数设置
		String pageSign = "1017";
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
		if (receiverRegistered) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.obleza.mobileclient.login");
		filter.addAction("cn.com.obleza.mobileclient.logout");
		filter.addAction("cn.com.obleza.mobileclient.http500");
		// Registered on the hosting activity, and onDestroy unregisters from getActivity, so both
		// calls need the fragment attached.
		getActivity().registerReceiver(this.memberStatusReceiver, filter);
		receiverRegistered = true;
	}
	
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.com.obleza.mobileclient.login")
					|| action.equals("cn.com.obleza.mobileclient.logout")) {
				
				//清空内容
				request.setPageNo(1);
				paging =null;
				checkinEventlItems =  new ArrayList<CheckinEventGetListBean.CheckinEventlItem>();
				reqPageMerchantAndHappyTry();
				
			}else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				DialogFactory.showHttp500Error(context);
			} 
		}
	};

	@Override
	public void callBack(Object obj) {
		if(obj == null) {
			return;
		}
		
		if(obj instanceof CheckinEventGetListBean) {
			if (bean != null) {
				bean = null;
			}
			bean = (CheckinEventGetListBean) obj;
			if(bean == null) {
				return;
			}
			if(bean.getTotalCount() != null) {
				totalPag = Integer.valueOf(bean.getTotalCount());
			}
			checkinEventlItems.addAll(bean.getCheckinEventlItems());
			// Both conditions are needed: after a page 1 response the page becomes 2, so later
			// pages take the else branch, and paging is null only after refresh, login, logout or
			// a rebuilt view.
			if(request.getPageNo() == 1 && paging ==null) {
				checkinEventAdapter = new CheckinEventAdapter(getActivity(), checkinEventlItems,checkinEventListView);
				checkinEventAdapter.notifyDataSetChanged();
				paging = new Paging(checkinEventListView, checkinEventAdapter,getActivity());
			}else{
				// Relies on an adapter built by an earlier response around the same list object.
				checkinEventAdapter.notifyDataSetChanged();
			}
			paging.handle(request.getPageNo(), 10, totalPag);
			
			// For example, after page 1 is handled the request holds page 2, which onLoadMore then
			// asks for.
			request.setPageNo(request.getPageNo() + 1);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();	
		getActivity().unregisterReceiver(memberStatusReceiver);
		// Cleared so a later initReceiver can register again.
		receiverRegistered = false;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only marks the view as gone; the reset happens in initReq when onCreateView builds a new
		// view.
		isDestory = true;
	}


	@Override
	public void onLoadMore() {
		// Resends with the page number callBack already advanced.
		reqPageMerchantAndHappyTry();
		
	}

	// 刷新重新加载
	@Override
	public void onRefresh() {
		request.setPageNo(1);
		// Clearing paging as well as the adapter is what lets callBack's page-1 branch run again.
		paging =null;
		checkinEventlItems = new ArrayList<CheckinEventGetListBean.CheckinEventlItem>();
		checkinEventAdapter = null;
		reqPageMerchantAndHappyTry();
	}

}
