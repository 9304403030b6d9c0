/*
 * Describes a POST to page/getMessage whose only parameters are the page and button signs. The
 * signs are taken at construction and can be replaced by the setters before sending. Unlike the
 * other requests in this package, getParams does not merge the HttpHeads values into the
 * parameters; those values are returned only through getHeads.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.PageGetMessageBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 获取短信的接口
 * 
 */
public class PageGetMessageReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String pageSign;
	private String buttonSign;

	/**
	 * Both signs are supplied here, so setPageSign and setButtonSign are needed only to change
	 * them.
	 */
	public PageGetMessageReq(Activity act, OnDataResult onDataResult, String pageSign, String buttonSign) {
		this.act = act;
		this.onDataResult = onDataResult;
		this.pageSign = pageSign;
		this.buttonSign = buttonSign;
	}

	@Override
	public HashMap<String, String> getHeads() {
		return HttpHeads.getInstance(act).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		// Starts empty; HashMap.put replaces on a repeated key, so after the puts below the map
		// holds just two keys, and a null sign is kept as a null value.
		HashMap<String, String> hash = new HashMap<String, String>();

		hash.put("page_sign", pageSign);
		hash.put("button_sign", buttonSign);

		hash.put("page_sign", this.pageSign);
		hash.put("button_sign", this.buttonSign);

		return hash;
	}

	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTP_POST;
	}

	@Override
	public String getUrl() {
		return "page/getMessage";
	}

	@Override
	public Class<?> getBean() {
		return PageGetMessageBean.class;
	}

	@Override
	public OnDataResult getResult() {
		return this.onDataResult;
	}

	@Override
	public Activity getActivity() {
		return this.act;
	}

	@Override
	public void setPageSign(String pageSign) {
		this.pageSign = pageSign;
	}

	@Override
	public void setButtonSign(String buttonSign) {
		this.buttonSign = buttonSign;
	}
}
