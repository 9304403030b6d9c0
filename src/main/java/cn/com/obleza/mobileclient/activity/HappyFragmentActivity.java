/*
 * Lists merchant events one page at a time with a shared request object. onCreate shows a request
 * dialog, wires the list, creates the request, sends the first page with page sign "1024" and
 * registers a receiver. Results come back through callBack. It appends rows, builds the adapter
 * and Paging on the first page, and then advances the request's page number, so each onLoadMore
 * sends the next page. onRefresh resets to page 1 with a fresh list. The receiver closes the
 * dialog on timeout or HTTP 500 broadcasts, or when the network is gone.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.HappyAdapter;
import cn.com.obleza.mobileclient.bean.MerchantEventGetListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MerchantEventGetListReq;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

/**
 * Full-screen form of HappyFragment (home buttons 1012 and 1024).
 */
public class HappyFragmentActivity extends Activity implements OnDataResult, View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Created once in onCreate and reused by every reqHappy. onPause, callBack and the receiver
	 * close it.
	 */
	private Dialog mDialog;
	private XListView happyListView;
	private MerchantEventGetListReq request;
	/**
	 * The list the adapter shows. callBack appends to it, and onRefresh replaces it.
	 */
	private ArrayList<MerchantEventGetListBean.HappyItem> beans = new ArrayList<MerchantEventGetListBean.HappyItem>();
	/**
	 * Holds the response's total count. It is passed to Paging together with a page size of 10.
	 */
	private Integer totalPage;
	private Paging paging;
	private HappyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.happy);

		// Shown before the first request so the screen shows loading until callBack or an error
		// closes it.
		mDialog = DialogFactory.creatRequestDialog(this);
		mDialog.show();

		// findViews must run before reqHappy because it creates the request that reqHappy sends.
		findViews();
		initHeadViews();
		reqHappy();
		initReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing the dialog on pause keeps it from staying on screen while another screen is in
		// front.
		closeDialog();
	}

	private void closeDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initReceiver, which onCreate always calls.
		unregisterReceiver(memberStatusReceiver);
	}

	private void findViews() {
		happyListView = (XListView) findViewById(R.id.happyListView);
		happyListView.setXListViewListener(this);
		happyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while no rows have loaded.
				if (beans != null && beans.size() > 0) {
					// the list has a header row, so item positions start at 1
					MerchantEventGetListBean.HappyItem item = beans.get(position - 1);
					Intent intent = new Intent(HappyFragmentActivity.this, EventDetailTabActivity.class);
					intent.putExtra("tag", "活动");
					intent.putExtra("event_id", item.getEventId());
					intent.putExtra("merchantgroup_id", item.getMerchantgroupId());
					startActivity(intent);
				}
			}
		});
		// Created once. The page number lives in it and carries over from one reqHappy call to the
		// next.
		request = new MerchantEventGetListReq(this, this);
	}

	private void initHeadViews() {
		ImageView leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.titleTex)).setText(R.string.happy_title);
	}

	private void reqHappy() {
		// Each call sends whatever page the request currently holds, through a new HttpServer.
		NetTools.showDialog(this, mDialog);
		request.setButtonSign("");
		request.setPageSign("1024");
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[] { null });
	}

	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				closeDialog();
				IconToast.showTimeOutToast(context);
			} else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				closeDialog();
				DialogFactory.showHttp500Error(context);
			} else if (!NetTools.checkNetworkStatus(context)) {
				closeDialog();
			}
		}
	};

	/**
	 * 初始化广播，处理超时、服务器错误和网络变化
	 */
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(memberStatusReceiver, intentFilter);
	}

	@Override
	public void callBack(Object object) {
		// Closed first, so the dialog goes away even when the result is null or of another type.
		closeDialog();
		if (object != null && object instanceof MerchantEventGetListBean) {
			MerchantEventGetListBean bean = (MerchantEventGetListBean) object;
			totalPage = Integer.valueOf(bean.getTotalCount());
			// The adapter holds this same list, so notifyDataSetChanged is enough to show the new
			// rows.
			beans.addAll(bean.getHappyItem());
			// adapter is null on the first page and after onRefresh, so each refresh builds a new
			// adapter and Paging over the new list. For example, the first load handles page 1 and
			// sets pageNo to 2, and the next onLoadMore then asks for page 2.
			if (adapter == null) {
				adapter = new HappyAdapter(this, beans, happyListView);
				paging = new Paging(happyListView, adapter, this);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Paging gets the page just loaded, then pageNo moves on to the next one.
			paging.handle(request.getPageNo(), 10, totalPage);
			request.setPageNo(request.getPageNo() + 1);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onRefresh() {
		request.setPageNo(1);
		beans = new ArrayList<MerchantEventGetListBean.HappyItem>();
		// Clearing the adapter makes the next callBack rebuild it around the new list.
		adapter = null;
		reqHappy();
	}

	@Override
	public void onLoadMore() {
		// Sends the page number that the last callBack advanced to.
		reqHappy();
	}
}
