/*
 * Stand-in for a map renderer, which is not rebuilt here: it keeps the camera and markers it is
 * given, so that the screen's own code runs.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

	public static class CameraUpdate {
		final LatLng target;
		final float zoom;

		CameraUpdate(LatLng target, float zoom) {
			this.target = target;
			this.zoom = zoom;
		}
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}
}
