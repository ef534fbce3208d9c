package com.tellerel.style.activity.sub;

import android.content.DialogInterface;
import android.webkit.JsResult;


/**
 * Holds the JsResult of one JavaScript dialog and passes it, with the dialog and clicked index, to
 * WebViewActivity.JsDialogClient.onNegativeClick.
 */
final class WebViewNegativeListener implements DialogInterface.OnClickListener {
    private final JsResult result;

    private WebViewNegativeListener(JsResult jsResult) {
        this.result = jsResult;
    }

    public static DialogInterface.OnClickListener create(JsResult jsResult) {
        return new WebViewNegativeListener(jsResult);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        WebViewActivity.JsDialogClient.onNegativeClick(this.result, dialogInterface, i);
    }
}
