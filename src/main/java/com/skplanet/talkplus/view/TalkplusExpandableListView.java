/*
 * Adds no behavior to ExpandableListView. Each constructor hands its arguments unchanged to the
 * matching super constructor, so it behaves exactly like the platform class wherever it is used.
 */
package com.skplanet.talkplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class TalkplusExpandableListView extends ExpandableListView {
    public TalkplusExpandableListView(Context context) {
        super(context);
    }

    public TalkplusExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TalkplusExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TalkplusExpandableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
