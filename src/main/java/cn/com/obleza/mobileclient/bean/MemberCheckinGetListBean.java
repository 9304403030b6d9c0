/*
 * Maps a list reply: Gson fills the shared status keys, a timestamp and total_count into the
 * private fields. It also turns the "data" array into CheckInItem objects. Each CheckInItem holds
 * a merchant id and name, a comment, a date and an image URL, all kept as plain strings with no
 * parsing or checking here.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberCheckinGetListBean implements HttpResp {


	public MemberCheckinGetListBean() {
	}

	@SerializedName("status_code")
	private String statusCode;

	@SerializedName("status_message")
	private String statusMessage;

	private String timestamp;

	/**
	 * Arrives as text, so a caller comparing it with checkInItems.size() must parse it first, e.g.
	 * "12" gives 12. It is null when the key is absent.
	 */
	@SerializedName("total_count")
	private String totalCount;

	/**
	 * Null when "data" is missing, and empty for an empty JSON array. The element type is the
	 * inner CheckInItem.
	 */
	@SerializedName("data")
	private ArrayList<CheckInItem> checkInItems;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<CheckInItem> getCheckInItems() {
		return checkInItems;
	}

	public void setCheckInItems(ArrayList<CheckInItem> checkInItems) {
		this.checkInItems = checkInItems;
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

	/**
	 * Fields keep the JSON snake_case names. checkin_date is stored exactly as sent, so any
	 * formatting or date comparison is up to the caller.
	 */
	public class CheckInItem {

		@SerializedName("merchant_id")
		private String merchant_id;

		@SerializedName("merchant_name")
		private String merchant_name;

		@SerializedName("checkin_comment")
		private String checkin_comment;

		@SerializedName("checkin_date")
		private String checkin_date;

		@SerializedName("checkin_image_url")
		private String checkin_image_url;

		public String getMerchant_id() {
			return merchant_id;
		}

		public void setMerchant_id(String merchant_id) {
			this.merchant_id = merchant_id;
		}

		public String getMerchant_name() {
			return merchant_name;
		}

		public void setMerchant_name(String merchant_name) {
			this.merchant_name = merchant_name;
		}

		public String getCheckin_image_url() {
			return checkin_image_url;
		}

		public void setCheckin_image_url(String checkin_image_url) {
			this.checkin_image_url = checkin_image_url;
		}

		public String getCheckin_comment() {
			return checkin_comment;
		}

		public void setCheckin_comment(String checkin_comment) {
			this.checkin_comment = checkin_comment;
		}

		public String getCheckin_date() {
			return checkin_date;
		}

		public void setCheckin_date(String checkin_date) {
			this.checkin_date = checkin_date;
		}
	}

}
