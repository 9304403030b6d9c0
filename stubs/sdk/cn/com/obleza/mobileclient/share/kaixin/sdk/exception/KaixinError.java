// Stand-in for the Kaixin SDK (stubs/): error type; not the vendor's code.
package cn.com.obleza.mobileclient.share.kaixin.sdk.exception;

public class KaixinError extends Exception {
	private static final long serialVersionUID = 1L;

	public KaixinError(String message) {
		super(message);
	}
}
