/*
 * Holds one entry of the delivery progress row: its view type, its normal and selected icon
 * resources, its title resource, and a mutable selected flag that starts out false.
 */
package com.tellerel.style.n18.order.delivery;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class DeliveryStatusItem {
    public int type = 0;

    @DrawableRes
    public int iconRes;

    @DrawableRes
    public int selectedIconRes;

    @StringRes
    public int titleRes;

    public boolean selected;

    public DeliveryStatusItem(int type, @DrawableRes int icon, @DrawableRes int selectedIcon, @StringRes int title) {
        this.type = type;
        this.iconRes = icon;
        this.selectedIconRes = selectedIcon;
        this.titleRes = title;

        selected = false;
    }

    /**
     * Builds an entry with no resources, used for dividers.
     */
    public DeliveryStatusItem(int type) {
        this(type, 0, 0, 0);
    }
}
