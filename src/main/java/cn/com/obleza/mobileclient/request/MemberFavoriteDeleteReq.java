/*
 * Builds an HTTPS request to the memberFavorite/delete path that removes one favorite, identified
 * by the id given to the constructor. The timestamp, nonce and signature are computed by the
 * caller and stored as given. getParams starts from the shared HttpsHeads map and then adds the
 * id, the OAuth constants held on HappyGoApplication, the access token saved in
 * MemberSharePreference, and the page and button signs. The two sign setters only store their
 * values, so they must be called before getParams for those values to be sent.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberFavoriteDeleteBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberFavoriteDeleteReq implements Request {
	private Activity act;
	private OnDataResult onDataResult;
	
    private String pageSign;
    private String buttonSign;
    
	private String favorite_id;
	String oauthTimestamp;
	String oauthNonce;
	String oauthSignature;
	
	public MemberFavoriteDeleteReq(Activity act, OnDataResult onDataResult, String favorite_id, String oauthTimestamp, String oauthNonce, String oauthSignature){
		this.act = act;
		this.onDataResult = onDataResult;
		this.favorite_id = favorite_id;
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
		// The header entries are copied in first, so any key written below with the same name
		// replaces the header value.
		map.putAll(HttpsHeads.getInstance(act).getMap());
		map.put("favorite_id", favorite_id);
		map.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
		map.put("oauth_signature_method", HappyGoApplication.oauthSignatureMethod);
		map.put("oauth_timestamp", oauthTimestamp);
		map.put("oauth_nonce", oauthNonce);
		map.put("oauth_signature", oauthSignature);
		map.put("oauth_version", HappyGoApplication.oauthVersion);
		// The token is read from preferences on every call rather than at construction, so a token
		// saved after this object was built is still sent.
		map.put("oauth_token", MemberSharePreference.getAccessToken(act));
		// This stays null until setPageSign runs, and HashMap keeps the key with a null value
		// rather than dropping it.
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
		return "memberFavorite/delete";
	}
	@Override
	public Class<?> getBean() {
		return MemberFavoriteDeleteBean.class;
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
