/*
 * Holds one page of the page/happytryeventList reply: Gson maps the status keys, total_count, the
 * try product's image URL and description, and the "data" array of spots, while the overridden
 * HttpResp setters write the status fields. The product fields appear once per reply, and each
 * spot carries its own address, distance and event dates. Every value is kept as a string.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of page/happytryeventList: the try product's image and text, and one page of its spots.
 */
public class PageHappyTryEventListBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	/**
	 * Count of all spots, not of this page, kept as text; parse it before comparing it with the
	 * list size.
	 */
	@SerializedName("total_count")	private String totalCount;
	/**
	 * Top-level keys, filled once per reply rather than per spot.
	 */
	@SerializedName("happytry_image_url")	private String happytryImageUrl;
	@SerializedName("happytry_description")	private String happytryDescription;
	@SerializedName("data")	private ArrayList<PageHappyItem> pageHappyItems;

	public String getTotalCount() {
		return totalCount;
	}

	public String getHappytryImageUrl() {
		return happytryImageUrl;
	}

	public String getHappytryDescription() {
		return happytryDescription;
	}

	public ArrayList<PageHappyItem> getPageHappyItems() {
		return pageHappyItems;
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
	 * One spot from "data". Its distance and its event start and end dates come back unparsed, in
	 * whatever format the server sends.
	 */
	public class PageHappyItem {
		@SerializedName("happytryspot_id")	private String happytryspotId;
		@SerializedName("happytryspot_name")	private String happytryspotName;
		@SerializedName("happytryspot_address")	private String happytryspotAddress;
		@SerializedName("happytryspot_distance")	private String happytryspotDistance;
		@SerializedName("happytryevent_start_date")	private String happytryeventStartDate;
		@SerializedName("happytryevent_end_date")	private String happytryeventEndDate;

		public String getHappytrySpotId() {
			return happytryspotId;
		}

		public String getHappytrySpotName() {
			return happytryspotName;
		}

		public String getHappytrySpotAddress() {
			return happytryspotAddress;
		}

		public String getHappytrySpotDistance() {
			return happytryspotDistance;
		}

		public String getHappytryEventStartDate() {
			return happytryeventStartDate;
		}

		public String getHappytryEventEndDate() {
			return happytryeventEndDate;
		}
	}
}
