/*
 * Describes a paged POST to page/happytryeventList for one happy-try product near a given
 * position, in the city stored in MemberSharePreference. getParams copies the HttpHeads map and
 * then adds the product id, the position, a page size of 20, the current page number and the page
 * and button signs. It reads the city code again on each call. Callers page through results with
 * setPageNo before each send. The OnDataResult callback and the PageHappyTryEventListBean class
 * are handed back through getResult and getBean.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.PageHappyTryEventListBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

/**
 * 开心试活动列表
 * 
 */
public class PageHappyTryEventListReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String happytryproductId;// 开心试ID
	private int pageNo = 1;// 页码
	/**
	 * The constructor always replaces these empty defaults, so a null longitude or latitude passed
	 * in is sent as null.
	 */
	private String positionLongitude = "";// 经度
	private String positionLatitude = "";// 纬度
	/**
	 * No setter changes this, so every page asks for 20 items.
	 */
	private String count = "20";// 每页大小

	private String pageSign;
	private String buttonSign;

	public PageHappyTryEventListReq(Activity act, OnDataResult onDataResult,
			String happytryproductId, String longitude, String latitude) {
		this.act = act;
		this.onDataResult = onDataResult;
		this.happytryproductId = happytryproductId;
		this.positionLongitude = longitude;
		this.positionLatitude = latitude;
	}

	@Override
	public HashMap<String, String> getHeads() {
		return HttpHeads.getInstance(act).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.putAll(HttpHeads.getInstance(act).getMap());

		hash.put("city_code", MemberSharePreference.getCityCode(act));
		hash.put("happytryproduct_id", happytryproductId);
		hash.put("position_longitude", positionLongitude);
		hash.put("position_latitude", positionLatitude);
		hash.put("count", count);
		hash.put("page_no", String.valueOf(pageNo));

		hash.put("page_sign", pageSign);
		hash.put("button_sign", buttonSign);

		return hash;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageNo() {
		return this.pageNo;
	}

	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTP_POST;
	}

	@Override
	public String getUrl() {
		return "page/happytryeventList";
	}

	@Override
	public Class<?> getBean() {
		return PageHappyTryEventListBean.class;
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
