// Stand-in for the WeChat open SDK (stubs/): a shared page is kept in memory and answered at once; not the vendor's code.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXApi {
	public static final int SCENE_SESSION = 0;
	public static final int SCENE_TIMELINE = 1;
	public static final int ERR_OK = 0;
	public static final int ERR_UNREGISTERED = -1;
	/** Pages shared so far, oldest first: {scene, text, page URL, thumbnail URL}. */
	public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());
	private String appId;
	private boolean registered;

	public WXApi(Context context, String appId) {
		this.appId = appId;
	}

	public boolean registerApp() {
		registered = appId != null && appId.length() > 0;
		return registered;
	}

	/** Shares a web page to a chat (SCENE_SESSION) or the timeline; the answer goes to handler. */
	public void sendWebpage(String text, String url, String thumbUrl, int scene, WXApiEventHandler handler) {
		if (!registered) {
			handler.onResp(ERR_UNREGISTERED);
			return;
		}
		sent.add(new String[] { String.valueOf(scene), text, url, thumbUrl });
		handler.onResp(ERR_OK);
	}
}
