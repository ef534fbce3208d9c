package com.cysanix.Tmap;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * <p>
 * The marker TMapMarkerItemLayer draws: TMapMarkerItem2's point, icon and animation, plus the
 * callout, visibility, hit rect and clustering. getPositionX/Y are anchor fractions of the icon
 * size (0 means the centre).
 * </p>
 */
public class TMapMarkerItem extends TMapMarkerItem2 {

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
