/*
 * Wraps a Baidu LocationClient bound to an Activity. The constructor creates the client, applies
 * detailed-address options and registers a listener that hands the first non-null BDLocation to
 * the OnDataResult callback and then stops the client. The class never calls start itself, so
 * callers start the client through getmLocClient.
 */
package cn.com.obleza.mobileclient.tools;

import android.app.Activity;

import cn.com.obleza.mobileclient.http.OnDataResult;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class Location {
	private LocationClient mLocClient;
	private Activity activity;
	private MyLocationListenner myListener;
	private OnDataResult onDataResult;

	public Location(Activity activity, OnDataResult onDataResult) {
		this.activity = activity;
		this.onDataResult = onDataResult;
		mLocClient = new LocationClient(this.activity);
		// 参数设置
		setLocationOption();
		// 注册定位监听
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);

	}

	public LocationClient getmLocClient() {
		return mLocClient;
	}



	/**
	 * 参数设置
	 */
	private void setLocationOption() {
		if (mLocClient != null) {
			LocationClientOption option = new LocationClientOption();
			option.setAddrType("detail");
			option.setCoorType("bd09ll");
			// Parses the literal to a scan span of 10000, which makes the client report repeatedly
			// until the listener stops it after its first non-null fix.
			option.setScanSpan(Integer.parseInt("10000"));
			mLocClient.setLocOption(option);
		}
	}

	/**
	 * 定位信息返回接口
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				onDataResult.callBack(location);
				if (mLocClient != null) {
					mLocClient.stop();
				}
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

}
