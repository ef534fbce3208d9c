/*
 * Warms Glide's disk cache with images just ahead of the current position in a product or
 * style-image list, and builds Glide requests that load full-size images into views or targets.
 * Preload depth comes from two static counts shared by all instances. Both counts are zero until
 * setPreloadCounts is called, so nothing is preloaded before then. Each instance remembers the
 * URLs it has already requested, so scrolling back and forth over the same items does not queue a
 * URL twice. createRequest returns a factory bound to either a Context or a Fragment, and its load
 * method yields an ImageRequest whose into call picks the matching Glide entry point.
 */
package com.tellerel.style.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.tellerel.fashion.R;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.StyleImage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImagePreloader {

    /**
     * Number of items after the current index to preload; volatile so a value set on one thread is
     * seen by the threads that preload.
     */
    private static volatile int productPreloadCount = 0;
    private static volatile int styleImagePreloadCount = 0;

    /**
     * Per-instance record of URLs already handed to preload; it only grows, so a URL is requested
     * at most once per instance.
     */
    private Set<String> preloadedUrls;

    public ImagePreloader() {
        preloadedUrls = new HashSet<>();
    }

    public static void setPreloadCounts(int productPreloadCount, int styleImagePreloadCount) {
        ImagePreloader.productPreloadCount = productPreloadCount;
        ImagePreloader.styleImagePreloadCount = styleImagePreloadCount;
    }

    public void preloadProductImages(Context context, List<Product> products, int currentIdx, int imageWidth, int imageHeight) {
        int count = 0;
        // Walks the next productPreloadCount indices after currentIdx; e.g. currentIdx 4 with a
        // count of 3 visits 5, 6 and 7, stopping early at the end of the list.
        while (count < productPreloadCount) {
            int idx = currentIdx + count + 1;
            if (idx < products.size()) {
                Product product = products.get(idx);
                // Null products and products without a main image are skipped, but each still uses
                // up one of the counted slots.
                if (product != null && product.productMainImage != null) {
                    // The URL includes the width, height and crop mode, so the same image at
                    // another size is a different key and is preloaded again.
                    String url = ImageUrlBuilder.buildImageUrlWithDimensions(product.productMainImage, imageWidth, imageHeight, "crop_top");
                    if (!preloadedUrls.contains(url)) {
                        preload(context, url);
                        preloadedUrls.add(url);
                    }
                }
            } else {
                break;
            }
            ++count;
        }
    }

    public void preloadStyleImages(Context context, List<StyleImage> styleImages, int currentIdx, int imageWidth, boolean isTall) {
        int count = 0;
        // Same walk as preloadProductImages, bounded by styleImagePreloadCount instead.
        while (count < styleImagePreloadCount) {
            int idx = currentIdx + count + 1;
            if (idx < styleImages.size()) {
                StyleImage styleImage = styleImages.get(idx);
                if (styleImage != null) {
                    String url = ImageUrlBuilder.buildImageUrlWithFallback(styleImage, imageWidth, isTall);
                    if (!preloadedUrls.contains(url)) {
                        preload(context, url);
                        preloadedUrls.add(url);
                    }
                }
            } else {
                break;
            }
            ++count;
        }
    }

    /**
     * SOURCE keeps the downloaded original on disk, and Integer.MIN_VALUE is Glide's original-size
     * marker, the same settings ImageRequest.into uses when it later loads a URL.
     */
    private void preload(Context context, String url) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static ImageRequestFactory createRequest(@NonNull Context context) {
        return new ImageRequestFactory(context);
    }

    public static ImageRequestFactory createRequest(@NonNull Fragment fragment) {
        return new ImageRequestFactory(fragment);
    }

    /**
     * Holds one of a Context or a Fragment, depending on which createRequest overload built it;
     * the other field stays null.
     */
    public static class ImageRequestFactory {
        private Context context;
        private Fragment fragment;

        private ImageRequestFactory(Context context) {
            this.context = context;
        }

        private ImageRequestFactory(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Passes both fields on, so the ImageRequest knows which kind of owner it was made for.
         */
        public ImageRequest load(@NonNull String url) {
            return new ImageRequest(context, fragment, url);
        }
    }

    public static class ImageRequest {
        private Context appContext;
        private Fragment fragment;
        private String url;
        /**
         * Set to null in the constructor and not changed anywhere in this class, so the Glide
         * listener calls below receive null.
         */
        private com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> requestOptions;

        private ImageRequest(Context context, Fragment fragment, String url) {
            this.appContext = context;
            this.fragment = fragment;
            this.url = url;
            this.requestOptions = null;
        }

        /**
         * Uses the Context when the request came from createRequest(Context), otherwise the
         * Fragment, which ties the load to that fragment's lifecycle; both branches fade the image
         * in, cache the source on disk and load at original size.
         */
        public void into(@NonNull ImageView imageView) {
            if (appContext != null) {
                Glide.with(appContext)
                        .load(url)
                        .animate(R.anim.fade_in)
                        .listener(requestOptions)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .into(imageView);
            } else {
                Glide.with(fragment)
                        .load(url)
                        .animate(R.anim.fade_in)
                        .listener(requestOptions)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .into(imageView);
            }
        }

        /**
         * Same two-way choice as the ImageView overload, but hands the result to any Glide Target.
         */
        public <Y extends Target> void into(Y target) {
            if (appContext != null) {
                Glide.with(appContext)
                        .load(url)
                        .animate(R.anim.fade_in)
                        .listener(requestOptions)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .into(target);
            } else {
                Glide.with(fragment)
                        .load(url)
                        .animate(R.anim.fade_in)
                        .listener(requestOptions)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .into(target);
            }
        }
    }
}
