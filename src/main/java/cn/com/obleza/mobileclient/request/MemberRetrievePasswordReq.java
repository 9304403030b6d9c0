/*
 * Builds the HTTPS request to member/retrievePassword, identifying the member by phone, ID type
 * and ID number and signing it with OAuth fields plus the stored access token. The caller's
 * timestamp, nonce and signature are stored at construction. The consumer key, signature method
 * and version are read from HappyGoApplication, and the token from MemberSharePreference, only
 * when getParams runs. Page and button signs must be set through the setters before getParams if
 * they are to carry values.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberRetrievePasswordBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberRetrievePasswordReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String member_phone;
	private String member_id_type;
	private String member_id_no;
    private String oauthTimestamp;
    private String oauthNonce;
    private String oauthSignature;
    private String pageSign, buttonSign;
	
	public MemberRetrievePasswordReq(Activity act, OnDataResult onDataResult, String member_phone, String member_id_type, String member_id_no, String oauthTimestamp, String oauthNonce, String oauthSignature) {
		this.act = act;
		this.onDataResult = onDataResult;
		this.member_phone = member_phone;
		this.member_id_type = member_id_type;
		this.member_id_no = member_id_no;
        this.oauthTimestamp = oauthTimestamp;
        this.oauthNonce = oauthNonce;
        this.oauthSignature = oauthSignature;
	}
	
	@Override
	public HashMap<String, String> getHeads() {
		// Headers come from HttpHeads; the params map below is seeded from HttpsHeads instead.
		return (HttpHeads.getInstance(act)).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Seeding first lets each request key put afterwards overwrite a header entry of the same
		// name.
		params.putAll(HttpsHeads.getInstance(act).getMap());
		params.put("member_phone", member_phone);
		params.put("member_id_type", member_id_type);
		params.put("member_id_no", member_id_no);
        params.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
        params.put("oauth_signature_method", HappyGoApplication.oauthSignatureMethod);
        params.put("oauth_timestamp", oauthTimestamp);
        params.put("oauth_nonce", oauthNonce);
        params.put("oauth_signature", oauthSignature);
        params.put("oauth_version", HappyGoApplication.oauthVersion);
        // The token is read at build time, so it is whatever MemberSharePreference holds when
        // getParams is called, not when the request was created.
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
		return "member/retrievePassword";
	}

	@Override
	public Class<?> getBean() {
		return MemberRetrievePasswordBean.class;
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
