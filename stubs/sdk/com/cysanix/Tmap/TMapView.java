// Stands in for the map SDK's renderer (its TMapView): a plain View that holds the centre, zoom and
// markers and draws a placeholder background with the markers on it; it loads no tiles. The key is
// checked by the SDK's own TMapData.checkApiKey with the map key server named by the "tmap.api.url"
// setting; the listener hears that server's answer on the main thread.
package com.cysanix.Tmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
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

	private OnApiKeyListenerCallback apiKeyListener;

	private boolean apiKeyAnswered = false;

	private String apiKeyError;

	public TMapView(Context context) {
		this(context, null);
	}

	public TMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		markerLayer = new TMapMarkerItemLayer(context);
		markerLayer.initLayer(this);
	}

	/**
	 * A key verified once stays verified for the process (MapUtils.isVerifyApiKey); otherwise the
	 * key server is asked in the open API mode, and only its 200 verifies the key.
	 */
	public void setSKPMapApiKey(String apiKey) {
		MapUtils.mApiKey = apiKey;
		if (MapUtils.isVerifyApiKey) {
			answerApiKey(null);
			return;
		}
		MapUtils.mIsMapOp = !MapUtils.mIsMapPickat;
		TMapData.setBaseUrl(System.getProperty("tmap.api.url", "https://api.map.example"));
		final Handler main = new Handler(Looper.getMainLooper());
		TMapData.checkApiKey("MOBILE", new TMapData.CheckKeyResultListenerCallback() {
			@Override
			public void onCheckKeyResult(final String result) {
				main.post(new Runnable() {
					@Override
					public void run() {
						answerApiKey(result);
					}
				});
			}
		});
	}

	/**
	 * The listener hears the key server's answer, at once when it has come already.
	 */
	public void setOnApiKeyListener(OnApiKeyListenerCallback listener) {
		apiKeyListener = listener;
		if (apiKeyAnswered) {
			answerApiKey(apiKeyError);
		}
	}

	private void answerApiKey(String error) {
		apiKeyAnswered = true;
		apiKeyError = error;
		if (apiKeyListener == null) {
			return;
		}
		if (MapUtils.isVerifyApiKey) {
			apiKeyListener.SKPMapApikeySucceed();
		} else {
			apiKeyListener.SKPMapApikeyFailed(error);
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
