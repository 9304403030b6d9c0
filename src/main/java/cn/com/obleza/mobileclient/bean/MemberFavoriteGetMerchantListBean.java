/*
 * Maps a merchant list reply. Gson writes the shared status keys, timestamp and total_count into
 * private fields and converts the "data" array into MerchantItem objects. Each MerchantItem
 * carries id, name, favourite count, group image URL, group description, distance and address as
 * strings. No value is parsed or checked here, so numeric fields such as the count and distance
 * reach callers as text.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberFavoriteGetMerchantListBean implements HttpResp{
	
	@SerializedName("status_code")
	private String statusCode;
	@SerializedName("status_message")
	private String statusMessage;
	private String timestamp;
	/**
	 * Text, not a number. A caller that pages or shows a total must parse it, e.g. "30" becomes
	 * 30, and must allow for null when the key is absent.
	 */
	@SerializedName("total_count")
	private String totalCount;
	/**
	 * Null if "data" is missing, and an empty list for an empty array. The list's order is the
	 * order of the JSON array.
	 */
	@SerializedName("data")
	private ArrayList<MerchantItem> merchantItems;

	public ArrayList<MerchantItem> getMerchantItems() {
		return merchantItems;
	}

	public void setMerchantItems(ArrayList<MerchantItem> merchantItems) {
		this.merchantItems = merchantItems;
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
	
	public class MerchantItem{

		@SerializedName("merchant_id")
		private String merchant_id;
		
		@SerializedName("merchant_name")
		private String merchant_name;
		
		@SerializedName("merchant_favcount")
		private String merchant_favcount;
		
		/**
		 * These two keys carry the merchantgroup prefix, unlike the merchant_ keys around them, so
		 * a lookup by the wrong prefix finds nothing.
		 */
		@SerializedName("merchantgroup_image_url")
		private String merchantgroup_image_url;
		
		@SerializedName("merchantgroup_description")
		private String merchantgroup_description;
		
		/**
		 * Held as the raw string from the reply. Any unit or numeric comparison needs parsing by
		 * the caller, which must also cope with null.
		 */
		@SerializedName("merchant_distance")
		private String merchant_distance;
		
		@SerializedName("merchant_address")
		private String merchant_address;

		public String getMerchant_address() {
			return merchant_address;
		}

		public void setMerchant_address(String merchant_address) {
			this.merchant_address = merchant_address;
		}
		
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

		public String getMerchant_favcount() {
			return merchant_favcount;
		}

		public void setMerchant_favcount(String merchant_favcount) {
			this.merchant_favcount = merchant_favcount;
		}

		public String getMerchantgroup_image_url() {
			return merchantgroup_image_url;
		}

		public void setMerchantgroup_image_url(String merchantgroup_image_url) {
			this.merchantgroup_image_url = merchantgroup_image_url;
		}

		public String getMerchantgroup_description() {
			return merchantgroup_description;
		}

		public void setMerchantgroup_description(String merchantgroup_description) {
			this.merchantgroup_description = merchantgroup_description;
		}

		public String getMerchant_distance() {
			return merchant_distance;
		}

		public void setMerchant_distance(String merchant_distance) {
			this.merchant_distance = merchant_distance;
		}
		
	}
}
