/*
 * Builds an HTTPS request to memberPoint/tranfer. It sends a bonus point amount and a phone value
 * under bonus_point and mphone_new. The constructor stores these along with a precomputed
 * timestamp, nonce and signature. getParams copies the shared HttpsHeads map and adds the two
 * values, the OAuth constants from HappyGoApplication, the access token saved in
 * MemberSharePreference and the page and button signs. The signs are sent only if their setters
 * run before getParams.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberPointTranferBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberPointTranferReq implements Request {
	private Activity act;
	private OnDataResult onDataResult;
	
    private String pageSign;
    private String buttonSign;
    
    /**
     * Both values are strings passed through untouched, with no numeric parse or phone check, so
     * "100" is sent as "100" and null is sent as a null value.
     */
    private String bonusPoint;
    private String mphoneNew;
    private String oauthTimestamp;
	private String oauthNonce;
	private String oauthSignature;
	
	public MemberPointTranferReq(Activity act, OnDataResult onDataResult, String bonusPoint, String mphoneNew, String oauthTimestamp, String oauthNonce, String oauthSignature){
		this.act = act;
		this.onDataResult = onDataResult;
		this.bonusPoint = bonusPoint;
		this.mphoneNew = mphoneNew;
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
		// The headers go in first, so the transfer and OAuth fields below override any same-named
		// header.
		map.putAll(HttpsHeads.getInstance(act).getMap());
		map.put("bonus_point", bonusPoint);
		map.put("mphone_new", mphoneNew);
		map.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
		map.put("oauth_signature_method", HappyGoApplication.oauthSignatureMethod);
		map.put("oauth_timestamp", oauthTimestamp);
		map.put("oauth_nonce", oauthNonce);
		map.put("oauth_signature", oauthSignature);
		map.put("oauth_version", HappyGoApplication.oauthVersion);
		// The token is fetched from preferences when the map is built, so it matches the token
		// stored at that moment.
		map.put("oauth_token", MemberSharePreference.getAccessToken(act));
		// This is null unless setPageSign was called before this method.
		map.put("page_sign", pageSign);
		map.put("button_sign", buttonSign);
		
		return map;
	}
	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTPS;
	}
	@Override
	public String getUrl() {
		return "memberPoint/tranfer";
	}
	@Override
	public Class<?> getBean() {
		return MemberPointTranferBean.class;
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
