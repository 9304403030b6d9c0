/*
 * Callback contract with one method, CallMemberInfoApi, taking no arguments.
 */
package cn.com.obleza.mobileclient.tools;

public interface BannerRecommendFriendAction {

	void CallMemberInfoApi();

}
