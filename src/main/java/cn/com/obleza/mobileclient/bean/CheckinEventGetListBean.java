/*
 * Gson fills this from the response's status fields, "total_count" and "data" through
 * @SerializedName. The HttpResp setters let shared code set the status fields. Only the total
 * count and the item list can be read back, and the items expose their fields through snake_case
 * getters.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of checkinevent/getList: one page of check-in events and the total count.
 */
public class CheckinEventGetListBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	/**
	 * Kept as a string, so callers must parse it to use it as a number.
	 */
	@SerializedName("total_count")	private String totalCount;
	/**
	 * Null when the response has no "data" key.
	 */
	@SerializedName("data")	private ArrayList<CheckinEventlItem> checkinEventlItems;

	public String getTotalCount() {
		return totalCount;
	}

	public ArrayList<CheckinEventlItem> getCheckinEventlItems() {
		return checkinEventlItems;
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
	 * Unlike the detail response's item, it carries event_id and has no badge list or event type.
	 */
	public class CheckinEventlItem {
		@SerializedName("event_id")	private String eventId;
		@SerializedName("event_name")	private String eventName;
		@SerializedName("event_description")	private String eventDescription;
		@SerializedName("event_start_date")	private String eventStartDate;
		@SerializedName("event_end_date")	private String eventEndDate;
		@SerializedName("event_image_url")	private String eventImageUrl;

		public String getEventId() {
			return eventId;
		}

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
	}
}
