/*
 * Maps a reply made of the shared status keys, a timestamp and one response_message text. Gson
 * fills the fields by reflection, and the HttpResp setters here assign their arguments, so the
 * getters return either the parsed or the last set value.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

public class MemberPointTranferBean implements HttpResp {

	public MemberPointTranferBean() {
	}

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

	/**
	 * Writes the field directly, so a later getStatusCode returns this code. The same applies to
	 * the status message and timestamp setters.
	 */
	@Override
	public void setStatusCode(String code) {
		statusCode = code;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	@Override
	public void setStatusMessage(String mes) {
		statusMessage = mes;
	}

	public String getTimestamp() {
		return timestamp;
	}

	@Override
	public void setTimestamp(String time) {
		timestamp = time;
	}

}
