/*
 * Gson target for an update-check reply: status fields under snake_case keys, and a list of update
 * entries under data. Each entry holds a version, a download URL, a forced flag and change notes.
 * The HttpResp setters here are empty, so the fields are set only by Gson reflection, and the
 * getters return what the JSON held.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 检查更新
 */
public class VariableCheckUpdateBean implements HttpResp{
    @SerializedName("status_code")													private String statusCode;
    @SerializedName("status_message")															private String statusMessage;
    /**
     * Null if the reply has no data key.
     */
    @SerializedName("data")																private ArrayList<UpdateItem> updateItems;
    private String timestamp;

    public ArrayList<UpdateItem> getUpdateItems() {
        return updateItems;
    }

    public void setUpdateItems(ArrayList<UpdateItem> updateItems) {
        this.updateItems = updateItems;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Empty body: calling this, or either of the two setters below, leaves the field unchanged.
     */
    @Override
    public void setStatusCode(String code) {
    }

    @Override
    public void setStatusMessage(String mes) {
    }

    @Override
    public void setTimestamp(String time) {
    }

    public class UpdateItem {
        @SerializedName("update_version")	private String updateVersion;
        @SerializedName("update_url")	private String updateUrl;
        /**
         * The forced flag is a raw string; its meaning is left to callers, who must compare it
         * themselves.
         */
        @SerializedName("update_forced")	private String updateForced;
        @SerializedName("update_content")	private String updateContent;

        public String getUpdateVersion() {
            return updateVersion;
        }

        public void setUpdateVersion(String updateVersion) {
            this.updateVersion = updateVersion;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        public String getUpdateForced() {
            return updateForced;
        }

        public void setUpdateForced(String updateForced) {
            this.updateForced = updateForced;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

    }

}
