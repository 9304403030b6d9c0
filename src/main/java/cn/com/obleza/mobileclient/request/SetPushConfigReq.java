/*
 * Describes the request that changes the member's push setting. It is the only request here that
 * takes its heads from HttpsHeads and reports REQ_HTTPS. getParams combines those heads, a fixed
 * push type, the caller's switch value and a set of oauth fields. The timestamp, nonce and
 * signature are fixed by the constructor. The consumer key, signature method and version come from
 * static fields, and the token is looked up on each call.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.MemberSetPushConfigBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

/**
 * 修改推送设置
 */
public class SetPushConfigReq implements Request {

    //请求参数
    //接收推送
    private String push_switch;
    /**
     * Supplied by the caller and never recomputed here, so repeated getParams calls resend the
     * same three values.
     */
    private String oauthTimestamp;
    private String oauthNonce;
    private String oauthSignature;
    //page sign
    private String pageSign;
    //button sign
    private String buttonSign;

    private Activity act;
    private OnDataResult onDataResult;

    public SetPushConfigReq(Activity act, OnDataResult onDataResult, String push_switch, String oauthTimestamp, String oauthNonce, String oauthSignature) {
        this.act = act;
        this.onDataResult = onDataResult;
        this.push_switch = push_switch;
        this.oauthTimestamp = oauthTimestamp;
        this.oauthNonce = oauthNonce;
        this.oauthSignature = oauthSignature;
    }

    @Override
    public HashMap<String, String> getHeads() {
        // Takes heads from HttpsHeads rather than HttpHeads, so both getHeads and getParams use a
        // different head source from the other requests.
        return HttpsHeads.getInstance(act).getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.putAll(HttpsHeads.getInstance(act).getMap());
        //API参数
        params.put("push_type", "2");
        params.put("push_switch", push_switch);
        // Read from static fields at call time, so a change to those fields shows up in the next
        // getParams call.
        params.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
        params.put("oauth_signature_method", HappyGoApplication.oauthSignatureMethod);
        params.put("oauth_timestamp", oauthTimestamp);
        params.put("oauth_nonce", oauthNonce);
        params.put("oauth_signature", oauthSignature);
        params.put("oauth_version", HappyGoApplication.oauthVersion);
        // Looked up from stored member preferences each time getParams runs, rather than captured
        // in the constructor.
        params.put("oauth_token", MemberSharePreference.getAccessToken(act));

        params.put("page_sign", pageSign);  //页面分析标签
        params.put("button_sign", buttonSign);  //按钮点击分析标签

        return params;
    }

    @Override
    public ReqStyle getReqStyle() {
        // REQ_HTTPS instead of REQ_HTTP_POST, matching the HttpsHeads source used above.
        return ReqStyle.REQ_HTTPS;
    }

    @Override
    public String getUrl() {
        return "member/setPushConfig";
    }

    @Override
    public Class<?> getBean() {
        return MemberSetPushConfigBean.class;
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
