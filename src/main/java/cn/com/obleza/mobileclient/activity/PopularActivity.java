/*
 * Shows a paged list of popular items from the ads request with ID "5" and page sign "1011". A
 * tapped row opens either an external URL or an event detail screen. onCreate builds the views,
 * shows the loading dialog and sends the first request. callBack appends each page to beans,
 * creates or refreshes the adapter and Paging, and advances the shared request's page number.
 * Pull-to-refresh resets the page and the list, load-more repeats the request, and a broadcast
 * receiver registered in onCreate and removed in onDestroy closes the dialog on timeout, server
 * errors or lost connectivity.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.PopularAdapter;
import cn.com.obleza.mobileclient.bean.AdsGetListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.AdsGetListReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

public class PopularActivity extends HappyGoActivity implements OnDataResult,View.OnClickListener,XListView.IXListViewListener{

	private ImageView leftBtn;
	private XListView popListView;
	/**
	 * Activity reference used for dialogs, intents and the adapter; it is cast to Activity where
	 * one is required.
	 */
	private Context context = PopularActivity.this;
	private AdsGetListReq request;
	private Paging paging;
	private ArrayList<AdsGetListBean.PopularItem> beans = new ArrayList<AdsGetListBean.PopularItem>();
	private PopularAdapter adapter;
	/**
	 * Holds the latest total count from the server, which callBack passes to Paging.handle.
	 */
	private Integer totalPag;
	private boolean isDestory = false;
	private Dialog mDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popular);
		
		findViews();
		mDialog = DialogFactory.creatRequestDialog(this);
		// Shown before reqPopularList runs, because that method hands this dialog to
		// NetTools.showDialog.
		mDialog.show();
		reqPopularList();
		initReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the loading dialog whenever the screen leaves the foreground.
		if (mDialog!=null&&mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(memberStatusReceiver);
	}
	
	/**
	 * 初始化控件
	 */
	private void findViews() {
		leftBtn = (ImageView)findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(this);
		
		TextView titleTex = (TextView)findViewById(R.id.titleTex);
		titleTex.setText(R.string.popular_title);
		
		
		popListView = (XListView)findViewById(R.id.popularListView);
		popListView.setXListViewListener(this);
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (beans == null || beans.size() <= 0) {
					return;
				}
				// Positions are offset by one from beans, so position 1 is the first item.
				AdsGetListBean.PopularItem happyItem =  beans.get(position-1);
				if (happyItem != null) {
					// Items of type "3" open their target URL through a VIEW intent; every other
					// type opens the event detail screen with the item's event id.
					if ("3".equals(happyItem.getAdsType())) {
						try {
							Intent mIntent = new Intent("android.intent.action.VIEW", Uri
									.parse(happyItem.getAdsTargetUrl()));
							startActivity(mIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Intent intent = new Intent(context, EventDetailTabActivity.class);
						intent.putExtra("event_id", happyItem.getEventId());
						intent.putExtra("tag", "热门活动");
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * 请求数据
	 */
	private void reqPopularList() {
		NetTools.showDialog(context,mDialog);
		// One request object is kept, so its page number carries over to load-more.
		if (request == null) request = new AdsGetListReq(this,this);
		// These values are set on every call, so the first page, load-more and refresh all send
		// the same ad ID and page sign.
		request.setAdsID("5");
		request.setButtonSign("");
		request.setPageSign("1011");
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[]{null});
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
			// message; a connectivity change closes it only when the network is unavailable.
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
	 * 网络接收
	 */
	@Override
	public void callBack(Object object) {
		if (mDialog!=null&&mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (object !=null && object instanceof AdsGetListBean) {
			AdsGetListBean bean = (AdsGetListBean) object;
			// Each response replaces the stored total.
			totalPag = Integer.valueOf(bean.getTotalCount());
			beans.addAll(bean.getPopularItems());
			// A fresh adapter is built whenever adapter is null, as on the first response and
			// after onRefresh, because beans may then be a new list.
			if (adapter == null || (request.getPageNo()  ==  1 && paging == null)) {
				adapter = new PopularAdapter((Activity)context,beans,popListView);
				paging = new Paging(popListView, adapter, (Activity)context);
			}else {
				adapter.notifyDataSetChanged();
			}
			// For example, with pageNo 1 the first ten items are handled as page 1, and pageNo
			// becomes 2 for the next load-more.
			paging.handle(request.getPageNo(), 10.0F, totalPag.intValue());
			request.setPageNo(request.getPageNo()+1);
		}
	}
	
	/**
	 * Button Listener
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

	@Override
	public void onRefresh() {
		// Starting again from page 1 with a new list and no adapter makes callBack rebuild the
		// adapter around the new list.
		request.setPageNo(1);
		beans = new ArrayList<AdsGetListBean.PopularItem>();
		adapter = null;
		reqPopularList();
	}

	@Override
	public void onLoadMore() {
		// Uses the page number that callBack already advanced.
		reqPopularList();
	}
}
