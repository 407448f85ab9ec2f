/*
 * Overrides two GpsStatus calls of Robolectric's location manager shadow: the status query yields
 * null, and adding a status listener reports success.
 */
package co.com.melrevio.mobile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import android.location.GpsStatus;
import android.location.LocationManager;

/**
 * Host fix: Android still serves GpsStatus to an app that targets SDK 22, as this one does, but
 * Robolectric blocks it whatever the target; here it answers as a device with no satellite data.
 */
@Implements(LocationManager.class)
public class ShadowLegacyLocationManager extends ShadowLocationManager {

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		return null;
	}

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		// The listener is not stored here, so no status callbacks reach it.
		return true;
	}
}
