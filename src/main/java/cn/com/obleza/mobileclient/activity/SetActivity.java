/*
 * Builds the settings screen: a back button and seven rows that open other screens, a weibo page,
 * the store listing, or an update check. At creation it requests the weibo URL and registers a
 * receiver for timeout, HTTP 500 and connectivity broadcasts; onDestroy unregisters that receiver.
 * Both network requests answer through callBack, which sorts replies by bean type. The update
 * check shows mDialog as a busy indicator, and callBack, the timeout or HTTP 500 broadcast, or a
 * loss of network closes it. checkVersion builds the upgrade prompt from the first update item,
 * and its buttons store the choice and may start the download service.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.VariableCheckUpdateBean;
import cn.com.obleza.mobileclient.bean.VariableGetWeiboURLBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.VariableCheckUpdateReq;
import cn.com.obleza.mobileclient.request.VariableGetWeiboURLReq;
import cn.com.obleza.mobileclient.share.SettingActivity;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.upgrade.SoftwareService;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

public class SetActivity extends HappyGoActivity implements OnDataResult{
	/**
	 * Field initializers run during construction, so this holds the activity itself; the anonymous
	 * listener and receiver use it where their own this would not be a Context.
	 */
	private Context context = this;
	private TextView titleTex;
	private RelativeLayout setAttentionLayout;
	private RelativeLayout setAlertLayout;
	private RelativeLayout setShareLayout;
	private RelativeLayout setFeedbackLayout;
	private RelativeLayout setGradeLayout;
	private RelativeLayout setUpdateLayout;
	private RelativeLayout setAboutLayout;
	private ImageView leftBtn;
	private String weiboType;
	private String weiboUrl;
	// tips对话框, 提示请求中...
	private Dialog mDialog;
	/**
	 * Set only by callBack from an update-check reply; it keeps the last reply received.
	 */
	private VariableCheckUpdateBean variableCheckUpdateBean;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		// Must run after setContentView, or every findViewById returns null and the casts and
		// listener calls fail.
		findViews();
		
		// The request is asynchronous, so weiboUrl stays null until callBack receives the reply.
		reqVariableGetWeiboURL();
		
		// The receiver registered here is unregistered in onDestroy; the two calls must stay
		// paired.
		initReceiver();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(memberStatusReceiver);
	}
	
	
	private void findViews(){
		leftBtn = (ImageView)findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);
		titleTex = (TextView)findViewById(R.id.titleTex);
		titleTex.setText(R.string.set);
		setAttentionLayout = (RelativeLayout)findViewById(R.id.setAttentionLayout);
		setAlertLayout = (RelativeLayout)findViewById(R.id.setAlertLayout);
		setShareLayout = (RelativeLayout)findViewById(R.id.setShareLayout);
		setFeedbackLayout = (RelativeLayout)findViewById(R.id.setFeedbackLayout);
		setGradeLayout = (RelativeLayout)findViewById(R.id.setGradeLayout);
		setUpdateLayout = (RelativeLayout)findViewById(R.id.setUpdateLayout);
		setAboutLayout = (RelativeLayout)findViewById(R.id.setAboutLayout);
		
		setAttentionLayout.setOnClickListener(listener);
		setAlertLayout.setOnClickListener(listener);
		setShareLayout.setOnClickListener(listener);
		setFeedbackLayout.setOnClickListener(listener);
		setGradeLayout.setOnClickListener(listener);
		setUpdateLayout.setOnClickListener(listener);
		setAboutLayout.setOnClickListener(listener);
	}

	
	/**
	 * A field initializer, so it already exists when onCreate calls findViews; one listener serves
	 * all eight views by switching on the view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
				
			case R.id.setAttentionLayout:
				// Clicks before the weibo reply arrives, or after a reply with no items, do
				// nothing.
				if(weiboUrl!=null){
					Intent intent = new Intent();        
		            intent.setAction("android.intent.action.VIEW");    
		            Uri content_url = Uri.parse(weiboUrl);   
		            intent.setData(content_url);  
		            startActivity(intent);
				}
				
				break;
				
			case R.id.setAlertLayout:
				Intent intent1 = new Intent(context, SetPushConfigActivity.class);
				startActivity(intent1);
				break;
				
			case R.id.setShareLayout:
				Intent intent2 = new Intent(context, SettingActivity.class);
				startActivity(intent2);
				break;
				
			case R.id.setFeedbackLayout:
				Intent intent3 = new Intent(context, SetFeedbackActivity.class);
				startActivity(intent3);
				break;
				
			case R.id.setGradeLayout:
				//via an intent, with a market URI:
				try {
					Uri uri = Uri.parse("market://details?id=cn.com.obleza.mobileclient"); 
			    	Intent intent12 = new Intent(Intent.ACTION_VIEW,uri);
			    	startActivity( intent12 );
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, "您的设备上没有安装android市场!", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.setUpdateLayout:
				//弹出dialog,提示请求中
				mDialog = DialogFactory.creatRequestDialog(context);
				mDialog.show();
				reqVariableCheckUpdate(SetActivity.this, SetActivity.this);
				break;
				
			case R.id.setAboutLayout:
				Intent intent5 = new Intent(context, SetAboutActivity.class);
				startActivity(intent5);
				break;

			default:
				break;
			}
			
		}
	};
	
	private void reqVariableGetWeiboURL() {
		// This activity is both the Activity and the OnDataResult, so the reply comes back to
		// callBack.
		VariableGetWeiboURLReq variableGetWeiboURLReq = new VariableGetWeiboURLReq(this, this);
		variableGetWeiboURLReq.setButtonSign("");
		variableGetWeiboURLReq.setPageSign("1067");
		HttpServer httpServer = new HttpServer(variableGetWeiboURLReq);
		httpServer.execute(new Void[]{null});
	}
	
	/**
	 * Static, with the activity and callback passed in, so the request does not rely on this
	 * instance; the reply goes to callBack.callBack.
	 */
	public static void reqVariableCheckUpdate(Activity activity, OnDataResult callBack) {
		VariableCheckUpdateReq variableCheckUpdateReq = new VariableCheckUpdateReq(activity, callBack);
		variableCheckUpdateReq.setButtonSign("");
		variableCheckUpdateReq.setPageSign("1067");
		HttpServer httpServer = new HttpServer(variableCheckUpdateReq);
		httpServer.execute(new Void[]{null});
	}
	
	/**
	 * Only item 0 of getUpdateItems is read, so the list must be non-null and non-empty; callBack
	 * checks this before calling.
	 */
	public static void checkVersion(final Context context, final VariableCheckUpdateBean beans) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		// An updateForced of "0" gives a two-button dialog; any other value gives a single "立即升级"
		// button.
		if(beans.getUpdateItems().get(0).getUpdateForced().equals("0")){//不强制升级
			alert.setTitle("软件升级").setMessage(beans.getUpdateItems().get(0).getUpdateContent())
		        .setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		            // "0" is stored when the user postpones and "1" when the download starts; the
		            // value is written through MemberSharePreference.
		            MemberSharePreference.putCheckUpdate(context,"0");
		          }
		        }).setNegativeButton("立即升级", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		            MemberSharePreference.putCheckUpdate(context,"1");
		            // The download service receives the first item's update URL as the "url"
		            // extra.
		            Intent intent = new Intent(context,SoftwareService.class);
					intent.putExtra("url", beans.getUpdateItems().get(0).getUpdateUrl());
					context.startService(intent);
		          }
		        });
		} else {
			alert.setTitle("软件升级").setMessage(beans.getUpdateItems().get(0).getUpdateContent())
	        .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	            MemberSharePreference.putCheckUpdate(context,"1");
	            
	            Intent intent = new Intent(context,SoftwareService.class);
				intent.putExtra("url", beans.getUpdateItems().get(0).getUpdateUrl());
				context.startService(intent);
	          }
	        });
		}
        AlertDialog ad = alert.create();
        ad.show();
	}
	
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter
		.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The broadcast actions cover every way mDialog can be left open once a request fails.
		registerReceiver(memberStatusReceiver, intentFilter);
	}
	
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// getAction is compared against each known action in turn; only the first match is
			// handled.
			if (action
					.equals("cn.com.obleza.mobileclient.timeout")) {
				// Checking isShowing before dismiss avoids a second dismiss when callBack has
				// already closed the dialog.
				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			}else if(action
					.equals("cn.com.obleza.mobileclient.http500")){
				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if(action
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)){//监听手机网络状态改变
				HappyGoLogs.sysout("网络状态改变");
				// Only a change to no network closes the dialog; a connection coming back does
				// nothing.
				if (!NetTools.checkNetworkStatus(context)) {
					// 判断网络状态时在挂起dialog，则应该关闭dialog
					if(null != mDialog && mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){//返回键
			// If the application's activityList has entries, the back key just finishes; with a
			// null or empty list HomeActivity is started first so the user does not leave the app.
			if (HappyGoApplication.getInstance().activityList!=null && HappyGoApplication.getInstance().activityList.size()>0) {
				finish();
			} else {
				Intent intent = new Intent(context, HomeActivity.class);
				startActivity(intent);
				finish();
			}
			// Returning true consumes the back key so the default handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void callBack(Object object) {
		// The bean's runtime type tells which of the two requests this reply answers.
		if (object instanceof VariableCheckUpdateBean) {
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			variableCheckUpdateBean = (VariableCheckUpdateBean) object;
			// A status code of "0" means no newer version and a toast is shown; any other code
			// opens the prompt only when update items exist, or else nothing follows beyond
			// closing the dialog.
			if (variableCheckUpdateBean.getStatusCode().equals("0")) { //已是最新版本
				Toast.makeText(context, "无新版本", Toast.LENGTH_SHORT).show();
			} else if (variableCheckUpdateBean.getUpdateItems() != null && variableCheckUpdateBean.getUpdateItems().size() > 0) { // 有新版本
				checkVersion(context, variableCheckUpdateBean);
			}
		} else if (object instanceof VariableGetWeiboURLBean) {
			VariableGetWeiboURLBean variableGetWeiboURLBean = (VariableGetWeiboURLBean) object;
			if (variableGetWeiboURLBean.getWeiboItems() != null && variableGetWeiboURLBean.getWeiboItems().size() > 0) {
				// Only the first weibo item is used; a reply with no items leaves the earlier
				// values as they were.
				weiboType = variableGetWeiboURLBean.getWeiboItems().get(0).getWeiboType();
				weiboUrl = variableGetWeiboURLBean.getWeiboItems().get(0).getWeiboUrl();
			}
		}
	}
}
