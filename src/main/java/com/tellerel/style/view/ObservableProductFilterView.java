/*
 * Product filter view that reports every incoming touch, given in screen coordinates, to an
 * optional listener before normal dispatch.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ObservableProductFilterView extends ProductFilterView {

    private TouchListener touchListener = null;

    public ObservableProductFilterView(Context context) {
        super(context);
    }

    public ObservableProductFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableProductFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        MotionEvent cloned = MotionEvent.obtain(event);
        // The copy uses raw screen coordinates, so the listener gets positions independent of
        // where this view sits. The original event goes on unchanged.
        cloned.setLocation(event.getRawX(), event.getRawY());
        if (touchListener != null) touchListener.onTouched(cloned);
        return super.dispatchTouchEvent(event);
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * Receives each touch copy before this view handles the event.
     */
    public interface TouchListener {
        public void onTouched(MotionEvent ev);
    }
}
