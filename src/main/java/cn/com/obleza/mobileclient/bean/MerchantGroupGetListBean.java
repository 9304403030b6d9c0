/*
 * Holds one page of the merchantgroup/getList reply: Gson maps the status keys, total_count and
 * the "data" array of groups onto the fields, and the overridden HttpResp setters write the status
 * fields.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of merchantgroup/getList: one page of merchant groups and the total count.
 */
public class MerchantGroupGetListBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	/**
	 * Count of all groups, not of this page, kept as text; parse it before paging arithmetic.
	 */
	@SerializedName("total_count")	private String totalCount;
	@SerializedName("data")	private ArrayList<MerGroupItem> groupItems;

	public String getTotalCount() {
		return totalCount;
	}

	public ArrayList<MerGroupItem> getGroupItems() {
		return groupItems;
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
	 * One group from "data": id, name, rule text and image URL, all as the raw JSON strings.
	 */
	public class MerGroupItem {
		@SerializedName("merchantgroup_id")	private String merchantgroupId;
		@SerializedName("merchantgroup_name")	private String merchantgroupName;
		@SerializedName("merchantgroup_rule")	private String merchantgroupRule;
		@SerializedName("merchantgroup_image_url")	private String merchantgroupImageUrl;

		public String getMerchantgroupId() {
			return merchantgroupId;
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
