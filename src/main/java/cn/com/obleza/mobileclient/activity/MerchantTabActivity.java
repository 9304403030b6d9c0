/*
 * Shows a merchant's details and a list of more stores as two tabs under a header with back and
 * share buttons. Sharing reads the merchant that MerchantDetailActivity keeps in its static
 * happySpotBean, builds the text, image and web URL fields, and offers six targets in a dialog.
 * The three login-based targets log in first when needed, then open ShareActivity, while Kaixin
 * and the two WeChat targets go to their own activities. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy dismisses the progress dialog on timeout, HTTP 500 or
 * loss of network.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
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
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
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

public class MerchantTabActivity extends TabActivity implements TabHost.OnTabChangeListener, View.OnClickListener, OnDataResult{
	/**
	 * Keeps a reference to the activity itself so anonymous listeners and threads below can use it
	 * where a bare this would mean the inner object.
	 */
	private Context context = this;
	private TabHost tabHost;
	private ImageView leftBtn, right2Btn;
	
	/**
	 * 展示商户详情的内容
	 */
	private static final String EVENT_DES_TAG = "desTag";
	/**
	 * 展示商户列表
	 */
	private static final String EVENT_LIST_TAG = "listTag";
	/**
	 * 商户介绍
	 */
	private Button eventTabBtn;
	/**
	 * 体验站
	 */
	private Button moreStoreBtn;
	/**
	 * Taken from the launching intent and only forwarded to the detail tab, so a missing extra
	 * reaches that tab as null.
	 */
	private String happytry_id;
	/**
	 * Progress dialog that onPause, callBack and the receiver close when it is showing.
	 */
	private Dialog mDialog;	
	/**
	 * Built on each share click; onDestroy dismisses it if it is still showing so no dialog
	 * outlives the activity.
	 */
	private Dialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.event_detail_tabhost);
		happytry_id = getIntent().getStringExtra("happytry_id");
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		tabHost = this.getTabHost();
		// Each tab needs its own indicator view, so the same layout is inflated twice rather than
		// reusing one Button.
		eventTabBtn = (Button) LayoutInflater.from(this).inflate(R.layout.event_detail_tab, null);
		moreStoreBtn = (Button) LayoutInflater.from(this).inflate(R.layout.event_detail_tab, null);
		// The styling starts in the state for the first tab being selected, because the change
		// listener is attached only after the tabs are added and is not told about that first
		// selection.
		eventTabBtn.setBackgroundResource(R.drawable.table_selected_top);
		moreStoreBtn.setBackgroundResource(R.drawable.table_normal_top);
		eventTabBtn.setText("商户介绍");
		moreStoreBtn.setText(R.string.more_try_store);
		moreStoreBtn.setTextColor(0xffa8a8a8);
		Intent eventInt = new Intent(this, MerchantDetailActivity.class);
		eventInt.putExtra("happytry_id", happytry_id);
		Intent moreStoreInt = new Intent(this, MerchantActivity.class);
		// Extras that MerchantActivity reads to know it is shown inside this tab host.
		moreStoreInt.putExtra("tag","MerchantTabActivity");
		moreStoreInt.putExtra("isShow", true);
		TabHost.TabSpec eventSpec = tabHost.newTabSpec(EVENT_DES_TAG).setIndicator(eventTabBtn).setContent(eventInt);
		TabHost.TabSpec moreSpec = tabHost.newTabSpec(EVENT_LIST_TAG).setIndicator(moreStoreBtn).setContent(moreStoreInt);
		tabHost.addTab(eventSpec);
		tabHost.addTab(moreSpec);
		// Set after addTab so adding the tabs does not fire it.
		tabHost.setOnTabChangedListener(this);
		initHeadViews();
		// Registration here pairs with unregisterReceiver in onDestroy.
		initReceiver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(shareDialog != null && shareDialog.isShowing()){
			shareDialog.dismiss();
		}
		unregisterReceiver(memberStatusReceiver);
	}

	private void initHeadViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		right2Btn = (ImageView) findViewById(R.id.rightBtn2);
		right2Btn.setBackgroundResource(R.drawable.btn_share);
		right2Btn.setVisibility(View.VISIBLE);
		right2Btn.setOnClickListener(this);
		TextView tex = (TextView) findViewById(R.id.titleTex);
		tex.setText("体验站详情");
	}
	@Override
	public void onTabChanged(String tabId) {
		// The selected tab gets the selected background and orange text 0xfff49b5f, the other gets
		// the normal background and grey 0xffa8a8a8; any other tab id changes nothing.
		if(EVENT_DES_TAG.equals(tabId)){
			eventTabBtn.setBackgroundResource(R.drawable.table_selected_top);
			moreStoreBtn.setBackgroundResource(R.drawable.table_normal_top);
			eventTabBtn.setTextColor(0xfff49b5f);
			moreStoreBtn.setTextColor(0xffa8a8a8);
		}else if(EVENT_LIST_TAG.equals(tabId)){
			eventTabBtn.setBackgroundResource(R.drawable.table_normal_top);
			moreStoreBtn.setBackgroundResource(R.drawable.table_selected_top);
			eventTabBtn.setTextColor(0xffa8a8a8);
			moreStoreBtn.setTextColor(0xfff49b5f);
		}
	}
	/**
	 * Share content shared by getShareContext, the share dialog, goToActivity, kaixin and the
	 * Kaixin auth listener.
	 */
	private String text;
	private String img;
	private String weburl;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn2:
			// happySpotBean is filled by the detail tab, so until it has loaded a merchant the
			// share button does nothing.
			if(MerchantDetailActivity.happySpotBean!= null){
				// Sends a log request with this activity as the result listener; its reply lands
				// in callBack.
				HttpPublicMethodsReq.reqAddLog(this, this, "1029", "2019");
				getShareContext();
				ShareDialog(text,img);
			}
			break;
		default:
			break;
		}
	}
	
	private void getShareContext(){
		// For a merchant named X with web URL u the text becomes 向你推荐使用购开心卡的好地方-#X#，持卡享多重好礼超值兑换！u,
		// so the link is part of the message as well as stored in weburl.
		text = "向你推荐使用购开心卡的好地方-#"+MerchantDetailActivity.happySpotBean.getHappytryspotName()+
				"#，持卡享多重好礼超值兑换！"+MerchantDetailActivity.happySpotBean.getHappytryspotWebUrl();
		img =MerchantDetailActivity.happySpotBean.getHappytryImageUrl();
		weburl = MerchantDetailActivity.happySpotBean.getHappytryspotWebUrl();
	}
	
	
	/**
	 * Reacts to the three actions added in initReceiver; only the timeout and HTTP 500 cases also
	 * tell the user, through a toast or an error dialog.
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if(action.equals("cn.com.obleza.mobileclient.timeout")){
	        	if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
	        	IconToast.showTimeOutToast(context);
	        }else if(action.equals("cn.com.obleza.mobileclient.http500")){
	        	if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
	        	DialogFactory.showHttp500Error(context);
	        }else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
	    		HappyGoLogs.sysout("网络状态改变");
	            // A connectivity broadcast also arrives when the network comes back, so the dialog
	            // is closed only when the check reports no network.
	            boolean b = NetTools.checkNetworkStatus(context);
	            if(!b){
	            	if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
	            }
	        }
	    }
	};
	
	private void initReceiver(){
        IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
        intentFilter.addAction("cn.com.obleza.mobileclient.http500");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(memberStatusReceiver, intentFilter);
	}

	/**
	 * Result of the request started in onClick; the returned object is ignored and only the
	 * progress dialog is closed.
	 */
	@Override
	public void callBack(Object object) {
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	private Intent shareIntent;
	/**
	 * Opens ShareActivity with the current text and image and a tag naming the chosen service, so
	 * getShareContext must have run first.
	 */
	private void goToActivity(String tag) {
		shareIntent= new Intent(context, ShareActivity.class);
		shareIntent.putExtra("text", text);
		shareIntent.putExtra("img", img);
		shareIntent.putExtra("tag", tag);
		shareIntent.putExtra("page_sign", "1030");

		startActivity(shareIntent);
	}

	/**
	 * Copies the arguments into the share fields, which the onClick path passes in unchanged from
	 * getShareContext.
	 */
	private void ShareDialog(String text, String img) {
		this.text = text;
		this.img = img;
		// The order of these six rows sets the which index in the click switch below, 0 to 5, so
		// adding or moving a row means changing the switch to match.
		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", "   新浪微博");
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("text", "   腾讯微博");
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("text", "   人人网");
		list.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("text", "   开心网");
		list.add(map3);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("text", "   微信好友");
		list.add(map4);
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("text", "   微信朋友圈");
		list.add(map5);
		SimpleAdapter adapter = new SimpleAdapter(context, list,
				R.layout.share_item, new String[] { "img", "text" },
				new int[] { R.id.ivshareimg, R.id.tvsharevalues });
		shareDialog = new AlertDialog.Builder(context)
		.setAdapter(adapter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// The cast holds because context is this activity.
							if (WeiboServiceFactory.getSinaService((Activity) context).isLogin()) {
								goToActivity("sina");
							} else {
								// If not logged in, the callback opens the share screen once login
								// succeeds and then runs localLogin on a new thread, where errors
								// are only printed.
								SinaLoginImpl.getInstance((Activity) context).login(
										new Login.Callback() {
											@Override
											public void call(Activity activity)
													throws Exception {
												goToActivity("sina");
												new Thread(new Runnable() {
													@Override
													public void run() {
														try {
															WeiboServiceFactory.getSinaService(MerchantTabActivity.this).localLogin(MerchantTabActivity.this);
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
							if (WeiboServiceFactory.getTencentService((Activity) context).isLogin()) {
								goToActivity("tencent");
							} else {
								// Same login-then-share flow as the Sina case, using the Tencent
								// login and service.
								TencentLoginImpl.getInstance((Activity) context).login(
										new Login.Callback() {
											@Override
											public void call(Activity activity)
													throws Exception {
												goToActivity("tencent");
												new Thread(new Runnable() {
													@Override
													public void run() {
														try {
															WeiboServiceFactory.getTencentService(MerchantTabActivity.this).localLogin(MerchantTabActivity.this);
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
							if (WeiboServiceFactory.getRenRenService((Activity) context).isLogin()) {
								goToActivity("renren");
							} else {
								// Same login-then-share flow as the Sina case, using the RenRen
								// login and service.
								RenRenLoginImpl.getInstance((Activity) context).login(
										new Login.Callback() {
											@Override
											public void call(Activity activity)
													throws Exception {
												goToActivity("renren");
												new Thread(new Runnable() {
													@Override
													public void run() {
														try {
															WeiboServiceFactory.getRenRenService(MerchantTabActivity.this).localLogin(MerchantTabActivity.this);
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
							// Unlike the other targets the WeChat ones also receive weburl; the
							// tag value friend here and quan below is the only difference between
							// the two rows.
							Bundle bundle1 = new Bundle();
							bundle1.putString("text",text);
							bundle1.putString("img",img);
							bundle1.putString("weburl",weburl);
							bundle1.putString("tag", "friend");
							shareIntent = new Intent(context, WXEntryActivity.class);
							shareIntent.putExtras(bundle1);
							context.startActivity(shareIntent);
							break;
						case 5:
							Bundle bundle2 = new Bundle();
							bundle2.putString("text",text);
							bundle2.putString("img",img);
							bundle2.putString("weburl",weburl);
							bundle2.putString("tag", "quan");
							shareIntent = new Intent(context, WXEntryActivity.class);
							shareIntent.putExtras(bundle2);
							context.startActivity(shareIntent);
							break;

						default:
							break;
						}
					}

				})
		.setTitle("分享到")
		.setNegativeButton("关闭", null)
		.show();
	}
	
	/**
	 * Login callback supplied through setCallback and run once when the Tencent OAuth result comes
	 * back in onActivityResult.
	 */
	private Login.Callback callback;
	public void setCallback(Login.Callback callback) {
		this.callback = callback;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 腾讯微博授权返回：保存令牌后继续执行登录回调
		if (requestCode == 1 && resultCode == 2) {
			// Stores the returned OAuth object both in the proxy singleton and through the token
			// keeper before the callback runs.
			OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable(
					"oauth");
			TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
			TencentWeiBoTokenKeeper.keepAccessToken(this, oAuth);
			try {
				// Any exception from the callback is swallowed; because that skips the next line,
				// the callback then stays set.
				callback.call(this);
				callback = null;
				
				
			} catch (Exception e) {
			}
		}
	}
	
	private void kaixin(){
		Kaixin kaixin = Kaixin.getInstance();
		// Called before isSessionValid so the check sees what loadStorage loaded for this context.
		kaixin.loadStorage(context);
		if(kaixin.isSessionValid()){
				Intent intent = new Intent(context, KaixinApiDemosActivity.class);
				intent.putExtra("text", text);
				intent.putExtra("img", img);
				intent.putExtra("page_sign", "1030");
				context.startActivity(intent);
		}else{
			// When there is no valid session, authorization asks for these two permissions and the
			// result arrives in authListener.
			String[] permissions={"basic","create_records"};
			kaixin.authorize(context, permissions,authListener);
		}
	}

	
	/**
	 * Only a completed authorization does anything: the cancel, error and cancel-login handlers
	 * are empty.
	 */
	KaixinAuthListener authListener = new KaixinAuthListener() {
		public void onAuthCancel(Bundle values) {
			
		}
		
		public void onAuthComplete(Bundle values) {
			// Opens the Kaixin share screen right away with the same extras as kaixin uses for an
			// existing session.
			Intent intent = new Intent(MerchantTabActivity.this.context, KaixinApiDemosActivity.class);
			intent.putExtra("text", MerchantTabActivity.this.text);
			intent.putExtra("img", MerchantTabActivity.this.img);
			intent.putExtra("page_sign", "1030");
			MerchantTabActivity.this.context.startActivity(intent);
			
			// The profile request runs off the main thread; the name from /users/me.json is sent
			// by reqSetSNS with type 4, optString gives an empty name when the field is absent,
			// and any network or JSON error is only printed.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Kaixin kaixin = Kaixin.getInstance();
					Bundle bundle = new Bundle();
					bundle.putString("fields", "uid,name,gender,logo50,hometown,city,status");;					
					try {
						String jsonResult = kaixin.request(context,"/users/me.json", bundle, "GET");	
						HappyGoLogs.sysout("jsonResult",jsonResult);
						JSONObject json;
						try {
							json = new JSONObject(jsonResult);
							HttpPublicMethodsReq.reqSetSNS(MerchantTabActivity.this, json.optString("name"), "4");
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
		
		public void onAuthError(KaixinAuthError kaixinAuthError) {
			
		}

		public void onAuthCancelLogin() {
			
		}
	};

	

}
