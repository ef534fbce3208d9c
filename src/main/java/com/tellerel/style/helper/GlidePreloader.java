/*
 * Fills Glide's cache with images just ahead of the current scroll position, and wraps Glide
 * loading in a small builder. The preload methods look at a window of items after pos, build each
 * URL through RolUrlHelper and request it at most once per preloader instance. The window sizes
 * sit in static fields that all instances share. Preloads and Into loads both use the SOURCE disk
 * cache strategy at original size, so a later display of the same URL can reuse the cached source.
 * Calls run with, load, an optional listener, then into, because each step returns the next
 * builder.
 */
package com.tellerel.style.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tellerel.fashion.R;
import com.tellerel.style.model.MerchantSubCategory;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.Promotion;
import com.tellerel.style.model.StyleImage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GlidePreloader {
	/**
	 * Both sizes start at 0, so the preload methods request nothing until setPreloadingSize is
	 * called. volatile makes a value set on one thread visible to the others.
	 */
	private static volatile int listPreloadingSize = 0;
	private static volatile int detailPreloadingSize = 0;

	public static void setPreloadingSize(int listSize, int detailSize) {
		listPreloadingSize = listSize;
		detailPreloadingSize = detailSize;
	}

	/**
	 * URLs this instance has already requested; entries are only ever added, so each URL is
	 * preloaded at most once while the instance lives.
	 */
	private Set<String> preloadSet;

	public GlidePreloader() {
		preloadSet = new HashSet<>();
	}

	public void preloadForProduct(Context context, List<Product> products, int pos, int width, int height) {
		// Checks the items after pos, e.g. pos 4 with a window of 3 looks at 5, 6 and 7, and stops
		// early at the end of the list. A null item or image is skipped but still uses up a slot
		// in the window.
		for (int index = 0; index < listPreloadingSize; index++) {
			int prePos = pos + index + 1;
			if (prePos >= products.size()) {
				break;
			}
			Product product = products.get(prePos);
			if (product != null && product.productMainImage != null) {
				String url = RolUrlHelper.url(product.productMainImage, width, height, "crop_top");
				if (!preloadSet.contains(url)) {
					// SOURCE caches the fetched data before any resizing, so a later load of this
					// URL with the same strategy can reuse it at any display size.
					Glide.with(context)
							.load(url)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
					// The URL is marked as soon as the request is issued; the set does not record
					// whether the download succeeded.
					preloadSet.add(url);
				}
			}
		}
	}


	@Deprecated
	public void preloadForPromotion(Context context, List<Promotion> products, int pos, int width, int height) {
		for (int index = 0; index < listPreloadingSize; index++) {
			int prePos = pos + index + 1;
			if (prePos >= products.size()) {
				break;
			}
			Promotion promotion = products.get(prePos);
			if (promotion != null && promotion.productMainImage != null) {
				String url = RolUrlHelper.url(promotion.productMainImage, width, height, "crop_top");
				if (!preloadSet.contains(url)) {
					Glide.with(context)
							.load(url)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
					preloadSet.add(url);
				}
			}
		}
	}

	public void preloadForDetailImage(Context context, List<StyleImage> styleImages, int pos, int width, boolean bCountryProvisioning) {
		// Uses the same window logic as preloadForProduct, but sized by detailPreloadingSize and
		// with URLs from scaledUrl, which takes only a width.
		for (int index = 0; index < detailPreloadingSize; index++) {
			int prePos = pos + index + 1;
			if (prePos >= styleImages.size()) {
				break;
			}
			StyleImage styleImage = styleImages.get(prePos);
			if (styleImage != null) {
				String url = RolUrlHelper.scaledUrl(styleImage, width, bCountryProvisioning);
				if (!preloadSet.contains(url)) {
					Glide.with(context)
							.load(url)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
					preloadSet.add(url);
				}
			}
		}
	}

	@Deprecated
	public void preloadForMerchantSubCategory(Context context, List<MerchantSubCategory> subCategoryList, int pos, int width, int height) {
		for (int index = 0; index < listPreloadingSize; index++) {
			int prePos = pos + index + 1;
			if (prePos >= subCategoryList.size()) {
				break;
			}
			MerchantSubCategory msc = subCategoryList.get(prePos);
			if (msc != null) {
				// Unlike the other preloads, this one asks RolUrlHelper for crop_middle and jpg
				// and passes the item's image version along.
				String url = RolUrlHelper.urlVersion(msc.mainTitleImageUrl, width, height, "crop_middle",
						"jpg", msc.imageVersion);
				if (!preloadSet.contains(url)) {
					Glide.with(context)
							.load(url)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
					preloadSet.add(url);
				}
			}
		}
	}

	/**
	 * Holds one URL and what it loads against; the Load that creates it sets only one of context
	 * and fragment, and leaves the other null.
	 */
	public static class Into {
		private Context context;
		private Fragment fragment;
		private String url;

		private Into(Context context, Fragment fragment, String url) {
			this.context = context;
			this.fragment = fragment;
			this.url = url;
		}

		/**
		 * Stays null unless listener is called, and is passed to Glide in either case.
		 */
		private RequestListener requestListener = null;

		public Into listener(RequestListener listener) {
			requestListener = listener;
			return this;
		}

		public void into(@NonNull ImageView targetImageView) {
			// A set context takes priority; otherwise the request is bound to the fragment, so
			// Glide follows that fragment's lifecycle.
			if (context != null) {
				// Fades the image in and overrides to original size, so Glide does not scale the
				// image down to the view's dimensions.
				Glide.with(context)
						.load(url)
						.animate(R.anim.fade_in)
						.listener(requestListener)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
						.into(targetImageView);
			} else {
				Glide.with(fragment)
						.load(url)
						.animate(R.anim.fade_in)
						.listener(requestListener)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
						.into(targetImageView);
			}
		}

		/**
		 * Makes the same request as the ImageView overload, but delivers the image to any Glide
		 * Target.
		 */
		public <Y extends Target> void into(Y target) {
			if (context != null) {
				Glide.with(context)
						.load(url)
						.animate(R.anim.fade_in)
						.listener(requestListener)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
						.into(target);
			} else {
				Glide.with(fragment)
						.load(url)
						.animate(R.anim.fade_in)
						.listener(requestListener)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
						.into(target);
			}
		}
	}

	/**
	 * Only GlidePreloader.with can build it, because both constructors are private; it fixes the
	 * context or fragment before a URL is chosen.
	 */
	public static class Load {
		private Context context;
		private Fragment fragment;

		private Load(Context context) {
			this.context = context;
		}

		private Load(Fragment fragment) {
			this.fragment = fragment;
		}

		public Into load(@NonNull String url) {
			return new Into(context, fragment, url);
		}
	}


	/**
	 * Entry points of the chain, e.g. GlidePreloader.with(fragment).load(url).into(imageView).
	 */
	public static Load with(@NonNull Context context) {
		return new Load(context);
	}

	public static Load with(@NonNull Fragment fragment) {
		return new Load(fragment);
	}
}
