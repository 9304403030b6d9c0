/*
 * Shows one merchant store's details. A detail request's result comes back through callBack, which
 * fills the views, and button taps lead to the check-in, coupon barcode, phone and map flows.
 * callBack picks its branch by the result's bean type, and the isCheckin flag decides whether a
 * merchant detail result fills the page or opens the sign-in screen after a QR scan. The
 * membership status stored in MemberSharePreference decides which request or prompt the exchange
 * button triggers. One loading dialog, mDialog, is shown before requests and is dismissed on
 * results, on pause or stop, and on timeout, server-error, offline or token-invalid broadcasts.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.MerchantEventAdapter;
import cn.com.obleza.mobileclient.bean.MemberCardGetBarcodeBean;
import cn.com.obleza.mobileclient.bean.MemberInfoGetMemberInfoBean;
import cn.com.obleza.mobileclient.bean.MerchantGetDetailBean;
import cn.com.obleza.mobileclient.bean.PageGetMessageBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MerchantGetDetailReq;
import cn.com.obleza.mobileclient.share.SignActivity;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.FavoritedAction;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.zxing.activity.CaptureActivity;

import java.util.ArrayList;

/**
 *
 * Function:门店详情
 */
public class StoreDetailActivity extends HappyGoActivity implements
		OnDataResult, View.OnClickListener, FavoritedAction{

	/**
	 * First store of the latest detail result that filled the page; the check-in and map handlers
	 * stop early while it is null, and onDestroy clears it.
	 */
	public static MerchantGetDetailBean.MerchantStoreBean storeBean;
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static StoreDetailActivity storeDetailActivity;
	/**
	 * 默认商家ID
	 */
	private static String merchant_id = "";
	/**
	 * 用于判断是否是切换门店
	 */
	private static boolean isChange = false;
	private Context context = this;
	private TextView storeTitle;
	private ImageView tryImageView;// 商品图片
	private TextView tryDescription;// 介绍
	private TextView tryAddress;// 地址
	private TextView tryPhone;// 电话
	private Button tryBtnCheckin;// 签到按钮
	private Button tryExchange;// 优惠按钮
	/**
	 * Static, and nulled in onDestroy, so the favorite-count refresh in initWidget checks it for
	 * null before writing.
	 */
	private static TextView storeCollect;// 收藏数量
	private String cardType;
	private Dialog mDialog;
	private ListView storeEventList;// 签到活动列表
	private ListView storeGiftList;// 赠送好礼列表
	private FrameLayout addressLayout;
	private FrameLayout phoneLayout;
	//行为数据采集使用的参数
	private String pageSign = "1033";
	/**
	 * Passed with pageSign to the member-info and page-message requests sent by the exchange
	 * button.
	 */
	private String buttonSign = "2023";
	//进入签到界面使用的变量
	private boolean isCheckin = false;
	private TextView checkin;
	private TextView storegift;
	/**
	 * Check-in events filtered by member status in initWidget; while null or empty, the check-in
	 * button treats the store as having no check-in.
	 */
	private ArrayList<MerchantGetDetailBean.CheckinEvent> checkinEventList;
	private TextView tryIntroduceDes;
	private String mapTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storeDetailActivity = this;
		setContentView(R.layout.store_detail);
		findViews();
		// Shown before the request so it covers the wait; callBack dismisses it when the result
		// arrives.
		mDialog = DialogFactory.creatRequestDialog(this);
		mDialog.show();
		merchant_id = getIntent().getStringExtra("merchant_id");
		String tag = getIntent().getStringExtra("tag");
		// With tag "teyueshang" and a non-empty id, the id is replaced by the first entry of
		// StoreListActivity.beans when that list is non-empty; otherwise the intent's id is kept.
		if (tag != null && tag.equals("teyueshang")) {
			if (merchant_id != null && !merchant_id.equals("")) {
				if (StoreListActivity.beans != null
						&& StoreListActivity.beans.size() > 0) {
					merchant_id = StoreListActivity.beans.get(0).getMerchantId();
				}
			}
		}

		// isCheckin is still false here, so the result takes the callBack branch that fills the
		// page.
		reqStoreDetail(this, this, merchant_id);
		// Registered once per onCreate and unregistered in onDestroy, so each registration has one
		// matching removal.
		initReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaves no loading dialog attached while the activity is in the background.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(memberStatusReceiver);
		// Clears the static references so they do not outlive this activity.
		storeBean = null;
		storeCollect = null;
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		checkin = (TextView) findViewById(R.id.checkin);// 签到
		storegift = (TextView) findViewById(R.id.storegift);// 好礼
		storeTitle = (TextView) findViewById(R.id.storeTitle);// 店名
		tryImageView = (ImageView) findViewById(R.id.tryImageView);// 图片
		tryDescription = (TextView) findViewById(R.id.tryDescription);// 介绍
		tryAddress = (TextView) findViewById(R.id.tryAddress);// 地址
		tryPhone = (TextView) findViewById(R.id.tryPhone);// 电话
		tryBtnCheckin = (Button) findViewById(R.id.tryBtnCheckin);// 签到按钮
		tryExchange = (Button) findViewById(R.id.tryExchange);// 优惠按钮
		storeEventList = (ListView) findViewById(R.id.storeEventList);// 签到活动列表
		storeGiftList = (ListView) findViewById(R.id.storeGiftList);// 赠送好礼列表
		tryIntroduceDes = (TextView) findViewById(R.id.tryIntroduceDes);// 介绍
		storeCollect = (TextView) findViewById(R.id.storeCollect);
		tryBtnCheckin.setOnClickListener(this);
		tryExchange.setOnClickListener(this);
		addressLayout = (FrameLayout) findViewById(R.id.addressLayout);
		addressLayout.setOnClickListener(this);
		phoneLayout = (FrameLayout) findViewById(R.id.phoneLayout);
		phoneLayout.setOnClickListener(this);


	}

	/**
	 * Listens for the app's timeout, HTTP 500 and token-invalid broadcasts plus system
	 * connectivity changes.
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.obleza.mobileclient.timeout");
		filter.addAction("cn.com.obleza.mobileclient.http500");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("cn.com.obleza.mobileclient.tokeninvalid");
		registerReceiver(memberStatusReceiver, filter);
	}

	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each branch dismisses a showing loading dialog. Timeout and 500 also tell the user,
			// a connectivity change dismisses only when NetTools reports no network, and
			// token-invalid only dismisses.
			if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				// 服务器请求超时
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);

			} else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				// 服务器出错
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if (action
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				HappyGoLogs.sysout("网络状态改变");
				if (!NetTools.checkNetworkStatus(context)) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			} else if (action.equals("cn.com.obleza.mobileclient.tokeninvalid")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		}
	};

	/**
	 * 捕获返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back finishes directly when the application's activityList is non-empty; otherwise it
		// starts HomeActivity first, so the user lands on the home screen. Returning true consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (HappyGoApplication.getInstance().activityList != null
					&& HappyGoApplication.getInstance().activityList.size() > 0) {
				finish();
			} else {
				Intent intent = new Intent(context, HomeActivity.class);
				startActivity(intent);
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 数据回调接口
	 */
	@Override
	public void callBack(Object object) {
		if (object != null) {
			// Branch order matters: this branch needs isCheckin false, so a detail result
			// requested after a QR scan falls through to the last branch instead.
			if (object instanceof MerchantGetDetailBean && !isCheckin) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				MerchantGetDetailBean bean = (MerchantGetDetailBean) object;
				ArrayList<MerchantGetDetailBean.MerchantStoreBean> items = bean.getStores();
				if (items != null && items.size() > 0) {
					// Only the first store of the result is shown.
					storeBean = items.get(0);
					if (storeBean != null) {
						initWidget(storeBean);
					}
				} else {
					Toast.makeText(StoreDetailActivity.this, "详情数据为空", Toast.LENGTH_LONG)
							.show();
				}
			} else if (object instanceof PageGetMessageBean) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				PageGetMessageBean bean = (PageGetMessageBean) object;
				String statusCode = bean.getStatusCode();
				if (statusCode != null) {
					// Status "0" shows the first server message, or nothing if the list is empty.
					// Any other non-null status calls showDialog with "", which falls back to
					// built-in text. A null status shows nothing.
					if (statusCode.equals("0")) {
						if (bean.getPageGetMessages() != null
								&& bean.getPageGetMessages().size() > 0) {
							String page_message = bean.getPageGetMessages()
									.get(0).getPage_message();
							showDialog(page_message);
						}
					} else {
						showDialog("");
					}
				}

			} else if (object instanceof MemberInfoGetMemberInfoBean) {
				if (object != null) {
					MemberInfoGetMemberInfoBean bean = (MemberInfoGetMemberInfoBean) object;
					ArrayList<MemberInfoGetMemberInfoBean.MemberInfoItem> items = bean
							.getMemberInfoItems();
					if (items != null && items.size() > 0) {
						String memberStatus = items.get(0).getMemberStatus();
						// Member status "1" is upgraded in preferences to "2" and the apply code
						// is cleared. A barcode is then requested for the first card's type.
						// Without cards, no request is sent and the loading dialog is closed.
						if (memberStatus.equals("1")) {
							MemberSharePreference.putMemberStatus(context, "2");
							MemberSharePreference.putApplyCode(context, "");
							if (items.get(0).getCardItems() != null
									&& items.get(0).getCardItems().size() > 0) {
								cardType = items.get(0).getCardItems().get(0)
										.getCard_type();
								HttpsPublicMethodsReq.reqMemberCardGetBarcode(
										this, this, cardType, "1033", "2023");
							} else if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
						} else if (memberStatus.equals("2")
								|| memberStatus.equals("3")) {
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							showDialog(MemberSharePreference
									.getApplyCode(context));
						} else if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					} else if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}

			} else if (object instanceof MemberCardGetBarcodeBean) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// 点击兑换按钮
				MemberCardGetBarcodeBean bean = (MemberCardGetBarcodeBean) object;
				String statusCode = bean.getStatusCode();
				// Codes "0" and "1" both open the barcode page. "100" opens
				// ConfirmPasswordActivity for a result, unless the activity is finishing. Other
				// codes only close the dialog.
				if (statusCode.equals("0")) {
					goToGetBroadAct();
				} else if (statusCode.equals("1")) {
					goToGetBroadAct();
				} else if (statusCode.equals("100")) {
					if (!isFinishing()) {
						Intent intent = new Intent(context,
								ConfirmPasswordActivity.class);
						startActivityForResult(intent, 1);
					}
				}
			}else if (object instanceof MerchantGetDetailBean&&isCheckin) {//扫描二维码后进入此页面
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				MerchantGetDetailBean bean=(MerchantGetDetailBean) object;
				if (bean.getStores()!=null&&bean.getStores().size()>0) {
					MerchantGetDetailBean.MerchantStoreBean storeBean=bean.getStores().get(0);
					if (storeBean!=null) {
						Intent intent = new Intent(context,
								SignActivity.class);
						intent.putExtra("merchant_id", storeBean.getMerchant_id());
						intent.putExtra("text", "我在"+storeBean.getMerchantName()+"使用了购开心卡。一卡在手，到特约商户消费，点数随时赚，好礼随心换。聪明消费，开心多一点。@购开心");
						startActivity(intent);
					}
				} else {
					Toast.makeText(StoreDetailActivity.this, "详情数据为空", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * 初始化控件
	 *
	 * @param bean
	 */
	private void initWidget(final MerchantGetDetailBean.MerchantStoreBean bean) {
		// isChange false fills the whole page. isChange true, set by Change(), updates only the
		// favorite count and then resets the flag.
		if (!isChange) {
			storeTitle.setText(bean.getMerchantName());// 店铺名字
			tryAddress.setText(bean.getMerchantAddress());// 地址
			// An empty phone hides the phone row, so tapping it is no longer possible.
			if (!bean.getMerchantPhone().equals("")) {
				tryPhone.setText(bean.getMerchantPhone());
			} else {// 没有电话不显示
				phoneLayout.setVisibility(View.GONE);
			}
			tryDescription.setText(bean.getMerchantgroupRule());// 介绍

			tryIntroduceDes.setText(bean.getMerchantgroupDescription());// 门店介绍
			mapTitle = bean.getMerchantName();
			// A count string longer than three characters, such as "1000", shows the full_favorite
			// text; "999" is shown as is.
			if (bean.getMerchantFavcount() != null && bean.getMerchantFavcount().length() > 3) {// 大于999显示已满
				storeCollect.setText(R.string.full_favorite);
			} else {
				storeCollect.setText(bean.getMerchantFavcount());// 收藏数
			}
			if (bean.getCheckins() != null && bean.getCheckins().size() > 0) {// 签到列表非空
				// Status "2" keeps only events whose member flag is "1", and any other status
				// keeps only flag "0". For example, status "1" with events flagged "0","1","0"
				// keeps the first and third; other flags are dropped for everyone.
				String membertype = MemberSharePreference.getMemberStatus(context);
				checkinEventList = new ArrayList<MerchantGetDetailBean.CheckinEvent>();
				for (int i = 0; i < bean.getCheckins().size(); i++) {
					String type = bean.getCheckins().get(i).getCheckinEventMember();
					if (membertype.equals("2") && type.equals("1")) {//VIP用户
						checkinEventList.add(bean.getCheckins().get(i));
					} else if (!membertype.equals("2") && type.equals("0")) {//普通用户
						checkinEventList.add(bean.getCheckins().get(i));
					}
				}
				// If nothing survives the filter, the check-in title is hidden and the list gets
				// no adapter.
				if (checkinEventList.size() > 0) {
					MerchantEventAdapter storeCheckinAdapter = new MerchantEventAdapter(
							this, checkinEventList);
					storeEventList.setAdapter(storeCheckinAdapter);
					storeEventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {//签到列表
							if (checkinEventList != null && checkinEventList.size() > 0) {
								Intent intent = new Intent(StoreDetailActivity.this, CheckinDetailActivity.class);
								// position indexes checkinEventList, the same list the adapter was
								// built from.
								intent.putExtra("event_id", checkinEventList.get(position).getCheckinEventID());//签到活动ID
								intent.putExtra("tag", "CheckinEvent");
								startActivityForResult(intent, 1);
							}
						}
					});
				} else {
					checkin.setVisibility(View.GONE);//签到主标题隐藏
				}
			} else {
				checkin.setVisibility(View.GONE);//签到主标题隐藏
			}

			// Gift events are not filtered by member status; clicks read the event from the bean
			// captured by this call.
			if (bean.getMerEvents() != null&& bean.getMerEvents().size() > 0) {
				MerchantEventAdapter couponAdapter = new MerchantEventAdapter(this, bean.getMerEvents());
				storeGiftList.setAdapter(couponAdapter);
				storeGiftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {//赠送好礼列表

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						Intent intent = new Intent(context, EventDetailTabActivity.class);
						intent.putExtra("tag", "体验超值好礼");
						intent.putExtra("event_id", bean.getMerEvents().get(position).getEventID());
						startActivity(intent);
					}
				});
			} else {
				storegift.setVisibility(View.GONE);
			}

			String imageUrl = bean.getMerchantgroupImageUrl();
			AsyncImageLoader imageLoader = new AsyncImageLoader();
			// A non-null return is applied at once; the callback applies a drawable that is
			// delivered later.
			Drawable drawable = imageLoader.loadDrawable(imageUrl, 0,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
												String tag) {
							tryImageView.setImageDrawable(imageDrawable);
						}
					});
			if (drawable != null) {
				tryImageView.setImageDrawable(drawable);
			}
		} else {
			// Null once onDestroy has run, so a late refresh result writes nothing.
			if (storeCollect != null) {
				if (bean.getMerchantFavcount() != null && bean.getMerchantFavcount().length() > 3) {
					storeCollect.setText(R.string.full_favorite);
				} else {
					storeCollect.setText(bean.getMerchantFavcount());
				}
			}
			// Reset so the next detail result fills the whole page again.
			isChange = false;
		}
	}

	/**
	 * 门店详情请求
	 *
	 */
	public static void reqStoreDetail(Activity activity, OnDataResult onDataResult,
									  String merchant_id) {
		// Sent with an empty button sign and page sign "1033"; the result is delivered to
		// onDataResult.callBack.
		MerchantGetDetailReq request = new MerchantGetDetailReq(activity,
				onDataResult, merchant_id);
		request.setButtonSign("");
		request.setPageSign("1033");
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute((Void) null);
	}

	/**
	 * The message argument is used only when the stored status is "0". Status "1" uses fixed text
	 * chosen by whether an apply code exists, and any other status gets a dialog with just the
	 * title and OK button.
	 */
	private void showDialog(String message) {
		AlertDialog.Builder dialog = DialogFactory.creatBuilder(context);
		// Read once when the dialog is built, so the OK handler acts on the values from that
		// moment.
		final String memberStatus = MemberSharePreference.getMemberStatus(context);
		final String applyCode = MemberSharePreference.getApplyCode(context);
		dialog.setTitle("提示");
		if (memberStatus.equals("0")) {
			if (message.equals("")) {
				dialog.setMessage("您还不是购开心卡友，立即注册手机版，获取额外增点.点击确定，进入注册页面.");
			} else {
				dialog.setMessage(message);
			}

			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else if (memberStatus.equals("1")) {
			if (!applyCode.equals("")) {
				dialog.setMessage("您的资料正在确认中，请稍待5分钟后尝试，如有疑问请洽客服400-000-0000");
			} else {
				dialog.setMessage("您还不是购开心卡友，立即注册完善资料，获取额外赠点！");

				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}
		dialog.setPositiveButton(R.string.luckydraw_point_dialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK on status "0" opens login. On status "1" it only closes when an apply
						// code exists, and opens registration when there is none.
						if (memberStatus.equals("0")) {
							Intent intent = new Intent(context, MemberLoginActivity.class);
							startActivity(intent);
							dialog.dismiss();
						} else if (memberStatus.equals("1")) {
							if (!applyCode.equals("")) {
								dialog.dismiss();
							} else {
								Intent intent = new Intent(context, MemberRegisterSubmitInfoActivity.class);
								startActivity(intent);
								dialog.dismiss();
							}
						}
					}
				});

		dialog.create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.phoneLayout: {//电话一栏的点击事件
				// The trimmed phone text is used both in the prompt and in the tel: URI;
				// ACTION_CALL dials without the dialer screen.
				if (!tryPhone.getText().toString().trim().equals("")) {
					new AlertDialog.Builder(context)
							.setTitle("提示")
							.setMessage("热线："+ tryPhone.getText().toString().trim() + " 立即拨打？")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tryPhone.getText().toString().trim()));
											startActivity(intent);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create().show();
				} else {
					Toast.makeText(context, "没有电话", Toast.LENGTH_LONG).show();
				}
				break;
			}
			case R.id.tryBtnCheckin: {//签到按钮，扫描二维码签到
				// The first filtered event's type decides the path: "1" opens SignActivity, "2"
				// opens CaptureActivity for a result, and any other type only sends the statistics
				// log. No filtered events opens CheckinEventActivity.
				if (checkinEventList != null && checkinEventList.size() > 0) {
					if (storeBean == null) {
						break;
					}
					String eventType = checkinEventList.get(0).getCheckinEventType();
					HttpPublicMethodsReq.reqAddLog(this, this, "1033", "2025");//门店签到统计
					if (eventType != null&&eventType.equals("1")) {//手机签到
						//跳转手机签到界面
						Intent intent = new Intent(context, SignActivity.class);
						intent.putExtra("merchant_id", storeBean.getMerchant_id());
						intent.putExtra("text", "我在"+storeBean.getMerchantName()+"使用了购开心卡。一卡在手，到特约商户消费，点数随时赚，好礼随心换。聪明消费，开心多一点。@购开心");
						startActivity(intent);
						break;
					}
					if (eventType != null&&eventType.equals("2")) {//二维码签到
						//跳转二维码扫描界面
						Intent intent = new Intent(context, CaptureActivity.class);
						intent.putExtra("tag", "StoreDetailActivity");
						startActivityForResult(intent, 1);
					}
				} else {//此门店不支持签到
					Intent intent = new Intent(context, CheckinEventActivity.class);
					startActivity(intent);
				}
				break;
			}
			case R.id.tryExchange: {//优惠按钮

				// Status "2" requests member info, "0" requests the page message, and "1" either
				// shows the prompt at once (no apply code) or requests member info. Each request
				// shows the loading dialog first.
				if (MemberSharePreference.getMemberStatus(context).equals("2")) {//Vip用户
					if (mDialog != null && !mDialog.isShowing()) {
						mDialog.show();
					}
					HttpsPublicMethodsReq.reqMemberInfo(this, this, "1", "0", "0", "1", pageSign, buttonSign);
				} else if (MemberSharePreference.getMemberStatus(context).equals("0")) {

					if (mDialog != null && !mDialog.isShowing()) {
						mDialog.show();
					}
					HttpPublicMethodsReq.reqPageGetMessage(this, this, pageSign, buttonSign);

				} else if (MemberSharePreference.getMemberStatus(context).equals("1")) {//免费会员
					if (MemberSharePreference.getApplyCode(context).equals("")) {
						showDialog(MemberSharePreference.getApplyCode(context));
					} else {
						// Recreated because onStop sets mDialog to null, and otherwise no loading
						// dialog would show here.
						mDialog = DialogFactory.creatRequestDialog(context);
						if (mDialog != null && !mDialog.isShowing()) {
							mDialog.show();
						}
						HttpsPublicMethodsReq.reqMemberInfo(this, this, "1", "0", "0", "1", "1033", "");
					}
				}

				break;
			}
			case R.id.addressLayout: {//地图图标点击事件
				if (storeBean == null) {
					break;
				}
				String longitudeStr = storeBean.getMerchantLongitude();
				String latitudeStr = storeBean.getMerchantLatitude();
				String mapTitle = storeBean.getMerchantName();
				// Both coordinates null shows a toast. If only one is null, or either is empty,
				// nothing happens. Both must parse as decimal numbers to open the map dialog.
				if (longitudeStr == null && latitudeStr == null) {
					Toast.makeText(context, "没有地址", Toast.LENGTH_LONG).show();
				} else {
					if (longitudeStr != null && latitudeStr != null && !longitudeStr.equals("") && !latitudeStr.equals("")) {
						Double longitude = Double.valueOf(longitudeStr);
						Double latitude = Double.valueOf(latitudeStr);
						DialogFactory.showMapDialog(context, mapTitle, longitude, latitude);
					}
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	@Override
	public void Change(String id) {//切换门店
		// Sets isChange before requesting, so the result refreshes only the favorite count.
		isChange = true;
		reqStoreDetail(this, this, id);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			// Nulled after dismissing; later code checks for null or recreates the dialog.
			mDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. Result 1 comes from the scanner with type and
		// id extras, and result 10 opens the barcode page.
		switch (resultCode) {
			case 1: {
				String type = data.getStringExtra("type");
				String id = data.getStringExtra("id");
				HappyGoLogs.sysout("type", type);
				HappyGoLogs.sysout("id", id);
				// A MERCHANT scan sets isCheckin and requests that store's details, which callBack
				// turns into the sign-in screen. A HAPPYTRYSPOT scan tells the user to rescan, and
				// other types are ignored.
				if (type != null && type.equals("MERCHANT")) {
					mDialog = DialogFactory.creatRequestDialog(this);
					mDialog.show();
					isCheckin = true;
					reqStoreDetail(this, this, id);
				} else if (type != null && type.equals("HAPPYTRYSPOT")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("提示").setMessage(
							"您的二维码不正确。请重新扫描门店二维码签到.");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				break;
			}
			case 10: {
				goToGetBroadAct();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 兑换按钮跳转到条码页面
	 */
	private void goToGetBroadAct() {//跳转电子券条码页面
		// The extra "tag" is put as the integer 1, not a string.
		Intent intent = new Intent(context, GetBarcodeActivity.class);
		intent.putExtra("tag", 1);
		startActivity(intent);
	}

}
