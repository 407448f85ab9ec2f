/*
 * Stand-in for a map renderer, which is not rebuilt here: it keeps the camera and markers it is
 * given, so that the screen's own code runs.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
	public LatLng position;
	public String title, snippet;
	public BitmapDescriptorFactory.BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptorFactory.BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
