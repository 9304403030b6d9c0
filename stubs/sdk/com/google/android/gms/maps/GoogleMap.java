// Stand-in for the Google Play services maps SDK (stubs/): map state, shown as text on the fragment's view; not the vendor's code.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private UiSettings uiSettings = new UiSettings();
	private List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraPosition camera;
	private boolean myLocationEnabled;
	private TextView view;

	GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * Unlike the SDK, which returns the new Marker, this returns nothing; the options are only
	 * kept and listed as a line of text.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
		show();
	}

	public void animateCamera(CameraUpdate update) {
		camera = update.getCameraPosition();
		show();
	}

	void setView(TextView view) {
		this.view = view;
		show();
	}

	private void show() {
		if (view == null)
			return;
		StringBuilder text = new StringBuilder();
		if (camera != null)
			text.append("camera ").append(camera.target.latitude).append(",").append(camera.target.longitude)
					.append(" zoom ").append(camera.zoom).append("\n");
		for (MarkerOptions m : markers)
			text.append("marker ").append(m.getTitle()).append(" ").append(m.getPosition().latitude).append(",")
					.append(m.getPosition().longitude).append("\n");
		view.setText(text);
	}
}
