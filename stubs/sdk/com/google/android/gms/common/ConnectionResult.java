// Stand-in for the Google Play services maps SDK (stubs/): status codes; not the vendor's code.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
