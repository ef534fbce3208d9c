/*
 * Static helpers for plain lists: merging one list into another without adding duplicates,
 * removing a liked product or merchant by id, and joining items into newline-terminated text. The
 * two removal helpers catch any exception, report it to Crashlytics together with the id and the
 * list serialized by Gson, and do not rethrow.
 */
package com.tellerel.style.helper;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.tellerel.style.model.MerchantLike;
import com.tellerel.style.model.ProductLike;

import java.util.List;

public class ListHelper {

    /**
     * Mutates and returns listA; e.g. [1, 2] merged with [2, 3, 3] gives [1, 2, 3], because each
     * item is checked against listA as it grows. A null listA gains nothing and null is returned.
     * Each check is a linear contains, so the cost grows with the product of both sizes.
     */
    public static List mergeUnique(List listA, List listB) {
        for (Object item : listB) {
            if (listA != null && !listA.contains(item)) {
                listA.add(item);
            }
        }
        return listA;
    }

    public static void removeProductLike(List<ProductLike> productLikeList, String productId) {
        for (int i = 0; i < productLikeList.size(); ++i) {
            try {
                ProductLike productLike = productLikeList.get(i);
                if (productLike != null) {
                    // Removes only the first entry whose id matches, then stops; entries with a
                    // null or empty id are passed over.
                    if (!TextUtils.isEmpty(productLike.productId) && productLike.productId.equals(productId)) {
                        productLikeList.remove(i);
                        break;
                    }
                }
            } catch (Exception e) {
                Gson gson = new Gson();
                Crashlytics.setString("product_id", productId);
                Crashlytics.setString("product_like_list", gson.toJson(productLikeList));
                Crashlytics.logException(e);
            }

        }
    }

    public static void removeMerchantLike(List<MerchantLike> merchantLikeList, String merchantId) {
        for (int i = 0; i < merchantLikeList.size(); ++i) {
            try {
                MerchantLike merchantLike = merchantLikeList.get(i);
                // Same first-match removal as removeProductLike; any exception here, including one
                // from a null entry, is caught and logged below.
                if (merchantLike.merchantId.equals(merchantId)) {
                    merchantLikeList.remove(i);
                    break;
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
     * Every item is followed by a newline, so [a, b] gives "a\nb\n" and an empty list gives an
     * empty string.
     */
    public static String joinLines(List list) {
        String joined = "";

        for (Object o : list) {
            joined += o.toString() + "\n";
        }

        return joined;
    }

}
