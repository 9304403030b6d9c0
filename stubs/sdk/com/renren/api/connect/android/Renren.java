// Stand-in for the Renren SDK (stubs/): sign-in succeeds locally, the session is kept in SharedPreferences and posts in memory; not the vendor's code.
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.users.UserInfo;
import com.renren.api.connect.android.users.UsersGetInfoRequestParam;
import com.renren.api.connect.android.users.UsersGetInfoResponseBean;
import com.renren.api.connect.android.view.RenrenAuthListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Renren {
	/** Posts so far, oldest first: {status text or photo caption, photo path or null}. */
	public static final List<String[]> posts = Collections.synchronizedList(new ArrayList<String[]>());
	/** The one local account the stand-in signs in as. */
	private static final long UID = 1L;
	private static final String NAME = "renren_stub_user";
	private SharedPreferences preferences;
	private String accessToken;

	/**
	 * apiKey, secret and appId are ignored here, though the SDK uses them to identify the app.
	 * Only the context is used, to open the preferences.
	 */
	public Renren(String apiKey, String secret, String appId, Context context) {
		preferences = context.getSharedPreferences("renren_sdk", Context.MODE_PRIVATE);
	}

	/** Loads the saved session. */
	public void init(Context context) {
		accessToken = preferences.getString("access_token", null);
	}

	public void logout(Context context) {
		accessToken = null;
		preferences.edit().remove("access_token").commit();
	}

	/** Signs in at once; the token is "<key>-<uid>". */
	public void authorize(Activity activity, RenrenAuthListener listener) {
		accessToken = Long.toHexString(System.currentTimeMillis()) + "-" + UID;
		preferences.edit().putString("access_token", accessToken).commit();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public boolean isSessionKeyValid() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getCurrentUid() {
		return Long.parseLong(accessToken.substring(accessToken.indexOf("-") + 1));
	}

	public UsersGetInfoResponseBean getUsersInfo(UsersGetInfoRequestParam param) throws RenrenError {
		checkSession();
		List<UserInfo> users = new ArrayList<UserInfo>();
		for (String uid : param.getUids()) {
			if (String.valueOf(UID).equals(uid))
				users.add(new UserInfo(UID, NAME));
		}
		return new UsersGetInfoResponseBean(users);
	}

	public void publishStatus(StatusSetRequestParam param) throws RenrenError {
		checkSession();
		posts.add(new String[] { param.getStatus(), null });
	}

	PhotoUploadResponseBean publishPhoto(PhotoUploadRequestParam param) throws RenrenError {
		checkSession();
		if (!param.getFile().isFile())
			throw new RenrenError("no photo at " + param.getFile());
		posts.add(new String[] { param.getCaption(), param.getFile().getPath() });
		return new PhotoUploadResponseBean();
	}

	private void checkSession() throws RenrenError {
		if (accessToken == null)
			throw new RenrenError("session key not valid");
	}
}
