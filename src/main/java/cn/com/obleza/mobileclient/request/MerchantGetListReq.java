/*
 * Describes a paged, filtered POST to merchant/getList. The constructor stores its thirteen filter
 * strings as they are, and getParams copies each one into a key of the same name after the
 * HttpHeads values. Only the page number and the page and button signs can change afterwards,
 * through their setters. The caller's OnDataResult and the MerchantGetListBean class are handed
 * back through getResult and getBean.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.MerchantGetListBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 商家列表
 * 
 */
public class MerchantGetListReq implements Request {

	private Activity activity;
	private OnDataResult onDataResult;
	private String event_id;
	private String checkin_event_id;
	private String merchantgroup_id;
	private String city_code;
	private String district_code;
	private String favorite_number;
	private String merchantgroup_industry;
	private String merchantgroup_keyword;
	private String position_range;
	private String position_longitude;
	private String position_latitude;
	private String sort_order;
	private String count;
	/**
	 * Starts at 1 and is converted with String.valueOf, so setPageNo(2) sends page_no "2"; no
	 * bounds are checked.
	 */
	private int pageNo = 1;
	private String pageSign;
	private String buttonSign;

	/**
	 * All thirteen filters are Strings, so the argument order must match the field order exactly;
	 * the compiler cannot catch a swapped pair such as longitude and latitude. A null or empty
	 * value is passed through unchanged.
	 */
	public MerchantGetListReq(Activity activity, OnDataResult onDataResult,
			String event_id, String checkin_event_id, String merchantgroup_id,
			String city_code, String district_code, String favorite_number,
			String merchantgroup_industry, String merchantgroup_keyword,
			String position_range, String position_longitude,
			String position_latitude, String sort_order, String count) {
		this.activity = activity;
		this.onDataResult = onDataResult;
		this.event_id = event_id;
		this.checkin_event_id = checkin_event_id;
		this.merchantgroup_id = merchantgroup_id;
		this.city_code = city_code;
		this.district_code = district_code;
		this.favorite_number = favorite_number;
		this.merchantgroup_industry = merchantgroup_industry;
		this.merchantgroup_keyword = merchantgroup_keyword;
		this.position_range = position_range;
		this.position_longitude = position_longitude;
		this.position_latitude = position_latitude;
		this.sort_order = sort_order;
		this.count = count;
	}

	@Override
	public HashMap<String, String> getHeads() {
		return HttpHeads.getInstance(activity).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> hash = new HashMap<String, String>();
		// Header values are merged first, so the keys below overwrite any header entry with the
		// same name.
		hash.putAll(HttpHeads.getInstance(activity).getMap());

		hash.put("event_id", event_id);
		hash.put("checkin_event_id", checkin_event_id);
		hash.put("merchantgroup_id", merchantgroup_id);
		hash.put("city_code", city_code);
		hash.put("district_code", district_code);
		hash.put("favorite_number", favorite_number);
		hash.put("merchantgroup_industry", merchantgroup_industry);
		hash.put("merchantgroup_keyword", merchantgroup_keyword);
		hash.put("position_range", position_range);
		hash.put("position_longitude", position_longitude);
		hash.put("position_latitude", position_latitude);
		hash.put("sort_order", sort_order);
		// The page size is whatever text the caller passed to the constructor, and it is sent as
		// given.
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
		return "merchant/getList";
	}

	@Override
	public Class<?> getBean() {
		return MerchantGetListBean.class;
	}

	@Override
	public OnDataResult getResult() {
		return this.onDataResult;
	}

	@Override
	public Activity getActivity() {
		return this.activity;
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
