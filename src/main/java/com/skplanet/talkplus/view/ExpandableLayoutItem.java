package com.skplanet.talkplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical row whose first child is the header and whose other children are the content,
 * shown only while the row is open. Rows start closed.
 */
public class ExpandableLayoutItem extends LinearLayout {
    private boolean opened = false;

    public ExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setContentVisible(false);
    }

    public boolean isOpened() {
        return opened;
    }

    public void show() {
        setContentVisible(true);
    }

    public void hide() {
        setContentVisible(false);
    }

    private void setContentVisible(boolean visible) {
        opened = visible;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
