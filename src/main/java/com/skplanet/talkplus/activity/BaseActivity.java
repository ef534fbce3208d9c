/*
 * Base activity that brings up the app-wide services on each create and loads the launch
 * parameters into AppSettings. onCreate sets up AppContextHolder first, then the database and the
 * socket, push, API and session managers, all with the application context. It then reads the
 * AppParams parcel from the "data" extra; a missing parcel shows a failure popup, but creation
 * goes on. When the incoming user differs from the stored one, the database tables and preferences
 * are wiped before the new values are saved. Static helpers let other code change the server
 * environment or device id and tear the shared services down.
 */
package com.skplanet.talkplus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.chat.ChatSocketManager;
import com.skplanet.talkplus.chat.EventLogger;
import com.skplanet.talkplus.chat.PushManager2;
import com.skplanet.talkplus.chat.RoomManager;
import com.skplanet.talkplus.chat.SellerManager;
import com.skplanet.talkplus.chat.SessionManager;
import com.skplanet.talkplus.chat.SocketEventDispatcher;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.dialog.PopupDialog;
import com.skplanet.talkplus.external.AppParams;
import com.skplanet.talkplus.fragment.base.BaseFragment;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.PreferenceHelper;
import com.skplanet.talkplus.util.TypefaceUtils;

public abstract class BaseActivity extends FragmentActivity {
    public static boolean isRunning;
    /**
     * Set true in onResume and cleared only in onCreate and onDestroy, so it stays true while the
     * activity is paused.
     */
    protected boolean isResumed;

    public BaseActivity() {
        this.isResumed = false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isResumed = false;

        getWindow().setSoftInputMode(3);

        // Debug mode is read from the application context again on each create.
        AppSettings.debugMode = Logger2.isDebugMode(this.getApplicationContext());

        new AppLifecycleTracker(getApplication());

        // AppContextHolder is filled before any of the managers below is initialized.
        AppContextHolder.setContext(getApplicationContext());
        AppContextHolder.initMainHandler(getApplicationContext());

        // Creating the database here also makes ChatDatabase.peekInstance usable in clearDatabase,
        // which initBundle may call.
        ChatDatabase.getInstance(getApplicationContext());
        SocketEventDispatcher.init(getApplicationContext());
        PushManager2.init(getApplicationContext());
        StoreApiManager.init(getApplicationContext());
        SessionManager.init(getApplicationContext());
        SellerManager.init(getApplicationContext());
        EventLogger.init(getApplicationContext());
        ChatSocketManager.init(getApplicationContext());

        // A false result only shows the popup; the activity is not finished, and RoomManager is
        // still initialized.
        Boolean bundleVisible = this.initBundle(this.getIntent().getExtras());
        if (!bundleVisible) {
            this.initFail();
        }

        // RoomManager is initialized after the bundle values have been stored in AppSettings.
        RoomManager.init(getApplicationContext());
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initFail() {
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(this);
        builder.setMessage(this.getString(R.string.tp_initbundle_fail_text)).buildAndShow();
    }

    private Boolean initBundle(Bundle bundle) {
        // No extras, or no "data" parcel, counts as a failed launch.
        if (bundle == null) {
            return false;
        } else {
            AppParams params = bundle.getParcelable("data");
            if (params == null) {
                return false;
            } else {
                // For the chat part with an empty room, the view field is set to "room" before the
                // values are stored.
                if (params.getPart().equals("chat") && TextUtils.isEmpty(params.getRoom())) {
                    params.view = "room";
                }

                // The user check runs before setUserId, so it compares against the previously
                // stored user; on a change, the old tables and preferences are removed first and
                // the new values are written after.
                if (AppSettings.isUserChanged(params.getUser())) {
                    this.clearDatabase();
                    this.clearPreferences();
                }

                // Each AppParams field is copied into AppSettings in this fixed pairing.
                AppSettings.setRelayPathName(params.getNamespace());
                AppSettings.setPackageName(params.getReceiver());
                AppSettings.setServerEnvironment(params.getServer());
                AppSettings.setChatType(params.getPart());
                AppSettings.setUserId(params.getUser());
                AppSettings.setPushToken(params.getView());
                AppSettings.setSessionKey(params.getSeller());
                AppSettings.setLookupMap(params.getAction());
                AppSettings.setAccessToken(params.getProduct());
                AppSettings.setLatestSequenceNumber(params.getRoom());
                AppSettings.setDeviceUuid(params.getToken());
                AppSettings.setPageSize(params.getPriority());

                return true;
            }
        }
    }

    private void clearPreferences() {
        PreferenceHelper helper = new PreferenceHelper(this.getApplicationContext());
        helper.clear();
    }

    private void clearDatabase() {
        // peekInstance depends on the getInstance call in onCreate having already created the
        // database.
        ChatDatabase.peekInstance().clearAllTables();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
        this.isResumed = true;
    }

    protected void onDestroy() {
        // Cleared here; nothing in this class sets it to true.
        isRunning = false;
        super.onDestroy();
        this.isResumed = false;
    }

    /**
     * Static, so it can be called without an activity instance. It clears socket listeners before
     * disconnecting, then cancels session retries and bitmap loads, clears the rooms and drops
     * cached typefaces.
     */
    public static void shutdown() {
        SocketEventDispatcher.getInstance().clearListeners();
        ChatSocketManager.getInstance().disconnect();
        SessionManager.getInstance().cancelRetry();
        BitmapLoader.cancelAll();
        RoomManager.getInstance().clearRooms();
        TypefaceUtils.clearCache();
    }

    public void onLowMemory() {
        super.onLowMemory();
        // Drops the bitmap cache and then asks the runtime for a garbage collection.
        BitmapLoader.clearCache();
        System.gc();
    }

    @Deprecated
    public static void server(String server) {
        // A null or empty server is ignored.
        if (!TextUtils.isEmpty(server)) {
            AppSettings.setServerEnvironment(server);
        }

    }

    public void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public static void token(String deviceUuid) {
        if (!TextUtils.isEmpty(deviceUuid)) {
            // A new device id resets the session: it is cleared, then ensureSession is asked to
            // build a new one with no callbacks.
            AppSettings.setDeviceUuid(deviceUuid);
            SessionManager.getInstance().clearSession();
            SessionManager.getInstance().ensureSession(new SessionManager.SessionCallback[0]);
        }
    }

    public void removeFromStack(BaseFragment fragment) {
        // The fragment leaves the shared list in AppContextHolder and is then marked closed.
        AppContextHolder.baseFragments.remove(fragment);
        fragment.markClosed();
    }

    public void finishFragment() {
        // Finishes this activity and then tears down the shared services through shutdown.
        this.finish();
        shutdown();
    }
}
