/*
 * Shows the detail screen of a trial product and drives the flow of using it. onCreate reads the
 * product id from the intent, shows the shared loading dialog mDialog and sends the detail
 * request. Every response comes back through callBack, which dispatches on the bean type. The
 * detail beans fill the views. The page-message, member-info and barcode beans carry on the flow
 * started by the use button, ending in a prompt dialog, the barcode screen or the password screen.
 * Most responses, and the timeout, HTTP 500, connectivity and token broadcasts, dismiss mDialog.
 * The static fields keep the last loaded item and id beyond this instance.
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
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.ArrayList;

/**
 * Acts as its own response callback and click listener, so each request here passes this as both
 * of its first two arguments.
 */
public class ExperienceDetailActivity extends Activity implements OnDataResult,View.OnClickListener{

	private Context context = this;
	
	private AsyncImageLoader loader;
	
	/**
	 * pageSign and buttonSign are sent unchanged with every request this screen makes: detail,
	 * page message, member info and barcode.
	 */
	private String pageSign = "1026";
	
	private String buttonSign = "2018";

	private Dialog mDialog;

	private ImageView eventDesImage;
	private TextView eventDesTitle;
	private TextView eventDes;
	private TextView eventDes1;
	private TextView eventTime;
	private TextView eventRule;
	
	private Button eventUseBtn;
	
	private String happytryproduct_id;//体验POINT品的ID
	
	private String cardType;
	
	/**
	 * Static, so it outlives the activity instance. Both detail branches of callBack overwrite it,
	 * and the trial-product branch stores the first try-product item's product id.
	 */
	public static String event_merchantgroup_id;
	
	public static EventItem eventItem;//体验POINT品所需对像
	
	/**
	 * Read and reset only in callBack's merchant-event branch. When true, the next event detail is
	 * stored in eventItem but not shown.
	 */
	private static boolean isChange = false;//标志
	
	public static ExperienceDetailActivity eventDetailActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experience_dexcription);
		loader = new AsyncImageLoader();
		findViews();//控件初始化
		// The dialog must exist before any request or broadcast handling, since all of them show
		// or dismiss this one field.
		mDialog = DialogFactory.creatRequestDialog(this);
		mDialog.show();
		// Read before reqTryDetail, which sends it. A missing extra leaves it null.
		happytryproduct_id = getIntent().getStringExtra("happytryproduct_id");//获得体验商品ID
		HappyGoLogs.sysout("happytryproduct_id", happytryproduct_id);
		NetTools.showDialog(context, mDialog);
		reqTryDetail();//加载详情
		eventDetailActivity = new ExperienceDetailActivity();
		// Pairs with unregisterReceiver in onDestroy. Unregistering a receiver that was never
		// registered throws, so keep the two together.
		initReceiver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the loading dialog when the screen is hidden. The next request shows it again.
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(memberStatusReceiver);
	}
	/**
	 * <b>方法描述</b><br/>
	 * findViews<br/>
	 */
	private void findViews() {
		eventDesImage = (ImageView) findViewById(R.id.eventDesImage);
		eventDesTitle = (TextView) findViewById(R.id.eventDesTitle);
		eventDes = (TextView) findViewById(R.id.eventDes);
		eventDes1 = (TextView) findViewById(R.id.eventDes1);
		eventTime = (TextView) findViewById(R.id.eventTime);
		eventRule = (TextView) findViewById(R.id.eventRule);
		eventUseBtn = (Button) findViewById(R.id.eventUseBtn);
		eventUseBtn.setOnClickListener(this);
	}

	/**
	 * Tags the trial-product detail request with the page and button signs and runs it through
	 * HttpServer. The answer is handled by callBack's HappyTryProductGetDetailBean branch.
	 */
	private void reqTryDetail() {
		NetTools.showDialog(context, mDialog);
		HappyTryProductGetDetailReq httpReq = new HappyTryProductGetDetailReq(this, this, happytryproduct_id);
		httpReq.setButtonSign(buttonSign);
		httpReq.setPageSign(pageSign);
		HttpServer service = new HttpServer(httpReq);
		service.execute(new Void[] { null });
	}

	/**
	 * <b>方法描述</b><br/>
	 * 监听广播，监听返回提示。<br/>
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.obleza.mobileclient.timeout");
		filter.addAction("cn.com.obleza.mobileclient.http500");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("cn.com.obleza.mobileclient.tokeninvalid");
		registerReceiver(memberStatusReceiver, filter);
	}

	/**
	 * <b>方法描述</b><br/>
	 * 网络状态监听者。<br/>
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("cn.com.obleza.mobileclient.timeout")){
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			}else if(action.equals("cn.com.obleza.mobileclient.http500")){
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			}else if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
				HappyGoLogs.sysout("网络状态改变");
				if(!NetTools.checkNetworkStatus(context)){
					if(mDialog!=null&&mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
			}else if(action.equals("cn.com.obleza.mobileclient.tokeninvalid")){
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
		}
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen if the application's activity list is non-empty. Otherwise it
		// opens HomeActivity first, so the user still lands on a screen. Back is consumed by
		// returning true, and other keys get the default handling.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(HappyGoApplication.getInstance().activityList != null && HappyGoApplication.getInstance().activityList.size() > 0 ){
				finish();
			}else {
				Intent it = new Intent(context , HomeActivity.class);
				startActivity(it);
				finish();
			}
			flag = true;
			break;

		default:
			break;
		}
		
		return (flag ? flag : super.onKeyDown(keyCode, event));
	}

	@Override
	public void callBack(Object result) {
		// Dispatches on the runtime type of the response, and a null response is ignored.
		if(result!=null){
			//活动详情
			if(result instanceof MerchantEventGetDetailBean){
				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				MerchantEventGetDetailBean bean = (MerchantEventGetDetailBean) result;
				if (null != bean.getEventItem()) {
					eventItem = bean.getEventItem();
					if(isChange==false){
						//填充该页活动的详情
						eventTime.setText(eventItem.getTime());
						eventDesTitle.setText(eventItem.getTitle());
						eventDes.setText(eventItem.getEvent());
						eventRule.setText(eventItem.getRule());
						String imageUrl = eventItem.getImageUrl();
						// Needs at least one detail item, because an empty list throws here.
						event_merchantgroup_id = bean.getEventGetDetailItems().get(0).getEventMerchantGroupId();//获得活动详情对应的商户ID
						// The callback sets the image once loading finishes, and a non-null return
						// value is applied at once, so either path fills the view.
						Drawable cachedImage = loader.loadDrawable(imageUrl, 0, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								eventDesImage.setImageDrawable(imageDrawable);
							}
						});
						if (null != cachedImage) {
							eventDesImage.setImageDrawable(cachedImage);
						}
					}else{
						isChange = false;
					}
				}
			}else if(result instanceof HappyTryProductGetDetailBean){
				//体验商品详情
				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				HappyTryProductGetDetailBean bean = (HappyTryProductGetDetailBean) result;
				eventItem=bean.getEventItem();//体验商品的信息
				eventTime.setText(eventItem.getTime());
				eventDesTitle.setText(eventItem.getTitle());
				//设置展示商品的删除线格式
				String awardPoint = new String(eventItem.items().get(0));//送POINT数
				String redeemPoint = new String(eventItem.items().get(1));//需要POINT数
				String awardPointAct = new String(eventItem.items().get(2));//活动送POINT数
				String redeemPointAct = new String(eventItem.items().get(3));//活动需要POINT数
				
				// Four cases decide the layout. With no event values, eventDes shows the regular
				// offer: award 50 and redeem 30 give "送50点", while award 10 and redeem 30 give
				// "30点". In that case eventDes1 is hidden, and eventDes keeps its earlier text if
				// either regular value is empty. With one event value, the matching regular value
				// is struck through and eventDes1 shows the event value. With both, the larger
				// event value picks the pair, and award wins ties.
				if(awardPointAct.equals("")&&redeemPointAct.equals("")){
					if(!awardPoint.equals("")&&!redeemPoint.equals("")){
						// Both strings must be decimal integers, or Integer.valueOf throws
						// NumberFormatException.
						if(Integer.valueOf(awardPoint)>=Integer.valueOf(redeemPoint)){//if送POINT数》=需要POINT数
							eventDes.setText("送" + awardPoint + "点");
						}else{
							eventDes.setText(redeemPoint + "点");
						}
						// Clears a strike-through left by an earlier response.
						eventDes.getPaint().setFlags(eventDes.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					}
					// INVISIBLE rather than GONE, so eventDes1 keeps its space in the layout.
					eventDes1.setVisibility(View.INVISIBLE);
				}else if(awardPointAct.equals("")&&!redeemPointAct.equals("")){//无活动送POINT 有活动需要POINT
					eventDes.setText(redeemPoint + "点");
					// OR sets the strike-through while keeping the paint's other flags.
					eventDes.getPaint().setFlags(eventDes.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
					eventDes1.setText(redeemPointAct + "点");
					eventDes1.setVisibility(View.VISIBLE);
				}else if(!awardPointAct.equals("")&&redeemPointAct.equals("")){//有活动送POINT 无活动需要POINT
					eventDes.setText("送" + awardPoint + "点");
					eventDes.getPaint().setFlags(eventDes.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
					eventDes1.setText("送" + awardPointAct + "点");
					eventDes1.setVisibility(View.VISIBLE);
				}else{
					// Compares the event values only. For example, award 20 and redeem 15 give 20
					// >= 15, so "送" and the award values are shown.
					if(Integer.valueOf(awardPointAct)>=Integer.valueOf(redeemPointAct)){
						eventDes.setText("送" + awardPoint + "点");
						eventDes.getPaint().setFlags(eventDes.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
						eventDes1.setText("送" + awardPointAct + "点");
						eventDes1.setVisibility(View.VISIBLE);
					}else{
						eventDes.setText(redeemPoint + "点");
						eventDes.getPaint().setFlags(eventDes.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
						eventDes1.setText(redeemPointAct + "点");
						eventDes1.setVisibility(View.VISIBLE);
					}
				}
				eventRule.setText(eventItem.getRule());
				String imageUrl = eventItem.getImageUrl();
				// Unlike the event branch, this stores the trial product's id in
				// event_merchantgroup_id.
				event_merchantgroup_id = bean.getTryProductItems().get(0).getHappytryProductId();
				Drawable cachedImage = loader.loadDrawable(imageUrl, 0, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						eventDesImage.setImageDrawable(imageDrawable);
					}
				});
				if (null != cachedImage) {
					eventDesImage.setImageDrawable(cachedImage);
				}
			}else if(result instanceof PageGetMessageBean){
				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				PageGetMessageBean bean = (PageGetMessageBean) result;
				// Status "0" with at least one message shows the first page message. Any other
				// non-null status shows the default prompt through showDialog(""), and a null
				// status shows nothing.
				String status_code = bean.getStatusCode();
				if(status_code!=null){
					if(status_code.equals("0")){
						if (null != bean.getPageGetMessages() &&
								bean.getPageGetMessages().size() > 0) {
							final String message = bean.getPageGetMessages().get(0).getPage_message();
							showDialog(message);
						}
					}else{
						showDialog("");
					}
				}
			}else if(result instanceof MemberInfoGetMemberInfoBean){
				if(result!=null){
					MemberInfoGetMemberInfoBean bean = (MemberInfoGetMemberInfoBean) result;
					ArrayList<MemberInfoGetMemberInfoBean.MemberInfoItem> infoItem = bean.getMemberInfoItems();
					if(infoItem!=null&&infoItem.size()>0){
						String memberStatus = infoItem.get(0).getMemberStatus();
						// Status "1" stores member status "2", clears the apply code and asks for
						// the barcode of the first card's type. The loading dialog stays open for
						// that request, and closes here only when there is no card.
						if(memberStatus.equals("1")){
							MemberSharePreference.putMemberStatus(context, "2");
							MemberSharePreference.putApplyCode(context, "");
							if(infoItem.get(0).getCardItems()!=null&&infoItem.get(0).getCardItems().size()>0){
								cardType = infoItem.get(0).getCardItems().get(0).getCard_type();
								HttpsPublicMethodsReq.reqMemberCardGetBarcode(this, this, cardType, pageSign, buttonSign);
							}else if(mDialog!=null&&mDialog.isShowing()){
								mDialog.dismiss();
							}
						}else if(memberStatus.equals("2")||memberStatus.equals("3")){
							if(mDialog!=null&&mDialog.isShowing()){
								mDialog.dismiss();
							}
							showDialog(MemberSharePreference.getApplyCode(context));
						}else if(mDialog!=null&&mDialog.isShowing()){
							mDialog.dismiss();
						}
					}
				}
			}else if(result instanceof MemberCardGetBarcodeBean){
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				MemberCardGetBarcodeBean bean = (MemberCardGetBarcodeBean) result;
				String status = bean.getStatusCode();
				// Codes "0" and "1" open the barcode screen, and "100" asks for the password
				// first. Any other code only closes the dialog.
				if(status.equals("0")){
					goToGetBroadAct();
				}else if(status.equals("1")){
					goToGetBroadAct();
				}else if(status.equals("100")){
					//跳转密码验证页面
					Intent changeIntent = new Intent(context,ConfirmPasswordActivity.class);
					// onActivityResult does not check request code 1. Only result code 10 leads on
					// to the barcode screen.
					startActivityForResult(changeIntent, 1);
				}
			}
		}
	}
	
	/**
	 * <b>方法描述</b><br/>
	 * showDialog<br/>
	 * @param message
	 */
	private void showDialog(String message) {
		// Picks the text and buttons from the stored member status and apply code. Only status "0"
		// uses message, falling back to the registration invitation when message is empty, and it
		// adds Cancel. Status "1" says the application is being verified when an apply code is
		// stored, or else invites completing the profile, with Cancel. Other statuses get only the
		// title and the OK button.
		AlertDialog.Builder builder = DialogFactory.creatBuilder(context);
		final String memberStatus = MemberSharePreference.getMemberStatus(context);
		final String applyCode = MemberSharePreference.getApplyCode(context);
		builder.setTitle("提示");
		if(memberStatus.equals("0")){
			if(message.equals("")){
				builder.setMessage("您还不是购开心卡友，立即注册手机版，获取额外增点.点击确定，进入注册页面.");
			}else{
				builder.setMessage(message);
			}
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}else if(memberStatus.equals("1")){
			if(!applyCode.equals("")){
				builder.setMessage("您的手机注册申请在验证中，请5分钟后再尝试。如有疑问请洽客服400-000-0000.");
			}else{
				builder.setMessage("您还不是购开心卡友，立即注册完善资料，获取额外赠点！");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}
		// OK opens the login screen for status "0". For status "1" with no apply code it opens the
		// profile submission screen. In the other cases the handler does nothing beyond
		// dismissing.
		builder.setPositiveButton(R.string.luckydraw_point_dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int witch) {
				if(memberStatus.equals("0")){
					Intent mIntent = new Intent(context,MemberLoginActivity.class);
					startActivity(mIntent);
					dialog.dismiss();
				}else if(memberStatus.equals("1")){
					if(!applyCode.equals("")){
						dialog.dismiss();
					}else{
						Intent loginIntent = new Intent(context,MemberRegisterSubmitInfoActivity.class);
						startActivity(loginIntent);
						dialog.dismiss();
					}
				}
			}
		});
		builder.create();
		builder.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eventUseBtn:
			if(MemberSharePreference.getMemberStatus(context).equals("2")){
				if(mDialog!=null&&!mDialog.isShowing()){
					mDialog.show();
				}
				HttpsPublicMethodsReq.reqMemberInfo(this, this,"1", "0", "0", "1", pageSign, buttonSign);
			}else if(MemberSharePreference.getMemberStatus(context).equals("0")){
				//未注册
				if(mDialog!=null&&!mDialog.isShowing()){
					mDialog.show();
				}
				HappyGoLogs.sysout("pageSign", pageSign);
				HappyGoLogs.sysout("buttonSign", buttonSign);
				HttpPublicMethodsReq.reqPageGetMessage(this, this, pageSign, buttonSign);
			}else if(MemberSharePreference.getMemberStatus(context).equals("1")){
				if(MemberSharePreference.getApplyCode(context).equals("")){
					showDialog(MemberSharePreference.getApplyCode(context));
				}else{
					// Replaces mDialog with a new dialog, so later dismiss calls act on this one
					// and not on the one made in onCreate.
					mDialog = DialogFactory.creatRequestDialog(context);
					if(mDialog!=null&&!mDialog.isShowing()){
						mDialog.show();
					}
					HttpsPublicMethodsReq.reqMemberInfo(this, this, "1", "0", "0", "1", pageSign, buttonSign);
				}
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 comes back from the password screen, and the request code is not checked.
		if(resultCode == 10){
			goToGetBroadAct();
		}
	}
	/**
	 * <b>方法描述</b><br/>
	 * goToGetBroadAct<br/>
	 */
	private void goToGetBroadAct() {
		Intent card_intent = new Intent(context,GetBarcodeActivity.class);
		card_intent.putExtra("tag", 2);
		startActivity(card_intent);
	}
	
}
