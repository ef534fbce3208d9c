/*
 * Draws a route: the polyline's points as one stroked path, plus optional pass, start and end
 * marker bitmaps. The constructor keeps a Context that initLayer uses to load start.png, end.png
 * and pass.png from assets, scaled by screen density. initLayer also creates the Paint, so it must
 * run before draw, and marker icons set through setIcon before initLayer are replaced by those
 * loads. Line style is copied from the public polyline on each draw, and a missing icon simply
 * skips that marker.
 */
package com.cysanix.Tmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public class TMapPathLayer implements TMapLayer {
	private TMapView view;

	private boolean isRotate = true;

	public TMapPathLayer(Context context) {
		mContext = context;
	}

	@Override
	public void initLayer(TMapView mapview) {
		view = mapview;
		dm = new DisplayMetrics();
		WindowManager mWM = (WindowManager) mapview.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWM.getDefaultDisplay();
		mDisplay.getMetrics(dm);
		float scale = dm.density;

		paintPath_STROKE = new Paint();
		paintPath_STROKE.setStyle(Paint.Style.STROKE);

		btStart = loadBitmap("start", scale);
		btEnd = loadBitmap("end", scale);
		btPass = loadBitmap("pass", scale);
	}

	/**
	 * Returns null if the asset can't be opened or decoded: a null decode makes getWidth throw,
	 * which the catch absorbs. A 20x30 image at density 1.5 becomes 30x45.
	 */
	private Bitmap loadBitmap(String filename, float scale) {
		Bitmap bitmap = null;
		AssetManager mgr = mContext.getResources().getAssets();
		InputStream is = null;
		try {
			is = mgr.open(filename + ".png", AssetManager.ACCESS_BUFFER);
			bitmap = BitmapFactory.decodeStream(is);
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth()
					* scale), (int) (bitmap.getHeight() * scale), true);
		} catch (Exception e) {

		} finally {
			// The stream is closed in every case, and a failure while closing is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	@Override
	public void draw(Canvas canvas, RectF mapDisplayRect, boolean bRotate) {
		// Color is set before alpha because setColor also replaces the paint's alpha; in the
		// reverse order the polyline alpha would be lost.
		paintPath_STROKE.setColor(polyline.getLineColor());
		paintPath_STROKE.setAlpha(polyline.getLineAlpha());
		paintPath_STROKE.setStrokeWidth(polyline.getLineWidth());
		paintPath_STROKE.setPathEffect(polyline.getPathEffect());

		Path path = new Path();

		float fromX, fromY;

		// Points are projected without rotation, longitude first. The first point starts the path
		// and each later one extends it with a straight segment; with no points an empty path is
		// drawn.
		for (int i = 0; i < polyline.getLinePoint().size(); i++) {
			fromX = (float) view.getMapXForPoint(polyline
					.getLinePoint().get(i).getLongitude(),
					polyline.getLinePoint().get(i).getLatitude());
			fromY = (float) view.getMapYForPoint(polyline
					.getLinePoint().get(i).getLongitude(),
					polyline.getLinePoint().get(i).getLatitude());

			if (i == 0) {
				path.moveTo(fromX, fromY);
			} else {
				path.lineTo(fromX, fromY);
			}
		}
		canvas.drawPath(path, paintPath_STROKE);

		// Markers need at least one line point, since start and end index the first and last
		// points; with a single point both land on it. Pass markers go first, so start and end are
		// drawn over them.
		if (polyline.getLinePoint().size() > 0) {
			if (isRotate) {
				if (btPass != null) {
					int passlist_count = polyline.getPassPoint().size();
					for (int i = 0; i < passlist_count; i++) {
						// Rotated coordinates are called with latitude first here, whereas the
						// getMapXForPoint calls pass longitude first.
						fromX = (float) view.getRotatedMapXForPoint(
								polyline.getPassPoint().get(i)
										.getLatitude(),
								polyline.getPassPoint().get(i)
										.getLongitude());
						fromY = (float) view.getRotatedMapYForPoint(
								polyline.getPassPoint().get(i)
										.getLatitude(),
								polyline.getPassPoint().get(i)
										.getLongitude());
						// Each marker gets its own save/rotate/restore, so the negative view
						// rotation around the centre never accumulates across markers.
						canvas.save();
						canvas.rotate(-view.getRotateData(), view
								.getCenterPointX(), view.getCenterPointY());
						// The translation puts the bitmap's bottom centre on the point.
						canvas.translate(fromX - btPass.getWidth() / 2, fromY
								- btPass.getHeight());
						canvas.drawBitmap(btPass, 0, 0, null);
						canvas.restore();
					}
				}
				if (btStart != null) {
					fromX = (float) view.getRotatedMapXForPoint(
							polyline.getLinePoint().get(0)
									.getLatitude(),
							polyline.getLinePoint().get(0)
									.getLongitude());
					fromY = (float) view.getRotatedMapYForPoint(
							polyline.getLinePoint().get(0)
									.getLatitude(),
							polyline.getLinePoint().get(0)
									.getLongitude());
					canvas.save();
					canvas.rotate(-view.getRotateData(), view
							.getCenterPointX(), view.getCenterPointY());
					canvas.translate(fromX - btStart.getWidth() / 2, fromY
							- btStart.getHeight());
					canvas.drawBitmap(btStart, 0, 0, null);
					canvas.restore();
				}
				if (btEnd != null) {
					fromX = (float) view.getRotatedMapXForPoint(
							polyline.getLinePoint().get(
									polyline.getLinePoint().size() - 1)
									.getLatitude(),
							polyline.getLinePoint().get(
									polyline.getLinePoint().size() - 1)
									.getLongitude());
					fromY = (float) view.getRotatedMapYForPoint(
							polyline.getLinePoint().get(
									polyline.getLinePoint().size() - 1)
									.getLatitude(),
							polyline.getLinePoint().get(
									polyline.getLinePoint().size() - 1)
									.getLongitude());
					canvas.save();
					canvas.rotate(-view.getRotateData(), view
							.getCenterPointX(), view.getCenterPointY());
					canvas.translate(fromX - btEnd.getWidth() / 2, fromY
							- btEnd.getHeight());
					canvas.drawBitmap(btEnd, 0, 0, null);
					canvas.restore();
				}
			} else {
				if (btPass != null) {
					int passlist_count = polyline.getPassPoint().size();
					for (int i = 0; i < passlist_count; i++) {
						fromX = (float) view.getMapXForPoint(
								polyline.getPassPoint().get(i)
										.getLongitude(),
								polyline.getPassPoint().get(i)
										.getLatitude());
						fromY = (float) view.getMapYForPoint(
								polyline.getPassPoint().get(i)
										.getLongitude(),
								polyline.getPassPoint().get(i)
										.getLatitude());
						// Without rotation, the same bottom-centre anchoring is passed straight to
						// drawBitmap.
						canvas.drawBitmap(btPass, fromX - btPass.getWidth()
								/ 2, fromY - btPass.getHeight(), null);
					}
				}
				if (btStart != null) {
					fromX = (float) view.getMapXForPoint(
							polyline.getLinePoint().get(0)
									.getLongitude(),
							polyline.getLinePoint().get(0)
									.getLatitude());
					fromY = (float) view.getMapYForPoint(
							polyline.getLinePoint().get(0)
									.getLongitude(),
							polyline.getLinePoint().get(0)
									.getLatitude());
					canvas.drawBitmap(btStart, fromX - btStart.getWidth() / 2,
							fromY - btStart.getHeight(), null);
				}
				if (btEnd != null) {
					fromX = (float) view.getMapXForPoint(
							polyline.getLinePoint().get(
									polyline.getLinePoint().size() - 1)
									.getLongitude(),
							polyline.getLinePoint().get(
									polyline.getLinePoint().size() - 1)
									.getLatitude());
					fromY = (float) view.getMapYForPoint(
							polyline.getLinePoint().get(
									polyline.getLinePoint().size() - 1)
									.getLongitude(),
							polyline.getLinePoint().get(
									polyline.getLinePoint().size() - 1)
									.getLatitude());
					canvas.drawBitmap(btEnd, fromX - btEnd.getWidth() / 2,
							fromY - btEnd.getHeight(), null);
				}
			}
		}
	}

	public void setRotate(boolean bRotate) {
		isRotate = bRotate;
	}

	@Override
	public boolean onTouchEvent(PointF point) {
		return false;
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

	private Bitmap btStart, btEnd;

	private Bitmap btPass;

	private DisplayMetrics dm;

	/**
	 * This field is public and replaceable; draw reads its points, pass points and line style on
	 * each frame.
	 */
	public TMapPolyLine polyline = new TMapPolyLine();

	private Context mContext = null;

	private Paint paintPath_STROKE = null;

	public void setIcon(Bitmap start, Bitmap end) {
		btStart = start;
		btEnd = end;
	}

	/**
	 * Passing null for an icon disables that marker, since draw checks each one for null.
	 */
	public void setIcon(Bitmap start, Bitmap end, Bitmap pass) {
		btStart = start;
		btEnd = end;
		btPass = pass;
	}
}
