/*
 * Builds an HTTPS request that adds an item to the member's favorites by its id, signed with OAuth
 * fields. The constructor stores the id and the caller-computed timestamp, nonce and signature.
 * getParams copies the shared header map and adds the id, the OAuth constants and the access token
 * read from preferences. Page and button signs are set through their setters and are read only
 * when getParams runs.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberFavoriteAddBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberFavoriteAddReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String favorite_id;
	/**
	 * These three fields lack the private modifier, so code in the same package can change them
	 * after construction, and getParams sends whatever they hold at that moment.
	 */
	String oauthTimestamp;
	String oauthNonce;
	String oauthSignature;

	private String pageSign;
	private String buttonSign;

	public MemberFavoriteAddReq(Activity act,
			OnDataResult onDataResult, String favorite_id,
			String oauthTimestamp, String oauthNonce, String oauthSignature) {
		super();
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
		map.putAll(HttpsHeads.getInstance(act).getMap());
		// The favorite id is sent as given; a null id still creates the key, with a null value.
		map.put("favorite_id", favorite_id);
		map.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
		map.put("oauth_signature_method",
				HappyGoApplication.oauthSignatureMethod);
		map.put("oauth_timestamp", oauthTimestamp);
		map.put("oauth_nonce", oauthNonce);
		map.put("oauth_signature", oauthSignature);
		map.put("oauth_version", HappyGoApplication.oauthVersion);
		// The token is read at call time rather than held in a field.
		map.put("oauth_token", MemberSharePreference.getAccessToken(act));
		// null unless setPageSign or setButtonSign ran before this method.
		map.put("page_sign", pageSign);
		map.put("button_sign", buttonSign);
		return map;
	}

	@Override
	public String getUrl() {
		return "memberFavorite/add";
	}

	@Override
	public Class<?> getBean() {
		return MemberFavoriteAddBean.class;
	}

	@Override
	public OnDataResult getResult() {
		return onDataResult;
	}

	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTPS;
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
