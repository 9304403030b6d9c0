// Stand-in for the Kaixin SDK (stubs/): sign-in succeeds locally, the session is kept in SharedPreferences and records in memory; not the vendor's code.
package cn.com.obleza.mobileclient.share.kaixin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.com.obleza.mobileclient.share.kaixin.sdk.listener.KaixinAuthListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Kaixin {
	/** Records posted so far, oldest first: {content, picture size in bytes or null}. */
	public static final List<String[]> records = Collections.synchronizedList(new ArrayList<String[]>());
	/** The one local account the stand-in signs in as. */
	private static final String ME = "{\"uid\":\"1\",\"name\":\"kaixin_stub_user\"}";
	private static final long SESSION_SECONDS = 30L * 24 * 3600;
	private static Kaixin instance;
	private String accessToken;
	private long expiresTime;

	public static synchronized Kaixin getInstance() {
		if (instance == null)
			instance = new Kaixin();
		return instance;
	}

	public void loadStorage(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("kaixin_sdk", Context.MODE_PRIVATE);
		accessToken = preferences.getString("access_token", null);
		expiresTime = preferences.getLong("expires_time", 0);
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresTime;
	}

	/** Signs in at once for the asked permissions and saves the session. */
	public void authorize(Context context, String[] permissions, KaixinAuthListener listener) {
		accessToken = Long.toHexString(System.currentTimeMillis());
		expiresTime = System.currentTimeMillis() + SESSION_SECONDS * 1000;
		context.getSharedPreferences("kaixin_sdk", Context.MODE_PRIVATE).edit()
				.putString("access_token", accessToken).putLong("expires_time", expiresTime).commit();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_SECONDS));
		listener.onAuthComplete(values);
	}

	public void clearStorage(Context context) {
		accessToken = null;
		expiresTime = 0;
		context.getSharedPreferences("kaixin_sdk", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Answers "/users/me.json" with the signed-in account as JSON text. */
	public String request(Context context, String path, Bundle params, String method) throws IOException {
		checkSession();
		if (!path.equals("/users/me.json"))
			throw new FileNotFoundException(path);
		return ME;
	}

	/** "/records/add.json": keeps params "content" and the picture stream in files "filename" (may be null). */
	public String uploadContent(Context context, String path, Bundle params, Map<String, Object> files)
			throws IOException {
		checkSession();
		if (!path.equals("/records/add.json"))
			throw new FileNotFoundException(path);
		InputStream in = (InputStream) files.get("filename");
		String size = null;
		if (in != null) {
			long n = 0;
			byte[] buffer = new byte[8192];
			for (int r; (r = in.read(buffer)) != -1;)
				n += r;
			in.close();
			size = String.valueOf(n);
		}
		records.add(new String[] { params.getString("content"), size });
		return "{\"rid\":\"" + records.size() + "\"}";
	}

	private void checkSession() throws IOException {
		if (!isSessionValid())
			throw new IOException("not signed in");
	}
}
