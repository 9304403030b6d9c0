/*
 * Describes one POST call to the log/addEvent endpoint, recording a page sign and a button sign
 * that the caller supplies. Through the Request interface it exposes the endpoint path, the POST
 * style, the header map, the parameters, the reply bean class AddLogEventBean and the OnDataResult
 * callback for whatever sends it. The parameters are a copy of the map from HttpHeads.getInstance
 * with the two signs added on top.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.AddLogEventBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

public class AddLogEventReq implements Request {
    private Activity act;
    private OnDataResult onDataResult;
    private String pageSign;
    private String buttonSign;

    public AddLogEventReq(Activity _act, OnDataResult _dr, String page_sign, String button_sign) {
        act = _act;
        onDataResult = _dr;
        pageSign = page_sign;
        buttonSign = button_sign;
    }

    @Override
    public HashMap<String, String> getHeads() {
        new HttpHeads(act);
        return HttpHeads.getInstance(act).getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HttpHeads.getInstance(act).getMap());
        // The constructor sets the signs, but setPageSign and setButtonSign can replace them.
        // Whatever values are current when getParams runs are the ones sent.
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
        return "log/addEvent";
    }

    @Override
    public Class<?> getBean() {
        return AddLogEventBean.class;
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
