/*
 * Contract for view holders that fill their views from one item object.
 */
package com.skplanet.talkplus.adapter;

public interface ItemBinder {
    public void bind(Object item);
}
