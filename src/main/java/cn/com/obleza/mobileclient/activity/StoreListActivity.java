/*
 * Shows a paged, refreshable list of stores for one merchant group. The group id comes from the
 * launching intent or, when the intent's tag matches, from EventDetailActivity. findViews builds a
 * single MerchantGetListReq, and every page is fetched with it; callBack appends each page to the
 * static beans list and advances the request's page number. The first non-empty page also fills
 * the header in initTop, which asks StoreDetailActivity for the first merchant's details. That
 * reply comes back through the same callBack and is kept in the static storeBean. Tapping a row
 * opens StoreDetailTabActivity for that merchant and closes this screen.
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
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.StoreListAdapter;
import cn.com.obleza.mobileclient.bean.MerchantGetDetailBean;
import cn.com.obleza.mobileclient.bean.MerchantGetListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MerchantGetListReq;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.FavoritedAction;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

public class StoreListActivity extends HappyGoActivity implements
		OnDataResult, View.OnClickListener, XListView.IXListViewListener,FavoritedAction {
	private Context context = this;
	/**
	 * Static fields are set per instance: onCreate stores the current activity and a fresh beans
	 * list. storeBean is filled from detail replies and cleared in onDestroy, while beans is only
	 * replaced in onCreate and onRefresh.
	 */
	public static StoreListActivity storeListActivity;
	private XListView listView;
	public static ArrayList<MerchantGetListBean.MerchantGetItem> beans;
	public static MerchantGetDetailBean.MerchantStoreBean storeBean;
	private StoreListAdapter adapter;
	private Paging paging;
	private Dialog mDialog;
	private TextView title, description;
	private ImageView storeImage;
	private String city_code, district_code, favorite_number,
			merchantgroup_id, merchantgroup_industry, merchantgroup_keyword,
			position_range, position_longitude, position_latitude;
	/**
	 * count is set to "10" here and again in findViews, matching the 10.0F that callBack passes to
	 * Paging.handle.
	 */
	private String sort_order = "2";
	private String count = "10";
	private String event_id;
	private String checkin_event_id;
	private MerchantGetListReq getListReq;
	private String tag;
	/**
	 * Sent as the page sign with every list request; onCreate switches it to "1075" for the tagged
	 * entry.
	 */
	private String pageSign = "1072";
	private static boolean isChange = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storeListActivity = this;
		setContentView(R.layout.event_detail_store_list);
		beans = new ArrayList<MerchantGetListBean.MerchantGetItem>();
		merchantgroup_id = getIntent().getStringExtra("merchantgroup_id");
		event_id = getIntent().getStringExtra("event_id");
		HappyGoLogs.sysout("StoreListActivity event_id", event_id);
		tag = getIntent().getStringExtra("tag");
		if(tag!=null && tag.equals("热门活动")){//判断是否从热门活动跳转过来，是则改变merchantgroup_id，并发送相应pageSign
			merchantgroup_id = EventDetailActivity.event_merchantgroup_id;
			pageSign = "1075";
		}
		findViews();
		mDialog = DialogFactory.creatRequestDialog(this);
		mDialog.show();
		reqStoreList();
		// onDestroy unregisters this receiver without a check, so this registration must stay in
		// onCreate.
		initReceiver();
	}

	protected void onPause() {
		super.onPause();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(memberStatusReceiver);
		// storeBean is static and would outlive this activity if not cleared here.
		storeBean = null;
	}

	private void findViews() {
		listView = (XListView) findViewById(R.id.eventDetailList);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(itemClickListener);
		title = (TextView) findViewById(R.id.title);
		description = (TextView) findViewById(R.id.description);
		storeImage = (ImageView) findViewById(R.id.storeImage);
		city_code = MemberSharePreference.getCityCode(context);
		position_latitude = MemberSharePreference.getLATITUDE(context);
		position_longitude = MemberSharePreference.getLONGITUDE(context);
		count = "10";
		// The request is built once and reused; only its page number changes later, in callBack
		// and onRefresh.
		getListReq = new MerchantGetListReq(this, this, event_id,
				checkin_event_id, merchantgroup_id, city_code, district_code,
				favorite_number, merchantgroup_industry, merchantgroup_keyword,
				position_range, position_longitude, position_latitude,
				sort_order, count);
	}

	// 准备请求商户信息
	private void reqStoreList() {
		NetTools.showDialog(context, mDialog);
		getListReq.setButtonSign("");
		getListReq.setPageSign(pageSign);
		HttpServer httpServer = new HttpServer(getListReq);
		httpServer.execute(new Void[] { null });
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.obleza.mobileclient.timeout");
		filter.addAction("cn.com.obleza.mobileclient.http500");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(memberStatusReceiver, filter);
	}

	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			} else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				HappyGoLogs.sysout("网络状态改变");
				// Only a lost connection closes the dialog; regaining it does nothing.
				if (!NetTools.checkNetworkStatus(context)) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this screen. When the application's activity list is null or empty,
			// HomeActivity is started first. Returning true keeps the default back handling from
			// also running.
			if (HappyGoApplication.getInstance().activityList != null
					&& HappyGoApplication.getInstance().activityList.size() > 0) {
				finish();
			} else {
				Intent intent = new Intent(context, HomeActivity.class);
				startActivity(intent);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void callBack(Object object) {
		// The dialog is closed for every reply, null included, so a failed load leaves no spinner.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (object != null) {
			if (object instanceof MerchantGetListBean) {
				MerchantGetListBean bean = (MerchantGetListBean) object;
				// Integer.valueOf throws NumberFormatException if the total count text is null or
				// not a decimal integer.
				Integer totalPage = Integer.valueOf(bean.getTotalCount());
				// Pages are appended, so beans holds every row loaded since onCreate or the last
				// onRefresh.
				beans.addAll(bean.getMerchantItems());
				if (beans != null && beans.size() > 0) {
					// adapter is null on the first reply after onCreate or onRefresh. The header
					// is then filled and a new adapter and Paging are built around the current
					// beans list; later pages only notify the adapter.
					if (adapter == null) {
						initTop();// 初始化头部
						adapter = new StoreListAdapter(this, beans);
						paging = new Paging(listView, adapter, this);
					} else {
						adapter.notifyDataSetChanged();
					}
					paging.handle(getListReq.getPageNo(), 10.0F, totalPage.intValue());
					// The page number advances only when beans is non-empty. Example: after
					// onRefresh sets it to 1, the first reply is handled as page 1 and the next
					// request is sent with page 2.
					getListReq.setPageNo(getListReq.getPageNo() + 1);
				} else {
					// Reached only while no rows are loaded at all. Earlier pages stay in beans,
					// so a later empty page still goes through paging.handle.
					Toast.makeText(this, "列表数据为空", Toast.LENGTH_LONG).show();
				}
			} else if (object instanceof MerchantGetDetailBean) {
				MerchantGetDetailBean bean = (MerchantGetDetailBean) object;
				ArrayList<MerchantGetDetailBean.MerchantStoreBean> items = bean
						.getStores();
				if (items != null && items.size() > 0) {
					// Only the first store of the detail reply is kept.
					storeBean = items.get(0);
				} else {
					Toast.makeText(this, "详情数据为空", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	// 初始化列表头部
	private void initTop() {
		// Callers reach this only with beans non-empty, so index 0 exists; the header shows the
		// group's name, rule and image from the first row.
		MerchantGetListBean.MerchantGetItem bean = beans.get(0);
		String storeDes = bean.getMerchantgroupRule();
		String storeName = bean.getMerchantgroupName();
		String storeImageStr = bean.getMerchantgroupImageUrl();
		title.setText(storeName);
		description.setText(storeDes);

		// The image is set from the return value when that is non-null, and the callback also sets
		// it whenever it runs.
		Drawable storeImageICon = new AsyncImageLoader().loadDrawable(
				storeImageStr, 0, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						storeImage.setImageDrawable(imageDrawable);
					}
				});
		if (storeImageICon != null) {
			storeImage.setImageDrawable(storeImageICon);
		}
		// 请求商户信息
		if (beans != null && beans.size() > 0) {
			// Its reply arrives in callBack as a MerchantGetDetailBean and fills storeBean.
			StoreDetailActivity
					.reqStoreDetail(this, this, beans.get(0).getMerchantId());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(StoreListActivity.this, StoreDetailTabActivity.class);
			if (beans != null && beans.size() > 0) {
				// The row is taken as position minus one, so position 1 selects beans.get(0).
				intent.putExtra("merchant_id", beans.get(arg2 - 1)
						.getMerchantId());
				HappyGoLogs.sysout("StoreListActivity merchant_id", beans.get(
						arg2 - 1).getMerchantId());
				intent.putExtra("merchantgroup_id", beans.get(arg2 - 1)
						.getMerchantgroupId());
				startActivity(intent);
				// This screen finishes once the detail screen is started.
				finish();
			}
		}
	};

	@Override
	public void onRefresh() {
		getListReq.setPageNo(1);
		// A new list replaces the static beans and adapter is cleared, so the next reply rebuilds
		// the header, adapter and Paging, starting from page 1.
		beans = new ArrayList<MerchantGetListBean.MerchantGetItem>();
		adapter = null;
		reqStoreList();
	}

	@Override
	public void onLoadMore() {
		// There is no page reset here: the request goes out with the page number left by the
		// previous callBack.
		reqStoreList();
	}

	@Override
	public void Change(String merchant_id) {
		if (beans != null && beans.size() > 0) {
			StoreDetailActivity.reqStoreDetail(this, this, merchant_id);
		}
	}

}
