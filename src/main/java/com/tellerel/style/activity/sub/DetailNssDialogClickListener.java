package com.tellerel.style.activity.sub;

import android.content.DialogInterface;


/**
 * Dialog click listener that passes the held activity, the dialog and the clicked index to
 * DetailNssActivity.startTalk.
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
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.startTalk(dialogInterface, i);
    }
}
