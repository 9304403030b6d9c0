/*
 * Holds one page of the region/getInfo reply: Gson maps the status keys, total_count and the
 * "data" array of cities, and the overridden HttpResp setters write the status fields.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of region/getInfo: one page of cities and the total count.
 */
public class RegionGetInfoBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	/**
	 * Count of all cities, not of this page, kept as text; parse it before paging arithmetic.
	 */
	@SerializedName("total_count")	private String totalCount;
	@SerializedName("data")	private ArrayList<Regions> regions;

	public String getTotalCount() {
		return totalCount;
	}

	public ArrayList<Regions> getRegions() {
		return regions;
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
	 * One city from "data": its name and code, both as raw strings.
	 */
	public class Regions {
		@SerializedName("city_name")	private String cityName;
		@SerializedName("city_code")	private String cityCode;

		public String getCityName() {
			return cityName;
		}

		public String getCityCode() {
			return cityCode;
		}
	}
}
