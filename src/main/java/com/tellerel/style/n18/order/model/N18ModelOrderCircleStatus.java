/*
 * Holds one entry of an order status row: either an item with two drawable resource IDs and a
 * title string ID, or a divider built with the one-argument constructor, whose resource IDs are
 * all 0.
 */
package com.tellerel.style.n18.order.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class N18ModelOrderCircleStatus {

    public static final int T_ITEM = 0x00;
    public static final int T_DIVIDER = 0x0FF;

    public boolean bSelected;
    public int type = T_ITEM;
    @DrawableRes public int resDrawable_n;
    @DrawableRes public int resDrawable_s;
    @StringRes public int title;

    /**
     * Every new entry starts unselected, and callers set bSelected afterwards.
     */
    public N18ModelOrderCircleStatus(int type, @DrawableRes int nDraw, @DrawableRes int sDraw, @StringRes int title) {
        this.type = type;
        this.resDrawable_n = nDraw;
        this.resDrawable_s = sDraw;
        this.title = title;
        this.bSelected = false;
    }

    public N18ModelOrderCircleStatus(int type) {
        this(type, 0, 0, 0);
    }
}
