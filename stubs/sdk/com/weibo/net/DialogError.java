// Stand-in for the Sina Weibo SDK (stubs/): error type; not the vendor's code.
package com.weibo.net;

public class DialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
