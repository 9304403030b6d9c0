/*
 * Lists try-spot merchant items page by page in an XListView, built from PageHappyTrySpotListBean
 * replies to one PageHappyTrySpotListReq that findViews sets up from stored city and location
 * values. onCreate shows the dialog and requests the first page. Each callBack fills the header
 * image and rule text, appends the items to beans and advances the request's page number.
 * onRefresh restarts at page 1 with a new list, and onLoadMore asks for the next page. The "tag"
 * extra picks the page sign sent with each request, the "isShow" extra hides the title bar, and
 * tapping an item opens MerchantTabActivity with that item's id.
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
import cn.com.obleza.mobileclient.adapter.MerchantAdapter;
import cn.com.obleza.mobileclient.bean.PageHappyTrySpotListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.PageHappyTrySpotListReq;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

/**
 * 商户详细列表界面
 */
public class MerchantActivity extends HappyGoActivity implements
		OnDataResult, View.OnClickListener, XListView.IXListViewListener {
	private Context context = this;
	private Dialog mDialog;
	private XListView listView;
	private ImageView leftBtn;
	private ImageView tryImageView;
	private TextView tryRule;
	private PageHappyTrySpotListReq getListReq;
	private MerchantAdapter adapter;
	private Paging paging;

	private String cityCode;
	private String happytryproductId;
	private String checkineventId;
	private String positionLongitude;
	private String positionLatitude;
	private String positionRange;
	private String sortOrder;
	private String count;
	/**
	 * Set to empty when the extra is absent; any value other than MerchantTabActivity selects page
	 * sign 1028 in reqMerchantList.
	 */
	private String tag = "";
	/**
	 * Holds the items accumulated across pages; onRefresh replaces it with a new list.
	 */
	private ArrayList<PageHappyTrySpotListBean.HappyTryItem> beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant);
		beans = new ArrayList<PageHappyTrySpotListBean.HappyTryItem>();
		tag = getIntent().getStringExtra("tag");
		if (tag == null) {
			tag = "";
		}
		findViews();
		// The dialog is created before the first request so that callBack and the receiver have
		// something to dismiss.
		mDialog = DialogFactory.creatRequestDialog(this);
		mDialog.show();
		reqMerchantList();
		initReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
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
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.eventTryList);
		tryRule = (TextView) findViewById(R.id.tryRule);
		tryImageView = (ImageView) findViewById(R.id.tryImageView);
		boolean isShow = getIntent().getBooleanExtra("isShow", false);
		if (isShow) {
			findViewById(R.id.headLayout).setVisibility(View.GONE);
		} else {
			TextView title = (TextView) findViewById(R.id.titleTex);
			title.setText(R.string.try_list_text);
		}
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while no items are loaded.
				if (beans == null || beans.size() <= 0) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("happytry_id",
						beans.get(position - 1).getHappytryspotId());
				intent.setClass(MerchantActivity.this,
						MerchantTabActivity.class);
				startActivity(intent);
			}
		});
		// ----------------------------------进入界面后初始化参数为默认值
		cityCode = MemberSharePreference.getCityCode(context);
		checkineventId = "";
		// happytryID
		happytryproductId = "";
		positionRange = "";
		positionLongitude = MemberSharePreference.getLONGITUDE(context);
		positionLatitude = MemberSharePreference.getLATITUDE(context);
		sortOrder = "2";
		count = "10";
		// ----------------------------------
		getListReq = new PageHappyTrySpotListReq(this, this, cityCode,
				checkineventId, happytryproductId, positionRange,
				positionLongitude, positionLatitude, sortOrder, count);

	}

	private void reqMerchantList() {
		NetTools.showDialog(context);
		// A tag of MerchantTabActivity sends page sign 1073 and any other tag sends 1028. The
		// button sign is empty in both cases.
		if (tag != null) {
			if (tag.equals("MerchantTabActivity")) {
				getListReq.setButtonSign("");
				getListReq.setPageSign("1073");
			} else {
				getListReq.setButtonSign("");
				getListReq.setPageSign("1028");
			}
		}
		HttpServer httpServer = new HttpServer(getListReq);
		httpServer.execute(new Void[]{null});
	}

	private void initReceiver() {
		// 注册广播对象
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(memberStatusReceiver, intentFilter);

	}

	/**
	 * Timeout and HTTP 500 broadcasts close the progress dialog and tell the user. A connectivity
	 * change closes it only when no network is reported.
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();

			// 连接超时
			if (actionStr.equals("cn.com.obleza.mobileclient.timeout")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			}
			// 服务器出错
			else if (actionStr.equals("cn.com.obleza.mobileclient.http500")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			}
			// 网络状态的改变
			else if (actionStr.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				HappyGoLogs.sysout("网络状态改变");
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
		boolean flag;
		// When no other activities are listed, HomeActivity is started first so Back does not leave
		// the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (HappyGoApplication.getInstance().activityList != null
					&& HappyGoApplication.getInstance().activityList.size() > 0) {
				finish();
			} else {
				Intent intent = new Intent(context, HomeActivity.class);
				startActivity(intent);
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void callBack(Object object) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		if (object == null || !(object instanceof PageHappyTrySpotListBean)) {
			return;
		}

		PageHappyTrySpotListBean bean = (PageHappyTrySpotListBean) object;
		// The reply's total count is parsed and handed to Paging.handle as its third argument.
		Integer totalPage = Integer.valueOf(bean.getTotalCount());
		initWidget(bean);
		// New items are appended, so each page extends the list already shown.
		beans.addAll(bean.getTryItems());
		if (beans != null && beans.size() > 0) {
			// The first reply after onCreate or onRefresh builds the adapter and Paging. Later
			// pages only notify the existing adapter.
			if (adapter == null) {
				adapter = new MerchantAdapter(this, beans);
				paging = new Paging(listView, adapter, this);
			} else {
				adapter.notifyDataSetChanged();
			}

			// Example: after onRefresh the page number is 1. This call passes 1 with page size 10,
			// then the number becomes 2, so the next onLoadMore fetches page 2.
			paging.handle(getListReq.getPageNo(), 10, totalPage);
			int pageNumbers = getListReq.getPageNo();
			pageNumbers++;
			getListReq.setPageNo(pageNumbers);
		} else {
			// With no items, an adapter over the empty list is still attached and Paging gets the
			// current page. The page number is not advanced.
			adapter = new MerchantAdapter(this, beans);
			paging = new Paging(listView, adapter, this);
			paging.handle(getListReq.getPageNo(), 10, totalPage);
		}

	}

	private void initWidget(PageHappyTrySpotListBean bean) {
		String url = bean.getHappytryImageUrl();
		AsyncImageLoader loader = new AsyncImageLoader();
		// A non-null return value is set right away, and the callback also sets the image whenever
		// it fires.
		Drawable drawable = loader.loadDrawable(url, 0, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {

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
		// 返回
		case R.id.leftBtn:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		getListReq.setPageNo(1);
		// A new list and a null adapter make the next callBack build a fresh adapter and Paging
		// instead of notifying the old ones.
		beans = new ArrayList<PageHappyTrySpotListBean.HappyTryItem>();
		adapter = null;
		reqMerchantList();
	}

	@Override
	public void onLoadMore() {
		// Requests whatever page number the last successful callBack left on getListReq.
		reqMerchantList();
	}

}
