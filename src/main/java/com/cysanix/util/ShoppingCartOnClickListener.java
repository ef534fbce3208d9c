/*
 * A click listener that keeps the activity it was created for and, on click, calls
 * DialogHelper.goToShoppingCart to dismiss the dialog and open the cart from that activity.
 */
package com.cysanix.util;

import android.app.Activity;
import android.content.DialogInterface;

final class ShoppingCartOnClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    private ShoppingCartOnClickListener(Activity activity){
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(Activity activity){
        return new ShoppingCartOnClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.goToShoppingCart(activity, dialog, which);
    }
}
