/*
 * Holds the parsed member/login reply: Gson fills each field from the JSON key in its
 * @SerializedName, or from the field name itself for timestamp, and the overridden HttpResp
 * setters write the same status fields directly. Callers read the status code first and only then
 * the token pair in data.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of member/login: on "0" the access token pair is in "data".
 */
public class MemberLoginBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	@SerializedName("response_message")	private String responseMessage;
	/**
	 * A list because "data" is a JSON array; if the key is missing from the reply Gson leaves it
	 * null, so check for null and emptiness before reading element 0.
	 */
	@SerializedName("data")	private ArrayList<AccessTokenItem> accessTokenItems;

	public String getStatusCode() {
		return statusCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public ArrayList<AccessTokenItem> getAccessTokenItems() {
		return accessTokenItems;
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

	/**
	 * One element of "data", holding the OAuth token and its secret exactly as the server sent
	 * them.
	 */
	public class AccessTokenItem {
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
