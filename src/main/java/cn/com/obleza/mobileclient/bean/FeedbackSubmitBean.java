/*
 * Models the reply to a feedback submission as a status code, status message and timestamp, with
 * the first two bound to status_code and status_message.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

public class FeedbackSubmitBean implements HttpResp{
	@SerializedName("status_code")
	private String				statusCode;
	@SerializedName("status_message")
	private String				statusMessage;
	
	/**
	 * Unlike the two fields above, this one has no SerializedName.
	 */
	private String				timestamp;
	
	public String getStatusCode() {
		return statusCode;
	}

	@Override
	public void setStatusCode(String code) {
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	@Override
	public void setStatusMessage(String mes) {
	}

	public String getTimestamp() {
		return timestamp;
	}

	@Override
	public void setTimestamp(String time) {
	}

}
