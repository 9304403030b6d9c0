/*
 * Status code, message and timestamp setters that each response bean implements.
 */
package cn.com.obleza.mobileclient.http;

/**
 * 响应返回类的结构相似的变量（都是class）
 *
 */
public interface HttpResp {
	void setStatusCode(String code);
	void setStatusMessage(String mes);
	void setTimestamp(String time);
}
