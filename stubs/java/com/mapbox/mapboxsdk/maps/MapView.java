/*
 * Stand-in for a map renderer, which is not rebuilt here: it keeps the camera and markers it is
 * given, so that the screen's own code runs.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final MapboxMap map = new MapboxMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	/**
	 * Lifecycle calls are no-ops; Mapbox's MapView needs them to run its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onLowMemory() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
