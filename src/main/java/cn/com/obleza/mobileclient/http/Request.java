/*
 * Describes one HTTP call: the URL, parameters and headers, the Activity and callback, the
 * transport style, a bean class, and setters for the page and button signs.
 */
package cn.com.obleza.mobileclient.http;

import android.app.Activity;

import java.util.HashMap;

public interface Request {

	enum ReqStyle {
		REQ_HTTP_POST,
		REQ_HTTPS
	}

	public String getUrl();

	public HashMap<String, String> getParams();

	public Activity getActivity();

	public OnDataResult getResult();

	public Request.ReqStyle getReqStyle();

	public Class<?> getBean();

	public HashMap<String, String> getHeads();
	
	public void setButtonSign(String button_sign);
	
	public void setPageSign(String page_sign);

}
