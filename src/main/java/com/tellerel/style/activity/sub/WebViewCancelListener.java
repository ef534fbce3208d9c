package com.tellerel.style.activity.sub;

import android.content.DialogInterface;
import android.webkit.JsResult;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Cancel listener that passes the held JsResult and the dialog to WebViewActivity$1.onCancel when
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
    @LambdaForm$Hidden
    public void onCancel(DialogInterface dialogInterface) {
        WebViewActivity$1.onCancel(this.result, dialogInterface);
    }
}
