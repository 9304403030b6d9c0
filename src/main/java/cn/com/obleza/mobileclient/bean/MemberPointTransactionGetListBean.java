/*
 * Maps a point transaction list. Gson writes the shared status keys, timestamp and total_count
 * into fields, and turns "data" into TransItem objects. Each TransItem describes one transaction
 * by merchant, date, type, point change, amount and remark, all as strings. Nothing is parsed or
 * summed here, so totals and balances are left to callers.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberPointTransactionGetListBean implements HttpResp {

	public MemberPointTransactionGetListBean() {
	}

	@SerializedName("status_code")
	private String statusCode;
	@SerializedName("status_message")
	private String statusMessage;
	private String timestamp;
	/**
	 * Text, so a caller must parse it, e.g. "25" becomes 25. It can be null if the key is absent.
	 */
	@SerializedName("total_count")
	private String totalCount;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Declared below the count accessors, but Gson binds fields by annotation, not position. Null
	 * if "data" is missing.
	 */
	@SerializedName("data")
	private ArrayList<TransItem> transItems;

	public ArrayList<TransItem> getTransItems() {
		return transItems;
	}

	public void setTransItems(ArrayList<TransItem> transItems) {
		this.transItems = transItems;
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
	 * Every value arrives exactly as sent. trans_type is a string, so a caller branching on it
	 * must compare against the server's exact text.
	 */
	public class TransItem {

		@SerializedName("trans_merchant")
		private String transMerchant;
		@SerializedName("trans_date")
		private String transDate;
		@SerializedName("trans_type")
		private String transType;
		/**
		 * Point and amount are separate keys, both kept as text. Summing them needs parsing, e.g.
		 * "10" and "5" become 10 and 5.
		 */
		@SerializedName("trans_point")
		private String transPoint;
		@SerializedName("trans_amt")
		private String transAmt;
		@SerializedName("trans_remark")
		private String transRemark;

		public String getTransMerchant() {
			return transMerchant;
		}

		public void setTransMerchant(String transMerchant) {
			this.transMerchant = transMerchant;
		}

		public String getTransPoint() {
			return transPoint;
		}

		public void setTransPoint(String transPoint) {
			this.transPoint = transPoint;
		}

		public String getTransDate() {
			return transDate;
		}

		public void setTransDate(String transDate) {
			this.transDate = transDate;
		}

		public String getTransType() {
			return transType;
		}

		public void setTransType(String transType) {
			this.transType = transType;
		}

		public String getTransAmt() {
			return transAmt;
		}

		public void setTransAmt(String transAmt) {
			this.transAmt = transAmt;
		}

		public String getTransRemark() {
			return transRemark;
		}

		public void setTransRemark(String transRemark) {
			this.transRemark = transRemark;
		}
	}

}
