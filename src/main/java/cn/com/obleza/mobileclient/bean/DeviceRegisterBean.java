/*
 * Models a device registration response. status_code, status_message and response_message map from
 * snake_case JSON keys, while timestamp has no annotation. The HttpResp setters write the three
 * status fields.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

public class DeviceRegisterBean implements HttpResp{

	/**
	 * Separate from statusMessage; both can be present, and neither is copied into the other.
	 */
	@SerializedName("response_message")
	private String responseMessage;
	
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

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	@SerializedName("status_code")
	private String 						statusCode;
	@SerializedName("status_message")
	private String 						statusMessage;
	private String 						timestamp;
}
