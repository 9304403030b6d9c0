/*
 * Builds the POST request for device/setPushConfig, which turns one push setting on or off. The
 * switch value is fixed at construction and push_type is always sent as "1". Both are layered on
 * top of a copy of the shared header map, followed by the page and button signs.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.DeviceSetPushConfigBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

public class DeviceSetPushConfigReq implements Request {
    private Activity act;
    private OnDataResult onDataResult;
    /**
     * Sent unchanged as push_switch; the caller supplies the exact string to send.
     */
    private String push_switch;
    private String pageSign;
    private String buttonSign;

    public DeviceSetPushConfigReq(Activity _act, OnDataResult _dr, String _push_switch) {
        act = _act;
        onDataResult = _dr;
        push_switch = _push_switch;
    }

    @Override
    public HashMap<String, String> getHeads() {
        HttpHeads httpHeads = HttpHeads.getInstance(act);
        return httpHeads.getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HttpHeads.getInstance(act).getMap());
        // push_type is a constant, so every instance addresses the same push type and only
        // push_switch varies.
        params.put("push_type", "1");
        params.put("push_switch", push_switch);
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
        return "device/setPushConfig";
    }

    @Override
    public Class<?> getBean() {
        return DeviceSetPushConfigBean.class;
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
