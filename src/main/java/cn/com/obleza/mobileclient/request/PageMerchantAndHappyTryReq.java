/*
 * Describes one paged POST request that queries merchants together with products that can be
 * tried, filtered by city, check-in event and position. Unlike the spot list request, it sends no
 * product ID. The search fields are fixed when the object is built. Only the page number and the
 * two analysis tags can change afterwards. Each getParams call merges the head map with the
 * current values of all of these.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.PageMerchantAndHappyTryBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 商户and可试用商品查询
 */
public class PageMerchantAndHappyTryReq implements Request {

    //请求参数
    // 城市暗号
    private String cityCode;
    // 签到事件ID
    private String checkinEventId;
    // 位置范围
    private String positionRange;
    // 经度
    private String positionLongitude;
    // 纬度
    private String positionLatitude;
    // 排序
    private String sortOrder;
    // 条数
    private String count;
    // 页数
    private int pageNo = 1;
    //page sign
    private String pageSign;
    //button sign
    private String buttonSign;

    /**
     * Needed by the head lookups in getHeads and getParams, and returned as is by getActivity.
     */
    private Activity act;
    private OnDataResult onDataResult;

    public PageMerchantAndHappyTryReq(Activity act, OnDataResult onDataResult, String cityCode, String checkinEventId, String positionRange, String positionLongitude, String positionLatitude, String sortOrder, String count) {
        this.act = act;
        this.onDataResult = onDataResult;
        this.cityCode = cityCode;
        this.checkinEventId = checkinEventId;
        this.positionRange = positionRange;
        this.positionLongitude = positionLongitude;
        this.positionLatitude = positionLatitude;
        this.sortOrder = sortOrder;
        this.count = count;
    }

    /**
     * 获取头
     */
    @Override
    public HashMap<String, String> getHeads() {
        return HttpHeads.getInstance(act).getMap();
    }

    /**
     * 获取参数
     */
    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Copied in before the API keys, so a head entry whose key matches one of them is
        // replaced.
        params.putAll(HttpHeads.getInstance(act).getMap());
        //API参数
        params.put("city_code", cityCode);
        params.put("checkinevent_id", checkinEventId);
        params.put("position_range", positionRange);
        params.put("position_longitude", positionLongitude);
        params.put("position_latitude", positionLatitude);
        params.put("sort_order", sortOrder);
        params.put("count", count);
        // Uses the page at the moment getParams runs, so setPageNo must come first. A default
        // object sends "1".
        params.put("page_no", String.valueOf(pageNo));

        // Null until setPageSign or setButtonSign is called, and the null is still stored under
        // its key.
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
        return "page/merchantandhappytry";
    }

    @Override
    public Class<?> getBean() {
        return PageMerchantAndHappyTryBean.class;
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
