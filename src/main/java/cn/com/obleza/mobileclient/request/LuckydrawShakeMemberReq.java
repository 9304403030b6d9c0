/*
 * Builds the HTTPS request for luckydraw/shake that is sent with a member access token. Its
 * headers and base parameters come from HttpsHeads rather than HttpHeads. The parameters then add
 * the draw type and OAuth-style fields. Consumer key, signature method and version come from
 * static fields of the application class, while the timestamp, nonce and signature come from the
 * caller. The token is read from MemberSharePreference.
 */
package cn.com.obleza.mobileclient.request;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.LuckydrawShakeMemberBean;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.http.Request;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.HashMap;

public class LuckydrawShakeMemberReq implements Request {
    private Activity act;
    private OnDataResult onDataResult;
    private String luckydrawType;
    private String oauthTimestamp;
    private String oauthNonce;
    private String oauthSignature;
    private String pageSign;
    private String buttonSign;

    public LuckydrawShakeMemberReq(Activity _act, OnDataResult _dr,
                                   String _luckydrawType, String _oauthTimestamp, String _oauthNonce, String _oauthSignature) {
        act = _act;
        onDataResult = _dr;
        luckydrawType = _luckydrawType;
        oauthTimestamp = _oauthTimestamp;
        oauthNonce = _oauthNonce;
        oauthSignature = _oauthSignature;
    }

    @Override
    public HashMap<String, String> getHeads() {
        HttpsHeads httpHeads = new HttpsHeads(act);
        return httpHeads.getMap();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HttpsHeads.getInstance(act).getMap());
        params.put("luckydraw_type", luckydrawType);
        params.put("oauth_consumer_key", HappyGoApplication.oauthConsumerKey);
        params.put("oauth_signature_method", HappyGoApplication.oauthSignatureMethod);
        params.put("oauth_timestamp", oauthTimestamp);
        params.put("oauth_nonce", oauthNonce);
        params.put("oauth_signature", oauthSignature);
        params.put("oauth_version", HappyGoApplication.oauthVersion);
        // The token is read from preferences when the parameters are built, not at construction.
        params.put("oauth_token", MemberSharePreference.getAccessToken(act));
        params.put("page_sign", pageSign);
        params.put("button_sign", buttonSign);
        return params;
    }

    @Override
    public ReqStyle getReqStyle() {
        // This is the only request in this package shown here that uses REQ_HTTPS, and it pairs
        // that style with the signed parameters.
        return ReqStyle.REQ_HTTPS;
    }

    @Override
    public String getUrl() {
        return "luckydraw/shake";
    }

    @Override
    public Class<?> getBean() {
        return LuckydrawShakeMemberBean.class;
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
