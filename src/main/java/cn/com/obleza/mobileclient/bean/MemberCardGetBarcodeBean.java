/*
 * Gson fills the status fields and a "data" list of barcode items. The status code decides whether
 * the list holds a barcode.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of memberCard/getBarcode: "0"/"1" barcode ready, "100" password needed first.
 */
public class MemberCardGetBarcodeBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	/**
	 * Null when the response has no "data" key.
	 */
	@SerializedName("data")	private ArrayList<BarcodeItem> barcodeItems;

	public String getStatusCode() {
		return statusCode;
	}

	/**
	 * The getter name differs from the field, but it returns the same list.
	 */
	public ArrayList<BarcodeItem> getMemberCardGetBarcodes() {
		return barcodeItems;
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

	public class BarcodeItem {
		@SerializedName("barcode")	private String barcode;

		public String getBarcode() {
			return barcode;
		}
	}
}
