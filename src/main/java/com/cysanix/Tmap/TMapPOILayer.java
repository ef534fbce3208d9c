/*
 * Draws each POI item's icon on the map canvas and finds items near a tapped point. initLayer must
 * run first, because it stores the view and the display metrics that draw and onClickEvent use.
 * Item coordinates are strings parsed on every frame; rotated mode passes latitude then longitude
 * to the view, and unrotated mode passes longitude then latitude.
 */
package com.cysanix.Tmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;

public class TMapPOILayer implements TMapLayer {

	public ArrayList<TMapPOIItem> POIITem = new ArrayList<TMapPOIItem>();

	private TMapView view = null;

	private DisplayMetrics dm = null;

	private static final int radius = 15;
	
	private boolean isRotate=true;
	
	private ArrayList<TMapPOIItem> clickPOIItem = new ArrayList<TMapPOIItem>();

	@Override
	public void initLayer(TMapView mapview) {
		view = mapview;
		dm = new DisplayMetrics();
		WindowManager mWM = (WindowManager) mapview.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWM.getDefaultDisplay();
		mDisplay.getMetrics(dm);
	}

	@Override
	public void draw(Canvas canvas,RectF mapDisplayRect, boolean bRotate) {
		for (int i = 0; i < POIITem.size(); i++) {
			Bitmap bitmap = POIITem.get(i).getIcon();
			if (bitmap == null) {
				bitmap = view.getDefaultIcon();
			}
			// An exception for one item, such as an unparsable coordinate, is swallowed so the
			// remaining items still draw.
			try {
				if(isRotate){
					int px = view.getRotatedMapXForPoint(Double
							.parseDouble(POIITem.get(i).noorLat), Double
							.parseDouble(POIITem.get(i).noorLon));
					int py = view.getRotatedMapYForPoint(
							Double.parseDouble(POIITem.get(i).noorLat),
							Double.parseDouble(POIITem.get(i).noorLon));
					canvas.save();
					canvas.rotate(-view.getRotateData(), view.getCenterPointX(),
							view.getCenterPointY());
					// The offsets place the icon's bottom centre on the point; the canvas has been
					// rotated by the negative view rotation around the centre and is restored
					// after each item.
					canvas.translate(px - bitmap.getWidth() / 2, py - bitmap.getHeight());
					canvas.drawBitmap(bitmap, 0, 0, null);
					canvas.restore();
				}else{
					int px = view.getMapXForPoint(Double
							.parseDouble(POIITem.get(i).noorLon), Double
							.parseDouble(POIITem.get(i).noorLat));
					int py = view.getMapYForPoint(
							Double.parseDouble(POIITem.get(i).noorLon),
							Double.parseDouble(POIITem.get(i).noorLat));					
					canvas.drawBitmap(bitmap, px - bitmap.getWidth() / 2, py - bitmap.getHeight(), null);
				}
			} catch (Exception e) {

			}
		}
	}
	
	public void setRotate(boolean bRotate){
		isRotate=bRotate;
	}

	@Override
	public boolean onTouchEvent(PointF point) {
		return false;
	}

	public ArrayList<TMapPOIItem> onClickEvent(PointF point) {
		clickPOIItem.clear();
		if (POIITem.size() > 0) {
			// The hit radius is 15 density-independent pixels; at density 2 that is 30 px.
			float rad = radius * dm.density;
			int x = (int) point.x;
			int y = (int) point.y;
			for (int i = 0; i < POIITem.size(); i++) {
				int px = view.getRotatedMapXForPoint(Double
						.parseDouble(POIITem.get(i).noorLat), Double
						.parseDouble(POIITem.get(i).noorLon));
				int py = view.getRotatedMapYForPoint(
						Double.parseDouble(POIITem.get(i).noorLat),
						Double.parseDouble(POIITem.get(i).noorLon));
				if (Math.abs(px - x) <= rad && Math.abs(py - y) <= rad) {
					// The radius shrinks to the accepted distance, so later items must be at least
					// as close. With rad 30, a hit at dx 10, dy 20 sets rad to 20, and a later
					// item at dx 25 is skipped, while earlier hits stay in the list.
					rad = Math.max(Math.abs(px - x), Math.abs(py - y));
					clickPOIItem.add(POIITem.get(i));
				}
			}
		}
		// The same list instance is cleared and refilled on every call.
		return clickPOIItem;
	}

	@Override
	public boolean onLongPressEvent(PointF point) {
		return false;
	}
 
	@Override
	public void destroyTMapLayer() {
		
	}

	@Override
	public boolean drawInScreenPixels() {
		return false;
	}
}
