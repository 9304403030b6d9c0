// Stand-in for the Kaixin SDK (stubs/): error type; not the vendor's code.
package cn.com.obleza.mobileclient.share.kaixin.sdk.exception;

public class KaixinAuthError extends Exception {
	private static final long serialVersionUID = 1L;

	public KaixinAuthError(String message) {
		super(message);
	}
}
