/*
 * Builds the HTTPS request that sends a friend's phone number to member/recommendFriend, with
 * OAuth fields and the member's stored access token. The caller passes the phone and the OAuth
 * timestamp, nonce and signature to the constructor. The consumer key, signature method and
 * version come from static values on HappyGoApplication. Page and button signs set through the
 * setters are sent under page_sign and button_sign.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberRecommendFriendBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberRecommendFriendReq implements Request {
	
	private Activity act;
	private OnDataResult onDataResult;
	private String friend_phone;
    private String oauthTimestamp;
    private String oauthNonce;
    private String oauthSignature;
    private String pageSign, buttonSign;
	
	public MemberRecommendFriendReq(Activity act, OnDataResult onDataResult, String friend_phone, String oauthTimestamp, String oauthNonce, String oauthSignature) {
		
		this.act = act;
		this.onDataResult = onDataResult;
		this.friend_phone = friend_phone;
        this.oauthTimestamp = oauthTimestamp;
        this.oauthNonce = oauthNonce;
        this.oauthSignature = oauthSignature;
		
	}

	
	@Override
	public HashMap<String, String> getHeads() {
		// Headers come from HttpHeads, whereas getParams seeds its map from HttpsHeads; the two
		// maps are read independently.
		return (HttpHeads.getInstance(act)).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String> ();
		// The HttpsHeads entries go in first, so the friend and OAuth keys put afterwards take
		// precedence over any shared key.
		params.putAll(HttpsHeads.getInstance(act).getMap());
		params.put("friend_phone", friend_phone);
        params.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
        params.put("oauth_signature_method", HappyGoApplication.oauthSignatureMethod);
        params.put("oauth_timestamp", oauthTimestamp);
        params.put("oauth_nonce", oauthNonce);
        params.put("oauth_signature", oauthSignature);
        params.put("oauth_version", HappyGoApplication.oauthVersion);
        // oauth_token is fetched from stored preferences when params are built rather than kept in
        // a field.
        params.put("oauth_token", MemberSharePreference.getAccessToken(act));
        params.put("page_sign", pageSign);
        params.put("button_sign", buttonSign);
		return params;
	}

	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTPS;
	}

	@Override
	public String getUrl() {
		return "member/recommendFriend";
	}

	@Override
	public Class<?> getBean() {
		return MemberRecommendFriendBean.class;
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
