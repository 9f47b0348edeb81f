/* Stand-in for the Google Maps library that the device provides (com.google.android.maps): only what
 * NVNYMap and MessageMap call. No map tiles are drawn; see MapView. */
package com.google.android.maps;

import android.graphics.Point;

/** Turns map points into screen pixels and back. */
public interface Projection {
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
