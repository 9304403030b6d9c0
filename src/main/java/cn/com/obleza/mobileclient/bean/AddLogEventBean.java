/*
 * Holds the status code, status message and timestamp of a response, stored through the three
 * setters that HttpResp declares, with no other payload.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

public class AddLogEventBean implements HttpResp{
	/**
	 * Stays null until setStatusCode is called; the getter returns whatever was last set.
	 */
	private String	statusCode;

	public String getStatusCode() {
		return statusCode;
	}

	@Override
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	private String	statusMessage;

	public String getStatusMessage() {
		return statusMessage;
	}

	@Override
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	private String	timestamp;

	public String getTimestamp() {
		return timestamp;
	}

	@Override
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
