/*
 * Builds an HTTPS request that sends the member password along with OAuth signing fields. The
 * timestamp, nonce and signature come in through the constructor. getParams copies the shared
 * header map into a new map, then adds the password, the OAuth constants from HappyGoApplication
 * and the stored access token. Page and button signs are optional extras, filled in by their
 * setters before the parameters are built.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberAuthorizeTempBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberAuthorizeTempReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String member_pwd;
	private String oauthTimestamp;
	private String oauthNonce;
	private String oauthSignature;

	private String pageSign;
	private String buttonSign;

	public MemberAuthorizeTempReq(Activity act, OnDataResult onDataResult,
			String member_pwd, String oauthTimestamp, String oauthNonce,
			String oauthSignature) {
		super();
		this.act = act;
		this.onDataResult = onDataResult;
		this.member_pwd = member_pwd;
		this.oauthTimestamp = oauthTimestamp;
		this.oauthNonce = oauthNonce;
		this.oauthSignature = oauthSignature;
	}

	@Override
	public HashMap<String, String> getHeads() {
		// Returns the map of the shared HttpsHeads instance; getParams copies the same map into
		// the request body as well.
		return HttpsHeads.getInstance(act).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		// putAll copies the header entries into the new map, so the puts below do not alter the
		// map held by the heads object, and they override any duplicate key.
		map.putAll(HttpsHeads.getInstance(act).getMap());
		// The password is placed exactly as passed; nothing here hashes, trims or checks it.
		map.put("member_pwd",   member_pwd);
		map.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
		map.put("oauth_signature_method",
				HappyGoApplication.oauthSignatureMethod);
		map.put("oauth_timestamp", oauthTimestamp);
		map.put("oauth_nonce", oauthNonce);
		map.put("oauth_signature", oauthSignature);
		map.put("oauth_version", HappyGoApplication.oauthVersion);
		// The token is looked up at call time, so calling getParams again after a token change
		// sends the newer token.
		map.put("oauth_token", MemberSharePreference.getAccessToken(act));
		// null unless setPageSign or setButtonSign was called before this method.
		map.put("page_sign", pageSign);
		map.put("button_sign", buttonSign);
		return map;
	}

	@Override
	public String getUrl() {
		return "member/authorizeTemp";
	}

	@Override
	public Class<?> getBean() {
		return MemberAuthorizeTempBean.class;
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
