/*
 * Static view helpers for converting dp to pixels, enlarging a view's touch area through its
 * parent, and fading out views held by weak reference.
 */
package com.cysanix.util.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    private static List<WeakReference<View>> viewsToFade = new ArrayList<WeakReference<View>>();

    /**
     * Each live view animates to alpha 0 over 300 ms. A collected view gives a null reference, and
     * the resulting NullPointerException is caught so the loop continues.
     */
    public static void fadeOutViews() {
        for (WeakReference<View> ref : viewsToFade) {
            try {
                ref.get().animate().alpha(0).setDuration(300);
            } catch (NullPointerException e) {
            }
        }
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Rounds dp times density, so 10 dp at density 1.5 gives 15 px.
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * The view's parent must be a View, since getParent is cast to one. The rectangle is read
     * inside a runnable posted to the parent, not during this call. setTouchDelegate replaces any
     * delegate the parent already had, so only one view per parent can be expanded this way.
     */
    public static void expandTouchArea(final View v, final int padding_dp){
        final int padding = dpToPx(v.getContext(), padding_dp);

        // Set a touch delegate on the parent view such that clicks on padded
        // view are routed to the view
        final View parentView = (View) v.getParent();
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect outerRect = new Rect();
                v.getHitRect(outerRect);

                // For example, hit rect 10,10,50,50 with 15 px padding gives top and left of -5,
                // which are clamped to 0, while right and bottom become 65 and are not clamped.
                outerRect.top -= padding;
                outerRect.bottom += padding;
                outerRect.left -= padding;
                outerRect.right += padding;
                outerRect.top = Math.max(0, outerRect.top);
                outerRect.left = Math.max(0, outerRect.left);

                parentView.setTouchDelegate(new TouchDelegate(outerRect, v));
            }
        });
    }


}
