/*
 * Activity version of the popular ad list: it loads ad items page by page into an XListView and
 * adds a back button, a loading dialog and a receiver for connectivity changes. onCreate builds
 * the views, shows the dialog, sends the first request and registers the receiver. Each response
 * reaches callBack, which closes the dialog, appends items, builds or refreshes the adapter and
 * Paging, and moves the request to the next page. onRefresh restarts at page 1 with a fresh list
 * and adapter, and onLoadMore fetches the next page. The receiver closes the dialog on a timeout,
 * an HTTP 500 or a lost network.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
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

public class PopularFragmentActivity extends HappyGoActivity implements OnDataResult, View.OnClickListener, XListView.IXListViewListener {
	
	/**
	 * Holds the activity itself, which is why callBack can cast it to Activity.
	 */
	private Context context = this;
	
	private XListView popListView;
	private ImageView leftBtn;
	
	private PopularAdapter adapter;
	/**
	 * Starts empty at construction; onRefresh replaces it with a new list.
	 */
	private ArrayList<AdsGetListBean.PopularItem> beans = new ArrayList<AdsGetListBean.PopularItem>();
	
	private AdsGetListReq request;
	private boolean isDestory = false;
	private Paging paging;
	private Integer totalPag;
	
	/**
	 * Created once in onCreate and handed to NetTools.showDialog on every request. onPause,
	 * callBack and the receiver each dismiss it only while it is showing.
	 */
	private Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popular);
		findViews();
		mDialog = DialogFactory.creatRequestDialog(context);
		mDialog.show();
		reqPopularList();
		
		initReceiver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registerReceiver call in initReceiver, which onCreate makes.
		unregisterReceiver(memberStatusReceiver);
	}
	
	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(this);
		((TextView)findViewById(R.id.titleTex)).setText(R.string.popular_title);
		popListView = (XListView)findViewById(R.id.popularListView);
		popListView.setXListViewListener(this);
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				if(beans!=null && beans.size()>0){
					// The list position is one ahead of the beans index, so position 1 reads
					// beans[0].
					AdsGetListBean.PopularItem happyItem = beans.get(position-1);
					if(happyItem != null) {
						// Type "3" opens the target URL, and a failure to start that intent is
						// only printed. Every other type opens the event detail screen.
						if("3".equals(happyItem.getAdsType())) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(happyItem.getAdsTargetUrl())); 
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Intent intent = new Intent(context, EventDetailTabActivity.class);
							intent.putExtra("event_id", happyItem.getEventId());
							intent.putExtra("tag","热门活动");
							startActivity(intent);
						}
					}
					
				}
			
			}
	    	
	    });
	}
	
	private void reqPopularList() {
		NetTools.showDialog(context,mDialog);
		if (request == null) request = new AdsGetListReq(this,this);
		request.setAdsID("5");
		// Besides the shared parameters, this request also sets the ads type to "1".
		request.setAdsType("1");
		request.setButtonSign("");
		request.setPageSign("1021");
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute((Void) null);
	}
    
    private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){           
            String action = intent.getAction();  
            if(action.equals("cn.com.obleza.mobileclient.timeout")){
            	// The dialog is closed before the timeout toast, so it does not stay over the
            	// message.
            	if(mDialog != null && mDialog.isShowing()) {
            		mDialog.dismiss();
            	}
            	IconToast.showTimeOutToast(context);
            } else if (action.equals("cn.com.obleza.mobileclient.http500")) {
            	if(mDialog != null && mDialog.isShowing()) {
            		mDialog.dismiss();
            	}
            	DialogFactory.showHttp500Error(context);
            } else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            	HappyGoLogs.sysout("网络状态改变");
            	// The dialog is dismissed only when checkNetworkStatus reports no network; a
            	// change to connected leaves it showing.
            	if(!NetTools.checkNetworkStatus(context) && mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
            }
        }
    };
	
	private void initReceiver(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(memberStatusReceiver, intentFilter); 
	}

	@Override
	public void callBack(Object object) {
		if (object != null) {
			if(mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			// The dialog was closed above, before the items are parsed.
			AdsGetListBean bean = (AdsGetListBean) object;
			totalPag = Integer.valueOf(bean.getTotalCount());
			beans.addAll(bean.getPopularItems());
			if(adapter == null) {
			    adapter = new PopularAdapter((Activity)context,beans,popListView);
				paging = new Paging(popListView,adapter, (Activity)context);
			} else {
				adapter.notifyDataSetChanged();
			}                            
			// The page just loaded goes to handle before the increment. For example, the first
			// reply passes page 1 and leaves the request set to 2.
			paging.handle(request.getPageNo(), 10.0F, totalPag);
			request.setPageNo(request.getPageNo() + 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing the list and the adapter makes the next callBack build a new adapter and Paging
		// starting from page 1.
		request.setPageNo(1);
		beans = new ArrayList<AdsGetListBean.PopularItem>();
		adapter = null;
		reqPopularList();
	}

	@Override
	public void onLoadMore() {
		reqPopularList();
	}
	
}
