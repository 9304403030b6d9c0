/*
 * Implements the WeiboService contract for Sina Weibo by delegating to the process-wide Weibo
 * singleton. Login state is whether its session is valid, posting goes through Weibo.update, and
 * logout drops both the saved token and the singleton's token. Follow, repost and comment do
 * nothing, followDetails returns null and isFriends returns false. A tagged shareWithImage posts
 * and, for the tag "share", sends what 1 or 0 to the handler, which needs the activity set earlier
 * by setActivity or localLogin.
 */
package cn.com.obleza.mobileclient.share.webimpl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.broadcast.SendBroad;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.share.common.AccessTokenKeeper;
import cn.com.obleza.mobileclient.share.web.EntryKey;
import cn.com.obleza.mobileclient.share.web.HttpTouch.HttpTouchException;
import cn.com.obleza.mobileclient.share.web.WeiboService;
import cn.com.obleza.mobileclient.views.IconToast;

import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import java.util.List;

/**
 * Sina Weibo through the shared Weibo client, whose token SinaLoginImpl sets.
 */
public class SinaWeiboServiceImpl implements WeiboService {
	/**
	 * Context for the dismiss broadcast and the toast; set by setActivity or localLogin, and read
	 * by the handler after a share finishes.
	 */
	private Activity activity;

	public static class SinaEntryKeyImpl implements EntryKey {
		@Override
		public String getKey() {
			return "YOUR_SINA_APP_KEY";
		}

		@Override
		public String getSecret() {
			return "YOUR_SINA_APP_SECRET";
		}
	}

	public SinaWeiboServiceImpl() {
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public String getType() {
		return "sina";
	}

	public String getId() {
		return "";
	}

	public boolean isLogin() {
		return Weibo.getInstance().isSessionValid();
	}

	public void localLogin(Activity activity) throws HttpTouchException {
		this.activity = activity;
		try {
			// Passes the current screen name to reqSetSNS with type "1"; a WeiboException is
			// rethrown as HttpTouchException so callers handle only one exception type.
			HttpPublicMethodsReq.reqSetSNS(activity, Weibo.getInstance().getScreenName(), "1");
		} catch (WeiboException e) {
			throw new HttpTouchException(e.getMessage());
		}
	}

	public void logout(Activity activity) {
		// Both the saved token and the singleton's in-memory token are dropped.
		AccessTokenKeeper.clear(activity);
		Weibo.getInstance().setAccessToken(null);
	}

	@Override
	public void share(String text) throws HttpTouchException {
		post(text, null);
	}

	public void shareWithImage(String text) throws HttpTouchException {
		// Without an image argument this is the same as share(text).
		share(text);
	}

	/**
	 * image is a local file path; only the tag "share" reports the result to the user.
	 */
	@Override
	public void shareWithImage(String content, String image, String tag) throws HttpTouchException {
		try {
			post(content, image);
			// Any tag other than "share", including null, posts without telling the user.
			if ("share".equals(tag))
				handler.sendEmptyMessage(1);
		} catch (HttpTouchException e) {
			if ("share".equals(tag))
				handler.sendEmptyMessage(0);
			// The failure is rethrown whatever the tag, so the caller still sees it after the user
			// has been told.
			throw e;
		}
	}

	private void post(String text, String picPath) throws HttpTouchException {
		try {
			// A null picPath posts text only; otherwise the path is passed on as the picture.
			Weibo.getInstance().update(text, picPath);
		} catch (WeiboException e) {
			throw new HttpTouchException(e.getMessage());
		}
	}

	public void follow() throws HttpTouchException {
	}

	public List<WeiboDetail> followDetails() throws HttpTouchException {
		return null;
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
	 * On the main looper, since shares run on worker threads; what 0 reports failure, 1 success.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any other what value is ignored.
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
}
