// Stand-in for the Sina Weibo SDK (stubs/): sign-in succeeds locally and posts are kept in memory; not the vendor's code.
package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Weibo {
	/** Statuses posted so far, oldest first: {text, picture path or null}. */
	public static final List<String[]> posts = Collections.synchronizedList(new ArrayList<String[]>());
	/** Screen name of the one local account the stand-in signs in as. */
	private static final String SCREEN_NAME = "sina_stub_user";
	private static Weibo instance;
	private AccessToken accessToken;
	private String key;
	private String secret;
	private String redirectUrl;

	public static synchronized Weibo getInstance() {
		if (instance == null)
			instance = new Weibo();
		return instance;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void setupConsumerConfig(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	/** Signs in at once: answers with a new token valid for one day. */
	public void authorize(Activity activity, WeiboDialogListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", key + "." + Long.toHexString(System.currentTimeMillis()));
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.isSessionValid();
	}

	public String getScreenName() throws WeiboException {
		checkSession();
		return SCREEN_NAME;
	}

	/** Posts a status, with the picture file at picPath when it is not null. */
	public void update(String status, String picPath) throws WeiboException {
		checkSession();
		if (picPath != null && !new File(picPath).isFile())
			throw new WeiboException("no picture at " + picPath);
		posts.add(new String[] { status, picPath });
	}

	private void checkSession() throws WeiboException {
		if (!isSessionValid())
			throw new WeiboException("not signed in");
	}
}
