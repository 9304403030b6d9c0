/*
 * Describes a POST to merchant/getDetail for one merchant, whose id is fixed at construction.
 * getParams copies the HttpHeads map and adds merchant_id along with the page and button signs,
 * which stay null until their setters run. The OnDataResult callback and the MerchantGetDetailBean
 * class are handed back through getResult and getBean.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.MerchantGetDetailBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 商家详情
 * 
 */
public class MerchantGetDetailReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;

	/**
	 * Sent as merchant_id; a null id is kept as a null value in the map.
	 */
	private String merchantID;
	private String pageSign;
	private String buttonSign;

	public MerchantGetDetailReq(Activity act, OnDataResult onDataResult, String merchantID) {
		this.act = act;
		this.onDataResult = onDataResult;
		this.merchantID = merchantID;
	}

	@Override
	public HashMap<String, String> getHeads() {
		return HttpHeads.getInstance(act).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> hash = new HashMap<String, String>();
		// Headers go in first, so merchant_id and the signs override any header key with the same
		// name.
		hash.putAll(HttpHeads.getInstance(act).getMap());

		hash.put("merchant_id", merchantID);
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
		return "merchant/getDetail";
	}

	@Override
	public Class<?> getBean() {
		return MerchantGetDetailBean.class;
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
