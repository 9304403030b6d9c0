/*
 * Builds the POST request for happytryproduct/getList, which fetches a page of trial products for
 * a city. City code and page size come from the constructor and stay fixed. pageNo starts at 1 and
 * can be changed with setPageNo between sends, so one instance can walk through the pages.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.HappyTryProductGetListBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

public class HappyTryProductGetListReq implements Request {
    private Activity act;
    private OnDataResult onDataResult;
    private int pageNo = 1;
    private String pageSign;
    private String buttonSign;
    private String cityCode;
    /**
     * Kept as a string and sent as is, unlike pageNo, which is an int converted to text when the
     * parameters are built.
     */
    private String count;

    public HappyTryProductGetListReq(Activity _act, OnDataResult _dr, String _cityCode, String _count) {
        act = _act;
        onDataResult = _dr;
        cityCode = _cityCode;
        count = _count;
    }

    @Override
    public HashMap<String, String> getHeads() {
        HttpHeads httpHeads = new HttpHeads(act);
        return httpHeads.getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HttpHeads.getInstance(act).getMap());
        params.put("city_code", cityCode);
        params.put("count", count);
        // With count "10" and setPageNo(3), the parameters carry count "10" and page_no "3".
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_sign", pageSign);
        // The signs remain null unless set, and the null values are stored in the map as they are.
        params.put("button_sign", buttonSign);
        return params;
    }

    public void setPageNo(int _pageNo) {
        this.pageNo = _pageNo;
    }

    public int getPageNo() {
        return this.pageNo;
    }

    @Override
    public ReqStyle getReqStyle() {
        return ReqStyle.REQ_HTTP_POST;
    }

    @Override
    public String getUrl() {
        return "happytryproduct/getList";
    }

    @Override
    public Class<?> getBean() {
        return HappyTryProductGetListBean.class;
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
