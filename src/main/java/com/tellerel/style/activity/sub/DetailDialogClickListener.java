package com.tellerel.style.activity.sub;

import android.content.DialogInterface;


/**
 * Dialog click listener that passes the held activity, the dialog and the clicked index to
 * DetailActivity.onTalkConfirmed.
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
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onTalkConfirmed(dialogInterface, i);
    }
}
