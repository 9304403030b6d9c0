/*
 * Models the list response for trial products. "data" maps to a list of TryProductItem and
 * "total_count" maps to a string count, while the status code, message and timestamp are written
 * through the HttpResp setters. TryProductItem carries the same happytryproduct_* keys as the
 * detail entry, except description and web URL. Unlike the detail entry, it does not implement
 * EventItem, so list entries cannot be passed where an EventItem is needed.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HappyTryProductGetListBean implements HttpResp{

	/**
	 * Null rather than empty when the key is absent, so check for null before iterating or reading
	 * the size.
	 */
	@SerializedName("data")
	private ArrayList<TryProductItem>	tryProductItems;
	/**
	 * Raw string from the response. It is not compared with the list size, and a caller wanting a
	 * number must parse it and handle null or non-numeric text.
	 */
	@SerializedName("total_count")
	private String						totalCount;

	public ArrayList<TryProductItem> getTryProductItems() {
		return tryProductItems;
	}

	public void setTryProductItems(ArrayList<TryProductItem> tryProductItems) {
		this.tryProductItems = tryProductItems;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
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

	public String getTimestamp() {
		return timestamp;
	}

	@Override
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Unlike the two payload fields above, these carry no SerializedName.
	 */
	private String				statusCode;
	private String				statusMessage;
	private String				timestamp;
	
	/**
	 * Plain holder with one getter and setter per field and no logic; any absent key leaves its
	 * field null.
	 */
	public class TryProductItem{

		@SerializedName("happytryproduct_award")
		private String		happytryProductAward;
		@SerializedName("happytryproduct_award_act")
		private String		happytryProductAwardAct;
		/**
		 * Start and end dates are kept as separate raw strings, and nothing here parses or orders
		 * them. Combining them, as the detail entry's getTime does with a tilde, is up to the
		 * caller.
		 */
		@SerializedName("happytryproduct_end_date")
		private String		happytryProductEndDate;
		@SerializedName("happytryproduct_id")
		private String		happytryProductId;
		@SerializedName("happytryproduct_image_url")
		private String		happytryProductImageUrl;
		@SerializedName("happytryproduct_name")
		private String		happytryProductName;
		@SerializedName("happytryproduct_redeem")
		private String		happytryProductRedeem;
		@SerializedName("happytryproduct_redeem_act")
		private String		happytryProductRedeemAct;
		@SerializedName("happytryproduct_start_date")
		private String		happytryProductStartDate;
		
		public String getHappytryProductId() {
			return happytryProductId;
		}
		public void setHappytryProductId(String happytryProductId) {
			this.happytryProductId = happytryProductId;
		}
		public String getHappytryProductName() {
			return happytryProductName;
		}
		public void setHappytryProductName(String happytryProductName) {
			this.happytryProductName = happytryProductName;
		}
		public String getHappytryProductAward() {
			return happytryProductAward;
		}
		public void setHappytryProductAward(String happytryProductAward) {
			this.happytryProductAward = happytryProductAward;
		}
		public String getHappytryProductRedeem() {
			return happytryProductRedeem;
		}
		public void setHappytryProductRedeem(String happytryProductRedeem) {
			this.happytryProductRedeem = happytryProductRedeem;
		}
		public String getHappytryProductAwardAct() {
			return happytryProductAwardAct;
		}
		public void setHappytryProductAwardAct(String happytryProductAwardAct) {
			this.happytryProductAwardAct = happytryProductAwardAct;
		}
		public String getHappytryProductRedeemAct() {
			return happytryProductRedeemAct;
		}
		public void setHappytryProductRedeemAct(String happytryProductRedeemAct) {
			this.happytryProductRedeemAct = happytryProductRedeemAct;
		}
		public String getHappytryProductStartDate() {
			return happytryProductStartDate;
		}
		public void setHappytryProductStartDate(String happytryProductStartDate) {
			this.happytryProductStartDate = happytryProductStartDate;
		}
		public String getHappytryProductEndDate() {
			return happytryProductEndDate;
		}
		public void setHappytryProductEndDate(String happytryProductEndDate) {
			this.happytryProductEndDate = happytryProductEndDate;
		}
		public String getHappytryProductImageUrl() {
			return happytryProductImageUrl;
		}
		public void setHappytryProductImageUrl(String happytryProductImageUrl) {
			this.happytryProductImageUrl = happytryProductImageUrl;
		}
		
	}

}
