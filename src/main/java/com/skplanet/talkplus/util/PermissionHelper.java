/*
 * Wraps runtime permission requests for one Activity. requestPermissions skips the system prompt
 * below Marshmallow or when every permission is already held; otherwise it asks only for the
 * missing ones under request code 0. The system delivers the answer to the activity, which must
 * pass it to onRequestPermissionsResult. Full success then calls the stored callback, while any
 * remaining denial shows a snackbar whose action opens the app's settings screen. The callback
 * lives in a static field, so each new helper or request replaces the one before it across all
 * instances.
 */
package com.skplanet.talkplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.view.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Helps you request permissions on Android Marshmallow and above
 * else it just runs the callback `onPermissionsGranted()`
 * on below Android Marshmallow
 */
public class PermissionHelper implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Shared by all instances; the newest constructor or requestPermissions call decides which
     * callback gets the result.
     */
    private static PermissionCallback callback;
    /**
     * Fixed code used for every request and compared with incoming results, so results carrying
     * other codes are ignored.
     */
    private final int requestCode = 0;
    private Activity activity;

    private PermissionHelper(@NonNull Activity activity) {
        this.activity = activity;
        // Clears any callback left behind by an earlier helper.
        PermissionHelper.callback = null;
    }

    private PermissionHelper(@NonNull Activity activity, @NonNull PermissionCallback callback) {
        this.activity = activity;
        PermissionHelper.callback = callback;
    }

    /**
     * Create new instance of helper
     */
    public static PermissionHelper create(@NonNull Activity activity) {
        return new PermissionHelper(activity);
    }

    /**
     * Create new instance of helper with callback
     */
    public static PermissionHelper create(@NonNull Activity activity, @NonNull PermissionCallback callback) {
        return new PermissionHelper(activity, callback);
    }

    private boolean allGranted(int[] grantResults) {
        // An empty result array, which the system sends when the request is interrupted, counts as
        // not granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private boolean shouldShowRationale(@NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Check if should show rationale to app users
     */
    private static boolean shouldShowRationale(@NonNull Activity activity, @NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    private boolean isPermissionDenied(@NonNull String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests Permissions and registers callback listener
     */
    public void requestPermissions(@NonNull String[] permissions, @NonNull PermissionCallback callback) {
        // @NonNull is not enforced at runtime, so a null callback is rejected explicitly.
        if (callback == null) {
            throw new IllegalArgumentException("OnPermissionCallback");
        }
        // Below Marshmallow, permissions are granted at install, so the callback runs
        // synchronously with the full array.
        if (!needsRuntimePermission()) {
            callback.onPermissionsGranted(permissions);
        } else {
            // Set callback listener
            PermissionHelper.callback = callback;

            // Check permissions
            ArrayList<String> permissionsToRequest = new ArrayList<>();
            for (String p : permissions) {
                if (isPermissionDenied(p)) {
                    permissionsToRequest.add(p);
                }
            }

            // When nothing is missing, the callback runs right away with the full list that was
            // passed in.
            if (permissionsToRequest.isEmpty()) {
                // Access was granted previously
                PermissionHelper.callback.onPermissionsGranted(permissions);
            } else {
                // Access is not granted or has to be requested
                String[] permissionsArray = permissionsToRequest.toArray(
                        new String[permissionsToRequest.size()]);
                // Only the missing permissions are requested, and the answer reaches the activity
                // asynchronously.
                ActivityCompat.requestPermissions(activity, permissionsArray, requestCode);
            }
        }
    }

    /**
     * CallBack method when user chooses any action to permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == this.requestCode) {
            // On success the callback gets the names from the system's result, which are only the
            // ones that were requested, not the full list given to requestPermissions.
            if (allGranted(grantResults)) {
                // All permissions have been granted
                if (callback != null) {
                    callback.onPermissionsGranted(permissions);
                }
            } else {
                // Permission granted check failed for some
                final String[] deniedPermissions = filterDenied(activity, permissions);
                if (deniedPermissions.length > 0) {
                    String setting = AppContextHolder.context.getString(R.string.tp_permission_setting);
                    String denied = AppContextHolder.context.getString(R.string.tp_permission_denied);
                    // The snackbar action opens the settings screen so that the user can grant the
                    // permission there.
                    new Snackbar.Builder(activity)
                            .setText(denied)
                            .setAction(new Snackbar.ActionListener() {
                                @Override
                                public void onAction(Parcelable accessibilityClickableSpan) {
                                    openAppSettings();
                                }
                            })
                            .setActionText(setting)
                            .setLength(Snackbar.Length.DEFAULT)
                            .setBackgroundColor(R.color.tp_snack_background)
                            .setDuration((short) 5000)
                            .show();
                }
            }
        }
    }

    /**
     * Filter denied permissions from given permissions
     */
    public static String[] filterDenied(@NonNull Context context, @NonNull String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    /**
     * Check if device needs to request permissions
     */
    public boolean needsRuntimePermission() {
        // Check android version for Marshmallow
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Open's Application settings for your app
     */
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme tells the settings screen which app's details to show.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
