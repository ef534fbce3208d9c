// Stands in for the map renderer (the map SDK's TMapView): a plain View that holds the centre, zoom
// and markers, draws a placeholder background with the markers on it, and accepts any non-empty
// key. It loads no tiles and checks no key with a server.
package com.cysanix.Tmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TMapView extends View implements DraggingAnimateThread.DraggingCallback {

	public interface OnApiKeyListenerCallback {
		void SKPMapApikeySucceed();

		void SKPMapApikeyFailed(String errorMsg);
	}

	public interface OnCalloutRightButtonClickCallback {
		void onCalloutRightButton(TMapMarkerItem markerItem);
	}

	private static final int TILE_SIZE = 256;

	public float mDensity;

	public MapUtils mapUtils = new MapUtils();

	public ITileOrigin map = TileSourceManager.getNomalTileSource();

	public OnCalloutRightButtonClickCallback onCalloutRightButtonListener = null;

	private final TMapMarkerItemLayer markerLayer;

	private double centerLat = 37.5666;

	private double centerLon = 126.9782;

	private int zoom = 15;

	private float rotate = 0;

	private Bitmap defaultIcon = null;

	public TMapView(Context context) {
		this(context, null);
	}

	public TMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		markerLayer = new TMapMarkerItemLayer(context);
		markerLayer.initLayer(this);
	}

	public void setSKPMapApiKey(String apiKey) {
		MapUtils.mApiKey = apiKey;
		MapUtils.isVerifyApiKey = apiKey != null && apiKey.length() > 0;
	}

	/**
	 * The listener is answered at once from the key given to setSKPMapApiKey.
	 */
	public void setOnApiKeyListener(OnApiKeyListenerCallback listener) {
		if (MapUtils.isVerifyApiKey) {
			listener.SKPMapApikeySucceed();
		} else {
			listener.SKPMapApikeyFailed("no api key");
		}
	}

	public void setCenterPoint(double longitude, double latitude) {
		centerLon = longitude;
		centerLat = latitude;
		refreshMap();
	}

	/**
	 * There is no GPS here: the location is the centre.
	 */
	public TMapPoint getLocationPoint() {
		return new TMapPoint(centerLat, centerLon);
	}

	public int getZoom() {
		return zoom;
	}

	private void setZoomLevel(int zoomLevel) {
		zoom = Math.max(map.getMinimumZoom(), Math.min(map.getMaximumZoom(), zoomLevel));
		refreshMap();
	}

	public void addMarkerItem(String id, TMapMarkerItem markerItem) {
		markerItem.setID(id);
		markerLayer.mMarkerItems.put(id, markerItem);
		refreshMap();
	}

	public TMapMarkerItem getMarkerItemFromID(String id) {
		return markerLayer.mMarkerItems.get(id);
	}

	public void bringMarkerToFront(TMapMarkerItem markerItem) {
		if (markerItem != null && markerLayer.mMarkerItems.remove(markerItem.getID()) != null) {
			markerLayer.mMarkerItems.put(markerItem.getID(), markerItem);
		}
	}

	/**
	 * Moves the map by a number of screen pixels.
	 */
	public void moveTo(int dx, int dy) {
		double n = 1 << zoom;
		double x = mapUtils.getTileNumberX(zoom, centerLon, centerLat) + (double) dx / TILE_SIZE;
		double y = mapUtils.getTileNumberY(zoom, centerLon, centerLat) + (double) dy / TILE_SIZE;
		setCenterPoint(x / n * 360.0 - 180.0, Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / n)))));
	}

	public void refreshMap() {
		postInvalidate();
	}

	public int getCenterPointX() {
		return getWidth() / 2;
	}

	public int getCenterPointY() {
		return getHeight() / 2;
	}

	public int getMapXForPoint(double longitude, double latitude) {
		return getCenterPointX() + (int) Math.round(TILE_SIZE
				* (mapUtils.getTileNumberX(zoom, longitude, latitude) - mapUtils.getTileNumberX(zoom, centerLon, centerLat)));
	}

	public int getMapYForPoint(double longitude, double latitude) {
		return getCenterPointY() + (int) Math.round(TILE_SIZE
				* (mapUtils.getTileNumberY(zoom, longitude, latitude) - mapUtils.getTileNumberY(zoom, centerLon, centerLat)));
	}

	/**
	 * The point's screen x after turning the map by getRotateData() around the centre.
	 */
	public int getRotatedMapXForPoint(double latitude, double longitude) {
		double r = Math.toRadians(rotate);
		int dx = getMapXForPoint(longitude, latitude) - getCenterPointX();
		int dy = getMapYForPoint(longitude, latitude) - getCenterPointY();
		return getCenterPointX() + (int) Math.round(dx * Math.cos(r) - dy * Math.sin(r));
	}

	public int getRotatedMapYForPoint(double latitude, double longitude) {
		double r = Math.toRadians(rotate);
		int dx = getMapXForPoint(longitude, latitude) - getCenterPointX();
		int dy = getMapYForPoint(longitude, latitude) - getCenterPointY();
		return getCenterPointY() + (int) Math.round(dx * Math.sin(r) + dy * Math.cos(r));
	}

	/**
	 * A plain square drawn in code, used for markers and POIs without an icon.
	 */
	public Bitmap getDefaultIcon() {
		if (defaultIcon == null) {
			int size = (int) (16 * mDensity);
			defaultIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			defaultIcon.eraseColor(Color.RED);
		}
		return defaultIcon;
	}

	public Bitmap getClusteringeIcon() {
		return getDefaultIcon();
	}

	public boolean getEnableClustering() {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.LTGRAY);
		markerLayer.draw(canvas, new RectF(0, 0, getWidth(), getHeight()), rotate != 0);
	}

	@Override
	public void drag(float fFromX, float fFromY, float fCurX, float fCurY, boolean isNotify) {
		moveTo((int) (fFromX - fCurX), (int) (fFromY - fCurY));
	}

	@Override
	public void zoom(float zoom, boolean isNotify) {
		setZoomLevel(Math.round(zoom));
	}

	@Override
	public void rotate(float rotate) {
		this.rotate = rotate;
		refreshMap();
	}

	@Override
	public void setTMapPoint(double latitude, double longitude, boolean isNotify) {
		setCenterPoint(longitude, latitude);
	}

	@Override
	public void zoomEnd(float zoom) {
		setZoomLevel(Math.round(zoom));
	}

	@Override
	public void zoomStart(int iZoomBefore, int iZoomAfter) {
	}

	@Override
	public float getRotateData() {
		return rotate;
	}
}
