/*
 * Builds the plain HTTP POST to member/requestToken. Every OAuth value, including consumer key,
 * signature method and version, comes from the constructor rather than from HappyGoApplication and
 * is sent as given. No oauth_token is added, because none is read from stored preferences here.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.MemberRequestTokenBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

public class MemberRequestTokenReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String oauthConsumerKey;
	private String oauthSignatureMethod;
	private String oauthTimestamp;
	private String oauthNonce;
	private String oauthSignature;
	private String oauthVersion;
    private String pageSign, buttonSign;
	
	/**
	 * The caller must supply all six OAuth values; none are defaulted, and a null argument ends up
	 * in the params as a null value.
	 */
	public MemberRequestTokenReq(Activity act, OnDataResult onDataResult, String oauthConsumerKey, String oauthSignatureMethod, String oauthTimestamp, String oauthNonce, String oauthSignature, String oauthVersion) {
		this.act = act;
		this.onDataResult = onDataResult;
		this.oauthConsumerKey = oauthConsumerKey;
		this.oauthSignatureMethod = oauthSignatureMethod;
		this.oauthTimestamp = oauthTimestamp;
		this.oauthNonce = oauthNonce;
		this.oauthSignature = oauthSignature;
		this.oauthVersion = oauthVersion;
	}
	
	@Override
	public HashMap<String, String> getHeads() {
		return (HttpHeads.getInstance(act)).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Header entries are copied first so the six oauth_* keys put afterwards override any
		// header entry with the same name.
		params.putAll(HttpHeads.getInstance(act).getMap());
		params.put("oauth_consumer_key", oauthConsumerKey);
		params.put("oauth_signature_method", oauthSignatureMethod);
		params.put("oauth_timestamp", oauthTimestamp);
		params.put("oauth_nonce", oauthNonce);
		params.put("oauth_signature", oauthSignature);
		params.put("oauth_version", oauthVersion);
		return params;
	}

	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTP_POST;
	}

	@Override
	public String getUrl() {
		return "member/requestToken";
	}

	@Override
	public Class<?> getBean() {
		return MemberRequestTokenBean.class;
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
