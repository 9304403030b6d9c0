/*
 * Hands out one lazily created service per network (RenRen, Sina, Tencent) and one EntryKey per
 * network. Each is cached in a static field, so every caller shares the same instance and its
 * login state for the life of the process. Each service getter binds the cached service to the
 * caller's Activity before returning it. As a result, the Activity from the most recent call is
 * the one the service uses for later UI work.
 */
package cn.com.obleza.mobileclient.share.web;

import android.app.Activity;

import cn.com.obleza.mobileclient.share.webimpl.RenRenWeiboServiceImpl;
import cn.com.obleza.mobileclient.share.webimpl.SinaWeiboServiceImpl;
import cn.com.obleza.mobileclient.share.webimpl.TencentWeiboServiceImpl;

public class WeiboServiceFactory {
	private static RenRenWeiboServiceImpl renrenService;
	private static SinaWeiboServiceImpl sinaService;
	private static TencentWeiboServiceImpl tencenService;
	private static EntryKey renrenKey;
	private static EntryKey sinaKey;
	private static EntryKey tencentKey;
	
	public static WeiboService getRenRenService(Activity activity) {
		// The instance outlives any one Activity. The setActivity call that follows replaces the
		// stored Activity on every call, not only on creation.
		if (renrenService == null)
			renrenService = new RenRenWeiboServiceImpl();
		renrenService.setActivity(activity);
		return renrenService;
	}
	public static WeiboService getSinaService(Activity activity) {
		if (sinaService == null)
			sinaService = new SinaWeiboServiceImpl();
		sinaService.setActivity(activity);
		return sinaService;
	}
	public static WeiboService getTencentService(Activity activity) {
		if (tencenService == null)
			tencenService = new TencentWeiboServiceImpl();
		tencenService.setActivity(activity);
		return tencenService;
	}
	
	/**
	 * Key objects carry no Activity, so unlike the service getters they are created once and
	 * returned unchanged.
	 */
	public static EntryKey getRenRenKey() {
		if (renrenKey == null)
			renrenKey = new RenRenWeiboServiceImpl.RenRenEntryKeyImpl();
		return renrenKey;
	}
	public static EntryKey getSinaKey() {
		if (sinaKey == null)
			sinaKey = new SinaWeiboServiceImpl.SinaEntryKeyImpl();
		return sinaKey;
	}
	public static EntryKey getTencentKey() {
		if (tencentKey == null)
			tencentKey = new TencentWeiboServiceImpl.TencentEntryKeyImpl();
		return tencentKey;
	}

}
