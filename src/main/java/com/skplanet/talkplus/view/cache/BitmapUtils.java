/*
 * Keeps one process-wide LRU bitmap cache whose limit is in bytes, plus helpers that work out
 * decode options and crop bitmaps into square thumbnails. initCache must run before getCache
 * returns anything other than null. It sizes the cache as a share of the heap and weighs each
 * entry by its pixel bytes. The two option methods expect outWidth and outHeight to be filled in
 * already. They then switch the same Options object to a full, sampled decode.
 */
package com.skplanet.talkplus.view.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;

/**
 * 비트맵 캐시를 관리하는 유틸 클래스이다.
 * <p/>
 * <code>BitmapCache</code> 인스턴스에 접근하는 getCache, clearCache 메소드를 제공한다.<br>
 */
public class BitmapUtils {

    public static final String MEDIA_FILE_URI_PREFIX = "content://media/external/file/";
    public static final int SMALL_SIZE = 128;
    public static final int MEDIUM_SIZE = 240;
    public static final int LARGE_SIZE = 320;

    /**
     * Created lazily by getPlaceholder and decoded again if it has been recycled; callers get this
     * shared instance, not a copy.
     */
    public static Bitmap placeholderBitmap = null;

    private static BitmapCache bitmapCache;

    /**
     * Share of Runtime.maxMemory given to the cache; for example 0.06 of a 128 MiB heap is about
     * 8,053,064 bytes.
     */
    private static float CACHE_RATIO = 0.06f;

    /**
     * One static 16 KiB scratch buffer that setDecodeOptions hands to every decode it configures.
     */
    private static final byte[] decodeBuffer = new byte[16 * 1024];

    static Context appContext;

    /**
     * Synchronized so that concurrent first calls do not each decode the drawable and overwrite
     * the shared field.
     */
    public static synchronized Bitmap getPlaceholder() {
        if (placeholderBitmap == null || placeholderBitmap.isRecycled()) {
            placeholderBitmap = BitmapFactory.decodeResource(AppContextHolder.context.getResources(),
                    R.drawable.no_img);
        }
        return placeholderBitmap;
    }

    /**
     * Each call replaces the cache with a new, empty one, and entries in the old instance are no
     * longer reachable through getCache.
     */
    public static void initCache() {
        appContext = AppContextHolder.context;

        bitmapCache = new BitmapCache(appContext, computeCacheSize(CACHE_RATIO)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return computeSize(key, value);
            }

            // Returns bytes rather than a count, so the cache limit is a byte budget: 2 bytes per
            // pixel for RGB_565 and 4 for any other config, so a 100x100 ARGB_8888 bitmap weighs
            // 40,000.
            protected int computeSize(String key, Bitmap bitmap) {
                int colorByte = 4;
                if ((bitmap != null) && (bitmap.getConfig() != null)
                        && (bitmap.getConfig().name() != null)) {
                    if (bitmap.getConfig().name().equals(Bitmap.Config.RGB_565.name())) {
                        colorByte = 2;
                    }
                }
                return colorByte * bitmap.getWidth() * bitmap.getHeight();
            }
        };
    }

    private static int computeCacheSize(float ratio) {
        long maxMemory = Runtime.getRuntime().maxMemory();
        return Math.round(ratio * maxMemory);
    }

    public static BitmapCache getCache() {
        return bitmapCache;
    }

    public static void clearCache() {
        if (bitmapCache != null)
            bitmapCache.clear();
    }

    /**
     * Scales the short side to thumbSize and the long side by the aspect ratio. For a 4000x3000
     * source and thumbSize 128 this gives 170x128, s = 4000/170 ≈ 23.5 and inSampleSize 16,
     * leaving a 250x187 decode.
     */
    public static BitmapFactory.Options setThumbnailOptions(BitmapFactory.Options opts, int thumbSize) {
        int width = 0;
        int height = 0;
        if (opts.outWidth > opts.outHeight) {
            width = (int) ((((float) opts.outWidth) / opts.outHeight) * thumbSize);
            height = thumbSize;
        } else if (opts.outWidth < opts.outHeight) {
            height = (int) ((((float) opts.outHeight) / opts.outWidth) * thumbSize);
            width = thumbSize;
        } else {
            height = width = thumbSize;
        }
        // True when the height has further to shrink than the width, and then the sample ratio is
        // taken from the height.
        Boolean height_gt_width = Math.abs(opts.outHeight - height) >= Math.abs(opts.outWidth - width);

        // Images under 8,192 pixels keep whatever inSampleSize the options already had.
        if (opts.outHeight * opts.outWidth * 2 >= 16 * 1024) {
            double s = 0;
            if (height_gt_width) {
                s = (double) opts.outHeight / (double) height;
            } else {
                s = (double) opts.outWidth / (double) width;
            }
            // Rounds the ratio down to a power of two, so the decoded side never falls below the
            // target along the chosen axis.
            opts.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(s == 0 ? 1 : s) / Math.log(2)));

            int sample = opts.inSampleSize;
            boolean negotitated = false;
            // Steps the sample down one at a time, not by halves, until neither sampled side is
            // under thumbSize; if it reaches 0 the power-of-two value is kept.
            while (sample != 0) {
                if ((opts.outHeight / sample) < thumbSize || (opts.outWidth / sample) < thumbSize) {
                    sample--;
                    negotitated = true;
                } else {
                    break;
                }
            }
            if (negotitated && sample > 0) {
                opts.inSampleSize = sample;
            }
        }

        opts.inJustDecodeBounds = false;
        opts.inTempStorage = new byte[16 * 1024];
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        return opts;
    }

    /**
     * Takes the centred square of the shorter side and scales it down to squareSize, never up. For
     * example 400x300 at 100 crops x=50, y=0, 300x300 and scales by 1/3. On OutOfMemoryError the
     * uncropped source comes back.
     */
    public static Bitmap cropToSquare(Bitmap source, int squareSize) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        if ((squareSize == sourceWidth) && (squareSize == sourceHeight)) {
            return source;
        }

        int cropSize = Math.min(sourceWidth, sourceHeight);
        squareSize = Math.min(squareSize, cropSize);

        int x = centerOffset(sourceWidth, cropSize);
        int y = centerOffset(sourceHeight, cropSize);

        Matrix matrix = new Matrix();
        float scaleW = 1;
        float scaleH = 1;
        if (cropSize > squareSize) {
            scaleW = scaleH = (float) squareSize / cropSize;
        }
        matrix.setScale(scaleW, scaleH);

        try {
            return Bitmap.createBitmap(source, x, y, cropSize, cropSize, matrix, true);
        } catch (OutOfMemoryError err) {
            System.gc();
            err.printStackTrace();
            return source;
        }
    }

    /**
     * Integer half of the surplus, so an odd difference rounds down: centerOffset(301, 300) is 0.
     */
    public static int centerOffset(int source, int target) {
        return ((source - target) == 0) ? 0 : (source - target) / 2;
    }

    /**
     * Fits the image to the bounds while keeping its aspect ratio, then samples by a power of two.
     * For example 4000x3000 into 800x600 becomes 800x600, s = 4000/800 = 5 and inSampleSize 4.
     * Images already inside the bounds get a ratio of 1.
     */
    public static BitmapFactory.Options setDecodeOptions(BitmapFactory.Options opts, int width, int height) {
        if (opts.outWidth > width || opts.outHeight > height) {
            if (opts.outWidth > opts.outHeight) {
                width = (int) ((((float) opts.outWidth) / opts.outHeight) * height);
            } else if (opts.outWidth < opts.outHeight) {
                height = (int) ((((float) opts.outHeight) / opts.outWidth) * width);
            }
        } else {
            width = opts.outWidth;
            height = opts.outHeight;
        }
        Boolean width_gt_height = Math.abs(opts.outHeight - height) >= Math.abs(opts.outWidth - width);

        // Sampling only applies to images of 4,096 pixels or more; smaller ones keep the existing
        // inSampleSize.
        if (opts.outHeight * opts.outWidth * 4 >= 16 * 1024) {
            double s = width_gt_height ? (double) opts.outHeight / (double) height : (double) opts.outWidth / (double) width;
            opts.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(s) / Math.log(2)));
        }

        opts.inJustDecodeBounds = false;
        opts.inTempStorage = decodeBuffer;
        // RGB565 to save on memory
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        return opts;
    }

}
