/*
 * Lets a response hand out a single EventItem for display.
 */
package cn.com.obleza.mobileclient.bean;

public interface Event {
	EventItem getEventItem();
}
