/*
 * Gson target for a reply that lists Weibo links: status fields, plus type/URL pairs under data.
 * All three HttpResp setters are empty, so only Gson reflection sets the status code, message and
 * timestamp.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VariableGetWeiboURLBean implements HttpResp{
		@SerializedName("status_code")			private String statusCode;
		@SerializedName("status_message")		private String statusMessage;
		@SerializedName("data")					private ArrayList<WeiboItem> weiboItems;
		private String timestamp;

		public String getStatusCode() {
			return statusCode;
		}
		public String getStatusMessage() {
			return statusMessage;
		}
		
		public String getTimestamp() {
			return timestamp;
		}
		
		public ArrayList<WeiboItem> getWeiboItems() {
			return weiboItems;
		}
		public void setWeiboItems(ArrayList<WeiboItem> weiboItems) {
			this.weiboItems = weiboItems;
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



		/**
		 * Inner non-static class; Gson builds these when it reads data, and code that creates one
		 * needs an enclosing bean instance.
		 */
		public class  WeiboItem{
			@SerializedName("weibo_type")		private String weiboType;
			@SerializedName("weibo_url")		private String weiboUrl;
			public String getWeiboType() {
				return weiboType;
			}
			public void setWeiboType(String weiboType) {
				this.weiboType = weiboType;
			}
			public String getWeiboUrl() {
				return weiboUrl;
			}
			public void setWeiboUrl(String weiboUrl) {
				this.weiboUrl = weiboUrl;
			}
		}
	}
