/*
 * Lets a host app talk to a separate wallet app on the device. The auth and member-check calls
 * start a named activity in that app with a command code in both the URI and the extras, and
 * results come back through the caller's onActivityResult under a fixed request code. The move-tab
 * and coupon-sync calls fire browsable deep-link intents instead. Presence and version are read
 * from a content provider, and support between apps is signalled through a per-package
 * shared-preferences flag that one app writes and another reads. Each method is independent and
 * keeps no state between calls.
 */
package com.skplanet.openwalletplusservicelib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.skplanet.pmss.secure.intent.SecureIntentMaker;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class OWLink {
    private static final String TAG = "OWLink";
    private static final String THIRD_OWLINK_TAG = "3RD_OWLink";

    /**
     * Command codes go into the URI query as CMD=<code> and, for the activity calls, also as the
     * "CMD" extra.
     */
    private static final String MOVETABCMD = "470";
    private static final String SYNCCOUPONCMD ="473";
    public static final String AUTHCMD = "10000";
    public static final String AUTHOCB = "11000";
    public static final String CALLWEBVIEW = "12000";
    public static final String AGREECMD = "10050";
    public static final String NOWINDOWAUTH = "10100";
    public static final String DYNAMICWINDOWAUTH = "10150";
    public static final String HASOWPMEMBERID = "10200";

    public static final String SCHEME = "owplus20";
    public static final String APIVERSION = "2.1";

    /**
     * Return codes for the activity-launching methods: NOTSUPPORTED when no matching activity
     * exists, ERROR_UNKNOWN for any other exception.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR_UNKNOWN = -2;
    public static final int NOTSUPPORTED = 2;

    /**
     * Request codes passed to startActivityForResult; the caller's onActivityResult uses them to
     * tell which launch a result answers.
     */
    public final static int SMARTWALLETREQUEST = 19999;
    public final static int OWPMEMBERIDCHECK = 19998;

    /**
     * True from API level 9 up, which is where SharedPreferences.Editor.apply is available.
     */
    public final static boolean AFTER_FROYO = (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO);

    public OWLink() {
        Log.e(THIRD_OWLINK_TAG, "OWLink created");
    }

    public int authSmartWalletToActivity(Activity activity, String swapiver, String swappid, String authkey, String callback, JSONObject infos) {
        return authSmartWalletToActivity(activity, AUTHCMD, swapiver, swappid, authkey, callback, infos);
    }

    public int agreeSmartWalletToActivity(Activity activity, String swapiver, String swappid, String authkey, String callback, JSONObject infos) {
        Log.e(THIRD_OWLINK_TAG, "called agreeSmartWallet");
        return authSmartWalletToActivity(activity, AGREECMD, swapiver, swappid, authkey, callback, infos);
    }

    public int authSmartWalletToActivity(Activity activity, String cmd,
                          String swapiver,
                          String swappid,
                          String authkey,
                          String callback,
                          JSONObject infos) {
        Log.e(THIRD_OWLINK_TAG, "called authSmartWallet");
        int ret = SUCCESS;
        String uriString = SCHEME + "://MW_PUSH?CMD=" + cmd;
        try {
            Intent intent = new Intent();
            // An explicit component means only this activity in that one package can receive the
            // intent.
            intent.setComponent(new ComponentName("com.skt.skaf.OA00026910", "com.skplanet.openwalletplusservicelib.OWPMobileWebViewActivity"));
            intent.setData(Uri.parse(uriString));

            intent.putExtra("CMD", cmd);
            intent.putExtra("scheme", SCHEME);
            intent.putExtra("swapiver", swapiver);
            intent.putExtra("swappid", swappid);
            intent.putExtra("authkey", authkey);
            // The "web" extra is always "0" here.
            intent.putExtra("web", "0");
            intent.putExtra("callback", callback);
            if (infos != null) {
                intent.putExtra("infos", infos.toString());
            }

            // The intent goes out in the form getSecureIntent returns; the result comes back with
            // request code SMARTWALLETREQUEST.
            activity.startActivityForResult(SecureIntentMaker.getSecureIntent(intent), SMARTWALLETREQUEST);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            ret = NOTSUPPORTED;
        } catch (Exception e) {
            e.printStackTrace();
            ret = ERROR_UNKNOWN;
        }

        return ret;
    }

    public int checkSmartWalletToActivity(Activity activity, String swappid, String callback) {
        Log.e(THIRD_OWLINK_TAG, "called authSmartWallet");
        int ret = SUCCESS;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.skt.skaf.OA00026910", "com.skplanet.openwalletplusservicelib.OWPMobileWebViewActivity"));
            intent.setData(Uri.parse("owplus20://MW_PUSH?CMD=10200"));

            intent.putExtra("scheme", SCHEME);
            intent.putExtra("CMD", HASOWPMEMBERID);
            intent.putExtra("swappid", swappid);
            intent.putExtra("callback", callback);

            // The result arrives with OWPMEMBERIDCHECK instead of SMARTWALLETREQUEST.
            activity.startActivityForResult(SecureIntentMaker.getSecureIntent(intent), OWPMEMBERIDCHECK);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            ret = NOTSUPPORTED;
        } catch (Exception e) {
            e.printStackTrace();
            ret = ERROR_UNKNOWN;
        }

        return ret;
    }

    /**
     * Returns false when no app handles the link or the URI fails to parse; other exceptions reach
     * the caller.
     */
    public boolean moveTabSmartWallet(Context activity, String tab) {
        Intent intent = null;
        Log.e(THIRD_OWLINK_TAG, "called moveTabSmartWallet()");
        try {
            intent = new Intent();

            intent =Intent.parseUri("tsw://MW_PUSH?CMD=" + MOVETABCMD + "&DIRECT_FLIPPER="+tab, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a plain Context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean couponSyncSmartWallet(Context activity) {
        Intent intent = null;
        Log.e(THIRD_OWLINK_TAG, "called couponSyncSmartWallet()");
        try {
            intent = new Intent();
            intent =Intent.parseUri("tsw://MW_PUSH?CMD=" + SYNCCOUPONCMD, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns null when the provider is absent, has no row, lacks a VALUE column or holds text
     * that is not JSON.
     */
    public JSONObject checkSmartWallet(Context activity) {
        Log.e(THIRD_OWLINK_TAG, "called checkSmartWallet()");
        JSONObject json = null;
        Uri myUri = Uri.parse("content://provider.owp/appinfo");
        ContentResolver cr = activity.getContentResolver();
        Cursor cursor = cr.query(myUri, null, null, null, null);
        if(cursor!=null) {
            try {
                int nameColumn = cursor.getColumnIndex("VALUE");
                // getColumnIndex gives -1 for a missing column, so the index check keeps getString
                // from receiving an invalid index.
                if (cursor.moveToFirst() && nameColumn >= 0) {
                    String version = cursor.getString(nameColumn);
                    json = new JSONObject(version);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed in every case once the query returns non-null.
                cursor.close();
            }
        }
        return json;
    }

    @SuppressWarnings("deprecation")
    public boolean canSupportOtherApp(Context context, String packageName) {
        boolean isSupportingOWPlus = false;
        try {
            // Reads the flag that supportValueToSharedPreference writes inside the other package;
            // a missing package or a refused read gives false.
            Context otherContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences pref = otherContext.getSharedPreferences(packageName+"_support_wallet_API", Context.MODE_WORLD_READABLE);
            if ( pref != null ) {
                isSupportingOWPlus = pref.getBoolean("isSupported", false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "Can not find the " + packageName);
            Log.i(TAG, "NameNotFoundException : " + e.toString());
        } catch (SecurityException e) {
            Log.i(TAG, "SecurityException : " + e.toString());
        }

        return isSupportingOWPlus;
    }

    @SuppressLint("NewApi")
    public void supportValueToSharedPreference(Context context) {
        SharedPreferences pref;
        try {
            pref = context.getSharedPreferences(context.getApplicationInfo().packageName+"_support_wallet_API", Context.MODE_WORLD_READABLE);
        } catch (SecurityException e) {
            // Android versions that reject MODE_WORLD_READABLE throw SecurityException, so the
            // flag is then stored privately instead.
            pref = context.getSharedPreferences(context.getApplicationInfo().packageName+"_support_wallet_API", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isSupported", true);
        // apply writes asynchronously; commit, used on older versions, writes synchronously.
        if (AFTER_FROYO) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
