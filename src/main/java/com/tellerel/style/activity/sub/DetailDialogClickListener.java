package com.tellerel.style.activity.sub;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Dialog click listener that passes the held activity, the dialog and the clicked index to
 * DetailActivity.access$6700.
 */
final class DetailDialogClickListener implements DialogInterface.OnClickListener {
    private final DetailActivity activity;

    private DetailDialogClickListener(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    public static DialogInterface.OnClickListener create(DetailActivity detailActivity) {
        return new DetailDialogClickListener(detailActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        DetailActivity.access$6700(this.activity, dialogInterface, i);
    }
}
