/*
 * A header-capable grid that declines touches landing in the empty space above its first child
 * while scrolled to the top, reporting them as unhandled.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HeadlessGridView extends HeaderGridView {
    public HeadlessGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HeadlessGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadlessGridView(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // With no children there is no row to measure against, so every touch is declined.
        if (getChildCount() == 0) {
            return false;
        }
        final int firstTop = getChildAt(0).getTop();
        // Example: at position 0 with the first child's top at 120 px, a touch at y 50 is declined
        // while one at y 150 goes to the normal handling.
        final boolean isOnEmptTop = getFirstVisiblePosition() == 0
                && ev.getY() < firstTop;

        if (isOnEmptTop) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }

    }


}
