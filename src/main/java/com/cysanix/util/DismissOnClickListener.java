/*
 * One shared, stateless click listener that dismisses whichever dialog was clicked by calling
 * DialogHelper.dismissDialog.
 */
package com.cysanix.util;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {

    private static final DismissOnClickListener INSTANCE = new DismissOnClickListener();

    private DismissOnClickListener(){

    }

    public static DialogInterface.OnClickListener getInstance(){
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.dismissDialog(dialog, which);
    }
}
