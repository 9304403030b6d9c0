/*
 * Gson target for a paged list of try spots: a header with title, image URL, description and total
 * count, plus the spots under the JSON key data. Gson fills the fields by reflection, matching
 * each @SerializedName or, where there is none, the field name itself. The HttpResp setters let
 * shared response code set the status fields. Every value stays a string, numbers and coordinates
 * included, so callers parse what they need.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PageHappyTrySpotListBean implements HttpResp {
	private String statusCode;
	@SerializedName("happytry_title")		private String	happytryTitle;
	private String statusMessage;
	private String timestamp;
	@SerializedName("happytry_image_url")	private String  happytryImageUrl;
	@SerializedName("happytry_description")	private String	happytryDescription;
	/**
	 * Kept as a string, so callers must parse it; a missing key leaves it null rather than zero.
	 */
	@SerializedName("total_count")			private String	totalCount;
	/**
	 * Null when the response has no data key; an empty JSON array gives an empty list instead.
	 */
	@SerializedName("data")					private ArrayList<HappyTryItem> tryItems;

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getHappytryTitle() {
		return happytryTitle;
	}

	public void setHappytryTitle(String happytryTitle) {
		this.happytryTitle = happytryTitle;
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

	public String getHappytryImageUrl() {
		return happytryImageUrl;
	}

	public void setHappytryImageUrl(String happytryImageUrl) {
		this.happytryImageUrl = happytryImageUrl;
	}

	public String getHappytryDescription() {
		return happytryDescription;
	}

	public void setHappytryDescription(String happytryDescription) {
		this.happytryDescription = happytryDescription;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<HappyTryItem> getTryItems() {
		return tryItems;
	}

	public void setTryItems(ArrayList<HappyTryItem> tryItems) {
		this.tryItems = tryItems;
	}

	/**
	 * This is an inner, non-static class, so building one in code needs an enclosing bean
	 * instance, as in bean.new HappyTryItem().
	 */
	public class HappyTryItem {
		@SerializedName("happytryspot_id")			private String happytryspotId;
		@SerializedName("happytryspot_name")		private String	happytryspotName;
		@SerializedName("happytryspot_address")		private String happytryspotAddress;
		@SerializedName("happytryspot_distance")	private String	happytryspotDistance;
		/**
		 * Latitude and longitude arrive as strings and must be parsed, for example with
		 * Double.parseDouble, before they are used as numbers.
		 */
		@SerializedName("happytryspot_latitude")	private String	happytryspotLatitude;
		@SerializedName("happytryspot_longitude")	private String	happytryspotLongitude;

		public String getHappytryspotId() {
			return happytryspotId;
		}
		public void setHappytryspotId(String happytryspotId) {
			this.happytryspotId = happytryspotId;
		}
		public String getHappytryspotName() {
			return happytryspotName;
		}
		public void setHappytryspotName(String happytryspotName) {
			this.happytryspotName = happytryspotName;
		}
		public String getHappytryspotAddress() {
			return happytryspotAddress;
		}
		public void setHappytryspotAddress(String happytryspotAddress) {
			this.happytryspotAddress = happytryspotAddress;
		}
		public String getHappytryspotDistance() {
			return happytryspotDistance;
		}
		public void setHappytryspotDistance(String happytryspotDistance) {
			this.happytryspotDistance = happytryspotDistance;
		}

		public String getHappytryspotLatitude() {
			return happytryspotLatitude;
		}
		public void setHappytryspotLatitude(String happytryspotLatitude) {
			this.happytryspotLatitude = happytryspotLatitude;
		}
		public String getHappytryspotLongitude() {
			return happytryspotLongitude;
		}
		public void setHappytryspotLongitude(String happytryspotLongitude) {
			this.happytryspotLongitude = happytryspotLongitude;
		}

	}
}
