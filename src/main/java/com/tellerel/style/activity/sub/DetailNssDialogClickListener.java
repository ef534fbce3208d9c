package com.tellerel.style.activity.sub;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Dialog click listener that passes the held activity, the dialog and the clicked index to
 * DetailNssActivity.access$7100.
 */
final class DetailNssDialogClickListener implements DialogInterface.OnClickListener {
    private final DetailNssActivity activity;

    private DetailNssDialogClickListener(DetailNssActivity detailNssActivity) {
        this.activity = detailNssActivity;
    }

    public static DialogInterface.OnClickListener create(DetailNssActivity detailNssActivity) {
        return new DetailNssDialogClickListener(detailNssActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        DetailNssActivity.access$7100(this.activity, dialogInterface, i);
    }
}
