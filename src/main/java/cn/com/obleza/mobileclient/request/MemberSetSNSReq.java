/*
 * Builds the plain HTTP POST to member/setSNS, sending a social account and its type as strings
 * along with the HttpHeads entries. The constructor takes no OnDataResult, and getResult returns
 * null. Page and button signs that were never set are sent as empty strings rather than nulls.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.MemberSetSNSBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

public class MemberSetSNSReq implements Request {
	private Activity act;
	private String SNS_account;
	private String SNS_type;
    private String pageSign, buttonSign;

	public MemberSetSNSReq(Activity act, String SNS_account, String SNS_type) {
		
		this.act = act;
		this.SNS_account = SNS_account;
		this.SNS_type = SNS_type;
	}
	
	@Override
	public HashMap<String, String> getHeads() {
		return (HttpHeads.getInstance(act)).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String> ();
		// Header entries are copied first, so SNS_account, SNS_type and the signs win over any
		// header key with the same name.
		params.putAll(HttpHeads.getInstance(act).getMap());
		params.put("SNS_account", SNS_account);
		params.put("SNS_type", SNS_type);
        // Both signs are sent as stored by the setters, or as empty strings when unset.
        params.put("page_sign", pageSign == null ? "" : pageSign);
        params.put("button_sign", buttonSign == null ? "" : buttonSign);
		return params;
	}

	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTP_POST;
	}

	@Override
	public String getUrl() {
		return "member/setSNS";
	}

	@Override
	public Class<?> getBean() {
		return MemberSetSNSBean.class;
	}

	@Override
	public OnDataResult getResult() {
		return null;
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
