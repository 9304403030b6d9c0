package cn.com.obleza.mobileclient.share.kaixin.sdk.listener;

import cn.com.obleza.mobileclient.share.kaixin.sdk.exception.KaixinError;

/**
 * Callbacks for one asynchronous request, split by outcome: a response, a Kaixin error, or a
 * network failure.
 */
public interface AsyncKaixinListener {

	/**
	 * Called when a request completes with the given response.
	 */
	public void onRequestComplete(String response, Object state);

	/**
	 * Called when a Kaixin error occurs while processing the request.
	 */
	public void onRequestError(KaixinError e, Object state);

	/**
	 * Called when a network error occurs while processing the request.
	 */
	public void onRequestNetError(Throwable e, Object state);

}
