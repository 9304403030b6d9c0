/*
 * Describes a POST request that fetches a Weibo URL. It sends no request fields of its own.
 * getParams returns a new map with the HttpHeads entries and the page and button analysis tags,
 * and those tags are null unless set first. The constructor stores only the Activity and callback,
 * which getActivity and getResult return.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.VariableGetWeiboURLBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 获取微博URL
 */
public class VariableGetWeiboURLReq implements Request {

    //请求参数
    //page sign
    private String pageSign;
    //button sign
    private String buttonSign;

    private Activity act;
    private OnDataResult onDataResult;

    /**
     * No query arguments are taken, so the body depends only on the head map and the two tags.
     */
    public VariableGetWeiboURLReq(Activity act, OnDataResult onDataResult) {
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
        // Head entries are copied into a new map, so adding the tags does not alter the map from
        // getMap.
        params.putAll(HttpHeads.getInstance(act).getMap());

        // These keys are written even when the tags are null.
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
        return "variable/getWeiboURL";
    }

    @Override
    public Class<?> getBean() {
        return VariableGetWeiboURLBean.class;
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
