/*
 * Maps a reply carrying an oauth_token and oauth_token_secret pair along with the shared status
 * keys and timestamp. Gson fills all five fields by reflection. Callers read the pair through the
 * getters, or set it through its own setters.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

public class MemberRequestTokenBean implements HttpResp {

	public MemberRequestTokenBean() {
	}

	/**
	 * Both token values are stored as plain strings exactly as received. Each is null when its key
	 * is missing.
	 */
	@SerializedName("oauth_token")
	private String oauthToken;
	@SerializedName("oauth_token_secret")
	private String oauthTokenSecret;
	@SerializedName("status_code")
	private String statusCode;
	@SerializedName("status_message")
	private String statusMessage;
	private String timestamp;

	public String getOauthToken() {
		return oauthToken;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	public void setOauthTokenSecret(String oauthTokenSecret) {
		this.oauthTokenSecret = oauthTokenSecret;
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

	/**
	 * Assigns the field, so getTimestamp then returns this value.
	 */
	@Override
	public void setTimestamp(String time) {
		timestamp = time;
	}

}
