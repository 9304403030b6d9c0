/*
 * Callback contract with one method, Change, receiving a single String value.
 */
package cn.com.obleza.mobileclient.tools;

public interface FavoritedAction {
	
	public void Change(String Favorited);

}
