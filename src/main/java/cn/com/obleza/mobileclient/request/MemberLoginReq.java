/*
 * Builds the request to member/login that sends an account name and password. Its headers come
 * from HttpHeads, while the other request classes here use HttpsHeads. It sends only the account,
 * the password, the oauth token passed to the constructor and the page and button signs. It adds
 * no consumer key, timestamp, nonce or signature.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.MemberLoginBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

public class MemberLoginReq implements Request {
	private Activity act;
	private OnDataResult onDataResult;
	
    private String pageSign;
    private String buttonSign;
    
	private String member_webaccount;
	private String member_pwd;
	private String oauthToken;
	
	public MemberLoginReq(Activity act, OnDataResult onDataResult, String member_webaccount, String member_pwd, String oauthToken){
		this.act = act;
		this.onDataResult = onDataResult;
		this.member_webaccount = member_webaccount;
		this.member_pwd = member_pwd;
		this.oauthToken = oauthToken;
	}
	
	
	@Override
	public HashMap<String, String> getHeads() {
		return HttpHeads.getInstance(act).getMap();
	}
	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The header entries go in first, so the login fields below replace any header of the same
		// name.
		map.putAll(HttpHeads.getInstance(act).getMap());
		map.put("member_webaccount", member_webaccount);
		// The password string is placed in the map exactly as received.
		map.put("member_pwd", member_pwd);
		// The token comes from the constructor argument, not from MemberSharePreference, so
		// building this map does not need a stored access token.
		map.put("oauth_token", oauthToken);
		// This is null unless setPageSign ran before this method.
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
		return "member/login";
	}
	@Override
	public Class<?> getBean() {
		return MemberLoginBean.class;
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
