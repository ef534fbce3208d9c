package com.cysanix.Tmap;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * <p>
 * A layer TMapView draws over the tiles and asks about touches
 * </p>
 */
public interface TMapLayer {

	void initLayer(TMapView mapView);

	void draw(Canvas canvas, RectF mapDisplayRect, boolean bRotate);

	boolean onTouchEvent(PointF point);

	boolean onLongPressEvent(PointF point);

	void destroyTMapLayer();

	boolean drawInScreenPixels();
}
