/*
 * Maps a reply made of the shared status keys, a timestamp and a response_message text. Gson sets
 * the private fields by reflection, and callers read them through the getters.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

public class MemberRecommendFriendBean implements HttpResp {

	public MemberRecommendFriendBean() {
	}

	@SerializedName("status_code")
	private String statusCode;
	@SerializedName("status_message")
	private String statusMessage;
	private String timestamp;
	/**
	 * A free-text message kept apart from status_message. It is null when the reply leaves the key
	 * out.
	 */
	@SerializedName("response_message")
	private String responseMessage;

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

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
