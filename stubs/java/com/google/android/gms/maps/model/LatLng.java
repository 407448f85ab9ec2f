/*
 * Stand-in for a map renderer, which is not rebuilt here: it keeps the camera and markers it is
 * given, so that the screen's own code runs.
 */
package com.google.android.gms.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Unclamped; the SDK clamps latitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
