/*
 * Sends the member's phone, ID type and ID number as params, along with the HttpHeads entries and
 * the page and button signs. It names MemberVerifyIDBean as the class for the reply. The headers
 * also come from HttpHeads, while the style is REQ_HTTPS.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.MemberVerifyIDBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * Checks a member's phone and ID over HTTPS. No OAuth fields are added.
 */
public class MemberVerifyIDReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String member_phone;
	private String member_id_type;
	private String member_id_no;
    private String pageSign, buttonSign;
	
	public MemberVerifyIDReq(Activity act, OnDataResult onDataResult, String member_phone, String member_id_type, String member_id_no) {
		
		this.act = act;
		this.onDataResult = onDataResult;
		this.member_phone = member_phone;
		this.member_id_type = member_id_type;
		this.member_id_no = member_id_no;
	}
	
	@Override
	public HashMap<String, String> getHeads() {
		return (HttpHeads.getInstance(act)).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Copying header entries before the ID fields means those fields replace any header value
		// under the same key.
		params.putAll(HttpHeads.getInstance(act).getMap());
		
		params.put("member_phone", member_phone);
		params.put("member_id_type", member_id_type);
		params.put("member_id_no", member_id_no);
        // Both signs must be set before getParams runs, or the keys carry null values.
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
		return "member/verifyID";
	}

	@Override
	public Class<?> getBean() {
		return MemberVerifyIDBean.class;
	}

	@Override
	public OnDataResult getResult() {
		// The callback passed to the constructor is returned unchanged.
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
