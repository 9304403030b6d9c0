/*
 * Holds the parsed region/getUserCity reply: Gson maps the status keys and the "data" array, and
 * the overridden HttpResp setters write the status fields; the city for the position sent is the
 * first element.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of region/getUserCity: data[0] is the city of the given position.
 */
public class RegionGetUserCityBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	/**
	 * Null if "data" is absent and empty if it is [], so check both before get(0).
	 */
	@SerializedName("data")	private ArrayList<RegionCity> regionCities;

	/**
	 * The timestamp is the only status field with a getter here.
	 */
	public String getTimestamp() {
		return timestamp;
	}

	public ArrayList<RegionCity> getRegionCities() {
		return regionCities;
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

	public class RegionCity {
		@SerializedName("city_code")	private String cityCode;
		@SerializedName("city_name")	private String cityName;

		public String getCityCode() {
			return cityCode;
		}

		public String getCityName() {
			return cityName;
		}
	}
}
