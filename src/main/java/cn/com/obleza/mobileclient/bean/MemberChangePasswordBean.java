/*
 * Maps a reply made of the shared status_code, status_message and timestamp keys plus one
 * response_message text. Gson fills the private fields by reflection, so each getter returns what
 * the JSON held, or null for an absent key.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

public class MemberChangePasswordBean implements HttpResp {

	public MemberChangePasswordBean() {	}

	@SerializedName("status_code")
	private String statusCode;
	@SerializedName("status_message")
	private String statusMessage;
	private String timestamp;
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
