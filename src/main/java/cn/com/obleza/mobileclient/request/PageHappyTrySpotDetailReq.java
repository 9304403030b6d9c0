/*
 * Describes a POST to page/happytryspotDetail for one happy-try item, whose id is fixed at
 * construction. getParams copies the HttpHeads map and adds happytry_id along with the page and
 * button signs, which are null until their setters run. The OnDataResult callback and the
 * PageHappyTrySpotDetailBean class are handed back through getResult and getBean.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.PageHappyTrySpotDetailBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 开心试详情
 * 
 */
public class PageHappyTrySpotDetailReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String happytry_id;// 开心试ID

	private String pageSign;
	private String buttonSign;

	public PageHappyTrySpotDetailReq(Activity act, OnDataResult onDataResult,
			String happytry_id) {
		this.act = act;
		this.onDataResult = onDataResult;
		this.happytry_id = happytry_id;
	}

	@Override
	public HashMap<String, String> getHeads() {
		return HttpHeads.getInstance(act).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> hash = new HashMap<String, String>();
		// Header values go in first, so happytry_id and the signs replace any header key with the
		// same name.
		hash.putAll(HttpHeads.getInstance(act).getMap());

		hash.put("happytry_id", happytry_id);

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
		return "page/happytryspotDetail";
	}

	@Override
	public Class<?> getBean() {
		return PageHappyTrySpotDetailBean.class;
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
