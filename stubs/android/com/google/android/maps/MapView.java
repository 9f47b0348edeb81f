/* Stand-in for the Google Maps library that the device provides (com.google.android.maps): only what
 * NVNYMap and MessageMap call. No map tiles are drawn; see MapView. */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain view in place of the map: it draws only its overlays and maps pixels to points linearly
 * around its centre, at a fixed scale of PIXELS_PER_DEGREE. A tap becomes a GeoPoint that is handed
 * to the overlays, the top one first.
 */
public class MapView extends View {
	public static final double PIXELS_PER_DEGREE = 10000;

	GeoPoint center = new GeoPoint(0, 0);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null) {
					out = new Point();
				}
				out.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * PIXELS_PER_DEGREE);
				out.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * PIXELS_PER_DEGREE);
				return out;
			}

			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) / PIXELS_PER_DEGREE * 1E6),
						center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) / PIXELS_PER_DEGREE * 1E6));
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}
}
