// Stand-in for the Google Play services maps SDK (stubs/): a marker icon (a drawable resource id); not the vendor's code.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	private int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
