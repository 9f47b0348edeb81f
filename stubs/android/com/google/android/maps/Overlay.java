/* Stand-in for the Google Maps library that the device provides (com.google.android.maps): only what
 * NVNYMap and MessageMap call. No map tiles are drawn; see MapView. */
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn on the map that may answer taps. */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
