/*
 * Read-only view shared by event-like records. Every value is a string except items(), which
 * returns a list of detail strings.
 */
package cn.com.obleza.mobileclient.bean;

import java.util.ArrayList;

public interface EventItem {
	public String getImageUrl();
	public String getTitle();
	public String getEvent();
	public String getEventName();
	public String getTime();
	public String getCollectCount();
	public String getRule();
	public String isFavorited();
	public ArrayList<String> items();
	public String getEventWebUrl();
}
