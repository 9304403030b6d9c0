/*
 * Describes a paged POST to merchantevent/getList for the city stored in MemberSharePreference.
 * Callers step through pages with setPageNo before each send. getParams reads the page number and
 * the city code again on every call and merges them with the HttpHeads values. It fixes the page
 * size at 10 and sends the other filters as empty strings.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.MerchantEventGetListBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

/**
 * 商家活动列表
 * 
 */
public class MerchantEventGetListReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	/**
	 * One-based page counter that getParams turns into text, so setPageNo(3) sends page_no "3";
	 * the value is not range-checked.
	 */
	private int pageNo = 1;

	private String pageSign;
	private String buttonSign;

	public MerchantEventGetListReq(Activity act, OnDataResult onDataResult) {
		this.act = act;
		this.onDataResult = onDataResult;
	}

	@Override
	public HashMap<String, String> getHeads() {
		return HttpHeads.getInstance(act).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.putAll(HttpHeads.getInstance(act).getMap());

		// Read on every getParams call, so a city saved between pages takes effect on the next
		// page.
		hash.put("city_code", MemberSharePreference.getCityCode(act));
		hash.put("merchantgroup_id", "");
		hash.put("event_type", "");
		hash.put("event_mobile", "");
		hash.put("event_publish", "");
		hash.put("event_cobranded", "");
		// The page size is fixed here, because the constructor takes no count.
		hash.put("count", "10");
		hash.put("page_no", String.valueOf(pageNo));

		hash.put("page_sign", pageSign);
		hash.put("button_sign", buttonSign);
		return hash;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTP_POST;
	}

	@Override
	public String getUrl() {
		return "merchantevent/getList";
	}

	@Override
	public Class<?> getBean() {
		return MerchantEventGetListBean.class;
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
