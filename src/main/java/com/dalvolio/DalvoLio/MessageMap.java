/*
 * Shows the shop of the currently selected message on a map. The message is read from the shared
 * application object, so it must be selected before this screen starts. Its latitude and longitude
 * strings become one point in microdegrees, the map is centred on that point, and an overlay draws
 * the pushpin bitmap there on every redraw.
 */
package com.dalvolio.DalvoLio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;

import com.dalvolio.Entity.NVNYMessage;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * The selected message's shop on the map: centred on its point, with the pushpin standing on it.
 */
public class MessageMap extends MapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		NVNYMessage message = NVNYFunctions.application.selectedMessage;
		// Degrees times 1E6, truncated toward zero: the string "41.5" becomes 41500000.
		final GeoPoint shop = new GeoPoint((int) (Double.parseDouble(message.getLatitude()) * 1E6),
				(int) (Double.parseDouble(message.getLongitude()) * 1E6));
		final Bitmap pin = BitmapFactory.decodeResource(getResources(), R.drawable.pushpin);

		MapView mapView = (MapView) findViewById(R.id.mapView);
		mapView.getController().setCenter(shop);
		mapView.getOverlays().add(new Overlay() {
			@Override
			public void draw(Canvas canvas, MapView mapView, boolean shadow) {
				// The pin's bottom centre stands on the shop.
				Point p = mapView.getProjection().toPixels(shop, null);
				// Example: a 20×30 pin whose point falls at pixel (100,200) is drawn from its
				// top-left at (90,170).
				canvas.drawBitmap(pin, p.x - pin.getWidth() / 2, p.y - pin.getHeight(), null);
			}
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
