/*
 * The app's main screen: it starts the socket service, listens for socket events and then either
 * builds a room tab and a store tab in a pager or, in "chat" mode, goes straight to a chat screen.
 * A static field points to the live instance, and creating a new one finishes the old one. Socket
 * event ids are dispatched in onSocketEvent, where a login success starts the room and seller
 * loads and a join opens ChatActivity with the room's data. A list of fragments kept in
 * AppContextHolder acts as a hand-made back stack that createFragment pushes onto and
 * finishFragment pops from.
 */
package com.skplanet.talkplus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.chat.ChatSocketManager;
import com.skplanet.talkplus.chat.EventLogger;
import com.skplanet.talkplus.chat.RoomManager;
import com.skplanet.talkplus.chat.SellerManager;
import com.skplanet.talkplus.chat.SessionManager;
import com.skplanet.talkplus.chat.SocketEventDispatcher;
import com.skplanet.talkplus.dialog.CallAlreadyDialog;
import com.skplanet.talkplus.dialog.LeaveRoomDialog;
import com.skplanet.talkplus.dialog.PhoneInputDialog;
import com.skplanet.talkplus.fragment.base.BaseFragment;
import com.skplanet.talkplus.fragment.base.PagerSlidingTabStrip;
import com.skplanet.talkplus.fragment.room.RoomFragment;
import com.skplanet.talkplus.fragment.room.StoreFragment;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.util.PermissionCallback;
import com.skplanet.talkplus.util.PermissionHelper;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.util.UiUtils;
import com.skplanet.talkplus.view.ActionBar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 톡플러스 메인화면으로써 대화방 탭과 상점 탭이 포함된다.
 */
public class TalkPlusActivity extends BaseActivity implements
        BaseFragment.FragmentCallback, SocketEventDispatcher.SocketEventListener {

    private static final String LOG_PAGE_NAME = "/menu/talkplus/list";
    private static final int REQUEST_CHAT_ACTIVITY = 100;

    /**
     * Only ROOM_VIEW makes createFragment build a fragment; the value is kept across state saves
     * under the key "select" in a map stored as "save".
     */
    private FragmentSelection mSelectFragment = FragmentSelection.NONE_VIEW;

    /**
     * Holds the latest created instance so that a new onCreate can finish the old one and
     * getInstance can reach it from outside.
     */
    private static Activity instance;

    public static TalkPlusActivity getInstance() {
        return (TalkPlusActivity) instance;
    }

    private TabPagerAdapter mPagerAdapter;
    private PermissionHelper permissionsManager;

    /**
     * The extras passed in are not read here; the branch depends only on whether the stored push
     * token equals "chat". In that mode the main layout is hidden and the chat screen starts at
     * once, and the room number is parsed from the stored sequence number, so a non-numeric value
     * throws NumberFormatException.
     */
    private void setupFragment(Bundle args) {
        if( AppSettings.getPushToken().equals("chat")) {
            ((RelativeLayout)findViewById(R.id.root_layout)).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("product", AppSettings.getAccessToken());
            bundle.putString("seller", AppSettings.getSessionKey());
            int room = Integer.parseInt(AppSettings.getLatestSequenceNumber());
            bundle.putInt("room", room);
            startChatActivity(bundle);
        }
        else {
            ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
            actionBar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
                @Override
                public void onLeftClick(View view) {
                    onFragmentBackPressed();
                }
            });
            actionBar.setOnHeaderRightClickListener(new ActionBar.OnHeaderRightClickListener() {
                @Override
                public void onRightClick(View view) {
                    onFragmentRightPressed();
                }
            });

            ViewPager pager = (ViewPager) findViewById(R.id.pager);
            setupViewPager(pager);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so that getIntent below returns it and not the one the
        // activity was first started with.
        setIntent(intent);
        setupFragment(getIntent().getExtras());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A still-running older instance is finished before this one takes over the static
        // reference, so at most one instance is kept.
        if (isRunning && instance != null) {
            instance.finish();
            instance = null;
        }

        isRunning = true;

        if (savedInstanceState != null) {
            Serializable container = savedInstanceState.getSerializable("save");
            if (container instanceof HashMap) {
                mSelectFragment = (FragmentSelection) ((HashMap) container).get("select");
            }
        }

        setContentView(R.layout.activity_talkplus_main);
        instance = this;

        // Socket service, listener and session retry are started before setupFragment, so socket
        // events can reach this activity even when it goes straight to the chat screen.
        StoreApiManager.getInstance().isCategoryValid();
        requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(@NonNull String[] permissions) {
                EventLogger.getInstance().logPageAction(LOG_PAGE_NAME, null, null);
            }
        }, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});

        ChatSocketManager.getInstance().startSocketService();
        SocketEventDispatcher.getInstance().addListener((SocketEventDispatcher.SocketEventListener) this);
        SessionManager.getInstance().scheduleRetry();

        setupFragment(getIntent().getExtras());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void requestPermissions(PermissionCallback callback, String[] permissions) {
        permissionsManager = PermissionHelper.create(this);

        permissionsManager.requestPermissions(permissions, callback);
    }

    @Override
    protected void onResume() {
        // The session check runs only once isResumed is set, and the listener is added back only
        // when missing, so returning to the screen never registers it twice.
        if (isResumed) {
            SessionManager.getInstance().ensureSession(new SessionManager.SessionCallback[0]);
        }
        if (!SocketEventDispatcher.getInstance().hasListener(this)) {
            SocketEventDispatcher.getInstance().addListener((SocketEventDispatcher.SocketEventListener) this);
        }
        super.onResume();
    }

    @Override
    public void onSocketEvent(Object... ev) {
        // The first argument is always the event id, cast to Integer; for 303 the second argument
        // must be a ChatRoom.
        int eventId = (Integer) ev[0];

        switch (eventId) {
            case 201:
                onLoginCompleted();
                break;
            case 205:
                onLoginFailed();
                break;
            case 303:
                onJoin((ChatRoom) ev[1]);
                break;
            default:
                break;
        }
    }

    private void onLoginFailed() {
        // Any exception from showing the toast is swallowed so a failed login never crashes the
        // screen.
        try {
            ToastDialogs.showResToast(R.string.tp_api_server_error_text);
        } catch (Exception ignored) {
        }
    }

    private void onLoginCompleted() {
        // Login goes out over the socket first, then rooms are synced and sellers loaded.
        ChatSocketManager.getInstance().login();
        RoomManager.getInstance().syncRooms();
        SellerManager.getInstance().loadSellers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogger.getInstance().logPageAction("", "", null);
        // In "chat" mode shutdown is skipped here, while the three dialogs' static shown flags are
        // reset in both modes so they can show again later.
        if( !AppSettings.getPushToken().equals("chat"))
            shutdown();
        PhoneInputDialog.shown = false;
        CallAlreadyDialog.shown = false;
        LeaveRoomDialog.shown = false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            Serializable container = savedInstanceState.getSerializable("save");
            if (container instanceof HashMap) {
                mSelectFragment = (FragmentSelection) ((HashMap) container).get("select");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        HashMap<String, Object> container = new HashMap<>();
        container.put("select", mSelectFragment);
        outState.putSerializable("save", container);
    }

    /**
     * Returns null for any selection but ROOM_VIEW; a made fragment is pushed onto the shared list
     * before it gets its arguments.
     */
    private Fragment createFragment(Bundle args) {
        BaseFragment fragment = null;
        switch (mSelectFragment) {
            case ROOM_VIEW:
                fragment = new RoomFragment();
                break;
            default:
                break;
        }

        if (fragment != null) {
            fragment.canGoBack();
            AppContextHolder.baseFragments.add(fragment);
            fragment.setArguments(args);
        }
        return fragment;
    }

    public void startChatActivity(Bundle args) {
        Intent intent = new Intent(this, ChatActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses a ChatActivity already on the task and closes what sits
        // above it, and the room data goes in nested under "args".
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("args", args);
        startActivityForResult(intent, REQUEST_CHAT_ACTIVITY);
    }

    @Override
    public void onJoin(ChatRoom r) {
        Bundle bundle = new Bundle();
        bundle.putString("userID", AppSettings.getUserId());
        bundle.putString("part", r.part);
        bundle.putInt("room", r.room);
        bundle.putString("seller", r.seller);
        bundle.putString("usn", r.usn);
        bundle.putString("search", r.matchedQuery);
        bundle.putString("phoneNumber", r.phoneNumber);
        bundle.putBoolean("update", r.update);
        // A missing previous room id is sent as -1, since a Bundle int cannot hold null.
        bundle.putInt("previous", r.previousRoomId == null ? -1 : r.previousRoomId.intValue());
        startChatActivity(bundle);
    }

    @Override
    public void onFragmentRightPressed() {
        // In single chat mode the right header button opens the settings guide instead of the
        // settings screen; both use the same request code.
        if (AppSettings.isSingleChat()) {
            Intent intent = new Intent(this, SettingGuideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REQUEST_CHAT_ACTIVITY);
        } else {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REQUEST_CHAT_ACTIVITY);
        }
    }

    @Override
    public void onFragmentBackPressed() {
        onBackPressed();
    }

    /**
     * With fewer than two entries every fragment in the list is marked closed and the list is
     * cleared without a transaction. Otherwise the top entry is closed and replaced by the one
     * under it, so for a list of A, B, C, C is marked closed, B fills the container and the list
     * becomes A, B. commitAllowingStateLoss lets this run after state has been saved.
     */
    public void finishFragment(boolean animated) {
        if (getCurrentFocus() != null)
            UiUtils.hideKeyboardForView(getCurrentFocus());

        if (AppContextHolder.baseFragments.size() < 2) {
            for (BaseFragment fragment : AppContextHolder.baseFragments) {
                fragment.markClosed();
            }
            AppContextHolder.baseFragments.clear();
        } else {
            BaseFragment currentFragment = AppContextHolder.baseFragments.get(AppContextHolder.baseFragments.size() - 1);
            currentFragment.markClosed();
            BaseFragment nextFragment = AppContextHolder.baseFragments.get(AppContextHolder.baseFragments.size() - 2);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (animated) {
                transaction.setCustomAnimations(R.anim.tp_no_anim_show, R.anim.tp_slide_right_away);
            } else {
                transaction.setCustomAnimations(R.anim.tp_no_anim_show, R.anim.tp_scale_out);
            }
            transaction.replace(R.id.fragment_container, nextFragment, nextFragment.getTag());
            transaction.commitAllowingStateLoss();
            AppContextHolder.baseFragments.remove(AppContextHolder.baseFragments.size() - 1);
        }
    }

    private void setupViewPager(final ViewPager pager) {
        // The adapter is made only once, so a later call from onNewIntent keeps the existing tabs.
        if (mPagerAdapter == null) {
            mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
            PagerSlidingTabStrip strip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

            mPagerAdapter.addPage(RoomFragment.newInstance(), getString(R.string.tp_tab_room));

            // Only the room tab exists in single chat mode, and the tab strip is hidden further
            // down since there is nothing to switch to.
            if (!AppSettings.isSingleChat()) {
                mPagerAdapter.addPage(StoreFragment.newInstance(), getString(R.string.tp_tab_store));
            }

            pager.setAdapter(mPagerAdapter);
            strip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // On every change of scroll state the page then shown gets onHidden; its
                    // fragment comes from the adapter's stored instances, so it is never created
                    // again.
                    BaseFragment fragment = (BaseFragment) mPagerAdapter.getItem(pager.getCurrentItem());
                    fragment.onHidden();
                }
            });
            strip.setViewPager(pager);
            pager.setCurrentItem(0);
            if (AppSettings.isSingleChat()) {
                strip.setVisibility(View.GONE);
            }
            mPagerAdapter.notifyDataSetChanged();
        }
    }


    public enum FragmentSelection {
        NONE_VIEW,
        ROOM_VIEW
    }

    /**
     * Pages are kept in a LinkedHashMap keyed by title, so insertion order gives each page its
     * position, and adding a title that is already there swaps in the new fragment at the old
     * position.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabProvider {
        private final LinkedHashMap<String, Fragment> pageFragments;
        private Context context;

        public TabPagerAdapter(FragmentManager fm, final Context context) {
            super(fm);
            pageFragments = new LinkedHashMap<>();
            this.context = context;
        }

        public void addPage(Fragment fragment, String title) {
            pageFragments.put(title, fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Walks the titles in insertion order up to the wanted position: with pages room and
            // store, position 1 gives the store title, and a position past the end gives an empty
            // string.
            Iterator<String> iterator = pageFragments.keySet().iterator();
            int cur = 0;
            while (iterator.hasNext()) {
                String title = iterator.next();
                if (position == cur++) {
                    return title;
                }
            }
            return "";
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Works like getPageTitle over the fragments, but returns null for a position past the
            // end.
            int cur = 0;
            for (Fragment fragment : pageFragments.values()) {
                if (position == cur++) {
                    return fragment;
                }
            }
            return null;
        }

        /**
         * Creates the view used to display the tab.
         *
         * @param parent   The parent view
         * @param position The position of the tab
         * @return The view to be used as tab
         */
        @Override
        public View createTabView(final ViewGroup parent, final int position) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // Each tab uses the same layout, inflated without attaching so that the tab strip adds
            // it itself.
            return inflater.inflate(R.layout.partial_pager_tab, parent, false);
        }

        /**
         * Called when a tab becomes selected.
         *
         * @param tabView The tab view, the same one that was returned by {@code createTabView}
         */
        @Override
        public void onTabSelected(final View tabView) {
        }

        /**
         * Called when a tab becomes unselected.
         *
         * @param tabView The tab view, the same one that was returned by {@code createTabView}
         */
        @Override
        public void onTabUnselected(final View tabView) {
        }

    }
}
