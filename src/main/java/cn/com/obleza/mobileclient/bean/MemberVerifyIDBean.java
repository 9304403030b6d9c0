/*
 * Maps an ID-verification reply: a status code and message, a response message, and the "data"
 * array, where each entry carries one member name.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberVerifyIDBean implements HttpResp {
    @SerializedName("status_code") private String statusCode;
    @SerializedName("status_message") private String statusMessage;
    /**
     * Gson builds one verifyIDItem for each element of the JSON "data" array; the list stays null
     * if that key is absent.
     */
    @SerializedName("data") private ArrayList<verifyIDItem> verifyIdItem;
    @SerializedName("response_message") private String responseMessage;



    public String getStatusCode() {
        return statusCode;
    }

    /**
     * This setter and the other two HttpResp setters have empty bodies. The bean has no timestamp
     * field at all, and statusCode and statusMessage are set only by Gson during parsing.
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


    public ArrayList<verifyIDItem> getVerifyIdItem() {
        return verifyIdItem;
    }

    public void setVerifyIdItem(ArrayList<verifyIDItem> verifyIdItem) {
        this.verifyIdItem = verifyIdItem;
    }

    @Override
    public void setTimestamp(String timestamp) {
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public class verifyIDItem {
        @SerializedName("member_name") private String memberName;

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }
    }
}
