/*
 * Builds an HTTPS request to memberFavorite/getEventList that asks for one page of favorite
 * events. The caller supplies the activity, the result callback, the page size and a precomputed
 * timestamp, nonce and signature. getParams copies the shared HttpsHeads map and adds those
 * values, the OAuth constants from HappyGoApplication and the stored access token. The page number
 * is the only mutable request field besides the two signs. It starts at 1 and is read each time
 * getParams runs, so calling setPageNo and then getParams again asks for another page.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberFavoriteGetEventListBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberFavoriteGetEventListReq implements Request {
	private Activity act;
	private OnDataResult onDataResult;
	
    private String pageSign;
    private String buttonSign;
    
    private String count;
	/**
	 * Pages start at 1, and no bounds check is made, so 0 or a negative value set through
	 * setPageNo is sent as given.
	 */
	private int pageNo = 1;
	private String oauthTimestamp;
	private String oauthNonce;
	private String oauthSignature;
	
	public MemberFavoriteGetEventListReq(Activity act, OnDataResult onDataResult, String count, String oauthTimestamp, String oauthNonce, String oauthSignature){
		this.act = act;
		this.onDataResult = onDataResult;
		this.count = count;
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
		map.put("count", count);
		// The value is converted at call time, so after setPageNo(3) this entry holds "3".
		map.put("page_no", String.valueOf(pageNo));
		map.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
		map.put("oauth_signature_method", HappyGoApplication.oauthSignatureMethod);
		map.put("oauth_timestamp", oauthTimestamp);
		map.put("oauth_nonce", oauthNonce);
		map.put("oauth_signature", oauthSignature);
		map.put("oauth_version", HappyGoApplication.oauthVersion);
		map.put("oauth_token", MemberSharePreference.getAccessToken(act));
		// This is null unless setPageSign was called before this method.
		map.put("page_sign", pageSign);
		map.put("button_sign", buttonSign);
		
		return map;
	}

	public int getPageNo() {
		return pageNo;
	}
	/**
	 * This changes only local state, and the new page takes effect at the next getParams call.
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTPS;
	}
	@Override
	public String getUrl() {
		return "memberFavorite/getEventList";
	}
	
	@Override
	public Class<?> getBean() {
		return MemberFavoriteGetEventListBean.class;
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
