/*
 * Stand-in for a map renderer, which is not rebuilt here: it keeps the camera and markers it is
 * given, so that the screen's own code runs.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

	public static class BitmapDescriptor {
		public final int resourceId;

		BitmapDescriptor(int resourceId) {
			this.resourceId = resourceId;
		}
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
