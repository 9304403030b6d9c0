/*
 * Holds one page of the page/merchantandhappytry reply: Gson maps the status keys, total_count and
 * the "data" array onto the fields, and the overridden HttpResp setters write the status fields.
 * Stores and try spots share one item shape, and merchant_type tells them apart.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of page/merchantandhappytry: one page of stores (type "0") and try spots of a check-in event.
 */
public class PageMerchantAndHappyTryBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	@SerializedName("total_count")	private String totalCount;
	@SerializedName("data")	private ArrayList<MerchantItem> merchantItems;

	public String getTotalCount() {
		return totalCount;
	}

	public ArrayList<MerchantItem> getMerchantItems() {
		return merchantItems;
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
	 * The same class serves both stores and try spots, so read merchantType before deciding what
	 * the id refers to.
	 */
	public class MerchantItem {
		@SerializedName("merchant_id")	private String merchantId;
		@SerializedName("merchant_name")	private String merchantName;
		@SerializedName("merchant_address")	private String merchantAddress;
		@SerializedName("merchant_favcount")	private String merchantFavcount;
		/**
		 * Type "0" marks a store; test it with "0".equals(getMerchantType()), which also copes
		 * with a null type.
		 */
		@SerializedName("merchant_type")	private String merchantType;

		public String getMerchantId() {
			return merchantId;
		}

		public String getMerchantName() {
			return merchantName;
		}

		public String getMerchantAddress() {
			return merchantAddress;
		}

		public String getMerchantFavcount() {
			return merchantFavcount;
		}

		public String getMerchantType() {
			return merchantType;
		}
	}
}
