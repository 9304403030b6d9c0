/*
 * Gson target for feedback categories: a status code, and a list of code/name pairs under data.
 * The status code is set through setStatuCode, because the HttpResp setStatusCode here is empty;
 * setTimestamp does store its value.
 */
package cn.com.obleza.mobileclient.bean;

import android.R;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 建议反馈返回的类
 */
public class VariableGetFeedbackCatBean implements HttpResp{
	@SerializedName("status_code")			private String statuCode;
	@SerializedName("data")			private ArrayList<CatItem> catItems;
	private String timestamp;

	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns the stored ArrayList itself, typed as List, so changes made by the caller show in
	 * this bean; null if data was absent.
	 */
	public List<CatItem> getCatItems() {
		return catItems;
	}

	public String getStatuCode() {
		return statuCode;
	}

	public void setStatuCode(String statuCode) {
		this.statuCode = statuCode;
	}

	public void setCatItems(ArrayList<CatItem> catItems) {
		this.catItems = catItems;
	}

	@Override
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public void setStatusCode(String code) {
		
	}

	@Override
	public void setStatusMessage(String mes) {
		
	}

	public class  CatItem {
		/**
		 * These keys begin with an upper-case C, and Gson matches keys case-sensitively.
		 */
		@SerializedName("Cat_code")			private String catCode;
		@SerializedName("Cat_name")			private String catName;
		public String getCatCode() {
			return catCode;
		}
		public void setCatCode(String catCode) {
			this.catCode = catCode;
		}
		public String getCatName() {
			return catName;
		}
		public void setCatName(String catName) {
			this.catName = catName;
		}

	}
}
