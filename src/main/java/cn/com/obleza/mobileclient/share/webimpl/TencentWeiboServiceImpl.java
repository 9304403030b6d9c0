/*
 * Implements WeiboService for Tencent Weibo on top of one OAuthV2 held in the OAuthV2Proxy
 * singleton. isLogin checks its access token, and localLogin reports the account name to the
 * server. post picks the API call from the image argument, and logout drops the token from both
 * the proxy and storage. Follow, repost and comment do nothing, followDetails returns null and
 * isFriends returns false. Tagged shares report to the user through a main-looper handler that
 * reads the activity set by setActivity or localLogin.
 */
package cn.com.obleza.mobileclient.share.webimpl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.broadcast.SendBroad;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.share.common.TencentWeiBoTokenKeeper;
import cn.com.obleza.mobileclient.share.web.EntryKey;
import cn.com.obleza.mobileclient.share.web.HttpTouch.HttpTouchException;
import cn.com.obleza.mobileclient.share.web.WeiboService;
import cn.com.obleza.mobileclient.views.IconToast;

import com.tencent.weibo.api.WeiboApi;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.IOException;
import java.util.List;

/**
 * Tencent Weibo through the OAuthV2 held by OAuthV2Proxy.
 */
public class TencentWeiboServiceImpl implements WeiboService {
	/**
	 * Context for the dismiss broadcast and the toast; set by setActivity or localLogin.
	 */
	private Activity activity;

	public static class TencentEntryKeyImpl implements EntryKey {
		@Override
		public String getKey() {
			return "YOUR_TENCENT_APP_KEY";
		}

		@Override
		public String getSecret() {
			return "YOUR_TENCENT_APP_SECRET";
		}
	}

	/**
	 * Holds the signed-in OAuthV2 for the process.
	 */
	public static class OAuthV2Proxy {
		/**
		 * Created lazily on the first getInstance; the method is synchronized so two threads
		 * cannot each create one.
		 */
		private static OAuthV2Proxy proxy;
		/**
		 * Null until something calls setoAuthV2, and null again after logout; each API call in the
		 * outer class reads it from here.
		 */
		private OAuthV2 oAuthV2;

		public static synchronized OAuthV2Proxy getInstance() {
			if (proxy == null)
				proxy = new OAuthV2Proxy();
			return proxy;
		}

		public void setoAuthV2(OAuthV2 oAuthV2) {
			this.oAuthV2 = oAuthV2;
		}

		public OAuthV2 getoAuthV2() {
			return oAuthV2;
		}
	}

	public TencentWeiboServiceImpl() {
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public String getType() {
		return "tencent";
	}

	public String getId() {
		return "";
	}

	public boolean isLogin() {
		OAuthV2 oAuth = OAuthV2Proxy.getInstance().getoAuthV2();
		// Counts as logged in only with a non-null, non-empty access token.
		return oAuth != null && oAuth.getAccessToken() != null && !oAuth.getAccessToken().equals("");
	}

	public void localLogin(Activity activity) throws HttpTouchException {
		this.activity = activity;
		try {
			// Gets the account name with the stored OAuthV2 and passes it with SNS type "2"; an
			// IOException becomes HttpTouchException.
			HttpPublicMethodsReq.reqSetSNS(activity, WeiboApi.getName(OAuthV2Proxy.getInstance().getoAuthV2()), "2");
		} catch (IOException e) {
			throw new HttpTouchException(e.getMessage());
		}
	}

	public void logout(Activity activity) {
		// The in-memory token is cleared first, so isLogin turns false at once, then the saved
		// copy is cleared.
		OAuthV2Proxy.getInstance().setoAuthV2(null);
		TencentWeiBoTokenKeeper.clear(activity);
	}

	@Override
	public void share(String text) throws HttpTouchException {
		post(text, null);
	}

	public void shareWithImage(String text) throws HttpTouchException {
		share(text);
	}

	/**
	 * image is a picture URL (share screen) or a local file path (check-in); only the tag "share"
	 * reports the result to the user.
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
			// Rethrown whatever the tag, so the caller still sees the failure.
			throw e;
		}
	}

	private void post(String text, String image) throws HttpTouchException {
		// Read anew on each post, so a logout between calls takes effect on the next post.
		OAuthV2 oAuth = OAuthV2Proxy.getInstance().getoAuthV2();
		try {
			if (image == null)
				WeiboApi.add(oAuth, text);
			else if (image.startsWith("http://") || image.startsWith("https://"))
				WeiboApi.addPicUrl(oAuth, text, image);
			else
				WeiboApi.addPic(oAuth, text, image);
		} catch (IOException e) {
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
