/*
 * Describes a paged POST to merchantgroup/getList, filtered by city, by industry and by the new
 * and hot flags, with the page size set by the caller. Constructor values stay fixed for the life
 * of the object. The page number and the page and button signs change through setters, and
 * getParams reads them again on every call. getParams starts from a copy of the HttpHeads map and
 * adds the request keys over it. The OnDataResult and the MerchantGroupGetListBean class are
 * handed back through getResult and getBean.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.MerchantGroupGetListBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 商家组列表
 * 
 */
public class MerchantGroupGetListReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String cityCode;
	private String count;
	/**
	 * One-based; setPageNo(4) makes getParams send page_no "4", and the value is not
	 * range-checked.
	 */
	private int pageNo = 1;
	private String merchantgroupNew;
	private String merchantgroupHot;
	private String merchantgroupIndustry;
	private String pageSign;
	private String buttonSign;

	/**
	 * cityCode, count and the three group filters are all Strings, so passing them in the wrong
	 * order compiles without error.
	 */
	public MerchantGroupGetListReq(Activity act, OnDataResult onDataResult,
			String cityCode, String count, String merchantgroupNew,
			String merchantgroupHot, String merchantgroupIndustry) {
		this.act = act;
		this.onDataResult = onDataResult;
		this.cityCode = cityCode;
		this.count = count;
		this.merchantgroupNew = merchantgroupNew;
		this.merchantgroupHot = merchantgroupHot;
		this.merchantgroupIndustry = merchantgroupIndustry;
	}

	@Override
	public HashMap<String, String> getHeads() {
		return HttpHeads.getInstance(act).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.putAll(HttpHeads.getInstance(act).getMap());

		hash.put("city_code", cityCode);
		hash.put("count", count);
		hash.put("page_no", String.valueOf(pageNo));
		hash.put("merchantgroup_new", merchantgroupNew);
		hash.put("merchantgroup_hot", merchantgroupHot);
		hash.put("merchantgroup_industry", merchantgroupIndustry);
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
		return "merchantgroup/getList";
	}

	@Override
	public Class<?> getBean() {
		return MerchantGroupGetListBean.class;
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
