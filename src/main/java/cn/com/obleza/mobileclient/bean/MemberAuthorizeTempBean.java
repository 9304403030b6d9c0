/*
 * Gson fills the status fields through @SerializedName. Only the status code can be read back,
 * because message and timestamp have setters only.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

/**
 * Response of member/authorizeTemp: status "0" means the password was confirmed.
 */
public class MemberAuthorizeTempBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;

	/**
	 * Callers compare this string with "0".
	 */
	public String getStatusCode() {
		return statusCode;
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
