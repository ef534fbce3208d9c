/*
 * Builds sized image URLs by putting a segment such as "/w300h300/" or "/w300h300,effect/" in
 * place of the last "//" of a stored image URL, then adding a file extension and, in most
 * overloads, a "?v=" version query. The String overloads take the URL and version as arguments,
 * while the StyleImage and ProductCategoryImage overloads read imageUrl and imageVersion from the
 * model. Every requested size passes through ratio(), which scales it by RATIO_CN. The String
 * overloads return "" for an empty URL and let other exceptions reach the caller. Every model
 * overload except url(StyleImage) catches exceptions, reports them to Crashlytics and returns "".
 */
package com.tellerel.style.helper;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.tellerel.style.model.ProductCategoryImage;
import com.tellerel.style.model.StyleImage;

public class RolUrlHelper {

    /**
     * Scale factor that ratio() applies to every requested size; at 1.0 a size of 300 stays 300.
     */
    private static final float RATIO_CN = 1.0f;

    /**
     * Adds a square segment with an effect and the given extension, but no version query. When
     * bCountryProvisioning is false the size skips ratio(); with RATIO_CN at 1.0 both paths give
     * the same number.
     */
    public static String url(String url, int imgSize, String effect, String type, boolean bCountryProvisioning) {

        int ratioImgSize = 0;
        String resultUrl = "";

        if (bCountryProvisioning)
            ratioImgSize = ratio(imgSize);
        else
            ratioImgSize = imgSize;

        // An empty or null URL returns "" before any substring call. A non-empty URL without "//"
        // makes lastIndexOf return -1, and substring(0, -1) then throws out of this method.
        if (TextUtils.isEmpty(url))
            return resultUrl;

        String resizeUrl = String.format("/w%dh%d,%s/", ratioImgSize, ratioImgSize, effect);
        String addWithEffect = url.substring(0, url.lastIndexOf("//"))
                + url.substring(url.lastIndexOf("//")).replace("//", resizeUrl)
                + "." + type;

        resultUrl = addWithEffect;
        return resultUrl;
    }

    /**
     * 이미지의 높이를 고려하지 않고 폭을 기준으로 변환
     */
    public static String fixedWidthUrl(String url, int width) {

        // Only the width goes into the segment, for example "/w300/", and the extension is always
        // ".png", with no version query.
        int ratioWidth = ratio(width);
        String resultUrl = "";

        if (TextUtils.isEmpty(url))
            return resultUrl;

        String resizeUrl = String.format("/w%d/", ratioWidth);
        String addWithEffect = url.substring(0, url.lastIndexOf("//"))
                + url.substring(url.lastIndexOf("//")).replace("//", resizeUrl)
                + ".png";

        resultUrl = addWithEffect;

        return resultUrl;
    }

    /**
     * Square segment without an effect, such as "/w200h200/", followed by the extension and "?v="
     * plus the version string as given.
     */
    public static String urlVersion(String url, int imgSize, String type, String version) {

        int ratioImgSize = ratio(imgSize);

        String resultUrl = "";

        if (TextUtils.isEmpty(url))
            return resultUrl;

        String resizeUrl = String.format("/w%dh%d/", ratioImgSize, ratioImgSize);
        String addWithEffect = url.substring(0, url.lastIndexOf("//"))
                + url.substring(url.lastIndexOf("//")).replace("//", resizeUrl)
                + "." + type + "?v=" + version;

        resultUrl = addWithEffect;
        return resultUrl;
    }

    public static String urlVersion(String url, int imgSize, String effect, String type, String version) {

        int ratioImgSize = ratio(imgSize);

        String resultUrl = "";

        if (TextUtils.isEmpty(url))
            return resultUrl;

        String resizeUrl = String.format("/w%dh%d,%s/", ratioImgSize, ratioImgSize, effect);
        String addWithEffect = url.substring(0, url.lastIndexOf("//"))
                + url.substring(url.lastIndexOf("//")).replace("//", resizeUrl)
                + "." + type + "?v=" + version;

        resultUrl = addWithEffect;
        return resultUrl;
    }

    /**
     * Returns the stored image without resizing. Only the URL is checked for emptiness; a null
     * styleImage throws, because this overload has no catch.
     */
    public static String url(StyleImage styleImage) {

        if (TextUtils.isEmpty(styleImage.imageUrl))
            return "";

        StringBuilder resultUrl = new StringBuilder(styleImage.imageUrl);

        resultUrl.append(".jpg").append("?v=").append(styleImage.imageVersion);
        return resultUrl.toString();
    }

    /**
     * 이미지 사이즈의 해당하는 썸네일을 가져온다.
     */
    @Deprecated
    public static String scaledUrl(StyleImage styleImage, int imgSize) {

        // A width-only resize is applied only when both stored dimensions are positive and the
        // width is under 640. For example, a 480-wide image at size 200 gets "/w200/", while an
        // 800-wide image or one with unknown dimensions gets the plain ".jpg?v=" URL.
        try {
            int ratioImgSize = ratio(imgSize);

            String resultUrl = styleImage.imageUrl;

            if(styleImage.width > 0 && styleImage.height > 0 && styleImage.width < 640) {
                String resizeUrl = String.format("/w%d/", ratioImgSize);
                resultUrl = styleImage.imageUrl.substring(0, styleImage.imageUrl.lastIndexOf("//"))
                        + styleImage.imageUrl.substring(styleImage.imageUrl.lastIndexOf("//")).replace("//", resizeUrl)
                        + ".jpg?v=" + styleImage.imageVersion;
            } else {
                resultUrl = styleImage.imageUrl + ".jpg?v=" + styleImage.imageVersion;
            }

            return resultUrl;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * Uses the same rule: a width-only "/wN/" URL when the stored dimensions are positive and the
     * width is under 640, otherwise the plain ".jpg?v=" URL. Exceptions, including a null
     * styleImage reaching getRatioHeight, are logged and give "".
     */
    public static String scaledUrl(StyleImage styleImage, int imgSize, boolean bCountryProvisioning) {

        try {
            int ratioImgSize = ratio(imgSize);
            int ratioHeight = ratio(getRatioHeight(imgSize, styleImage));

            String resultUrl = styleImage.imageUrl;

            if(bCountryProvisioning) {
                if((styleImage.width > 0 && styleImage.height > 0 && styleImage.width < 640)) {
                    String resizeUrl = String.format("/w%d/", ratioImgSize);
                    resultUrl = styleImage.imageUrl.substring(0, styleImage.imageUrl.lastIndexOf("//"))
                            + styleImage.imageUrl.substring(styleImage.imageUrl.lastIndexOf("//")).replace("//", resizeUrl)
                            + ".jpg?v=" + styleImage.imageVersion;

                } else {
                    resultUrl = styleImage.imageUrl + ".jpg?v=" + styleImage.imageVersion;
                }

                return resultUrl;
            } else {
                if((styleImage.width > 0 && styleImage.height > 0 && styleImage.width < 640)) {
                    String resizeUrl = String.format("/w%d/", ratioImgSize);
                    resultUrl = styleImage.imageUrl.substring(0, styleImage.imageUrl.lastIndexOf("//"))
                            + styleImage.imageUrl.substring(styleImage.imageUrl.lastIndexOf("//")).replace("//", resizeUrl)
                            + ".jpg?v=" + styleImage.imageVersion;
                } else {
                    resultUrl = styleImage.imageUrl + ".jpg?v=" + styleImage.imageVersion;
                }

                return resultUrl;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * Resizes only when the scaled size is over 640: size 720 gives "/w720h720/" before ".jpg?v=",
     * while a size of 640 or less returns imageUrl plus ".jpg?v=" and the version.
     */
    public static String url(StyleImage styleImage, int imgSize) {

        try {
            int ratioImgSize = ratio(imgSize);

            String resultUrl = styleImage.imageUrl;

            if(ratioImgSize > 640) {
                String resizeUrl = String.format("/w%dh%d/", ratioImgSize, ratioImgSize);
                resultUrl = styleImage.imageUrl.substring(0, styleImage.imageUrl.lastIndexOf("//"))
                        + styleImage.imageUrl.substring(styleImage.imageUrl.lastIndexOf("//")).replace("//", resizeUrl)
                        + ".jpg?v=" + styleImage.imageVersion;
            } else {
                resultUrl = styleImage.imageUrl + ".jpg?v=" + styleImage.imageVersion;
            }

            return resultUrl;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * Fixes the extension to "jpg".
     */
    public static String url(StyleImage styleImage, int imgSize, String effect) {
        return url(styleImage, imgSize, effect, "jpg");
    }

    /**
     * There is no empty check here, so a null imageUrl, or one without "//", throws inside the try
     * and the method returns the initial "".
     */
    public static String url(StyleImage styleImage, int imgSize, String effect, String type) {

        String resultUrl = "";

        try {
            int ratioImgSize = ratio(imgSize);

            String resizeUrl = String.format("/w%dh%d,%s/", ratioImgSize, ratioImgSize, effect);
            String addWithEffect = styleImage.imageUrl.substring(0, styleImage.imageUrl.lastIndexOf("//"))
                    + styleImage.imageUrl.substring(styleImage.imageUrl.lastIndexOf("//")).replace("//", resizeUrl)
                    + "." + type + "?v=" + styleImage.imageVersion;

            resultUrl = addWithEffect;

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return resultUrl;
    }

    public static String url(ProductCategoryImage styleImage, int imgSize, String effect) {
        return url(styleImage, imgSize, effect, "jpg");
    }

    /**
     * Mirrors the StyleImage overload of the same shape, reading its fields from a
     * ProductCategoryImage.
     */
    public static String url(ProductCategoryImage styleImage, int imgSize, String effect, String type) {
        String resultUrl = "";

        try {
            int ratioImgSize = ratio(imgSize);

            String resizeUrl = String.format("/w%dh%d,%s/", ratioImgSize, ratioImgSize, effect);
            String addWithEffect = styleImage.imageUrl.substring(0, styleImage.imageUrl.lastIndexOf("//"))
                    + styleImage.imageUrl.substring(styleImage.imageUrl.lastIndexOf("//")).replace("//", resizeUrl)
                    + "." + type + "?v=" + styleImage.imageVersion;

            resultUrl = addWithEffect;

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return resultUrl;
    }

    /**
     * Scales width and height separately, so 300 by 150 gives "/w300h150,effect/".
     */
    public static String url(ProductCategoryImage styleImage, int imgWidth, int imgHeight, String effect, String type) {
        String resultUrl = "";

        try {
            String resizeUrl = String.format("/w%dh%d,%s/", ratio(imgWidth), ratio(imgHeight), effect);
            String addWithEffect = styleImage.imageUrl.substring(0, styleImage.imageUrl.lastIndexOf("//"))
                    + styleImage.imageUrl.substring(styleImage.imageUrl.lastIndexOf("//")).replace("//", resizeUrl)
                    + "." + type + "?v=" + styleImage.imageVersion;

            resultUrl = addWithEffect;

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return resultUrl;
    }

    /**
     * String form of the width-and-height builder. Since nothing is caught, a URL without "//"
     * throws to the caller.
     */
    public static String urlVersion(String url, int imgWidth, int imgHeight, String effect, String type, String version) {

        if (TextUtils.isEmpty(url))
            return "";

        String resultUrl = "";

        String resizeUrl = String.format("/w%dh%d,%s/", ratio(imgWidth), ratio(imgHeight), effect);
        String addWithEffect = url.substring(0, url.lastIndexOf("//"))
                + url.substring(url.lastIndexOf("//")).replace("//", resizeUrl)
                + "." + type + "?v=" + version;

        resultUrl = addWithEffect;
        return resultUrl;
    }


    /**
     * Public entry to the private width-and-height builder, with the extension fixed to "jpg".
     */
    public static String url(StyleImage styleImage, int imgWidth, int imgHeight, String effect) {

        return url(styleImage, imgWidth, imgHeight, effect, "jpg");
    }

    /**
     * Keeps the stored aspect ratio using integer division: size 300 on a 400-wide, 600-high image
     * gives 300*600/400 = 450. Without positive stored dimensions, the size itself is returned.
     */
    public static int getRatioHeight(int imgSize, StyleImage styleImage) {
        int ratioHeight = imgSize;
        if(styleImage.width > 0 && styleImage.height > 0) {
            ratioHeight = (imgSize * styleImage.height) / styleImage.width;
        }

        return ratioHeight;
    }

    /**
     * Exceptions are reported to Crashlytics and leave the result as "".
     */
    private static String url(StyleImage styleImage, int imgWidth, int imgHeight, String effect, String type) {

        String resultUrl = "";

        try {
            String resizeUrl = String.format("/w%dh%d,%s/", ratio(imgWidth), ratio(imgHeight), effect);
            String addWithEffect = styleImage.imageUrl.substring(0, styleImage.imageUrl.lastIndexOf("//"))
                    + styleImage.imageUrl.substring(styleImage.imageUrl.lastIndexOf("//")).replace("//", resizeUrl)
                    + "." + type + "?v=" + styleImage.imageVersion;
            resultUrl = addWithEffect;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return resultUrl;
    }

    /**
     * Multiplies in float and truncates toward zero. The result equals the input for sizes up to
     * 16,777,216, where a float still holds every integer exactly.
     */
    private static int ratio(int size) {
        return (int) (size * RATIO_CN);
    }
}
