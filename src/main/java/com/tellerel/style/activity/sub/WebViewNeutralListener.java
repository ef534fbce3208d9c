package com.tellerel.style.activity.sub;

import android.content.DialogInterface;
import android.webkit.JsResult;


/**
 * Holds the JsResult of one JavaScript dialog and passes it, with the dialog and clicked index, to
 * WebViewActivity.JsDialogClient.onNeutralClick.
 */
final class WebViewNeutralListener implements DialogInterface.OnClickListener {
    private final JsResult result;

    private WebViewNeutralListener(JsResult jsResult) {
        this.result = jsResult;
    }

    public static DialogInterface.OnClickListener create(JsResult jsResult) {
        return new WebViewNeutralListener(jsResult);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        WebViewActivity.JsDialogClient.onNeutralClick(this.result, dialogInterface, i);
    }
}
