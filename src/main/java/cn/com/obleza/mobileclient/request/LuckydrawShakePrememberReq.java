/*
 * Builds a plain POST request to the same luckydraw/shake path as the member variant, but with no
 * OAuth fields or draw type. It sends only a copy of the shared header map plus the page and
 * button signs. The reply is read as LuckydrawShakePrememberBean instead of the member bean.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.LuckydrawShakePrememberBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

public class LuckydrawShakePrememberReq implements Request {
    private Activity act;
    private OnDataResult onDataResult;
    private String pageSign;
    private String buttonSign;

    public LuckydrawShakePrememberReq(Activity _act, OnDataResult _dr) {
        act = _act;
        onDataResult = _dr;
    }

    @Override
    public HashMap<String, String> getHeads() {
        // Headers come from a new HttpHeads for the activity, while getParams copies the map from
        // HttpHeads.getInstance.
        return new HttpHeads(act).getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HttpHeads.getInstance(act).getMap());
        params.put("page_sign", pageSign);
        params.put("button_sign", buttonSign);
        return params;
    }

    @Override
    public ReqStyle getReqStyle() {
        // Plain POST style, unlike the member variant, which uses REQ_HTTPS.
        return ReqStyle.REQ_HTTP_POST;
    }

    @Override
    public String getUrl() {
        return "luckydraw/shake";
    }

    @Override
    public Class<?> getBean() {
        return LuckydrawShakePrememberBean.class;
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
