package com.cysanix.Tmap;

/**
 * <p>
 * A tile source: URL template, zoom range, tile size and row order
 * </p>
 */
public interface ITileOrigin {

	int getBitDensityData();

	int getAverageSize();

	int getMaximumZoom();

	int getMinimumZoom();

	void setMinimumZoom(int minValue);

	String getFileName();

	int getTileSizeValue();

	String getTileFormatData();

	boolean getBaseMapEnable();

	MapUtils getMapUtils();

	int getVIndexOrder();

	String getUrlLoadData(int x, int y, int z);

	String getUrlTemplate();

	boolean isTileDownLoad();
}
