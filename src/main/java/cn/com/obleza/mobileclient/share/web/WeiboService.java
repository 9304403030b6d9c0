/*
 * Sets out a sharing account on one social network. Callers post text or images, repost, comment,
 * follow, and log in or out through an Android Activity. Most network calls report failures as
 * HttpTouchException. WeiboDetail exposes the id, pictures, creation text and body of one post.
 */
package cn.com.obleza.mobileclient.share.web;

import android.app.Activity;

import cn.com.obleza.mobileclient.share.web.HttpTouch.HttpTouchException;

import java.util.List;

public interface WeiboService {

	public interface WeiboDetail {

		public String getId();

		public String getSmallPic();

		public String getHighPic();

		public String getCreated();

		public String getText();
	}

	void share(String text) throws HttpTouchException;
	void shareWithImage(String text) throws HttpTouchException;
	/**
	 * In the RenRen implementation, image is a file path and the result is only shown to the user
	 * when tag equals "share".
	 */
	void shareWithImage(String content, String image, String tag) throws HttpTouchException;
	
	void repost(String id, String text) throws HttpTouchException;

	void comment(String id, String text) throws HttpTouchException;

	void follow() throws HttpTouchException;

	List<WeiboDetail> followDetails() throws HttpTouchException;

	boolean isFriends() throws HttpTouchException;

	String getType();
	
	String getId();

	boolean isLogin(); //F：未登录、T：已登录 

	/**
	 * The host Activity is used as the UI context for the login flow.
	 */
	void localLogin(Activity host) throws HttpTouchException;
	
	void logout(Activity host);

	
}
