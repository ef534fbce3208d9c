/*
 * Holds an immutable latitude and longitude in degrees (MapUtils converts them with
 * Math.toRadians); the constructor sets both, and toString gives a readable form.
 */
package com.cysanix.Tmap;

/**
 * <p>
 * WGS84 coordinates (latitude, longitude)
 * </p>
 */
public class TMapPoint {

	private double latitude;

	private double longitude;

	public TMapPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return "Lat " + latitude + " Lon " + longitude;
	}
}
