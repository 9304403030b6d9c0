// Stand-in for the Sina Weibo SDK (stubs/): sign-in callbacks; not the vendor's code.
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
	/** values holds access_token and expires_in (seconds). */
	void onComplete(Bundle values);

	void onError(DialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
