/*
 * Default overlay: the public draw forwards to a private draw that renders nothing, and
 * onSingleTapUp reports every tap as unhandled.
 */
package com.cysanix.Tmap;

import android.graphics.Canvas;
import android.graphics.PointF;

public class TMapOverlay {
 
	private boolean draw(Canvas canvas, TMapView mapView, boolean shadow, long when) {
		return false;
	}
	public void draw(Canvas canvas, TMapView mapView, boolean shadow) {
		draw(canvas, mapView, false, -1);
	}
	public boolean onSingleTapUp(PointF e, TMapView mapView) {
		return false;
	}
    public void initAnimationIcons() {
    }
}
