package com.cysanix.Tmap;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * <p>
 * The location display items on TMapView
 * </p>
 * <p>
 * The marker TMapMarkerItemLayer draws: its point, icon and animation, plus the
 * callout, visibility, hit rect and clustering. getPositionX/Y are anchor fractions of the icon
 * size (0 means the centre).
 * </p>
 */
public class TMapMarkerItem extends TMapOverlay {

	/**
	 * <p>
	 * The longitude of the coordinates
	 * </p>
	 */
	public double longitude = 0;

	/**
	 * <p>
	 * The latitude of the coordinates
	 * </p>
	 */
	public double latitude = 0;

	/**
	 * May stay null; nothing here supplies a default icon.
	 */
	private Bitmap Icon;

	/**
	 * Fixed at 15; there is no setter.
	 */
	private int radius = 15;

	private ArrayList<Bitmap> animationList = new ArrayList<Bitmap>();

	/**
	 * Default 1000; any value is stored without a range check.
	 */
	private int nDurationTime = 1000;

	private String id = "";

	/**
	 * Screen position, set only by setPosition; setTMapPoint does not update it.
	 */
	private float CenterX = 0, CenterY = 0;

	private boolean mMarkerTouch = false;

	private Rect CalloutRect = null;

	/**
	 * <p>
	 * Set ID
	 * </p>
	 * 
	 * @param strID
	 *            identifiers
	 */
	public void setID(String strID) {
		id = strID;
	}

	/**
	 * <p>
	 * Get ID
	 * </p>
	 * 
	 * @return Identifiers
	 */
	public String getID() {
		return id;
	}

	/**
	 * <p>
	 * Locations to displays(x, y screen coordinates)
	 * </p>
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 */
	public void setPosition(float x, float y) {
		CenterX = x;
		CenterY = y;
	}

	/**
	 * <p>
	 * Locations to show the X-axis
	 * </p>
	 * 
	 * @return x coordinate
	 */
	public float getPositionX() {
		return CenterX;
	}

	/**
	 * <p>
	 * Positions to show the Y-axis
	 * </p>
	 * 
	 * @return y coordinate
	 */
	public float getPositionY() {
		return CenterY;
	}

	/**
	 * <p>
	 * Returns the display icon Image
	 * </p>
	 */
	public Bitmap getIcon() {
		return Icon;
	}

	/**
	 * <p>
	 * Icon Set Images
	 * </p>
	 * 
	 * @param bitmap
	 *            bitmap icon
	 */
	public void setIcon(Bitmap bitmap) {
		Icon = bitmap;
	}



	/**
	 * <p>
	 * Set TMapPoint Longitude, Latitude store Information
	 * </p>
	 * 
	 * @param Points
	 *            coordinates
	 */
	public void setTMapPoint(TMapPoint Points) {
		// Reads latitude and longitude once; Points must not be null.
		latitude = Points.getLatitude();
		longitude = Points.getLongitude();
	}

	/**
	 * <p>
	 * Return the Longitude, Latitude store Information
	 * </p>
	 * 
	 * @return TMapPoint coordinates
	 */
	public TMapPoint getTMapPoint() {
		// Builds a new TMapPoint on every call, so changing the result leaves this marker
		// unchanged.
		return new TMapPoint(latitude, longitude);
	}

	/**
	 * <p>
	 * Sets it to reflect the display icons such animated Image
	 * </p>
	 * 
	 * @param AniIcons
	 *            animated icon
	 */
	public void setAnimationIcons(ArrayList<Bitmap> AniIcons) {
		// Keeps the caller's list itself, so later changes to that list show here; null replaces
		// the default empty list.
		animationList = AniIcons;
	}

	/**
	 * <p>
	 * Returns animation icon Image
	 * </p>
	 * 
	 * @return animated icon
	 */
	public ArrayList<Bitmap> getAnimationIcons() {
		return animationList;
	}

	/**
	 * <p>
	 * Time displays the animation icon
	 * </p>
	 * 
	 * @param nDurationTime
	 *            animation duration

	 */
	public void setAniDuration(int nDurationTime) {
		this.nDurationTime = nDurationTime;
	}

	/**
	 * <p>
	 * Animation display to return the icon time
	 * </p>
	 * 
	 * @return time
	 */
	public int getAniDuration() {
		return nDurationTime;
	}

	/**
	 * <p>
	 * Start animation
	 * </p>
	 */
	public void startAnimation() {

	}

	/**
	 * <p>
	 * Returns the radius
	 * </p>
	 * 
	 * @return radius
	 */
	public int getRadius() {
		return radius;
	}

	/**
	 * <p>
	 * Set Marker Touch
	 * </p>
	 */
	public void setMarkerTouch(boolean touch) {
		mMarkerTouch = touch;
	}

	/**
	 * <p>
	 * Get Marker Touch
	 * </p>
	 */
	public boolean getMarkerTouch() {
		return mMarkerTouch;
	}

	/**
	 * <p>
	 * Set a rectangle for Callout Rect
	 * </p>
	 */
	public void setCalloutRect(Rect rect) {
		// Stored as given; null, the default, is allowed.
		CalloutRect = rect;
	}

	/**
	 * <p>
	 * Return to the rectangle for Callout Rect
	 * </p>
	 */
	public Rect getCalloutRect() {
		return CalloutRect;
	}

	/** 2 = visible, anything else = hidden */
	private int visible = 2;

	private Rect rect = null;

	private boolean autoCalloutVisible = false;

	private boolean canShowCallout = false;

	private String calloutTitle = null;

	private String calloutSubTitle = null;

	private Bitmap calloutLeftImage = null;

	private Bitmap calloutRightButtonImage = null;

	private Rect calloutRightRect = null;

	private boolean enableClustering = false;

	public int getVisible() {
		return visible;
	}

	/**
	 * <p>
	 * Screen rectangle of the drawn icon, used for tap tests
	 * </p>
	 */
	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public Rect getRect() {
		return rect;
	}

	public boolean getAutoCalloutVisible() {
		return autoCalloutVisible;
	}

	public boolean getCanShowCallout() {
		return canShowCallout;
	}

	public String getCalloutTitle() {
		return calloutTitle;
	}

	public String getCalloutSubTitle() {
		return calloutSubTitle;
	}

	public Bitmap getCalloutLeftImage() {
		return calloutLeftImage;
	}

	public Bitmap getCalloutRightButtonImage() {
		return calloutRightButtonImage;
	}

	public void setCalloutRightRect(Rect rect) {
		calloutRightRect = rect;
	}

	public Rect getCalloutRightRect() {
		return calloutRightRect;
	}

	public boolean getEnableClustering() {
		return enableClustering;
	}
}
