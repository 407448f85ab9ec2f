/*
 * Shows a map whose tiles come from a server URL read from preferences, tracks the device by GPS,
 * and on each fix redraws a my-location overlay plus one marker at the coordinates held by the
 * Application object. The first fix also zooms the map once to the box spanning that marker and
 * the device. The latitude and longitude fields are shared: the location listener writes them and
 * updateLocation reads them. A broadcast with action "closeActivityMapDestinity" finishes the
 * screen. TaxiFinderService is told true in onPause and onResume and false in onDestroy.
 */
package co.com.melrevio.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import co.com.melrevio.mobile.app.Application;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.tools.Utils;
import co.com.melrevio.mobile.tools.MelrevioLogger;

import java.util.ArrayList;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.MyLocationOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class OpenMapDestinityService extends ActionBarActivity {

    private MapView myMapDestinity;
    private MapController myMapController;

    private LocationManager locManager;
    private double longitude;
    private double latitude;

    private LocationListener locListener;
    private MyLocationOverlay myLocationOverlay = null;
    
    private boolean changeZoom = true;

    private TextView exitMap;

    private String urlMaps = "";
    
    /**
     * Finishes the activity on the close broadcast. It is registered in onCreate and onRestart and
     * unregistered in onStop, so it only acts between start and stop.
     */
    private BroadcastReceiver receiverCloseActivity = new BroadcastReceiver() {
       
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and before the task-root check, so the receiver is
        // registered even when onCreate returns early through finish().
        registerReceiver(receiverCloseActivity, new IntentFilter("closeActivityMapDestinity"));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_map_destinity_service);

        // A launcher intent reaching an activity that is not the task root means the launcher is
        // resuming a task that already has activities. Finishing returns the user to that task
        // instead of stacking a second copy.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
                    && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // The icon depends on the client-app preference, which defaults to the client_name string.
        getSupportActionBar()
                .setIcon(Utils.getIconActionBar(PreferenceManager.getDefaultSharedPreferences(this)
                        .getString(getString(R.string.option_client_app), getResources().getString(R.string.client_name))));
        // The tile base URL comes from the default_url preference, passed through
        // Utils.getUrlMaps. It must be set before the tile source below starts requesting tiles.
        urlMaps = Utils.getUrlMaps(this, PreferenceManager.getDefaultSharedPreferences(this).getString(
                getString(R.string.option_default_url), getString(R.string.default_url_services)));
        myMapDestinity = (MapView) findViewById(R.id.openmapviewDestinity);

        // Allows zoom levels 1 to 20 with 256-pixel PNG tiles. The base URL argument is empty
        // because getTileURLString builds the full address itself.
        myMapDestinity.setTileSource(new OnlineTileSourceBase("MelreVioMaps", ResourceProxy.string.unknown, 1, 20, 256,
                ".png", "") {
            @Override
            public String getTileURLString(MapTile aTile) {
                // The URL is built per tile from urlMaps at request time. For example, zoom 16, x
                // 19000 and y 32000 give urlMaps + "?M=GMAP&Z=16&X=19000&Y=32000".
                System.out.println(urlMaps+"?M=GMAP&Z=" + aTile.getZoomLevel() + "&X=" + aTile.getX()
                        + "&Y=" + aTile.getY());
                return urlMaps+"?M=GMAP&Z=" + aTile.getZoomLevel() + "&X=" + aTile.getX()
                        + "&Y=" + aTile.getY();
            }
        });
        // Location tracking starts before the controller is set up. Nothing is drawn until the
        // listener receives a fix and calls updateLocation.
        startGeoLocalization();
        exitMap = (TextView) findViewById(R.id.closeMap);

        exitMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myMapDestinity.setBuiltInZoomControls(true);
        myMapDestinity.setMultiTouchControls(true);
        myMapController = myMapDestinity.getController();
        // Zoom 16 stays in effect until the first fix replaces it with the bounding-box zoom in
        // updateLocation.
        myMapController.setZoom(16);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onRestart registers the receiver again.
        if (receiverCloseActivity != null) {
            unregisterReceiver(receiverCloseActivity);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        registerReceiver(receiverCloseActivity, new IntentFilter("closeActivityMapDestinity"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only onDestroy sets the flag to false, so it reports that the activity exists rather
        // than that it is visible.
        TaxiFinderService.setStatusMapDestinity(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TaxiFinderService.setStatusMapDestinity(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // May still be unset when onCreate finished early
        if (locManager != null) {
            locManager.removeUpdates(locListener);
        }
        if (myLocationOverlay != null) {
            myLocationOverlay.disableMyLocation();
        }
        TaxiFinderService.setStatusMapDestinity(false);
        if (myMapDestinity != null) {
            MapTileProviderBase mapTileProvider = myMapDestinity.getTileProvider();
            mapTileProvider.clearTileCache();
        }
    }

    /**
     * Seeds the shared coordinates from the last known GPS fix, then subscribes with zero minimum
     * time and zero minimum distance, so every GPS update reaches updateLocation.
     */
    private void startGeoLocalization() {
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Location loc = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (loc != null) {
            longitude = loc.getLongitude();
            latitude = loc.getLatitude();
            MelrevioLogger.d("Longitud A: " + longitude);
            MelrevioLogger.d("Longitud A: " + latitude);

        } else {
            // 0,0 is only a placeholder. updateLocation runs solely from onLocationChanged, which
            // overwrites both fields first.
            longitude = 0;
            latitude = 0;

        }

        locListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The fields are written before updateLocation runs, because it builds the device
                // point from them rather than from its argument.
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                MelrevioLogger.d("Longitud B: " + longitude);
                MelrevioLogger.d("Latitud B: " + latitude);
                updateLocation(location);
            }

            @Override
            public void onProviderDisabled(String provider) {
                MelrevioLogger.d("Provider OFF");
            }

            @Override
            public void onProviderEnabled(String provider) {
                MelrevioLogger.d("Provider ON ");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                MelrevioLogger.d("Provider Status: " + status);
            }
        };
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
    }

    /**
     * A single tap on the marker is consumed (true); a long press is not (false).
     */
    ItemizedIconOverlay.OnItemGestureListener<OverlayItem> myOnItemGestureListener = new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {

        @Override
        public boolean onItemLongPress(int arg0, OverlayItem arg1) {
            return (false);
        }

        @Override
        public boolean onItemSingleTapUp(int index, OverlayItem item) {
            return (true);
        }
    };

    /**
     * Rebuilds every overlay from scratch on each fix and zooms only once. A null location leaves
     * the map unchanged.
     */
    private void updateLocation(Location location) {
        if (location != null) {

            try {

                myMapDestinity = (MapView) findViewById(R.id.openmapviewDestinity);
                // Clearing first keeps markers and location overlays from piling up across fixes.
                myMapDestinity.getOverlays().clear();

                // The overlay of the previous fix stops listening before it is replaced.
                if (myLocationOverlay != null) {
                    myLocationOverlay.disableMyLocation();
                }
                myLocationOverlay = new MyLocationOverlay(this, myMapDestinity);

                myMapDestinity.getOverlays().add(myLocationOverlay);

                myLocationOverlay.enableMyLocation();

                ArrayList<OverlayItem> anotherOverlayItemArray = new ArrayList<OverlayItem>();

                // The Application holds the coordinates as strings. They are parsed and scaled to
                // microdegrees, for example "4.5" becomes 4500000. A parse failure throws, and the
                // catch below skips the rest of the redraw.
                GeoPoint pointHouse = new GeoPoint((int) (Double.parseDouble((((Application) getApplication())
                        .getLatitude())) * 1E6), (int) (Double.parseDouble((((Application) getApplication())
                        .getLongitude())) * 1E6));
                GeoPoint pointmobile = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));

                anotherOverlayItemArray.add(new OverlayItem("CO", "CO", pointHouse));

                ItemizedOverlayWithFocus<OverlayItem> anotherItemizedIconOverlayHouse = new ItemizedOverlayWithFocus<OverlayItem>(
                        this, anotherOverlayItemArray, myOnItemGestureListener);
                myMapDestinity.getOverlays().add(anotherItemizedIconOverlayHouse);
                myMapDestinity.invalidate();
                MelrevioLogger.d(latitude + " , " + longitude);

                // The flag is cleared before zooming, so later fixes keep whatever zoom the user
                // has chosen.
                if (changeZoom) {
                    changeZoom = false;
                    myMapDestinity.zoomToBoundingBox(new BoundingBoxE6(pointHouse.getLatitudeE6(), pointHouse
                            .getLongitudeE6(), pointmobile.getLatitudeE6(), pointmobile.getLongitudeE6()));
                }
            } catch (Exception e) {
            }

        }
    }

}
