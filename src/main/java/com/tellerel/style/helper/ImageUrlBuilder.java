/*
 * Builds image-server URLs by rewriting the last "//" in a source URL into a resize segment such
 * as "/w300h300,type,q50/", then usually appending an extension and "?v=version". Every width and
 * height first passes through scaleByDensity, which multiplies by imageScale. The methods taking
 * StyleImage or ProductCategoryImage catch any exception, log it to Crashlytics and return "".
 * loadImageSizes must be called before the public size fields are read; until then they are 0.
 */
package com.tellerel.style.helper;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.cysanix.util.DialogHelper;
import com.tellerel.fashion.R;
import com.tellerel.style.model.ProductCategoryImage;
import com.tellerel.style.model.StyleImage;

public class ImageUrlBuilder {
    private static final String  LOG_TAG                = ImageUrlBuilder.class.getSimpleName();
    /**
     * Pixel sizes read from dimension resources by loadImageSizes.
     */
    public static        int     thumbProductImageWidth;
    public static        int     thumbProductImageHeight;
    public static        int     listProductImageWidth;
    public static        int     listProductImageHeight;
    /**
     * Never reassigned in this class, so scaleByDensity currently only truncates the size to int.
     */
    private static       float   imageScale             = 1.0f;
    /**
     * Quality token placed last in every resize segment.
     */
    private static String imageQuality = "q50";

    public static void loadImageSizes(Context context) {
        // Uses the application context so that no activity reference is kept.
        Context appContext = context.getApplicationContext();
        listProductImageWidth = appContext.getResources().getDimensionPixelSize(R.dimen.list_product_image_width);
        listProductImageHeight = appContext.getResources().getDimensionPixelSize(R.dimen.list_product_image_height);
        thumbProductImageWidth = appContext.getResources().getDimensionPixelSize(R.dimen.thumb_product_image_width);
        thumbProductImageHeight = appContext.getResources().getDimensionPixelSize(R.dimen.thumb_product_image_height);
    }
    /**
     * Example: "img//abc" with width 300 and scale "c" becomes "img/w300,c,q50/abc". An invalid
     * URL gives "". No extension or version is added.
     */
    public static String buildWidthUrl(String originUrl, int width, String scale) {
        String url = "";
        if (!DialogHelper.isValidUrl(originUrl)) return url;

        String from = String.format("/w%d,%s,%s/", width, scale, imageQuality);
        String to = "//";
        // The head before the last "//" is kept, and only the tail starting at it is rewritten, so
        // exactly one "//" is replaced.
        url = originUrl.substring(0, originUrl.lastIndexOf(to)) + originUrl.substring(originUrl.lastIndexOf(to)).replace(to, from);

        return url;
    }

    /**
     * Uses the width for both dimensions, so the requested box is square. Density scaling is
     * applied only when densityScale is true, and ".type" is appended.
     */
    public static String buildScaledUrl(String originUrl, int width, String scale, String type, boolean densityScale) {
        String url = "";
        if (!DialogHelper.isValidUrl(originUrl)) return url;

        if (densityScale)
            width = scaleByDensity(width);

        String from = String.format("/w%dh%d,%s,%s/", width, width, scale, imageQuality);
        String to = "//";
        url = originUrl.substring(0, originUrl.lastIndexOf(to)) + originUrl.substring(originUrl.lastIndexOf(to)).replace(to, from);
        url = url +"." + type;

        return url;
    }

    /**
     * Unlike the other builders, the segment has no scale token, only size and quality, for
     * example "/w200h200,q50/".
     */
    public static String buildSizedUrlWithVersion(String originUrl, int width, String type, String version) {
        int w = scaleByDensity(width);

        String url = "";
        if (!DialogHelper.isValidUrl(originUrl)) return url;

        String from = String.format("/w%dh%d,%s/", w, w, imageQuality);
        String to = "//";
        url = originUrl.substring(0, originUrl.lastIndexOf(to)) + originUrl.substring(originUrl.lastIndexOf(to)).replace(to, from);
        url = url + "." + type;
        url = url + "?v=" + version;

        return url;
    }

    public static String buildSizedUrlWithSuffix(String originUrl, int width, String sizeSuffix, String type, String version) {
        int w = scaleByDensity(width);

        String url = "";
        if (!DialogHelper.isValidUrl(originUrl)) return url;

        String from = String.format("/w%dh%d,%s,%s/", w, w, sizeSuffix, imageQuality);
        String to = "//";
        url = originUrl.substring(0, originUrl.lastIndexOf(to)) + originUrl.substring(originUrl.lastIndexOf(to)).replace(to, from);
        url = url + "." + type;
        url = url + "?v=" + version;

        return url;
    }

    /**
     * The width is fixed at 0 ("/w0,q50/"), and the result always ends in ".jpg" followed by the
     * image version.
     */
    public static String buildOriginalImageUrl(StyleImage image) {
        String url = "";

        String from = image.imageUrl;
        if (!DialogHelper.isValidUrl(from)) return url;

        from = String.format("/w%d,%s/", 0, imageQuality);
        String to = "//";
        url = image.imageUrl.substring(0, image.imageUrl.lastIndexOf(to)) + image.imageUrl.substring(image.imageUrl.lastIndexOf(to)).replace(to, from);
        url = url + ".jpg";
        url = url + "?v=" + image.imageVersion;

        return url;
    }

    public static String buildImageUrlWithFallback(StyleImage image, int width, boolean isSquaredImage) {
        try {
            String url = "";

            width = scaleByDensity(width);
            int height = scaleByDensity(computeScaledHeight(width, image));

            url = image.imageUrl;
            // Resizes only for squared images, or for images with known dimensions narrower than
            // 640. A non-squared image with a width of 800 keeps its original URL, with only
            // ".jpg" and the version appended.
            if (isSquaredImage) {
                String from = String.format("/w%d,%s/", width, imageQuality);
                String to = "//";
                url = url.substring(0, url.lastIndexOf(to)) + url.substring(url.lastIndexOf(to)).replace(to, from);
                url = url + ".jpg";
                url = url + "?v=" + image.imageVersion;
            } else if (image.width > 0 && image.height > 0 && image.width < 640) {
                String from = String.format("/w%d,%s/", width, imageQuality);
                String to = "//";
                url = url.substring(0, url.lastIndexOf(to)) + url.substring(url.lastIndexOf(to)).replace(to, from);
                url = url + ".jpg";
                url = url + "?v=" + image.imageVersion;
            } else {
                url = url + ".jpg";
                url = url + "?v=" + image.imageVersion;
            }

            return url;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * The reverse threshold to buildImageUrlWithFallback: a square resize is requested only when
     * the scaled width exceeds 640. A width of 700 gives "/w700h700,q50/", and smaller widths keep
     * the original URL.
     */
    public static String buildImageUrlForSize(StyleImage image, int width) {
        try {
            String url = "";
            width = scaleByDensity(width);

            url = image.imageUrl;
            if (width > 640) {
                String from = String.format("/w%dh%d,%s/", width, width, imageQuality);
                String to = "//";
                url = url.substring(0, url.lastIndexOf(to)) + url.substring(url.lastIndexOf(to)).replace(to, from);
                url = url + ".jpg";
                url = url + "?v=" + image.imageVersion;
            } else {
                url = url + ".jpg";
                url = url + "?v=" + image.imageVersion;
            }

            return url;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * Fixes the extension to "jpg" and delegates to the private builder.
     */
    public static String buildImageUrlWithType(StyleImage image, int width, String type) {
        return buildSizedImageUrl(image, width, type, "jpg");
    }

    private static String buildSizedImageUrl(StyleImage image, int width, String type, String ext) {
        try {
            String url = "";
            width = scaleByDensity(width);

            String from = image.imageUrl;
            from = String.format("/w%dh%d,%s,%s/", width, width, type, imageQuality);
            String to = "//";
            url = image.imageUrl.substring(0, image.imageUrl.lastIndexOf(to)) + image.imageUrl.substring(image.imageUrl.lastIndexOf(to)).replace(to, from);
            url = url + "." + ext;
            url = url + "?v=" + image.imageVersion;

            return url;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * Same steps as buildSizedImageUrl, applied to a ProductCategoryImage, with the extension
     * chosen by the caller.
     */
    public static String buildCategoryImageUrl(ProductCategoryImage image, int width, String type, String ext) {
        try {
            String url = "";
            width = scaleByDensity(width);

            String from = image.imageUrl;
            from = String.format("/w%dh%d,%s,%s/", width, width, type, imageQuality);
            String to = "//";
            url = image.imageUrl.substring(0, image.imageUrl.lastIndexOf(to)) + image.imageUrl.substring(image.imageUrl.lastIndexOf(to)).replace(to, from);
            url = url + "." + ext;
            url = url + "?v=" + image.imageVersion;

            return url;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * Only emptiness is checked, with no URL validation and no catch. A URL without "//" makes
     * lastIndexOf return -1, so substring throws to the caller.
     */
    public static String buildDimensionUrl(String originUrl, int width, int height, String type, String ext, String version) {
        if (TextUtils.isEmpty(originUrl))
            return "";

        String url = "";
        width = scaleByDensity(width);
        height = scaleByDensity(height);
        String from = originUrl;
        from = String.format("/w%dh%d,%s,%s/", width, height, type, imageQuality);
        String to = "//";
        url = originUrl.substring(0, originUrl.lastIndexOf(to)) + originUrl.substring(originUrl.lastIndexOf(to)).replace(to, from);
        url = url + "." + ext;
        url = url + "?v=" + version;

        return url;
    }

    /**
     * Allows independent width and height, with the extension fixed to "jpg".
     */
    public static String buildImageUrlWithDimensions(StyleImage image, int width, int height, String type) {
        return buildImageUrlWithSizes(image, width, height, type, "jpg");
    }

    /**
     * Keeps the source aspect ratio by multiplying before dividing, so integer division truncates
     * only once. A 400×600 image at width 200 gives 600*200/400 = 300. Unknown dimensions fall
     * back to a square.
     */
    public static int computeScaledHeight(int scaledWidth, StyleImage image) {
        if (image.width > 0 && image.height > 0) {
            return image.height * scaledWidth / image.width;
        } else {
            return scaledWidth;
        }
    }

    private static String buildImageUrlWithSizes(StyleImage image, int width, int height, String type, String ext) {
        try {
            String url = "";
            width = scaleByDensity(width);
            height = scaleByDensity(height);

            String from = image.imageUrl;
            from = String.format("/w%dh%d,%s,%s/", width, height, type, imageQuality);
            String to = "//";
            url = image.imageUrl.substring(0, image.imageUrl.lastIndexOf(to)) + image.imageUrl.substring(image.imageUrl.lastIndexOf(to)).replace(to, from);
            url = url + "." + ext;
            url = url + "?v=" + image.imageVersion;

            return url;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * The cast truncates toward zero, so 101 × 1.5 would give 151.
     */
    private static int scaleByDensity(int size) {
        return (int)(size * imageScale);
    }
}
