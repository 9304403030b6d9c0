/*
 * Hosts an event's detail screen and its store list as two tabs, passing the launching intent's
 * event_id, merchantgroup_id and tag to the child activities and restyling the tab buttons on each
 * switch. The header holds a share button and, when the member status is "2", a favorite toggle
 * whose add or delete request answers through callBack. Sharing reads the current event from
 * EventDetailActivity's static fields and then offers six targets: three log in first if needed,
 * one authorizes through authListener, and two hand off to WXEntryActivity. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy closes the request dialog on error and
 * network broadcasts.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberFavoriteAddBean;
import cn.com.obleza.mobileclient.bean.MemberFavoriteDeleteBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpsPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.share.ShareActivity;
import cn.com.obleza.mobileclient.share.common.TencentWeiBoTokenKeeper;
import cn.com.obleza.mobileclient.share.kaixin.KaixinApiDemosActivity;
import cn.com.obleza.mobileclient.share.kaixin.sdk.Kaixin;
import cn.com.obleza.mobileclient.share.kaixin.sdk.exception.KaixinAuthError;
import cn.com.obleza.mobileclient.share.kaixin.sdk.listener.KaixinAuthListener;
import cn.com.obleza.mobileclient.share.web.HttpTouch.HttpTouchException;
import cn.com.obleza.mobileclient.share.web.WeiboServiceFactory;
import cn.com.obleza.mobileclient.share.webimpl.TencentWeiboServiceImpl.OAuthV2Proxy;
import cn.com.obleza.mobileclient.share.weblogin.Login.Callback;
import cn.com.obleza.mobileclient.share.webloginimpl.RenRenLoginImpl;
import cn.com.obleza.mobileclient.share.webloginimpl.SinaLoginImpl;
import cn.com.obleza.mobileclient.share.webloginimpl.TencentLoginImpl;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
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

@SuppressWarnings("deprecation")
public class EventDetailTabActivity extends TabActivity implements OnTabChangeListener,OnClickListener,OnDataResult{
	
	/**
	 * Tab ids given to newTabSpec; onTabChanged compares the incoming id against these to tell
	 * which tab became current.
	 */
	private static final String EVENT_DES_TAG = "desTag";
	private static final String EVENT_LIST_TAG = "listTag";
	public static final String HAPPY = "开心超值购";
	public static final String EXPERIENCE = "体验超值好礼";
	public static final String POPULAR = "热门活动";
	public static final String STORE = "门店";
	public static final String EVENT = "活动";
	private Context context = this;
	private ImageView leftBtn,right1Btn,right2Btn;
	private TabHost tabHost;
	private Button eventTabBtn,moreStoreBtn;
	private String event_id;
	private String merchantgroup_id;
	private String tag;
	private Dialog mDialog;
	private Dialog shareDialog;
	private String text;
	private String img;
	private String weburl;
	/**
	 * Pending login continuation run by onActivityResult on a requestCode 1 / resultCode 2 result,
	 * then cleared so it runs at most once.
	 */
	private Callback callback;
	/**
	 * Reused by goToActivity and by both WeChat cases; each share builds a fresh Intent and stores
	 * it here.
	 */
	private Intent shareIntent;
	
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail_tabhost);
		tabHost = this.getTabHost();
		
		// Each tab needs its own indicator view, so the same layout is inflated twice rather than
		// sharing one Button.
		eventTabBtn = (Button) LayoutInflater.from(this).inflate(R.layout.event_detail_tab, null);
		moreStoreBtn  = (Button) LayoutInflater.from(this).inflate(R.layout.event_detail_tab, null);
		// The first added tab becomes current, so these lines give the description tab the
		// selected look by hand.
		eventTabBtn.setBackgroundResource(R.drawable.table_selected_top);
		moreStoreBtn.setBackgroundResource(R.drawable.table_normal_top);
		eventTabBtn.setText(R.string.event_des_text);
		moreStoreBtn.setText(R.string.event_store_list_text);
		moreStoreBtn.setTextColor(0xFFA8A8A8);
		
		
		//获取传递参数
		event_id = getIntent().getStringExtra("event_id");
		merchantgroup_id = getIntent().getStringExtra("merchantgroup_id");
		tag = getIntent().getStringExtra("tag");
		
		
		// Both children get the same event_id and tag; only the store list also needs
		// merchantgroup_id.
		Intent eventInt = new Intent(this, EventDetailActivity.class);
		Intent moreStoreInt = new Intent(this, StoreListActivity.class);
		eventInt.putExtra("event_id", event_id);
		moreStoreInt.putExtra("event_id", event_id);
		moreStoreInt.putExtra("merchantgroup_id", merchantgroup_id);
		eventInt.putExtra("tag", tag);
		moreStoreInt.putExtra("tag", tag);
		TabSpec des = tabHost.newTabSpec(EVENT_DES_TAG).setIndicator(eventTabBtn).setContent(eventInt);
		TabSpec list = tabHost.newTabSpec(EVENT_LIST_TAG).setIndicator(moreStoreBtn).setContent(moreStoreInt);
		
		tabHost.addTab(des);
		tabHost.addTab(list);
		// The listener is attached after both addTab calls, so the initial selection never reaches
		// onTabChanged; the styling set above covers that first state.
		tabHost.setOnTabChangedListener(this);
		initHeadViews();
		// Registration here must stay paired with the unregisterReceiver call in onDestroy.
		initReceiver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the favorite request spinner when the activity leaves the foreground; callBack
		// checks isShowing, so a late result does not fail on an already dismissed dialog.
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}


	protected void onDestroy() {
		super.onDestroy();
		if(shareDialog!=null&&shareDialog.isShowing()){
			shareDialog.dismiss();
		}
		// Matches the registration done in initReceiver; onDestroy runs after onCreate registered
		// it.
		unregisterReceiver(memberStatusReceiver);
	};
	
	private void initHeadViews(){
		leftBtn = (ImageView)findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		// Status "2" gets share on rightBtn1 and favorite on rightBtn2; any other status gets only
		// share, placed on rightBtn2. onClick rechecks the status to know which role rightBtn2
		// has.
		if(!MemberSharePreference.getMemberStatus(context).equals("2")){
			right2Btn = (ImageView)findViewById(R.id.rightBtn2);
			right2Btn.setBackgroundResource(R.drawable.btn_share);
			right2Btn.setVisibility(View.VISIBLE);
			right2Btn.setOnClickListener(this);
		}else{
			right1Btn = (ImageView)findViewById(R.id.rightBtn1);
			right1Btn.setBackgroundResource(R.drawable.btn_share);
			right1Btn.setVisibility(View.VISIBLE);
			right1Btn.setOnClickListener(this);
			right2Btn = (ImageView)findViewById(R.id.rightBtn2);
			right2Btn.setBackgroundResource(R.drawable.shoucang);
			right2Btn.setVisibility(View.VISIBLE);
			right2Btn.setOnClickListener(this);
		}
		TextView titleText = (TextView)findViewById(R.id.titleTex);
		titleText.setText(R.string.event_detail);		
	}
	
	private void initReceiver() {
		IntentFilter intentFilter=new IntentFilter();
		// The timeout action has no branch of its own in onReceive; it only gets the dialog
		// dismissal that every action receives.
		intentFilter.addAction("cn.com.obleza.mobileclient.tokeninvalid");
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(memberStatusReceiver, intentFilter);
	}
	
	
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {	
			// Runs for every registered action first, so any error or network broadcast clears a
			// pending request spinner.
			if(mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
			String action = intent.getAction();
			if (action.equals("cn.com.obleza.mobileclient.tokeninvalid")){
				DialogFactory.showTokenInvalidDialog(context);
			}else if(action.equals("cn.com.obleza.mobileclient.http500")){
				DialogFactory.showHttp500Error(context);
			}else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				HappyGoLogs.sysout("网络状态改变");
				// Only a lost connection is acted on; regaining the network does nothing here.
				boolean isNetWorkConnect= NetTools.checkNetworkStatus(context);
				if(!isNetWorkConnect){
					if(mDialog!=null&&mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
			}
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn1:
			//屏幕访问上传
			HttpPublicMethodsReq.reqAddLog(this,this, "1022", "2014");
			getShareContext();
			ShareDialog(text,img);
			break;
		case R.id.rightBtn2:
			// The status is read again at click time, matching the choice initHeadViews made, to
			// decide whether rightBtn2 shares or toggles the favorite.
			if(!MemberSharePreference.getMemberStatus(context).equals("2")){
				HttpPublicMethodsReq.reqAddLog(this,this, "1022", "2014");
				getShareContext();
				ShareDialog(text,img);
			}else{
				// A new dialog is created on every click but shown only when isFav is "0" or "1";
				// any other value, or null, sends no request.
				mDialog = DialogFactory.creatRequestDialog(this);
				String id = EventDetailActivity.event_merchantgroup_id;
				String isFav = EventDetailActivity.eventItem.isFavorited();
				HappyGoLogs.sysout("isFav", isFav);
				// "0" sends an add request and "1" a delete request for event_id, both with codes
				// "1022" and "2015"; the answer arrives in callBack, which closes this dialog.
				if(isFav!=null&&isFav.equals("0")){
					mDialog.show();
					HttpsPublicMethodsReq.reqMemberfavoriteAdd(this, this, event_id, "1022", "2015");
				}else if(isFav!=null&&isFav.equals("1")){
					mDialog.show();
					HttpsPublicMethodsReq.reqMemberfavoriteDelete(this, this, event_id,"1022", "2015");
				}
			}
			break;
		default:
			break;
		}
	}

	private void getShareContext(){
		// For an event named "A" with web url "u", text becomes "我推荐#A#u"; img and weburl come
		// from the same static eventItem.
		text = "我推荐#"+EventDetailActivity.eventItem.getEventName()+"#"+EventDetailActivity.eventItem.getEventWebUrl();
		img = EventDetailActivity.eventItem.getImageUrl();
		weburl = EventDetailActivity.eventItem.getEventWebUrl();
	}

	@Override
	public void onTabChanged(String tabId) {

		// Swaps the selected and normal backgrounds and the orange (0xFFF49B5F) and gray
		// (0xFFA8A8A8) text colors between the two indicators.
		if (EventDetailTabActivity.EVENT_DES_TAG.equals(tabId)) {
			eventTabBtn.setBackgroundResource(R.drawable.table_selected_top);
			moreStoreBtn.setBackgroundResource(R.drawable.table_normal_top);
			eventTabBtn.setTextColor(0xFFF49B5F);
			moreStoreBtn.setTextColor(0xFFA8A8A8);
		} else if (EventDetailTabActivity.EVENT_LIST_TAG.equals(tabId)) {
			eventTabBtn.setBackgroundResource(R.drawable.table_normal_top);
			moreStoreBtn.setBackgroundResource(R.drawable.table_selected_top);
			eventTabBtn.setTextColor(0xFFA8A8A8);
			moreStoreBtn.setTextColor(0xFFF49B5F);
		}
	}


	@Override
	public void callBack(Object object) {
		// Every result closes the spinner, whatever its type.
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
		String statusCode;
		String statusMessage;
		// Add results: "0" shows success and tells the detail activity, "1" failure, "2" already
		// favorited, "10" unknown error; any other code shows nothing.
		if(object instanceof MemberFavoriteAddBean){
			MemberFavoriteAddBean table = (MemberFavoriteAddBean)object;
			if(table!=null){
				statusCode = table.getStatusCode();
				statusMessage = table.getStatusMessage();
				if(statusCode.equals("0")){
					IconToast.showIconToast(context, R.drawable.gou, "收藏成功");
					// The detail activity is reached through its static instance, and only when
					// that instance exists, to update its state for this event_id.
					if(EventDetailActivity.eventDetailActivity!=null){
						EventDetailActivity.eventDetailActivity.Change(event_id);
					}
				}else if(statusCode.equals("1")){
					IconToast.showIconToast(context, R.drawable.face, "收藏失败");
				}else if(statusCode.equals("2")){
					IconToast.showIconToast(context, R.drawable.gou, "已经收藏过了");
				}else if(statusCode.equals("10")){
					IconToast.showIconToast(context, R.drawable.face, "未知错误，请联系客服");
				}
			}
		}else if(object instanceof MemberFavoriteDeleteBean){
			// Delete results follow the same codes as add, except there is no "2" case.
			MemberFavoriteDeleteBean info = (MemberFavoriteDeleteBean)object;
			statusCode = info.getStatusCode();
			statusMessage = info.getStatusMessage();
			if(statusCode.equals("0")){
				IconToast.showIconToast(context, R.drawable.gou, "移除成功");
				if(EventDetailActivity.eventDetailActivity!=null){
					EventDetailActivity.eventDetailActivity.Change(event_id);
				}
			}else if(statusCode.equals("1")){
				IconToast.showIconToast(context, R.drawable.face, "移除失败");
			}else if(statusCode.equals("10")){
				IconToast.showIconToast(context, R.drawable.face, "未知错误，请联系客服");
			}
		}
	}
	
	/**
	 * 跳转到分享页面
	 */
	private void goToActivity(String tag){
		// Carries the text and img set by getShareContext plus the target tag ("sina", "tencent"
		// or "renren") chosen in the dialog.
		shareIntent = new Intent(context, ShareActivity.class);
		shareIntent.putExtra("text", text);
		shareIntent.putExtra("img", img);
		shareIntent.putExtra("tag", tag);
		shareIntent.putExtra("page_sign", "1023");
		startActivity(shareIntent);
	}
	
	/**
	 * 显示对话框
	 */
	private void ShareDialog(String textStr, String imgStr){
		text = textStr;
		img = imgStr;
		// The order of these six entries defines the `which` values 0 to 5 in the click switch
		// below, so reordering them needs the same change in the switch.
		List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("text", "   新浪微博");
		list.add(map);

		map=new HashMap<String, Object>();
		map.put("text", "   腾讯微博");
		list.add(map);
		
		map=new HashMap<String, Object>();
		map.put("text", "   人人网");
		list.add(map);
		
		map=new HashMap<String, Object>();
		map.put("text", "   开心网");
		list.add(map);
		
		map=new HashMap<String, Object>();
		map.put("text", "   微信好友");
		list.add(map);
		
		map=new HashMap<String, Object>();
		map.put("text", "   微信朋友圈");
		list.add(map);
		
		// No map sets an "img" key, so only the text column of each row is filled.
		SimpleAdapter adapter=new SimpleAdapter(context, list, 
				R.layout.share_item, new String[]{"img","text"}, 
				new int[]{R.id.ivshareimg,R.id.tvsharevalues});

		shareDialog = new AlertDialog.Builder(context)
		.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					final int which) {
				switch (which) {
				case 0:{
					final Activity activity = (Activity)context;
					// A logged-in service goes straight to the share screen; otherwise the login
					// callback opens it and then runs localLogin on a new thread, off the main
					// thread, printing any HttpTouchException.
					if (WeiboServiceFactory.getSinaService(activity).isLogin()){
						goToActivity("sina");
					} else {
						SinaLoginImpl.getInstance(activity).login(new Callback() {
							@Override
							public void call(Activity activity) throws Exception {
								goToActivity("sina");
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											WeiboServiceFactory.getSinaService(EventDetailTabActivity.this)
													.localLogin(EventDetailTabActivity.this);
										} catch (HttpTouchException e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						});
					}
				}
					break;
				case 1:{
					if (WeiboServiceFactory.getTencentService((Activity)context).isLogin()){
						goToActivity("tencent");
					} else {
						// Same flow as case 0, but the login is started with this activity rather
						// than the cast context.
						TencentLoginImpl.getInstance(EventDetailTabActivity.this).login(new Callback() {
							@Override
							public void call(Activity activity) throws Exception {
								goToActivity("tencent");
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											WeiboServiceFactory.getTencentService(EventDetailTabActivity.this)
													.localLogin(EventDetailTabActivity.this);
										} catch (HttpTouchException e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						});
					}
				}
					break;
				case 2:{
					final Activity activity = (Activity)context;
					if (WeiboServiceFactory.getRenRenService(activity).isLogin()){
						goToActivity("renren");
					} else {
						RenRenLoginImpl.getInstance(activity).login(new Callback() {
							@Override
							public void call(Activity activity) throws Exception {
								goToActivity("renren");
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											WeiboServiceFactory.getRenRenService(EventDetailTabActivity.this)
													.localLogin(EventDetailTabActivity.this);
										} catch (HttpTouchException e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						});
					}
				}
					break;
				case 3:{
					// Kaixin does not use Callback; kaixin() either shares at once or continues
					// through authListener.
					kaixin();
				}
					break;
				case 4:{
					// Cases 4 and 5 differ only in the tag, "friend" or "quan"; unlike the other
					// targets they also pass weburl.
					Bundle bundle = new Bundle();
					bundle.putString("text", text);
					bundle.putString("img", img);
					bundle.putString("weburl", weburl);
					bundle.putString("tag", "friend");
					shareIntent = new Intent(context, WXEntryActivity.class);
					shareIntent.putExtras(bundle);
					context.startActivity(shareIntent);
				}
					break;
				case 5:{
					Bundle bundle = new Bundle();
					bundle.putString("text", text);
					bundle.putString("img", img);
					bundle.putString("weburl", weburl);
					bundle.putString("tag", "quan");
					shareIntent = new Intent(context, WXEntryActivity.class);
					shareIntent.putExtras(bundle);
					context.startActivity(shareIntent);
				}
					break;
				}
			}
		})
		.setTitle("分享到").setNegativeButton("关闭", null).show();
	}
	
	//腾迅微博回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 1 with resultCode 2 is handled; the OAuthV2 object from the extras goes
		// both to the shared proxy and to saved storage before the pending callback runs.
		if(requestCode==1&&resultCode==2){
			OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			
			OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
			//保存accesstoken
			TencentWeiBoTokenKeeper.keepAccessToken(this, oAuth);
			// Any exception from the callback is swallowed, including the one thrown when no
			// callback was set; the token is already saved by then. If call throws, callback is
			// not cleared.
			try {
				HappyGoLogs.sysout("qq callback");
				callback.call(this);
				callback = null;
			} catch (Exception e) {}
		}
	}
	
	
	//开心网授权回调
	KaixinAuthListener authListener = new KaixinAuthListener(){
		// Cancelling or a failed authorization does nothing, so the user simply stays on this
		// screen.
		public void onAuthCancel(Bundle values) {
		}
		public void onAuthCancelLogin() {
		}
		@Override
		public void onAuthComplete(Bundle values) {
			// Opens the Kaixin share screen with the same extras kaixin() uses for an already
			// valid session.
			Intent it = new Intent();
			it.putExtra("text", text);
			it.putExtra("img", img);
			it.putExtra("page_sign", "1023");
			it.setClass(context, KaixinApiDemosActivity.class);
			context.startActivity(it);//开心授权成功，跳转
			// Fetches the user's profile on a background thread and reports its "name" field
			// through reqSetSNS with type "4"; network and JSON errors are only printed.
			new Thread(new Runnable(){
				public void run() {
					Kaixin kaixin = Kaixin.getInstance();
					Bundle params = new Bundle();
					params.putString("fields", "uid,name,gender,logo50,hometown,city,status");
					try {
						String string = kaixin.request(context,
								"/users/me.json",
								params,
								"GET");
						HappyGoLogs.sysout("jsonResult", string);
						try {
			            	JSONObject jsonObj = new JSONObject(string);
			            	String nickname = jsonObj.optString("name");
			            	HttpPublicMethodsReq.reqSetSNS(EventDetailTabActivity.this, nickname, "4");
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
				};
			}).start();
		}
		@Override
		public void onAuthError(
				KaixinAuthError kaixinAuthError) {
		}
	};

	private void kaixin(){
		Kaixin kaixin = Kaixin.getInstance();
		// The saved token must be loaded before isSessionValid, or a user who authorized earlier
		// would be asked to authorize again.
		kaixin.loadStorage(context);//加载之前保存的AccessToken
		if(kaixin.isSessionValid()){//判断是否为登陆状态
			Intent it = new Intent();
			it.putExtra("text", text);
			it.putExtra("img", img);
			it.putExtra("page_sign", "1023");
			it.setClass(context, KaixinApiDemosActivity.class);
			context.startActivity(it);
		}else{
			// Without a valid session, authorization asks for these two permissions and continues
			// in authListener.onAuthComplete.
			String[] permissions = new String[]{"basic","create_records"};//用户权限
			kaixin.authorize(context, permissions, authListener);//用户第一次登陆并授权
		}
	}
}
