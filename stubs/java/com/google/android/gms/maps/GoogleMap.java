/*
 * Stand-in for a map renderer, which is not rebuilt here: it keeps the camera and markers it is
 * given, so that the screen's own code runs.
 */
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

	public static class UiSettings {
		boolean zoomGesturesEnabled;

		public void setZoomGesturesEnabled(boolean enabled) {
			zoomGesturesEnabled = enabled;
		}
	}

	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public LatLng target;
	public float zoom;
	private final UiSettings uiSettings = new UiSettings();

	public void clear() {
		markers.clear();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdateFactory.CameraUpdate update) {
		target = update.target;
		zoom = update.zoom;
	}

	/**
	 * Returns the options themselves; the Maps SDK returns a Marker instead.
	 */
	public MarkerOptions addMarker(MarkerOptions options) {
		markers.add(options);
		return options;
	}
}
