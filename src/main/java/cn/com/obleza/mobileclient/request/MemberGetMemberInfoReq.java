/*
 * Builds an HTTPS request to member/getMemberInfo. It carries four caller-supplied strings,
 * memberInfo, memberPoint, memberBadge and memberCard, which are sent unchanged under member_info,
 * member_point, member_badge and member_card. getParams starts from the shared HttpsHeads map and
 * then adds those four values, the OAuth constants from HappyGoApplication, the precomputed
 * timestamp, nonce and signature, the stored access token and the page and button signs. The
 * object is filled once at construction; only the two signs can change afterwards. Set them before
 * getParams is called.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberInfoGetMemberInfoBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberGetMemberInfoReq implements Request {
	private Activity act;
	private OnDataResult onDataResult;
	
    private String pageSign;
    private String buttonSign;
    
	private String memberInfo;
	private String memberPoint;
	private String memberBadge;
	private String memberCard;
	private String oauthTimestamp;
	private String oauthNonce;
	private String oauthSignature;
	
	public MemberGetMemberInfoReq(Activity act, OnDataResult onDataResult, String memberInfo, String memberPoint, String memberBadge, String memberCard, String oauthTimestamp, String oauthNonce, String oauthSignature){
		this.act = act;
		this.onDataResult = onDataResult;
		this.memberInfo = memberInfo;
		this.memberPoint = memberPoint;
		this.memberBadge = memberBadge;
		this.memberCard = memberCard;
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
		// The header entries are copied before the request fields, so a field with the same key as
		// a header wins.
		map.putAll(HttpsHeads.getInstance(act).getMap());
		// The four member strings are passed through untouched, and a null argument is stored as a
		// null value under its key.
		map.put("member_info", memberInfo);
		map.put("member_point", memberPoint);
		map.put("member_badge", memberBadge);
		map.put("member_card", memberCard);
		map.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
		map.put("oauth_signature_method", HappyGoApplication.oauthSignatureMethod);
		map.put("oauth_timestamp", oauthTimestamp);
		map.put("oauth_nonce", oauthNonce);
		map.put("oauth_signature", oauthSignature);
		map.put("oauth_version", HappyGoApplication.oauthVersion);
		// The token is looked up in preferences on each call, so it reflects the token saved at
		// the time the map is built.
		map.put("oauth_token", MemberSharePreference.getAccessToken(act));
		map.put("page_sign", pageSign);
		// Without a prior setButtonSign call this value is null.
		map.put("button_sign", buttonSign);
		
		return map;
	}
	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTPS;
	}
	@Override
	public String getUrl() {
		return "member/getMemberInfo";
	}
	@Override
	public Class<?> getBean() {
		return MemberInfoGetMemberInfoBean.class;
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
