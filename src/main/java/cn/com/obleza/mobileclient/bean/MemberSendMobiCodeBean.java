/*
 * Maps a reply made only of the shared status_code, status_message and timestamp keys. Gson fills
 * them by reflection, and callers read them through the getters.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

public class MemberSendMobiCodeBean implements HttpResp {

	public MemberSendMobiCodeBean() {
	}

	@SerializedName("status_code")
	private String statusCode;
	@SerializedName("status_message")
	private String statusMessage;
	private String timestamp;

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

	/**
	 * Assigns the field, so a later getTimestamp returns this value.
	 */
	@Override
	public void setTimestamp(String time) {
		timestamp = time;
	}

}
