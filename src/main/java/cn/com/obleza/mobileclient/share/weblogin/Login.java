/*
 * Contract for starting a third-party login that later runs a callback, and for checking login
 * state.
 */
package cn.com.obleza.mobileclient.share.weblogin;

import android.app.Activity;

public interface Login {
	interface Callback {
		void call(Activity activity) throws Exception;
	}

	void login(Callback callback);

	void login(Callback callback, int status);

	boolean isLogin();
}
