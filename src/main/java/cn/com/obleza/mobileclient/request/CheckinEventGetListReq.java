/*
 * Builds the POST request for checkinevent/getList, which asks for a page of check-in events. City
 * code, member filter and page size are fixed at construction and sent as given. pageNo starts at
 * 1 and is the only paging value that changes, through setPageNo, so a list screen can reuse one
 * instance and advance the page between sends.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.bean.CheckinEventGetListBean;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;

import java.util.HashMap;

public class CheckinEventGetListReq implements Request {
    private Activity act;
    private OnDataResult onDataResult;
    private int pageNo = 1;
    private String pageSign;
    private String buttonSign;
    private String cityCode;
    private String checkinEventMember;
    /**
     * Page size is kept as a string and sent unchanged, so the caller passes the numeric text
     * itself, such as "10".
     */
    private String count;

    public CheckinEventGetListReq(Activity _act, OnDataResult _dr, String _cityCode, String _checkinEventMember, String _count) {
        act = _act;
        onDataResult = _dr;
        cityCode = _cityCode;
        checkinEventMember = _checkinEventMember;
        count = _count;
    }

    @Override
    public HashMap<String, String> getHeads() {
        HttpHeads httpHeads = HttpHeads.getInstance(act);
        return httpHeads.getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HttpHeads.getInstance(act).getMap());
        params.put("city_code", cityCode);
        params.put("checkin_event_member", checkinEventMember);
        params.put("count", count);
        // pageNo is converted to text when the parameters are built, so setPageNo(2) before a send
        // yields page_no "2".
        params.put("page_no", String.valueOf(pageNo));
        // The signs stay null until the setters are called. HashMap stores the null values as they
        // are.
        params.put("page_sign", pageSign);
        params.put("button_sign", buttonSign);
        return params;
    }

    @Override
    public ReqStyle getReqStyle() {
        return ReqStyle.REQ_HTTP_POST;
    }

    @Override
    public String getUrl() {
        return "checkinevent/getList";
    }

    @Override
    public Class<?> getBean() {
        return CheckinEventGetListBean.class;
    }

    @Override
    public OnDataResult getResult() {
        return onDataResult;
    }

    @Override
    public Activity getActivity() {
        return act;
    }

    public void setPageNo(int _pageNo) {
        this.pageNo = _pageNo;
    }

    public int getPageNo() {
        return this.pageNo;
    }

    @Override
    public void setPageSign(String _pageSign) {
        this.pageSign = _pageSign;
    }

    @Override
    public void setButtonSign(String _buttonSign) {
        this.buttonSign = _buttonSign;
    }
}
