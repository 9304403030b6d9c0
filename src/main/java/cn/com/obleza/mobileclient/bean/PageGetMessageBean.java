/*
 * Holds the parsed page/getMessage reply: Gson maps the status keys and the "data" array, and the
 * overridden HttpResp setters write the status fields; the text wanted sits in the first element.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of page/getMessage: the text for the page_sign asked for, in data[0].
 */
public class PageGetMessageBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	/**
	 * Null if "data" is absent and empty if it is [], so check both before get(0).
	 */
	@SerializedName("data")	private ArrayList<pageGetMessage> pageGetMessages;

	public String getStatusCode() {
		return statusCode;
	}

	public ArrayList<pageGetMessage> getPageGetMessages() {
		return pageGetMessages;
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

	public class pageGetMessage {
		@SerializedName("page_message")	private String pageMessage;

		/**
		 * Returns the field bound to "page_message" despite the underscore in the getter's name.
		 */
		public String getPage_message() {
			return pageMessage;
		}
	}
}
