/*
 * Describes a POST request that asks which city the user is in from a longitude and latitude. Both
 * coordinates are given to the constructor as strings and never change. getParams puts them after
 * the head map together with the two analysis tags. There is no paging in this request.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.RegionGetUserCityBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 获取用户城市
 */
public class RegionGetUserCityReq implements Request {

    //经度
    private String position_longitude;
    //纬度
    private String position_latitude;
    //page sign
    private String pageSign;
    //button sign
    private String buttonSign;

    private Activity act;
    private OnDataResult onDataResult;

    /**
     * The coordinates are stored exactly as given, with no parsing or range check. A null
     * coordinate is passed on as a null value.
     */
    public RegionGetUserCityReq(Activity act, OnDataResult onDataResult, String position_longitude, String position_latitude) {
        this.act = act;
        this.onDataResult = onDataResult;
        this.position_longitude = position_longitude;
        this.position_latitude = position_latitude;
    }

    @Override
    public HashMap<String, String> getHeads() {
        return HttpHeads.getInstance(act).getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Head entries are added first, so a head key named like a coordinate key would be
        // replaced.
        params.putAll(HttpHeads.getInstance(act).getMap());
        //API参数
        params.put("position_longitude", position_longitude);
        params.put("position_latitude", position_latitude);

        // Null until set through the Request setters. HashMap keeps the key even then.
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
        return "region/getUserCity";
    }

    @Override
    public Class<?> getBean() {
        return RegionGetUserCityBean.class;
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
