package com.skplanet.talkplus.view.swipe;

/**
 * Open and close callbacks of a SwipeLayout. Override the ones needed.
 */
public class SwipeLayoutListener {
    public void onStartOpen(SwipeLayout layout) {
    }

    public void onOpen(SwipeLayout layout) {
    }

    public void onClose(SwipeLayout layout) {
    }
}
