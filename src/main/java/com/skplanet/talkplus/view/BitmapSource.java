/*
 * Loads a drawable resource as a bitmap and keeps it in the shared cache held by BitmapUtils,
 * creating that cache on first use. Both getters decode the resource only on a cache miss. The
 * scaled getter stores its result under a prefixed key, so it is kept apart from the full-size
 * entry. Set the cache key and the resource id before asking for a bitmap.
 */
package com.skplanet.talkplus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.skplanet.talkplus.view.cache.BitmapUtils;

public class BitmapSource {
	/**
	 * Prepended to cacheKey for scaled entries, so key "icon" is stored as "resize_icon".
	 */
	String resizePrefix = "resize_";
    private String cacheKey = "";
    private int resourceId = -1;

    @Override
    public boolean equals(Object o) {
        if (o instanceof BitmapSource) {
            BitmapSource source = (BitmapSource) o;
            // Equality depends on the cache key alone and ignores resourceId. A null key is never
            // equal to anything.
            return cacheKey != null && cacheKey.equals(source.getCacheKey());
        }
        return false;
    }

    private Bitmap loadBitmap(Context ctx) {
        // Decodes a fresh bitmap on every call, so the result is never the instance already held
        // in the cache.
        return BitmapFactory.decodeResource(ctx.getResources(), resourceId);
    }

    public Bitmap getBitmap(Context ctx) {
        Bitmap bitmap = null;
		if (BitmapUtils.getCache() == null) {
			BitmapUtils.initCache();
		}

		if (!BitmapUtils.getCache().hasBitmap(cacheKey)) {
            bitmap = loadBitmap(ctx);
            // A failed decode is not cached, so the next call decodes again.
            if (bitmap != null)
				BitmapUtils.getCache().put(cacheKey, bitmap);
        } else {
			bitmap = BitmapUtils.getCache().get(cacheKey);
        }
        return bitmap;
    }

	public Bitmap getScaledBitmap(Context ctx, int width, int height) {
		Bitmap bitmap = null;

		String cacheKey = resizePrefix + this.cacheKey;

		if (BitmapUtils.getCache() == null) {
			BitmapUtils.initCache();
		}

		if (!BitmapUtils.getCache().hasBitmap(cacheKey)) {
			Bitmap originImage = loadBitmap(ctx);
			if (originImage == null) return null;
			if (originImage.getWidth() != width || originImage.getHeight() != height) {
				Bitmap thumbImage = Bitmap.createScaledBitmap(originImage, width, height, true);
				// originImage came from loadBitmap, not from the cache, so recycling it leaves any
				// full-size cache entry intact. For example, a 200x200 decode asked for at 100x100
				// caches only the 100x100 copy.
				if (thumbImage != originImage) originImage.recycle();
				BitmapUtils.getCache().put(cacheKey, thumbImage);
				bitmap = thumbImage;
			} else {
				bitmap = originImage;
				BitmapUtils.getCache().put(cacheKey, bitmap);
			}
		} else {
			bitmap = BitmapUtils.getCache().get(cacheKey);
		}
		return bitmap;
	}

    public Drawable getDrawable(Context ctx) {
        return new BitmapDrawable(getBitmap(ctx));
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
