/*
 * Reports bad product-like data on a user to Crashlytics without crashing the app. A null list, or
 * any entry that is null or has an empty productId, logs a non-fatal IllegalArgumentException. One
 * report is logged for each bad entry, so a list with three bad entries sends three reports.
 */
package com.tellerel.style.helper;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.tellerel.style.model.ProductLike;
import com.tellerel.style.model.User;

public class CrashHelper {

    public static void checkProductLike(User user) {

        if(user.productLikeList != null)
        {
            for(int i=0; i<user.productLikeList.size(); i++)
            {
                ProductLike productLike = user.productLikeList.get(i);
                if(productLike == null || TextUtils.isEmpty(productLike.productId))
                {
                    Crashlytics.logException(new IllegalArgumentException("product like"));
                }
            }
        }
        else
        {
            Crashlytics.logException(new IllegalArgumentException("product like"));
        }
    }
}
