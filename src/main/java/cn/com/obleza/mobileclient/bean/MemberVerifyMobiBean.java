/*
 * Holds the parsed member/verifyMobi reply: Gson maps the status keys and the "data" array onto
 * the fields, and the overridden HttpResp setters write the status fields. The status code tells
 * the caller which step follows, and when data is present each item gives the member name together
 * with a token pair.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of member/verifyMobi: the status picks the next step; "data" holds the member name and access token pair.
 */
public class MemberVerifyMobiBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	@SerializedName("response_message")	private String responseMessage;
	/**
	 * Null when "data" is missing and empty when it is [], so check both before taking element 0.
	 */
	@SerializedName("data")	private ArrayList<VerifyMobiItem> verifyMobiItems;

	public String getStatusCode() {
		return statusCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public ArrayList<VerifyMobiItem> getVerifyMobiItems() {
		return verifyMobiItems;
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
	 * Element of "data": the member name and the OAuth token and secret, each kept as the raw
	 * string from the JSON.
	 */
	public class VerifyMobiItem {
		@SerializedName("member_name")	private String memberName;
		@SerializedName("oauth_token")	private String accessToken;
		@SerializedName("oauth_token_secret")	private String accessTokenSecret;

		public String getMemberName() {
			return memberName;
		}

		public String getAccessToken() {
			return accessToken;
		}

		public String getAccessTokenSecret() {
			return accessTokenSecret;
		}
	}
}
