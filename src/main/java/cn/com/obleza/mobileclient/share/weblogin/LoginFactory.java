/*
 * Static access point returning the shared Sina or Renren login object, each rebound to the given
 * activity on every call.
 */
package cn.com.obleza.mobileclient.share.weblogin;

import android.app.Activity;

import cn.com.obleza.mobileclient.share.webloginimpl.RenRenLoginImpl;
import cn.com.obleza.mobileclient.share.webloginimpl.SinaLoginImpl;

public class LoginFactory {
	private LoginFactory() {
	};

	public static Login getSinaInstance(Activity activity) {
		return SinaLoginImpl.getInstance(activity);
	}

	public static Login getRenRenInstance(Activity activity) {
		return RenRenLoginImpl.getInstance(activity);
	}
}
