/*
 * Builds the HTTPS request for a member's point transaction list, filtered by a start and end date
 * and paged by count and page number. The caller fills the filters and the OAuth timestamp, nonce
 * and signature through the constructor, and may set page and button signs afterwards. The request
 * pipeline then reads the headers, params, style, relative URL, reply bean class and callback
 * through the Request methods.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberPointTransactionGetListBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberPointTransactionGetListReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String date_start_filter;
	private String date_end_filter;
	private String count;
	private String page_no;
    private String oauthTimestamp;
    private String oauthNonce;
    private String oauthSignature;
    private String pageSign, buttonSign;
	
    public MemberPointTransactionGetListReq(Activity act, OnDataResult onDataResult, String date_start_filter, String date_end_filter, String count, String page_no, String oauthTimestamp, String oauthNonce, String oauthSignature) {
		this.act = act;
		this.onDataResult = onDataResult;
		this.date_start_filter = date_start_filter;
		this.date_end_filter = date_end_filter;
		this.count = count;
		this.page_no = page_no;
        this.oauthTimestamp = oauthTimestamp;
        this.oauthNonce = oauthNonce;
        this.oauthSignature = oauthSignature;
	}
	
	@Override
	public HashMap<String, String> getHeads() {
		return (HttpsHeads.getInstance(act)).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Header entries are copied in first so that any request field put below with the same key
		// replaces them; reversing the order would let header values win.
		params.putAll(HttpsHeads.getInstance(act).getMap());
		params.put("date_start_filter", date_start_filter);
		params.put("date_end_filter", date_end_filter);
		params.put("count", count);
		params.put("page_no", page_no);
        params.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
        params.put("oauth_signature_method", HappyGoApplication.oauthSignatureMethod);
        params.put("oauth_timestamp", oauthTimestamp);
        params.put("oauth_nonce", oauthNonce);
        params.put("oauth_signature", oauthSignature);
        params.put("oauth_version", HappyGoApplication.oauthVersion);
        // The access token is read from stored preferences each time params are built, so a token
        // saved after construction is still picked up.
        params.put("oauth_token", MemberSharePreference.getAccessToken(act));
        // The signs are whatever the setters stored before this call; if neither setter has run,
        // both keys map to null.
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
		return "memberPointTransaction/getList";
	}

	@Override
	public Class<?> getBean() {
		return MemberPointTransactionGetListBean.class;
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
