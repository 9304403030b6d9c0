/*
 * Holds the parsed member/retrievePassword reply: Gson maps status_code, status_message, timestamp
 * and response_message onto the fields, and the overridden HttpResp setters let the status fields
 * be set directly.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

/**
 * Response of member/retrievePassword: status and the message shown to the user.
 */
public class MemberRetrievePasswordBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	/**
	 * The server's own text for the result; it stays null when the key is absent, so a caller
	 * showing it must handle null.
	 */
	@SerializedName("response_message")	private String responseMessage;

	public String getStatusCode() {
		return statusCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	@Override
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	@Override
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
