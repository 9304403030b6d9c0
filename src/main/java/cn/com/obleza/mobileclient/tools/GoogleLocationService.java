/*
 * Tracks the device position with the platform LocationManager and reports it as
 * ACTION_LOCATION_DONE broadcasts with longitude and latitude extras, delivered only within this
 * app's package. onCreate reads the update interval from default preferences, registers a receiver
 * for ACTION_REQUIRE_LOCATION, and subscribes to GPS updates, or to network updates only when GPS
 * is disabled. Each request broadcast starts a LocationAsyncTask that reads cached fixes off the
 * main thread and broadcasts the result. Each live fix from onLocationChanged is broadcast the
 * same way and also saved as strings through MemberSharePreference.
 */
package cn.com.obleza.mobileclient.tools;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

public class GoogleLocationService extends Service implements
		LocationListener {

	private LocationManager lm = null;
	/**
	 * Minimum time between live updates in milliseconds: 10 * 1000 = 10000 ms, unless the
	 * AUTO_UPDATE_FREQUENCE preference holds another int.
	 */
	private int iAutoUpdateFrequency = 10 * 1000;
	private MyBroadcastReceiver broadcast = null;
	private ServiceBinder binder = new ServiceBinder();

	/**
	 * Bound clients in the same process call getService to reach this service object directly;
	 * onBind returns this one binder instance every time.
	 */
	public class ServiceBinder extends Binder {
		public GoogleLocationService getService() {
			return GoogleLocationService.this;
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_REQUIRE_LOCATION")) {
				// Each request starts its own task, so two quick requests produce two
				// ACTION_LOCATION_DONE broadcasts.
				new LocationAsyncTask().execute((Void[]) null);
			} else if (intent.getAction().equals("ACTION_UPMYLOCATION")) {
			}
		}
	}

	@Override
	public void onCreate() {
		try {
			SharedPreferences sharedPre = PreferenceManager
					.getDefaultSharedPreferences(this);
			// getInt throws if the key holds a non-int value; the catch then keeps the 10000 ms
			// default.
			iAutoUpdateFrequency = sharedPre.getInt("AUTO_UPDATE_FREQUENCE",
					10 * 1000);
		} catch (Exception ex) {
			Log.e("error", "Get SharedPreferences Failed---->" + ex.getMessage());
		}
		// Each setup step has its own try, so a failure in one still lets the later steps run.
		try {
			broadcast = new MyBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_REQUIRE_LOCATION");
			registerReceiver(broadcast, filter);
		} catch (Exception ex) {
			Log.e("error", "Register Broadcast Failed---->" + ex.getMessage());
		}

		try {
			lm = (LocationManager) getSystemService(LOCATION_SERVICE);

			if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// An update needs at least iAutoUpdateFrequency ms and 1 metre of movement. With
				// neither provider enabled, no live updates are requested and only the polling
				// task can report.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						iAutoUpdateFrequency, 1, this);
			} else {
				if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
							iAutoUpdateFrequency, 1, this);
				}
			}
		} catch (Exception ex) {
			Log.e("error", "Set LocationManager Failed---->" + ex.getMessage());
		}
		Log.i("info", "LocationService Create Success");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(broadcast);
		lm.removeUpdates(this);
		Log.i("info", "Service Destroy");
	}

	private class LocationAsyncTask extends
			AsyncTask<Void, Void, android.location.Location> {
		@Override
		protected android.location.Location doInBackground(Void... params) {
			android.location.Location location = null;
			// Makes up to five back-to-back reads of cached fixes and stops at the first non-null
			// one. No fresh fix is requested, so when both providers lack a cached fix all five
			// attempts give null.
			for (int i = 0; i < 5; i++) {
				if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					location = lm
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					// With GPS enabled but no cached GPS fix, the network provider's cached fix is
					// tried in the same attempt.
					if (location == null) {
						if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
							location = lm
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
					}
				} else {
					if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
						location = lm
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}
				if (location != null) {
					break;
				}
			}
			return location;
		}

		@Override
		protected void onPostExecute(android.location.Location result) {
			Intent intent = new Intent();
			intent.setAction("ACTION_LOCATION_DONE");
			intent.setPackage(getPackageName());
			// onPostExecute runs on the main thread; receivers get -1.0 for both coordinates when
			// every attempt found no fix.
			if (result == null) {
				intent.putExtra("longitude", -1.0);
				intent.putExtra("latitude", -1.0);
			} else {
				intent.putExtra("longitude", result.getLongitude());
				intent.putExtra("latitude", result.getLatitude());
			}
			sendBroadcast(intent);
		}
	}

	@Override
	public void onLocationChanged(android.location.Location location) {
		if (location != null) {
			Log.i("info", "Check Location Changed");
			Intent intent = new Intent();
			intent.setAction("ACTION_LOCATION_DONE");
			intent.setPackage(getPackageName());
			intent.putExtra("longitude", location.getLongitude());
			intent.putExtra("latitude", location.getLatitude());
			sendBroadcast(intent);
		}

		if (location != null) {
			System.out.println("location:" + location);
			System.out.println("location.getLatitude()"
					+ location.getLatitude());
			System.out.println("location.getLongitude()"
					+ location.getLongitude());

			// 获取纬度信息
			double latitude = location.getLatitude();
			// 获取经度信息
			double longitude = location.getLongitude();
			// Saved as decimal strings, e.g. latitude 31.5 becomes "31.5", which getLATITUDE and
			// getLONGITUDE later return.
			MemberSharePreference.putLATITUDE(GoogleLocationService.this, latitude + "");
			MemberSharePreference.putLONGITUDE(GoogleLocationService.this, longitude + "");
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

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("info", "Service Bind");
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("info", "Service Unbind");
		return super.onUnbind(intent);
	}
}
