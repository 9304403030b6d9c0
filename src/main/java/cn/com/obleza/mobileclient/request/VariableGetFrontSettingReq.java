/*
 * Describes a POST request for the front-end settings. It has no fields of its own to send.
 * getParams sends the HttpHeads map plus the page and button analysis tags, which are null until
 * the Request setters assign them. The Activity and callback passed to the constructor are handed
 * back unchanged through getActivity and getResult.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.VariableGetFrontSettingBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 获取前端设置
 */
public class VariableGetFrontSettingReq implements Request {

    //请求参数
    //page sign
    private String pageSign;
    //button sign
    private String buttonSign;

    private Activity act;
    private OnDataResult onDataResult;

    /**
     * Holds only the Activity and callback, so instances differ only in those and in the two tags.
     */
    public VariableGetFrontSettingReq(Activity act, OnDataResult onDataResult) {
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
        // The head map is the whole request body apart from the tags, placed in a new map each
        // time.
        params.putAll(HttpHeads.getInstance(act).getMap());

        // Put even when null, so the two keys are always in the map.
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
        return "variable/getFrontsetting";
    }

    @Override
    public Class<?> getBean() {
        return VariableGetFrontSettingBean.class;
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
