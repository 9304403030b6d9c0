/*
 * Builds the POST request for checkinevent/getDetail, which asks for one check-in event by the id
 * given to the constructor. Besides a copy of the header map from HttpHeads.getInstance, the
 * parameters carry the member phone read from MemberSharePreference, the event id, and the page
 * and button signs. The signs are set later through the setters.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.CheckinEventGetDetailBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class CheckinEventGetDetailReq implements Request {
    private Activity act;
    private String eventId;
    private OnDataResult onDataResult;
    private String pageSign;
    private String buttonSign;

    public CheckinEventGetDetailReq(Activity _act, OnDataResult _dr, String _eventId) {
        act = _act;
        onDataResult = _dr;
        eventId = _eventId;
    }

    @Override
    public HashMap<String, String> getHeads() {
        // Headers come from a freshly built HttpHeads here, while getParams copies the map from
        // HttpHeads.getInstance.
        HttpHeads httpHeads = new HttpHeads(act);
        return httpHeads.getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HttpHeads.getInstance(act).getMap());
        // The phone is read from preferences each time the parameters are built, not when the
        // request is constructed. A stored phone that changes before sending is therefore picked
        // up.
        params.put("phone", MemberSharePreference.getMemberPhone(act));
        params.put("event_id", eventId);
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
        return "checkinevent/getDetail";
    }

    @Override
    public Class<?> getBean() {
        return CheckinEventGetDetailBean.class;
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
