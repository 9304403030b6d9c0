// Stand-in for the Google Play services maps SDK (stubs/): map controls (state only); not the vendor's code.
package com.google.android.gms.maps;

public class UiSettings {
	private boolean allGesturesEnabled;
	private boolean myLocationButtonEnabled;

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
