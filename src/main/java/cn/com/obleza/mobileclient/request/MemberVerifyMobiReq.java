/*
 * Builds the HTTPS request to member/verifyMobi that submits a verification code together with the
 * member's phone, a caller-supplied OAuth token and signature, and the page and button signs. The
 * phone stored in MemberSharePreference is sent as phone alongside the caller's member_phone. The
 * type argument only matters in getParams, where the value "2" adds clean_sign.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.MemberVerifyMobiBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class MemberVerifyMobiReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String memberPhone;
	private String mobiCode;
	private String oauthToken;
	private String oauthSignature;
	private String type;
    private String pageSign, buttonSign;
	
	public MemberVerifyMobiReq(Activity act, OnDataResult onDataResult, String memberPhone, String mobiCode, String oauthToken, String oauthSignature, String type) {
		
		this.act = act;
		this.onDataResult = onDataResult;
		this.memberPhone = memberPhone;
		this.mobiCode = mobiCode;
		this.oauthToken = oauthToken;
		this.oauthSignature = oauthSignature;
		this.type = type;
	}

	@Override
	public HashMap<String, String> getHeads() {
		return HttpHeads.getInstance(act).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String> ();
		// Header entries are copied first so the request keys put afterwards override any header
		// entry with the same name.
		params.putAll(HttpHeads.getInstance(act).getMap());
		
		params.put("phone", MemberSharePreference.getMemberPhone(act));				//发送验证码的同一个手机号
		params.put("member_phone", memberPhone);
		params.put("mobicode", mobiCode);
		
        params.put("oauth_signature", oauthSignature);
        params.put("oauth_token", oauthToken);
        params.put("page_sign", pageSign);
        params.put("button_sign", buttonSign);
        // Comparing from the literal side keeps a null type from throwing. "2" adds clean_sign=1,
        // while "1" or null leaves the key out.
        if("2".equals(type)) {
        	params.put("clean_sign", "1");
        }
        
		return params;
	}

	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTPS;
	}

	@Override
	public String getUrl() {
		return "member/verifyMobi";
	}

	@Override
	public Class<?> getBean() {
		return MemberVerifyMobiBean.class;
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
