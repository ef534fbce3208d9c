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

	public void setVisible(int visible) {
		this.visible = visible;
	}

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

	public void setAutoCalloutVisible(boolean visible) {
		autoCalloutVisible = visible;
	}

	public boolean getAutoCalloutVisible() {
		return autoCalloutVisible;
	}

	public void setCanShowCallout(boolean show) {
		canShowCallout = show;
	}

	public boolean getCanShowCallout() {
		return canShowCallout;
	}

	public void setCalloutTitle(String title) {
		calloutTitle = title;
	}

	public String getCalloutTitle() {
		return calloutTitle;
	}

	public void setCalloutSubTitle(String subTitle) {
		calloutSubTitle = subTitle;
	}

	public String getCalloutSubTitle() {
		return calloutSubTitle;
	}

	public void setCalloutLeftImage(Bitmap bitmap) {
		calloutLeftImage = bitmap;
	}

	public Bitmap getCalloutLeftImage() {
		return calloutLeftImage;
	}

	public void setCalloutRightButtonImage(Bitmap bitmap) {
		calloutRightButtonImage = bitmap;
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

	public void setEnableClustering(boolean enable) {
		enableClustering = enable;
	}

	public boolean getEnableClustering() {
		return enableClustering;
	}
}
