// Stand-in for the Renren SDK (stubs/): runs the Renren calls on a worker thread and answers the listener there; not the vendor's code.
package com.renren.api.connect.android;

import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.renren.api.connect.android.users.UsersGetInfoRequestParam;
import com.renren.api.connect.android.users.UsersGetInfoResponseBean;

/**
 * Each call starts its own thread that runs the matching Renren method; RenrenError goes to
 * onRenrenError, any other Throwable to onFault, all on that thread.
 */
public class AsyncRenren {
	private Renren renren;

	public AsyncRenren(Renren renren) {
		this.renren = renren;
	}

	public void getUsersInfo(final UsersGetInfoRequestParam param,
			final AbstractRequestListener<UsersGetInfoResponseBean> listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					listener.onComplete(renren.getUsersInfo(param));
				} catch (RenrenError e) {
					listener.onRenrenError(e);
				} catch (Throwable t) {
					listener.onFault(t);
				}
			}
		}).start();
	}

	public void publishPhoto(final PhotoUploadRequestParam param,
			final AbstractRequestListener<PhotoUploadResponseBean> listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					listener.onComplete(renren.publishPhoto(param));
				} catch (RenrenError e) {
					listener.onRenrenError(e);
				} catch (Throwable t) {
					listener.onFault(t);
				}
			}
		}).start();
	}
}
