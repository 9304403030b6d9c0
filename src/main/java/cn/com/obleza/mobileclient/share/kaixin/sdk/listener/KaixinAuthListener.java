package cn.com.obleza.mobileclient.share.kaixin.sdk.listener;

import android.os.Bundle;

import cn.com.obleza.mobileclient.share.kaixin.sdk.exception.KaixinAuthError;

/**
 * Receives the outcome of one authorization; only cancelling the login arrives without a Bundle.
 */
public interface KaixinAuthListener {

	/**
	 * User authorize successfully.
	 * 
	 * @param values authorize parameter
	 */
	public void onAuthComplete( Bundle values );
	
	/**
	 * User cancel authorize
	 */
	public void onAuthCancel( Bundle values );
	
	/**
	 * User cancel login
	 */
	public void onAuthCancelLogin();
	
	/**
	 * User authorize error
	 * 
	 * @param e auth error exception
	 */
	public void onAuthError( KaixinAuthError e );
	
}
