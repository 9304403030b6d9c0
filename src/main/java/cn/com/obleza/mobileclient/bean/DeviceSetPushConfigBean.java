/*
 * Models the reply to a push configuration request as only a status code, status message and
 * timestamp, with the first two bound to the status_code and status_message keys.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

public class DeviceSetPushConfigBean implements HttpResp{
	
	public String getTimestamp() {
		return timestamp;
	}

	@Override
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getStatusCode() {
		return statusCode;
	}

	@Override
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	@Override
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	@SerializedName("status_code")
	private String 						statusCode;
	@SerializedName("status_message")
	private String 						statusMessage;
	/**
	 * Unlike the two fields above, this one has no SerializedName and so is not tied to a
	 * snake_case key.
	 */
	private String 						timestamp;
}
