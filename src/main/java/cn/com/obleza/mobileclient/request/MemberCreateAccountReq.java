/*
 * Builds a request that creates a member account from a phone number, an ID type and number, a web
 * account name and a password. It uses the plain HttpHeads map instead of HttpsHeads, yet still
 * reports the HTTPS request style. The OAuth token and signature are passed in by the caller
 * rather than read from preferences. Unlike the other requests, it sends no consumer key,
 * signature method, timestamp, nonce or version.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.MemberCreateAccountBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

public class MemberCreateAccountReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String member_phone;
	private String member_id_type;
	private String member_id_no;
	private String member_webaccount;
	private String member_pwd;
	private String oauthToken;
	private String oauthSignature;

	private String pageSign;
	private String buttonSign;

	public MemberCreateAccountReq(Activity act,
			OnDataResult onDataResult, String member_phone,
			String member_id_type, String member_id_no,
			String member_webaccount, String member_pwd,
			String oauthToken, String oauthSignature) {
		super();
		this.act = act;
		this.onDataResult = onDataResult;
		this.member_phone = member_phone;
		this.member_id_type = member_id_type;
		this.member_id_no = member_id_no;
		this.member_webaccount = member_webaccount;
		this.member_pwd = member_pwd;
		this.oauthToken = oauthToken;
		this.oauthSignature = oauthSignature;
	}

	@Override
	public HashMap<String, String> getHeads() {
		// Uses HttpHeads, not HttpsHeads; getParams copies the same map, so the headers and body
		// stay consistent.
		return HttpHeads.getInstance(act).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.putAll(HttpHeads.getInstance(act).getMap());
		// The member fields are sent as given, with no trimming or validation here.
		map.put("member_phone", member_phone);
		map.put("member_id_type",member_id_type);
		map.put("member_id_no", member_id_no);
		map.put("member_webaccount", member_webaccount);
		map.put("member_pwd", member_pwd);
		map.put("oauth_signature",
				oauthSignature);
		// The token comes from the constructor, not from preferences, since no stored access token
		// is read here.
		map.put("oauth_token", oauthToken);
		map.put("page_sign", pageSign);
		map.put("button_sign", buttonSign);
		return map;
	}

	@Override
	public String getUrl() {
		return "member/createAccount";
	}

	@Override
	public Class<?> getBean() {
		return MemberCreateAccountBean.class;
	}

	@Override
	public OnDataResult getResult() {
		return onDataResult;
	}

	@Override
	public ReqStyle getReqStyle() {
		// Reports HTTPS even though the header map comes from HttpHeads.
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
