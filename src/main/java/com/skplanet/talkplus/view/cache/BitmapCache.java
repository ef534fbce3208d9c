package com.skplanet.talkplus.view.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

/**
 * <p/>
 * <pre>
 * <code>BitmapCache</code> 클래스는 Bitmap 이미지를 캐쉬하는 LruCache 이다.
 * <p/>
 * 캐쉬 여부는 hasBitmap 메소드로 확인할 수 있다.
 * </pre>
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    private static final int DEFAULT_CAPACITY = 30;

    Context context;

    public BitmapCache(Context context, int maxSize) {
        super(maxSize);
        this.context = context;
    }

    /**
     * 기존 캐시에 이미지가 있는지 확인한다.
     *
     * @param key 캐시 키
     *
     * @return 캐시된 이미지가 있는경우 true
     */
    public boolean hasBitmap(String key) {
        // A null or empty key reports false without touching the cache, because LruCache rejects
        // null keys.
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        Bitmap bitmap = get(key);
        if (bitmap != null) {
            // A recycled entry is removed so that hasBitmap never reports a bitmap that cannot be
            // drawn. It would otherwise keep its counted size until evicted.
            if (!bitmap.isRecycled()) {
                return true;
            } else {
                // 이미 recycle 된 bitmap
                remove(key);
                return false;
            }
        }
        return false;
    }

    public void clear() {
        evictAll();
    }
}
