/*
 * Fragment form of the merchant group list: it always requests page sign "1014" with empty new and
 * hot flags, and it keeps its loaded rows across view rebuilds. getInstance hands out one shared
 * static instance. onCreate resets the list state once per fragment. onCreateView runs again on
 * each view rebuild; it finds the views, rebuilds the request and then either re-binds the loaded
 * data or asks the server. callBack appends each page to beans, records the total count and
 * advances the page number, and onDestroyView sets isDestory so the next view build reuses what
 * was loaded instead of starting again from page 1.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.NewAndHotAdapter;
import cn.com.obleza.mobileclient.bean.MerchantGroupGetListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MerchantGroupGetListReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

public class NewAndHotFragment extends Fragment implements OnDataResult, View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * Shared by every getInstance caller; it is created on the first call and never cleared here.
	 */
	private static NewAndHotFragment newAndHotFragment = null;
	private XListView listView;
	private NewAndHotAdapter adapter;
	private MerchantGroupGetListReq getListReq;
	private Paging paging;
	private ArrayList<MerchantGroupGetListBean.MerGroupItem> beans;
	private View layout;
	/**
	 * Stays null until the first response arrives; reqNewAndHotList treats a non-null value as
	 * proof that data was loaded.
	 */
	private Integer totalPag;//列表总条数
	/**
	 * Guards against a second registration, since initReceiver runs on every onCreateView.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Set when the view is destroyed and cleared once the rebuilt view has reused the loaded data.
	 */
	private boolean isDestory = false;
	
	public static NewAndHotFragment getInstance() {
		if (newAndHotFragment == null) {
			newAndHotFragment = new NewAndHotFragment();
		}
		return newAndHotFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets only when the fragment itself is created, not on each view rebuild, so beans and
		// totalPag survive onDestroyView.
		beans = new ArrayList<MerchantGroupGetListBean.MerGroupItem>();
		adapter = null;
		totalPag = null;
		isDestory = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated again on every rebuild; findViews and the request must run after this because
		// they look views up inside layout.
		layout = inflater.inflate(R.layout.new_and_hot_list, container, false);
		findViews();
		reqNewAndHotList();
		initReceiver();
		return layout;
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		TextView titleTex = (TextView) layout.findViewById(R.id.titleTex);
		titleTex.setText("新特约商户");
		listView = (XListView) layout.findViewById(R.id.newHotList);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position, long arg3) {
				if (beans == null || beans.size() <= 0) {
					return;
				}
				Intent intent = new Intent(getActivity(), StoreDetailTabActivity.class);
				intent.putExtra("merchantgroup_id", beans.get(position-1).getMerchantgroupId());
				intent.putExtra("tag", "teyueshang");
				startActivity(intent);
			}
		});
		ImageView leftBtn = (ImageView) layout.findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		String cityCode = MemberSharePreference.getCityCode(getActivity()); 
		String merchantPageSize = "10";
		String merchantgroupNew = "";
		String merchantgroupHot = "";
		String merchantgroupIndustry = "";
		// On a view rebuild the old request's page number carries into the new request. For
		// example, after two pages have loaded pageNo is 3, so the rebuilt request still points at
		// page 3; otherwise the new request keeps its own starting page.
		Integer pageNo = (isDestory && getListReq != null) ? getListReq.getPageNo() : null;
		getListReq = new MerchantGroupGetListReq(getActivity(),this,cityCode,merchantPageSize,merchantgroupNew,
				merchantgroupHot,merchantgroupIndustry);
		getListReq.setButtonSign("");
		getListReq.setPageSign("1014");
		if (pageNo != null) {
			getListReq.setPageNo(pageNo);
		}
	}

	/**
	 * 请求数据
	 */
	private void reqNewAndHotList() {
		NetTools.showDialog(getActivity());
		// 视图重建且已有数据时直接复用，不再重新请求
		if (isDestory&&totalPag!=null) {
			// A fresh Paging is built around the newly inflated list view and the adapter kept
			// from before the rebuild.
			paging = new Paging(listView, adapter, getActivity());
			// pageNo already points at the next page, so the last page loaded is one less.
			paging.handle(getListReq.getPageNo() - 1, 10.0F, totalPag.intValue());
			// The next load-more goes to the network.
			isDestory = false;
		}else {
			// First load, refresh, load-more, and a rebuild before any response arrived all go to
			// the server.
			HttpServer httpServer = new HttpServer(getListReq);
			httpServer.execute(new Void[] { null });
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Marks the view as gone, so the next onCreateView keeps the page number and skips the
		// network request when data already exists.
		isDestory = true;
	}
	
	/**
	 * 注册接收广播
	 */
	private void initReceiver() {
		if (receiverRegistered) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		getActivity().registerReceiver(memberStatusReceiver, intentFilter);
		receiverRegistered = true;
	}

	/**
	 * 广播接收者
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				// This receiver has no loading dialog to close; it only shows the message or
				// checks connectivity.
				IconToast.showTimeOutToast(context);
			} else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				DialogFactory.showHttp500Error(context);
			} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
				HappyGoLogs.sysout("网络状态改变");
				NetTools.checkNetworkStatus(context);
			}
		}
	};
	
	/**
	 * 网络返回
	 */
	@Override
	public void callBack(Object object) {
		if (object != null && object instanceof MerchantGroupGetListBean) {
			MerchantGroupGetListBean bean = (MerchantGroupGetListBean) object;
			// The latest total replaces the previous one and is kept for re-binding after a view
			// rebuild.
			totalPag = Integer.valueOf(bean.getTotalCount());
			beans.addAll(bean.getGroupItems());
			if (adapter == null) {
				adapter = new NewAndHotAdapter(getActivity(), beans, listView);
				paging = new Paging(listView, adapter, getActivity());
			} else {
				adapter.notifyDataSetChanged();
			}
			// For example, the first response handles page 1 and leaves pageNo at 2 for the next
			// load-more.
			paging.handle(getListReq.getPageNo(), 10.0F, totalPag.intValue());
			getListReq.setPageNo(getListReq.getPageNo() + 1);
		}
	}

	/**
	 * 各个按钮的监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新的监听
	 */
	@Override
	public void onRefresh() {
		getListReq.setPageNo(1);
		beans = new ArrayList<MerchantGroupGetListBean.MerGroupItem>();
		// Replacing beans and clearing adapter makes callBack build a new adapter around the new
		// list.
		adapter = null;
		reqNewAndHotList();
	}

	/**
	 * 加载更多的监听
	 */
	@Override
	public void onLoadMore() {
		reqNewAndHotList();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered on the host activity and clears the flag, so a later
		// initReceiver call would register it again.
		this.getActivity().unregisterReceiver(memberStatusReceiver);
		receiverRegistered = false;
	}
}
