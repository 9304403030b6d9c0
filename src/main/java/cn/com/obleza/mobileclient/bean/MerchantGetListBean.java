/*
 * Holds one page of the merchant/getList reply: Gson maps the status keys, total_count and the
 * "data" array onto the fields, and the overridden HttpResp setters write the status fields. Each
 * store item also carries its group's data, so one item is enough to show a store with its group.
 * Every value is kept as a string and callers parse what they need.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of merchant/getList: one page of stores and the total count.
 */
public class MerchantGetListBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	/**
	 * Kept as text, e.g. "37"; a caller deciding whether more pages remain must parse it first,
	 * e.g. Integer.parseInt("37") compared with the 10 items loaded so far.
	 */
	@SerializedName("total_count")	private String totalCount;
	@SerializedName("data")	private ArrayList<MerchantGetItem> merchantItems;

	public String getTotalCount() {
		return totalCount;
	}

	public ArrayList<MerchantGetItem> getMerchantItems() {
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

	public class MerchantGetItem {
		@SerializedName("merchant_id")	private String merchantId;
		/**
		 * The group's id, name, rule and image URL are copied into each store item, next to the
		 * store's own fields.
		 */
		@SerializedName("merchantgroup_id")	private String merchantgroupId;
		@SerializedName("merchant_fullname")	private String merchantFullname;
		@SerializedName("merchant_address")	private String merchantAddress;
		@SerializedName("merchant_favcount")	private String merchantFavcount;
		/**
		 * Distance comes as text and is returned unparsed; sorting or formatting by distance needs
		 * a parse, which fails on null or non-numeric text.
		 */
		@SerializedName("merchant_distance")	private String merchantDistance;
		@SerializedName("merchantgroup_name")	private String merchantgroupName;
		@SerializedName("merchantgroup_rule")	private String merchantgroupRule;
		@SerializedName("merchantgroup_image_url")	private String merchantgroupImageUrl;

		public String getMerchantId() {
			return merchantId;
		}

		public String getMerchantgroupId() {
			return merchantgroupId;
		}

		public String getMerchantFullname() {
			return merchantFullname;
		}

		public String getMerchantAddress() {
			return merchantAddress;
		}

		public String getMerchantFavcount() {
			return merchantFavcount;
		}

		public String getMerchantDistance() {
			return merchantDistance;
		}

		public String getMerchantgroupName() {
			return merchantgroupName;
		}

		public String getMerchantgroupRule() {
			return merchantgroupRule;
		}

		public String getMerchantgroupImageUrl() {
			return merchantgroupImageUrl;
		}
	}
}
