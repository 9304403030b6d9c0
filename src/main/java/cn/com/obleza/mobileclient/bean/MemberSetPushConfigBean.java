/*
 * Holds the reply to a push-settings request as Gson fills it from JSON: a status code, a status
 * message and a timestamp, which are read back through the getters.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

public class MemberSetPushConfigBean implements HttpResp {
    @SerializedName("status_code") private String statusCode;
    @SerializedName("status_message") private String statusMessage;
    private String timestamp;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
