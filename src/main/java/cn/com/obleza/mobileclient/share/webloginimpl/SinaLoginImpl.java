/*
 * Runs Sina Weibo OAuth login through the library's shared Weibo object and keeps the resulting
 * token on the device. initSina restores a saved token into that object. login sets the app key,
 * secret and redirect address, then opens the authorization dialog. The dialog's listener builds
 * an AccessToken from the returned bundle, installs it, saves it with AccessTokenKeeper and runs
 * the caller's callback. Errors, cancel and exceptions are each shown to the user as a long toast.
 * The login object and its listener are single static instances rebound to the latest activity and
 * callback on each getInstance call.
 */
package cn.com.obleza.mobileclient.share.webloginimpl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.obleza.mobileclient.share.common.AccessTokenKeeper;
import cn.com.obleza.mobileclient.share.web.WeiboServiceFactory;
import cn.com.obleza.mobileclient.share.weblogin.Login;

import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

public class SinaLoginImpl implements Login {

	private static final String REDIRECRT_URL = "http://www.sample-brand.example";
	private Activity activity;
	private static SinaLoginImpl login;

	public static void initSina(Activity activity) {
		AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
		Weibo.getInstance().setAccessToken(accessToken);
	}

	public static Login getInstance(Activity activity) {
		if (login == null) {
			login = new SinaLoginImpl();
		}
		login.activity = activity;
		return login;
	}

	/**
	 * The key and secret are set on every login because initSina only installs a token and does
	 * not configure the shared Weibo object.
	 */
	@Override
	public void login(Callback callback) {
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig(WeiboServiceFactory.getSinaKey().getKey(),
				WeiboServiceFactory.getSinaKey().getSecret());
		weibo.setRedirectUrl(REDIRECRT_URL);
		// 登陆Dialog的回调类
		SinaAuthDialogListener sinaAuthDialogListener = SinaAuthDialogListener
				.getInstance(activity, callback);
		weibo.authorize(activity, sinaAuthDialogListener);
	}

	@Override
	public boolean isLogin() {
		return WeiboServiceFactory.getSinaService(activity).isLogin();
	}

	@Override
	public void login(Callback callback, int status) {
		// do nothing
	}

	private static class SinaAuthDialogListener implements
			WeiboDialogListener {
		// 微博登陆Dialog的监听类
		private Activity activity;
		private Callback callback;
		private static SinaAuthDialogListener onClickListener;

		public static SinaAuthDialogListener getInstance(Activity activity,
				Callback callback) {
			if (onClickListener == null) {
				onClickListener = new SinaAuthDialogListener();
			}
			onClickListener.activity = activity;
			onClickListener.callback = callback;
			return onClickListener;
		}

		private static class LocalLoginRunnable implements Runnable {
			private Activity activity;

			private static LocalLoginRunnable runnable;

			public static Runnable getInstance(Activity activity) {
				if (runnable == null) {
					runnable = new LocalLoginRunnable();
				}
				runnable.activity = activity;
				return runnable;
			}

			@Override
			public void run() {
			}

		}

		/**
		 * An absent bundle, or any exception from building or saving the token or from the
		 * callback itself, lands in the same catch and shows an Auth exception toast; the callback
		 * runs only after the token is installed and saved.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 保存Token
			try {
				final String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				AccessToken accessToken = new AccessToken(token,
						WeiboServiceFactory.getSinaKey().getSecret());
				accessToken.setExpiresIn(expires_in);
				Weibo.getInstance().setAccessToken(accessToken);
				AccessTokenKeeper.keepAccessToken(activity, accessToken);
				callback.call(activity);
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(),
						"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onError(DialogError e) {
			Toast.makeText(activity.getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity.getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(activity.getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

}
