/*
 * Shows a two-tab screen for one try-product: the first tab hosts ExperienceDetailActivity and the
 * second hosts TryListActivity, and both receive the happytryproduct_id this activity was started
 * with. The header's share button reads the static ExperienceDetailActivity.eventItem and builds
 * the share text, image URL and web URL into fields. It then opens a six-row dialog. Each row
 * either opens ShareActivity, KaixinApiDemosActivity or WXEntryActivity directly, or first runs a
 * platform login whose callback opens the share screen and then calls localLogin on a new thread.
 * Those fields must be filled before a row is tapped, since the share targets read them from
 * there.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.share.ShareActivity;
import cn.com.obleza.mobileclient.share.common.TencentWeiBoTokenKeeper;
import cn.com.obleza.mobileclient.share.kaixin.KaixinApiDemosActivity;
import cn.com.obleza.mobileclient.share.kaixin.sdk.Kaixin;
import cn.com.obleza.mobileclient.share.kaixin.sdk.exception.KaixinAuthError;
import cn.com.obleza.mobileclient.share.kaixin.sdk.listener.KaixinAuthListener;
import cn.com.obleza.mobileclient.share.web.HttpTouch;
import cn.com.obleza.mobileclient.share.web.WeiboServiceFactory;
import cn.com.obleza.mobileclient.share.webimpl.TencentWeiboServiceImpl;
import cn.com.obleza.mobileclient.share.weblogin.Login;
import cn.com.obleza.mobileclient.share.webloginimpl.RenRenLoginImpl;
import cn.com.obleza.mobileclient.share.webloginimpl.SinaLoginImpl;
import cn.com.obleza.mobileclient.share.webloginimpl.TencentLoginImpl;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.wxapi.WXEntryActivity;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceDetailTabActivity extends TabActivity implements
		TabHost.OnTabChangeListener, View.OnClickListener, OnDataResult {
	/**
	 * Same object as this; the dialog code casts it to Activity, which holds because it is this
	 * activity.
	 */
	private Context context = ExperienceDetailTabActivity.this;
	private TabHost tabHost;

	/**
	 * Tab ids; onTabChanged compares against them to decide which indicator to highlight.
	 */
	private static final String EVENT_DES_TAG = "desTag";
	private static final String EVENT_LIST_TAG = "listTag";

	private Button eventTabBtn;
	private Button moreStoreBtn;
	private ImageView leftBtn;

	private Intent shareIntent;

	/**
	 * Share text, image URL and web URL built in onClick; the share routes below read them from
	 * these fields rather than from parameters.
	 */
	private String text;
	private String img;
	private String weburl;

	private ImageView right2Btn;
	/**
	 * Kept so onDestroy can dismiss it if it is still showing.
	 */
	private Dialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail_tabhost);
		tabHost = getTabHost();

		Intent get = getIntent();

		// Passed unchanged to both tab activities; it is null if the caller did not put this
		// extra.
		String happytryproduct_id = get.getStringExtra("happytryproduct_id");

		// Both indicators are inflated from the same layout; only the background, text and colour
		// set afterwards tell them apart, and the first starts selected to match the tab TabHost
		// shows first.
		eventTabBtn = (Button) LayoutInflater.from(this).inflate(
				R.layout.event_detail_tab, null);
		moreStoreBtn = (Button) LayoutInflater.from(this).inflate(
				R.layout.event_detail_tab, null);
		eventTabBtn.setBackgroundResource(R.drawable.table_selected_top);
		moreStoreBtn.setBackgroundResource(R.drawable.table_normal_top);
		eventTabBtn.setText(R.string.event_des_text);
		moreStoreBtn.setText(R.string.more_try_store);
		moreStoreBtn.setTextColor(0xFFA8A8A8);

		Intent eventInt = new Intent(this, ExperienceDetailActivity.class);
		Intent moreStoreInt = new Intent(this, TryListActivity.class);
		eventInt.putExtra("happytryproduct_id", happytryproduct_id);
		eventInt.putExtra("tag", "体验超值好礼");
		moreStoreInt.putExtra("happytryproduct_id", happytryproduct_id);
		moreStoreInt.putExtra("tag", "ExperienceDetailTabActivity");

		TabHost.TabSpec eventSpec = tabHost.newTabSpec(EVENT_DES_TAG)
				.setIndicator(eventTabBtn).setContent(eventInt);
		TabHost.TabSpec moreSpec = tabHost.newTabSpec(EVENT_LIST_TAG)
				.setIndicator(moreStoreBtn).setContent(moreStoreInt);

		tabHost.addTab(eventSpec);
		tabHost.addTab(moreSpec);
		// Registered after both tabs are added, so selecting the first tab while adding it does
		// not reach onTabChanged; the starting look comes from the lines above.
		tabHost.setOnTabChangedListener(this);

		initHeadViews();

	}

	/**
	 * Wires the shared header: the back button finishes this activity and rightBtn2 becomes the
	 * share button.
	 */
	private void initHeadViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		// 添加分享按钮
		ImageView rightBtn = (ImageView) findViewById(R.id.rightBtn2);
		rightBtn.setBackgroundResource(R.drawable.btn_share);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);

		TextView titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.event_detail);

		if (!MemberSharePreference.getMemberStatus(context).equals("2")) {
			right2Btn = (ImageView) findViewById(R.id.rightBtn2);
			right2Btn.setBackgroundResource(R.drawable.btn_share);
			right2Btn.setVisibility(View.VISIBLE);
			right2Btn.setOnClickListener(this);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// The selected tab gets table_selected_top and text colour 0xFFF49B5F, the other gets
		// table_normal_top and 0xFFA8A8A8; any other id leaves both unchanged.
		if (EVENT_DES_TAG.equals(tabId)) {

			eventTabBtn.setBackgroundResource(R.drawable.table_selected_top);
			moreStoreBtn.setBackgroundResource(R.drawable.table_normal_top);
			eventTabBtn.setTextColor(0xFFF49B5F);
			moreStoreBtn.setTextColor(0xFFA8A8A8);

		} else if (EVENT_LIST_TAG.equals(tabId)) {

			eventTabBtn.setBackgroundResource(R.drawable.table_normal_top);
			moreStoreBtn.setBackgroundResource(R.drawable.table_selected_top);
			eventTabBtn.setTextColor(0xFFA8A8A8);
			moreStoreBtn.setTextColor(0xFFF49B5F);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn2:
			// eventItem is a static field on ExperienceDetailActivity; while it is null the share
			// button does nothing, not even the log request.
			if (ExperienceDetailActivity.eventItem != null) {
				HttpPublicMethodsReq.reqAddLog(ExperienceDetailTabActivity.this,
						this, "1026", "2017");
				// The text is "#", the title, "#", a fixed promotional line, then the event web
				// URL, so the link travels inside the posted text.
				text = "#"
						+ ExperienceDetailActivity.eventItem.getTitle()
						+ "#免费拿！现在凭购开心卡至购开心体验站，多重好礼超 值兑换, 给你无限惊喜！"
						+ ExperienceDetailActivity.eventItem.getEventWebUrl();
				img = ExperienceDetailActivity.eventItem.getImageUrl();
				ShareDialog(text, img);
				// Set after the dialog is shown; rows 4 and 5 read weburl only once tapped, by
				// which time it holds this item's URL.
				weburl = ExperienceDetailActivity.eventItem.getEventWebUrl();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the activity that owns it.
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}

	/**
	 * Opens the share screen for the given platform tag.
	 */
	private void goToActivity(String tag) {
		// Reads text and img from the fields, so it must run after onClick has filled them;
		// page_sign is fixed at "1027", the same value the Kaixin route sends.
		shareIntent = new Intent(context, ShareActivity.class);
		shareIntent.putExtra("text", text);
		shareIntent.putExtra("img", img);
		shareIntent.putExtra("tag", tag);
		shareIntent.putExtra("page_sign", "1027");
		startActivity(shareIntent);
	}

	/**
	 * 分享对话框.
	 *
	 * @param text
	 * @param img
	 */
	private void ShareDialog(String text, String img) {
		// Stored in the fields so that goToActivity, kaixin and authListener, which take no
		// arguments, see the same values.
		this.text = text;
		this.img = img;

		// The order rows are added here fixes the which index in the click handler below, 0
		// through 5.
		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", "   新浪微博");
		list.add(map);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("text", "   腾讯微博");
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("text", "   人人网");
		list.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("text", "   开心网");
		list.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("text", "   微信好友");
		list.add(map5);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("text", "   微信朋友圈");
		list.add(map6);
		// Each row's "text" value is shown in R.id.tvsharevalues of R.layout.share_item.
		SimpleAdapter adapter = new SimpleAdapter(context, list,
				R.layout.share_item, new String[] { "img", "text" },
				new int[] {R.id.ivshareimg, R.id.tvsharevalues});

		shareDialog = new AlertDialog.Builder(context)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						switch (which) {
						case 0:
							// If the service already reports a login the share screen opens at
							// once; otherwise the login runs and its callback opens the screen.
							if (WeiboServiceFactory.getSinaService(
									(Activity) context).isLogin())
								goToActivity("sina");
							else {
								SinaLoginImpl.getInstance((Activity) context)
										.login(new Login.Callback() {

											@Override
											public void call(Activity activity)
													throws Exception {
												// The share screen opens first, then localLogin runs
												// on a new thread so the screen does not wait for
												// it; an HttpTouchException there is only printed.
												goToActivity("sina");
												new Thread(new Runnable() {

													@Override
													public void run() {
														try {
															WeiboServiceFactory
																	.getSinaService(
																			ExperienceDetailTabActivity.this)
																	.localLogin(
																			ExperienceDetailTabActivity.this);
														} catch (HttpTouch.HttpTouchException e) {
															e.printStackTrace();
														}

													}
												}).start();
											}
										});
							}
							break;
						case 1:
							// Same flow as row 0, with the Tencent service and the "tencent" tag.
							if (WeiboServiceFactory.getTencentService(
									(Activity) context).isLogin())
								goToActivity("tencent");
							else {
								TencentLoginImpl
										.getInstance((Activity) context)
										.login(new Login.Callback() {

											@Override
											public void call(Activity activity)
													throws Exception {
												goToActivity("tencent");
												new Thread(new Runnable() {

													@Override
													public void run() {
														try {
															WeiboServiceFactory
																	.getTencentService(
																			ExperienceDetailTabActivity.this)
																	.localLogin(
																			ExperienceDetailTabActivity.this);
														} catch (HttpTouch.HttpTouchException e) {
															e.printStackTrace();
														}

													}
												}).start();
											}
										});
							}
							break;
						case 2:
							// Same flow as row 0, with the RenRen service and the "renren" tag.
							if (WeiboServiceFactory.getRenRenService(
									(Activity) context).isLogin())
								goToActivity("renren");
							else {
								RenRenLoginImpl.getInstance((Activity) context)
										.login(new Login.Callback() {

											@Override
											public void call(Activity activity)
													throws Exception {
												goToActivity("renren");
												new Thread(new Runnable() {

													@Override
													public void run() {
														try {
															WeiboServiceFactory
																	.getRenRenService(
																			ExperienceDetailTabActivity.this)
																	.localLogin(
																			ExperienceDetailTabActivity.this);
														} catch (HttpTouch.HttpTouchException e) {
															e.printStackTrace();
														}

													}
												}).start();
											}
										});
							}
							break;
						case 3:
							kaixin();
							break;
						case 4:
							// Rows 4 and 5 differ only in the tag, "friend" or "quan";
							// WXEntryActivity receives text, img and weburl in one Bundle.
							Bundle bundle = new Bundle();
							bundle.putString("text", text);
							bundle.putString("img", img);
							bundle.putString("weburl", weburl);
							bundle.putString("tag", "friend");
							shareIntent = new Intent(context,
									WXEntryActivity.class);
							shareIntent.putExtras(bundle);
							context.startActivity(shareIntent);
							break;
						case 5:
							Bundle bundle1 = new Bundle();
							bundle1.putString("text", text);
							bundle1.putString("img", img);
							bundle1.putString("weburl", weburl);
							bundle1.putString("tag", "quan");
							shareIntent = new Intent(context,
									WXEntryActivity.class);
							shareIntent.putExtras(bundle1);
							context.startActivity(shareIntent);
							break;
						default:
							break;
						}
					}
				}).setTitle("分享到").setNegativeButton("关闭", null).show();
	}

	/**
	 * Pending step set through setCallback and run by onActivityResult; it is cleared after call
	 * returns, so a later result cannot run it twice.
	 */
	private Login.Callback callback;

	public void setCallback(Login.Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with result code 2 is handled; the returned extras must hold a
		// serialized OAuthV2 under "oauth".
		if (requestCode == 1 && resultCode == 2) {
			OAuthV2 oAuth = (OAuthV2) data.getExtras()
					.getSerializable("oauth");
			// The token goes both to the in-memory proxy and to TencentWeiBoTokenKeeper before the
			// pending callback runs.
			TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(
					oAuth);
			TencentWeiBoTokenKeeper.keepAccessToken(this, oAuth);
			// Exceptions from the callback are swallowed; callback is cleared only when call
			// returns normally.
			try {
				callback.call(this);
				callback = null;
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Loads the stored session before checking it; with a valid session the share screen opens at
	 * once, otherwise authorization asks for the "basic" and "create_records" scopes and
	 * authListener takes over.
	 */
	private void kaixin() {
		Kaixin kaixin = Kaixin.getInstance();
		kaixin.loadStorage(context);

		if (kaixin.isSessionValid()) {
			Intent intent = new Intent(context, KaixinApiDemosActivity.class);
			intent.putExtra("text", text);
			intent.putExtra("img", img);
			intent.putExtra("page_sign", "1027");
			context.startActivity(intent);
		} else {
			String[] kaixinScope = { "basic", "create_records" };
			kaixin.authorize(context, kaixinScope, authListener);
		}
	}

	/**
	 * Handles the outcome of the authorize call in kaixin(); cancel and error do nothing, so the
	 * user simply stays on this screen.
	 */
	KaixinAuthListener authListener = new KaixinAuthListener() {
		@Override
		public void onAuthComplete(Bundle values) {
			// Opens the same screen kaixin() opens for a valid session, with the same extras.
			Intent intent = new Intent(context, KaixinApiDemosActivity.class);
			intent.putExtra("text", text);
			intent.putExtra("img", img);
			intent.putExtra("page_sign", "1027");
			context.startActivity(intent);
			// Fetches the listed user fields from /users/me.json on a new thread and passes the
			// "name" value with "4" to reqSetSNS; I/O and JSON errors are only printed.
			new Thread(new Runnable() {
				public void run() {
					Kaixin kaixin = Kaixin.getInstance();
					Bundle bundle = new Bundle();
					bundle.putString("fields",
							"uid,name,gender,logo50,hometown,city,status");
					try {
						String jsonResult = kaixin.request(context,
								"/users/me.json", bundle, "GET");
						HappyGoLogs.sysout("jsonResult", jsonResult);
						try {
							JSONObject json = new JSONObject(jsonResult);
							// optString returns an empty string rather than throwing when "name"
							// is missing, so reqSetSNS still runs.
							String nickName = json.optString("name");

							HttpPublicMethodsReq.reqSetSNS(
									ExperienceDetailTabActivity.this, nickName,
									"4");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		@Override
		public void onAuthCancel(Bundle values) {
		}

		@Override
		public void onAuthCancelLogin() {
		}

		@Override
		public void onAuthError(KaixinAuthError error) {
		}
	};

	/**
	 * OnDataResult hook; this screen does nothing with any result delivered to it.
	 */
	@Override
	public void callBack(Object object) {

	}
}
