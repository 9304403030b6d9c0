/*
 * Builds the POST request for the ads/getList endpoint, which fetches one page of ads. The
 * parameters combine the shared header map with an ad id, an optional ad type, the member's stored
 * city code and paging values. pageNo starts at 1 and can be changed through setPageNo between
 * sends, so one instance can load later pages.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.AdsGetListBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class AdsGetListReq implements Request {
	private Activity act;
	private OnDataResult onDataResult;
	private int pageNo = 1;
	private String pageSign;
	private String buttonSign;
	/**
	 * This field is public and can also be set through setAdsID. It stays null unless set, and
	 * getParams then still adds ads_id with a null value.
	 */
	public String adsID = null;
	private String adsType = null;

	public String getAdsType() {
		return adsType;
	}

	public void setAdsType(String adsType) {
		this.adsType = adsType;
	}

	public AdsGetListReq(Activity _act, OnDataResult _dr) {
		act = _act;
		onDataResult = _dr;
	}

	@Override
	public HashMap<String, String> getHeads() {
		new HttpHeads(act);
		return HttpHeads.getInstance(act).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<>();
		params.putAll(HttpHeads.getInstance(act).getMap());
		params.put("ads_id", adsID);
		// ads_type is left out entirely when no type was set, unlike ads_id, which is always
		// added.
		if (adsType != null) {
			params.put("ads_type", adsType);
		}
		params.put("city_code", MemberSharePreference.getCityCode(act));
		// Page size is fixed at ten entries per request. With setPageNo(3) the parameters carry
		// count "10" and page_no "3".
		params.put("count", "10");
		params.put("page_no", String.valueOf(pageNo));
		params.put("page_sign", pageSign);
		params.put("button_sign", buttonSign);
		return params;
	}

	public void setAdsID(String id) {
		adsID = id;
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
		return "ads/getList";
	}

	@Override
	public Class<?> getBean() {
		return AdsGetListBean.class;
	}

	@Override
	public OnDataResult getResult() {
		return onDataResult;
	}

	@Override
	public Activity getActivity() {
		return act;
	}

	@Override
	public void setPageSign(String page_sign) {
		this.pageSign = page_sign;
	}

	@Override
	public void setButtonSign(String button_sign) {
		this.buttonSign = button_sign;
	}
}
