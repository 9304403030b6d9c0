// Stand-in for the Renren SDK (stubs/): status to publish; not the vendor's code.
package com.renren.api.connect.android.status;

public class StatusSetRequestParam {
	private String status;

	public StatusSetRequestParam(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
