/*
 * Lists merchants matching the keyword passed in the launching intent, using the member's stored
 * city and position, ten per page. onCreate shows a request dialog, reads the keyword, builds the
 * request in findViews, sends the first page and registers a receiver. callBack dismisses the
 * dialog, appends the merchants, sets up the adapter and Paging and advances the request's page
 * number. Refresh starts over from page 1, and load-more sends the current page number. Tapping a
 * row opens StoreDetailTabActivity with the merchant and group ids, and the receiver closes the
 * dialog on a timeout, an HTTP 500 or lost connectivity.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.MerchantSearchResultAdapter;
import cn.com.obleza.mobileclient.bean.MerchantGetListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MerchantGetListReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

public class MerchantSearchResultActivity extends HappyGoActivity implements
		View.OnClickListener, XListView.IXListViewListener, OnDataResult {

	private ImageView leftBtn;
	private Context context = this;
	private String title;
	private String city_code;
	private String position_longitude;
	private String position_latitude;
	private String sort_order;
	private String count;
	private String event_id;
	private String checkin_event_id;
	private String merchantgroup_id;
	private String district_code;
	private String favorite_number;
	private String merchantgroup_industry;
	private String merchantgroup_keyword;
	private String position_range;

	private XListView listView;
	// 列表的适配器
	private MerchantSearchResultAdapter merchantSearchResultAdapter;
	// 加载更多的类库
	private Paging paging;
	// 请求实体类
	private MerchantGetListReq request;
	// 商户列表的实体类集合
	private ArrayList<MerchantGetListBean.MerchantGetItem> beans;
	/**
	 * Progress dialog created in onCreate and dismissed on pause, in every callBack, and on a
	 * timeout, an HTTP 500 or a lost network.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_search_result);
		mDialog = DialogFactory.creatRequestDialog(context);
		mDialog.show();
		beans = new ArrayList<MerchantGetListBean.MerchantGetItem>();
		merchantgroup_keyword = getIntent().getStringExtra(
				"merchantgroup_keyword");
		// The header shows the same keyword extra that the request searches for.
		title = getIntent().getStringExtra("merchantgroup_keyword");
		// Must follow the extra reads, because findViews puts title in the header and the keyword
		// into the request.
		findViews();
		reqStoreList();
		initReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the dialog whenever the activity pauses, even if the request is still running.
		if (mDialog != null && mDialog.isShowing()) {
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
		leftBtn.setOnClickListener(this);
		TextView titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(title);

		listView = (XListView) findViewById(R.id.merchantListView);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(itemClickListener);

		// 初始化请求实体类
		city_code = MemberSharePreference.getCityCode(context);
		// Longitude and latitude come from the member's stored values and are sent with the
		// request.
		position_longitude = MemberSharePreference.getLONGITUDE(context);
		position_latitude = MemberSharePreference.getLATITUDE(context);
		sort_order = "1";
		// Ten items per page, matching the page size passed to Paging.handle.
		count = "10";
		// Built once; its page number carries across loads and is reset only by onRefresh.
		request = new MerchantGetListReq(this, this, event_id,
				checkin_event_id, merchantgroup_id, city_code, district_code,
				favorite_number, merchantgroup_industry, merchantgroup_keyword,
				position_range, position_longitude, position_latitude,
				sort_order, count);
	}

	/**
	 * 请求商户列表
	 */
	private void reqStoreList() {
		// 进度条
		NetTools.showDialog(context, mDialog);
		request.setButtonSign("");
		request.setPageSign("1037");
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[] { null });
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 列表条目的点击事件
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (beans != null && beans.size() > 0) {
				// 跳转到商户详情
				Intent intent = new Intent(MerchantSearchResultActivity.this,
						StoreDetailTabActivity.class);
				// Subtracts one from the clicked position to index beans, so list position 1 sends
				// the ids of beans[0].
				intent.putExtra("merchant_id",
						beans.get(position - 1).getMerchantId());
				intent.putExtra("merchantgroup_id",
						beans.get(position - 1).getMerchantgroupId());
				startActivity(intent);
			}
		}
	};

	/**
	 * 注册接收器
	 */
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		// Connectivity changes are also received so the dialog can be closed when the network
		// drops.
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(memberStatusReceiver, intentFilter);
	}

	@Override
	public void callBack(Object object) {
		// Dismissed before the type check, so the dialog closes even when the result is not a
		// merchant list.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (object != null && object instanceof MerchantGetListBean) {
			MerchantGetListBean bean = (MerchantGetListBean) object;

			Integer totalPage = Integer.valueOf(bean.getTotalCount());

			// Appends, so load-more grows the list; onRefresh swaps in a new empty list first.
			beans.addAll(bean.getMerchantItems());
			if (beans != null && beans.size() > 0) {
				if (merchantSearchResultAdapter == null) {
					merchantSearchResultAdapter = new MerchantSearchResultAdapter(
							MerchantSearchResultActivity.this, beans, listView);
					paging = new Paging(listView, merchantSearchResultAdapter,
							this);
				} else {
					merchantSearchResultAdapter.notifyDataSetChanged();
				}
				// handle gets the page just loaded, and then the page number advances; e.g. the
				// first response calls handle(1, 10, total) and sets the page number to 2.
				paging.handle(request.getPageNo(), 10, totalPage);
				request.setPageNo(request.getPageNo() + 1);
			} else {
				// No items at all: an adapter and Paging are still created over the empty list,
				// but the page number is not advanced, so a later load asks for the same page
				// again.
				merchantSearchResultAdapter = new MerchantSearchResultAdapter(
						MerchantSearchResultActivity.this, beans, listView);
				paging = new Paging(listView, merchantSearchResultAdapter, this);
				paging.handle(request.getPageNo(), 10, totalPage);
			}
		}
	}

	/**
	 * 发送广播的接收器
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			if (intentAction.equals("cn.com.obleza.mobileclient.timeout")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			} else if (intentAction.equals("cn.com.obleza.mobileclient.http500")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if (intentAction.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				// 网络连接改变
				HappyGoLogs.sysout("网络状态改变");
				// Dismisses only when the check reports no network; a change to a connected state
				// leaves the dialog as it is.
				if (!NetTools.checkNetworkStatus(context)) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		// Restarts from page 1 with a new list and no adapter, so callBack builds a fresh adapter
		// over the new list.
		request.setPageNo(1);
		beans = new ArrayList<MerchantGetListBean.MerchantGetItem>();
		merchantSearchResultAdapter = null;
		reqStoreList();

	}

	@Override
	public void onLoadMore() {
		// Sends the page number that callBack last advanced to.
		reqStoreList();
	}

}
