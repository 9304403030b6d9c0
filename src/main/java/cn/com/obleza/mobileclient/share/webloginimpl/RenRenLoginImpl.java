/*
 * Runs Renren authorization and hands the authorized client to the Renren sharing service.
 * initRenRen builds a client from the stored app key and registers it with the service. login
 * builds a fresh client, logs out and authorizes again; the auth listener then stores that client
 * in the service and runs the caller's callback. The class and its listener are each kept as one
 * static instance whose activity and callback are replaced on every getInstance call, so each acts
 * for the activity most recently passed.
 */
package cn.com.obleza.mobileclient.share.webloginimpl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.com.obleza.mobileclient.share.web.WeiboServiceFactory;
import cn.com.obleza.mobileclient.share.webimpl.RenRenWeiboServiceImpl;
import cn.com.obleza.mobileclient.share.weblogin.Login;

import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

public class RenRenLoginImpl implements Login {
	private Activity activity;
	private static RenRenLoginImpl login;

	public static void initRenRen(Activity activity) {
		RenRenWeiboServiceImpl.RenRenEntryKeyImpl key = (RenRenWeiboServiceImpl.RenRenEntryKeyImpl) WeiboServiceFactory.getRenRenKey();
		Renren renren = new Renren(key.getKey(), key.getSecret(), key.getId(), activity);
		renren.init(activity);
		((RenRenWeiboServiceImpl) WeiboServiceFactory.getRenRenService(activity)).setRenren(renren);
	}

	/**
	 * Rebinding the activity here means a login started from an older screen uses whichever
	 * activity was passed last.
	 */
	public static Login getInstance(Activity activity) {
		if (login == null) {
			login = new RenRenLoginImpl();
		}
		login.activity = activity;
		return login;
	}

	@Override
	public void login(Callback callback) {
		RenRenWeiboServiceImpl.RenRenEntryKeyImpl key = (RenRenWeiboServiceImpl.RenRenEntryKeyImpl) WeiboServiceFactory.getRenRenKey();
		Renren renren = new Renren(key.getKey(), key.getSecret(), key.getId(), activity);

		// Logging out before authorizing makes each login start from a signed-out client.
		renren.logout(activity);
		renren.authorize(activity,
				RenRenAuthListenerImpl.getInstance(activity, renren, callback));
	}

	@Override
	public boolean isLogin() {
		return WeiboServiceFactory.getRenRenService(activity).isLogin();
	}

	@Override
	public void login(Callback callback, int status) {
		// do nothing
	}

	private static class RenRenAuthListenerImpl implements
			RenrenAuthListener {

		// 人人授权的监听类
		private Activity activity;
		private Callback callback;
		private Renren renren;
		private static RenRenAuthListenerImpl renrenAuthListener;

		public static RenrenAuthListener getInstance(Activity activity,
				Renren renren, Callback callback) {
			if (renrenAuthListener == null) {
				renrenAuthListener = new RenRenAuthListenerImpl();
			}
			renrenAuthListener.activity = activity;
			renrenAuthListener.renren = renren;
			renrenAuthListener.callback = callback;
			return renrenAuthListener;
		}

		/**
		 * Stores the client that completed authorization in the service before calling back, so
		 * the callback can already use it; a failing callback is only logged.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 完成授权框的登陆
			final RenRenWeiboServiceImpl weibo = (RenRenWeiboServiceImpl) WeiboServiceFactory
					.getRenRenService(activity);
			weibo.setRenren(renren);
			Activity activity = this.activity;
			try {
				callback.call(this.activity);
			} catch (Exception e) {
				Log.e("RenRenLoginImpl", "login callback failed", e);
			}
		}

		@Override
		public void onCancelLogin() {
		}

		@Override
		public void onCancelAuth(Bundle values) {
		}

		@Override
		public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
		}

	}

}
