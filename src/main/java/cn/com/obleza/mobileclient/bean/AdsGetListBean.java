/*
 * Models a response carrying a list of ads. The JSON key "data" maps to a list of PopularItem
 * entries, and "total_count" maps to a count kept as a string. The status code, message and
 * timestamp are written through the HttpResp setters rather than bound to annotated keys. Each
 * PopularItem is a flat set of string fields, one per JSON key, each with a getter and setter.
 * Nothing is parsed or validated, so an absent key leaves its field null.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdsGetListBean implements HttpResp{
	
	/**
	 * Gson fills this from the key "data" even though the field name starts with a capital letter.
	 * When the key is absent the list stays null rather than empty, so callers must check before
	 * iterating.
	 */
	@SerializedName("data")
	private ArrayList<PopularItem>		PopularItems;
	
	public String getTimestamp() {
		return timestamp;
	}

	@Override
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getStatusCode() {
		return statusCode;
	}

	@Override
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	@Override
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
	
	/**
	 * Kept as the raw string from "total_count". It is not checked against the size of the list,
	 * so a caller needing a number must parse it and handle a missing or non-numeric value.
	 */
	@SerializedName("total_count")
	private String 						totalCount;
	
	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<PopularItem> getPopularItems() {
		return PopularItems;
	}

	public void setPopularItems(ArrayList<PopularItem> popularItems) {
		PopularItems = popularItems;
	}


	/**
	 * Unlike the payload fields these carry no SerializedName; they are written through the
	 * HttpResp setters above.
	 */
	private String				statusCode;
	private String				statusMessage;
	private String				timestamp;
	
	/**
	 * All values, ids included, stay strings as received, and a key missing from an entry leaves
	 * its field null.
	 */
	public class PopularItem{
		@SerializedName("ads_id")
		private String		adsId;
		@SerializedName("ads_name")
		private String		adsName;
		@SerializedName("ads_image_url")
		private String		adsImageUrl;
		@SerializedName("ads_type")
		private String		adsType;
		@SerializedName("ads_tag_binding")
		private String		adsTagBinding;
		@SerializedName("ads_tag_weibo")
		private String		adsTagWeibo;

		@SerializedName("event_id")
		private String		eventId;
		@SerializedName("merchantgroup_id")
		private String		merchantgroupId;	//商家Id

		/**
		 * adsTargetUrl and adsInnerTarget are stored side by side, and no rule here chooses one
		 * over the other; any choice belongs to the caller.
		 */
		@SerializedName("ads_target_url")
		private String		adsTargetUrl;
		@SerializedName("ads_inner_target")
		private String		adsInnerTarget;
		@SerializedName("checkin_event_id")
		private String		checkineventId;
		@SerializedName("checkin_event_member")
		private String		checkineventMember;
		@SerializedName("happytryproduct_id")
		private String		happytryproductId;
		
		public String getAdsId() {
			return adsId;
		}
		
		public void setAdsId(String adsId) {
			this.adsId = adsId;
		}
		
		public String getAdsName() {
			return adsName;
		}
		
		public void setAdsName(String adsName) {
			this.adsName = adsName;
		}
		
		public String getAdsImageUrl() {
			return adsImageUrl;
		}
		
		public void setAdsImageUrl(String adsImageUrl) {
			this.adsImageUrl = adsImageUrl;
		}

		public String getAdsType() {
			return adsType;
		}

		public void setAdsType(String adsType) {
			this.adsType = adsType;
		}

		public String getAdsTagBinding() {
			return adsTagBinding;
		}

		public void setAdsTagBinding(String adsTagBinding) {
			this.adsTagBinding = adsTagBinding;
		}

		public String getAdsTagWeibo() {
			return adsTagWeibo;
		}

		public void setAdsTagWeibo(String adsTagWeibo) {
			this.adsTagWeibo = adsTagWeibo;
		}

		public String getEventId() {
			return eventId;
		}

		public void setEventId(String eventId) {
			this.eventId = eventId;
		}

		public String getMerchantgroupId() {
			return merchantgroupId;
		}

		public void setMerchantgroupId(String merchantgroupId) {
			this.merchantgroupId = merchantgroupId;
		}
		
		public String getAdsTargetUrl() {
			return adsTargetUrl;
		}

		public void setAdsTargetUrl(String adsTargetUrl) {
			this.adsTargetUrl = adsTargetUrl;
		}

		public String getAdsInnerTarget() {
			return adsInnerTarget;
		}

		public void setAdsInnerTarget(String adsInnerTarget) {
			this.adsInnerTarget = adsInnerTarget;
		}
		
		public String getCheckineventId() {
			return checkineventId;
		}

		public void setCheckineventId(String checkineventId) {
			this.checkineventId = checkineventId;
		}

		public String getCheckineventMember() {
			return checkineventMember;
		}

		public void setCheckineventMember(String checkineventMember) {
			this.checkineventMember = checkineventMember;
		}
		
		public String getHappytryproductId() {
			return happytryproductId;
		}

		public void setHappytryproductId(String happytryproductId) {
			this.happytryproductId = happytryproductId;
		}
	}
}
