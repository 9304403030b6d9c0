/*
 * Holds the parsed variable/getFrontsetting reply: Gson maps the status keys and three separate
 * arrays (home pages, home buttons and splash images), and the overridden HttpResp setters write
 * the status fields. Each part is read on its own, and the function codes link pages and buttons
 * to features.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of variable/getFrontsetting: the home pages, home buttons and splash image.
 */
public class VariableGetFrontSettingBean implements HttpResp {
	@SerializedName("status_code")	private String statusCode;
	@SerializedName("status_message")	private String statusMessage;
	private String timestamp;
	/**
	 * Each of the three lists is null when its key is missing, independently of the others.
	 */
	@SerializedName("front_screen")	private ArrayList<FrontScreen> frontScreen;
	@SerializedName("front_button")	private ArrayList<FrontButton> frontButton;
	@SerializedName("front_static")	private ArrayList<FrontStatic> frontStatic;

	public String getTimestamp() {
		return timestamp;
	}

	public ArrayList<FrontScreen> getFrontScreen() {
		return frontScreen;
	}

	public ArrayList<FrontButton> getFrontButton() {
		return frontButton;
	}

	public ArrayList<FrontStatic> getFrontStatic() {
		return frontStatic;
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

	public class FrontScreen {
		@SerializedName("function_code")	private String functionCode;

		public String getFunctionCode() {
			return functionCode;
		}
	}

	/**
	 * A home button: its function code together with the URL of the image to show on it.
	 */
	public class FrontButton {
		@SerializedName("function_code")	private String functionCode;
		@SerializedName("function_image_url")	private String functionImageUrl;

		public String getFunctionCode() {
			return functionCode;
		}

		public String getFunctionImageUrl() {
			return functionImageUrl;
		}
	}

	/**
	 * A splash entry carrying only the image URL.
	 */
	public class FrontStatic {
		@SerializedName("image_url")	private String imageUrl;

		public String getImageUrl() {
			return imageUrl;
		}
	}
}
