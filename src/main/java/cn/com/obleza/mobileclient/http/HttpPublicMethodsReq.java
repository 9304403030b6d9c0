/*
 * Static entry points for common API calls. Each builds the matching request object from the
 * Activity and, where given, the callback and page/button signs. It then wraps the request in a
 * fresh HttpServer and calls execute, and the method returns before any reply. Only the
 * request-token call does its own signing: it computes an OAuth 1.0 style signature over the
 * timestamp, nonce and header parameters before the request is built.
 */
package cn.com.obleza.mobileclient.http;

import android.app.Activity;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.request.AddLogEventReq;
import cn.com.obleza.mobileclient.request.DeviceRegisterReq;
import cn.com.obleza.mobileclient.request.LuckydrawShakePrememberReq;
import cn.com.obleza.mobileclient.request.MemberRequestTokenReq;
import cn.com.obleza.mobileclient.request.MemberSetSNSReq;
import cn.com.obleza.mobileclient.request.PageGetMessageReq;
import cn.com.obleza.mobileclient.request.RegionGetUserCityReq;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 请求活动所需要请求的公共api
 *
 */
public class HttpPublicMethodsReq {
	//Request Token接口
	public static void reqMemberRequestToken(Activity act, OnDataResult callback){
		// The same timestamp and nonce go into the signed list and into the request object, so the
		// values sent match the values that were signed.
		String timestamp = StringUtils.getTimeStamp(act);
		String nonce = StringUtils.getRandomString(32);
		List<NameValuePair> list = StringUtils.getParamsList(timestamp, nonce);
		new HttpHeads(act);
		// Header pairs are added to the list before signing, so the signature covers them too.
		list.addAll(HttpHeads.getInstance(act).getList());
		// Signs the POST to member/requestToken with the consumer secret; any newline in the
		// returned signature is stripped before it is sent.
		String signature = OAuthV1Client.getOauthParams(HappyGoApplication.httpurl+"member/requestToken" ,
				"POST", HappyGoApplication.oauthConsumerSec , null, list).replace("\n", "");	
		MemberRequestTokenReq memberRequestTokenReq = new MemberRequestTokenReq(act,callback,HappyGoApplication.oauthConsumerKey,HappyGoApplication.oauthSignatureMethod,
				timestamp,nonce,signature,HappyGoApplication.oauthVersion);
		HttpServer httpServer = new HttpServer(memberRequestTokenReq);
		httpServer.execute((Void) null);
	}
	
	//领取会员红包和会员点数
	public static void reqLuckydrawShakePremember(Activity act, OnDataResult callback, String page_sign, String button_sign){
		LuckydrawShakePrememberReq shake = new LuckydrawShakePrememberReq(act,callback);
		shake.setButtonSign(button_sign);
		shake.setPageSign(page_sign);
		HttpServer httpServer = new HttpServer(shake);
		httpServer.execute((Void) null);
	}
	
	//读取信息接口
	public static void reqPageGetMessage(Activity act, OnDataResult callback, String page_sign, String button_sign){
		// The signs go to the constructor and are then set again by the two setters that follow.
		PageGetMessageReq getMessage = new PageGetMessageReq(act, callback,page_sign, button_sign);
		getMessage.setButtonSign(button_sign);
		getMessage.setPageSign(page_sign);
		HttpServer httpServer = new HttpServer(getMessage);
		httpServer.execute((Void) null);
	}
	
	//DeviceRegister
	public static void reqDeviceRegisger(Activity act, OnDataResult callback){
		DeviceRegisterReq deviceRegisterReq = new DeviceRegisterReq(act,callback);
		HttpServer httpServer = new HttpServer(deviceRegisterReq);
		httpServer.execute((Void) null);
	}
	
	//RegionGetUserCity
	public static void reqRegionGetUserCity(Activity act, OnDataResult callback, String position_longitude, String position_latitude,String page_sign, String button_sign){
		// Longitude comes before latitude, both in this method's parameters and in the
		// constructor.
		RegionGetUserCityReq regionGetUserCityReq = new RegionGetUserCityReq(act,callback,position_longitude,position_latitude);
		regionGetUserCityReq.setButtonSign(button_sign);
		regionGetUserCityReq.setPageSign(page_sign);
		HttpServer httpServer = new HttpServer(regionGetUserCityReq);
		httpServer.execute((Void) null);
	}
	
	//添加日志
	public static void reqAddLog(Activity act, OnDataResult callback, String page_type, String button_type){
		// Unlike the sign-based calls, the page and button types here go only to the constructor.
		AddLogEventReq addLogEventReq = new AddLogEventReq(act,callback, page_type,button_type);
		HttpServer httpServer = new HttpServer(addLogEventReq);
		httpServer.execute((Void) null);
	}
	
	/**
	 * No callback is taken, so the caller gets no result from this call.
	 */
	public static void reqSetSNS(Activity act, String SNS_account, String SNS_type){
		MemberSetSNSReq memberSetSNSReq = new MemberSetSNSReq(act ,SNS_account, SNS_type);
		HttpServer httpServer = new HttpServer(memberSetSNSReq);
		httpServer.execute((Void) null);
	}
}
