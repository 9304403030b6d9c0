// Stand-in for the Renren SDK (stubs/): error type; not the vendor's code.
package com.renren.api.connect.android.exception;

public class RenrenAuthError extends Exception {
	private static final long serialVersionUID = 1L;

	public RenrenAuthError(String message) {
		super(message);
	}
}
