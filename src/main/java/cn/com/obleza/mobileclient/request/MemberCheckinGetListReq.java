/*
 * Builds an HTTPS request for one page of the member's check-in list. Unlike the requests that
 * take every value up front, the constructor takes only the activity and callback. The OAuth
 * timestamp, nonce and signature, and the page number, are set afterwards through setters.
 * getParams reads the current field values together with the stored phone and token, so the caller
 * sets them first and can change pageNo between sends to fetch later pages.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberCheckinGetListBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberCheckinGetListReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String oauthTimestamp;
	private String oauthNonce;
	private String oauthSignature;

	/**
	 * Pages start at 1; page_no is sent as the decimal text of this field, for example 3 becomes
	 * "3".
	 */
	private int pageNo = 1;
	private String pageSign;
	private String buttonSign;

	/**
	 * The OAuth fields stay null after this constructor until their setters are called.
	 */
	public MemberCheckinGetListReq(Activity act,
			OnDataResult onDataResult) {
		super();
		this.act = act;
		this.onDataResult = onDataResult;
	}

	@Override
	public HashMap<String, String> getHeads() {
		return HttpsHeads.getInstance(act).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.putAll(HttpsHeads.getInstance(act).getMap());
		map.put("phone", MemberSharePreference.getMemberPhone(act));
		// The page size is fixed at ten; only page_no changes between pages.
		map.put("count", "10");
		map.put("page_no", String.valueOf(pageNo));
		map.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
		map.put("oauth_signature_method",
				HappyGoApplication.oauthSignatureMethod);
		map.put("oauth_timestamp", oauthTimestamp);
		map.put("oauth_nonce", oauthNonce);
		map.put("oauth_signature", oauthSignature);
		map.put("oauth_version", HappyGoApplication.oauthVersion);
		map.put("oauth_token", MemberSharePreference.getAccessToken(act));
		map.put("page_sign", pageSign);
		map.put("button_sign", buttonSign);
		return map;
	}

	public String getOauthTimestamp() {
		return oauthTimestamp;
	}

	/**
	 * Setting a new timestamp or nonce does not recompute the signature; each of the three is sent
	 * exactly as last set.
	 */
	public void setOauthTimestamp(String oauthTimestamp) {
		this.oauthTimestamp = oauthTimestamp;
	}

	public String getOauthNonce() {
		return oauthNonce;
	}

	public void setOauthNonce(String oauthNonce) {
		this.oauthNonce = oauthNonce;
	}

	public String getOauthSignature() {
		return oauthSignature;
	}

	public void setOauthSignature(String oauthSignature) {
		this.oauthSignature = oauthSignature;
	}

	public int getPageNo() {
		return pageNo;
	}

	/**
	 * There is no range check, so 0 or a negative value is sent as given.
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	@Override
	public String getUrl() {
		return "memberCheckin/getList";
	}

	@Override
	public Class<?> getBean() {
		return MemberCheckinGetListBean.class;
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
