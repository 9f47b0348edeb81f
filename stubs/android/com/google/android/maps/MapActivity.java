/* Stand-in for the Google Maps library that the device provides (com.google.android.maps): only what
 * NVNYMap and MessageMap call. No map tiles are drawn; see MapView. */
package com.google.android.maps;

import android.app.Activity;

/** The screen that holds a MapView. */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
