/*
 * Maps the reply to a submit-information request: the status fields plus a response message and
 * the apply code that is returned for the submission.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

public class MemberSubmitInfoBean implements HttpResp {
    @SerializedName("status_code") private String statusCode;
    @SerializedName("status_message") private String statusMessage;
    private String timestamp;
    @SerializedName("response_message") private String responseMessage;
    //返回的applyCode
    @SerializedName("apply_code") private String applyCode;

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * All three HttpResp setters in this class have empty bodies, so calling them changes nothing;
     * Gson fills the fields by reflection, so the getters still return the values from the JSON.
     */
    @Override
    public void setStatusCode(String statusCode) {
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public void setStatusMessage(String statusMessage) {
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(String timestamp) {
    }

    /**
     * This is kept separate from statusMessage and comes from the response_message key.
     */
    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }
}
