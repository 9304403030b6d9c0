/*
 * Mirrors the member shake response for the pre-member case. "Data" holds "coupon_data", which
 * holds the merchant description, image URL and link, next to the response_message, status_code
 * and status_message keys. Merchant values are read through getData() then getCoupon_data(), and
 * either can return null when the response lacks that key.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

public class LuckydrawShakePrememberBean implements HttpResp {

	/**
	 * The capital D in "Data" must match the response key exactly, since Gson compares names
	 * case-sensitively.
	 */
	@SerializedName("Data")
	private LuckydrawShakeCouponBean 	data;
	@SerializedName("response_message")
	private String responseMessage;

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public String getTimestamp() {
		return timestamp;
	}

	@Override
	public void setStatusCode(String code) {
	}

	@Override
	public void setStatusMessage(String mes) {
	}

	@Override
	public void setTimestamp(String time) {
	}

	@SerializedName("status_code")
	private String 						statusCode;
	@SerializedName("status_message")
	private String 						statusMessage;
	/**
	 * The only status field without a SerializedName.
	 */
	private String 						timestamp;


	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public LuckydrawShakeCouponBean getData() {
		return data;
	}

	public void setData(LuckydrawShakeCouponBean data) {
		this.data = data;
	}

	/**
	 * Same shape as the member variant's coupon holder but a separate type, so objects from one
	 * response class cannot be passed where the other is expected.
	 */
	public class LuckydrawShakeCouponBean{
		@SerializedName("coupon_data")
		private LuckydrawShakePremember	coupon_data;

		public LuckydrawShakePremember getCoupon_data() {
			return coupon_data;
		}

		public void setCoupon_data(LuckydrawShakePremember coupon_data) {
			this.coupon_data = coupon_data;
		}
	}
	public class LuckydrawShakePremember {
		@SerializedName("batch_no")
		private String	batchNo;
		@SerializedName("merchant_desc")
		private String	desc;
		@SerializedName("merchant_image_url")
		private String	imageUrl;
		@SerializedName("merchant")
		private String	merchant;
		@SerializedName("merchant_url")
		private String	url;
		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
}
