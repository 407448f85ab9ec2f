/*
 * Shows the device's GPS position on a Mapbox map. Once the map is ready, the camera moves to the
 * last known GPS fix. The activity then listens for updates at most every second and every 100
 * metres, and each fix recentres the camera at zoom 17 and replaces all annotations with one
 * marker. MapView lifecycle calls are forwarded from the activity's own callbacks. An overflow
 * submenu offers About, Chat (omitted for one client id) and Return, dispatched by item order.
 */
package co.com.melrevio.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;

import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.tools.DataCustom;

import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

public class OpenMapMyActualPosition extends ActionBarActivity implements LocationListener {
    private MapView myOpenMapView;
    private MapboxMap mMap;
    private Button exitMap;
    private LocationManager locationManager;
    MarkerViewOptions marker;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_map_my_actual_position);

        // A launcher intent on a non-root activity means an existing task is being resumed.
        // Finishing avoids stacking a duplicate.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
                    && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.ic_launcher_app));

        myOpenMapView = (MapView) findViewById(R.id.openmapview);

        // Location work starts only inside onMapReady, so mMap is set before updateLocation uses
        // it. Any exception from the lookup or the subscription ends the block with no updates
        // registered.
        myOpenMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                mMap = mapboxMap;

                try {
                    locationManager = (LocationManager)
                            getSystemService(Context.LOCATION_SERVICE);
                    updateLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                    // Requests GPS updates at most every 1000 ms and only after at least 100 m of
                    // movement, delivered to this activity's onLocationChanged.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 100, OpenMapMyActualPosition.this);
                }catch (Exception ex){

                }

            }
        });

        // Forwarding onCreate lets the MapView initialise and later deliver the getMapAsync
        // callback above.
        myOpenMapView.onCreate(savedInstanceState);

        exitMap = (Button) findViewById(R.id.closeMap);

        exitMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // May still be unset when onCreate finished early
        if (myOpenMapView != null) {
            myOpenMapView.onDestroy();
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String customId = DataCustom.obtainCustomIdFromClient(getResources().getString(R.string.client_name));
        // Every item uses id 1 and differs only by order. onOptionsItemSelected switches on that
        // order.
        SubMenu sub = menu.addSubMenu("Menu").setIcon(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
        sub.add(Menu.NONE, 1, 1, getString(R.string.about_menu));
        // For customId "51776" the Chat item is left out, so order 2 never occurs for that client.
        if(!customId.equals("51776")){
            sub.add(Menu.NONE, 1, 2, getString(R.string.chat_menu));
        }
        sub.add(Menu.NONE, 1, 3, getString(R.string.return_menu));
        sub.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        /*
         * Take appropriate action for each action item click
         */
        switch (item.getItemId()) {

            // No item added here uses id 0, so this branch only returns false for other menu
            // sources.
            case 0:

                return false;
        }

        // After finish() for the Up button, execution still falls through to the order switch
        // below.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }

        // Order 1 opens About, 2 opens the messenger, and 3 finishes. Any other order does nothing
        // and still returns true.
        int op = item.getOrder();
        switch (op) {
            case 1:
                startActivity(new Intent(OpenMapMyActualPosition.this,AboutAppActivity.class));
                break;
            case 2:
                startActivity(new Intent(OpenMapMyActualPosition.this,MessengerActivity.class));
                break;
            case 3:
                finish();
                break;
        }
        return true;
    }

    /**
     * Does nothing when there is no fix or the map is not ready yet; getLastKnownLocation may
     * return null.
     */
    protected void updateLocation(Location location) {
        Log.d("updateLocation","updateLocation");
        if (location != null && mMap != null) {
            try {


                mMap.setCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .zoom(17)
                        .build());

                // Removing every annotation first leaves only the marker for the current position.
                mMap.removeAnnotations();

                MarkerViewOptions marker = new MarkerViewOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()));
                mMap.addMarker(marker);
            }catch (Exception ex){

            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs these lifecycle calls forwarded. They assume onCreate did not return
        // early, because myOpenMapView is dereferenced without a check.
        myOpenMapView.onResume();
        
    }
    @Override
    public void onPause() {
        super.onPause();
        myOpenMapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        myOpenMapView.onLowMemory();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        myOpenMapView.onSaveInstanceState(outState);
    }

}
