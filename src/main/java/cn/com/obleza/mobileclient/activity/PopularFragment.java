/*
 * Shows a paged list of popular ad items inside a fragment that getInstance keeps as one shared
 * object. onCreateView inflates the layout, wires the XListView, then initReq either asks for the
 * next page through reqPopularList or, when only the view was rebuilt and data is already loaded,
 * rebinds Paging to that data. Each HttpServer response arrives in callBack, which appends items
 * to beans, creates or refreshes PopularAdapter and Paging, and advances the request's page
 * number. onRefresh restarts at page 1 with an empty list, and onLoadMore fetches the next page. A
 * broadcast receiver, registered at most once between onCreate and onDestroy, shows a timeout
 * toast or an HTTP 500 dialog.
 */
package cn.com.obleza.mobileclient.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.PopularAdapter;
import cn.com.obleza.mobileclient.bean.AdsGetListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.AdsGetListReq;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

public class PopularFragment extends Fragment implements OnDataResult, View.OnClickListener, XListView.IXListViewListener {
	
	private View layout;
	private XListView popListView;
	
	private PopularAdapter adapter;
	private ArrayList<AdsGetListBean.PopularItem> beans;
	
	private AdsGetListReq request;
	/**
	 * Set by onDestroyView and cleared again by initReq, so initReq can tell a recreated view
	 * apart from a fresh fragment.
	 */
	private boolean isDestory = false;
	private boolean receiverRegistered = false;
	private Paging paging;
	/**
	 * Total count from the last response; it stays null until the first callBack, so initReq
	 * fetches instead of rebinding Paging to an empty list.
	 */
	private Integer totalPag;
	
	/**
	 * Created lazily on the first getInstance call; every later call returns the same object.
	 */
	private static PopularFragment popularFragment = null;
	
	public static PopularFragment getInstance() {
		if (popularFragment == null) {
			popularFragment = new PopularFragment();
		}
		return popularFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created when the shared instance joins a host, not per view, so already loaded items
		// survive onCreateView running again. A new host drops the last host's list, adapter and
		// request, which hold that activity, and loads the list anew.
		beans = new ArrayList<AdsGetListBean.PopularItem>();
		adapter = null;
		request = null;
		totalPag = null;
		isDestory = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.popular, container, false);
		findViews();
		initHeadViews();
		initReq();
		initReceiver();
		return layout;
	}
	
	private void initHeadViews() {
		((TextView)layout.findViewById(R.id.titleTex)).setText(R.string.popular_title);
	}
	
	private void findViews() {
		popListView = (XListView)layout.findViewById(R.id.popularListView);
		popListView.setXListViewListener(this);
		popListView.setOnItemClickListener(itemClickListener);
	}
	
	private void initReq() {
		// After the view was recreated, rebuild the paging from the already loaded data
		if(isDestory && totalPag != null) { 
			// Paging is rebound to the newly inflated popListView but keeps the existing adapter.
			// The page is reduced by one because callBack has already advanced it: after page 2
			// loads, getPageNo is 3, so handle receives 2.
			paging = new Paging(popListView,adapter, getActivity());
			paging.handle(request.getPageNo() - 1, 10.0F, totalPag);
			// Flips the flag back to false, so another initReq with no onDestroyView in between
			// sends a request.
			isDestory = !isDestory;
		} else {
			reqPopularList();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDestory = true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag lets the next onCreateView, after a new onCreate, register the
		// receiver again.
		getActivity().unregisterReceiver(memberStatusReceiver);
		receiverRegistered = false;
	}
	
	/**
	 * One AdsGetListReq is reused, so its page number carries over from call to call. The reply
	 * comes back through callBack because this fragment is passed as the OnDataResult.
	 */
	private void reqPopularList() {
		NetTools.showDialog(getActivity());
		if (request == null) request = new AdsGetListReq(getActivity(),this);
		request.setAdsID("5");
		request.setButtonSign("");
		request.setPageSign("1011");
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute((Void) null);
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			if(beans!=null && beans.size()>0){
				// Subtracts one from the list position to index beans, so list position 1 maps to
				// beans[0].
				AdsGetListBean.PopularItem happyItem = beans.get(position -1);
				if(happyItem != null) {
					// Type "3" opens the item's target URL with ACTION_VIEW, and any exception
					// while building or starting that intent is only printed. Type "1" opens the
					// event detail screen. Any other type does nothing.
					if("3".equals(happyItem.getAdsType())) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(happyItem.getAdsTargetUrl())); 
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if("1".equals(happyItem.getAdsType())) {
						Intent intent = new Intent(getActivity(), EventDetailTabActivity.class);
						intent.putExtra("event_id", happyItem.getEventId());
						intent.putExtra("tag","热门活动");
						startActivity(intent);
					}
				}
				
			}
		
		}
    	
    };
    
    private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){           
            String action = intent.getAction();  
            // The filter in initReceiver admits only these two actions.
            if(action.equals("cn.com.obleza.mobileclient.timeout")){
            	IconToast.showTimeOutToast(context);
            } else if (action.equals("cn.com.obleza.mobileclient.http500")) {
            	DialogFactory.showHttp500Error(context);
            }
        }
    };
	
	private void initReceiver(){
		// onCreateView runs again whenever the view is recreated, so this flag prevents
		// registering the same receiver twice.
		if (receiverRegistered) {
			return;
		}
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		getActivity().registerReceiver(memberStatusReceiver, intentFilter); 
		receiverRegistered = true;
	}

	@Override
	public void callBack(Object object) {
		// Any null result, or a result that is not an AdsGetListBean, is ignored.
		if (object != null && object instanceof AdsGetListBean) {
			AdsGetListBean bean = (AdsGetListBean) object;
			totalPag = Integer.valueOf(bean.getTotalCount());
			// Appending lets load-more pages accumulate below the rows already shown.
			beans.addAll(bean.getPopularItems());
			// adapter is null on the first response and again after onRefresh, so a new adapter
			// and Paging are built over the current beans. Later pages only notify the existing
			// adapter.
			if(adapter == null) {
				adapter = new PopularAdapter(getActivity(),beans,popListView);
				paging = new Paging(popListView,adapter, getActivity());
			} else {
				adapter.notifyDataSetChanged();
			}
			// handle receives the page that was just loaded, and only then is the page advanced.
			// For example, the first reply passes 1 and leaves the request at 2 for onLoadMore.
			paging.handle(request.getPageNo(), 10.0F, totalPag);
			request.setPageNo(request.getPageNo() + 1);
			popListView.setOnItemClickListener(itemClickListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onRefresh() {
		// Resetting the page, the list and the adapter makes the next callBack rebuild everything
		// from page 1.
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
