/*
 * A seller settings screen that hosts a settings list and the detail screens it opens, all in one
 * fragment container. Choices from the list arrive through onSettingSelected, which either swaps
 * in a detail fragment, shows a confirmation popup, or sends an event. Both the header's left
 * button and the system back key go through onBackPressed, which returns to a fresh root list or
 * finishes the activity from the root. A listener on the back stack hides this screen's header
 * whenever the shown fragment brings its own.
 */
package com.skplanet.talkplus.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.chat.EventLogger;
import com.skplanet.talkplus.dialog.PopupDialog;
import com.skplanet.talkplus.fragment.seller.AdditionalSettingFragment;
import com.skplanet.talkplus.fragment.seller.AutoResponseFragment;
import com.skplanet.talkplus.fragment.seller.ServiceTimeFragment;
import com.skplanet.talkplus.fragment.seller.SettingDetailFragment;
import com.skplanet.talkplus.fragment.seller.SettingFragment;
import com.skplanet.talkplus.fragment.seller.SettingListener;
import com.skplanet.talkplus.util.PermissionCallback;
import com.skplanet.talkplus.util.PermissionHelper;
import com.skplanet.talkplus.view.ActionBar;

/**
 * The activity is its own SettingListener, so the settings fragments report menu picks and header
 * clicks straight back to it.
 */
public class SettingActivity extends FragmentActivity implements SettingListener {

    private ActionBar actionBar;

    /**
     * This is created in requestPermissions and needed by onRequestPermissionsResult, so a result
     * only reaches the helper once requestPermissions has run.
     */
    private PermissionHelper permissionsManager;

    /**
     * These menu ids are the values onSettingSelected switches on; they run from 0 to 5, so
     * MENU_COUNT of 6 is one past the last id.
     */
    public static final int MENU_SERVICE_TIME = 0;
    public static final int MENU_SETTING_DETAIL = 1;
    public static final int MENU_DELETE_ALL_CHAT = 2;
    public static final int MENU_AUTO_RESPONSE = 3;
    public static final int MENU_PUSH_SETTING = 4;
    public static final int MENU_ADDITIONAL_SETTING = 5;
    public static final int MENU_COUNT = 6;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's permission result to the helper that made the request, so that it can
        // run the callback.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void requestPermissions(PermissionCallback callback) {
        final String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE"};
        // A new helper is made on each call, so a later request replaces the one that an earlier
        // result would have been sent to.
        permissionsManager = PermissionHelper.create(this);

        permissionsManager.requestPermissions(permissions, callback);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_setting);
        setupViews();
    }

    /**
     * Header, back-stack listener, root list and permission request are set up in that order, so
     * the listener is already in place when the first transaction commits.
     */
    private void setupViews() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
            @Override
            public void onLeftClick(View view) {
                onHeaderLeftClick();
            }
        });
        // A detail screen with a header of its own shows that one in place of this screen's.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                boolean ownHeader = fragment != null && fragment.getView() != null && fragment.getView().findViewById(R.id.actionbar) != null;
                actionBar.setVisibility(ownHeader ? View.GONE : View.VISIBLE);
            }
        });
        // The root settings list is added at startup unless a restored fragment already fills the
        // container, whatever the permission result.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            showRootFragment();
        }
        requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(@NonNull String[] permissions) {
                // The root list is already shown; nothing more is needed here.
            }
        });

    }

    /**
     * Four of the choices put a new detail fragment in the container and add it to the back stack;
     * two stay on the list. An id with no case does nothing.
     */
    @Override
    public void onSettingSelected(int option) {
        switch (option) {
            case MENU_SERVICE_TIME:
                ServiceTimeFragment fragment = new ServiceTimeFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case MENU_SETTING_DETAIL:
                SettingDetailFragment settingDetailFragment = new SettingDetailFragment();
                FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                ft2.replace(R.id.fragment_container, settingDetailFragment);
                ft2.addToBackStack(null);
                ft2.commit();
                break;
            case MENU_DELETE_ALL_CHAT:
                // The popup is built with type 2, and its listener checks the clicked view's id,
                // so local chat data is cleared only through the OK button and any other button
                // just closes it.
                new PopupDialog.PopupDialogBuilder(this)
                        .setMessage(getString(R.string.tp_seller_setting_delete_all_chat_alert))
                        .setType(2)
                        .setListener(new PopupDialog.PopupDialogListener() {
                            @Override
                            public void onClick(View view) {
                                if (view.getId() == R.id.ok) {
                                    EventLogger.getInstance().clearLocalData();
                                }
                            }
                        }).buildAndShow();

                break;
            case MENU_AUTO_RESPONSE:
                AutoResponseFragment autoFragment = new AutoResponseFragment();
                FragmentTransaction ft3 = getSupportFragmentManager().beginTransaction();
                ft3.replace(R.id.fragment_container, autoFragment);
                ft3.addToBackStack(null);
                ft3.commit();
                break;
            case MENU_PUSH_SETTING:
                // Push setting opens no screen here and only sends the event.
                EventLogger.getInstance().sendPushSettingEvent();
                break;
            case MENU_ADDITIONAL_SETTING:
                AdditionalSettingFragment additionalSettingFragment = new AdditionalSettingFragment();
                FragmentTransaction ft5 = getSupportFragmentManager().beginTransaction();
                ft5.replace(R.id.fragment_container, additionalSettingFragment);
                ft5.addToBackStack(null);
                ft5.commit();
                break;

        }
    }

    @Override
    public void onHeaderLeftClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if( fragment == null ){
                throw new Exception("fragment is null");
            }
            if( fragment instanceof SettingFragment ){
                throw new Exception("stack is empty");
            }
        } catch (Exception e) {
            setResult(100);
            finish();
            return;
        }

        showRootFragment();
    }

    /**
     * The root is replaced into the container and added to the back stack like the detail screens,
     * and that commit also fires the back-stack listener that sets the header's visibility.
     */
    private void showRootFragment() {
        SettingFragment fragment = new SettingFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }
}
