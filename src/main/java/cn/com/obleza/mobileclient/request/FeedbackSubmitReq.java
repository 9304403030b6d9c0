/*
 * Builds the POST request for feedback/submit, carrying one feedback entry. The type, content,
 * phone and email strings are captured once at construction and sent unchanged. They go under
 * feedback_type, feedback_content, phone and feedback_email, on top of a copy of the shared header
 * map plus the page and button signs.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.FeedbackSubmitBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

public class FeedbackSubmitReq implements Request {
    private Activity act;
    private OnDataResult onDataResult;
    private String pageSign;
    private String buttonSign;
    private String typeStr;
    private String contentStr;
    private String phoneStr;
    private String emailStr;

    /**
     * No checks are made here, so empty or null fields are passed through exactly as given.
     */
    public FeedbackSubmitReq(Activity _act, OnDataResult _dr,
                                     String _typeStr, String _contentStr, String _phoneStr, String _emailStr) {
        act = _act;
        onDataResult = _dr;
        typeStr = _typeStr;
        contentStr = _contentStr;
        phoneStr = _phoneStr;
        emailStr = _emailStr;
    }

    @Override
    public HashMap<String, String> getHeads() {
        // Headers come from a new HttpHeads built for this activity, whereas getParams copies the
        // map from HttpHeads.getInstance.
        HttpHeads httpHeads = new HttpHeads(act);
        return httpHeads.getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HttpHeads.getInstance(act).getMap());
        params.put("feedback_type", typeStr);
        params.put("feedback_content", contentStr);
        params.put("phone", phoneStr);
        // If a header key matched one of these names, the later put here would overwrite the
        // header value in params.
        params.put("feedback_email", emailStr);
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
        return "feedback/submit";
    }

    @Override
    public Class<?> getBean() {
        return FeedbackSubmitBean.class;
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
    public void setPageSign(String page_sign) {
        this.pageSign = page_sign;
    }

    @Override
    public void setButtonSign(String button_sign) {
        this.buttonSign = button_sign;
    }
}
