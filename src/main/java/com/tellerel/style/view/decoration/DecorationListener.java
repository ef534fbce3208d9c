package com.tellerel.style.view.decoration;

/**
 * Told which header the decoration shows for the first visible position.
 */
public interface DecorationListener {
    void onHeaderShown(int position, long headerId);
}
