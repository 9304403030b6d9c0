/*
 * Builds an HTTPS request to member/logout. Apart from the shared headers and the page and button
 * signs, it carries only OAuth fields. The caller provides the timestamp, nonce and signature. The
 * consumer key, signature method and version come from static fields on HappyGoApplication, and
 * the access token is read from MemberSharePreference each time getParams runs. The setPageSign
 * and setButtonSign values are included only if set before getParams.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberLogoutBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberLogoutReq implements Request {
	private Activity act;
	private OnDataResult onDataResult;
	
    private String pageSign;
    private String buttonSign;
    
	private String oauthTimestamp;
	private String oauthNonce;
	private String oauthSignature;
	
	public MemberLogoutReq(Activity act, OnDataResult onDataResult, String oauthTimestamp, String oauthNonce, String oauthSignature){
		this.act = act;
		this.onDataResult = onDataResult;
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
		// The HttpsHeads entries are copied first, so any OAuth key added below overwrites a
		// header with the same name.
		map.putAll(HttpsHeads.getInstance(act).getMap());
		map.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
		map.put("oauth_signature_method", HappyGoApplication.oauthSignatureMethod);
		map.put("oauth_timestamp", oauthTimestamp);
		map.put("oauth_nonce", oauthNonce);
		map.put("oauth_signature", oauthSignature);
		map.put("oauth_version", HappyGoApplication.oauthVersion);
		// The token is read when the map is built, so the request carries whatever token is stored
		// at that moment.
		map.put("oauth_token", MemberSharePreference.getAccessToken(act));
		// This stays null unless setPageSign was called, and the key is still present with a null
		// value.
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
		return "member/logout";
	}
	@Override
	public Class<?> getBean() {
		return MemberLogoutBean.class;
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
