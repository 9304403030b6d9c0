// Stand-in for the Tencent Weibo SDK (stubs/): the authorize screen signs in at once; not the vendor's code.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * Takes the OAuthV2 in extra "oauth", gives it an access token and returns it under the same
 * extra with result code 2.
 */
public class OAuthV2AuthorizeWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		oAuth.setAccessToken(oAuth.getClientId() + "." + Long.toHexString(System.currentTimeMillis()));
		setResult(2, new Intent().putExtra("oauth", oAuth));
		finish();
	}
}
