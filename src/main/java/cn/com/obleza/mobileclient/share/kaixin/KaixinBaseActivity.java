package cn.com.obleza.mobileclient.share.kaixin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.obleza.mobileclient.share.kaixin.sdk.Kaixin;

/**
 * Base of the Kaixin screens: the shared Kaixin client, a main-looper handler whose messages go to
 * dealWithMessage, and resume/pause hooks.
 */
public class KaixinBaseActivity extends Activity {
	/** Set at construction, so it is usable without the activity lifecycle. */
	protected Kaixin kaixin = Kaixin.getInstance();

	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			dealWithMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		doOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		doOnPause();
	}

	public void doOnResume() {
	}

	protected void doOnPause() {
	}

	/**
	 * Messages a subclass does not handle; none needs work here.
	 */
	protected void dealWithMessage(Message msg) {
	}
}
