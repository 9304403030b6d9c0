/*
 * Implements WeiboService on the RenRen Android SDK. localLogin must run first: it creates the
 * Renren client and starts authorization. On success it reads the user id from the access token,
 * fetches the user's name asynchronously and sends it to the app's server on a worker thread.
 * share posts a status synchronously, and the three-argument shareWithImage uploads a photo
 * asynchronously, reporting the result through the handler. repost, comment, follow and isFriends
 * do nothing or return fixed values.
 */
package cn.com.obleza.mobileclient.share.webimpl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.broadcast.SendBroad;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.share.web.EntryKey;
import cn.com.obleza.mobileclient.share.web.HttpTouch.HttpTouchException;
import cn.com.obleza.mobileclient.share.web.WeiboService;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.views.IconToast;

import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.users.UserInfo;
import com.renren.api.connect.android.users.UsersGetInfoRequestParam;
import com.renren.api.connect.android.users.UsersGetInfoResponseBean;
import com.renren.api.connect.android.view.RenrenAuthListener;

import java.io.File;
import java.util.List;

public class RenRenWeiboServiceImpl implements WeiboService {
	/**
	 * This is null until localLogin runs and again after a logout that succeeds. isLogin treats
	 * null as logged out.
	 */
	private Renren renren;
	/**
	 * Caches the uid string, so once it is set getId makes no further network call.
	 */
	private String id;
	/**
	 * setActivity and localLogin both replace activity. It is read when the handler shows results
	 * and when the user's name is sent to the server.
	 */
	private Activity activity, localActivity;

	/**
	 * Returns fixed key, secret and app id strings. getId is not part of EntryKey, so callers need
	 * this concrete type to reach it.
	 */
	public static class RenRenEntryKeyImpl implements EntryKey {
		@Override
		public String getKey() {
			return "YOUR_RENREN_API_KEY";
		}

		@Override
		public String getSecret() {
			return "YOUR_RENREN_SECRET";
		}

		public String getId() {
			return "YOUR_RENREN_APP_ID";
		}
	}

	public RenRenWeiboServiceImpl() {
	}

	public void setRenren(Renren renren) {
		this.renren = renren;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public String getType() {
		return "renren";
	}

	/**
	 * Looks up the current user and caches the uid. Any failure, including a null client, returns
	 * an empty string and leaves the cache unset, so the next call tries again.
	 */
	public String getId() {
		if (id == null) {
			try {
				String id = "";
				UsersGetInfoResponseBean userInfo = renren.getUsersInfo(new UsersGetInfoRequestParam(
						new String[] { String.valueOf(renren.getCurrentUid()) }));
				// Takes the first entry because the request asked for exactly one uid.
				UserInfo info = userInfo.getUsersInfo().get(0);
				id = String.valueOf(info.getUid());
				this.id = id;
			} catch (Throwable e) {
				return "";
			}
		}
		return id;
	}

	public boolean isLogin() {
		return renren != null ? renren.isSessionKeyValid() : false;
	}

	/**
	 * Always builds a new client, so a second call discards the earlier client and its session.
	 */
	public void localLogin(Activity activity) throws HttpTouchException {
		this.activity = activity;
		this.localActivity = activity;
		renren = new Renren("YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET", "YOUR_RENREN_APP_ID", activity);
		renren.authorize(activity, new RenrenAuthListener() {
			public void onRenrenAuthError(RenrenAuthError renrenAuthError) {

			}

			public void onComplete(Bundle values) {
				// the user id follows the first '-' in the access token
				String token = renren.getAccessToken();
				// For example, the token "abc-12345" gives indexOf 3 and substring(4), which is
				// "12345". A token with no '-' gives indexOf -1, so substring(0) returns the whole
				// token.
				String uid = token.substring(token.indexOf("-") + 1, token.length());
				Log.e("UID", uid);
				AsyncRenren asyncRenren = new AsyncRenren(renren);
				String[] uids = { uid };
				UsersGetInfoRequestParam param = new UsersGetInfoRequestParam(uids);
				final AbstractRequestListener<UsersGetInfoResponseBean> listener = new AbstractRequestListener<UsersGetInfoResponseBean>() {
					public void onRenrenError(RenrenError renrenError) {
						Log.e("renrenError", renrenError.toString());
					}

					public void onFault(Throwable fault) {
					}

					@Override
					public void onComplete(final UsersGetInfoResponseBean bean) {

						// The server call runs on its own thread rather than on the SDK callback's
						// thread.
						new Thread(new Runnable() {

							public void run() {
								UserInfo userInfo = bean.getUsersInfo().get(0);
								HappyGoLogs.sysout("name", userInfo.getName());
								// Passes the user's name and the fixed string "3" unchanged.
								HttpPublicMethodsReq.reqSetSNS(activity, userInfo.getName(), "3");
							}
						}).start();

					}
				};
				asyncRenren.getUsersInfo(param, listener);
			}

			public void onCancelLogin() {

			}

			public void onCancelAuth(Bundle values) {

			}
		});

	}

	/**
	 * The client is cleared only if logout returns normally. An exception leaves renren set, so
	 * isLogin may still report a valid session.
	 */
	public void logout(Activity activity) {
		if (renren != null)
			try {
				renren.logout(activity);
				this.renren = null;
			} catch (Exception e) {
			}
	}

	/**
	 * Images are ignored here, so this behaves exactly like share.
	 */
	public void shareWithImage(String text) throws HttpTouchException {
		share(text);
	}

	public void follow() throws HttpTouchException {

	}

	public List<WeiboDetail> followDetails() throws HttpTouchException {
		return null;
	}

	@Override
	public void share(String text) throws HttpTouchException {
		try {
			renren.publishStatus(new StatusSetRequestParam(text));
		} catch (Throwable e) {
			throw new HttpTouchException(String.valueOf(e));
		}

	}

	@Override
	public void repost(String id, String text) throws HttpTouchException {

	}

	@Override
	public void comment(String id, String text) throws HttpTouchException {

	}

	@Override
	public boolean isFriends() throws HttpTouchException {
		return false;
	}
	/**
	 * The handler is created when the service is constructed and bound to that thread's Looper, so
	 * upload callbacks reach the toast and broadcast code on that thread. A what value of 0 means
	 * failure, 1 means success, and any other value is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				SendBroad.sendShareDialogDismiss(activity, false);
				IconToast.showIconToast(activity, R.drawable.face, "分享失败");
				break;
			case 1:
				SendBroad.sendShareDialogDismiss(activity, true);
				IconToast.showIconToast(activity, R.drawable.gou, "分享成功");
				break;
			}
		}
	};

	@Override
	public void shareWithImage(String content, String image, final String tag) throws HttpTouchException {
		PhotoUploadRequestParam photoParam = new PhotoUploadRequestParam();
		File file = new File(image);
		photoParam.setFile(file);
		photoParam.setCaption(content);
		AsyncRenren asyncRenren = new AsyncRenren(renren);
		asyncRenren.publishPhoto(photoParam, new AbstractRequestListener<PhotoUploadResponseBean>() {

			@Override
			public void onRenrenError(RenrenError renrenError) {
				// SDK errors and faults both map to what 0, so the user sees the same failure
				// toast for either.
				if (tag.equals("share")) {
					handler.obtainMessage();
					Message msgerror = handler.obtainMessage();
					msgerror.what = 0;
					handler.sendMessage(msgerror);
				}
			}

			@Override
			public void onFault(Throwable fault) {
				if (tag.equals("share")) {
					handler.obtainMessage();
					Message msgfault = handler.obtainMessage();
					msgfault.what = 0;
					handler.sendMessage(msgfault);
				}
			}

			@Override
			public void onComplete(PhotoUploadResponseBean bean) {
				// Success is shown only for the "share" tag; for any other tag the upload
				// completes silently.
				if (tag.equals("share")) {
					handler.obtainMessage();
					Message msgcomplete = handler.obtainMessage();
					msgcomplete.what = 1;
					handler.sendMessage(msgcomplete);
				}
			}
		});

	}

}
