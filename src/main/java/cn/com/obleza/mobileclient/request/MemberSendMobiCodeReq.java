/*
 * Builds the plain HTTP POST to member/sendMobiCode for a given phone number. It carries only the
 * HttpHeads entries, the phone and the page and button signs, with no OAuth fields.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.MemberSendMobiCodeBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

public class MemberSendMobiCodeReq implements Request {

	private Activity act;
	private OnDataResult onDataResult;
	private String phone;

    private String pageSign, buttonSign;
	
	/**
	 * The phone string is stored unchanged; no format check happens here.
	 */
	public MemberSendMobiCodeReq(Activity act, OnDataResult onDataResult, String phone) {
		
		this.act = act;
		this.onDataResult = onDataResult;
		this.phone = phone;
	}
	
	@Override
	public HashMap<String, String> getHeads() {
		return (HttpHeads.getInstance(act)).getMap();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Header entries go in first so phone and the sign keys overwrite any header entry sharing
		// their names.
		params.putAll(HttpHeads.getInstance(act).getMap());
		params.put("phone", phone);
        // Signs not set through the setters before this call are put as null values.
        params.put("page_sign", pageSign);
        params.put("button_sign", buttonSign);
		return params;
	}

	@Override
	public ReqStyle getReqStyle() {
		return ReqStyle.REQ_HTTP_POST;
	}

	@Override
	public String getUrl() {
		return "member/sendMobiCode";
	}

	@Override
	public Class<?> getBean() {
		return MemberSendMobiCodeBean.class;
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
