/* Stand-in for the Google Maps library that the device provides (com.google.android.maps): only what
 * NVNYMap and MessageMap call. No map tiles are drawn; see MapView. */
package com.google.android.maps;

/** Moves a MapView. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}
}
