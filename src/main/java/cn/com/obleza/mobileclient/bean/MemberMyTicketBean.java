/*
 * Maps a coupon list reply. Gson fills the shared status keys, timestamp and response_message, and
 * converts "data" into MyticketItem objects. Each MyticketItem holds coupon number, points and
 * expiry as strings. The status setters store their arguments, so the same object can be filled by
 * hand as well as by Gson.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberMyTicketBean implements HttpResp {

    public MemberMyTicketBean() {
    	
	}
    
	@SerializedName("status_code")
	private String statusCode;
	@SerializedName("status_message")
	private String statusMessage;
	private String timestamp;
	@SerializedName("response_message")
	private String responseMessage;
	/**
	 * Null if "data" is missing and empty for an empty array. The order follows the JSON array.
	 */
	@SerializedName("data")
	private ArrayList<MyticketItem> myticketItems;
	
	public String getStatusCode() {
		return statusCode;
	}
	/**
	 * Assigns the field, so a later getStatusCode returns this value. The timestamp and message
	 * setters below behave the same way.
	 */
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
	public String getTimestamp() {
		return timestamp;
	}
	@Override
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getResponseMessage() {
		return responseMessage;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
	public ArrayList<MyticketItem> getMyticketItems() {
		return myticketItems;
	}
	public void setMyticketItems(ArrayList<MyticketItem> myticketItems) {
		this.myticketItems = myticketItems;
	}
	
	public class MyticketItem{
		@SerializedName("coupon_no")
		private String couponNo;
		@SerializedName("coupon_point")
		private String couponPoint;
		/**
		 * The field name differs from its key, coupon_no_expire_time. The date is raw text, so any
		 * comparison with today needs parsing by the caller.
		 */
		@SerializedName("coupon_no_expire_time")
		private String couponDate;
		
		public String getCouponDate() {
			return couponDate;
		}
		public void setCouponDate(String couponDate) {
			this.couponDate = couponDate;
		}
		public String getCouponPoint() {
			return couponPoint;
		}
		public void setCouponPoint(String couponPoint) {
			this.couponPoint = couponPoint;
		}
		public String getCouponNo() {
			return couponNo;
		}
		public void setCouponNo(String couponNo) {
			this.couponNo = couponNo;
		}
	}

}
