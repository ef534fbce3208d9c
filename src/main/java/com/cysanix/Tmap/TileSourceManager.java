/*
 * Builds tile-source descriptions for a tile map and works out tile download URLs from them. The
 * static factories each join the shared base URL to a fixed path pattern and wrap the result in a
 * TileOriginTemplate. That object holds the zoom range, tile size, file extension and URL pattern.
 * Callers must call setBaseUrl before any factory, since each factory reads baseUrl at the moment
 * it is called.
 */
package com.cysanix.Tmap;

import java.io.File;
import java.text.MessageFormat;

public class TileSourceManager {

	/**
	 * Stays null until setBaseUrl runs; string joining then turns the prefix into the text "null".
	 */
	private static String baseUrl =null;
	
	public static void setBaseUrl(String url){
		// For example, "A" becomes "A/tms/", and the factories add a path such as
		// "1.0.0/hd_tile/...".
		baseUrl = url + "/tms/";
	}
	
    public static TileOriginTemplate getHDTileSource() {
		return new TileOriginTemplate("Tmap",
				baseUrl+"1.0.0/hd_tile/{0}/{1}/{2}.png", ".png", 19, 3, 512,8,18000);
    }
    
    public static TileOriginTemplate getENGTileSource() {
		return new TileOriginTemplate("Tmap",
				baseUrl+"1.0.0/topEnBase/{0}/{1}/{2}.png", ".png", 19, 3, 512,8,18000);	
    }
    
    public static TileOriginTemplate getCNTileSource() {
		return new TileOriginTemplate("Tmap",
				baseUrl+"1.0.0/topCnBase/{0}/{1}/{2}.png", ".png", 19, 3, 512,8,18000);
    }
    
    /**
     * Differs from the other four factories only in its path and its tile size of 256 instead of
     * 512.
     */
    public static TileOriginTemplate getNomalTileSource() {
		return new TileOriginTemplate("Tmap",
				baseUrl+"1.0.0/topKoBaseSD/{0}/{1}/{2}.png", ".png", 19, 3, 256,8,18000);
    }
    
    public static TileOriginTemplate getCONTileSource() {
		return new TileOriginTemplate("Tmap",
				baseUrl+"1.0.0/topKoContrast/{0}/{1}/{2}.png", ".png", 19, 3, 512,8,18000);
    }
	
    public static class TileOriginTemplate implements ITileOrigin{

		private int mMaxZoom = 0;
		private int mMinZoom = 0;
		protected int mVIndexOrder = 0; // 1 Forward / -1 Reverse
		protected int mTileSize = 0;
		private String mName = "";
		protected String mUrlToLoad = "";
		private boolean  mBaseMapEnable = false;
		private int mBitDensity =0;
		private int mAvgSize =0;
		
		protected MapUtils mMapUtils = null;
		protected String mExt="";

		/**
		 * Every other constructor ends up here; the 8-argument one passes vIndexOrder 0 and
		 * baseMapEnable true.
		 */
		public TileOriginTemplate(String filename, String filenameToLoad, String extension, int maxZoom, int minZoom, int tileSize, final int bitDensity, final int avgSize, final int vIndexOrder, final boolean baseMapEnable) {

			mMaxZoom = maxZoom;
			mTileSize = tileSize;
			mMinZoom = minZoom;
			// Only 0 gives forward order (1); any other value, such as 5 or -1, gives reverse
			// (-1).
			mVIndexOrder =vIndexOrder==0 ? 1 :-1;
			mUrlToLoad = (filenameToLoad);
			mBaseMapEnable = baseMapEnable;
			mExt = extension;
			mAvgSize = avgSize;
			mMapUtils = new MapUtils();
			mName = filename;
			mBitDensity = bitDensity;
			
		}		

		public TileOriginTemplate(final File folder, final String filename, final String filenameToLoad) {
			// Uses maxZoom 18, minZoom 1, tileSize 512, bitDensity 16 and avgSize 20000. The
			// extension comes from the first stored tile found under the folder.
			this(filename, filenameToLoad, ExtDetermine(folder,".jpg"), 18, 1, 512, 16, 20000 );
		}

		// Uses the extension of the first stored tile found, or the default one
		private static String ExtDetermine(final File rootFolder, final String defaultExt) {
			String ext = findTile(rootFolder);
			
			if (ext != null) {
				return ext;
			}
			return defaultExt;
		}

		// Searches the folder tree for a "<name>.<ext>.tile" file and returns ".<ext>"
		private static String findTile(final File file) {
			// Searches depth-first in listFiles order and stops at the first match. A directory
			// that cannot be listed yields null, so the parent moves on to its next entry.
			if (file.isDirectory()) {
				final File[] files = file.listFiles();
				if (files == null) {
					return null;
				}
				for (File f : files) {
					if (f.isDirectory()) {
						final String ext = findTile(f);
						if (ext != null) {
							return ext;
						}
					} else {
						final String name = f.getName();
						if (name.endsWith(".tile")) {
							// For example, "12.png.tile" gives "12.png" here and ".png" as the
							// result. "12.tile" has no dot, so the search goes on.
							final String nameWithoutTile = name.substring(0,name.length() - ".tile".length());
							final int dotPosition = nameWithoutTile.lastIndexOf(".");
							if (dotPosition != -1) {
								return nameWithoutTile.substring(dotPosition, nameWithoutTile.length());
							}
						}
					}
				}
			}
			return null;
		}
		
		public TileOriginTemplate(final String filename, final String filenameToLoad) {
			this(filename, filenameToLoad, ".jpg", 18, 1, 512,16,20000);
		}

		public TileOriginTemplate(String filename, String filenameToLoad,
				String Ext, int maxZoom, int minZoom, int tileSize, int bitDensity,
				int avgSize) {
			this(filename, filenameToLoad, Ext, maxZoom, minZoom, tileSize, bitDensity,
					avgSize, 0, true);
		}

		public int getBitDensityData() {
			return mBitDensity;
		}
		public int getAverageSize() {
			return mAvgSize;
		}

		public int getMaximumZoom() {
			return mMaxZoom;
		}		

		public int getMinimumZoom() {
			return mMinZoom;
		}
		public void setMinimumZoom(int minValue) {
			mMinZoom = minValue;
		}

		public String getFileName() {
			return mName;
		}	
		public int getTileSizeValue() {
			return mTileSize;
		}

		public String getTileFormatData() {
			return mExt;
		}		

		public boolean getBaseMapEnable() {
			return mBaseMapEnable;
		}
		public MapUtils getMapUtils() {
			return mMapUtils;
		}
		public int getVIndexOrder() {
			return mVIndexOrder;
		}

		// The URL template takes {0} = zoom, {1} = x, {2} = y
		public String getUrlLoadData(int x, int y, int z) {
			// Passing the numbers as strings stops MessageFormat from grouping digits. For z=7,
			// x=3, y=2 the result ends in "7/3/2.png", whereas a zoom of 1234 passed as a number
			// would become "1,234".
			return mUrlToLoad == null ? null : MessageFormat.format(this.mUrlToLoad, ""+z,""+x,""+y);
		}
		
		public String getUrlTemplate() {    	
		      return mUrlToLoad;
		}
		      
		public boolean isTileDownLoad() {
			// A null URL pattern marks a source that is not downloaded.
			return mUrlToLoad != null;
		}

		/**
		 * Hashes only mName, which keeps it consistent with equals.
		 */
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.mName == null) ? 0:this.mName.hashCode());
			return result;
		}

		public boolean equals(final Object obj) {

			if (this == obj) {
				return true;
			}

			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}

			final TileOriginTemplate other = (TileOriginTemplate) obj;
			// Equality depends on the name alone. As a result, all five factory templates, each
			// named "Tmap", are equal even though their URLs differ.
			if (mName == null) {
				if (other.mName != null) {
					return false;
				}
			}else if (!mName.equals(other.mName)) {
				return false;
			}

			return true;
		}	
	}
	
}
