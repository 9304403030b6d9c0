// Stand-in for the AMap location SDK (stubs/): hands on to the platform LocationManager ("lbs" = network); not the vendor's code.
package com.amap.mapapi.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private LocationManager manager;
	private List<LocationListener> listeners = new ArrayList<LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** Platform provider names, the network provider named "lbs". */
	public List<String> getProviders(boolean enabledOnly) {
		List<String> providers = new ArrayList<String>();
		for (String p : manager.getProviders(enabledOnly))
			providers.add(p.equals(LocationManager.NETWORK_PROVIDER) ? "lbs" : p);
		return providers;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		manager.requestLocationUpdates(provider.equals("lbs") ? LocationManager.NETWORK_PROVIDER : provider,
				minTime, minDistance, listener);
		listeners.add(listener);
	}

	public void removeUpdates(LocationListener listener) {
		manager.removeUpdates(listener);
		listeners.remove(listener);
	}

	/** Stops every update still asked through this proxy. */
	public void destory() {
		for (LocationListener l : listeners)
			manager.removeUpdates(l);
		listeners.clear();
	}
}
