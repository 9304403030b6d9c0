// Stand-in for the Baidu location SDK (stubs/): hands on to the platform LocationManager's network provider; not the vendor's code.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Positions come from the platform network provider here and onReceivePoi is never called; the
 * real client runs its own positioning service.
 */
public class LocationClient implements LocationListener {
	private LocationManager manager;
	private BDLocationListener listener;
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.getScanSpan(), 0, this);
	}

	public void stop() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		listener.onReceiveLocation(new BDLocation(location.getLatitude(), location.getLongitude()));
	}
}
