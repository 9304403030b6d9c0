/*
 * Describes one paged POST request for the spots where a given product can be tried, filtered by
 * city, check-in event, product and position. The constructor fixes every search field. getParams
 * rebuilds the parameter map on each call from the head map, those fields, the current page number
 * and the two analysis tags. Callers should set the page with setPageNo and set the tags through
 * the Request setters before getParams reads them.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.PageHappyTrySpotListBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

/**
 * 可试用网点列表
 */
public class PageHappyTrySpotListReq implements Request {

    //请求参数
    // 城市暗号
    private String cityCode;
    // 签到事件ID
    private String checkineventId;
    // 试用商品ID
    private String happytryproductId;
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
     * Used by getHeads and getParams to fetch the head map, and handed back unchanged by
     * getActivity.
     */
    private Activity act;
    private OnDataResult onDataResult;

    public PageHappyTrySpotListReq(Activity act, OnDataResult onDataResult, String cityCode, String checkineventId, String happytryproductId, String positionRange, String positionLongitude, String positionLatitude, String sortOrder, String count) {
        this.act = act;
        this.onDataResult = onDataResult;
        this.cityCode = cityCode;
        this.checkineventId = checkineventId;
        this.happytryproductId = happytryproductId;
        this.positionRange = positionRange;
        this.positionLongitude = positionLongitude;
        this.positionLatitude = positionLatitude;
        this.sortOrder = sortOrder;
        this.count = count;
    }

    @Override
    public HashMap<String, String> getHeads() {
        return HttpHeads.getInstance(act).getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        // A new map is built on each call, so entries added here never go into the map that getMap
        // returns.
        HashMap<String, String> params = new HashMap<String, String>();
        // Head entries go in first, so an API key below with the same name overwrites the head
        // value.
        params.putAll(HttpHeads.getInstance(act).getMap());
        //API参数
        params.put("city_code", cityCode);
        params.put("checkinevent_id", checkineventId);
        params.put("happytryproduct_id", happytryproductId);
        params.put("position_range", positionRange);
        params.put("position_longitude", positionLongitude);
        params.put("position_latitude", positionLatitude);
        params.put("sort_order", sortOrder);
        params.put("count", count);
        // The page is read at call time: after setPageNo(2) this puts "2". The value is not
        // checked, so 0 or a negative page is sent as given.
        params.put("page_no", String.valueOf(pageNo));

        // Both tags stay null until their setters run, and HashMap keeps the key with a null value
        // rather than leaving it out.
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
        return "page/happytryspotList";
    }

    @Override
    public Class<?> getBean() {
        return PageHappyTrySpotListBean.class;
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
