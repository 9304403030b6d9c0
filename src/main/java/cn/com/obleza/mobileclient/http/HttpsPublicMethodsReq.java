/*
 * Builds and sends signed POST requests to six server endpoints. Each method takes a fresh
 * timestamp and a 32-character nonce. It collects the base parameters, the shared header pairs,
 * its own fields and the stored access token into one list, and passes that list to OAuthV1Client
 * to get a signature string. The same timestamp, nonce and signature then go into a per-endpoint
 * request model, together with the endpoint fields and the page and button signs, and a new
 * HttpServer runs that model. The methods keep no state of their own: the token and secret come
 * from MemberSharePreference, and the base URL and consumer secret from HappyGoApplication.
 */
package cn.com.obleza.mobileclient.http;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.request.LuckydrawShakeMemberReq;
import cn.com.obleza.mobileclient.request.MemberAuthorizeTempReq;
import cn.com.obleza.mobileclient.request.MemberCardGetBarcodeReq;
import cn.com.obleza.mobileclient.request.MemberFavoriteAddReq;
import cn.com.obleza.mobileclient.request.MemberFavoriteDeleteReq;
import cn.com.obleza.mobileclient.request.MemberGetMemberInfoReq;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// https请求的共网方法类
public class HttpsPublicMethodsReq {
	
	/**
	 * Asks the server to add favorite_id to the member's favorites. Nothing is returned;
	 * onDataResult is handed to the request model instead.
	 */
	public static void reqMemberfavoriteAdd(Activity activity,
			OnDataResult onDataResult,
			String favorite_id, String page_sign, String button_sign)
	{		
		// The timestamp and nonce made here are both signed and passed to the request model, so
		// each must be generated once and reused. Recomputing either further down would leave the
		// model carrying values that differ from the signed ones.
		String timeStamp = StringUtils.getTimeStamp(activity);
		String nonce = StringUtils.getRandomString(32);
		// getParamsList starts the list from timeStamp and nonce, and every pair added after it is
		// passed to the signer below.
		List<NameValuePair> pairs = StringUtils.getParamsList(timeStamp, nonce);
		pairs.add(new BasicNameValuePair("favorite_id", favorite_id));
		pairs.add(new BasicNameValuePair("page_sign", page_sign));
		pairs.add(new BasicNameValuePair("button_sign", button_sign));
		// oauth_token is read from stored preferences on each call, so the current token is used.
		// The matching token secret is read separately, only for signing.
		pairs.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(activity)));
		// Here the shared header pairs are appended after the endpoint fields, whereas the other
		// methods add them first; getOauthParams receives the list in this order.
		pairs.addAll(HttpsHeads.getInstance(activity).getList());
		
		// The signature is computed over the full endpoint URL and the POST method, keyed by the
		// application consumer secret and the member's token secret. Line breaks are removed so
		// the value stored in the model is a single line.
		String oauthString = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl + "memberFavorite/add", "POST", 
				HappyGoApplication.oauthConsumerSec, 
				MemberSharePreference.getAccessTokenSecret(activity), pairs)
				.replace("\n", "");
		// Page and button signs are not constructor arguments, so they are set through the Request
		// setters after the model is built.
		MemberFavoriteAddReq reqModel = new MemberFavoriteAddReq(activity, onDataResult, favorite_id, timeStamp, nonce, oauthString);
		reqModel.setButtonSign(button_sign);
		reqModel.setPageSign(page_sign);
		// A new HttpServer wraps each model, so no instance is shared between calls.
		HttpServer httpServer = new HttpServer(reqModel);
		httpServer.execute(new Void[]{null});
	}
	
	/**
	 * Same signing flow as reqMemberfavoriteAdd, sent to memberFavorite/delete, with the header
	 * pairs added before the endpoint fields.
	 */
	public static void reqMemberfavoriteDelete(Activity activity,
			OnDataResult onDataResult,
			String favorite_id, String page_sign, String button_sign)
	{		
		String timeStamp = StringUtils.getTimeStamp(activity);
		String nonce = StringUtils.getRandomString(32);
		List<NameValuePair> pairs = StringUtils.getParamsList(timeStamp, nonce);
		pairs.addAll(HttpsHeads.getInstance(activity).getList());
		pairs.add(new BasicNameValuePair("favorite_id", favorite_id));
		pairs.add(new BasicNameValuePair("page_sign", page_sign));
		pairs.add(new BasicNameValuePair("button_sign", button_sign));
		pairs.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(activity)));
		String oauthString = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl + "memberFavorite/delete", "POST", 
				HappyGoApplication.oauthConsumerSec, 
				MemberSharePreference.getAccessTokenSecret(activity), pairs)
				.replace("\n", "");
		
		MemberFavoriteDeleteReq reqModel = new MemberFavoriteDeleteReq(activity, onDataResult, favorite_id, timeStamp, nonce, oauthString);
		reqModel.setButtonSign(button_sign);
		reqModel.setPageSign(page_sign);
		HttpServer httpServer = new HttpServer(reqModel);
		httpServer.execute(new Void[]{null});
	}
	
	/**
	 * Sends member_pwd to member/authorizeTemp. The password goes unchanged both into the signed
	 * list and to the request model.
	 */
	public static void reqMemberAuthorizeTemp(Activity activity,
			OnDataResult onDataResult,
			String member_pwd, String page_sign, String button_sign)
	{		
		String timeStamp = StringUtils.getTimeStamp(activity);
		String nonce = StringUtils.getRandomString(32);
		List<NameValuePair> pairs = StringUtils.getParamsList(timeStamp, nonce);
		pairs.addAll(HttpsHeads.getInstance(activity).getList());
		pairs.add(new BasicNameValuePair("page_sign", page_sign));
		pairs.add(new BasicNameValuePair("button_sign", button_sign));
		pairs.add(new BasicNameValuePair("member_pwd", member_pwd));
		pairs.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(activity)));
		String oauthString = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl + "member/authorizeTemp", "POST", 
				HappyGoApplication.oauthConsumerSec, 
				MemberSharePreference.getAccessTokenSecret(activity), pairs)
				.replace("\n", "");
		
		MemberAuthorizeTempReq reqModel = new MemberAuthorizeTempReq(activity, onDataResult, member_pwd,
				timeStamp, nonce, oauthString);
		reqModel.setButtonSign(button_sign);
		reqModel.setPageSign(page_sign);
		HttpServer httpServer = new HttpServer(reqModel);
		httpServer.execute(new Void[]{null});
	}
	
	/**
	 * Requests member/getMemberInfo. The four member_* arguments pass through unchanged into the
	 * signed list and the model, so no check on their values is made here.
	 */
	public static void reqMemberInfo(Activity activity,
			OnDataResult onDataResult,
			String member_info, String member_point, String member_badge, String member_card,
			String page_sign, String button_sign)
	{		
		String timeStamp = StringUtils.getTimeStamp(activity);
		String nonce = StringUtils.getRandomString(32);
		List<NameValuePair> pairs = StringUtils.getParamsList(timeStamp, nonce);
		pairs.addAll(HttpsHeads.getInstance(activity).getList());
		pairs.add(new BasicNameValuePair("member_info", member_info));
		pairs.add(new BasicNameValuePair("member_point", member_point));
		pairs.add(new BasicNameValuePair("member_badge", member_badge));
		pairs.add(new BasicNameValuePair("member_card", member_card));
		pairs.add(new BasicNameValuePair("page_sign", page_sign));
		pairs.add(new BasicNameValuePair("button_sign", button_sign));
		pairs.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(activity)));
		String oauthString = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl + "member/getMemberInfo", "POST", 
				HappyGoApplication.oauthConsumerSec, 
				MemberSharePreference.getAccessTokenSecret(activity), pairs)
				.replace("\n", "");
		
		MemberGetMemberInfoReq reqModel = new MemberGetMemberInfoReq(activity, onDataResult,
				member_info, member_point, member_badge, member_card,
				timeStamp, nonce, oauthString);
		reqModel.setButtonSign(button_sign);
		reqModel.setPageSign(page_sign);
		HttpServer httpServer = new HttpServer(reqModel);
		httpServer.execute(new Void[]{null});
	}
	
	/**
	 * Signs and sends a luckydraw/shake request carrying luckydraw_type.
	 */
	public static void reqLuckydrawShakeMember(Activity activity,
			OnDataResult onDataResult,
			String luckydraw_type,
			String page_sign, String button_sign)
	{	
		String timeStamp = StringUtils.getTimeStamp(activity);
		String nonce = StringUtils.getRandomString(32);
		List<NameValuePair> pairs = StringUtils.getParamsList(timeStamp, nonce);
		pairs.addAll(HttpsHeads.getInstance(activity).getList());
		pairs.add(new BasicNameValuePair("luckydraw_type", luckydraw_type));
		pairs.add(new BasicNameValuePair("page_sign", page_sign));
		pairs.add(new BasicNameValuePair("button_sign", button_sign));
		pairs.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(activity)));
		String oauthString = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl + "luckydraw/shake", "POST", 
				HappyGoApplication.oauthConsumerSec, 
				MemberSharePreference.getAccessTokenSecret(activity), pairs)
				.replace("\n", "");
		
		LuckydrawShakeMemberReq reqModel = new LuckydrawShakeMemberReq(activity, onDataResult,
				luckydraw_type, timeStamp, nonce, oauthString);
		reqModel.setButtonSign(button_sign);
		reqModel.setPageSign(page_sign);
		HttpServer httpServer = new HttpServer(reqModel);
		httpServer.execute(new Void[]{null});
	}
	
	/**
	 * Signs and sends a memberCard/getBarcode request for card_type; only the path and the field
	 * differ from the other methods.
	 */
	public static void reqMemberCardGetBarcode(Activity activity,
			OnDataResult onDataResult,
			String card_type,
			String page_sign, String button_sign)
	{		
		String timeStamp = StringUtils.getTimeStamp(activity);
		String nonce = StringUtils.getRandomString(32);
		List<NameValuePair> pairs = StringUtils.getParamsList(timeStamp, nonce);
		pairs.addAll(HttpsHeads.getInstance(activity).getList());
		pairs.add(new BasicNameValuePair("card_type", card_type));
		pairs.add(new BasicNameValuePair("page_sign", page_sign));
		pairs.add(new BasicNameValuePair("button_sign", button_sign));
		pairs.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(activity)));
		String oauthString = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl + "memberCard/getBarcode", "POST", 
				HappyGoApplication.oauthConsumerSec, 
				MemberSharePreference.getAccessTokenSecret(activity), pairs)
				.replace("\n", "");
		MemberCardGetBarcodeReq reqModel = new MemberCardGetBarcodeReq(activity, onDataResult,
				card_type, timeStamp, nonce, oauthString);
		reqModel.setButtonSign(button_sign);
		reqModel.setPageSign(page_sign);
		HttpServer httpServer = new HttpServer(reqModel);
		httpServer.execute(new Void[]{null});
	}
}
