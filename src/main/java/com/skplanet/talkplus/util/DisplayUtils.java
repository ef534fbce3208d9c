/*
 * Converts dp to pixels, sets a view's side margins, background or list height, and frees the
 * drawables of a view tree. unbindDrawables walks the tree, clears each background callback and
 * hands every ImageView to clearImage. The many one-line methods are other names for
 * unbindDrawables or clearImage.
 */
package com.skplanet.talkplus.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * dp 변환, 뷰 여백/배경, 뷰 해제(drawable 콜백과 이미지 정리)
 */
public class DisplayUtils {

    /**
     * Uses the system display density rather than a context's resources; for example, 10 dp at
     * density 2.75 gives round(27.5) = 28 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    // 좌우 여백을 dp 로 준다.
    public static void setMarginDp(View view, int dp) {
        // The cast needs the view's layout params to be MarginLayoutParams and already set. Top
        // and bottom margins are left as they are.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = lp.rightMargin = dpToPx(view.getContext(), dp);
        // Setting the params back makes the view lay out again, so the new margins take effect.
        view.setLayoutParams(lp);
    }

    public static void setBackgroundRes(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static int resolveColor(TextView view, int colorRes) {
        return ContextCompat.getColor(view.getContext(), colorRes);
    }

    // 항목 높이의 합으로 리스트 높이를 맞춘다. (스크롤 안의 리스트)
    public static void fitListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh and measured with no size limit, so its natural height is
            // summed.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 50 px with 2 px dividers give 150 + 2 × 2 =
        // 154. The max keeps an empty adapter at 0 rather than minus one divider.
        lp.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(lp);
    }

    // 뷰와 자식들의 drawable 콜백과 이미지를 풀어 메모리를 돌려준다.
    public static void unbindDrawables(View view) {
        if (view == null) return;
        if (view.getBackground() != null) {
            // Clearing the callback detaches the drawable from this view, so the drawable no
            // longer refers back to it.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            clearImage((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion reaches every descendant, depth first.
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }

    /**
     * This method and the nine like it below only call unbindDrawables.
     */
    public static void unbindView(View view) { unbindDrawables(view); }

    public static void clearView(View view) { unbindDrawables(view); }

    public static void releaseView(View view) { unbindDrawables(view); }

    public static void releaseViews(View view) { unbindDrawables(view); }

    public static void recycle(View view) { unbindDrawables(view); }

    public static void recycleView(View view) { unbindDrawables(view); }

    public static void recycleImages(View view) { unbindDrawables(view); }

    public static void suspendView(View view) { unbindDrawables(view); }

    public static void resetView(View view) { unbindDrawables(view); }

    public static void prepareView(View view) { unbindDrawables(view); }

    // 재사용되는 이미지뷰의 이전 이미지를 지운다.
    public static void clearImage(ImageView imageView) {
        if (imageView.getDrawable() != null) {
            imageView.getDrawable().setCallback(null);
        }
        // The callback is dropped before the image is removed, and the view is left showing
        // nothing.
        imageView.setImageDrawable(null);
    }

    public static void resetImageView(ImageView imageView) { clearImage(imageView); }

    public static void prepareImageView(ImageView imageView) { clearImage(imageView); }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
