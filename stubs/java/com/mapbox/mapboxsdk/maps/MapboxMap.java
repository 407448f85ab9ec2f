/*
 * Stand-in for a map renderer, which is not rebuilt here: it keeps the camera and markers it is
 * given, so that the screen's own code runs.
 */
package com.mapbox.mapboxsdk.maps;

import java.util.ArrayList;
import java.util.List;

import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;

public class MapboxMap {
	public final List<MarkerViewOptions> markers = new ArrayList<MarkerViewOptions>();
	public CameraPosition cameraPosition;

	public void setCameraPosition(CameraPosition position) {
		cameraPosition = position;
	}

	public void removeAnnotations() {
		markers.clear();
	}

	/**
	 * Returns the options; Mapbox returns the added marker.
	 */
	public MarkerViewOptions addMarker(MarkerViewOptions marker) {
		markers.add(marker);
		return marker;
	}
}
