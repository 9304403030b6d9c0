/*
 * Lists merchant groups for the industry passed in the launching intent, ten per page, with the
 * intent's title in the header. onCreate shows a request dialog, reads the extras, builds the
 * request in findViews, sends the first page and registers a receiver. callBack dismisses the
 * dialog, appends the groups, sets up the adapter and Paging and advances the page number. Refresh
 * resets the page, list and adapter, while load-more requests the next page. Tapping a row opens
 * StoreDetailTabActivity for that group, and the receiver closes the dialog on a timeout, an HTTP
 * 500 or lost connectivity.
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

public class MerchantGroupSearchResultActivity extends HappyGoActivity
		implements View.OnClickListener, XListView.IXListViewListener, OnDataResult {

	private ImageView leftBtn;
	private Context context = this;
	private String merchantgroup_industry;
	private String title;
	private String cityCode;
	private String merchantgroupNew;
	private String merchantgroupHot;
	private String count;

	private XListView listView;
	// 列表的适配器
	private NewAndHotAdapter newAndHotAdapter;
	// 加载更多的类库
	private Paging paging;
	// 请求实体类
	private MerchantGroupGetListReq getListReq;
	// 商户组列表的实体类集合
	private ArrayList<MerchantGroupGetListBean.MerGroupItem> beans;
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
		beans = new ArrayList<MerchantGroupGetListBean.MerGroupItem>();
		// The extras are read before findViews, which puts title in the header and the industry
		// into the request.
		merchantgroup_industry = getIntent().getStringExtra(
				"merchantgroup_industry");
		title = getIntent().getStringExtra("title");
		findViews();
		reqMerchantGroupGetList();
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
		cityCode = MemberSharePreference.getCityCode(context);
		count = "10";
		// Built once; its page number carries across loads and is reset only by onRefresh.
		getListReq = new MerchantGroupGetListReq(this, this, cityCode, count,
				merchantgroupNew, merchantgroupHot, merchantgroup_industry);
	}

	/**
	 * 请求商户组列表
	 */
	private void reqMerchantGroupGetList() {
		// 进度条
		NetTools.showDialog(context, mDialog);
		getListReq.setButtonSign("");
		getListReq.setPageSign("1037");
		HttpServer httpServer = new HttpServer(getListReq);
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
				// 跳转到商户组详情
				Intent intent = new Intent(MerchantGroupSearchResultActivity.this,
						StoreDetailTabActivity.class);
				// Subtracts one from the clicked position to index beans, so list position 1 opens
				// beans[0].
				intent.putExtra("merchantgroup_id",
						beans.get(position - 1).getMerchantgroupId());
				intent.putExtra("tag", "teyueshang");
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
		// group list.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (object != null && object instanceof MerchantGroupGetListBean) {
			MerchantGroupGetListBean bean = (MerchantGroupGetListBean) object;

			Integer totalPage = Integer.valueOf(bean.getTotalCount());

			// Appends, so load-more grows the list; onRefresh swaps in a new empty list first.
			beans.addAll(bean.getGroupItems());
			if (beans != null && beans.size() > 0) {
				if (newAndHotAdapter == null) {
					newAndHotAdapter = new NewAndHotAdapter(
							MerchantGroupSearchResultActivity.this, beans,
							listView);
					paging = new Paging(listView, newAndHotAdapter, this);
				} else {
					newAndHotAdapter.notifyDataSetChanged();
				}
				// handle gets the page just loaded, and then pageNo advances; e.g. the second load
				// calls handle(2, 10, total) and sets pageNo to 3.
				paging.handle(getListReq.getPageNo(), 10, totalPage);
				getListReq.setPageNo(getListReq.getPageNo() + 1);
			} else {
				// No items at all: an adapter and Paging are still created over the empty list,
				// but the page number is not advanced, so a later load asks for the same page.
				newAndHotAdapter = new NewAndHotAdapter(
						MerchantGroupSearchResultActivity.this, beans, listView);
				paging = new Paging(listView, newAndHotAdapter, this);
				paging.handle(getListReq.getPageNo(), 10, totalPage);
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
		// Restarts from page 1 with a new list and no adapter, so callBack builds a fresh adapter.
		getListReq.setPageNo(1);
		beans = new ArrayList<MerchantGroupGetListBean.MerGroupItem>();
		newAndHotAdapter = null;
		reqMerchantGroupGetList();

	}

	@Override
	public void onLoadMore() {
		// Requests the page number that callBack last advanced to.
		reqMerchantGroupGetList();
	}

}
