/*
 * Maps an event-list reply: the status fields, the server's total count and the "data" array of
 * HappyItem entries. Each HappyItem carries one event's id, name, description, dates, images and
 * favorite count, plus the merchant group it belongs to, all as strings copied from JSON keys.
 * Unlike the detail bean, no interface adapts these items, so callers read the getters directly.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchantEventGetListBean implements HttpResp {
    private String statusCode;
    private String statusMessage;
    private String timestamp;
    /**
     * The count is a String, so it must be parsed before it is used as a number, and it is null if
     * the key is missing.
     */
    @SerializedName("total_count") private String totalCount;
    /**
     * This is null when the reply has no "data" key; otherwise Gson creates one HappyItem per
     * array element.
     */
    @SerializedName("data") private ArrayList<HappyItem> happyItem;



    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }



    public ArrayList<HappyItem> getHappyItem() {
        return happyItem;
    }

    public void setHappyItem(ArrayList<HappyItem> happyItem) {
        this.happyItem = happyItem;
    }

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Unlike some sibling beans, these HttpResp setters store their argument, so values set in
     * code replace what Gson parsed.
     */
    @Override
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * One event entry in the list. It has its own event_id, which the detail item type does not
     * parse.
     */
    public class HappyItem {
        @SerializedName("event_id") private String eventId;
        @SerializedName("event_cobranded") private String eventCobranded;
        @SerializedName("event_cobranded_card") private String eventCobrandedCard;
        @SerializedName("event_description") private String eventDescription;
        @SerializedName("event_end_date") private String eventEndDate;
        @SerializedName("event_favcount") private String eventFavcount;
        @SerializedName("event_image_url") private String eventImageUrl;
        @SerializedName("event_name") private String eventName;
        @SerializedName("event_start_date") private String eventStartDate;

        /**
         * Returns the event_id string exactly as sent, or null if the key is absent.
         */
        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        /**
         * Fields declared after the methods are still mapped, because Gson reads every non-static,
         * non-transient field wherever it sits in the class.
         */
        @SerializedName("event_web_url") private String eventWebUrl;
        /**
         * These keys drop the event_ prefix, whereas the detail reply sends event_merchantgroup_id
         * and event_merchantgroup_name.
         */
        @SerializedName("merchantgroup_id") private String merchantgroupId;
        @SerializedName("merchantgroup_name") private String merchantgroupName;
        /**
         * There is no event phone, address or favorited flag here; those exist only in the detail
         * item.
         */
        @SerializedName("merchantgroup_image_url") private String merchantgroupImageUrl;

        public String getEventCobranded() {
            return eventCobranded;
        }

        public void setEventCobranded(String eventCobranded) {
            this.eventCobranded = eventCobranded;
        }

        public String getEventCobrandedCard() {
            return eventCobrandedCard;
        }

        public void setEventCobrandedCard(String eventCobrandedCard) {
            this.eventCobrandedCard = eventCobrandedCard;
        }

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public String getEventDescription() {
            return eventDescription;
        }

        public void setEventDescription(String eventDescription) {
            this.eventDescription = eventDescription;
        }

        public String getEventStartDate() {
            return eventStartDate;
        }

        public void setEventStartDate(String eventStartDate) {
            this.eventStartDate = eventStartDate;
        }

        public String getEventEndDate() {
            return eventEndDate;
        }

        public void setEventEndDate(String eventEndDate) {
            this.eventEndDate = eventEndDate;
        }

        public String getEventImageUrl() {
            return eventImageUrl;
        }

        public void setEventImageUrl(String eventImageUrl) {
            this.eventImageUrl = eventImageUrl;
        }

        public String getEventWebUrl() {
            return eventWebUrl;
        }

        public void setEventWebUrl(String eventWebUrl) {
            this.eventWebUrl = eventWebUrl;
        }

        /**
         * The favorite count is a raw string, which the caller must parse before doing arithmetic
         * with it.
         */
        public String getEventFavcount() {
            return eventFavcount;
        }

        public void setEventFavcount(String eventFavcount) {
            this.eventFavcount = eventFavcount;
        }

        public String getMerchantgroupId() {
            return merchantgroupId;
        }

        public void setMerchantgroupId(String merchantgroupId) {
            this.merchantgroupId = merchantgroupId;
        }

        public String getMerchantgroupName() {
            return merchantgroupName;
        }

        public void setMerchantgroupName(String merchantgroupName) {
            this.merchantgroupName = merchantgroupName;
        }

        public String getMerchantgroupImageUrl() {
            return merchantgroupImageUrl;
        }

        public void setMerchantgroupImageUrl(String merchantgroupImageUrl) {
            this.merchantgroupImageUrl = merchantgroupImageUrl;
        }
    }
}
