/*
 * Lets the user pick a location by tapping the map. The map opens on the application's static
 * latitude and longitude. A tap overwrites those statics, marks the location as manual and
 * changed, and has the application restart the tab screen on the message tab.
 */
package com.dalvolio.DalvoLio;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Location picker. The map opens on the current point; a tap makes the tapped point the manual
 * location and reopens the tab screen on the nearby messages for it.
 */
public class NVNYMap extends MapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		MapView mapView = (MapView) findViewById(R.id.mapView);
		// The static coordinates are in degrees; the map needs whole microdegrees.
		mapView.getController().setCenter(new GeoPoint((int) (NVNYApplication.latitude * 1E6), (int) (NVNYApplication.longitude * 1E6)));
		mapView.getOverlays().add(new Overlay() {
			@Override
			public boolean onTap(GeoPoint point, MapView mapView) {
				NVNYFunctions.application.isManualLocation = true;
				// Microdegrees back to degrees: 41500000 becomes 41.5.
				NVNYApplication.latitude = point.getLatitudeE6() / 1E6;
				NVNYApplication.longitude = point.getLongitudeE6() / 1E6;
				// The messages are loaded again for the new point.
				NVNYApplication.isLocationChanged = true;
				// The change flag must already be set when the tab screen restarts, so that it
				// reloads the messages for the new point.
				NVNYFunctions.application.restartTabActivity(NVNYApplication.TAB_MESSAGE, NVNYMap.this);
				// Returning true consumes the tap.
				return true;
			}
		});
		Toast.makeText(this, R.string.info_map, Toast.LENGTH_LONG).show();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
