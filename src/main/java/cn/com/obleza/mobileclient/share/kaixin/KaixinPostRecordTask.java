/*
 * Posts a text record, with an optional picture stream, to the /records/add.json endpoint on a
 * background thread. It then reports the outcome on the UI thread through the caller's Handler.
 * The handler is captured in doInBackground and read only in onPostExecute, so execute must get
 * all five arguments in the documented order.
 */
package cn.com.obleza.mobileclient.share.kaixin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import cn.com.obleza.mobileclient.share.kaixin.sdk.Kaixin;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * execute(kaixin, handler, content, picture or null, context): posts a record, then sends what 4
 * on success or 5 on failure.
 */
public class KaixinPostRecordTask extends AsyncTask<Object, Void, Boolean> {
	private Handler handler;

	@Override
	protected Boolean doInBackground(Object... params) {
		Kaixin kaixin = (Kaixin) params[0];
		// Kept in a field because onPostExecute, which runs later on the UI thread, needs it to
		// report the result.
		handler = (Handler) params[1];
		Bundle bundle = new Bundle();
		bundle.putString("content", (String) params[2]);
		Map<String, Object> files = new HashMap<String, Object>();
		// When no picture is given, null is still stored under "filename"; HashMap accepts null
		// values.
		files.put("filename", (InputStream) params[3]);
		try {
			kaixin.uploadContent((Context) params[4], "/records/add.json", bundle, files);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception inside the try, including a failed cast of params[4], becomes false
			// and so what 5.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		handler.sendEmptyMessage(ok ? 4 : 5);
	}
}
