/*
 * Gson maps the status fields, "response_message" and the "data" list of token pairs. Callers read
 * the status code first, and the token pair only when the code is "0".
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of member/createAccount: on "0" the access token pair is in "data".
 */
public class MemberCreateAccountBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	/**
	 * A separate key from status_message. Only this one has a getter.
	 */
	@SerializedName("response_message")	private String responseMessage;
	/**
	 * Null when the response has no "data" key.
	 */
	@SerializedName("data")	private ArrayList<CreateAccountItem> createAccountItems;

	public String getStatusCode() {
		return statusCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public ArrayList<CreateAccountItem> getCreateAccountItems() {
		return createAccountItems;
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

	public class CreateAccountItem {
		/**
		 * Gson fills it from the JSON key oauth_token, together with oauth_token_secret below.
		 */
		@SerializedName("oauth_token")	private String accessToken;
		@SerializedName("oauth_token_secret")	private String accessTokenSecret;

		public String getAccessToken() {
			return accessToken;
		}

		public String getAccessTokenSecret() {
			return accessTokenSecret;
		}
	}
}
