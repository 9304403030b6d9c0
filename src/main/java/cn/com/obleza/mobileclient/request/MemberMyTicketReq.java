/*
 * Builds an HTTPS request to member/myTicket that sends a single caller-supplied value under
 * clean_phone. The constructor also stores the precomputed timestamp, nonce and signature.
 * getParams merges the shared HttpsHeads map with the phone value, the HappyGoApplication OAuth
 * constants, the stored access token and the page and button signs. Only the two signs can change
 * after construction, and they must be set before getParams is called to be included.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberMyTicketBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberMyTicketReq implements Request {
	private Activity act;
	private OnDataResult onDataResult;
	
    private String pageSign;
    private String buttonSign;
    
    private String cleanPhone;
	/**
	 * These three fields have package access, unlike the private fields above, so classes in the
	 * same package can read or replace them before getParams runs.
	 */
	String oauthTimestamp;
	String oauthNonce;
	String oauthSignature;
	
	public MemberMyTicketReq(Activity act, OnDataResult onDataResult, String cleanPhone, String oauthTimestamp, String oauthNonce, String oauthSignature){
		this.act = act;
		this.onDataResult = onDataResult;
		this.cleanPhone = cleanPhone;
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
		// The headers are merged before the request fields, so a request field overrides a header
		// with the same key.
		map.putAll(HttpsHeads.getInstance(act).getMap());
		// The phone string is sent exactly as given, with no formatting or validation here.
		map.put("clean_phone", cleanPhone);
		map.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
		map.put("oauth_signature_method", HappyGoApplication.oauthSignatureMethod);
		map.put("oauth_timestamp", oauthTimestamp);
		map.put("oauth_nonce", oauthNonce);
		map.put("oauth_signature", oauthSignature);
		map.put("oauth_version", HappyGoApplication.oauthVersion);
		// The access token is looked up in preferences on each call rather than kept on the
		// object.
		map.put("oauth_token", MemberSharePreference.getAccessToken(act));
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
		return "member/myTicket";
	}
	@Override
	public Class<?> getBean() {
		return MemberMyTicketBean.class;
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
