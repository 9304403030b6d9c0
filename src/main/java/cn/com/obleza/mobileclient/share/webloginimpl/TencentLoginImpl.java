/*
 * Starts Tencent Weibo OAuth2 login by launching the library's authorization web view for a
 * result. initTencentWeiBo loads a saved OAuthV2, gives it the app client id and secret, and hands
 * it to the service's OAuthV2Proxy only when it carries a non-empty access token. Both login
 * methods build a fresh OAuthV2 and start the web view with request code 1. The callback is never
 * run here; it is only handed to the launching activity, so finishing the login rests on that
 * activity's result handling.
 */
package cn.com.obleza.mobileclient.share.webloginimpl;

import android.app.Activity;
import android.content.Intent;

import cn.com.obleza.mobileclient.activity.EventDetailTabActivity;
import cn.com.obleza.mobileclient.activity.ExperienceDetailTabActivity;
import cn.com.obleza.mobileclient.activity.MerchantTabActivity;
import cn.com.obleza.mobileclient.activity.StoreDetailTabActivity;
import cn.com.obleza.mobileclient.share.SettingActivity;
import cn.com.obleza.mobileclient.share.SignActivity;
import cn.com.obleza.mobileclient.share.common.TencentWeiBoTokenKeeper;
import cn.com.obleza.mobileclient.share.web.WeiboServiceFactory;
import cn.com.obleza.mobileclient.share.webimpl.TencentWeiboServiceImpl;
import cn.com.obleza.mobileclient.share.weblogin.Login;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

public class TencentLoginImpl implements Login {

	private Activity activity;
	private static TencentLoginImpl login;

	public static void initTencentWeiBo(Activity activity) {
		OAuthV2 oAuth = TencentWeiBoTokenKeeper.readAccessToken(activity);
		oAuth.setClientId(WeiboServiceFactory.getTencentKey().getKey());
		oAuth.setClientSecret(WeiboServiceFactory.getTencentKey().getSecret());
		
		if(oAuth.getAccessToken()!=null&&!oAuth.getAccessToken().equals("")){
	  	 	 TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
		}
	}

	/**
	 * One shared instance; each call points it at the given activity, which the login methods
	 * launch from.
	 */
	public static Login getInstance(Activity activity) {
		if (login == null) {
			login = new TencentLoginImpl();
		}
		login.activity = activity;
		return login;
	}

	@Override
	public void login(Callback callback) {
		OAuthV2 oAuth = new OAuthV2("http://static.apk.hiapk.com/html/2012/09/828447.html");
		oAuth.setClientId(WeiboServiceFactory.getTencentKey().getKey());
		oAuth.setClientSecret(WeiboServiceFactory.getTencentKey().getSecret());
		Intent intent = new Intent(activity, OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		
		// The match is on exact class, so a subclass of one of these six screens, or any other
		// activity, does not receive the callback, though the web view still opens.
		if(activity.getClass().equals(SettingActivity.class)) {
			SettingActivity ma = (SettingActivity)activity;
			ma.setCallback(callback);
		} else if(activity.getClass().equals(SignActivity.class)) {
			SignActivity ma = (SignActivity)activity;
			ma.setCallback(callback);
		} else if(activity.getClass().equals(EventDetailTabActivity.class)) {
			EventDetailTabActivity ma = (EventDetailTabActivity)activity;
			ma.setCallback(callback);
		} else if(activity.getClass().equals(MerchantTabActivity.class)) {
			MerchantTabActivity ma = (MerchantTabActivity)activity;
			ma.setCallback(callback);
		} else if(activity.getClass().equals(ExperienceDetailTabActivity.class)) {
			ExperienceDetailTabActivity ma = (ExperienceDetailTabActivity)activity;
			ma.setCallback(callback);
		} else if(activity.getClass().equals(StoreDetailTabActivity.class)) {
			StoreDetailTabActivity ma = (StoreDetailTabActivity)activity;
			ma.setCallback(callback);
		}
		
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public boolean isLogin() {
		return WeiboServiceFactory.getTencentService(activity).isLogin();
	}

	/**
	 * Same launch as login(Callback), but status is ignored and no callback is handed to the
	 * activity.
	 */
	@Override
	public void login(Callback callback, int status) {
		OAuthV2 oAuth = new OAuthV2("http://static.apk.hiapk.com/html/2012/09/828447.html");
		oAuth.setClientId(WeiboServiceFactory.getTencentKey().getKey());
		oAuth.setClientSecret(WeiboServiceFactory.getTencentKey().getSecret());
		Intent intent = new Intent(activity, OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		activity.startActivityForResult(intent, 1);
	}
	
}
