package cn.com.obleza.mobileclient.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.views.IconToast;

import com.tencent.mm.sdk.openapi.WXApi;
import com.tencent.mm.sdk.openapi.WXApiEventHandler;

/**
 * Shares a page to WeChat: extras text, img (thumbnail URL), weburl, and tag "friend" (a chat) or
 * "quan" (the timeline). Closes with a result toast.
 */
public class WXEntryActivity extends Activity implements WXApiEventHandler {
	private static final String APP_ID = "YOUR_WX_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		WXApi api = new WXApi(this, APP_ID);
		api.registerApp();
		int scene = "quan".equals(bundle.getString("tag")) ? WXApi.SCENE_TIMELINE : WXApi.SCENE_SESSION;
		api.sendWebpage(bundle.getString("text"), bundle.getString("weburl"), bundle.getString("img"), scene, this);
	}

	@Override
	public void onResp(int errCode) {
		if (errCode == WXApi.ERR_OK) {
			IconToast.showIconToast(this, R.drawable.gou, "分享成功");
		} else {
			IconToast.showIconToast(this, R.drawable.face, "分享失败");
		}
		finish();
	}
}
