/*
 * Gson maps the status fields, "total_count" and a "data" page of events through @SerializedName.
 * Only the total count and the event list can be read back. Each event carries its favourite count
 * as well as its dates and image, exposed through snake_case getters.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of memberFavorite/getEventList: one page of the member's favourite events.
 */
public class MemberFavoriteGetEventListBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	/**
	 * Kept as a string, so callers must parse it before any page arithmetic.
	 */
	@SerializedName("total_count")	private String totalCount;
	/**
	 * Null when the response has no "data" key.
	 */
	@SerializedName("data")	private ArrayList<EventItem> eventItems;

	public String getTotalCount() {
		return totalCount;
	}

	public ArrayList<EventItem> getEventItems() {
		return eventItems;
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

	public class EventItem {
		@SerializedName("event_id")	private String eventId;
		@SerializedName("event_name")	private String eventName;
		@SerializedName("event_description")	private String eventDescription;
		@SerializedName("event_start_date")	private String eventStartDate;
		@SerializedName("event_end_date")	private String eventEndDate;
		/**
		 * The event's favourite count, also kept as a string.
		 */
		@SerializedName("event_favcount")	private String eventFavcount;
		@SerializedName("event_image_url")	private String eventImageUrl;

		public String getEvent_id() {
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

		public String getEvent_favcount() {
			return eventFavcount;
		}

		public String getEvent_image_url() {
			return eventImageUrl;
		}
	}
}
