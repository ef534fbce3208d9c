/*
 * Static helpers that change the given list in place and mostly return that same list. Before
 * adding, they check contains, which compares with equals. The removal helpers report a failing
 * element to Crashlytics and keep scanning.
 */
package com.tellerel.style.helper;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.tellerel.style.model.MerchantLike;
import com.tellerel.style.model.ProductLike;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    private ListUtils() {
    }

    /**
     * Appends each item not already present and keeps src order. A null src comes back as null
     * with nothing added, and an item repeated inside items is added once, because each add is
     * visible to the next contains.
     */
    public static List merge(List src, List items) {
        for (Object item : items) {
            //noinspection unchecked
            if (src != null && !src.contains(item)) {
                //noinspection unchecked
                src.add(item);
            }
        }
        return src;
    }
    public static <T> List<T> merge(List<T> src, T item) {
        if (!src.contains(item)) {
            src.add(item);
        }
        return src;
    }

    /**
     * Puts comment at index 0 only when it is absent, so the newest entries come first and a
     * repeat leaves the order unchanged.
     */
    public static List<?> insert(ArrayList<Object> list, Object comment) {
        if (!list.contains(comment)) {
            list.add(0, comment);
        }
        return list;
    }

    /**
     * Walks from the end so removing index i does not shift elements not yet visited; for [a,
     * null, null] it removes index 2, then index 1.
     */
    public static List<?> trim(List<?> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == null) {
                list.remove(i);
            }
        }
        return list;
    }

    /**
     * Removes only the first entry whose productId equals the given id. An entry that throws, such
     * as a null one, is reported together with the id and the whole list as JSON, and the scan
     * continues.
     */
    public static void remove(List<ProductLike> productLikeList, String productId) {
        for (int i = 0; i < productLikeList.size(); i++) {
            try {
                if (productLikeList.get(i).productId.equals(productId)) {
                    productLikeList.remove(i);
                    return;
                }
            } catch (Exception e) {
                Gson gson = new Gson();
                Crashlytics.setString("product_id", productId);
                Crashlytics.setString("product_like_list", gson.toJson(productLikeList));
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Works like remove, but matches merchant likes by merchantId.
     */
    public static void removeMerchantLike(List<MerchantLike> merchantLikeList, String merchantId) {
        for (int i = 0; i < merchantLikeList.size(); i++) {
            try {
                if (merchantLikeList.get(i).merchantId.equals(merchantId)) {
                    merchantLikeList.remove(i);
                    return;
                }
            } catch (Exception e) {
                Gson gson = new Gson();
                Crashlytics.setString("merchant_id", merchantId);
                Crashlytics.setString("merchant_like_list", gson.toJson(merchantLikeList));
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Follows each element with a newline, so [a, b] gives "a\nb\n" and an empty list gives "".
     */
    public static String toString(List list) {
        String listString = "";

        for (Object l : list) {
            listString += l.toString() + "\n";
        }

        return listString;
    }
}
