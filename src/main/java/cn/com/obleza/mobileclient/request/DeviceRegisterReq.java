/*
 * Builds the POST request for device/register. Its parameters are only a copy of the map from
 * HttpHeads.getInstance, so the endpoint receives the same key-value pairs in both headers and
 * body. The reply is read as DeviceRegisterBean.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.DeviceRegisterBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

public class DeviceRegisterReq implements Request {
    private Activity act;
    private OnDataResult onDataResult;
    private String pageSign;
    private String buttonSign;

    public DeviceRegisterReq(Activity _act, OnDataResult _dr) {
        act = _act;
        onDataResult = _dr;
    }

    @Override
    public HashMap<String, String> getHeads() {
        new HttpHeads(act);
        return HttpHeads.getInstance(act).getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // A new map is filled rather than handing back the header map itself. Later changes to
        // params therefore do not alter the map that getInstance returns.
        params.putAll(HttpHeads.getInstance(act).getMap());
        return params;
    }

    @Override
    public ReqStyle getReqStyle() {
        // Sent as a plain POST, not in the HTTPS style that the signed lucky-draw request uses.
        return ReqStyle.REQ_HTTP_POST;
    }

    @Override
    public String getUrl() {
        return "device/register";
    }

    @Override
    public Class<?> getBean() {
        return DeviceRegisterBean.class;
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
