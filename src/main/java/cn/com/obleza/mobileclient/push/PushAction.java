/*
 * Maps a page code taken from a push command to the screen it opens. Action compares the code with
 * the constants in a fixed order and starts at most one activity; an unknown code starts nothing.
 * Every intent gets FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the context is not an
 * activity, as with the receiver context passed here. Every intent also carries the extra "push"
 * so the target can tell it was opened from a notification. Only some pages take the Id, each
 * under its own extra key.
 */
package cn.com.obleza.mobileclient.push;

import android.content.Context;
import android.content.Intent;

import cn.com.obleza.mobileclient.activity.CheckinEventActivity;
import cn.com.obleza.mobileclient.activity.EventDetailTabActivity;
import cn.com.obleza.mobileclient.activity.ExperienceDetailTabActivity;
import cn.com.obleza.mobileclient.activity.HomeActivity;
import cn.com.obleza.mobileclient.activity.LuckydrawShakeActivity;
import cn.com.obleza.mobileclient.activity.MemberLoginActivity;
import cn.com.obleza.mobileclient.activity.MemberPointTransactionActivity;
import cn.com.obleza.mobileclient.activity.MemberRecommendFriendActivity;
import cn.com.obleza.mobileclient.activity.MerchantTabActivity;
import cn.com.obleza.mobileclient.activity.SetActivity;
import cn.com.obleza.mobileclient.activity.StoreDetailTabActivity;

public class PushAction {
	public static final String TAG="push";

	public static final String HOME = "1010"; // / 首页
	public static final String EVENT_DETAIL = "1022"; // / 活动详细页面
	public static final String STORE_LIST = "1072"; // / 特约商家列表
	public static final String EXPERIENCE_DETAIL = "1026"; // / 品牌体验详细页面
	public static final String MERCHANT_DETAIL = "1029"; // / 商户详细页面
	public static final String MEMBER_POINT_TRANSCATION = "1054"; // / 会员交易（积分兑换）
	public static final String CHECKIN_EVENT = "1044"; // / 活动签到
	public static final String LUCKY_DRAW_SHAKE = "1040"; // / 摇一摇
	
	/**
	 * Register and login codes both lead to MemberLoginActivity; only the "tag" extra tells them
	 * apart.
	 */
	public static final String MEMBER_REGISTER = "1003"; // / 会员注册
	public static final String MEMBER_LOGIN = "1002"; // / 会员登陆
	public static final String MEMBER_RECOMMEND_FRIEND = "1063"; // / 推荐好友页面
	public static final String SET = "1067"; // / 设置

	// Act: 目标页面，Id：数据id
	public static void Action(Context context, String Act, String Id) {
		// HomeActivity
		if(Act.equals(HOME)){			
			// Act must be non-null because every branch calls Act.equals; MyPushReceiver always
			// passes a string, at worst an empty one.
			Intent intent = new Intent(context,HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push", "push");
			context.startActivity(intent);
		}
		else if(Act.equals(EVENT_DETAIL)){
			Intent intent = new Intent(context,EventDetailTabActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push", "push");
			// The page code itself goes in as "tag", and the id as "event_id"; Id may be null when
			// the command had no id part.
			intent.putExtra("tag", EVENT_DETAIL);
			intent.putExtra("event_id", Id);
			context.startActivity(intent);
		}
		else if(Act.equals(STORE_LIST)){
			Intent intent = new Intent(context,StoreDetailTabActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push", "push");
			// The store list code opens the store detail screen with a fixed tag string, and the
			// id becomes "merchantgroup_id".
			intent.putExtra("tag", "teyueshang");
			intent.putExtra("merchantgroup_id", Id);
			context.startActivity(intent);
		}
		else if(Act.equals(EXPERIENCE_DETAIL)){
			Intent intent = new Intent(context,ExperienceDetailTabActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push", "push");
			// Experience detail takes the id as "happytryproduct_id".
			intent.putExtra("happytryproduct_id", Id);
			context.startActivity(intent);
		}else if(Act.equals(MERCHANT_DETAIL)){
			Intent intent = new Intent(context,MerchantTabActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push", "push");
			// Merchant detail takes the id as "happytry_id".
			intent.putExtra("happytry_id", Id);
			context.startActivity(intent);
		}else if(Act.equals(MEMBER_POINT_TRANSCATION)){
			// This page and the checkin, shake, recommend and settings pages ignore Id, so a
			// command's id part has no effect for them.
			Intent intent = new Intent(context,MemberPointTransactionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push", "push");
			context.startActivity(intent);
		}else if(Act.equals(CHECKIN_EVENT)){
			Intent intent = new Intent(context,CheckinEventActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push", "push");
			context.startActivity(intent);
		}else if(Act.equals(LUCKY_DRAW_SHAKE)){
			Intent intent = new Intent(context,LuckydrawShakeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push", "push");
			context.startActivity(intent);
		}
		else if(Act.equals(MEMBER_RECOMMEND_FRIEND)){
			Intent intent = new Intent(context,MemberRecommendFriendActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push", "push");
			context.startActivity(intent);
		}
		else if(Act.equals(SET)){
			Intent intent = new Intent(context,SetActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push", "push");
			context.startActivity(intent);
		}
		else if(Act.equals(MEMBER_LOGIN)){
			Intent intent = new Intent(context,MemberLoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push", "push");
			// Tag set to the login code so the shared login screen opens in login mode.
			intent.putExtra("tag",MEMBER_LOGIN);
			context.startActivity(intent);
		}
		// 注册也由登陆页面处理
		else if(Act.equals(MEMBER_REGISTER)){
			Intent intent = new Intent(context,MemberLoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push", "push");
			// Same screen as login, but with the register code as "tag".
			intent.putExtra("tag",MEMBER_REGISTER);
			context.startActivity(intent);
		}
	}
}
