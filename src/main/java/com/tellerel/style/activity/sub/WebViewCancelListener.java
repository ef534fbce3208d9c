package com.tellerel.style.activity.sub;

import android.content.DialogInterface;
import android.webkit.JsResult;


/**
 * Cancel listener that passes the held JsResult and the dialog to WebViewActivity.JsDialogClient.onCancel when
 * the dialog is cancelled.
 */
final class WebViewCancelListener implements DialogInterface.OnCancelListener {
    private final JsResult result;

    private WebViewCancelListener(JsResult jsResult) {
        this.result = jsResult;
    }

    public static DialogInterface.OnCancelListener create(JsResult jsResult) {
        return new WebViewCancelListener(jsResult);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        WebViewActivity.JsDialogClient.onCancel(this.result, dialogInterface);
    }
}
