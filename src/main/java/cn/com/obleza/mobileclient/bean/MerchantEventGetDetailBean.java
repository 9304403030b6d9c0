/*
 * Maps the reply to an event-detail request and exposes it through the Event and EventItem
 * interfaces. Gson fills the "data" array with EventGetDetailItem objects, and getEventItem hands
 * out only the first of them. Each item keeps the raw JSON strings and also adapts them for the
 * EventItem view. The merchant group name serves as the title and the event name as the event. The
 * start and end dates are joined into one time string, and the favorite count and description
 * become the collect count and the rule.
 */
package cn.com.obleza.mobileclient.bean;

import cn.com.obleza.mobileclient.http.HttpResp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchantEventGetDetailBean implements HttpResp, Event {
    private String statusCode;
    private String statusMessage;
    private String timestamp;
    /**
     * This is null when the reply has no "data" key, and it may also be empty.
     */
    @SerializedName("data") private ArrayList<EventGetDetailItem> eventGetDetailItems;

    public ArrayList<EventGetDetailItem> getEventGetDetailItems() {
        return eventGetDetailItems;
    }

    public void setEventGetDetailItems(ArrayList<EventGetDetailItem> eventGetDetailItems) {
        this.eventGetDetailItems = eventGetDetailItems;
    }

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

    /**
     * Returns the first detail item, or null when the list is null or empty. For a list of three
     * items the caller sees element 0; the other two can be reached only through
     * getEventGetDetailItems.
     */
    @Override
    public EventItem getEventItem() {
        return (eventGetDetailItems != null && eventGetDetailItems.size() > 0) ? eventGetDetailItems.get(0) : null;
    }

    /**
     * A single event as the server describes it. Every field is a string, including the favorite
     * count and the favorited flag, so callers must parse them before using them as numbers or
     * booleans.
     */
    public class EventGetDetailItem implements EventItem {

        @SerializedName("event_cobranded") private String eventCobranded;
        @SerializedName("event_cobranded_card") private String eventCobrandedCard;
        @SerializedName("event_description") private String eventDescription;
        @SerializedName("event_end_date") private String eventEndDate;
        @SerializedName("event_favcount") private String eventFavcount;
        @SerializedName("event_image_url") private String eventImageUrl;
        /**
         * This field is written by setEventIsFavorited but read only through isFavorited, which
         * returns the raw string.
         */
        @SerializedName("event_is_favorited") private String eventIsFavorited;
        @SerializedName("event_merchant_all") private String eventMerchantAll;
        @SerializedName("event_merchantgroup_id") private String eventMerchantGroupId;
        @SerializedName("event_merchantgroup_name") private String eventMerchantGroupName;
        @SerializedName("event_name") private String eventName;
        @SerializedName("event_phone") private String eventPhone;
        @SerializedName("event_start_date") private String eventStartDate;
        @SerializedName("event_type") private String eventType;
        @SerializedName("event_url") private String eventUrl;
        @SerializedName("event_web_url") private String eventWebUrl;
        @SerializedName("event_address") private String eventAddress;


        /**
         * Changes only the local flag; eventFavcount keeps its parsed value and is not adjusted
         * along with it.
         */
        public void setEventIsFavorited(String eventIsFavorited) {
            this.eventIsFavorited = eventIsFavorited;
        }

        @Override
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

        @Override
        public String getEventWebUrl() {
            return eventWebUrl;
        }

        public void setEventWebUrl(String eventWebUrl) {
            this.eventWebUrl = eventWebUrl;
        }

        public String getEventMerchantGroupId() {
            return eventMerchantGroupId;
        }

        public void setEventMerchantGroupId(String eventMerchantGroupId) {
            this.eventMerchantGroupId = eventMerchantGroupId;
        }

        public String getEventMerchantGroupName() {
            return eventMerchantGroupName;
        }

        public void setEventMerchantGroupName(String eventMerchantGroupName) {
            this.eventMerchantGroupName = eventMerchantGroupName;
        }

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

        public String getEventType() {
            return eventType;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public String getEventUrl() {
            return eventUrl;
        }

        public void setEventUrl(String eventUrl) {
            this.eventUrl = eventUrl;
        }

        public String getEventPhone() {
            return eventPhone;
        }

        public void setEventPhone(String eventPhone) {
            this.eventPhone = eventPhone;
        }

        public String getEventAddress() {
            return eventAddress;
        }

        public void setEventAddress(String eventAddress) {
            this.eventAddress = eventAddress;
        }

        public String getEventMerchantAll() {
            return eventMerchantAll;
        }

        public void setEventMerchantAll(String eventMerchantAll) {
            this.eventMerchantAll = eventMerchantAll;
        }

        public String getEventFavcount() {
            return eventFavcount;
        }

        public void setEventFavcount(String eventFavcount) {
            this.eventFavcount = eventFavcount;
        }

        /**
         * Returns the same field as getEventImageUrl, so the two are interchangeable.
         */
        public String getImageUrl() {
            return eventImageUrl;
        }

        /**
         * The EventItem title is the merchant group name, not the event name; the event name goes
         * out through getEvent.
         */
        @Override
        public String getTitle() {
            return eventMerchantGroupName;
        }

        @Override
        public String getEvent() {
            return eventName;
        }

        /**
         * Joins start and end with "~": a start of "S" and an end of "E" give "S~E". A missing end
         * date gives "S~null", because Java string concatenation renders null as "null".
         */
        @Override
        public String getTime() {
            return eventStartDate+"~"+eventEndDate;
        }

        /**
         * Returns the same raw string as getEventFavcount.
         */
        @Override
        public String getCollectCount() {
            return eventFavcount;
        }

        /**
         * The rule shown through EventItem is the event description text.
         */
        @Override
        public String getRule() {
            return eventDescription;
        }

        /**
         * Returns the flag exactly as the server sent it, as a String rather than a boolean.
         */
        @Override
        public String isFavorited() {
            return eventIsFavorited;
        }

        /**
         * Always returns null for this item type, so callers of items() must check for null before
         * iterating.
         */
        @Override
        public ArrayList<String> items() {
            return null;
        }
    }
}
