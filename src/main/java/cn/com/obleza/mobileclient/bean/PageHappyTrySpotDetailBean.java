/*
 * Holds the parsed page/happytryspotDetail reply. Gson maps the status keys and the "data" array
 * of HappySpot, and inside each spot it fills the nested checkin_event and happytryproduct arrays
 * with CheckinEventItem and HappyTryItem, picking each element type from the list field's generic
 * type. The overridden HttpResp setters write the status fields. Callers read the spot at index 0
 * and then walk its two lists.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of page/happytryspotDetail: the try spot in data[0] with its check-in events and try products.
 */
public class PageHappyTrySpotDetailBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	/**
	 * Null if "data" is absent and empty if it is [], so check both before taking index 0.
	 */
	@SerializedName("data")	private ArrayList<HappySpot> data;

	public ArrayList<HappySpot> getData() {
		return data;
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

	public class HappySpot {
		@SerializedName("happytryspot_id")	private String happytryspotId;
		@SerializedName("happytryspot_name")	private String happytryspotName;
		@SerializedName("happytryspot_address")	private String happytryspotAddress;
		/**
		 * Coordinates come as text; parse them before map use, e.g. Double.parseDouble("121.47")
		 * gives 121.47, which throws on null or non-numeric text.
		 */
		@SerializedName("happytryspot_longitude")	private String happytryspotLongitude;
		@SerializedName("happytryspot_latitude")	private String happytryspotLatitude;
		@SerializedName("happytryspot_web_url")	private String happytryspotWebUrl;
		@SerializedName("happytry_phone")	private String happytryPhone;
		@SerializedName("happytry_title")	private String happytryTitle;
		@SerializedName("happytry_description")	private String happytryDescription;
		@SerializedName("happytry_image_url")	private String happytryImageUrl;
		/**
		 * Both nested lists stay null, not empty, when the spot's JSON lacks the key, so callers
		 * iterating them must check for null first.
		 */
		@SerializedName("checkin_event")	private ArrayList<CheckinEventItem> checkinItems;
		@SerializedName("happytryproduct")	private ArrayList<HappyTryItem> tryItems;

		public String getHappytryspotID() {
			return happytryspotId;
		}

		public String getHappytryspotName() {
			return happytryspotName;
		}

		public String getHappytryspotAddress() {
			return happytryspotAddress;
		}

		public String getHappytryspotLongitude() {
			return happytryspotLongitude;
		}

		public String getHappytryspotLatitude() {
			return happytryspotLatitude;
		}

		public String getHappytryspotWebUrl() {
			return happytryspotWebUrl;
		}

		public String getHappytryPhone() {
			return happytryPhone;
		}

		public String getHappytryTitle() {
			return happytryTitle;
		}

		public String getHappytryDescription() {
			return happytryDescription;
		}

		public String getHappytryImageUrl() {
			return happytryImageUrl;
		}

		public ArrayList<CheckinEventItem> getCheckinItems() {
			return checkinItems;
		}

		public ArrayList<HappyTryItem> getTryItems() {
			return tryItems;
		}
	}

	/**
	 * Declared at the outer level rather than inside HappySpot; Gson still fills it from each
	 * spot's checkin_event array because it goes by the list's element type.
	 */
	public class CheckinEventItem {
		@SerializedName("checkin_event_id")	private String checkinEventId;
		@SerializedName("checkin_event_name")	private String checkinEventName;
		@SerializedName("checkin_event_member")	private String checkinEventMember;
		/**
		 * Kept as text and returned by getEventType; compare it with equals, not ==.
		 */
		@SerializedName("checkin_event_type")	private String checkinEventType;

		public String getCheckinEventID() {
			return checkinEventId;
		}

		public String getCheckinEventName() {
			return checkinEventName;
		}

		public String getCheckinEventMember() {
			return checkinEventMember;
		}

		public String getEventType() {
			return checkinEventType;
		}
	}

	/**
	 * One element of a spot's happytryproduct array: image URL, start and end dates and the award
	 * and redeem values, all as raw strings.
	 */
	public class HappyTryItem {
		@SerializedName("happytryproduct_id")	private String happytryproductId;
		@SerializedName("happytryproduct_image_url")	private String happytryproductImageUrl;
		@SerializedName("happytryproduct_start_date")	private String happytryproductStartDate;
		@SerializedName("happytryproduct_end_date")	private String happytryproductEndDate;
		/**
		 * Four separate keys, award, redeem, award_act and redeem_act, each returned as sent; the
		 * getters with underscores return the *_act fields.
		 */
		@SerializedName("happytryproduct_award")	private String happytryproductAward;
		@SerializedName("happytryproduct_redeem")	private String happytryproductRedeem;
		@SerializedName("happytryproduct_award_act")	private String happytryproductAwardAct;
		@SerializedName("happytryproduct_redeem_act")	private String happytryproductRedeemAct;

		public String getHappytryproductID() {
			return happytryproductId;
		}

		public String getHappytryproductImageUrl() {
			return happytryproductImageUrl;
		}

		public String getHappytryproductStartDate() {
			return happytryproductStartDate;
		}

		public String getHappytryproductEndDate() {
			return happytryproductEndDate;
		}

		public String getHappytryproductAward() {
			return happytryproductAward;
		}

		public String getHappytryproductRedeem() {
			return happytryproductRedeem;
		}

		public String getHappytryproductAward_act() {
			return happytryproductAwardAct;
		}

		public String getHappytryproductRedeem_act() {
			return happytryproductRedeemAct;
		}
	}
}
