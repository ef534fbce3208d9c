package com.cysanix.Tmap;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.ArrayList;

/**
 * <p>
 * Line drawn on TMapView
 * </p>
 * 
 */
public class TMapPolyLine {

	/**
	 * <p>
	 * Points of the line
	 * </p>
	 */
	private ArrayList<TMapPoint> Points = new ArrayList<TMapPoint>();

	/**
	 * <p>
	 * PolyLine ID used for identification
	 * </p>
	 */
	private String id = "";

	/**
	 * <p>
	 * Color cable objects, the default color is red
	 * </p>
	 */
	private int LineColor = Color.RED;

	/**
	 * <p>
	 * Alpha value of wire color, the default value is 200
	 * </p>
	 */
	private int LineAlpha = 200;

	/**
	 * <p>
	 * Thickness of the line, the default value is 7
	 * </p>
	 */
	private float width = 7;

	/**
	 * <p>
	 * Using a pointed line, the default value is null
	 * </p>
	 */
	private DashPathEffect LineDashPath = null;

	/**
	 * <p>
	 * Color of the outer line of line, the default color is blue
	 * </p>
	 */
	private int OutLineColor = Color.BLUE;

	/**
	 * <p>
	 * The alpha value of the outer line color, the default value is 200
	 * </p>
	 */
	private int OutLineAlpha = 200;

	/**
	 * <p>
	 * The thickness of the outline, the default value is 10
	 * </p>
	 */
	private float outLineWidth = 10;

	/**
	 * <p>
	 * The outline dotted, the default value is null
	 * </p>
	 */
	private DashPathEffect OutLineDashPath = null;

	/**
	 * Markers are drawn at these points; they are not part of the line's path or its distance.
	 */
	private ArrayList<TMapPoint> passPoints = new ArrayList<TMapPoint>();

	/**
	 * <p>
	 * Set ID
	 * </p>
	 */
	public void setID(String strID) {
		id = strID;
	}

	/**
	 * <p>
	 * Return to the ID
	 * </p>
	 */
	public String getID() {
		return id;
	}

	/**
	 * <p>
	 * Add a point
	 * </p>
	 * 
	 * @param point
	 *            Point coordinates
	 */
	public void addLinePoint(TMapPoint point) {
		// Appended in order, which is the drawing order; duplicates are kept.
		Points.add(point);
	}

	/**
	 * <p>
	 * Get the points
	 * </p>
	 * 
	 * @return Point coordinates
	 */
	public ArrayList<TMapPoint> getLinePoint() {
		// Returns the live list, so changes through it affect drawing and getDistance.
		return Points;
	}

	/**
	 * <p>
	 * Gets the total distance between the line
	 * </p>
	 * 
	 * @return distance
	 */
	public double getDistance() {
		// Sums MapUtils.getDistance over consecutive pairs, in whatever unit it returns; fewer
		// than two points give 0.
		double result = 0;
		if (Points.size() > 1) {
			for (int i = 0; i < Points.size(); i++) {
				result += MapUtils.getDistance(Points.get(i), Points.get(i + 1));
				// Stops after the last pair, so i + 1 never passes the end. Three points sum (0,1)
				// and (1,2).
				if (i + 1 == Points.size() - 1)
					break;
			}
		}
		return result;
	}

	/**
	 * <p>
	 * Set the color of the line
	 * </p>
	 * 
	 * @param color
	 *            color
	 */
	public void setLineColor(int color) {
		// TMapPathLayer applies LineAlpha after this colour, so the colour's alpha channel is
		// replaced.
		LineColor = color;
	}

	/**
	 * <p>
	 * Get the wire color
	 * </p>
	 * 
	 * @return color
	 */
	public int getLineColor() {
		return LineColor;
	}

	/**
	 * <p>
	 * Set the thickness of the line
	 * </p>
	 * 
	 * @param width
	 *            thickness
	 */
	public void setLineWidth(float width) {
		this.width = width;
	}

	/**
	 * <p>
	 * Get the thickness of the line
	 * </p>
	 * 
	 * @return thickness
	 */
	public float getLineWidth() {
		return width;
	}

	/**
	 * <p>
	 * Set the level of the colour of the line
	 * </p>
	 * 
	 * @param alpha
	 *            transparency
	 */
	public void setLineAlpha(int alpha) {
		// Passed to Paint.setAlpha, which expects 0 to 255.
		LineAlpha = alpha;
	}

	/**
	 * <p>
	 * Get the alpha value of the line color
	 * </p>
	 * 
	 * @return transparency
	 */
	public int getLineAlpha() {
		return LineAlpha;
	}

	/**
	 * <p>
	 * Set the style of the line
	 * </p>
	 * 
	 * @param effect
	 *            Rendering effects
	 */
	public void setPathEffect(DashPathEffect effect) {
		// null, the default, draws a solid line.
		LineDashPath = effect;
	}

	/**
	 * <p>
	 * Get the style of the line
	 * </p>
	 * 
	 * @return Rendering effects
	 */
	public DashPathEffect getPathEffect() {
		return LineDashPath;
	}

	/**
	 * <p>
	 * Set the color of the outline
	 * </p>
	 * 
	 * @param color
	 *            color
	 */
	public void setOutLineColor(int color) {
		OutLineColor = color;
	}

	/**
	 * <p>
	 * Get the color of the outline
	 * </p>
	 * 
	 * @return color
	 */
	public int getOutLineColor() {
		return OutLineColor;
	}

	/**
	 * <p>
	 * Set the alpha value of the outline color
	 * </p>
	 * 
	 * @param alpha
	 *            transparency
	 */
	public void setOutLineAlpha(int alpha) {
		OutLineAlpha = alpha;
	}

	/**
	 * <p>
	 * Get the alpha value of the outline color
	 * </p>
	 * 
	 * @return transparency
	 */
	public int getOutLineAlpha() {
		return OutLineAlpha;
	}

	/**
	 * <p>
	 * Set the thickness of the outline
	 * </p>
	 * 
	 * @param width
	 *            thickness
	 */
	public void setOutLineWidth(float width) {
		outLineWidth = width;
	}

	/**
	 * <p>
	 * Get the thickness of the outline
	 * </p>
	 * 
	 * @return thickness
	 */
	public float getOutLineWidth() {
		return outLineWidth;
	}

	/**
	 * <p>
	 * Set the style of the outline
	 * </p>
	 * 
	 * @param effect
	 *            Rendering effects
	 */
	public void setOutLinePathEffect(DashPathEffect effect) {
		OutLineDashPath = effect;
	}

	/**
	 * <p>
	 * Get the style of the outline
	 * </p>
	 * 
	 * @return Rendering effects
	 */
	public DashPathEffect getOutLinePathEffect() {
		return OutLineDashPath;
	}

	/**
	 * <p>
	 * Add a pass location.
	 * </p>
	 * 
	 * @param point
	 *            passing through the Point coordinates
	 */
	public void addPassPoint(TMapPoint point) {
		passPoints.add(point);
	}

	/**
	 * <p>
	 * Returns the pass points
	 * </p>
	 * 
	 * @return Point coordinates
	 */
	public ArrayList<TMapPoint> getPassPoint() {
		// Returns the live list; TMapPathLayer reads it on every draw.
		return passPoints;
	}
}
