/*
 * Supplies the key and secret one sharing network needs to call its API.
 */
package cn.com.obleza.mobileclient.share.web;

public interface EntryKey {
	public String getKey();

	public String getSecret();

}
