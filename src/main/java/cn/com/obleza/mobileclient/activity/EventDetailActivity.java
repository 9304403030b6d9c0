/*
 * Shows the detail of one merchant event or one trial product ("体验超值") and leads the user from it
 * toward a member barcode. onCreate reads the intent extras, shows the progress dialog and sends
 * one of two detail requests; each reply comes back through callBack, which binds the returned
 * EventItem to the views and closes the dialog. The bottom button picks its next request from the
 * stored member status, and a member-info reply can start a barcode request whose reply opens
 * GetBarcodeActivity or a password check. The shared progress dialog mDialog is closed by these
 * replies and by a broadcast receiver on timeout, HTTP 500, lost network or token failure.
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
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.EventItem;
import cn.com.obleza.mobileclient.bean.HappyTryProductGetDetailBean;
import cn.com.obleza.mobileclient.bean.MemberCardGetBarcodeBean;
import cn.com.obleza.mobileclient.bean.MemberInfoGetMemberInfoBean;
import cn.com.obleza.mobileclient.bean.MerchantEventGetDetailBean;
import cn.com.obleza.mobileclient.bean.PageGetMessageBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.HappyTryProductGetDetailReq;
import cn.com.obleza.mobileclient.request.MerchantEventGetDetailReq;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.FavoritedAction;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.ArrayList;

//活动详情
public class EventDetailActivity extends Activity implements OnDataResult,
		View.OnClickListener, FavoritedAction {

	/**
	 * The activity itself, used as the Context for dialogs, preferences, toasts and intents.
	 */
	private Context context = this;
	private ImageView eventDesImage;
	/**
	 * Set by callBack from whichever detail reply was handled last; as a static field it is shared
	 * by every instance of this activity and outlives each one.
	 */
	public static EventItem eventItem;
	/**
	 * Points to the most recently created instance; assigned near the end of onCreate.
	 */
	public static EventDetailActivity eventDetailActivity;
	private TextView eventDesTitle, eventDes, eventCollect, eventTime,
			eventRule;
	/**
	 * For a merchant event this holds the merchant group id of the first detail item; for a trial
	 * product it holds the trial product id of the first product item.
	 */
	public static String event_merchantgroup_id;
	private Button eventUseBtn;
	/**
	 * Set by Change so that the next event-detail reply only refreshes the collect count; callBack
	 * then resets it to false.
	 */
	private static boolean isChange = false;
	private AsyncImageLoader loader;
	/**
	 * Progress dialog created in onCreate; the apply-code path in onClick replaces it with a new
	 * one, and from then on every dismiss acts on that new dialog.
	 */
	private Dialog mDialog;
	/**
	 * A non-empty value selects the trial-product request in onCreate; otherwise the
	 * merchant-event request is sent with event_id.
	 */
	private String happytryproduct_id;// 体验超值专用
	private String cardType;
	/**
	 * Static so that reqEventDetail can reuse it when Change asks for a reload.
	 */
	private static String event_id;// 商户活动活动详情Id
	// 上个页面用于判断是体验超值进过来的详情，还是商户活动中的活动详情
	private static String tag;
	//埋点的pageSign和buttonSign
	private String pageSign = "1022";
	/**
	 * This sign pair is attached to every request sent from here; findViews switches both to
	 * "1026"/"2018" when the page was opened from the trial-product list.
	 */
	private String buttonSign = "2016";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_description);

		loader = new AsyncImageLoader();
		// 取出tag，用于判断上个页面是哪个
		tag = getIntent().getStringExtra("tag");
		// Must run after tag is read, because findViews tests tag to choose the button text and
		// the sign values.
		findViews();
		mDialog = DialogFactory.creatRequestDialog(EventDetailActivity.this);
		// Shown before either request is sent, so the user sees progress until callBack or the
		// receiver closes it.
		mDialog.show();
		// 取出happytryproduct_id，用于判断上个页面是哪个
		happytryproduct_id = getIntent().getStringExtra("happytryproduct_id");
		event_id = getIntent().getStringExtra("event_id");
		HappyGoLogs.sysout("happytryproduct_id", happytryproduct_id);
		HappyGoLogs.sysout("event_id", event_id);
		// TextUtils.isEmpty treats a missing extra (null) and "" alike, so both lead to the
		// merchant-event request.
		if (TextUtils.isEmpty(happytryproduct_id)) {
			NetTools.showDialog(context, mDialog);
			reqEventDetail();
		} else {
			reqTryDetail();
			// Trial products do not show a collect count.
			eventCollect.setVisibility(View.INVISIBLE);
		}

		eventDetailActivity = this;
		// The receiver registered here is unregistered in onDestroy; the two calls must stay
		// paired on the same field.
		initReceiver();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closing the dialog on pause keeps it from staying over the next screen; later replies
		// dismiss it only if it is showing again.
		if (mDialog!=null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(memberStatusReceiver);
	}

	/** 找到操作控件 **/
	private void findViews() {
		eventDesImage = (ImageView) findViewById(R.id.eventDesImage);// 图片
		eventCollect = (TextView) findViewById(R.id.eventCollect);// 收藏数
		eventDesTitle = (TextView) findViewById(R.id.eventDesTitle);// 标题
		eventDes = (TextView) findViewById(R.id.eventDes);// 描述
		eventTime = (TextView) findViewById(R.id.eventTime);// 时间
		eventRule = (TextView) findViewById(R.id.eventRule);// 规则
		eventUseBtn = (Button) findViewById(R.id.eventUseBtn);// 获取条形码
		eventUseBtn.setOnClickListener(this);

		// 判断如果是体验超值，就改变底部按钮的文字
		if (tag != null && tag.equals("体验超值好礼")) {
			eventUseBtn.setText(R.string.get_barcode_happytry_spot);
			//体验超值的埋点是别的值
			pageSign = "1026";
			buttonSign = "2018";
		}

	}

	// 根据ID获得活动详情
	private void reqEventDetail() {
		// Passes this activity as both the Context and the OnDataResult callback, so the reply
		// reaches callBack as a MerchantEventGetDetailBean.
		MerchantEventGetDetailReq mEventDetailReq = new MerchantEventGetDetailReq(
				EventDetailActivity.this, EventDetailActivity.this, event_id);
		mEventDetailReq.setButtonSign(buttonSign);
		mEventDetailReq.setPageSign(pageSign);
		HttpServer httpServer = new HttpServer(mEventDetailReq);
		httpServer.execute((Void) null);
	}

	// 根据ID获得体验超值详情
	private void reqTryDetail() {
		// Reaches the dialog shown in onCreate; it runs again here before the trial-product
		// request is sent.
		NetTools.showDialog(context, mDialog);
		HappyTryProductGetDetailReq mTryGetDetailReq = new HappyTryProductGetDetailReq(
				EventDetailActivity.this, EventDetailActivity.this,
				happytryproduct_id);
		mTryGetDetailReq.setButtonSign(buttonSign);
		mTryGetDetailReq.setPageSign(pageSign);
		// The reply to this request reaches callBack as a HappyTryProductGetDetailBean.
		HttpServer httpServer = new HttpServer(mTryGetDetailReq);
		httpServer.execute((Void) null);
	}

	// 注册超时的广播接收器
	private void initReceiver() {
		// Four actions are registered; each branch of memberStatusReceiver handles one of them.
		IntentFilter filter = new IntentFilter();
		// 接收连接超时的广播接收器
		filter.addAction("cn.com.obleza.mobileclient.timeout");
		// 接受http500的广播接收器
		filter.addAction("cn.com.obleza.mobileclient.http500");
		// 接收网络改变的广播接收器
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// 接收服务器校验不通过的广播接收器
		filter.addAction("cn.com.obleza.mobileclient.tokeninvalid");

		registerReceiver(memberStatusReceiver, filter);

	}

	/** 广播接收器，接收超时情况广播，服务器校验不通过，http500错误的广播，销毁请求加载进度对话框，再进行提示 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch closes the progress dialog only if it exists and is showing, so a late
			// broadcast after the reply is harmless to the dialog.
			String action = intent.getAction();
			if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				// 立即关掉加载进度对话框
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			} else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				// 立即关掉加载进度对话框
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// 服务器抛出httpexception，弹出异常对话框
				DialogFactory.showHttp500Error(context);
			} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				HappyGoLogs.sysout("网络状态改变");
				// Only a lost connection closes the dialog; a change that leaves the network
				// available does nothing beyond the log line.
				if (!NetTools.checkNetworkStatus(context)) {
					// 立即关掉加载进度对话框
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			} else if (action.equals("cn.com.obleza.mobileclient.tokeninvalid")) {
				if (mDialog != null && mDialog.isShowing()) {
					// 关掉加载进度对话框
					mDialog.dismiss();
				}
			}
		}
	};

	/** 重写返回键，判断判断获取的当前Activity，进行Activity的回退操作，或返回主页面操作 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A non-empty application activity list means just finishing; a null or empty list
			// opens HomeActivity first so that finishing this screen still leaves one on view.
			if (HappyGoApplication.getInstance().activityList != null
					&& HappyGoApplication.getInstance().activityList.size() > 0) {
				// 存在多个Activity，直接调用finish（）方法动态回退
				finish();
			} else {
				// 返回当前堆栈只有本身一个Activity，则返回主页面
				Intent intent = new Intent(context, HomeActivity.class);
				startActivity(intent);
				finish();// 关闭当前界面
			}
			// Returning true consumes the back key so the default handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void callBack(Object result) {
		// Replies are dispatched by their runtime type; a null result is ignored and leaves the
		// dialog as it is.
		if (result != null) {
			if (result instanceof MerchantEventGetDetailBean) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				MerchantEventGetDetailBean eventDetailBean = (MerchantEventGetDetailBean) result;
				if (eventDetailBean.getEventItem() != null) {

					eventItem = eventDetailBean.getEventItem();
					// On the first load all fields and the image are bound; after Change only the
					// collect count is rewritten.
					if (!isChange) {
						eventTime.setText(eventItem.getTime());
						eventDesTitle.setText(eventItem.getTitle());
						eventCollect.setText(eventItem.getCollectCount());
						eventDes.setText(eventItem.getEvent());
						eventRule.setText(eventItem.getRule());

						String image = eventItem.getImageUrl();
						// Only the first detail item is read for the merchant group id.
						event_merchantgroup_id = eventDetailBean
								.getEventGetDetailItems().get(0)
								.getEventMerchantGroupId();
						// A drawable returned at once is set just below; otherwise the callback
						// sets the image when loading finishes.
						Drawable cachedImage = loader.loadDrawable(image, 0,
								new AsyncImageLoader.ImageCallback() {

									public void imageLoaded(
											Drawable imageDrawable, String arg1) {
										eventDesImage
												.setImageDrawable(imageDrawable);
									}

								});
						if (cachedImage != null) {
							eventDesImage.setImageDrawable(cachedImage);
						}
					} else {
						// Refresh after a favourite change: only the count is updated, then the
						// flag is cleared for later loads.
						eventCollect.setText(eventItem.getCollectCount());
						isChange = false;
					}

				}
			} else if (result instanceof HappyTryProductGetDetailBean) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				HappyTryProductGetDetailBean tryDetailBean = (HappyTryProductGetDetailBean) result;
				// A reply without an item leaves the screen unbound; the dialog has already been
				// closed above.
				if (tryDetailBean.getEventItem() == null) {
					return;
				}
				eventItem = tryDetailBean.getEventItem();
				// 进行数据绑定
				eventTime.setText(eventItem.getTime());
				eventDesTitle.setText(eventItem.getTitle());
				eventCollect.setText(eventItem.getCollectCount());
				eventDes.setText(eventItem.getEvent());
				eventRule.setText(eventItem.getRule());

				String image = eventItem.getImageUrl();
				HappyTryProductGetDetailBean.TryProductDetailItem productDetailItem = tryDetailBean
						.getTryProductItems().get(0);
				// The trial product id is stored in the same static field the merchant path uses
				// for its group id.
				event_merchantgroup_id = productDetailItem
						.getHappytryProductId();
				Drawable cachedImage = loader.loadDrawable(image, 0,
						new AsyncImageLoader.ImageCallback() {

							public void imageLoaded(Drawable imageDrawable,
									String arg1) {
								eventDesImage.setImageDrawable(imageDrawable);
							}

						});
				if (cachedImage != null) {
					eventDesImage.setImageDrawable(cachedImage);
				}
			} else if (result instanceof PageGetMessageBean) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				PageGetMessageBean msgBean = (PageGetMessageBean) result;
				// Status "0" with at least one message shows the first page message; any other
				// non-null status calls showDialog(""), whose text then depends on the stored
				// member status; a null status shows nothing.
				String statusCode = msgBean.getStatusCode();
				if (statusCode != null) {
					if (statusCode.equals("0")) {
						if (msgBean.getPageGetMessages() != null
								&& msgBean.getPageGetMessages().size() > 0) {
							String page_message = msgBean.getPageGetMessages()
									.get(0).getPage_message();
							showDialog(page_message);
						}
					} else {
						showDialog("");
					}
				}
			} else if (result instanceof MemberInfoGetMemberInfoBean) {
				if (result != null) {
					MemberInfoGetMemberInfoBean bean = (MemberInfoGetMemberInfoBean) result;
					// 此时这个bean是正常返回数据的，此次调用的主要目的是获取memberStatus来进行控制
					ArrayList<MemberInfoGetMemberInfoBean.MemberInfoItem> items = bean.getMemberInfoItems();
					if (items != null && items.size() > 0) {
						MemberInfoGetMemberInfoBean.MemberInfoItem math = items.get(0);
						String memberStatus = math.getMemberStatus();
						// Server status "1" is stored locally as "2" and the apply code is
						// cleared, so the next button press takes the status "2" path in onClick.
						if (memberStatus.equals("1")) {
							MemberSharePreference.putMemberStatus(context, "2");
							MemberSharePreference.putApplyCode(context, "");

							// With no card items no barcode request is sent, and the progress
							// dialog is closed.
							if (math.getCardItems() != null
									&& math.getCardItems().size() > 0) {
								// 获取第一个cardItem中的CardType
								cardType = math.getCardItems().get(0)
										.getCard_type();
								// 请求获取条形码
								HttpsPublicMethodsReq.reqMemberCardGetBarcode(
										this, this, cardType, pageSign, buttonSign);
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

			} else if (result instanceof MemberCardGetBarcodeBean) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				MemberCardGetBarcodeBean barcodeBean = (MemberCardGetBarcodeBean) result;
				String statusCode = barcodeBean.getStatusCode();
				// Codes "0" and "1" both open the barcode screen; "100" asks for a password first;
				// any other code only leaves the dialog closed.
				if (statusCode.equals("0")) {
					goToGetBroadAct();
				} else if (statusCode.equals("1")) {
					goToGetBroadAct();
				} else if (statusCode.equals("100")) {
					// 需要验证码
					Intent intent2 = new Intent(context,
							ConfirmPasswordActivity.class);
					// Request code 1; onActivityResult opens the barcode screen when the result
					// code is 10.
					startActivityForResult(intent2, 1);
				}
			}

		}

	}

	// status的控制：未登录=0，未完善资料=1，完善资料=2
	private void showDialog(String message) {
		// Builds the prompt from the stored member status (0 = not logged in, 1 = profile
		// incomplete, 2 = complete). For status "1" the message argument is ignored: with an apply
		// code it shows the pending-review text and no Cancel button; with "" it shows the
		// registration prompt. Any other status gets only a title and the OK button.
		AlertDialog.Builder dialog = DialogFactory.creatBuilder(context);
		final String memberStatus = MemberSharePreference
				.getMemberStatus(context);
		final String applyCode = MemberSharePreference.getApplyCode(context);
		dialog.setTitle("提示");
		// For status "0", an empty message falls back to the built-in registration text; otherwise
		// the server text is shown.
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
				dialog.setMessage("您的手机注册申请在验证中，请5分钟后再尝试。如有疑问请洽客服400-000-0000.");
			} else {
				dialog.setMessage("您还不是购开心卡友，立即注册完善资料，获取额外赠点！");
				dialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
		}
		// The OK handler tests the status and apply code as read when the dialog was built: "0"
		// opens MemberLoginActivity; "1" with an empty apply code opens
		// MemberRegisterSubmitInfoActivity; "1" with an apply code only dismisses.
		dialog.setPositiveButton(R.string.luckydraw_point_dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (memberStatus.equals("0")) {
							Intent intent = new Intent(context,
									MemberLoginActivity.class);
							startActivity(intent);
							dialog.dismiss();
						} else if (memberStatus.equals("1")) {
							if (!applyCode.equals("")) {
								dialog.dismiss();
							} else {
								Intent intent = new Intent(context,
										MemberRegisterSubmitInfoActivity.class);
								startActivity(intent);
								dialog.dismiss();
							}
						}
					}
				});
		dialog.create();
		// Only show puts the dialog on screen.
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eventUseBtn:
			// Status "2": shows the dialog and requests member info; the reply is handled in the
			// MemberInfoGetMemberInfoBean branch of callBack.
			if (MemberSharePreference.getMemberStatus(context).equals("2")) {
				// 已完善，请求条形
				if (mDialog != null && !mDialog.isShowing()) {
					mDialog.show();
				}
				HttpsPublicMethodsReq.reqMemberInfo(EventDetailActivity.this,
						EventDetailActivity.this, "1", "0", "0", "1", pageSign,
						buttonSign);
			} else if (MemberSharePreference.getMemberStatus(context).equals("0")) {
				// 未登录，直接请求页面提示
				if (mDialog != null && !mDialog.isShowing()) {
					mDialog.show();
				}
				HappyGoLogs.sysout("pageSign", pageSign);
				HappyGoLogs.sysout("buttonSign", buttonSign);
				// Status "0": asks the server for the page message; the reply reaches the
				// PageGetMessageBean branch.
				HttpPublicMethodsReq.reqPageGetMessage(this, this, pageSign,
						buttonSign);
			} else if (MemberSharePreference.getMemberStatus(context).equals("1")) {
				// 未完善，首先判断申请码是不是为空
				if (MemberSharePreference.getApplyCode(context).equals("")) {
					// 申请码为空，请求提交资料
					showDialog(MemberSharePreference.getApplyCode(context));
				} else {
					// A fresh dialog replaces mDialog here; the receiver and callBack then dismiss
					// this new one.
					mDialog = DialogFactory.creatRequestDialog(context);
					if (mDialog != null && !mDialog.isShowing()) {
						mDialog.show();
					}
					// 申请码不为空，请求会员信息
					HttpsPublicMethodsReq.reqMemberInfo(EventDetailActivity.this,
							EventDetailActivity.this, "1", "0", "0", "1",
							pageSign, buttonSign);
				}
			}
		// Clicks from other views fall through to here and do nothing.
		default:
			break;
		}
	}

	@Override
	public void Change(String event_id) {
		// The flag must be set before the reload so that callBack rewrites only the collect count.
		isChange = true;
		reqEventDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 opens the barcode screen, whatever the request code.
		if (resultCode == 10) {
			goToGetBroadAct();
		}
	}

	private void goToGetBroadAct() {
		Intent intent = new Intent(context, GetBarcodeActivity.class);
		// Sends the integer extra "tag" = 1 to GetBarcodeActivity.
		intent.putExtra("tag", 1);
		startActivity(intent);
	}

}
