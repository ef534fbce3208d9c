/*
 * Callback receiving the permissions that PermissionHelper treats as granted.
 */
package com.skplanet.talkplus.util;

import android.support.annotation.NonNull;

public interface PermissionCallback {
    void onPermissionsGranted(@NonNull String[] granted);
}
