/*
 * Describes a POST to merchantevent/getDetail for one event. It holds the event id given at
 * construction, plus page and button signs set later through their setters. getParams builds the
 * parameters by copying the HttpHeads map and adding those three values. The caller's OnDataResult
 * and the MerchantEventGetDetailBean class are handed back through getResult and getBean.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.MerchantEventGetDetailBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 商家活动详情
 * 
 */
public class MerchantEventGetDetailReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;

	private String event_id;// 活动ID
	/**
	 * Null until setPageSign is called; HashMap accepts null values, so getParams still maps
	 * page_sign to null.
	 */
	private String pageSign;
	private String buttonSign;

	public MerchantEventGetDetailReq(Activity act, OnDataResult onDataResult, String event_id) {
		this.act = act;
		this.onDataResult = onDataResult;
		this.event_id = event_id;
	}

	@Override
	public HashMap<String, String> getHeads() {
		return HttpHeads.getInstance(act).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> hash = new HashMap<String, String>();
		// Header values go in first, so the request keys put below replace any header key with the
		// same name.
		hash.putAll(HttpHeads.getInstance(act).getMap());

		hash.put("event_id", event_id);
		hash.put("page_sign", pageSign);
		hash.put("button_sign", buttonSign);
		return hash;
	}

	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTP_POST;
	}

	@Override
	public String getUrl() {
		return "merchantevent/getDetail";
	}

	@Override
	public Class<?> getBean() {
		return MerchantEventGetDetailBean.class;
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
