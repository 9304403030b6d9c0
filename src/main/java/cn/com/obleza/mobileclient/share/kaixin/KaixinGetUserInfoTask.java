/*
 * In the background it asks the Kaixin API for the signed-in user's fields and turns each
 * top-level JSON key into a KaixinUserInfo in the caller's list, which the caller then reads. Back
 * on the UI thread it sends empty message 3 to the handler, success or not. The params array must
 * be ordered Kaixin, Handler, ArrayList, Context.
 */
package cn.com.obleza.mobileclient.share.kaixin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import cn.com.obleza.mobileclient.share.kaixin.sdk.Kaixin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * execute(kaixin, handler, container, context): fills container with one KaixinUserInfo per field of
 * the signed-in user (left empty on failure), then sends what 3.
 */
public class KaixinGetUserInfoTask extends AsyncTask<Object, Void, Void> {
	private Handler handler;

	@SuppressWarnings("unchecked")
	@Override
	protected Void doInBackground(Object... params) {
		Kaixin kaixin = (Kaixin) params[0];
		handler = (Handler) params[1];
		ArrayList<Object> container = (ArrayList<Object>) params[2];
		Context context = (Context) params[3];
		// Emptied first, so a failed request leaves the list empty rather than holding the
		// previous user.
		container.clear();
		Bundle bundle = new Bundle();
		bundle.putString("fields", "uid,name,gender,logo50,hometown,city,status");
		try {
			JSONObject json = new JSONObject(kaixin.request(context, "/users/me.json", bundle, "GET"));
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				// optString turns nested objects into their JSON text, so e.g. hometown is stored
				// as a string; entries follow the JSONObject's key order.
				container.add(new KaixinUserInfo(key, json.optString(key)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread after doInBackground, which has already set handler.
		handler.sendEmptyMessage(3);
	}
}
