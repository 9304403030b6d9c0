/*
 * Builds the POST request for happytryproduct/getDetail, which fetches one trial product by the id
 * passed to the constructor. The parameters are a copy of the shared header map plus the product
 * id and the page and button signs. The reply is read as HappyTryProductGetDetailBean, and the
 * callback is the one returned by getResult.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.HappyTryProductGetDetailBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

public class HappyTryProductGetDetailReq implements Request {
    private Activity act;
    private OnDataResult onDataResult;
    private String happytryproduct_id;
    private int pageNo = 1;
    private String pageSign;
    private String buttonSign;

    public HappyTryProductGetDetailReq(Activity _act, OnDataResult _dr, String _happytryproduct_id) {
        act = _act;
        onDataResult = _dr;
        happytryproduct_id = _happytryproduct_id;
    }

    @Override
    public HashMap<String, String> getHeads() {
        // Headers are built from a new HttpHeads for the activity, while getParams copies the map
        // from HttpHeads.getInstance.
        HttpHeads httpHeads = new HttpHeads(act);
        return httpHeads.getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HttpHeads.getInstance(act).getMap());
        // The id is fixed for the life of the instance, so showing another product means building
        // a new request.
        params.put("happytryproduct_id", happytryproduct_id);
        params.put("page_sign", pageSign);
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
        return "happytryproduct/getDetail";
    }

    @Override
    public Class<?> getBean() {
        return HappyTryProductGetDetailBean.class;
    }

    @Override
    public OnDataResult getResult() {
        return onDataResult;
    }

    @Override
    public Activity getActivity() {
        // Returns the activity given at construction, the same one used to build the headers and
        // parameters.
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
