/*
 * Requests location updates and saves each reported position to member preferences.
 * getLocationInfo registers this object as listener with GPS when that provider is enabled,
 * otherwise with the network provider, and registers nothing if neither is enabled.
 * onLocationChanged then writes the latitude and longitude as strings. The context kept is the
 * application context, which the preference writes use.
 */
package cn.com.obleza.mobileclient.tools;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class GoogleLocation implements LocationListener{
	
	private Context context;
	/**
	 * Minimum time between updates in milliseconds, passed together with a minimum distance of 1
	 * metre.
	 */
	private static int iAutoUpdateFrequency = 10000;//10000毫秒 10秒 
	
	public GoogleLocation(Context context){
		// The listener outlives the screen that made it, so it keeps the application, not the screen.
		this.context=context.getApplicationContext();
	}			
	
	public void getLocationInfo() {   
        //获取LoactionManager服务的引用 
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE); 
 		try {   
 				Location location = null;
 			   	//上下文获得系统service方法 定位服务
	 	    	LocationManager lm =(LocationManager) context.getSystemService(Context.LOCATION_SERVICE); 
	 	    	
	 	    	//如果GPS可用
	 	    	if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
	 	    		//注册位置更新：提供者、最小时间间隔、最小距离、监听器
	 	    		 lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,iAutoUpdateFrequency,1,this);
						
	 	    	}else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {									
	 	    		//使用网络 获得location
	 	    		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
	 	    			               iAutoUpdateFrequency,1,this);
	 	    	}	
	 	    	
	 	    	System.out.println("location:"+location);
	 	    }
		 	catch (Exception ex) { 
	            // A failed registration, for example a SecurityException when location permission
	            // is missing, is only logged, and the success message after the catch is still
	            // written.
	            Log.e("error","Set LocationManager Failed---->"+ ex.getMessage());
	        }      
	        Log.i("info","LocationService Create Success");
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if(location != null) {
        	System.out.println("location:" +location);
        	System.out.println("location.getLatitude()" +location.getLatitude());
        	System.out.println("location.getLongitude()" +location.getLongitude());
        	
        	// 纬度
        	double latitude = location.getLatitude();
        	// 经度
        	double longitude = location.getLongitude();
        	// Stored through string concatenation, so a latitude of 31.5 is saved as the text
        	// 31.5.
        	MemberSharePreference.putLATITUDE(context,latitude+"");
    		MemberSharePreference.putLONGITUDE(context,longitude+"");
    		
        	HappyGoLogs.sysout("PositionLatitude",latitude+"");
        	HappyGoLogs.sysout("PositionLongitude",longitude+"");
        	
        }
				
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		  
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		  
	}


}
