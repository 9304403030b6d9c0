/*
 * Gson maps the JSON keys to fields through @SerializedName, and the HttpResp setters let shared
 * code fill in the status fields. Only the data list has a public getter. The item getters use
 * snake_case names over camelCase fields. Badges reuse MemberInfoGetMemberInfoBean.BadgeItem.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of checkinevent/getDetail: the check-in event under "data" (item 0 is shown) with its badges.
 */
public class CheckinEventGetDetailBean implements HttpResp {
	/**
	 * These three fields are filled by Gson or by the HttpResp setters. This class has no getters
	 * for them.
	 */
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	/**
	 * Has no annotation, so it maps to the JSON key "timestamp" by its field name.
	 */
	private String timestamp;
	/**
	 * Stays null if the response has no "data" key.
	 */
	@SerializedName("data")	private ArrayList<CheckinDetailItem> checkinDetailItems;

	public ArrayList<CheckinDetailItem> getCheckinDetailItems() {
		return checkinDetailItems;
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

	public class CheckinDetailItem {
		@SerializedName("event_name")	private String eventName;
		@SerializedName("event_description")	private String eventDescription;
		@SerializedName("event_start_date")	private String eventStartDate;
		@SerializedName("event_end_date")	private String eventEndDate;
		@SerializedName("event_image_url")	private String eventImageUrl;
		@SerializedName("event_type")	private String eventType;
		/**
		 * Stays null when the event has no "badge" key.
		 */
		@SerializedName("badge")	private ArrayList<MemberInfoGetMemberInfoBean.BadgeItem> badgeItems;

		public String getEvent_name() {
			return eventName;
		}

		public String getEvent_description() {
			return eventDescription;
		}

		public String getEvent_start_date() {
			return eventStartDate;
		}

		public String getEvent_end_date() {
			return eventEndDate;
		}

		public String getEvent_image_url() {
			return eventImageUrl;
		}

		public String getEvent_type() {
			return eventType;
		}

		public ArrayList<MemberInfoGetMemberInfoBean.BadgeItem> getBadgeItems() {
			return badgeItems;
		}
	}
}
