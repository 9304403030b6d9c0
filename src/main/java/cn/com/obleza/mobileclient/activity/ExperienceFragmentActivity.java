/*
 * Shows a paged list of trial products for the member's stored city and opens a detail screen when
 * a row is tapped. Each load goes through reqExperience, which reuses one request object and runs
 * it on an HttpServer task. Results arrive in callBack, which appends to the shared beans list,
 * builds or refreshes the adapter and Paging helper, and advances the request's page number.
 * onRefresh resets the page, list and adapter before reloading, while onLoadMore only re-sends the
 * request. A receiver registered in onCreate and unregistered in onDestroy closes the loading
 * dialog on timeout, server error or loss of network.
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
import cn.com.obleza.mobileclient.adapter.ExperienceAdapter;
import cn.com.obleza.mobileclient.bean.HappyTryProductGetListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.HappyTryProductGetListReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

public class ExperienceFragmentActivity extends Activity implements OnDataResult, View.OnClickListener,XListView.IXListViewListener{

	private Dialog mDialog;
	
	private XListView experListView = null;
	private ImageView leftBtn;
	
	private String cityCode;
	private HappyTryProductGetListReq request;
	/**
	 * Shared by callBack, which appends each page to it, and the adapter, which is built on this
	 * exact list; onRefresh swaps in a new list, so the adapter must then be rebuilt.
	 */
	private ArrayList<HappyTryProductGetListBean.TryProductItem> beans = new ArrayList<HappyTryProductGetListBean.TryProductItem>();
	/**
	 * Page size given to the request; callBack and onLoadMore use the literal 10 rather than this
	 * value.
	 */
	private String count = "10";
	/**
	 * Filled from the response's total item count, not a page count; onLoadMore compares it with
	 * the page size.
	 */
	private Integer totalPage;
	private Paging paging;
	private ExperienceAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experience);
		cityCode = MemberSharePreference.getCityCode(this);
		
		mDialog =DialogFactory.creatRequestDialog(this);
		mDialog.show();
		
		findViews();
		initHeadViews();
		reqExperience();
		
		initReceiver();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	
	private void findViews(){
		experListView = (XListView)findViewById(R.id.experListView);
		experListView.setXListViewListener(this);
		experListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(beans != null && beans.size() > 0){
					Intent intent = new Intent(ExperienceFragmentActivity.this, ExperienceDetailTabActivity.class);
					// the list has a header row, so item positions start at 1
					intent.putExtra("happytryproduct_id", beans.get(position-1).getHappytryProductId());
					startActivity(intent);
				}
			}
		});
		
		// Created once and reused for every load; its page number is the paging state, advanced in
		// callBack and reset in onRefresh. cityCode must already be read, so this runs after the
		// preference lookup in onCreate.
		request = new HappyTryProductGetListReq(this,this,cityCode,count);
		
	}
	
	private void initHeadViews(){
		leftBtn = (ImageView)findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.titleTex);
		title.setText(R.string.try_list_title);
	}
	
	private void reqExperience(){

		NetTools.showDialog(this, mDialog);
		request.setButtonSign("");
		request.setPageSign("1025");
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[]{null});
	}
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("cn.com.obleza.mobileclient.timeout")){
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			}else if(action.equals("cn.com.obleza.mobileclient.http500")){
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			}else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				HappyGoLogs.sysout("网络状态改变");
				boolean netSataus = NetTools.checkNetworkStatus(context);
				if(!netSataus){
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(memberStatusReceiver);
	}
	
	
	/**
	 * 初始化广播，处理超时、服务器错误和网络变化
	 */
	private void initReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(memberStatusReceiver, intentFilter);

	}

	@Override
	public void callBack(Object object) {
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		if(object != null && object instanceof HappyTryProductGetListBean){
			HappyTryProductGetListBean bean = (HappyTryProductGetListBean)object;
			// Integer.valueOf throws NumberFormatException if the total is not a plain integer.
			// Example: a total of 25 with page 1 loaded gives paging.handle(1, 10, 25), then the
			// page number becomes 2 for the next load.
			totalPage = Integer.valueOf(bean.getTotalCount());
			beans.addAll(bean.getTryProductItems());
			if(beans !=null && beans.size() > 0){
				if(adapter == null){
					adapter = new ExperienceAdapter(this,beans,experListView);
					paging = new Paging(experListView, adapter, this);
				}else{
					adapter.notifyDataSetChanged();
				}
				paging.handle(request.getPageNo(), 10, totalPage);
				request.setPageNo(request.getPageNo()+1);
			}else{
				// With no rows at all, an adapter and Paging are still built over the empty list;
				// the page number is not advanced.
				adapter = new ExperienceAdapter(this,beans,experListView);
				paging = new Paging(experListView, adapter, this);
				paging.handle(request.getPageNo(), 10, totalPage);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.leftBtn:
				finish();
				break;
		}

	}

	@Override
	public void onRefresh() {

		request.setPageNo(1);
		beans = new ArrayList<HappyTryProductGetListBean.TryProductItem>();
		// Clearing the adapter makes callBack build a new one over the new list instead of
		// notifying the old one, which still holds the previous list.
		adapter = null;
		reqExperience();
	}

	@Override
	public void onLoadMore() {

		// Sends the next page only when the total exceeds one page of ten; callBack has already
		// advanced the page number.
		if(totalPage != null && totalPage > 10){
			reqExperience();
		}
	}

}
