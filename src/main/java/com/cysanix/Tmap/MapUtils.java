package com.cysanix.Tmap;

import java.io.Closeable;

/**
 * <p>
 * Map settings shared by the view and TMapData (key, server mode), distance and tile arithmetic
 * </p>
 */
public class MapUtils {

	/** Open API mode: the key goes as appKey */
	public static boolean mIsMapOp = false;

	/** Pickat mode: the key goes as bizAppId */
	public static boolean mIsMapPickat = false;

	public static boolean isVerifyApiKey = false;

	public static String mApiKey = "";

	public static String mVersion = "";

	public static String mBizAppId = "";

	private static final double EARTH_RADIUS = 6378137.0;

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * <p>
	 * Great-circle distance in metres
	 * </p>
	 */
	public static double getDistance(TMapPoint start, TMapPoint end) {
		double lat1 = Math.toRadians(start.getLatitude());
		double lat2 = Math.toRadians(end.getLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(end.getLongitude() - start.getLongitude());
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * <p>
	 * Web Mercator tile column (with fraction) of a longitude at a zoom level
	 * </p>
	 */
	public double getTileNumberX(int zoom, double lon, double lat) {
		return (lon + 180.0) / 360.0 * (1 << zoom);
	}

	/**
	 * <p>
	 * Web Mercator tile row (with fraction, counted from the north) of a latitude at a zoom level
	 * </p>
	 */
	public double getTileNumberY(int zoom, double lon, double lat) {
		double rad = Math.toRadians(lat);
		return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * (1 << zoom);
	}
}
