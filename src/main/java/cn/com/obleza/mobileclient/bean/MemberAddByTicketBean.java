/*
 * Holds one parsed JSON reply in which Gson writes the status_code, status_message and timestamp
 * keys straight into the private fields by reflection. It also turns the "data" array into a list
 * of TicketItem objects, each carrying a coupon number, point value and message as strings.
 * Callers read the result only through the getters.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberAddByTicketBean implements HttpResp {
	
    public MemberAddByTicketBean() {
    	
	}
    
	@SerializedName("status_code")
	private String statusCode;
	@SerializedName("status_message")
	private String statusMessage;
	private String timestamp;
	@SerializedName("data")
	private ArrayList<TicketItem> ticketItems;
	
	public ArrayList<TicketItem> getTicketItems() {
		return ticketItems;
	}
	public void setTicketItems(ArrayList<TicketItem> ticketItems) {
		this.ticketItems = ticketItems;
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
	 * One element of "data". coupon_point stays text, so a caller wanting a number parses it, e.g.
	 * "50" becomes 50.
	 */
	public class TicketItem{
		
		@SerializedName("coupon_no")
		private String coupon_no;

		@SerializedName("coupon_point")
		private String coupon_point;

		@SerializedName("coupon_msg")
		private String coupon_msg;

		public String getCoupon_no() {
			return coupon_no;
		}

		public void setCoupon_no(String coupon_no) {
			this.coupon_no = coupon_no;
		}

		public String getCoupon_point() {
			return coupon_point;
		}

		public void setCoupon_point(String coupon_point) {
			this.coupon_point = coupon_point;
		}

		public String getCoupon_msg() {
			return coupon_msg;
		}

		public void setCoupon_msg(String coupon_msg) {
			this.coupon_msg = coupon_msg;
		}
		
	}

}
