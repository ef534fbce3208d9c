package com.tellerel.style.activity.sub;

import android.content.DialogInterface;
import android.webkit.JsResult;


/**
 * Registered as a cancel listener; when the dialog is cancelled it passes the held JsResult to
 * WebViewActivity.JsDialogClient.onDismiss.
 */
final class WebViewDismissListener implements DialogInterface.OnCancelListener {
    private final JsResult result;

    private WebViewDismissListener(JsResult jsResult) {
        this.result = jsResult;
    }

    public static DialogInterface.OnCancelListener create(JsResult jsResult) {
        return new WebViewDismissListener(jsResult);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        WebViewActivity.JsDialogClient.onDismiss(this.result, dialogInterface);
    }
}
