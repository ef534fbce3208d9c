/*
 * A GridView with no behaviour of its own. Its three constructors pass their arguments straight to
 * GridView's, so it can be inflated from layouts or built in code.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView base of HeadlessGridView.
 */
public class HeaderGridView extends GridView {
    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context) {
        super(context);
    }
}
