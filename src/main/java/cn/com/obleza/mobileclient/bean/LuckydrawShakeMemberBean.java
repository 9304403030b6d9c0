/*
 * Models a shake draw response for members. The capitalised "Data" key holds an object whose
 * "coupon_data" holds the merchant description, image URL and link, alongside response_message,
 * status_code and user_type. Reaching the merchant values takes two steps, getData() then
 * getCoupon_data(), and either step can yield null when its key is absent.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

public class LuckydrawShakeMemberBean implements HttpResp {

	/**
	 * The key is "Data" with a capital D, and it must match the response exactly because Gson
	 * matches names case-sensitively.
	 */
	@SerializedName("Data")
	private LuckydrawShakeCouponBean 	data;
	@SerializedName("response_message")
	private String responseMessage;
	@SerializedName("status_code")
	private String 						statusCode;
	/**
	 * Unlike the neighbouring fields, this one has no SerializedName; setTimestamp also writes it.
	 */
	private String 						timestamp;
	@SerializedName("user_type")
	private String						userType;

	public String getStatusCode() {
		return statusCode;
	}

	public String getTimestamp() {
		return timestamp;
	}

	@Override
	public void setStatusCode(String code) {
		this.statusCode=code;
	}

	@Override
	public void setStatusMessage(String mes) {
	}

	@Override
	public void setTimestamp(String time) {
		this.timestamp=time;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public LuckydrawShakeCouponBean getData() {
		return data;
	}

	public void setData(LuckydrawShakeCouponBean data) {
		this.data = data;
	}

	public class LuckydrawShakeCouponBean{
		@SerializedName("coupon_data")
		private LuckydrawShakeMember	coupon_data;

		public LuckydrawShakeMember getCoupon_data() {
			return coupon_data;
		}

		public void setCoupon_data(LuckydrawShakeMember coupon_data) {
			this.coupon_data = coupon_data;
		}
	}
	/**
	 * Each field is bound to batch_no or a merchant key and kept as a raw string.
	 */
	public class LuckydrawShakeMember {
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
