/*
 * Models the detail response for a trial product. The "data" key maps to a list of
 * TryProductDetailItem, and "total_count" maps to a string count, with the status fields written
 * through the HttpResp setters. As an Event, the class offers the first list entry as its
 * EventItem. TryProductDetailItem maps each happytryproduct_* key to a string and adapts those
 * fields to EventItem. Image, title, rule and web URL come straight from single fields, the time
 * is built from the two dates, and items() packs four award and redeem strings into a new list.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HappyTryProductGetDetailBean implements HttpResp, Event{

	/**
	 * Stays null if the response has no "data" key; getEventItem below guards against that case.
	 */
	@SerializedName("data")
	private ArrayList<TryProductDetailItem>	tryProductItems;
	@SerializedName("total_count")
	private String							totalCount;

	public ArrayList<TryProductDetailItem> getTryProductItems() {
		return tryProductItems;
	}

	public void setTryProductItems(ArrayList<TryProductDetailItem> tryProductItems) {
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

	private String				statusCode;
	private String				statusMessage;
	private String				timestamp;

	/**
	 * Implements EventItem so a detail entry can be shown wherever an EventItem is expected.
	 * Getters with no matching field return null.
	 */
	public class TryProductDetailItem implements EventItem{

		@SerializedName("happytryproduct_award")
		private String		happytryProductAward;
		@SerializedName("happytryproduct_award_act")
		private String		happytryProductAwardAct;
		@SerializedName("happytryproduct_description")
		private String		happytryProductDescription;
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
		/**
		 * Exposed to callers through getEventWebUrl, which returns it unchanged.
		 */
		@SerializedName("happytryproduct_web_url")
		private String		happytryproductWebUrl;
		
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
		
		public String getHappytryProductDescription() {
			return happytryProductDescription;
		}
		public void setHappytryProductDescription(String happytryProductDescription) {
			this.happytryProductDescription = happytryProductDescription;
		}
		@Override
		public String getImageUrl() {
			return happytryProductImageUrl;
		}
		@Override
		public String getTitle() {
			return happytryProductName;
		}
		/**
		 * No field in this class supplies an event or event name, so both getters return null, and
		 * callers must handle that.
		 */
		@Override
		public String getEvent() {
			return null;
		}
		
		@Override
		public String getEventName() {
			return null;
		}
		/**
		 * Joins the two dates with a tilde; for example, start "S" and end "E" give "S~E". String
		 * concatenation turns a missing date into the text "null", so a null end date gives
		 * "S~null" rather than a null result.
		 */
		@Override
		public String getTime() {
			return happytryProductStartDate + "~" + happytryProductEndDate;
		}
		/**
		 * Collection count and favourite state have no fields here, so both getters return null.
		 */
		@Override
		public String getCollectCount() {
			return null;
		}
		@Override
		public String getRule() {
			return happytryProductDescription;
		}
		@Override
		public String isFavorited() {
			return null;
		}
		public void setHappytryproductWebUrl(String happytryproductWebUrl) {
			this.happytryproductWebUrl = happytryproductWebUrl;
		}
		@Override
		public String getEventWebUrl() {
			return happytryproductWebUrl;
		}
		/**
		 * Builds a new four-element list on each call, always in the order award, redeem, award
		 * act, redeem act. Null fields are kept as null entries, so the size is 4 even when data
		 * is missing.
		 */
		@Override
		public ArrayList<String> items() {
			ArrayList<String> list=new ArrayList<String>();
			list.add(happytryProductAward);
			list.add(happytryProductRedeem);
			list.add(happytryProductAwardAct);
			list.add(happytryProductRedeemAct);
			return list;
		}
		
	}

	/**
	 * Returns the first detail entry, or null when the list is null or empty; entries after the
	 * first are never returned here.
	 */
	@Override
	public EventItem getEventItem() {
		if(tryProductItems!=null&&tryProductItems.size()>0)
			return tryProductItems.get(0);
		else
			return null;
	}

}
