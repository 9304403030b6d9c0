/*
 * Maps the member profile reply. Gson fills the shared status keys, timestamp and
 * response_message, and turns the "data" array into MemberInfoItem objects. Each MemberInfoItem
 * holds name, phone, point figures, status and a push flag as strings, plus nested "badge" and
 * "card" arrays parsed into BadgeItem and CardItem lists. The status setters here store their
 * arguments, so a reply can also be built or changed by hand through HttpResp.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberInfoGetMemberInfoBean implements HttpResp {

	public MemberInfoGetMemberInfoBean() {
	}

	@SerializedName("status_code")
	private String statusCode;

	@SerializedName("status_message")
	private String statusMessage;

	private String timestamp;

	/**
	 * A free-text message, kept separate from status_message. Null when the key is absent.
	 */
	@SerializedName("response_message")
	private String responseMessage;

	/**
	 * Null when "data" is missing. A caller wanting the single member usually reads index 0, so it
	 * must first check that the list is non-empty.
	 */
	@SerializedName("data")
	private ArrayList<MemberInfoItem> memberInfoItems;

	public ArrayList<MemberInfoItem> getMemberInfoItems() {
		return memberInfoItems;
	}

	public void setMemberInfoItems(ArrayList<MemberInfoItem> memberInfoItems) {
		this.memberInfoItems = memberInfoItems;
	}

	public String getStatusCode() {
		return statusCode;
	}

	/**
	 * Assigns the field, so a value set here is what getStatusCode later returns. The same holds
	 * for the two setters below.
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

	/**
	 * One entry of a member's "card" array. Only card_type and card_image_url come from the
	 * declared keys.
	 */
	public class CardItem {

		@SerializedName("card_type")
		private String card_type;

		@SerializedName("card_image_url")
		private String cardImageUrl;
		
		private boolean isChecked = false;

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

		public String getCard_type() {
			return card_type;
		}

		public void setCard_type(String card_type) {
			this.card_type = card_type;
		}

		public String getCardImageUrl() {
			return cardImageUrl;
		}

		public void setCardImageUrl(String cardImageUrl) {
			this.cardImageUrl = cardImageUrl;
		}
	}

	/**
	 * Its JSON keys begin with a capital B ("Badge_id" and so on). Gson matches keys
	 * case-sensitively, so "badge_id" would leave these fields null.
	 */
	public class BadgeItem {

		@SerializedName("Badge_id")
		private String badgeId;

		@SerializedName("Badge_name")
		private String badgeName;

		@SerializedName("Badge_checkevent_id")
		private String checkeventId;

		@SerializedName("Badge_image_url")
		private String badgeImageUrl;

		public String getBadgeId() {
			return badgeId;
		}

		public void setBadgeId(String badgeId) {
			this.badgeId = badgeId;
		}

		public String getBadgeName() {
			return badgeName;
		}

		public void setBadgeName(String badgeName) {
			this.badgeName = badgeName;
		}

		public String getCheckeventId() {
			return checkeventId;
		}

		public void setCheckeventId(String checkeventId) {
			this.checkeventId = checkeventId;
		}

		public String getBadgeImageUrl() {
			return badgeImageUrl;
		}

		public void setBadgeImageUrl(String badgeImageUrl) {
			this.badgeImageUrl = badgeImageUrl;
		}
	}

	/**
	 * One member record. All point and status values are strings; for example, memberRealPoint
	 * "120" must be parsed before any arithmetic.
	 */
	public class MemberInfoItem {

		@SerializedName("member_name")
		private String memberName;

		@SerializedName("member_phone")
		private String memberPhone;

		@SerializedName("member_real_point")
		private String memberRealPoint;

		/**
		 * Maps member_curyear_fallin_point, a separate key from member_real_point. Neither is
		 * derived from the other here.
		 */
		@SerializedName("member_curyear_fallin_point")
		private String memberCuryearFallinPoint;

		@SerializedName("member_status")
		private String memberStatus;

		@SerializedName("member_trans_push")
		private String memberTransPush;

		public String getMemberTransPush() {
			return memberTransPush;
		}

		public void setMemberTransPush(String memberTransPush) {
			this.memberTransPush = memberTransPush;
		}

		public String getMemberName() {
			return memberName;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public String getMemberPhone() {
			return memberPhone;
		}

		public void setMemberPhone(String memberPhone) {
			this.memberPhone = memberPhone;
		}

		public String getMemberRealPoint() {
			return memberRealPoint;
		}

		public void setMemberRealPoint(String memberRealPoint) {
			this.memberRealPoint = memberRealPoint;
		}

		public String getMemberCuryearFallinPoint() {
			return memberCuryearFallinPoint;
		}

		public void setMemberCuryearFallinPoint(String memberCuryearFallinPoint) {
			this.memberCuryearFallinPoint = memberCuryearFallinPoint;
		}

		public String getMemberStatus() {
			return memberStatus;
		}

		public void setMemberStatus(String memberStatus) {
			this.memberStatus = memberStatus;
		}

		/**
		 * Nested array under "badge". It is null when the key is missing, even though the member
		 * record itself exists.
		 */
		@SerializedName("badge")
		private ArrayList<BadgeItem> badgeItems;

		public ArrayList<BadgeItem> getBadgeItems() {
			return badgeItems;
		}

		public void setBadgeItems(ArrayList<BadgeItem> badgeItems) {
			this.badgeItems = badgeItems;
		}

		/**
		 * Nested array under "card", parsed into CardItem objects. Each CardItem's isChecked
		 * starts false unless set later.
		 */
		@SerializedName("card")
		private ArrayList<CardItem> cardItems;

		public ArrayList<CardItem> getCardItems() {
			return cardItems;
		}

		public void setCardItems(ArrayList<CardItem> cardItems) {
			this.cardItems = cardItems;
		}

	}

}
