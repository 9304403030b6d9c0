/*
 * Describes a check-in POST to page/checkin for one merchant at a given longitude and latitude,
 * using the member's phone read from MemberSharePreference. getParams builds a fresh map from the
 * HttpHeads values. It then adds the phone, the merchant id, the position and the page and button
 * signs; the signs are null until their setters are called. The caller's OnDataResult and the
 * PageCheckinBean class are handed back through getResult and getBean.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.PageCheckinBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

/**
 * 签到
 * 
 */
public class PageCheckinReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String merchant_id;
	private String position_longitude;
	private String position_latitude;

	private String pageSign;
	private String buttonSign;

	public PageCheckinReq(Activity act, OnDataResult onDataResult,
			String merchant_id, String position_longitude,
			String position_latitude) {
		this.act = act;
		this.onDataResult = onDataResult;
		this.merchant_id = merchant_id;
		this.position_longitude = position_longitude;
		this.position_latitude = position_latitude;

	}

	@Override
	public HashMap<String, String> getHeads() {
		return HttpHeads.getInstance(act).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.putAll(HttpHeads.getInstance(act).getMap());

		// Looked up on each getParams call rather than at construction, so it reflects whichever
		// phone is stored when the parameters are built.
		params.put("phone", MemberSharePreference.getMemberPhone(act));
		params.put("merchant_id", merchant_id);
		params.put("position_longitude", position_longitude);
		params.put("position_latitude", position_latitude);

		params.put("page_sign", pageSign);
		params.put("button_sign", buttonSign);

		return params;
	}

	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTP_POST;
	}

	@Override
	public String getUrl() {
		return "page/checkin";
	}

	@Override
	public Class<?> getBean() {
		return PageCheckinBean.class;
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
