/*
 * Describes a POST request for the list of feedback categories. It has no request fields of its
 * own. getParams copies the HttpHeads map into a new map and adds the page and button analysis
 * tags. Those tags stay null unless setPageSign or setButtonSign runs first. The constructor only
 * stores the Activity and the result callback.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.VariableGetFeedbackCatBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 意见/建议类型
 */
public class VariableGetFeedbackCatReq implements Request {

    //请求参数
    //page sign
    private String pageSign;
    //button sign
    private String buttonSign;

    private Activity act;
    private OnDataResult onDataResult;

    /**
     * The constructor has no parameters for the query, so every instance sends the same body apart
     * from the two tags.
     */
    public VariableGetFeedbackCatReq(Activity act, OnDataResult onDataResult) {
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
        // Copying into a new map leaves the map from getMap untouched when the tags are added.
        params.putAll(HttpHeads.getInstance(act).getMap());

        // Null tags are still put, so both keys are always present.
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
        return "variable/getFeedbackCat";
    }

    @Override
    public Class<?> getBean() {
        return VariableGetFeedbackCatBean.class;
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
