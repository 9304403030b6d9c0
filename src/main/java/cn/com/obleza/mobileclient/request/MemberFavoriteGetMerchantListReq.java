/*
 * Builds an HTTPS request to memberFavorite/getMerchantList for one page of favorite merchants
 * near a given position. The constructor stores the page size, longitude, latitude and a
 * precomputed timestamp, nonce and signature. getParams merges the shared HttpsHeads map with
 * those values, the HappyGoApplication OAuth constants, the access token from
 * MemberSharePreference, the current page number and the page and button signs. The page number
 * starts at 1 and can be changed between calls with setPageNo. Each getParams call then reflects
 * the latest page and the latest signs.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberFavoriteGetMerchantListBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberFavoriteGetMerchantListReq implements Request {
	private Activity act;
	private OnDataResult onDataResult;
	
    private String pageSign;
    private String buttonSign;
    
    private String count;
	/**
	 * Longitude and latitude are kept as the caller's strings and sent without parsing or range
	 * checks.
	 */
	private String positionLongitude;
	private String positionLatitude;
	private int pageNo = 1;
	private String oauthTimestamp;
	private String oauthNonce;
	private String oauthSignature;
	
	public MemberFavoriteGetMerchantListReq(Activity act, OnDataResult onDataResult, String count, String positionLongitude, String positionLatitude, String oauthTimestamp, String oauthNonce, String oauthSignature){
		this.act = act;
		this.onDataResult = onDataResult;
		this.count = count;
		this.positionLongitude = positionLongitude;
		this.positionLatitude = positionLatitude;
		this.oauthTimestamp = oauthTimestamp;
		this.oauthNonce = oauthNonce;
		this.oauthSignature = oauthSignature;
	}
	@Override
	public HashMap<String, String> getHeads() {
		return HttpsHeads.getInstance(act).getMap();
	}
	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The headers go in first, so the request fields added below override any header key with
		// the same name.
		map.putAll(HttpsHeads.getInstance(act).getMap());
		map.put("count", count);
		map.put("position_longitude", positionLongitude);
		map.put("position_latitude", positionLatitude);
		// The page number is read at call time: it is 1 by default, or the last value given to
		// setPageNo, so setPageNo(2) sends "2".
		map.put("page_no", String.valueOf(pageNo));
		map.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
		map.put("oauth_signature_method", HappyGoApplication.oauthSignatureMethod);
		map.put("oauth_timestamp", oauthTimestamp);
		map.put("oauth_nonce", oauthNonce);
		map.put("oauth_signature", oauthSignature);
		map.put("oauth_version", HappyGoApplication.oauthVersion);
		// The access token is fetched from preferences here, not stored on the object, so it
		// always matches what is saved when the map is built.
		map.put("oauth_token", MemberSharePreference.getAccessToken(act));
		map.put("page_sign", pageSign);
		map.put("button_sign", buttonSign);
		
		return map;
	}

	public int getPageNo() {
		return pageNo;
	}
	/**
	 * Only the field is updated, and nothing is sent until the caller asks for the params again.
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTPS;
	}
	@Override
	public String getUrl() {
		return "memberFavorite/getMerchantList";
	}
	
	@Override
	public Class<?> getBean() {
		return MemberFavoriteGetMerchantListBean.class;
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
	public void setPageSign(String pageSign) {
		this.pageSign = pageSign;
		
	}
	@Override
	public void setButtonSign(String buttonSign) {
		this.buttonSign = buttonSign;
	}
}
