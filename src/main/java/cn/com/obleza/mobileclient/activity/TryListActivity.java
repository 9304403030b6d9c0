/*
 * Shows a paged list of try events for the product id passed in the intent, headed by an image and
 * rule text taken from each response. onCreate builds one reusable PageHappyTryEventListReq, shows
 * a loading dialog and fires the first request. The HttpServer task hands the parsed
 * PageHappyTryEventListBean to callBack, which appends the items, builds or refreshes the adapter
 * and Paging, and advances the request's page number. Pull-to-refresh resets the page and the
 * list; load-more repeats the request for the already advanced page. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, dismisses the dialog on timeout,
 * server-error and lost-network broadcasts.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.TryListAdapter;
import cn.com.obleza.mobileclient.bean.PageHappyTryEventListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.PageHappyTryEventListReq;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

public class TryListActivity extends HappyGoActivity implements OnDataResult,
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private Context context = TryListActivity.this;

	private PageHappyTryEventListReq getListReq;

	/**
	 * Sent with every request; replaced by "1074" when the activity is launched with the tag
	 * "ExperienceDetailTabActivity".
	 */
	private String pageSign = "1028";
	/**
	 * Never changed in this class, so every request carries an empty button sign.
	 */
	private String buttonSign = "";
	private String happytryproduct_id;

	private TryListAdapter adapter;

	/**
	 * Accumulates items across pages; onRefresh swaps in a new empty list, and item clicks index
	 * into it.
	 */
	private ArrayList<PageHappyTryEventListBean.PageHappyItem> beans;

	private Dialog mDialog;

	private XListView listView;

	private Paging paging;

	private TextView tryRule;
	private ImageView tryImageView;

	private String tag;

	private String positionLongitude;
	private String positionLatitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.try_list);
		
		happytryproduct_id = getIntent().getStringExtra("happytryproduct_id");
		tag =  getIntent().getStringExtra("tag");
		
		// Checking for null first avoids a NullPointerException when the activity is started
		// without a "tag" extra.
		if(tag != null && tag.equals("ExperienceDetailTabActivity")){
			pageSign = 1074+"";
		}
		// Read before findViews because findViews builds the request from these fields; in the
		// other order the request would get null coordinates.
		positionLongitude =MemberSharePreference.getLONGITUDE(context);
		positionLatitude = MemberSharePreference.getLATITUDE(context);
	

		beans = new ArrayList<PageHappyTryEventListBean.PageHappyItem>();

		// findViews must run before reqStoreList, since it creates getListReq, which reqStoreList
		// configures and sends.
		findViews();
		mDialog = DialogFactory.creatRequestDialog(this);
		mDialog.show();
		reqStoreList();
		initReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only dismisses the dialog if it is up; callBack and the receiver make the same isShowing
		// check.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initReceiver, so the receiver is not left registered
		// after the activity ends.
		unregisterReceiver(memberStatusReceiver);
	}

	private void findViews() {
		listView = (XListView) this.findViewById(R.id.eventTryList);
		tryRule = (TextView) this.findViewById(R.id.tryRule);
		tryImageView = (ImageView) this.findViewById(R.id.tryImageView);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		getListReq = new PageHappyTryEventListReq(this, this,
				happytryproduct_id, positionLongitude, positionLatitude);

	}

	/**
	 * Sets both signs on the shared request and runs it in a new HttpServer. The page number is
	 * not touched here: callBack advances it and onRefresh resets it to 1, and those changes
	 * decide which page this call fetches.
	 */
	private void reqStoreList() {
		NetTools.showDialog(context, mDialog);
		getListReq.setButtonSign(buttonSign);
		getListReq.setPageSign(pageSign);
		HttpServer httpServer = new HttpServer(getListReq);
		httpServer.execute(new Void[] { null });
	}

	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(memberStatusReceiver, intentFilter);
	}

	/**
	 * Handles the two app-defined actions and the system connectivity change; context here is the
	 * receiver's parameter, not the activity field.
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				if (mDialog != null) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
				IconToast.showTimeOutToast(context);
			} else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				if (mDialog != null) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
				DialogFactory.showHttp500Error(context);
			} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				HappyGoLogs.sysout("网络状态改变");
				// The dialog is dismissed only when the check reports no network; a change that
				// restores the network does nothing.
				if (!NetTools.checkNetworkStatus(context)) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes this screen when the application's activityList has entries; otherwise it
		// first starts HomeActivity, so the user lands there rather than leaving the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (HappyGoApplication.getInstance().activityList != null
					&& HappyGoApplication.getInstance().activityList.size() > 0) {
				this.finish();
			} else {
				Intent intent = new Intent(context, HomeActivity.class);
				startActivity(intent);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * A null result only dismisses the dialog; the list, adapter and page number stay unchanged.
	 */
	@Override
	public void callBack(Object object) {

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		if (object != null) {

			PageHappyTryEventListBean bean = (PageHappyTryEventListBean) object;

			String totalCount = bean.getTotalCount();

			// A response without totalCount is dropped after the dialog is dismissed, so the
			// header is not updated either.
			if (totalCount != null) {

				// totalCount must be a decimal integer string or Integer.valueOf throws
				// NumberFormatException; the value is handed to Paging as its third argument.
				Integer totalPage = Integer.valueOf(bean.getTotalCount());

				// The header image and rule text are refreshed from every page, not only the
				// first.
				initWidget(bean);

				beans.addAll(bean.getPageHappyItems());

				if (beans != null && beans.size() > 0) {
					// The first non-empty response builds the adapter and Paging over beans. Later
					// pages append to the same beans list and only call notifyDataSetChanged.
					if (adapter == null) {
						adapter = new TryListAdapter(this, beans);
						paging = new Paging(listView, adapter, this);
					} else {
						adapter.notifyDataSetChanged();
					}
					// Example: with pageNo 1, Paging gets (1, 10.0F, total) and pageNo becomes 2,
					// so the next onLoadMore asks for page 2.
					paging.handle(getListReq.getPageNo(), 10.0F, totalPage);
					getListReq.setPageNo(getListReq.getPageNo() + 1);

				} else {
					// With no items, the adapter and Paging are rebuilt and the page number is not
					// advanced, so a later load-more asks for the same page again.
					adapter = new TryListAdapter(this, beans);
					paging = new Paging(listView, adapter, this);
					paging.handle(getListReq.getPageNo(), 10.0F, totalPage);
				}

			}

		}

	}

	/**
	 * If loadDrawable returns a drawable it is set at once; the callback also sets the same
	 * ImageView when the image arrives later.
	 */
	private void initWidget(PageHappyTryEventListBean bean) {
		String imageUrl = bean.getHappytryImageUrl();

		Drawable drawable = new AsyncImageLoader().loadDrawable(imageUrl, 0,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String tag) {
						tryImageView.setImageDrawable(imageDrawable);
					}
				});

		if (drawable != null) {
			tryImageView.setImageDrawable(drawable);
		}
		tryRule.setText(bean.getHappytryDescription());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}

	}

	@Override
	public void onRefresh() {

		// Refresh starts over: page 1, a new empty list, and a null adapter, so callBack builds a
		// fresh adapter and Paging instead of notifying the old one.
		getListReq.setPageNo(1);
		beans = new ArrayList<PageHappyTryEventListBean.PageHappyItem>();
		adapter = null;
		reqStoreList();

	}

	@Override
	public void onLoadMore() {
		// Reuses the page number callBack last advanced, so it fetches the page after the last one
		// received.
		reqStoreList();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		if (beans != null && beans.size() > 0) {

			// Opens MerchantTabActivity with the spot id of the tapped item under the key
			// "happytry_id".
			Intent intent = new Intent(this, MerchantTabActivity.class);
			// list positions are offset by one for the list header
			intent.putExtra("happytry_id", beans.get(arg2 - 1).getHappytrySpotId());
			startActivity(intent);
		}
	}

}
