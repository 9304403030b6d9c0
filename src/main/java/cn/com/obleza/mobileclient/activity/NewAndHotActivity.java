/*
 * Shows a paged list of merchant groups, either the new or the popular set depending on the "tag"
 * extra, and opens a store detail screen when a row is tapped. onCreate builds the views and a
 * single MerchantGroupGetListReq, then fires the first request. Each response arrives in callBack,
 * which appends rows to the shared beans list, updates the adapter and Paging, and advances the
 * request's page number. Pull-to-refresh resets the page and the list, while load-more repeats the
 * request with the advanced page. A broadcast receiver registered in onCreate and removed in
 * onDestroy closes the loading dialog on timeout, server errors or lost connectivity.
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

public class NewAndHotActivity extends HappyGoActivity implements OnDataResult, View.OnClickListener,
		XListView.IXListViewListener {

	private XListView listView;
	private NewAndHotAdapter adapter;
	private MerchantGroupGetListReq getListReq;
	private Paging paging;
	private ArrayList<MerchantGroupGetListBean.MerGroupItem> beans = new ArrayList<MerchantGroupGetListBean.MerGroupItem>();
	private String tag;
	/**
	 * These defaults match the "1031" setup, and findViews overwrites them only for the two
	 * recognised tags.
	 */
	private String merchantgroupNew = "1";
	private String merchantgroupHot = "0";
	private String pageSign = "1031";
	private ImageView leftBtn;
	private Dialog mDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_and_hot_list);
		tag = getIntent().getStringExtra("tag");
		// A missing extra becomes an empty string so the equals checks in findViews can run on it;
		// an empty tag matches neither branch and keeps the field defaults.
		if (tag == null) {
			tag = "";
		}
		
		findViews();
		// The dialog must exist before reqNewAndHotList runs, because that method passes it to
		// NetTools.showDialog.
		mDialog =  DialogFactory.creatRequestDialog(this);
		mDialog.show();
		// findViews has already built getListReq, which this request sends, so the order of these
		// calls matters.
		reqNewAndHotList();
		initReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the loading dialog once the screen is no longer visible, so a pending request
		// does not leave it showing.
		if (mDialog!=null&&mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver that initReceiver registered in onCreate.
		this.unregisterReceiver(memberStatusReceiver);
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		TextView titleTex = (TextView) findViewById(R.id.titleTex);
		if (tag != null) {
			if (tag.equals("1031")) {
				titleTex.setText("新特约商户");
				merchantgroupNew = "1";
				merchantgroupHot = "0";
				pageSign = "1031";
			} else if (tag.equals("1032")) {
				titleTex.setText("人气特约商户");
				merchantgroupNew = "0";
				merchantgroupHot = "1";
				pageSign = "1032";
			}
		} else {
			titleTex.setText("新特约商户");
		}
		listView = (XListView) findViewById(R.id.newHotList);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position, long arg3) {
				if (beans == null || beans.size() <= 0) {
					return;
				}
				Intent intent = new Intent(NewAndHotActivity.this, StoreDetailTabActivity.class);
				// The tapped position is one higher than the index into beans, so position 1 opens
				// the first merchant group.
				intent.putExtra("merchantgroup_id", beans.get(position-1).getMerchantgroupId());
				intent.putExtra("tag", "teyueshang");
				startActivity(intent);
			}
		});
		ImageView leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		String cityCode = MemberSharePreference.getCityCode(NewAndHotActivity.this); 
		String merchantPageSign = "10";
		String merchantgroupIndustry = "";
		// Built once here and reused for every page: callBack advances its page number and
		// onRefresh resets it. The page size "10" matches the 10.0F later passed to Paging.handle.
		getListReq = new MerchantGroupGetListReq(this,this,cityCode,merchantPageSign,merchantgroupNew,
				merchantgroupHot,merchantgroupIndustry);
		getListReq.setButtonSign("");
		getListReq.setPageSign(pageSign);
	}

	/**
	 * 请求数据
	 */
	private void reqNewAndHotList() {
		// Every load, whether first, refresh or load-more, goes through here with the same request
		// object and its current page number.
		NetTools.showDialog(NewAndHotActivity.this, mDialog);
		HttpServer httpServer = new HttpServer(getListReq);
		httpServer.execute(new Void[] { null });
	}

	/**
	 * 注册接收广播
	 */
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(memberStatusReceiver, intentFilter);
	}

	/**
	 * 广播接收者
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Timeout and HTTP 500 broadcasts close the loading dialog before showing their
			// message; a connectivity change closes it only when the network is now unavailable.
			if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			} else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
				HappyGoLogs.sysout("网络状态改变");
				if (!NetTools.checkNetworkStatus(context)) {
					if (mDialog!=null&&mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}
	};

	/**
	 * 网络返回
	 */
	@Override
	public void callBack(Object object) {
		if (mDialog!=null&&mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Any other result, including null, leaves the list and page number unchanged, so the next
		// load-more asks for the same page again.
		if (object != null && object instanceof MerchantGroupGetListBean) {
			MerchantGroupGetListBean bean = (MerchantGroupGetListBean) object;
			Integer totalPag = Integer.valueOf(bean.getTotalCount());
			beans.addAll(bean.getGroupItems());
			// adapter is null on the first response and after onRefresh, and a fresh adapter and
			// Paging are then bound to the current beans list.
			if (adapter == null) {
				adapter = new NewAndHotAdapter(this, beans, listView);
				paging = new Paging(listView, adapter, NewAndHotActivity.this);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Paging receives the page just loaded, the page size and the total count; pageNo then
			// moves on, so the first response handles page 1 and the next load-more requests page
			// 2.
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
			this.finish();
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
		// A new list is used because the old adapter still holds the old one; clearing adapter
		// makes callBack build an adapter around this list.
		beans = new ArrayList<MerchantGroupGetListBean.MerGroupItem>();
		adapter = null;
		reqNewAndHotList();
	}

	/**
	 * 加载更多的监听
	 */
	@Override
	public void onLoadMore() {
		// Relies on callBack having already advanced pageNo past the last page received.
		reqNewAndHotList();
	}
}
