/*
 * Maps a merchant-detail reply. Gson fills "data" with MerchantStoreBean entries, one per store.
 * Each store in turn carries two nested lists: check-in events from "checkin_event" and merchant
 * events from "merchant_event". Store details, group details, coordinates and counts all stay as
 * the strings the server sent. CheckinEvent and MerchantEvent override toString to return only
 * their name, so they render as that name wherever an object is turned into text.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchantGetDetailBean implements HttpResp {
	private String statusCode;
	private String statusMessage;
	private String timestamp;
	/**
	 * This is null when the reply has no "data" key; each array element becomes one store.
	 */
	@SerializedName("data") private ArrayList<MerchantStoreBean> stores;

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public ArrayList<MerchantStoreBean> getStores() {
		return stores;
	}

	public void setStores(ArrayList<MerchantStoreBean> stores) {
		this.stores = stores;
	}

	/**
	 * A check-in event attached to a store. The id, member, name and type are all strings, so the
	 * caller must parse a type or member value if it is numeric.
	 */
	public class CheckinEvent {
		@SerializedName("checkin_event_id") private String checkinEventID;
		@SerializedName("checkin_event_member") private String checkinEventMember;
		@SerializedName("checkin_event_name") private String checkinEventName;
		@SerializedName("checkin_event_type") private String checkinEventType;

		public String getCheckinEventType() {
			return checkinEventType;
		}

		public void setCheckinEventType(String checkinEventType) {
			this.checkinEventType = checkinEventType;
		}

		public String getCheckinEventID() {
			return checkinEventID;
		}

		public void setCheckinEventID(String checkinEventID) {
			this.checkinEventID = checkinEventID;
		}

		public String getCheckinEventName() {
			return checkinEventName;
		}

		public void setCheckinEventName(String checkinEventName) {
			this.checkinEventName = checkinEventName;
		}

		public String getCheckinEventMember() {
			return checkinEventMember;
		}

		public void setCheckinEventMember(String checkinEventMember) {
			this.checkinEventMember = checkinEventMember;
		}

        /**
         * Returns only the name and hides the id, member and type. An item with a null name yields
         * null here, and string concatenation then prints "null".
         */
        @Override
        public String toString() {
            return checkinEventName;
        }
    }

	/**
	 * A plain event reference under a store, holding just an id and a name.
	 */
	public class MerchantEvent {
		@SerializedName("event_id") private String eventID;
		@SerializedName("event_name") private String eventName;

		public String getEventID() {
			return eventID;
		}

		public void setEventID(String eventID) {
			this.eventID = eventID;
		}

		public String getEventName() {
			return eventName;
		}

		public void setEventName(String eventName) {
			this.eventName = eventName;
		}

        /**
         * Follows the same rule as CheckinEvent: only the name comes back, or null when the name
         * key was absent.
         */
        @Override
        public String toString() {
            return eventName;
        }
    }

	/**
	 * One store of the merchant, mixing store fields (merchant_*) with fields of the group the
	 * store belongs to (merchantgroup_*).
	 */
	public class MerchantStoreBean {
		@SerializedName("merchant_address") private String merchantAddress;
		@SerializedName("merchant_favcount") private String merchantFavcount;
		@SerializedName("merchant_fullname") private String merchantFullname;
		@SerializedName("merchant_is_favorited") private String merchantIsFavorited;
		/**
		 * Latitude and longitude are strings and must be parsed, for example with
		 * Double.parseDouble, before they are used as coordinates; that call throws on null or
		 * non-numeric text.
		 */
		@SerializedName("merchant_latitude") private String merchantLatitude;
		@SerializedName("merchant_longitude") private String merchantLongitude;
		@SerializedName("merchant_name") private String merchantName;
		@SerializedName("merchant_phone") private String merchantPhone;
		@SerializedName("merchantgroup_description") private String merchantgroupDescription;
		@SerializedName("merchantgroup_image_url") private String merchantgroupImageUrl;
		@SerializedName("merchantgroup_name") private String merchantgroupName;
		@SerializedName("merchantgroup_rule") private String merchantgroupRule;
		@SerializedName("merchantgroup_web_url") private String merchantgroupWebUrl;
		/**
		 * Unlike the other fields, this one keeps the JSON key's underscore in its Java name, and
		 * its getter and setter follow that spelling.
		 */
		@SerializedName("merchant_id") private String merchant_id;
		/**
		 * Both nested lists stay null when their keys are missing, so callers must check them
		 * before iterating.
		 */
		@SerializedName("checkin_event") private ArrayList<CheckinEvent> checkins;
		@SerializedName("merchant_event") private ArrayList<MerchantEvent> merEvents;
		/**
		 * Although it is declared last, Gson maps this field from "merchantgroup_id" like the
		 * rest.
		 */
		@SerializedName("merchantgroup_id") private String merchantgroupID;

		public String getMerchantFullname() {
			return merchantFullname;
		}

		public void setMerchantFullname(String merchantFullname) {
			this.merchantFullname = merchantFullname;
		}

		public String getMerchantgroupName() {
			return merchantgroupName;
		}

		public void setMerchantgroupName(String merchantgroupName) {
			this.merchantgroupName = merchantgroupName;
		}

		public String getMerchantgroupWebUrl() {
			return merchantgroupWebUrl;
		}

		public void setMerchantgroupWebUrl(String merchantgroupWebUrl) {
			this.merchantgroupWebUrl = merchantgroupWebUrl;
		}

		/**
		 * Returns the favorited state as the raw string from the server, not as a boolean.
		 */
		public String getMerchantIsFavorited() {
			return merchantIsFavorited;
		}

		public void setMerchantIsFavorited(String merchantIsFavorited) {
			this.merchantIsFavorited = merchantIsFavorited;
		}

		public String getMerchantgroupID() {
			return merchantgroupID;
		}

		public void setMerchantgroupID(String merchantgroupID) {
			this.merchantgroupID = merchantgroupID;
		}

		public String getMerchantgroupImageUrl() {
			return merchantgroupImageUrl;
		}

		public void setMerchantgroupImageUrl(String merchantgroupImageUrl) {
			this.merchantgroupImageUrl = merchantgroupImageUrl;
		}

		public String getMerchantgroupRule() {
			return merchantgroupRule;
		}

		public void setMerchantgroupRule(String merchantgroupRule) {
			this.merchantgroupRule = merchantgroupRule;
		}

		public String getMerchantgroupDescription() {
			return merchantgroupDescription;
		}

		public void setMerchantgroupDescription(String merchantgroupDescription) {
			this.merchantgroupDescription = merchantgroupDescription;
		}

		public String getMerchant_id() {
			return merchant_id;
		}

		public void setMerchant_id(String merchant_id) {
			this.merchant_id = merchant_id;
		}

		public String getMerchantName() {
			return merchantName;
		}

		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}

		public String getMerchantAddress() {
			return merchantAddress;
		}

		public void setMerchantAddress(String merchantAddress) {
			this.merchantAddress = merchantAddress;
		}

		/**
		 * The favorite count is a string, so parse it before any arithmetic.
		 */
		public String getMerchantFavcount() {
			return merchantFavcount;
		}

		public void setMerchantFavcount(String merchantFavcount) {
			this.merchantFavcount = merchantFavcount;
		}

		public String getMerchantLatitude() {
			return merchantLatitude;
		}

		public void setMerchantLatitude(String merchantLatitude) {
			this.merchantLatitude = merchantLatitude;
		}

		public String getMerchantLongitude() {
			return merchantLongitude;
		}

		public void setMerchantLongitude(String merchantLongitude) {
			this.merchantLongitude = merchantLongitude;
		}

		public String getMerchantPhone() {
			return merchantPhone;
		}

		public void setMerchantPhone(String merchantPhone) {
			this.merchantPhone = merchantPhone;
		}

		/**
		 * Returns the stored list itself, so any changes the caller makes are seen by anyone
		 * holding this store.
		 */
		public ArrayList<MerchantEvent> getMerEvents() {
			return merEvents;
		}

		public void setMerEvents(ArrayList<MerchantEvent> merEvents) {
			this.merEvents = merEvents;
		}

		public ArrayList<CheckinEvent> getCheckins() {
			return checkins;
		}

		public void setCheckins(ArrayList<CheckinEvent> checkins) {
			this.checkins = checkins;
		}
	}
}
