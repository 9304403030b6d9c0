/*
 * Maps a reply made of the shared status keys, a timestamp and a response_message text, all filled
 * by Gson into the private fields by reflection. An inner CheckinAddItem type models a get_points
 * and get_badge pair as strings.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

public class MemberCheckinAddBean implements HttpResp{
	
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
	public class CheckinAddItem{
		
		@SerializedName("get_points")
		private String getPoints;
		
		@SerializedName("get_badge")
		private String getBadge;

		public String getGetPoints() {
			return getPoints;
		}

		public void setGetPoints(String getPoints) {
			this.getPoints = getPoints;
		}	

		public String getGetBadge() {
			return getBadge;
		}

		public void setGetBadge(String getBadge) {
			this.getBadge = getBadge;
		}
	}

}
