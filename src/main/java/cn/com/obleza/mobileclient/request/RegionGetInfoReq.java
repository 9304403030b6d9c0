/*
 * Describes a paged POST request for the list of supported cities, with no caller-supplied
 * filters. getParams sends the head map, two fixed API values and the current page number. The
 * page starts at 1 and moves only through setPageNo.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.RegionGetInfoBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 支持城市信息
 */
public class RegionGetInfoReq implements Request {

    //请求参数
    // 页数
    private int pageNo = 1;
    //page sign
    private String pageSign;
    //button sign
    private String buttonSign;

    /**
     * Source of the head map used by both getHeads and getParams.
     */
    private Activity act;
    private OnDataResult onDataResult;

    public RegionGetInfoReq(Activity act, OnDataResult onDataResult) {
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
        params.putAll(HttpHeads.getInstance(act).getMap());
        //API参数
        params.put("parent_city_code", "");
        params.put("count", "10");
        // For example, setPageNo(3) sends page_no "3" alongside count "10". There is no lower or
        // upper bound.
        params.put("page_no", String.valueOf(pageNo));

        // These stay null unless the Request setters are called, and HashMap keeps null values.
        params.put("page_sign", pageSign);  //页面分析标签
        params.put("button_sign", buttonSign);  //按钮点击分析标签

        return params;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageNo() {
        return pageNo;
    }


    @Override
    public ReqStyle getReqStyle() {
        return ReqStyle.REQ_HTTP_POST;
    }

    @Override
    public String getUrl() {
        return "region/getInfo";
    }

    @Override
    public Class<?> getBean() {
        return RegionGetInfoBean.class;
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
