/*
 * Builds the HTTPS request to member/submitInfo carrying a member's name, ID type and number,
 * phone, web account, password, an optional second phone and OAuth fields. The hasToken flag
 * chosen at construction decides whether the stored access token is sent as oauth_token, so the
 * same request serves callers with or without a saved token. Entries from HttpsHeads seed both the
 * headers and the params.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberSubmitInfoBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberSubmitInfoReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	/**
	 * The initial true is always overwritten by the constructor argument.
	 */
	private boolean hasToken = true;
	private String member_name;
	private String member_id_type;
	private String member_id_no;
	private String member_phone;
	private String member_webaccount;
	private String member_pwd;
	private String com_member_phone;
    private String oauthTimestamp;
    private String oauthNonce;
    private String oauthSignature;
    private String pageSign, buttonSign;
	
	public MemberSubmitInfoReq(Activity act, OnDataResult onDataResult,
			String member_name,
			String member_id_type,
			String member_id_no,
			String member_phone,
			String member_webaccount,
			String member_pwd,
			String com_member_phone,
            String oauthTimestamp,
            String oauthNonce,
            String oauthSignature,
            boolean hasToken) {
		this.act = act;
		this.onDataResult = onDataResult;
		this.member_name = member_name;
		this.member_id_type = member_id_type;
		this.member_id_no = member_id_no;
		this.member_phone = member_phone;
		this.member_webaccount = member_webaccount;
		this.member_pwd = member_pwd;
		this.com_member_phone = com_member_phone;
        this.oauthTimestamp = oauthTimestamp;
        this.oauthNonce = oauthNonce;
        this.oauthSignature = oauthSignature;
        this.hasToken = hasToken;
	}
	
	@Override
	public HashMap<String, String> getHeads() {
		return (HttpsHeads.getInstance(act)).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Seeding first means every request key put afterwards overwrites a header entry with the
		// same name.
		params.putAll(HttpsHeads.getInstance(act).getMap());
		params.put("member_name", member_name);
		params.put("member_id_type", member_id_type);
		params.put("member_id_no", member_id_no);
		params.put("member_phone", member_phone);
		params.put("member_webaccount", member_webaccount);
		params.put("member_pwd", member_pwd);
		// com_member_phone must not be null, since equals is called on it. An empty string leaves
		// the key out entirely: for example "" sends no com_member_phone, while "123" sends it.
		if(!com_member_phone.equals("")) {
			params.put("com_member_phone", com_member_phone);
		}
        params.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
        params.put("oauth_signature_method", HappyGoApplication.oauthSignatureMethod);
        params.put("oauth_timestamp", oauthTimestamp);
        params.put("oauth_nonce", oauthNonce);
        params.put("oauth_signature", oauthSignature);
        params.put("oauth_version", HappyGoApplication.oauthVersion);
        // With hasToken false the oauth_token key is absent rather than null; with true it is read
        // from MemberSharePreference at build time.
        if (hasToken) {
            params.put("oauth_token", MemberSharePreference.getAccessToken(act));
        }
        // Signs map to null values if the setters were not called first.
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
		return "member/submitInfo";
	}

	@Override
	public Class<?> getBean() {
		return MemberSubmitInfoBean.class;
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
