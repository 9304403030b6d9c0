/*
 * Holds a picked date as three strings. Because it is Serializable, it can travel in a Bundle or
 * Intent extra.
 */
package cn.com.obleza.mobileclient.bean;

import java.io.Serializable;

/**
 * 日历中选中的日期（年、月、日）
 */
public class CalendarBean implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String year;
	private String mouth;
	private String day;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMouth() {
		return mouth;
	}

	public void setMouth(String mouth) {
		this.mouth = mouth;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
}
