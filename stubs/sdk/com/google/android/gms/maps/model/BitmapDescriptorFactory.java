// Stand-in for the Google Play services maps SDK (stubs/): marker icons; not the vendor's code.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
