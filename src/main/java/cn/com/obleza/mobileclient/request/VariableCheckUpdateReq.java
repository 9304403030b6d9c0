/*
 * Describes a POST request to check for a version update. It carries no API parameters of its own.
 * getParams sends only the HttpHeads map plus the page and button analysis tags, which are null
 * until their setters are called. The Activity and callback are fixed at construction and returned
 * through getActivity and getResult.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.VariableCheckUpdateBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 版本检查
 */
public class VariableCheckUpdateReq implements Request {

    //请求参数
    //page sign
    private String pageSign;
    //button sign
    private String buttonSign;

    private Activity act;
    private OnDataResult onDataResult;

    /**
     * Only the Activity and callback are needed, since the request has no inputs of its own.
     */
    public VariableCheckUpdateReq(Activity act, OnDataResult onDataResult) {
        this.act = act;
        this.onDataResult = onDataResult;
    }

    @Override
    public HashMap<String, String> getHeads() {
        return HttpHeads.getInstance(act).getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // All request content comes from the head map, copied into a fresh map on each call.
        params.putAll(HttpHeads.getInstance(act).getMap());

        // Stored even when null, because HashMap accepts null values.
        params.put("page_sign", pageSign);  //页面分析标签
        params.put("button_sign", buttonSign);  //按钮点击分析标签

        return params;
    }

    @Override
    public ReqStyle getReqStyle() {
        return ReqStyle.REQ_HTTP_POST;
    }

    @Override
    public String getUrl() {
        // A relative path; nothing in this class adds a host to it.
        return "variable/checkupdate";
    }

    @Override
    public Class<?> getBean() {
        return VariableCheckUpdateBean.class;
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
