/*
 * Shows the member's points and cards and draws a barcode for the selected card, for display (tag
 * 1) or on-site exchange (tag 2, which changes pageSign). Start-up sends a log request and a
 * member-info request; callBack fills the card grid from that reply and requests a barcode for the
 * card at cardIndex, and the barcode reply is rendered by the same callBack. Selecting a card
 * restarts a 15-minute Timer whose expiry, through handler, offers to regenerate. Status 100 opens
 * ConfirmPasswordActivity, and its result code 10 repeats the barcode request.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.MemberInfoAdapter;
import cn.com.obleza.mobileclient.bean.MemberCardGetBarcodeBean;
import cn.com.obleza.mobileclient.bean.MemberInfoGetMemberInfoBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpsPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OneBarcodeUtil;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.FixGridView;
import cn.com.obleza.mobileclient.views.StickyScrollView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GetBarcodeActivity extends HappyGoActivity implements
		OnDataResult {

	/**
	 * what code of the Message the expiry timer sends to handler.
	 */
	private static final int TIMEOUT = 0;

	private Context context = this;
	private ImageView leftBtn;
	private TextView memberRealPointTex;
	private TextView cardTypeTex;
	private Bitmap oneBarcodeBmp;
	private ImageView oneBarcodeImg;
	/**
	 * Replaced by the display width in onCreate; both width and height are passed with the barcode
	 * text to OneBarcodeUtil.creatBarcode.
	 */
	private int width = 150;
	private int height = 45;
	private FixGridView memberinfoGridView;
	private StickyScrollView scrollView;
	private TextView hintTex;
	private TextView titleTex;
	private ArrayList<MemberInfoGetMemberInfoBean.CardItem> cardItems;
	private MemberInfoAdapter memberInfoAdapter;
	private Dialog mDialog;
	/**
	 * Position in the returned card list of the card selected first, from the card_index extra.
	 */
	private int cardIndex = 0;
	private String contents;
	private int tag = 1; // 添加标签，1;表示条形码生成，2：表示现场兑换
	private Timer timer;
	/**
	 * Sent with the log request and every member-info and barcode request; onCreate changes it for
	 * tag 2.
	 */
	private String pageSign = "1038";
	private String member_info = "1"; // 读取会员信息
	private String member_point = "1"; // 读取会员积分
	private String member_badge = "0"; // 不要读取会员徽章
	private String member_card = "1"; // 读取购物卡

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				Intent data = new Intent();
				// Returns result code 1 with an empty Intent to the caller before closing.
				setResult(1, data);
				GetBarcodeActivity.this.finish();

				break;

			}
		}

	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The loading dialog covers the barcode request; the barcode branch of callBack
			// dismisses it.
			if (mDialog != null && !mDialog.isShowing()) {
				mDialog.show();
			}
			GetBarcodeActivity.this.contents = cardItems.get(position)
					.getCard_type();
			HttpsPublicMethodsReq.reqMemberCardGetBarcode(
					GetBarcodeActivity.this, GetBarcodeActivity.this, contents,
					pageSign, "");
			// Only the tapped card stays checked; the adapter is handed the same list and redrawn.
			for (int i = 0; i < cardItems.size(); i++) {
				cardItems.get(i).setChecked(false);
			}
			cardItems.get(position).setChecked(true);
			memberInfoAdapter.setBeans(cardItems);
			memberInfoAdapter.notifyDataSetChanged();
			// A new selection restarts the 15-minute expiry countdown.
			startTheTime();
		}
	};

	/**
	 * Built in a field initializer on the main thread, so handleMessage runs on the UI thread,
	 * where the AlertDialog may be created.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMEOUT:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						GetBarcodeActivity.this.context);
				builder.setTitle("提示")
						.setMessage("您的手机版卡号已失效，点击确认重新生成")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Regenerates for the last selected card type; the expiry
										// timer is not restarted from here.
										HttpsPublicMethodsReq
												.reqMemberCardGetBarcode(
														GetBarcodeActivity.this,
														GetBarcodeActivity.this,
														GetBarcodeActivity.this.contents,
														GetBarcodeActivity.this.pageSign,
														"");
									}
								});
				builder.create().show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_barcode);
		mDialog = DialogFactory.creatRequestDialog(this);
		Intent intent = this.getIntent();
		cardIndex = intent.getIntExtra("card_index", 0);
		tag = intent.getIntExtra("tag", 1);
		// pageSign must be switched before findViews, which sends the member-info request with it.
		if (tag == 2) {
			pageSign = "1039";
		}
		findViews();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// The barcode bitmap is requested as wide as the screen.
		width = display.getWidth();
		initReceiver();
		// Logs the page visit under the same pageSign.
		HttpPublicMethodsReq.reqAddLog(this, this, pageSign, "");
	}

	private void findViews() {

		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);
		hintTex = (TextView) findViewById(R.id.hintTex);
		titleTex = (TextView) findViewById(R.id.titleTex);
		// tag, already read in onCreate, picks the title and, for on-site exchange, the hint text.
		if (tag == 1) {
			titleTex.setText(R.string.get_barcode);

		} else if (tag == 2) {
			titleTex.setText(R.string.get_barcode_happytry_spot);
			hintTex.setText("感应条形码，立即兑换");
		}
		oneBarcodeImg = (ImageView) findViewById(R.id.oneBarcodeImg);

		memberRealPointTex = (TextView) findViewById(R.id.memberRealPointTex);
		cardTypeTex = (TextView) findViewById(R.id.cardTypeTex);
		memberinfoGridView = (FixGridView) findViewById(R.id.getBarcodeGridView);
		scrollView = (StickyScrollView) findViewById(R.id.scrollView);
		// The dialog stays up until callBack dismisses it, either after a member-info reply that
		// leads to no barcode request or after the barcode reply.
		NetTools.showDialog(context, mDialog);
		mDialog.show();
		HttpsPublicMethodsReq.reqMemberInfo(this, this, member_info,
				member_point, member_badge, member_card, pageSign, "");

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
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		this.unregisterReceiver(memberStatusReceiver);
	}

	/**
	 * 15分钟后提示条形码失效；重复调用时重新计时
	 */
	private void startTheTime() {
		// After the task has fired, timer is cancelled but still non-null, so a later call takes
		// the else branch, which cancels it again without effect and recurses to schedule a fresh
		// Timer.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// run executes on the Timer's own thread, so the alert is raised through
					// handler rather than built here.
					Message msg = new Message();
					msg.what = TIMEOUT;
					GetBarcodeActivity.this.handler.sendMessage(msg);
					timer.cancel();
				}
			}, 1000 * 60 * 15);
		} else {
			// Any pending expiry is dropped, so the countdown restarts from the full 15 minutes.
			timer.cancel();
			timer = null;
			startTheTime();
		}
	}

	/**
	 * 初始化广播，处理登录失效、超时、服务器错误和网络变化
	 */
	private void initReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.tokeninvalid");
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// context is this activity, so onDestroy unregisters the same receiver through the
		// activity itself.
		context.registerReceiver(memberStatusReceiver, intentFilter);

	}

	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action
					.equals("cn.com.obleza.mobileclient.tokeninvalid")) {
				// This branch leaves the loading dialog as it is, unlike the others.
				DialogFactory.showTokenInvalidDialog(context);
			} else if (action
					.equals("cn.com.obleza.mobileclient.http500")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if (action
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				HappyGoLogs.sysout("网络状态改变");
				boolean netSataus = NetTools.checkNetworkStatus(context);
				if (!netSataus) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			} else if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		}
	};

	@Override
	public void callBack(Object object) {
		if (object != null) {
			if (object instanceof MemberInfoGetMemberInfoBean) {
				MemberInfoGetMemberInfoBean bean = (MemberInfoGetMemberInfoBean) object;
				boolean barcodeRequested = false;
				// A non-zero status, an empty member list or an empty card list falls through with
				// no barcode request, and the dialog is closed below.
				if (bean.getStatusCode().equals("0")) {
					ArrayList<MemberInfoGetMemberInfoBean.MemberInfoItem> memberInfoItems = bean
							.getMemberInfoItems();
					if (memberInfoItems != null && memberInfoItems.size() > 0) {
						String memberRealPointStr = bean.getMemberInfoItems()
								.get(0).getMemberRealPoint();
						// An empty point string is shown as 0.
						if (!memberRealPointStr.equals("")) {
							memberRealPointTex.setText(memberRealPointStr);
						} else {
							memberRealPointTex.setText("0");
						}
						cardItems = bean.getMemberInfoItems().get(0)
								.getCardItems();
						if (cardItems != null && cardItems.size() > 0) {
							for (int i = 0; i < cardItems.size(); i++) {
								cardItems.get(i).setChecked(false);
							}
							// cardIndex must be within the returned list, or get throws
							// IndexOutOfBoundsException.
							cardItems.get(cardIndex).setChecked(true);
							memberInfoAdapter = new MemberInfoAdapter(this,
									cardItems, memberinfoGridView);
							memberinfoGridView.setAdapter(memberInfoAdapter);
							memberinfoGridView
									.setOnItemClickListener(itemClickListener);
							// contents holds the card type, which the card switch, the renewal and the
							// retry after the password ask with; the returned barcode is kept apart.
							contents = cardItems.get(cardIndex).getCard_type();
							HttpsPublicMethodsReq.reqMemberCardGetBarcode(
									GetBarcodeActivity.this, this, contents,
									pageSign, "");
							startTheTime();
							// Keeps the loading dialog open for the barcode request just sent.
							barcodeRequested = true;
							scrollView.setVisibility(View.VISIBLE);
						}
					}
				}
				if (!barcodeRequested && mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} else if (object instanceof MemberCardGetBarcodeBean) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				MemberCardGetBarcodeBean bean = (MemberCardGetBarcodeBean) object;
				String statusCode = bean.getStatusCode();
				// Status 0 renders the first returned barcode, status 100 asks for the password,
				// and any other status only closes the dialog.
				if (statusCode.equals("0")) {
					String contents = bean.getMemberCardGetBarcodes().get(0)
							.getBarcode();
					// The barcode text goes into cardTypeTex, and the same text is drawn as the
					// bitmap.
					cardTypeTex.setText(contents);
					oneBarcodeBmp = OneBarcodeUtil.creatBarcode(context,
							contents, width, height, false);
					oneBarcodeImg.setImageBitmap(oneBarcodeBmp);
				} else if (statusCode.equals("100")) {
					Intent intent = new Intent(context,
							ConfirmPasswordActivity.class);
					// Request code 1; onActivityResult checks only the result code.
					startActivityForResult(intent, 1);
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x0a is 10; on that result the barcode is requested again for the stored card type,
		// whatever the requestCode.
		if (resultCode == 0x0a) {
			HttpsPublicMethodsReq.reqMemberCardGetBarcode(
					GetBarcodeActivity.this, GetBarcodeActivity.this, contents,
					pageSign, "");
		}
	}

}
