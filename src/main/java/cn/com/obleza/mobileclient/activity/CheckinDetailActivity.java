/*
 * Shows one check-in event's details and, on a second tab, a paged list of merchants for that
 * event. onCreate reads the event id, builds the views and the reusable merchant request, then
 * fires the detail request. Every HttpServer response comes back through callBack, which dismisses
 * the shared dialog and branches on the bean type: event detail fills the text, image and badge
 * grid and records eventType, merchant pages append to merchantItems and drive Paging, and store
 * or spot details open SignActivity. The commit button branches on eventType to a merchant
 * check-in screen or the QR scanner. The receiver registered in onCreate and removed in onDestroy
 * dismisses the dialog on timeout, server error or lost connectivity.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.CheckinDetailMerchantAdapter;
import cn.com.obleza.mobileclient.adapter.MemberBadgeAdapter;
import cn.com.obleza.mobileclient.bean.CheckinEventGetDetailBean;
import cn.com.obleza.mobileclient.bean.MemberInfoGetMemberInfoBean;
import cn.com.obleza.mobileclient.bean.MerchantGetDetailBean;
import cn.com.obleza.mobileclient.bean.PageHappyTrySpotDetailBean;
import cn.com.obleza.mobileclient.bean.PageMerchantAndHappyTryBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.CheckinEventGetDetailReq;
import cn.com.obleza.mobileclient.request.PageMerchantAndHappyTryReq;
import cn.com.obleza.mobileclient.share.SignActivity;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.MyGridView;
import cn.com.obleza.mobileclient.views.XListView;
import cn.com.obleza.mobileclient.zxing.activity.CaptureActivity;

import java.util.ArrayList;

public class CheckinDetailActivity extends HappyGoActivity implements OnDataResult, XListView.IXListViewListener {

	private Dialog mDialog;
	private Button commitBtn;
	private TextView titleTex;
	private ImageView leftBtn;
	
	private TextView checkDetailNameTex;
	private TextView checkDetailDesTex;
	private ImageView image;
	
	/**
	 * Read from the intent only when a tag extra is present; it is sent with both the detail
	 * request and the merchant page request built in findViews.
	 */
	private String eventId;
	/**
	 * Taken from the first detail item in callBack; it stays null until that response arrives, so
	 * commitBtn does nothing before then.
	 */
	private String eventType;
	private String memberLoginStatusCode;
	private int index;
	private String tag;
	
	private Button eventDetailBtn;
	private Button merchantBtn;
	private MyGridView mybadgeGridView;
	private MemberBadgeAdapter badgeAdapter;
	
	private XListView merchantListView;
	private LinearLayout checkinEventDetailLayout;
	private CheckinDetailMerchantAdapter checkinDetailMerchantAdapter;
	private Context context = this;
	
	/**
	 * Built once in findViews and reused for every page; its page number is the paging cursor,
	 * advanced in callBack and reset to 1 in onRefresh.
	 */
	private PageMerchantAndHappyTryReq merchantRequest;
	private String cityCode;
	private String positionRange;
	private String positionLongitude;
	private String positionLatitude;
	private String sortOrder;
	private String count;
	
	/**
	 * Collects rows across pages; the adapter is built on this same list, so appending then
	 * calling notifyDataSetChanged shows the new rows.
	 */
	private ArrayList<PageMerchantAndHappyTryBean.MerchantItem> merchantItems;
	/**
	 * True until the merchant tab is first opened, so page one is fetched only once and later taps
	 * just switch the visible view.
	 */
	private Boolean merchantReq = true;
	private Paging paging;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin_detail);
		// Defaults to 0 when absent; here it is only logged.
		index = this.getIntent().getIntExtra("index", 0);
		tag = this.getIntent().getStringExtra("tag");
		HappyGoLogs.sysout("index", index + "");
		HappyGoLogs.sysout("tag", tag);
		
		// A null tag leaves eventId null. The list screens send the tapped row's event_id too.
		if(tag != null){
			eventId = this.getIntent().getStringExtra("event_id");
		}
		findViews();
		
		// The dialog must exist before the request, because callBack and the receiver dismiss
		// whichever dialog mDialog holds.
		mDialog = DialogFactory.creatRequestDialog(this);
		mDialog.show();
		reqCheckinEventGetDetail();
		initReceiver();
		
		// Logs the page view with the same page sign as the detail request and an empty button
		// sign.
		HttpPublicMethodsReq.reqAddLog(this, this, "1045", "");
	}
	
	private void findViews(){
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);
		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.checkin_detail_title);
		checkDetailNameTex = (TextView) findViewById(R.id.checkDetailNameTex);
		checkDetailDesTex = (TextView) findViewById(R.id.checkDetailDesTex);
		image = (ImageView) findViewById(R.id.image);
		
		eventDetailBtn = (Button) findViewById(R.id.eventDetailBtn);
		eventDetailBtn.setOnClickListener(listener);
		merchantBtn = (Button) findViewById(R.id.merchantBtn);
		merchantBtn.setOnClickListener(listener);
		mybadgeGridView = (MyGridView) findViewById(R.id.mybadgeGridView);
		
		checkinEventDetailLayout = (LinearLayout) findViewById(R.id.checkinEventDetailLayout);
		merchantListView = (XListView) findViewById(R.id.merchantListView);
		// The activity receives pull-to-refresh and load-more events through onRefresh and
		// onLoadMore.
		merchantListView.setXListViewListener(this);
		merchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(merchantItems != null && merchantItems.size() > 0){
					// The row index is position minus one: position 1 reads merchantItems[0]. Type
					// "0" opens the store detail screen with merchant_id; any other non-null type
					// opens the merchant tab screen with happytry_id.
					String merchantType = merchantItems.get(position-1).getMerchantType();
					if(merchantType != null){
						if(merchantType.equals("0")){
							Intent intent = new Intent(CheckinDetailActivity.this, StoreDetailTabActivity.class);
							if(merchantItems != null && merchantItems.size() > 0){
								intent.putExtra("merchant_id", merchantItems.get(position-1).getMerchantId());
								startActivity(intent);
							}
						}else{
							Intent intent = new Intent(CheckinDetailActivity.this, MerchantTabActivity.class);
							if(merchantItems != null && merchantItems.size() > 0){
								intent.putExtra("happytry_id", merchantItems.get(position-1).getMerchantId());
								startActivity(intent);
							}
						}
					}
				}
			}
		});
		
		// The badge label and its scroll row stay visible only when the stored member status is
		// "2"; any other status hides both.
		if(MemberSharePreference.getMemberStatus(context).equals("2")){
		}else{
			((TextView)findViewById(R.id.mybadgeTex)).setVisibility(View.GONE);
			((HorizontalScrollView)findViewById(R.id.mybadgeScroll)).setVisibility(View.GONE);
		}
		
		cityCode = MemberSharePreference.getCityCode(context);
		positionRange = "";
		positionLongitude = MemberSharePreference.getLONGITUDE(context);
		positionLatitude = MemberSharePreference.getLATITUDE(context);
		// Sort order "2" and page size "10"; the 10f passed to Paging.handle in callBack matches
		// this count.
		sortOrder = "2";
		count = "10";
		// Built here, after eventId and the stored city and location are read, so onCreate must
		// read event_id before calling findViews.
		merchantRequest = new PageMerchantAndHappyTryReq(this, this, cityCode, eventId,
				positionRange, positionLongitude, positionLatitude, sortOrder, count);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;

			case R.id.commitBtn:
				HttpPublicMethodsReq.reqAddLog(CheckinDetailActivity.this, CheckinDetailActivity.this, "1045", "2037");
				// Only stores and logs the login status; the branch below depends on eventType
				// alone.
				getMemberLoginStatusCode();
				
				// Type "1" opens the merchant check-in screen with the event id; type "2" opens
				// the scanner with request code 1, handled in onActivityResult; null or any other
				// type does nothing.
				if (eventType != null && eventType.equals("1")) {
					Intent intent = new Intent(context, CheckinMerchantActivity.class);
					intent.putExtra("checkinevent_id", eventId);
					startActivity(intent);
				} else if (eventType != null && eventType.equals("2")) {
					Intent intent = new Intent(context, CaptureActivity.class);
					intent.putExtra("tag", "CheckinDetailActivity");
					startActivityForResult(intent, 1);
				}
				
				break;
			case R.id.eventDetailBtn:
				
				// Selects the detail tab: swaps the tab styles and shows the detail layout in
				// place of the merchant list.
				eventDetailBtn.setBackgroundResource(R.drawable.table_selected_top);
				eventDetailBtn.setTextColor(Color.parseColor(getString(R.color.text_color)));
				merchantBtn.setTextColor(Color.parseColor(getString(R.color.grey)));
				merchantBtn.setBackgroundResource(R.drawable.table_normal_top);
				checkinEventDetailLayout.setVisibility(View.VISIBLE);
				merchantListView.setVisibility(View.GONE);
				
				break;
			case R.id.merchantBtn:
				
				// On first open: shows the dialog, starts a fresh list and requests page one, then
				// clears the flag.
				if(merchantReq){
					mDialog.show();
					merchantItems = new ArrayList<PageMerchantAndHappyTryBean.MerchantItem>();
					reqPageMerchantAndHappyTry();
					merchantReq = false;
				}
				
				eventDetailBtn.setBackgroundResource(R.drawable.table_normal_top);
				eventDetailBtn.setTextColor(Color.parseColor(getString(R.color.grey)));
				merchantBtn.setTextColor(Color.parseColor(getString(R.color.text_color)));
				merchantBtn.setBackgroundResource(R.drawable.table_selected_top);
				checkinEventDetailLayout.setVisibility(View.GONE);
				merchantListView.setVisibility(View.VISIBLE);
				
				break;
			}
		}
	};
	
	/**
	 * Sends the detail request without blocking; the result reaches callBack as a
	 * CheckinEventGetDetailBean.
	 */
	private void reqCheckinEventGetDetail(){
		NetTools.showDialog(context, mDialog);

		String pageSign = "1045";
		String buttonSign = "";
		CheckinEventGetDetailReq request = new CheckinEventGetDetailReq(this, this, eventId);
		request.setButtonSign(buttonSign);
		request.setPageSign(pageSign);
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[] { null });
	}
	
	/**
	 * Sends merchantRequest at its current page number; used for the first page, refresh and
	 * load-more, with results reaching callBack as a PageMerchantAndHappyTryBean.
	 */
	private void reqPageMerchantAndHappyTry(){
		NetTools.showDialog(context, mDialog);
		String pageSign = "1076";
		String buttonSign = "";
		HttpServer httpServer = new HttpServer(merchantRequest);
		merchantRequest.setButtonSign(buttonSign);
		merchantRequest.setPageSign(pageSign);
		httpServer.execute(new Void[] { null });
	}
	
	@Override
	protected void onActivityResult(int requestCode,	int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			switch (resultCode) {
				case 0:
					Toast.makeText(context, "扫描错误", Toast.LENGTH_LONG).show();
					break;
				case 1:
					String type = data.getStringExtra("type");
					String id = data.getStringExtra("id");
					HappyGoLogs.sysout("type", type);
					HappyGoLogs.sysout("id", id);
					// The scanned id starts a store or spot detail request with a new dialog;
					// callBack then dismisses it and opens SignActivity. Other types do nothing.
					if(type != null && type.equals("MERCHANT")){
						// 查询特约商户详情，是的话，再跳签到页面
						mDialog = DialogFactory.creatRequestDialog(this);
						mDialog.show();
						StoreDetailActivity.reqStoreDetail(this, this, id);
					}else if(type != null && type.equals("HAPPYTRYSPOT")){
						// 查询体验商户详情，是的话，再跳签到页面
						mDialog = DialogFactory.creatRequestDialog(this);
						mDialog.show();
						MerchantDetailActivity.reqMerchantDetail(this, this, id);
					}
					break;
			}
		}
	}
	
	/**
	 * A non-empty stored access token gives "0", an empty one gives "1".
	 */
	private void getMemberLoginStatusCode(){
		String accessToken = MemberSharePreference.getAccessToken(context);
		if (!accessToken.equals("")) {
			memberLoginStatusCode = "0";		// 已登录
		} else {
			memberLoginStatusCode = "1";		// 未登录
		}
		HappyGoLogs.sysout("status_code", memberLoginStatusCode);
	}
	
	/**
	 * Registered once in onCreate and unregistered in onDestroy; both calls must stay paired.
	 */
	private void initReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(memberStatusReceiver, intentFilter);
	}

	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		@Override 
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Timeout and HTTP 500 always dismiss the dialog and show their own notice; a
			// connectivity change dismisses it only when no network is found.
			if(action.equals("cn.com.obleza.mobileclient.timeout")){
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			}else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
				HappyGoLogs.sysout("网络状态改变");
				boolean connectedStatus = NetTools.checkNetworkStatus(context);
				if(!connectedStatus){
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
			}
		}
	};

	@Override
	public void callBack(final Object object) {
		// Every response dismisses the dialog first, then the branch is picked by the bean's
		// class.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		
		if(object instanceof CheckinEventGetDetailBean){
			CheckinEventGetDetailBean bean = (CheckinEventGetDetailBean)object;
			if(bean != null){
				ArrayList<CheckinEventGetDetailBean.CheckinDetailItem> checkinDetailItems = bean.getCheckinDetailItems();
				if(checkinDetailItems != null && checkinDetailItems.size() > 0){
					// Only the first detail item is used; an empty or null item list leaves the
					// screen unchanged.
					String event_name = bean.getCheckinDetailItems().get(0).getEvent_name();
					String event_description = bean.getCheckinDetailItems().get(0).getEvent_description();
					String event_start_date = bean.getCheckinDetailItems().get(0).getEvent_start_date();
					String event_end_date = bean.getCheckinDetailItems().get(0).getEvent_end_date();
					String event_image_url = bean.getCheckinDetailItems().get(0).getEvent_image_url();
					eventType = bean.getCheckinDetailItems().get(0).getEvent_type();
					
					checkDetailNameTex.setText(event_name);
					checkDetailDesTex.setText(event_description);
					
					// A non-null return is set at once; otherwise the callback sets the image when
					// it loads.
					AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
					Drawable detailImg = asyncImageLoader.loadDrawable(event_image_url, 0, 
							new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,	String imageUrl) {
							image.setImageDrawable(imageDrawable);
						}
					});
					if (detailImg != null) {
						image.setImageDrawable(detailImg);
					}
					
					final WindowManager wm = (WindowManager)CheckinDetailActivity.this.getSystemService(Context.WINDOW_SERVICE);
					final Display display = wm.getDefaultDisplay();
					HappyGoLogs.sysout("width", display.getWidth() + "");
					HappyGoLogs.sysout("height", display.getHeight() + "");
					
					ArrayList<MemberInfoGetMemberInfoBean.BadgeItem> badgeItems = bean.getCheckinDetailItems().get(0).getBadgeItems();
					HappyGoLogs.sysout("badgeItems.size", badgeItems.size() + "");
					// Each badge gets a quarter of the screen width in one row: a width of 1080
					// with 3 badges gives (1080/4)*3 = 810 pixels and 3 columns, scrolled sideways
					// in mybadgeScroll.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((display.getWidth()/4)*badgeItems.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
					mybadgeGridView.setLayoutParams(params);
					mybadgeGridView.setNumColumns(badgeItems.size());
					badgeAdapter = new MemberBadgeAdapter(this, badgeItems, mybadgeGridView);
					mybadgeGridView.setAdapter(badgeAdapter);
					badgeAdapter.notifyDataSetChanged();
				}
			}
		}else if(object instanceof PageMerchantAndHappyTryBean){
			PageMerchantAndHappyTryBean bean = (PageMerchantAndHappyTryBean)object;
			if(bean != null){
				// totalCount is parsed with Integer.valueOf and passed to Paging.handle.
				Integer totalPage = Integer.valueOf(bean.getTotalCount());
				merchantItems.addAll(bean.getMerchantItems());
				if(merchantItems != null && merchantItems.size() > 0){
					// The adapter and Paging are built on the first page and again after onRefresh
					// clears the adapter; later pages only notify.
					if(checkinDetailMerchantAdapter == null){
						checkinDetailMerchantAdapter = new CheckinDetailMerchantAdapter(CheckinDetailActivity.this, merchantItems);
						paging = new Paging(merchantListView, checkinDetailMerchantAdapter, CheckinDetailActivity.this);
					}else{
						checkinDetailMerchantAdapter.notifyDataSetChanged();
					}
					// After page 1 arrives, handle gets (1, 10f, total) and the page number
					// becomes 2, which the next onLoadMore requests.
					paging.handle(merchantRequest.getPageNo(), 10f, totalPage);
					merchantRequest.setPageNo(merchantRequest.getPageNo()+1);
				}
			}
		}else if(object instanceof PageHappyTrySpotDetailBean){
			// 体验商户签到
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			PageHappyTrySpotDetailBean bean = (PageHappyTrySpotDetailBean)object;
			if(bean != null){
				// Only the first spot is used; its id and name go into the share text given to
				// SignActivity.
				if(bean.getData() != null && bean.getData().size() > 0){
					PageHappyTrySpotDetailBean.HappySpot happySpotBean = bean.getData().get(0);
					if(happySpotBean != null){
						Intent intent = new Intent(context, SignActivity.class);
						intent.putExtra("merchant_id", happySpotBean.getHappytryspotID());
						intent.putExtra("text", "我在#"+happySpotBean.getHappytryspotName()+"#使用购开心卡, 现在持卡享多重好礼超值兑换，你也赶快来！##");
						startActivity(intent);
					}
				}
			}
		}else if(object instanceof MerchantGetDetailBean){
			// 特约商户签到
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			MerchantGetDetailBean bean = (MerchantGetDetailBean)object;
			// Only the first store is used; its merchant id and name go into the share text given
			// to SignActivity.
			if(bean.getStores() != null && bean.getStores().size() > 0){
				MerchantGetDetailBean.MerchantStoreBean storeBean = bean.getStores().get(0);
				if(storeBean != null){
					Intent intent = new Intent(context, SignActivity.class);
					intent.putExtra("merchant_id", storeBean.getMerchant_id());
					intent.putExtra("text", "我在"+storeBean.getMerchantName()+"使用了购开心卡。一卡在手，到特约商户消费，点数随时赚，好礼随心换。聪明消费，开心多一点。@购开心");
					startActivity(intent);
				}
			}
		}
	}
	
	@Override
	public void onRefresh() {
		// Resets to page 1 with a new empty list and drops the adapter, so callBack builds a new
		// adapter and Paging for the fresh rows.
		merchantRequest.setPageNo(1);
		merchantItems = new ArrayList<PageMerchantAndHappyTryBean.MerchantItem>();
		checkinDetailMerchantAdapter = null;
		reqPageMerchantAndHappyTry();
	}

	@Override
	public void onLoadMore() {
		// Requests the page number already advanced by the last merchant response in callBack.
		reqPageMerchantAndHappyTry();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the dialog from staying on screen once the activity leaves the foreground.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initReceiver.
		unregisterReceiver(memberStatusReceiver);
	}
}
