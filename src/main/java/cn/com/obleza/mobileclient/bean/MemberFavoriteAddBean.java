/*
 * Gson fills the status fields through @SerializedName. The code and the message can both be read,
 * so callers can pick an outcome and show the server's text.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

/**
 * Response of memberFavorite/add: 0 added, 1 failed, 2 already added, 10 error.
 */
public class MemberFavoriteAddBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;

	/**
	 * A string, so callers compare it with "0", "1", "2" or "10".
	 */
	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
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
