/*
 * Callback that receives a result typed only as Object.
 */
package cn.com.obleza.mobileclient.http;

public interface OnDataResult {
	public void callBack(Object beanData);
}
