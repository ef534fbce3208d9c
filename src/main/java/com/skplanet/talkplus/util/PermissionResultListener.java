/*
 * Callback shape for forwarding a permission request's code, names and per-permission grant
 * results.
 */
package com.skplanet.talkplus.util;

import android.support.annotation.NonNull;

public interface PermissionResultListener {
    void onPermissionResult(int requestCode,  @NonNull String[] permissions,
                            @NonNull int[] grantResults);
}
