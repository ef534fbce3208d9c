/*
 * Runs one chat room screen. It loads the room and its stored chats, shows them through
 * ChatAdapter in a ListView, and turns typed text, picked or captured photos, emoticons and the
 * results of product, order, coupon, poll and size pickers into Chat objects. Every outgoing chat
 * passes through queueChat, which holds it in pendingChats until createRoomIfNeeded reports a
 * usable room; each chat is then handed to a ChatSendTask thread that saves it, shows it and sends
 * it through ChatSocketManager. Socket events arrive in onSocketEvent while the activity is
 * registered with SocketEventDispatcher, between onCreate or onResume and onPause. EventScheduler
 * timers post to UiHandler for typing and network indicators, and the scroll listener's position
 * fields drive read acks, the new-message ticker and paging.
 */
package com.skplanet.talkplus.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.adapter.ChatAdapter;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.callback.EventListener;
import com.skplanet.talkplus.chat.ChatSocketManager;
import com.skplanet.talkplus.chat.EmoticonManager;
import com.skplanet.talkplus.chat.EventLogger;
import com.skplanet.talkplus.chat.EventScheduler;
import com.skplanet.talkplus.chat.PushManager2;
import com.skplanet.talkplus.chat.RoomManager;
import com.skplanet.talkplus.chat.SecretRoomState;
import com.skplanet.talkplus.chat.SellerManager;
import com.skplanet.talkplus.chat.SessionManager;
import com.skplanet.talkplus.chat.SocketEventDispatcher;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.dialog.ConfirmDialog;
import com.skplanet.talkplus.dialog.LeaveRoomDialog;
import com.skplanet.talkplus.dialog.MenuListDialogFragment;
import com.skplanet.talkplus.dialog.PhoneInputDialog;
import com.skplanet.talkplus.dialog.PopupDialog;
import com.skplanet.talkplus.dialog.SizeInfoDialog;
import com.skplanet.talkplus.fragment.base.DrawerRelativeLayout;
import com.skplanet.talkplus.model.Answer;
import com.skplanet.talkplus.model.BodyProfile;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.Coupon;
import com.skplanet.talkplus.model.OpenGraph;
import com.skplanet.talkplus.model.Order;
import com.skplanet.talkplus.model.Seller;
import com.skplanet.talkplus.model.SellerMessage;
import com.skplanet.talkplus.model.SellerSummary;
import com.skplanet.talkplus.model.message.ChatCategory;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.DateUtil;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.ImageUtils;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.PermissionCallback;
import com.skplanet.talkplus.util.PermissionHelper;
import com.skplanet.talkplus.util.TextHelper;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.util.UiUtils;
import com.skplanet.talkplus.view.ActionBar;
import com.skplanet.talkplus.view.BitmapSource;
import com.skplanet.talkplus.view.EmoticonPanelView;
import com.skplanet.talkplus.view.PanelView;
import com.skplanet.talkplus.view.PhotoPanelView;
import com.skplanet.talkplus.view.SwipeBackLayout;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with SocketEventDispatcher in onCreate and onResume and removed in onPause, so socket
 * events only reach a screen that is in the foreground.
 */
public class ChatActivity extends FragmentActivity implements SocketEventDispatcher.SocketEventListener {


    /**
     * Row slack for paging. Paging up is considered once the first visible row is within 20 rows
     * of the top, and paging down once the last visible row is within 20 rows of the end, so a new
     * page can load before the user reaches the edge.
     */
    private static final int PREFETCH_DISTANCE = 20;

    /**
     * Timer key for the delayed store event from the home link; reusing one key lets a second tap
     * cancel the job the first tap scheduled.
     */
    private static final String HOME_DELAY_TIMER_KEY = "#HomeDelayTimer#";
    /**
     * Static, so it is shared by every instance and read by the static isCurrentRoom. loadRoom
     * sets it to the loaded room number, and leaving the screen through back or the inquire button
     * resets it to 0.
     */
    private static Integer CURRENT_ROOM_ID;
    public static final String FAVORITE_ANSWER_KEY = "favorite_answer";
    /**
     * Page path passed to EventLogger with each action logged from this screen.
     */
    private static final String MENU_DETAIL_PATH = "/menu/talkplus/detail";

    /**
     * Longest piece of text sent as one message; sendMessage cuts longer input with
     * TextHelper.splitByLength and sends each piece as its own chat.
     */
    private static final int MAX_MESSAGE_LENGTH = 1000;
    /**
     * Request code for AnswerActivity; onActivityResult turns its Answer into a text message.
     */
    private static final int ANSWER_REQUEST = 3;


    /**
     * Message codes for UiHandler. Timer threads cannot touch views, so they post one of these
     * codes and handleMessage does the work on the looper thread.
     */
    private static final int NETWORK_ERROR_WHAT = 5;
    private static final int TYPING_TIMEOUT_WHAT = 6;
    private static final int CREATE_ROOM_WHAT = 99;

    private static final int INIT_WHAT = 106;
    private static final int REFRESH_WHAT = 107;

    /**
     * Request codes for activities started for a result. onActivityResult dispatches on them, and
     * each picker's result becomes one or more queued chats.
     */
    private static final int POLL_REQUEST = 108;
    private static final int ORDER_REQUEST = 109;
    private static final int COUPON_REQUEST = 110;

    /**
     * Codes posted when the 30-second typing timers set up in startReceiveIndicator fire.
     */
    private static final int SEND_INDICATOR_WHAT = 2001;
    private static final int RECV_INDICATOR_WHAT = 2003;

    /**
     * More request codes. PRODUCT_REQUEST and SELLER_PRODUCT_REQUEST share one result branch and
     * differ only in whether the picked items become product or recommend messages.
     */
    private static final int PRODUCT_REQUEST = 7001;
    private static final int ORDER_RESULT_REQUEST = 7002;
    private static final int EXCHANGE_REQUEST = 7003;
    private static final int CAMERA_REQUEST = 7004;
    private static final int GALLERY_REQUEST = 7005;
    private static final int PHOTO_VIEWER_REQUEST = 7006;
    private static final int SELLER_PRODUCT_REQUEST = 7007;

    /**
     * Keys for the two 30-second typing timers. Because they are fixed keys, a new schedule with
     * the same key and the cancels in setTypingIndicator target one job per direction.
     */
    private static final String SEND_INDICATOR_TIMER_KEY = "#SendIndicatorDelayTimer#";
    private static final String RECV_INDICATOR_TIMER_KEY = "#RecvIndicatorDelayTimer#";



    private Context context;
    private UiHandler uiHandler;
    private ChatAdapter chatAdapter;
    /**
     * Keyed timer store. Jobs are found by string key so they can be cancelled later, and
     * onDestroy cancels them all when the activity finishes.
     */
    private EventScheduler timerManager = new EventScheduler();
    /**
     * Set by initAdapter; the scroll listener returns early while it is null, so no paging happens
     * before the adapter exists.
     */
    private PagingListener pagingListener;

    /**
     * Weekday index to an opening range such as 10:00-18:00, or an empty string for a closed day.
     * parseRoomSettings fills it and isWithinBusinessHours reads it.
     */
    private HashMap<Integer, String> businessHours = new HashMap<Integer, String>();
    /**
     * Tracks whether secret chat is on for this room; while it is, applySecretType rewrites the
     * type of each outgoing chat to secret text.
     */
    private SecretRoomState secretChatManager = new SecretRoomState();

    private EditText messageInput;
    private ListView messageList;

    private Button sendButton;
    private Button blockButton;

    private ImageButton attachButton;
    private ActionBar actionBar;

    private ProgressBar loadingProgress;
    private DrawerLayout drawerLayout;

    private View placeholderView;

    private View networkErrorView;
    private RelativeLayout tickerLayout;
    /**
     * Profile overlay shown when a profile image is tapped; closePanels hides it before any other
     * panel, so back closes it first.
     */
    private View profileViewStub;
    private DrawerRelativeLayout drawerView;


    private PanelView attachPanel;
    private EmoticonPanelView emoticonPanel;
    private PhotoPanelView photoPanel;
    private LinearLayout inputLayout;
    private LinearLayout inquireLayout;

    private FrameLayout chatViewLayout;

    private LinearLayout rootLayout;
    private ImageButton emoticonButton;

    private SwipeBackLayout swipeBackLayout;
    private String sellerId;
    private String userSerial;
    /**
     * Product list handed in with the intent, as JSON with a prod_info array. createRoomIfNeeded
     * reads the first prod_id from it, and sendProductsFromIntent sends its items once and then
     * empties it.
     */
    private String productJson;
    /**
     * Room number; 0 or less means no room is known yet, which makes loadMessages and enterRoom
     * look the room up first.
     */
    private Integer roomId;
    /**
     * Earlier room this chat continues from. When above 0 the continue welcome text is used, a
     * previous-room marker is added, and buildRoomJson sends it with a room creation request.
     */
    private Integer previousRoomId;
    /**
     * Call-back number entered in the phone dialog. buildCreateRoomParams consumes it once and
     * clears it, so only one room creation carries it.
     */
    private String phoneNumber;
    private String partType;
    /**
     * Absolute path of the last camera capture. It is kept in the saved state because the camera
     * result may come back to a recreated activity with no data intent.
     */
    private String captureFileName;
    private String welcomeMessage;
    private String welcomeMessageContinue;
    private String offtimeMessage;
    private String completeMessage;
    private String delayMessage;
    /**
     * Wait time in seconds taken from the delay_message setting, for example 05:30 gives 330.
     */
    private Long delaySeconds;
    /**
     * Set by loadRoom in its finally block: true only when the room loaded and has not ended.
     * Combined with updateMode in isNewRoom.
     */
    private boolean createRoom = false;
    /**
     * True while a call-back request must create a fresh room even though one exists;
     * showPhoneCallDialog sets it and a successful room creation clears it.
     */
    private boolean updateMode = false;
    private boolean chatClosed = false;

    /**
     * First row to restore, or -1 to follow the newest message. onSaveInstanceState stores it,
     * scrollToLast honours it, and user scrolling or sending a chat resets it to -1.
     */
    private int savedFirstPosition = -1;

    /**
     * Root layout heights from the global layout listener. fullHeight is the first measured height
     * and minHeight the smallest since then; while they differ the soft keyboard is treated as
     * open.
     */
    private int fullHeight = 0;
    private int minHeight = 0;
    private ArrayList<Answer> answers = new ArrayList<Answer>();
    private ChatRoom room;

    /**
     * Last positions reported by onScroll, counting the header and footer padding rows; isAtBottom
     * reads them.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;

    /**
     * Stops refreshRoom from starting while a refresh is running; loadRoomAndMessages clears it at
     * the end of a refresh and onPause clears it as well.
     */
    private boolean loadingInProgress = false;
    /**
     * Last known connection state; setNetworkState only acts when a new value differs from it.
     */
    private Boolean networkConnected = true;

    /**
     * Recreated on each permission request, so onRequestPermissionsResult always reaches the
     * helper of the latest request.
     */
    private PermissionHelper permissionHelper;

    private String pendingText = "";
    private SellerSummary pendingRoom = null;
    /**
     * Outgoing chats waiting for a room. Their order is the send order; queueChat can put a chat
     * at the head, and the list is emptied after each send or save pass.
     */
    private ArrayList<Chat> pendingChats = new ArrayList<Chat>();
    /**
     * True from the first createRoomIfNeeded call until a creation fails or the phone dialog
     * resets it, so only one room creation runs at a time.
     */
    private boolean roomCreating = false;
    /**
     * Set when the input is touched and cleared when the layout listener sees the root return to
     * full height or hideKeyboardInput runs.
     */
    private Boolean keyboardOpened = false;
    private String searchKeyword;
    /**
     * First visible row from the previous scroll callback; comparing it with the new one gives the
     * scroll direction for paging.
     */
    private int lastFirstVisible;

    /**
     * Passed to checkRoomSetting so the caller continues once seller settings have loaded or
     * failed.
     */
    public interface CompletionCallback {
        void onComplete();
    }


    private Context getContext() {

        return this.context;

    }

    /**
     * True only when loadRoom found an open room (createRoom) and no call-back request is pending
     * (updateMode false). Welcome, delay, complete and off-time cards, typing signals, call
     * messages and room creation all branch on it.
     */
    private boolean isNewRoom() {

        return !this.updateMode && this.createRoom;

    }

    /**
     * Creates the handler lazily on the calling thread's looper, falling back to the main looper.
     * onCreate calls it first on the main thread, so the handler processes messages on the main
     * thread.
     */
    private UiHandler getHandler() {

        if (uiHandler == null) {
            Looper looper = Looper.myLooper();
            if (looper != null) {
                uiHandler = new UiHandler(looper);
            } else {
                looper = Looper.getMainLooper();
                if (looper != null) {
                    uiHandler = new UiHandler(looper);
                }
            }
        }
        return uiHandler;
    }

    /**
     * args[0] is an Integer event code and the remaining arguments depend on it; for example code
     * 4 carries room, writer and typing flag. Codes 5 and 10 both go to onControlMessage, and any
     * other code is ignored.
     */
    @Override
    public void onSocketEvent(Object... args) {

        switch ((Integer) args[0]) {

            case 1:
                onChatReceived((Chat) args[1]);
                break;

            case 2:
                onChatUpdated((Chat) args[1]);
                break;

            case 3:
                setNetworkState((Boolean) args[1]);
                break;

            case 4:
                onRoomEvent((Integer) args[1], (String) args[2], (Boolean) args[3]);
                break;

            case 5:
                onControlMessage((String) args[1]);
                break;

            case 8:
                onChatModified((Chat) args[1]);
                break;

            case 10:
                onControlMessage((String) args[1]);
                break;

            // Code 100 carries a chat uuid that refreshChat marks as deleted in the adapter.
            case 100:
                refreshChat((String) args[1]);
                break;

            case 201:
                reloadRoom();
                break;

            case 300:
                handleSecretText((String) args[1]);
                break;

            case 401:
                handleOpenGraph(args[1]);
                break;

            default:
                break;
        }

    }

    /**
     * Forwards the raw state message to SecretRoomState, which decides whether secret chat is
     * active for later sends.
     */
    private void handleSecretText(String room) {
        this.secretChatManager.handleStateMessage(room);
    }

    /**
     * Lets timer threads hand work to the looper thread. obj stays unset when msg is null, which
     * UiHandler treats as no payload.
     */
    private void sendHandlerMessage(int what, Object msg) {

        Message message = this.getHandler().obtainMessage();

        message.what = what;

        if (msg != null) {
            message.obj = msg;
        }

        this.getHandler().sendMessage(message);

    }


    /**
     * result is expected to be an OpenGraph. The adapter is touched only on the main thread, and a
     * preview whose chatUuid is no longer in the adapter is dropped.
     */
    private void handleOpenGraph(Object result) {

        if (result != null) {

            final OpenGraph openGraph = (OpenGraph) result;

            ThreadUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    Chat chat = chatAdapter.findChat(openGraph.chatUuid);
                    if (chat != null) {
                        chat.openGraph = openGraph;
                        chatAdapter.replaceChat(chat);
                        chatAdapter.notifyDataSetChanged();
                    }

                }
            });

        }

    }

    /**
     * Returns whether the ticker was changed. Empty text hides a visible ticker and returns true,
     * which handleScroll uses to trigger markRead; text from the current user is never shown;
     * other text makes the ticker visible with that message.
     */
    private Boolean updateTicker(String writer, String etc) {

        if (TextUtils.isEmpty(etc)) {
            if (tickerLayout.getVisibility() == View.VISIBLE) {
                tickerLayout.setVisibility(View.GONE);
                return true;
            }
        }
        else {

            if (AppSettings.getUserId().equals(writer)) {
                return false;
            }

            if (tickerLayout.getVisibility() != View.VISIBLE) {
                tickerLayout.setVisibility(View.VISIBLE);
            }

            TextView textMessage = (TextView)tickerLayout.findViewById(R.id.message);

            textMessage.setText(etc);

            return true;

        }

        return false;

    }

    /**
     * With no saved state the values come from the intent's args bundle with defaults: room 0
     * meaning no room yet, part SB, empty strings and update false. With saved state they come
     * from the save map written by onSaveInstanceState, which also restores savedFirstPosition and
     * captureFileName.
     */
    private void loadArguments(Bundle state) {

        if (state == null) {

            Bundle args = this.getIntent().getBundleExtra("args");

            this.roomId = TextHelper.getIntOrDefault(args,"room", 0);
            this.partType = TextHelper.getStringOrDefault(args,"part", "SB");
            this.productJson = TextHelper.getStringOrDefault(args,"product", "");

            this.searchKeyword = TextHelper.getStringOrDefault(args, "search", "");

            this.userSerial = TextHelper.getStringOrDefault(args,"usn", "");
            this.sellerId = TextHelper.getStringOrDefault(args,"seller", "");

            this.phoneNumber = TextHelper.getStringOrDefault(args,"phoneNumber", "");
            this.previousRoomId = TextHelper.getIntOrDefault(args,"previous", 0);
            this.updateMode = TextHelper.getBooleanOrDefault(args,"update", false);

        }
        else {

            Serializable obj = state.getSerializable("save");

            // A saved state without a save map leaves every field at its default.
            if (obj instanceof HashMap) {

                HashMap<String, Object> save = (HashMap<String, Object>)obj;

                this.roomId = (Integer)save.get("room");
                this.partType = (String)save.get("part");
                this.productJson = (String)save.get("product");
                this.searchKeyword = (String)save.get("search");
                this.sellerId = (String)save.get("seller");
                this.userSerial = (String)save.get("usn");
                this.phoneNumber = (String)save.get("phoneNumber");
                this.previousRoomId = (Integer)save.get("previous");
                this.updateMode = (Boolean)save.get("update");
                this.savedFirstPosition = (Integer)save.get("firstPosition");
                this.captureFileName = (String)save.get("captureFileName");

            }

        }

    }

    /**
     * Runs after onCreate has already read the same bundle, so the fields are set to the same
     * saved values a second time.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {

        super.onRestoreInstanceState(state);

        if (state != null) {

            loadArguments(state);

        }

    }

    /**
     * Every key written here must match what loadArguments reads back; the whole map goes into the
     * bundle as one Serializable.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        HashMap<String, Object> save = new HashMap<String, Object>();

        save.put("room", this.roomId);
        save.put("part", this.partType);
        save.put("product", this.productJson);
        save.put("search", this.searchKeyword);
        save.put("seller", this.sellerId);
        save.put("usn", this.userSerial);
        save.put("phoneNumber", this.phoneNumber);
        save.put("previous", this.previousRoomId);
        save.put("update", this.updateMode);
        save.put("captureFileName", this.captureFileName);

        // save current position here
        this.savedFirstPosition = this.isAtBottom() ? -1 : this.messageList.getFirstVisiblePosition();

        if (this.savedFirstPosition > -1) {
            this.messageList.getItemAtPosition(this.savedFirstPosition);
        }

        // -1 when the list sits at the bottom, so a restored screen keeps following the newest
        // message instead of pinning an old row.
        save.put("firstPosition", this.savedFirstPosition);

        outState.putSerializable("save", save);

    }

    /**
     * Only initAdapter calls this; until then the scroll listener ignores scrolling.
     */
    private void setPagingListener(PagingListener listener) {
        this.pagingListener = listener;
    }

    /**
     * Called by the scroll listener once the list nears its top or bottom edge; the arguments are
     * the raw onScroll values.
     */
    public interface PagingListener  {

        void onPageUp(int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onPageDown(int firstVisibleItem, int visibleItemCount, int totalItemCount);

    }

    /**
     * Enabled by the text watcher when the trimmed text is not empty, and by the photo panel when
     * at least one photo is checked.
     */
    private void setSendEnabled(Boolean flag) {

        this.sendButton.setEnabled(flag);

    }

    /**
     * Needs the view to sit in a LinearLayout. A weight of -1 keeps the current weight; callers
     * pass fullHeight and 1 to expand the chat area before showing a dialog.
     */
    private void setPanelHeight(ViewGroup view, int height, int weight) {

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();

        params.height = height;

        if (weight > -1)
            params.weight = weight;

        view.setLayoutParams(params);

    }


    /**
     * Binds views and listeners in order: views are found first, the input and ticker stubs are
     * inflated, listeners are attached, then panels, action bar, emoticon panel and drawer are set
     * up, and INIT_WHAT is posted last.
     */
    @SuppressLint("InflateParams")
    private void initViews() {

        // The window and decor backgrounds are cleared; setBackground exists only from API 16, so
        // older versions use setBackgroundDrawable.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (Build.VERSION.SDK_INT < 16)
            getWindow().getDecorView().setBackgroundDrawable(null);

        else
            getWindow().getDecorView().setBackground(null);


        this.actionBar = (ActionBar)findViewById(R.id.actionbar);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.tp_drawer_layout);


        // In single chat the side drawer stays locked closed and the right header button becomes
        // an exit button, which initActionBar wires to exitRoom.
        if (AppSettings.isSingleChat()) {

            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

            this.actionBar.setRightButtonSrc(R.drawable.talk_ic_exit);

        }

        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {

            }

            // While the drawer is open, swipe-back and the input are disabled, and the drawer is
            // given the user id (the user serial in single chat, the seller otherwise), the room
            // and the createRoom flag before refreshing.
            @Override
            public void onDrawerOpened(View drawerView) {

                swipeBackLayout.setEnableGesture(false);

                updateInputState(false);

                ChatActivity.this.drawerView.setUsn(AppSettings.isSingleChat() ? ChatActivity.this.userSerial : ChatActivity.this.sellerId);
                ChatActivity.this.drawerView.setRoom(ChatActivity.this.roomId);
                ChatActivity.this.drawerView.setCreateRoom(ChatActivity.this.createRoom);

                ChatActivity.this.drawerView.refresh();

            }

            // Swipe-back comes back only when the push token is not chat, the same rule used in
            // initViews. updateInputState(true) still applies the room's own restrictions.
            @Override
            public void onDrawerClosed(View drawerView) {

                swipeBackLayout.setEnableGesture(!AppSettings.getPushToken().equals("chat"));
                updateInputState(true);

                ChatActivity.this.drawerView.reset();

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });

        this.loadingProgress = (ProgressBar)findViewById(R.id.progress_loading);
        this.loadingProgress.setVisibility(View.VISIBLE);


        // Inflated without a parent; onPostCreate attaches it to the activity once the content
        // view exists.
        this.swipeBackLayout = (SwipeBackLayout) View.inflate(getContext(), R.layout.partial_swipeback_layout, null);
        this.swipeBackLayout.setEdgeTrackingEnabled(1);
        this.swipeBackLayout.setEnableGesture(!AppSettings.getPushToken().equals("chat"));

        this.messageList = (ListView)findViewById(R.id.messages);



        ViewStub stub = (ViewStub) findViewById(R.id.stub_message_input);
        View customView = stub.inflate();


        this.messageInput = (EditText)customView.findViewById(R.id.edit_message);

        this.sendButton = (Button)customView.findViewById(R.id.button_send);

        this.blockButton = (Button)customView.findViewById(R.id.button_block);

        this.attachButton = (ImageButton)customView.findViewById(R.id.button_attach);

        //input layout
        this.inputLayout  = (LinearLayout)customView.findViewById(R.id.layout_input);
        this.inquireLayout = (LinearLayout)customView.findViewById(R.id.layout_inquire);

        this.emoticonButton = (ImageButton)customView.findViewById(R.id.button_emoticon);

        // Acts only when isNewRoom is true. The screen finishes, CURRENT_ROOM_ID is reset, and
        // event 303 is dispatched with a ChatRoom carrying this room as previousRoomId and the
        // seller, for other dispatcher listeners to handle.
        Button btn_inquire = (Button)customView.findViewById(R.id.btn_inquire);
        btn_inquire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ChatActivity.this.isNewRoom()) {

                    ChatActivity.this.finish();

                    CURRENT_ROOM_ID = 0;

                    ChatRoom room = new ChatRoom();

                    room.previousRoomId = ChatActivity.this.roomId;
                    room.seller = ChatActivity.this.sellerId;

                    SocketEventDispatcher.getInstance().dispatchEvent(Integer.valueOf(303), room);
                    EventLogger.getInstance().logPageAction(MENU_DETAIL_PATH, "moreask", null);

                }

            }
        });

        stub = (ViewStub) findViewById(R.id.stub_message_ticker);
        View ticker = stub.inflate();

        tickerLayout = (RelativeLayout)ticker.findViewById(R.id.message_ticker);
        // Tapping the ticker hides it and scrolls to the newest message.
        tickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tickerLayout.setVisibility(View.GONE);

                scrollToLast();

            }
        });

        this.chatViewLayout = (FrameLayout)findViewById(R.id.chat_view_layout);
        this.profileViewStub = findViewById(R.id.profile_view_stub);
        this.profileViewStub.setVisibility(View.GONE);

        this.rootLayout = (LinearLayout)findViewById(R.id.root_layout);

        ViewTreeObserver vto = this.rootLayout.getViewTreeObserver();

        // tracks the root height to detect when the soft keyboard closes
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {

                int currentHeight = rootLayout.getHeight();

                // Worked example: the first layout records 1800 as both full and min height; the
                // keyboard shrinks the root to 1000, which becomes minHeight; when the root is
                // back at 1800 the attach icon is reset, keyboardOpened cleared and minHeight set
                // back to 1800.
                if (fullHeight == 0) {
                    fullHeight = currentHeight;
                    minHeight = currentHeight;
                }

                if (minHeight > currentHeight) {
                    minHeight = currentHeight;
                }

                if (currentHeight ==  fullHeight
                        && minHeight != fullHeight) {
                    if (keyboardOpened) {
                        attachButton.setImageResource(R.drawable.chat_icon_option);
                        keyboardOpened = false;
                    }
                    minHeight = currentHeight;
                }

            }
        });

        // The same padding layout is added as header and footer rows; those two rows are included
        // in the counts onScroll reports.
        int padding = R.layout.partial_chat_padding_view;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        this.messageList.addHeaderView(inflater.inflate(padding, null));
        this.messageList.addFooterView((inflater.inflate(padding, null)));

        // Any touch on the list closes the top open panel or, when none is open, the keyboard.
        // Returning false lets the list still scroll.
        this.messageList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                closePanels(true);

                return false;
            }
        });

        this.messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Trimmed, so input made only of spaces cannot be sent.
                String text = charSequence.toString().trim();

                setSendEnabled(text.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Typing signals are sent only for an established room. PushManager2 tracks typing
                // per room, so true is sent once when text appears and false once when the field
                // becomes empty.
                if(ChatActivity.this.isNewRoom()) {

                    if (editable.toString().length() > 0) {

                        if (!PushManager2.getInstance().isTyping(ChatActivity.this.roomId)) {
                            ChatSocketManager.getInstance().sendWriting(ChatActivity.this.partType, ChatActivity.this.roomId, true);

                            // For the current user this starts the 30-second send indicator timer,
                            // and only in single chat.
                            startReceiveIndicator(AppSettings.getUserId());

                        }

                    }
                    else {

                        if (PushManager2.getInstance().isTyping(ChatActivity.this.roomId)) {
                            ChatSocketManager.getInstance().sendWriting(ChatActivity.this.partType, ChatActivity.this.roomId, false);

                            if (AppSettings.isSingleChat()) {
                                setTypingIndicator(AppSettings.getUserId(), false);
                            }

                        }
                    }
                }

            }
        }
        );

        // Tapping the input closes at most one open panel, marks the keyboard open and shows it;
        // returning false lets the EditText handle the touch normally.
        this.messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                attachButton.setImageResource(R.drawable.chat_icon_option);

                closePanels(false);

                keyboardOpened = true;

                UiUtils.showKeyboard(messageInput, getContext());

                return false;
            }
        });

        // Shown only when the room is blocked. It passes the seller to the drawer and calls
        // requestBlock with true; success re-evaluates the input, failure shows the settings error
        // toast.
        this.blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerView.setUsn(sellerId);
                drawerView.requestBlock(true, new StoreApiManager.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        updateInputState(true);
                    }

                    @Override
                    public void onFailure() {
                        ToastDialogs.showResToast(R.string.tp_error_setting);
                    }
                });

            }
        });

        this.sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sendMessage();

            }
        });

        // With a panel open this closes it; otherwise the keyboard is hidden and the attach panel
        // appears 200 ms later, giving the keyboard time to start hiding.
        this.attachButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (hasOpenPanel()) {

                    closePanels(true);

                } else {

                    hideKeyboardInput(false);

                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            attachButton.setImageResource(R.drawable.chat_icon_option_close);
                            attachPanel.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }

            }
        });

        initPanels();
        initActionBar();
        initEmoticonPanel();
        initDrawer();

        // Posted rather than called directly, so onPanelReady runs after the work already queued
        // on the looper.
        Message msg = getHandler().obtainMessage();
        msg.what = INIT_WHAT;
        getHandler().sendMessage(msg);

    }

    private void initPanels() {

        this.emoticonPanel = (EmoticonPanelView)findViewById(R.id.panel_emoticon);
        this.photoPanel = (PhotoPanelView)findViewById(R.id.panel_photo);

        // Send stays enabled only while at least one photo is checked in the panel.
        this.photoPanel.setOnCheckedChangeListener(new PhotoPanelView.CheckedChangeListener() {
            @Override
            public void onCheckedChanged() {
                setSendEnabled(ChatActivity.this.photoPanel.getCheckedCount() > 0);
            }
        });

        setSendEnabled(false);
        this.photoPanel.setVisibility(View.GONE);

        // Opens GalleryActivity with the panel's tag string; the picked uris return through
        // GALLERY_REQUEST.
        this.photoPanel.setOnFloatingActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent afpIntent = new Intent(getContext(), GalleryActivity.class);
                afpIntent.putExtra("items", (String)v.getTag());
                startActivityForResult(afpIntent, GALLERY_REQUEST);
                overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);
            }
        });

        // While the photo panel is shown, swipe-back and, outside single chat, the drawer are
        // locked so their gestures cannot conflict with browsing photos; hiding the panel unlocks
        // both.
        this.photoPanel.setVisibilityListener(new PhotoPanelView.VisibilityListener() {
            @Override
            public void onPanelVisibilityChanged(int visibility) {
                if (visibility == View.GONE) {
                    ChatActivity.this.swipeBackLayout.setEnableGesture(!AppSettings.getPushToken().equals("chat"));
                    if (!AppSettings.isSingleChat()) {
                        ChatActivity.this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                    }
                } else if (visibility == View.VISIBLE) {
                    if (ChatActivity.this.photoPanel.isShown()) {
                        ChatActivity.this.swipeBackLayout.setEnableGesture(false);
                        if (!AppSettings.isSingleChat()) {
                            ChatActivity.this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                        }
                    }
                }
            }
        });

        this.attachPanel = (PanelView)findViewById(R.id.panel_attach);

        // The context check stops work once onDestroy has cleared it. Most choices close the
        // panels first and start an activity whose result onActivityResult turns into a message.
        this.attachPanel.setAttachMenuListener(new PanelView.AttachMenuListener() {
            @Override
            public void onMenuSelected(ChatCategory category) {

                if (getContext() == null) {
                    return;
                }

                switch (category) {

                    case text: {

                        closePanels(true);


                        Intent intent = new Intent(getContext(), AnswerActivity.class);

                        startActivityForResult(intent, ANSWER_REQUEST);

                        overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);

                    }
                    break;
                    case photos: {
                        openPhotoPanel();
                        EventLogger.getInstance().logPageAction(MENU_DETAIL_PATH, "photo", null);

                    }
                    break;
                    case camera: {

                        closePanels(true);
                        openCamera();

                        EventLogger.getInstance().logPageAction(MENU_DETAIL_PATH, "camera", null);

                    }
                    break;

                    case other: {

                        closePanels(true);

                        openProductList("other");

                    }
                    break;

                    case seller_other: {

                        closePanels(true);

                        openProductList("seller_other");

                    }
                    break;

                    case search: {

                        closePanels(true);

                        Intent intent = new Intent(getContext(), ProductSearchActivity.class);
                        startActivityForResult(intent, PRODUCT_REQUEST);
                        overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);

                        EventLogger.getInstance().logPageAction(MENU_DETAIL_PATH, "searchitem", null);

                    }
                    break;

                    case exchange: {

                        closePanels(true);

                        try {

                            // The intent action is looked up by key in AppSettings; when no
                            // activity handles it, the error is only logged.
                            String action = AppSettings.getLookupValue("exchange");

                            Intent exchange = new Intent(action);
                            exchange.putExtra("merchantId", sellerId);
                            startActivityForResult(exchange, EXCHANGE_REQUEST);

                            overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);

                        } catch (ActivityNotFoundException e) {
                            Logger2.log("SDK 셋팅확인 바랍니다.");
                        }

                    }
                    break;
                    case order: {

                        closePanels(true);

                        try {

                            String action = AppSettings.getLookupValue("order");

                            Intent order = new Intent(action);
                            order.putExtra("merchantId", sellerId);
                            startActivityForResult(order, ORDER_RESULT_REQUEST);

                            overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);

                        } catch (ActivityNotFoundException e) {
                            Logger2.log("SDK 셋팅확인 바랍니다.");
                        }

                    }

                    break;

                    case seller_order: {

                        closePanels(true);

                        Intent order = new Intent(getContext(), OrderCheckActivity.class);
                        order.putExtra("seller", sellerId);
                        order.putExtra("usn", userSerial);
                        startActivityForResult(order, ORDER_REQUEST);

                        overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);


                    }
                    break;

                    case coupon: {

                        closePanels(true);

                        Intent coupon = new Intent(getContext(), CouponActivity.class);
                        coupon.putExtra("seller", sellerId);
                        coupon.putExtra("usn", userSerial);
                        startActivityForResult(coupon, COUPON_REQUEST);

                        overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);


                    }
                    break;

                    case poll: {

                        closePanels(true);

                        Intent poll = new Intent(getContext(), PollActivity.class);
                        startActivityForResult(poll, POLL_REQUEST);

                    }

                    break;

                    case size: {

                        closePanels(true);

                        // Only a send result from the size dialog produces a message, built from
                        // the body profile's toString.
                        SizeInfoDialog.Builder builder = new SizeInfoDialog.Builder(getContext()).setListener(new SizeInfoDialog.OnResultListener() {
                            @Override
                            public void onResult(String action, BodyProfile profile) {

                                if (action.equals("send")) {

                                    addSizeMessage(profile.toString());

                                }

                            }
                        });

                        builder.show();

                    }
                    break;

                    default:
                        break;
                }

                // The input is cleared after any menu choice.
                messageInput.setText("");

            }
        });

    }

    private void initActionBar() {

        this.actionBar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Heights that differ mean the keyboard is open, so it is hidden before leaving.
                if (fullHeight != minHeight) {
                    hideKeyboardInput(true);
                }
                onBackPressed();
            }
        });

        this.actionBar.setOnHeaderRightClickListener(new ActionBar.OnHeaderRightClickListener() {
            @Override
            public void onRightClick(View view) {

                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {

                        // Outside single chat this opens the drawer; in single chat the button is
                        // the exit button set in initViews.
                        if (!AppSettings.isSingleChat()) {

                            if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                                drawerLayout.openDrawer(Gravity.END);
                            }

                        } else {

                            exitRoom(room);

                        }

                        hideKeyboardInput(true);

                    }
                });

            }
        });

        this.actionBar.setOnHeaderCenterClickListener(new ActionBar.OnHeaderCenterClickListener() {
            @Override
            public void onCenterClick(View view) {

            }
        });


        // The title is not tappable in single chat.
        if (AppSettings.isSingleChat()) {
            this.actionBar.setCenterEnabled(false);
        }

    }

    /**
     * Switches the soft keyboard mode to resize the window; adjustPan switches it to pan instead.
     */
    public void adjustResize() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    public void adjustPan() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    private void initEmoticonPanel() {

        // A tapped emoticon is inserted into the input field by EmoticonManager.
        this.emoticonPanel.setOnClickContentPanelItem(new EmoticonPanelView.OnContentItemClickListener() {

            @Override
            public void onContentItemClick(BitmapSource item) {
                EmoticonManager.getInstance().insertEmoticon(messageInput, item);
            }

        });

        // Opening hides the keyboard and after 200 ms closes any other panel and shows the
        // emoticon panel; closing restores both button icons.
        this.emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emoticonPanel.getVisibility() == View.GONE) {
                    hideKeyboardInput(false);
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closePanels(false);
                            emoticonButton.setImageResource(R.drawable.btn_chat_emotion_s);
                            attachButton.setImageResource(R.drawable.chat_icon_option_close);
                            emoticonPanel.setVisibility(View.VISIBLE);
                            emoticonPanel.refresh();
                        }
                    }, 200);

                } else {
                    emoticonButton.setImageResource(R.drawable.btn_chat_emotion_n);
                    emoticonPanel.setVisibility(View.GONE);
                    attachButton.setImageResource(R.drawable.chat_icon_option);
                }
            }
        });
    }

    /**
     * Does nothing when the drawer is missing or already closed.
     */
    private void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    private void initDrawer() {
        // Inflated only once; later calls keep the existing drawer.
        if (this.drawerView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.drawer_layout_stub);
            View drawer = stub.inflate();
            this.drawerView = (DrawerRelativeLayout) drawer.findViewById(R.id.drawer);
            this.drawerView.setEventListener(new DrawerRelativeLayout.OnDrawerActionListener() {

                @Override
                public void onAction(DrawerRelativeLayout.DrawerAction action, String obj) {

                    switch (action) {

                        case STORE_MORE:
                            closeDrawer();
                            EventLogger.getInstance().sendStoreEvent(sellerId);
                            break;

                        case FAVOR_MORE:
                            closeDrawer();
                            openProductList("favor");
                            break;

                        case CART_MORE:
                            closeDrawer();
                            openProductList("cart");
                            break;

                        case PRODUCT:
                            closeDrawer();
                            EventLogger.getInstance().sendProductEvent(obj);
                            break;

                        // Exit from the drawer runs the same confirmation flow as the single-chat
                        // exit button.
                        case EXIT:
                            closeDrawer();
                            exitRoom(room);
                            break;

                        default:
                            break;

                    }
                }
            });

            this.drawerView.initViews();

        }
    }

    /**
     * A null room does nothing. LeaveRoomDialog.isShown keeps a second dialog from stacking on a
     * visible one.
     */
    private void exitRoom(final ChatRoom room) {

        if (room != null) {

            ThreadUtil.runOnMain(new Runnable() {

                @Override
                public void run() {

                    if (!LeaveRoomDialog.isShown()) {

                        final LeaveRoomDialog.LeaveRoomDialogBuilder builder = new LeaveRoomDialog.LeaveRoomDialogBuilder(getContext()).setListener(new LeaveRoomDialog.LeaveRoomDialogListener(){

                            @Override
                            public void onClick(View v) {

                                ThreadUtil.runOnMain(new Runnable() {

                                    @Override
                                    public void run() {

                                        // Local chats are deleted and the screen finished only
                                        // after the server call succeeds; a failure leaves
                                        // everything and shows an error toast.
                                        StoreApiManager.getInstance().refreshItem(String.valueOf(room.room), new StoreApiManager.ResultCallback() {
                                            @Override
                                            public void onSuccess() {

                                                ThreadUtil.runOnMain(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ChatDatabase.peekInstance().deleteChatsInRoom(room.room);
                                                        finish();
                                                    }
                                                });

                                            }

                                            @Override
                                            public void onFailure() {
                                                ToastDialogs.showResToast(R.string.server_error_text);
                                            }
                                        });

                                    }
                                });
                            }
                        });

                        builder.buildAndShow();
                    }
                }
            });
        }
    }

    /**
     * 상품 목록 엑티비티 열기
     */
    private void openProductList(String option) {

        // In single chat the list is requested for the user serial, otherwise for the seller.
        // Options starting with seller_ use SELLER_PRODUCT_REQUEST, so onActivityResult sends the
        // picked items as recommend messages instead of product messages.
        Bundle params = new Bundle();

        params.putString("usn", AppSettings.isSingleChat() ? this.userSerial : this.sellerId);
        params.putString("option", option);

        Intent intent = new Intent(getContext(), ProductActivity.class);
        intent.putExtra("args", params);

        startActivityForResult(intent,
                option.startsWith("seller_") ? SELLER_PRODUCT_REQUEST : PRODUCT_REQUEST);

        overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);

    }

    private void onPanelReady() {

    }


    private void sendMessage(){


        // While the photo panel is visible only the checked photos are sent and typed text stays
        // in the field.
        if(this.photoPanel.getVisibility() == View.VISIBLE) {

            if (photoPanel.getCheckedCount() > 0) {

                for (Uri uri: photoPanel.getCheckedItems()) {
                    addImageMessage(uri.toString());
                }

                closePanels(false);

            }

        } else {

            String content = this.messageInput.getText().toString().trim();

            if (TextUtils.isEmpty(content)) {

                this.messageInput.requestFocus();

            } else {

                // Each piece returned by splitByLength for the 1000-character limit is queued as
                // its own text message, in order.
                for (String split: TextHelper.splitByLength(content, MAX_MESSAGE_LENGTH)) {
                    addTextMessage(split);
                }

                this.messageInput.setText("");

            }


        }

    }

    private void showClearFavorDialog() {

        // Type-2 dialog; only the ok button sends the request with code N.
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(getContext()).setMessage(getString(R.string.tp_chatfragment_clear_favor_alert)).setType(2).setListener(new PopupDialog.PopupDialogListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.ok) {

                    StoreApiManager.getInstance().fetchByNameAndCode(ChatActivity.this.sellerId, "N", new StoreApiManager.JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            int result_message_id = R.string.tp_chatfragment_clear_favor;
                            try {

                                ChatActivity.this.favorited = !favorited;

                            } catch (Exception e) {

                                result_message_id = R.string.tp_chatfragment_clear_favor_fail;

                            }

                            ToastDialogs.showResToast(result_message_id);
                        }


                        @Override
                        public void onFailure() {

                            ToastDialogs.showResToast(R.string.tp_chatfragment_clear_favor_fail);

                        }

                    });
                }
            }

        });
        builder.buildAndShow();


    }

    private void setFavorite(final Boolean favorite) {

        // Sends Y to add or N to remove. Success needs state equal to the string 200, then
        // favorited is flipped and the welcome card rebuilt with the new flag; any other state or
        // a parse error picks the add or remove failure text.
        StoreApiManager.getInstance().fetchByNameAndCode(this.sellerId, favorite ? "Y" : "N", new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                int result_message_id = R.string.tp_error_favor_add;

                if (!favorite) {
                    result_message_id = R.string.tp_error_favor_remove;
                }

                try {

                    if (!json.getString("state").equals("200")) {

                        throw new Exception("fail");

                    }

                    ChatActivity.this.favorited = !favorited;

                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {


                            // Runs on the main thread because it changes the adapter.
                            ChatActivity.this.chatAdapter.replaceChat(ChatActivity.this.chatAdapter.updateWelcome("", ChatActivity.this.favorited ? "Y" : "N"));

                        }
                    });


                } catch (Exception e) {

                    result_message_id = R.string.tp_error_favor_add_fail;

                    if (!favorite) {

                        result_message_id = R.string.tp_error_favor_remove_fail;

                    }
                }

                ToastDialogs.showResToast(result_message_id);
            }

            @Override
            public void onFailure() {

                ToastDialogs.showResToast(favorite ? R.string.tp_error_favor_add_fail : R.string.tp_error_favor_remove_fail);

            }

        });

    }

    private void showRegisterFavorDialog() {

        // The chat area is expanded to the full root height before the dialog so it keeps that
        // size while the dialog is up.
        if (this.chatViewLayout != null && this.fullHeight > 0) {
            setPanelHeight(this.chatViewLayout, this.fullHeight, 1);
        }
        new PopupDialog.PopupDialogBuilder(getContext()).setIconResId(R.drawable.default_profile).setMessage(getString(R.string.tp_chatfragment_regist_favor_alert_1)).setCheckTextResId(R.string.tp_chatfragment_regist_favor_alert_2).setType(2).setListener(new PopupDialog.PopupDialogListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ok) {
                    ((Boolean)v.getTag()).booleanValue();


                    StoreApiManager.getInstance().fetchByNameAndCode(ChatActivity.this.sellerId, "Y", new StoreApiManager.JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            int result_message_id = R.string.tp_chatfragment_regist_favor_complete;
                            try {

                                if (!json.getString("state").equals("200")) {

                                    throw new Exception("fail");

                                }

                                ChatActivity.this.favorited = !favorited;

                            } catch (Exception e) {

                                result_message_id = R.string.tp_chatfragment_regist_favor_fail;

                            }

                            ToastDialogs.showResToast(result_message_id);
                        }

                        @Override
                        public void onFailure() {

                            ToastDialogs.showResToast(R.string.tp_chatfragment_regist_favor_fail);

                        }

                    });
                }
            }

        }).buildAndShow();

    }

    /**
     * Storage permission set used by the photo panel and by onCreate; phonePermissions is used by
     * the phone dialog.
     */
    final String[] cameraPermissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
    final String[] phonePermissions = new String[] {Manifest.permission.READ_PHONE_STATE};

    final String[] galleryPermissions = new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Forwarded to the helper of the latest request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void requestPermissions(PermissionCallback callback, String[] permissions) {

        // With no list given, camera and storage permissions are requested. Before API 16
        // READ_EXTERNAL_STORAGE is left out, since that permission was introduced in API 16.
        if (permissions == null) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                permissions = new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE };
            } else {
                permissions = new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
            }

        }

        this.permissionHelper = PermissionHelper.create(this);
        this.permissionHelper.requestPermissions(permissions, callback);

    }

    /**
     * The attach panel is replaced by the photo panel only after storage permission is granted.
     */
    private void openPhotoPanel() {

        requestPermissions(new PermissionCallback() {

            @Override
            public void onPermissionsGranted(@NonNull String[] permissions) {

                ChatActivity.this.attachPanel.setVisibility(View.GONE);
                ChatActivity.this.photoPanel.setVisibility(View.VISIBLE);
                ChatActivity.this.photoPanel.reload();

            }
        }, this.cameraPermissions);
    }

    private void openCamera() {

        requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(@NonNull String[] permissions) {
                try {

                    // A timestamped temp file in the public Pictures directory receives the
                    // capture. Its path is kept in captureFileName because the result intent may
                    // carry no data.
                    File photoFile = File.createTempFile("JPEG_" + DateUtil.timestamp() + "_", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

                    captureFileName = photoFile.getAbsolutePath();

                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

                    ChatActivity.this.startActivityForResult(imageCaptureIntent,
                            CAMERA_REQUEST);

                } catch (IOException ignored) {
                } catch (NullPointerException ignored) {
                } catch (ActivityNotFoundException e) {
                    String errorMessage = getResources().getString(R.string.tp_not_found_camera);
                    Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG);
                    toast.show();
                }

            }
        }, null);

    }



    @Override
    protected void onDestroy() {

        DisplayUtils.recycle(this.messageList);
        DisplayUtils.recycle(attachPanel);
        photoPanel.reset();
        this.drawerView.clearViews();

        // Cleanup done only when the activity really finishes: timers stop, an active typing
        // signal is turned off, and still-pending chats are written to the database; a
        // configuration change skips this.
        if (this.isFinishing()) {

            this.timerManager.cancelAll();

            if (PushManager2.getInstance().isTyping(ChatActivity.this.roomId)) {
                ChatSocketManager.getInstance().sendWriting(ChatActivity.this.partType, ChatActivity.this.roomId, false);
            }

            this.flushPendingChats();

            try {
                // When the push token is chat, TalkPlusActivity is asked to finish its fragment; a
                // missing instance throws a NullPointerException that is ignored.
                if (AppSettings.getPushToken().equals("chat")) {
                    TalkPlusActivity.getInstance().finishFragment();
                }
            } catch (NullPointerException e) {
            }

        }

        if (this.chatAdapter != null) {
            this.chatAdapter.clear();
        }

        // Listeners check getContext for null to stop acting after destroy.
        this.context = null;
        EventLogger.getInstance().logPageAction("", "", null);

        super.onDestroy();

    }

    @Override
    protected void onPause() {

        super.onPause();
        // Clears the refresh guard so the refresh that onResume starts through reloadRoom is not
        // blocked.
        loadingInProgress = false;
        SocketEventDispatcher.getInstance().removeListener(this);

        // Makes the next onResume register the listener again and reload the room.
        this.resumed = false;

    }


    /**
     * Hides the keyboard and clears keyboardOpened; a NullPointerException from a missing view or
     * context is caught and printed.
     */
    private void hideKeyboardInput(boolean clearFocus) {

        try {

            UiUtils.hideKeyboard(this.messageInput, getContext());

            this.keyboardOpened = false;

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void loadRoom() {

        Boolean keepRoom = true;

        try {

            // Synchronous lookup with no callbacks; a null room throws to the catch so createRoom
            // ends up false.
            this.room = RoomManager.getInstance().getRoom(this.roomId, "", new RoomManager.RoomCallback[0]);

            if (this.room == null) {
                throw new Exception("need to create Room!");
            }

            // The room object is the source of truth: room number, part, seller and user serial
            // are copied from it, and a linked call room becomes previousRoomId.
            this.roomId = this.room.room;

            ChatActivity.CURRENT_ROOM_ID = this.room.room;

            this.partType = this.room.part;
            this.sellerId = this.room.seller;
            this.userSerial = this.room.usn;

            if (this.room.hasCallRoom()) {
                this.previousRoomId = this.room.getCallRoomId();
            }

            // A push flag of N disables input; updateInputState may disable it further for
            // restricted, blocked or exit-notified rooms.
            updateInputState(this.room.pushFlag.equals("N") ? false : true);

            // When the room is not recruiting, a done room opens the phone call-back dialog and an
            // ended room leaves createRoom false.
            if (!this.room.isRecruiting()) {

                if (this.room.isDone()) {

                    showPhoneCallDialog();

                } else if (this.room.isEnded()) {

                    keepRoom = false;

                }

            }

            // The drawer updates are wrapped separately so a missing drawer view does not stop the
            // title update.
            try {
                this.drawerView.setBlock(this.room.isBlocked());
            } catch (NullPointerException e) {}


            try {
                this.drawerView.setAlarm(this.room.isPushOn());
            } catch (NullPointerException e) {}

            setTitle(this.room.profileName);

        } catch (Exception e) {

            keepRoom = false;

        } finally {

            // the room counts as created only when it loaded and has not ended
            this.createRoom = keepRoom;

        }

    }

    /**
     * An empty title keeps the current header text; the update always runs on the main thread.
     */
    private void setTitle(final String title) {

        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(title)) {
                    ChatActivity.this.actionBar.setTitleText(title);
                }

            }
        });


    }


    /**
     * enabled is only a request: an input-restricted, blocked or exit-notified room forces it
     * false. Disabling closes panels, clears and shrinks the input to 13dp and hides send and
     * emoticon buttons, with a blocked-room hint when blocked; enabling reverses this at 14dp.
     */
    private void updateInputState (final Boolean enabled) {

        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {


                if (ChatActivity.this.getContext() == null)
                    return;

                Boolean flag = enabled;

                if (ChatActivity.this.room != null) {

                    if (ChatActivity.this.room.isInputRestricted()) {
                        flag = false;
                    }

                    if (ChatActivity.this.room.isBlocked()) {
                        flag = false;
                    }

                    if (ChatActivity.this.room.isExitNotified()) {
                        flag = false;
                    }

                }

                // The block button is visible only for a blocked room.
                ChatActivity.this.blockButton.setVisibility(ChatActivity.this.room != null && ChatActivity.this.room.isBlocked() ? View.VISIBLE : View.GONE);

                if (!flag) {

                    ChatActivity.this.closePanels(true);

                    if (ChatActivity.this.messageInput.isEnabled()) {
                        ChatActivity.this.messageInput.setEnabled(false);
                        ChatActivity.this.attachButton.setEnabled(false);
                    }

                    ChatActivity.this.sendButton.setVisibility(View.GONE);
                    ChatActivity.this.emoticonButton.setVisibility(View.GONE);
                    ChatActivity.this.messageInput.setText("");
                    ChatActivity.this.messageInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    ChatActivity.this.messageInput.setHint(ChatActivity.this.room != null && ChatActivity.this.room.isBlocked() ? R.string.tp_chat_input_block_placeholder : R.string.tp_chat_input_close_placeholder);

                } else {

                    if (!ChatActivity.this.messageInput.isEnabled()) {
                        ChatActivity.this.messageInput.setEnabled(true);
                        ChatActivity.this.attachButton.setEnabled(true);
                    }

                    ChatActivity.this.sendButton.setVisibility(View.VISIBLE);
                    ChatActivity.this.emoticonButton.setVisibility(View.VISIBLE);
                    ChatActivity.this.messageInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    ChatActivity.this.messageInput.setHint(R.string.tp_chat_input_placeholder);

                }
            }

        });

    }

    private void loadMessages(final Boolean fromServer) {

        // With no room object or no room number the server refresh is skipped and only the seller
        // settings are loaded before loadRoomAndMessages.
        if ((this.room == null) || (this.roomId <= 0)) {

            ThreadUtil.runOnMain(new Runnable() {
                @Override
                public void run() {

                    ChatActivity.this.checkRoomSetting(new CompletionCallback() {
                        @Override
                        public void onComplete() {

                            ChatActivity.this.loadRoomAndMessages(fromServer);

                        }
                    });

                }
            });

            return;
        }

        // The sequence string RoomManager holds for this room is sent with the refresh; success
        // reloads chats from the adapter's current count and replaces the list before the settings
        // step.
        String stateStr = RoomManager.getInstance().getRoomSequence(this.roomId);

        StoreApiManager.getInstance().refreshRooms(stateStr, 0, this.roomId, new StoreApiManager.ResultCallback() {
            @Override
            public void onSuccess() {

                ChatActivity.this.chatAdapter.loadChatsInBackground(new ChatAdapter.ChatsLoadedListener() {
                    @Override
                    public void onChatsLoaded(final LinkedList chats) {

                        ThreadUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {

                                ChatActivity.this.chatAdapter.replaceChats(chats);
                                ChatActivity.this.chatAdapter.notifyDataSetChanged();

                                ChatActivity.this.checkRoomSetting(new CompletionCallback() {
                                    @Override
                                    public void onComplete() {

                                        ChatActivity.this.loadRoomAndMessages(fromServer);

                                    }
                                });

                            }
                        });

                    }

                }, ChatActivity.this.chatAdapter.getCount());

            }

            // A failed refresh still loads settings and finishes the load, so the progress bar is
            // hidden either way.
            @Override
            public void onFailure() {

                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {

                        ChatActivity.this.checkRoomSetting(new CompletionCallback() {
                            @Override
                            public void onComplete() {

                                ChatActivity.this.loadRoomAndMessages(fromServer);

                            }
                        });

                    }
                });

            }
        });

    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in; a seller without a phone number
     * gets a toast instead.
     */
    private void callSeller() {

        SellerManager.getInstance().fetchSeller(this.sellerId, new SellerManager.SellerCallback() {
            @Override
            public void onSellerLoaded(Seller seller) {

                if (!TextUtils.isEmpty(seller.tel)) {
                    try {
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + seller.tel));
                        startActivity(phoneIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastDialogs.showResToast(R.string.tp_phonebook_not_reg);
                }
            }

            @Override
            public void onSellerError() {

            }
        });
    }

    private void openPhotoViewer(Chat chat) {

        ChatDatabase database = ChatDatabase.getInstance(this);

        // The stored row supplies the message id passed to the viewer; deletions made there come
        // back in deleteList through PHOTO_VIEWER_REQUEST.
        Chat dbChat = database.getChatByUuid(chat.uuid);


        Intent intent = new Intent(getContext(), PhotoViewerActivity.class);
        intent.putExtra("filepath", chat.content);
        intent.putExtra("uuid", chat.uuid);
        intent.putExtra("room", roomId);
        intent.putExtra("selectedMessageId", dbChat.messageId);
        startActivityForResult(intent, PHOTO_VIEWER_REQUEST);

    }

    /**
     * Can run more than once, because reloadRoom calls it. The adapter is created once and
     * attached once, while the room info and the chat listener are replaced on each call.
     */
    private void initAdapter() {

        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(getContext());
        }

        chatAdapter.setRoomInfo(roomId, sellerId, partType);

        if (this.messageList.getAdapter() == null) {
            this.messageList.setAdapter(chatAdapter);
        }

        chatAdapter.setChatListener(new EventListener() {
            @Override
            public void onEvent(String eventName, Object obj) {

                switch (eventName) {

                    // A keyword tap shows the seller's message in a closable dialog.
                    case "Keyword":
                        SellerMessage sellerMessage = null;

                        if (obj instanceof SellerMessage) {
                            sellerMessage = (SellerMessage)obj;
                        }

                        if (sellerMessage != null) {
                            new PopupDialog.PopupDialogBuilder(getContext())
                                    .setIconResId(R.drawable.default_profile)
                                    .setMessage(sellerMessage.getMessage())
                                    .setType(1)
                                    .setShowClose(true)
                                    .buildAndShow();
                        }

                        break;

                    // Only coupon cards outside single chat react. Server state 200 sends the
                    // download marker, 607 shows a dialog whose confirm also sends it, and 606
                    // shows the server's res text; other states do nothing.
                    case "Download": {

                        if (!AppSettings.isSingleChat()) {

                            final Chat chat = (Chat)((View)obj).getTag();

                            if (chat.type.equals(MessageType.getCode(MessageType.COUPON))) {

                                try {

                                    Coupon coupon = new Coupon();

                                    if (coupon.updateFromJson(new JSONObject(chat.etcJson))) {

                                        StoreApiManager.getInstance().fetchByIdAndCode(chat.uuid, coupon.couponCode, new StoreApiManager.JsonCallback() {
                                            @Override
                                            public void onSuccess(JSONObject json) {

                                                try {

                                                    if (json.getInt("state") == 200) {

                                                        addDownloadMessage(chat);

                                                    } else if (json.getInt("state") == 607) { // 이미 DOWNLOAD 함!!

                                                        ThreadUtil.runOnMain(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                new ConfirmDialog.ConfirmDialogBuilder(getContext()).setTitle(getString(R.string.tp_coupon_already)).setListener(new ConfirmDialog.ConfirmDialogListener() {

                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        addDownloadMessage(chat);
                                                                    }
                                                                }).buildAndShow();


                                                            }
                                                        });
                                                    } else if (json.getInt("state") == 606) {

                                                        final String title = json.getString("res");

                                                        ThreadUtil.runOnMain(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                new ConfirmDialog.ConfirmDialogBuilder(getContext()).setTitle(title).setListener(new ConfirmDialog.ConfirmDialogListener() {

                                                                    @Override
                                                                    public void onClick(View v) {
                                                                    }
                                                                }).buildAndShow();

                                                            }
                                                        });
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void onFailure() {

                                                ToastDialogs.showResToast(R.string.tp_coupon_download_fail);

                                            }

                                        });
                                    }
                                } catch (JSONException e) {
                                    Logger2.log(e);
                                }
                            }
                        }
                    }
                    break;


                    case "LongClick": {

                        View card = (View) obj;
                        final Chat chat = (Chat) card.getTag();

                        // Images get no menu; text, welcome and notice cards get a one-item menu
                        // with copy.
                        MessageType type = MessageType.fromCode(chat.type);

                        if (type.equals(MessageType.IMAGE)) {
                            break;

                        } else if (type.equals(MessageType.TEXT) || type.equals(MessageType.WELCOME) || type.equals(MessageType.NOTICE)) {

                            final ArrayList<String> arrayList = new ArrayList<String>();
                            arrayList.add(AppContextHolder.getContext().getString(R.string.tp_copy));

                            final MenuListDialogFragment menuListDialog = MenuListDialogFragment.newInstance(getResources().getString(R.string.tp_chatfragment_message_text), arrayList);

                            menuListDialog.show(getSupportFragmentManager(), "MenuListDialog");

                            // The chat area is expanded to full height while the menu dialog is
                            // shown.
                            if (chatViewLayout != null && fullHeight > 0) {
                                setPanelHeight(chatViewLayout, fullHeight, 1);
                            }

                            menuListDialog.setListener(new MenuListDialogFragment.OnMenuItemClickListener() {

                                @Override
                                public void onItemSelected(String items) {

                                    if (items.equals(getApplicationContext().getString(R.string.tp_copy))) {
                                        ClipboardManager clipboard;
                                        clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                        // ClipData exists from API 11; older versions use the
                                        // deprecated setText.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            ClipData clip = ClipData.newPlainText(null, chat.content);
                                            clipboard.setPrimaryClip(clip);
                                        } else {
                                            //noinspection deprecation
                                            clipboard.setText(chat.content);
                                        }

                                    } else if (items.equals(getApplicationContext().getString(R.string.tp_share))) {

                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, chat.content);
                                        sendIntent.setType("text/plain");
                                        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.tp_share)));

                                    }
                                    menuListDialog.dismiss();
                                }

                            });

                        }
                    }

                    break;

                    case "Click":

                        View clicked = (View) obj;
                        final Chat clickedChat = (Chat) clicked.getTag();
                        // Clicks are dispatched on the clicked view's id, and the view's tag holds
                        // the Chat for that row.
                        int key = clicked.getId();

                        if (key == R.id.image_content) {


                            openPhotoViewer(clickedChat);

                        } else if (key == R.id.btn_inquire) {

                            // Loads the previous room's history above the current chats.
                            ChatActivity.this.chatAdapter.prependHistory(ChatActivity.this.previousRoomId);


                        } else if (key == R.id.message_cencel_btn || key == R.id.message_progressbar_layout) {

                            // Marks the uploading image as deleted and stops its upload.
                            chatAdapter.markDeleted(clickedChat.uuid);
                            ChatSocketManager.getInstance().cancelImageUpload(clickedChat.uuid);

                        } else if (key == R.id.button_fail) {

                            showMessageMenu(clickedChat);

                        } else if (key == R.id.product_textview) {

                            final Chat chat = (Chat) clicked.getTag();

                            if (chat != null) {

                                EventLogger.getInstance().sendProductEvent(chat.getProductEtc());

                                Map<String, String> dim = new HashMap<String, String>();
                                dim.put("prd_color_id", chat.getProdColor());
                                EventLogger.getInstance().logPageAction(MENU_DETAIL_PATH, "clickaskitem", dim);

                            }

                        } else if (key == R.id.product_imageView || key == R.id.image_product) {


                            final Chat chat = (Chat) clicked.getTag();

                            if (chat != null) {

                                EventLogger.getInstance().sendProductEvent(chat.getProductEtc());

                                Map<String, String> dim = new HashMap<String, String>();
                                dim.put("prd_color_id", chat.getProdColor());
                                EventLogger.getInstance().logPageAction(MENU_DETAIL_PATH, "clickaskitem", dim);

                            }

                        } else if (key == R.id.layout_message) {


                            final Chat clickedMessage = (Chat) clicked.getTag();

                            if (clickedMessage != null) {

                                switch (MessageType.fromCode(clickedMessage.type)) {

                                    case RECOMMAND:
                                    case PRODUCT:

                                        EventLogger.getInstance().sendProductEvent(clickedMessage.getProductEtc());

                                        Map<String, String> dim = new HashMap<String, String>();

                                        dim.put("prd_color_id", clickedMessage.getProdColor());

                                        EventLogger.getInstance().logPageAction(MENU_DETAIL_PATH, "clickaskitem", dim);

                                        break;

                                    case ORDER:

                                        EventLogger.getInstance().sendOrderEvent(clickedMessage.getSalesOrderJson(0));

                                        break;

                                    default:
                                        break;
                                }
                            }

                        } else if (key == R.id.image_profile) {
                            Chat chat = (Chat) clicked.getTag();

                            // The profile overlay is not opened for the delayed-reply notice.
                            if (!chat.content.equals(delayMessage)) {

                                profileViewStub.setVisibility(View.VISIBLE);

                            }

                        } else if (key == R.id.opengraph_viewstub_layout) {

                            if (clickedChat.openGraph != null) {

                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(clickedChat.openGraph.link));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (key == R.id.poll_item_button) {

                            // 버튼을 클릭하면 메시지 보냄
                            // 투표 완료 메시지를 업데이트함.
                            final String selectedPollContent = (String) clicked.getTag(R.id.TAG_TEXT);

                            // The chosen option is sent as text, then the poll card is marked
                            // pinned, redrawn and saved so the stored card keeps that state.
                            addTextMessage(selectedPollContent);

                            Chat chat = (Chat) clicked.getTag(R.id.TAG_OBJECT);

                            chat.pinned = true;

                            chatAdapter.replaceChat(chat);

                            chatAdapter.notifyDataSetChanged();

                            ChatDatabase.peekInstance().saveChat(chat);

                        } else if (key == R.id.text_favor) {

                            // Toggles the seller favourite; setFavorite flips favorited again when
                            // the server confirms.
                            setFavorite(!favorited);

                        } else if (key == R.id.text_call) {

                            callSeller();

                        } else if (key == R.id.text_home) {

                            // Cancelling before scheduling under the same key means quick repeated
                            // taps send only one store event, 200 ms after the last tap.
                            ChatActivity.this.timerManager.cancel(HOME_DELAY_TIMER_KEY);
                            EventScheduler.ScheduledJob homeDelayJob = ChatActivity.this.timerManager.schedule(HOME_DELAY_TIMER_KEY, new TimerTask() {
                                @Override
                                public void run() {

                                    EventLogger.getInstance().sendStoreEvent(sellerId);

                                }
                            });

                            homeDelayJob.getTimer().schedule(homeDelayJob.getTask(), 200);

                        } else if (key == R.id.layout_content) {

                            final Chat chat = (Chat) clicked.getTag();

                            if (chat != null) {

                                switch (MessageType.fromCode(chat.type)) {

                                    case RECOMMAND:
                                    case PRODUCT:

                                        EventLogger.getInstance().sendProductEvent(chat.getProductEtc());

                                        break;

                                    case ORDER:
                                    case TAKEBACK:
                                    case EXCHANGE:

                                        Integer order_index = (Integer) clicked.getTag(R.id.TAG_ORDER_INDEX);

                                        // Cards without an order index tag use the first order.
                                        if (order_index == null) order_index = 0;

                                        EventLogger.getInstance().sendOrderEvent(chat.getSalesOrderJson(order_index));

                                        break;

                                    default:
                                        break;

                                }
                            }

                        }

                        break;

                    default:
                        break;
                }
            }
        });

        this.messageList.setOnScrollListener(scrollListener);

        this.setPagingListener(new PagingListener() {

            @Override
            public void onPageUp(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Starts a page load toward older chats only within PREFETCH_DISTANCE of the top,
                // during a touch scroll or fling, and when no page is loading.
                if (firstVisibleItem <= PREFETCH_DISTANCE && scrolling && !pagingInProgress) {

                    new MessagePageTask().execute(new Integer[]{Integer.valueOf(1)});

                }

            }

            @Override
            public void onPageDown(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if ((firstVisibleItem + visibleItemCount - 1) >= totalItemCount - PREFETCH_DISTANCE && scrolling) {

                }

            }

        });

        this.scrollToLast();

    }

    /**
     * Runs in the background. The room's unread count is reset and saved, then the given uuid, or
     * the last unread one from the database when empty, is acknowledged over the socket.
     */
    private void markRead(final String chatUuid) {

        ThreadUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {

                RoomManager.getInstance().getRoom(roomId, "", new RoomManager.RoomCallback() {
                    @Override
                    public void onRoomLoaded(ChatRoom room) {

                        if (room != null) {

                            room.unreadCount = 0;
                            RoomManager.getInstance().updateRoom(room);

                        }

                        String uuid = chatUuid;

                        if (TextUtils.isEmpty(uuid)) {
                            uuid = ChatDatabase.getInstance(AppContextHolder.context).getLastUnreadUuid(roomId, AppSettings.getUserId());
                        }

                        if (!TextUtils.isEmpty(uuid))
                            ChatSocketManager.getInstance().sendAck(uuid);

                    }

                    @Override
                    public void onRoomError() {

                    }
                });

            }
        });

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Result codes above 299 are ignored entirely.
        if (resultCode <= 299) {

            if (data == null) {

                // Camera results can come back with no intent; the captured file is then added
                // after a 700 ms delay.
                if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

                    ThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addImageMessage(captureFileName);
                            closePanels(false);
                        }
                    }, 700);
                }

            } else {

                if (requestCode == POLL_REQUEST) {

                    // Clears the saved position so the list follows the new poll to the bottom.
                    this.savedFirstPosition = -1;

                    String poll = (String) data.getExtras().get("poll");

                    addPollMessage(poll);

                } else if (requestCode == ORDER_REQUEST) {

                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Order order = extras.getParcelable("result");
                        addOrderMessage(order != null ? order.toString() : null);
                    }

                } else if (requestCode == COUPON_REQUEST) {

                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Coupon coupon = extras.getParcelable("result");
                        addCouponMessage(coupon != null ? coupon.toString() : null);
                    }

                } else if (requestCode == GALLERY_REQUEST) {

                    Bundle extras = data.getExtras();

                    if (extras != null && extras.get("images") != null) {


                        final ArrayList<Uri> uris = (ArrayList<Uri>) extras.get("images");

                        // Code 200 sends every picked image and closes the panels; any other code
                        // only marks those images as checked in the photo panel.
                        if (resultCode == 200) {
                            try {

                                if (uris != null) {
                                    for (Uri uri : uris) {
                                        addImageMessage(uri.toString());
                                    }
                                }

                                closePanels(false);

                            } catch (NullPointerException e) {

                            }

                        } else {
                            photoPanel.setCheck(uris);
                        }
                    }

                } else if (requestCode == CAMERA_REQUEST) {
                    // A camera result with an intent is sent unless it was cancelled.
                    if (resultCode != RESULT_CANCELED) {
                        addImageMessage(captureFileName);
                        closePanels(false);
                    }

                } else if (requestCode == ANSWER_REQUEST) {

                    if (resultCode == 200) {

                        Bundle extras = data.getExtras();

                        if (extras != null) {

                            Answer answer = (Answer) extras.getParcelable("result");

                            if (answer != null) {
                                addTextMessage(answer.getText());
                            }

                        }
                    }

                } else if (requestCode == PHOTO_VIEWER_REQUEST) {

                    if (data.hasExtra("deleteList")) {

                        ArrayList<String> uuids = data.getStringArrayListExtra("deleteList");

                        // Each deleted uuid is removed from the adapter before one redraw.
                        if (uuids.size() > 0) {

                            for (String uuid : uuids) {
                                chatAdapter.removeChatById(uuid);
                            }

                            chatAdapter.notifyDataSetChanged();

                        }

                    }

                } else if (requestCode == PRODUCT_REQUEST || requestCode == SELLER_PRODUCT_REQUEST) {

                    // Each prod_info item becomes its own chat: product messages for
                    // PRODUCT_REQUEST, recommend messages for SELLER_PRODUCT_REQUEST, both queued
                    // at the end.
                    if (data.hasExtra("result")) {

                        String json = data.getStringExtra("result");

                        try {

                            JSONObject jbasket = new JSONObject(json);

                            if (jbasket.has("prod_info")) {

                                JSONArray array = jbasket.getJSONArray("prod_info");

                                for (int i = 0; i < array.length(); ++i) {
                                    JSONObject prod_info = array.getJSONObject(i);

                                    if (requestCode == PRODUCT_REQUEST) {

                                        addProductMessage(prod_info.toString(), false);

                                    } else {

                                        addRecommendMessage(prod_info.toString(), false);

                                    }

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                } else if (requestCode == EXCHANGE_REQUEST) {


                    if (data.hasExtra("result")) {

                        String json = data.getStringExtra("result");

                        try {

                            JSONObject jbasket = new JSONObject(json);

                            // exchange_info is checked first; return_info is used only when no
                            // exchange is present.
                            if (jbasket.has("exchange_info")) {

                                JSONObject exchange_info = jbasket.getJSONObject("exchange_info");

                                addExchangeMessage(exchange_info.toString());

                            } else if (jbasket.has("return_info")) {

                                JSONObject return_info = jbasket.getJSONObject("return_info");

                                addReturnMessage(return_info.toString());

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } else if (requestCode == ORDER_RESULT_REQUEST) {

                    if (data.hasExtra("result")) {

                        String json = data.getStringExtra("result");

                        try {

                            JSONObject jbasket = new JSONObject(json);

                            if (jbasket.has("ord_info")) {

                                JSONObject order_info = jbasket.getJSONObject("ord_info");

                                addOrderMessage(order_info.toString());

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        }

    }

    /**
     * With no room number the room is looked up by seller and its number adopted when above 0.
     * Each of the three paths ends in callback.onReady with the given listener.
     */
    public void enterRoom(final SocketEventDispatcher.SocketEventListener listener, final RoomReadyCallback callback) {

        if (roomId <= 0) {

            RoomManager.getInstance().getRoom(this.roomId, this.sellerId, new RoomManager.RoomCallback() {
                @Override
                public void onRoomLoaded(ChatRoom room) {

                    if ((room.room != null) && (room.room > 0)) {

                        ChatActivity.this.roomId = room.room;

                    }

                    callback.onReady(listener);

                }

                @Override
                public void onRoomError() {

                    callback.onReady(listener);

                }
            }, null);

        } else {

            callback.onReady(listener);

        }

    }

    public interface RoomReadyCallback {

        void onReady(SocketEventDispatcher.SocketEventListener listener);
    }

    /**
     * Order matters: arguments load before views are built, views before the adapter, local chats
     * are shown before any network work, and the room is reloaded once the session is ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        this.context = this;
        getHandler();

        loadArguments(savedInstanceState);

        initViews();
        initAdapter();

        loadInitialMessages();

        // resumed starts true, so the first onResume does not register this listener a second
        // time.
        SocketEventDispatcher.getInstance().addListener(this);


        SessionManager.getInstance().ensureSession(new SessionManager.SessionCallback() {
            @Override
            public void onSessionReady() {

                reloadRoom();

            }
        });


        // Storage permission is requested at start; the page view is logged only once it is
        // granted.
        requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(@NonNull String[] permissions) {

                EventLogger.getInstance().logPageAction(MENU_DETAIL_PATH, null, null);

            }
        }, cameraPermissions);


    }

    /**
     * Shows the chats already stored for the room without waiting for the network, then scrolls to
     * the end or the saved position.
     */
    private void loadInitialMessages() {

        this.chatAdapter.loadChatsInBackground(new ChatAdapter.ChatsLoadedListener() {
            @Override
            public void onChatsLoaded(final LinkedList chats) {

                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {

                        ChatActivity.this.chatAdapter.replaceChats(chats);
                        ChatActivity.this.chatAdapter.notifyDataSetChanged();

                        ChatActivity.this.scrollIfNeeded(false);
                    }
                });


            }
        }, this.chatAdapter.getCount());


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        // Attached after onCreate so the content view already exists.
        this.swipeBackLayout.attachTo(this);

    }

    /**
     * A null room never matches.
     */
    public static Boolean isCurrentRoom(Integer roomId) {

        return roomId != null && roomId.equals(CURRENT_ROOM_ID);

    }


    /**
     * False while no room has loaded.
     */
    public Boolean isRoomUser(String usn) {

        return room == null ? false : room.hasMember(usn);

    }

    /**
     * Only chats for the current room with a writer are handled. The writer's typing indicator is
     * cleared, the ticker shows the text when the user is scrolled up, and the chat is added or
     * replaces the one with the same uuid.
     */
    private void onChatReceived(final Chat chat) {

        if (chat != null && !TextUtils.isEmpty(chat.writer) && isCurrentRoom(chat.roomId)) {

            setTypingIndicator(chat.writer, false);

            if (!isAtBottom()) {
                updateTicker(chat.writer, chat.getDisplayText(AppContextHolder.context));
            }

            if (!this.chatAdapter.containsMessage(chat.uuid)) {
                this.chatAdapter.addChat(chat, true);
            } else {
                chatAdapter.replaceChat(chat);
            }

            // Messages from others are acknowledged only when the list is at the bottom, so unseen
            // messages stay unread.
            if (!AppSettings.getUserId().equals(chat.writer)) {

                // scroll to last if at bottom

                if (isAtBottom() && scrollToLast()) {
                    markRead(chat.uuid);
                }
            }

        }

    }

    private Boolean resumed = true;

    /**
     * After a pause the listener is registered again and the room reloaded once a session is
     * ready.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (!this.resumed) {
            SocketEventDispatcher.getInstance().addListener(this);

            SessionManager.getInstance().ensureSession(new SessionManager.SessionCallback() {
                @Override
                public void onSessionReady() {

                    reloadRoom();

                }
            });
        }

        this.resumed = true;


    }

    /**
     * Only chats of the current room are updated in the adapter.
     */
    private void onChatUpdated(Chat chat) {

        if (chat != null) {
            if ((isCurrentRoom(chat.roomId))) {
                this.chatAdapter.updateChat(chat);
            }
        }
    }


    /**
     * Only etcJson is copied onto the chat already shown, and a chat not in the adapter is
     * ignored.
     */
    private void onChatModified(Chat chat) {

        if (chat != null && chat.roomId.equals(this.roomId)) {

            Chat original = this.chatAdapter.findChat(chat.uuid);

            if (original != null) {
                original.etcJson = chat.etcJson;
                this.chatAdapter.replaceChat(original);
            }

        }

    }

    private void setNetworkState(Boolean connected) {

        // A null state or a repeat of the current state is ignored.
        if (connected != null && this.networkConnected != connected) {
            if (!connected) {
                if (this.networkErrorView == null) {

                    this.networkErrorView = findViewById(R.id.network_error_view_stub);

                    TextView textMessage = (TextView)this.networkErrorView.findViewById(R.id.text);
                    textMessage.setText(R.string.tp_network_error_in_chatroom);

                }


                // The error view appears 1 second after a disconnect; reconnecting within that
                // second cancels the timer, so short drops show nothing.
                EventScheduler.ScheduledJob job = this.timerManager.schedule("#NetworkErrorTimer#", new TimerTask() {
                    @Override
                    public void run() {
                        sendHandlerMessage(NETWORK_ERROR_WHAT, null);
                    }
                });
                job.getTimer().schedule(job.getTask(), 1000);

            } else {
                this.timerManager.cancel("#NetworkErrorTimer#");
                if (this.networkErrorView != null) {
                    this.networkErrorView.setVisibility(View.GONE);
                }

            }

            this.networkConnected = connected;

        }

    }

    /**
     * INVISIBLE keeps the input's space in the layout.
     */
    private void setInputHidden(boolean hidden) {

        if (hidden) {
            inputLayout.setVisibility(View.INVISIBLE);
        }
        else {
            inputLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Handles change, block and delete controls for this room or for a message whose counterpart
     * is a room member. The room is reloaded and, when the current user deleted it with content
     * true, the screen closes. Parse errors are logged and false is always returned.
     */
    private Boolean onControlMessage(String content) {

        try {

            final JSONObject json = new JSONObject(content);


            if (json.getString("control").equals("change") || json.getString("control").equals("block") || json.getString("control").equals("delete")) {

                try {

                    String receiver = json.has("receiver") ? json.getString("receiver") : "";
                    String writer = json.has("writer") ? json.getString("writer") : "";

                    // The counterpart is the receiver when the current user wrote the control and
                    // the writer otherwise.
                    String user = writer.equals(AppSettings.getUserId()) ? receiver : writer;

                    // -1 when the message names no room, so only the member check can match.
                    Integer room = json.has("room") ? json.getInt("room") : -1;

                    if (isCurrentRoom(room) || isRoomUser(user)) {

                        RoomManager.getInstance().getRoom(this.roomId, "", new RoomManager.RoomCallback() {
                            @Override
                            public void onRoomLoaded(ChatRoom room) {

                                showCompleteMessage(room);

                                loadRoom();

                                try {

                                    if (json.getString("control").equals("delete") && json.getBoolean("content") && json.getString("writer").equals(AppSettings.getUserId())) {

                                        closePanels(false);

                                        onBackPressed();

                                    }
                                } catch (JSONException e) {
                                    Logger2.log(e);
                                }

                            }

                            @Override
                            public void onRoomError() {

                            }
                        }, null);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            Logger2.log(e);
        }

        return false;

    }


    /**
     * Only one refresh runs at a time; the guard is cleared by loadRoomAndMessages at the end or
     * by onPause. A failed room lookup still loads settings and finishes the load.
     */
    private void refreshRoom(final Boolean refreshAll) {

        if (!loadingInProgress) {

            loadingInProgress = true;

        } else {

            return;

        }

        RoomManager.getInstance().getRoom(this.roomId, "", new RoomManager.RoomCallback() {
            @Override
            public void onRoomLoaded(ChatRoom room) {

                loadRoom();

                loadMessages(refreshAll);

            }

            @Override
            public void onRoomError() {

                ChatActivity.this.checkRoomSetting(new CompletionCallback() {
                    @Override
                    public void onComplete() {

                        loadRoom();

                        loadRoomAndMessages(refreshAll);

                    }
                });

            }
        }, null);
    }

    /**
     * Queues a call message at the head of the pending list when the room is established and a
     * call-back number is set, and reports whether it did.
     */
    private boolean sendCallIfNeeded() {

        if (!isNewRoom() && !TextUtils.isEmpty(this.phoneNumber)) {

            addCallMessage();

            return true;

        }

        return false;

    }

    private void parseAutoResponse(JSONObject json) {

        try {

            String allow_autores = json.getString("allow_autores");

            if (!TextUtils.isEmpty(allow_autores)) {
                allow_autores.equals("Y");
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Empty string while no room is loaded.
     */
    private String getRoomKey() {

        return this.room == null ? "" : this.room.getState();

    }


    private void parseRoomSettings(JSONObject json) {

        try {

            json.get("allow_alarm");

        } catch (JSONException e) {
            Logger2.log(e);
        }

        try {

            Object allow_service =  json.get("allow_service");

            JSONArray allow_services = null;

            // allow_service may arrive as a JSON array or as a string holding one; anything else
            // counts as empty.
            if (allow_service instanceof JSONArray) {

                allow_services = (JSONArray) allow_service;

            } else if (allow_service instanceof String) {

                allow_services = new JSONArray((String) allow_service);


            } else {

                allow_services = new JSONArray();
            }

            for (int i = 0; i < allow_services.length(); i++) {
                JSONObject timetable = allow_services.getJSONObject(i);
                String week = timetable.getString("week");
                String time = timetable.getString("time");


                // one character per weekday; "1" marks the day as open
                int idx = 0;
                for (String cell : week.split("")) {
                    if (cell.equals("1")) {
                        // Worked example: a timetable with week 1100000 and time 09:00-18:00 gives
                        // its marked cells that range; unmarked cells get an empty string only if
                        // no earlier timetable already set them, so a later timetable cannot close
                        // a day an earlier one opened.
                        this.businessHours.put(idx, time);
                    } else if (!this.businessHours.containsKey(idx)) {
                        this.businessHours.put(idx, "");
                    }
                    idx++;
                }
            }

        } catch (JSONException e ) {

        } catch (NullPointerException e) {

        }

        // With no usable timetable the fallback map is used: indices 0 to 4 open 10:00-18:00 and 5
        // to 7 closed.
        if (this.businessHours.size() == 0) {
            this.businessHours.put(0, "10:00-18:00");
            this.businessHours.put(1, "10:00-18:00");
            this.businessHours.put(2, "10:00-18:00");
            this.businessHours.put(3, "10:00-18:00");
            this.businessHours.put(4, "10:00-18:00");
            this.businessHours.put(5, "");
            this.businessHours.put(6, "");
            this.businessHours.put(7, "");
        }

        // After the holiday check the welcome card is added, and the off-time card too when now is
        // outside business hours.
        StoreApiManager.getInstance().checkHoliday(new StoreApiManager.DoneCallback() {
            @Override
            public void onDone() {

                ChatActivity.this.showWelcomeMessage();

                if (!ChatActivity.this.isWithinBusinessHours()) {

                    ChatActivity.this.showOffTimeMessage();

                }

            }
        });

    }


    /**
     * Each message is read only when its key exists. The off-time text falls back to the bundled
     * string when missing or empty.
     */
    private void parseWelcomeMessages(JSONObject json) {

        if (json.has("welcome_message")) {
            try {
                this.welcomeMessage = json.getString("welcome_message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (json.has("welcome_message_continue")) {
            try {
                this.welcomeMessageContinue = json.getString("welcome_message_continue");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (json.has("welcome_message_offtime")) {
            try {
                this.offtimeMessage = json.getString("welcome_message_offtime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(this.offtimeMessage)) {
            this.offtimeMessage = getResources().getString(R.string.tp_offtime_message);
        }

        if (json.has("complete_message")) {
            try {
                this.completeMessage = json.getString("complete_message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (json.has("delay_message")) {

            try {

                Object delay_obj = json.get("delay_message");

                JSONObject delay_message = null;

                if (delay_obj instanceof JSONObject) {

                    delay_message = (JSONObject) delay_obj;

                } else if (delay_obj instanceof String) {

                    delay_message = new JSONObject((String) delay_obj);

                } else {

                    delay_message= new JSONObject();

                }

                // The time is minutes and seconds, for example 05:30 gives 5 * 60 + 30 = 330; a
                // value not split into two parts leaves delaySeconds unchanged.
                this.delayMessage = delay_message.getString("message");

                String strWatingTime = delay_message.getString("time");

                String[] arWatingTime = strWatingTime.split(":");

                if (arWatingTime.length == 2) {

                    long min = Long.valueOf(arWatingTime[0]);
                    long sec = Long.valueOf(arWatingTime[1]);

                    this.delaySeconds = min * 60 + sec;

                }

            } catch (JSONException e) {
            }
        }
    }

    /**
     * Only open or broadcast mode loads settings; otherwise the callback runs at once. The seller
     * sets favourite and title, then the detail call fills messages, hours and cards. The callback
     * runs whether the seller load or the detail call succeeds or fails.
     */
    private void checkRoomSetting(final CompletionCallback callback) {

        if (!AppSettings.isOpenOrBroadcast()) {

            callback.onComplete();
            return;

        }

        SellerManager.getInstance().fetchSeller(sellerId, new SellerManager.SellerCallback() {
            @Override
            public void onSellerLoaded(final Seller seller) {

                ChatActivity.this.favorited = seller != null ? seller.isFavorite() : false;

                setTitle(seller != null ? seller.name : "");

                StoreApiManager.getInstance().fetchDetail(sellerId, new StoreApiManager.JsonCallback() {



                    @Override
                    public void onSuccess(JSONObject json) {

                        try {

                            if (json.getInt("state") == 200) {

                                JSONObject data = json.getJSONObject("res");

                                // Welcome texts are parsed only when no call message was queued.
                                if (!ChatActivity.this.sendCallIfNeeded()) {

                                    parseWelcomeMessages(data);

                                }

                                parseAutoResponse(data);
                                parseRoomSettings(data);
                                showDelayMessage();
                                showCompleteMessage(room);
                                sendProductsFromIntent();

                            } else {
                                ToastDialogs.showResToast(R.string.tp_chatfragment_search_chat_setting_fail);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (callback != null) {

                            callback.onComplete();

                        }

                    }

                    @Override
                    public void onFailure() {

                        ToastDialogs.showResToast(R.string.tp_chatfragment_search_chat_setting_fail);

                        if (callback != null) {

                            callback.onComplete();

                        }

                    }

                });

            }

            @Override
            public void onSellerError() {

                ToastDialogs.showResToast(R.string.tp_chatfragment_search_chat_setting_fail);

                if (callback != null) {

                    callback.onComplete();

                }

            }
        });

    }

    private boolean isWithinBusinessHours() {

        // Minutes of the day from the session clock; the range check keeps the start minute inside
        // and the end minute outside.
        long minutes = DateUtil.minuteOfDay(SessionManager.getInstance().getElapsed());

        try {

            if (businessHours.size() == 0) {

                return false;

            }

            int day = DateUtil.dayIndex();

            // On a weekday marked as holiday the holiday index is looked up instead of today's.
            if (!DateUtil.isWeekend() && StoreApiManager.getInstance().isHolidayActive()) {
                day = DateUtil.holidayIndex();
            }

            // A day with no entry gives null and the NullPointerException is caught, so it counts
            // as closed.
            String workingTime = businessHours.get(day);

            String[] times = workingTime.split("-");

            if (times.length > 1) {

                long start = DateUtil.parseMinute(times[0]);
                long end = DateUtil.parseMinute(times[1]);

                if (minutes >= start && minutes < end) {

                    return true;

                }

            }

        } catch (NullPointerException e) {

        } catch (ArrayIndexOutOfBoundsException e) {

        }

        return false;

    }


    /**
     * Offers resend and delete for a chat whose send failed.
     */
    private void showMessageMenu(final Chat chat) {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(getResources().getString(R.string.tp_menu_resend));
        arrayList.add(getResources().getString(R.string.tp_menu_delete));
        final MenuListDialogFragment menuListDialog = MenuListDialogFragment.newInstance(getResources().getString(R.string.tp_chatfragment_transfer_dlg_title), arrayList);
        menuListDialog.show(getSupportFragmentManager(), "MessageTransferDialog");

        if (this.chatViewLayout != null && this.fullHeight > 0) {
            setPanelHeight(this.chatViewLayout, this.fullHeight, 1);
        }

        menuListDialog.setListener(new MenuListDialogFragment.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(String items) {

                if (getContext() == null) {

                    return;
                }

                if (items.equals(getResources().getString(R.string.tp_menu_resend))) {

                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // Resend deletes the old chat and queues a new one of the same kind;
                            // types other than product, order, text and image are only deleted.
                            deleteMessage(chat);

                            switch (MessageType.fromCode(chat.type)) {
                                case PRODUCT:
                                    addProductMessage(chat.etcJson, false);
                                    break;
                                case ORDER:
                                    addOrderMessage(chat.etcJson);
                                    break;
                                case TEXT:
                                    addTextMessage(chat.content);
                                    break;
                                case IMAGE:
                                    addImageMessage(chat.filePath);
                                    break;
                                default:
                                    break;
                            }

                        }
                    });
                    menuListDialog.dismiss();

                } else if (items.equals(getApplicationContext().getString(R.string.tp_menu_delete))) {

                    if (deleteMessage(chat)) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.tp_chatfragment_message_delete_complete), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.tp_chatfragment_message_delete_fail), Toast.LENGTH_LONG).show();
                    }
                    menuListDialog.dismiss();

                }
            }
        });

    }


    /**
     * The database delete must succeed before the chat leaves the list; the result drives the
     * toast.
     */
    private boolean deleteMessage(Chat chat) {


        if (ChatDatabase.getInstance(AppContextHolder.getContext()).deleteChat(chat.uuid)) {
            chatAdapter.removeChat(chat);
            chatAdapter.notifyDataSetChanged();
            return true;
        }

        return false;

    }

    /**
     * Finds or confirms the room number, rebinds the adapter, then refreshes room and messages.
     */
    private void reloadRoom() {

        enterRoom(null, new RoomReadyCallback() {

            @Override
            public void onReady(SocketEventDispatcher.SocketEventListener listener) {

                initAdapter();

                refreshRoom(loadingInProgress);

            }
        });

    }

    private void showChatClosed() {
        this.chatClosed = true;

        if (!this.chatClosed ) {

            updateInputState(false);

            ThreadUtil.runOnMain(new Runnable() {
                @Override
                public void run() {

                    new ConfirmDialog.ConfirmDialogBuilder(getContext()).setTitle(getString(R.string.tp_chat_closed_message)).setListener(new ConfirmDialog.ConfirmDialogListener() {

                        @Override
                        public void onClick(View v) {

                            ChatActivity.this.onBackPressed();

                        }
                    }).buildAndShow();
                }
            });
        }
    }

    private void showPhoneCallDialog() {

        // Runs only once phone state permission is granted, and only when no phone dialog is
        // already shown.
        requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(@NonNull String[] permissions) {

                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {

                        if (!PhoneInputDialog.isShown()) {

                            updateInputState(false);

                            PhoneInputDialog.PhoneInputDialogBuilder builder = new PhoneInputDialog.PhoneInputDialogBuilder(getContext()).setListener(new PhoneInputDialog.PhoneInputDialogListener() {

                                @Override
                                public void onClick(View v) {

                                    if (v.getId() == R.id.ok) {

                                        String num = (String)v.getTag();

                                        // Sets updateMode so isNewRoom turns false, then
                                        // sendCallIfNeeded queues a call message; its queueChat
                                        // asks createRoomIfNeeded for a new room, which sends the
                                        // number through buildCreateRoomParams.
                                        ChatActivity.this.updateMode = true;
                                        ChatActivity.this.phoneNumber = num;
                                        ChatActivity.this.roomCreating = false;

                                        ChatActivity.this.sendCallIfNeeded();

                                    }

                                }

                            });


                            // The device number is pre-filled when it can be read.
                            String phoneNum = ThreadUtil.getPhoneNumber(getContext());

                            if (!TextUtils.isEmpty(phoneNum)) {
                                builder.setPhoneNumber(phoneNum);
                            }


                            // With no room yet the title is empty; otherwise the retry title is
                            // used.
                            if (ChatActivity.this.roomId <= 0) {

                                builder.setTitle("");

                            } else {

                                builder.setTitle(getString(R.string.tp_dialog_call_retry_title));
                            }
                            builder.buildAndShow();
                        }
                    }

                });
            }
        }, this.phonePermissions);
    }

    /**
     * Returns true when chats must wait for a room. While a creation is running, chats wait until
     * the room is established; after success the CREATE_ROOM_WHAT pass finds isNewRoom true, gets
     * false and sends.
     */
    private boolean createRoomIfNeeded() {

        if (this.roomCreating) {
            return !this.isNewRoom();
        } else {
            this.roomCreating = true;
        }

        String productId = "";

        if (!TextUtils.isEmpty(this.productJson)) {

            try {

                JSONObject json = new JSONObject(this.productJson);

                JSONArray jsonList = json.getJSONArray("prod_info");

                // The first prod_id of the product list is used; text that is not that JSON is
                // used as the product id itself.
                productId = jsonList.length() > 0 ? jsonList.getJSONObject(0).getString("prod_id") : "";


            } catch (JSONException e) {

                productId = this.productJson;

            }

        }

        // A room is created when none is established, or when a product is given that differs from
        // the room's product code.
        if (!this.isNewRoom() || (!TextUtils.isEmpty(productId) && (this.room == null || !this.room.prodCode.equals(productId)))) {

            StoreApiManager.getInstance().createRoom(this.sellerId, this.partType, productId, 0, AppSettings.getChatType(), AppSettings.getPageSize(), buildCreateRoomParams(), new StoreApiManager.JsonCallback() {
                @Override
                public void onSuccess(JSONObject json) {

                    try {

                        if (json.getInt("state") == 200) {

                            JSONObject room = json.getJSONObject("res");

                            ChatActivity.this.roomId = room.getInt("room");
                            ChatActivity.this.updateMode = false; // the new room serves the update (call-back) request

                            loadRoom();

                            chatAdapter.setRoomInfo(ChatActivity.this.roomId, ChatActivity.this.sellerId, ChatActivity.this.partType);

                            chatAdapter.syncMessages();

                            // Posts with no chat, so queueChat only sends what is already pending
                            // now that the room exists.
                            sendHandlerMessage(CREATE_ROOM_WHAT, null);

                        } else {

                            ChatActivity.this.roomCreating = false;

                            ToastDialogs.showResToast(R.string.tp_chatfragment_chatroom_create_fail);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ChatActivity.this.roomCreating = false;
                    }
                }

                // A failed creation still sends every pending chat with the current room number
                // and empties the list.
                @Override
                public void onFailure() {

                    ChatActivity.this.roomCreating = false;

                    ToastDialogs.showResToast(R.string.tp_chatfragment_chatroom_create_fail);

                    for (Chat chat: pendingChats) {

                        chat.extraText = sellerId;
                        chat.roomId = roomId;
                        chat.partId = partType;
                        chat.createTime = Long.toString(SessionManager.getInstance().getElapsed());

                        applySecretType(chat);

                        new Thread(new ChatSendTask(chat)).start();

                    }

                    pendingChats.clear();

                }

            });

            return true;

        }

        return false;

    }

    /**
     * Runs on its own thread for one chat: image size is added, the chat is saved and shown, then
     * sent by type.
     */
    class ChatSendTask implements Runnable {

        private Chat chat;

        ChatSendTask(Chat chat) {

            this.chat = chat;

        }

        @Override
        public void run() {

            if (MessageType.fromCode(this.chat.type).equals(MessageType.IMAGE)) {

                // The image's width and height go into etcJson; unreadable bounds leave etcJson
                // unchanged.
                BitmapFactory.Options options = ImageUtils.getImageBounds(this.chat.filePath);

                if (options != null) {

                    JSONObject json = new JSONObject();

                    try {

                        json.put("width", options.outWidth);
                        json.put("height", options.outHeight);

                        this.chat.etcJson = json.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Outside single chat, when the opponent is blocked, sendFlag is set to SEND_ONE so
            // the chat is saved and shown but not sent over the socket.
            if (!AppSettings.isSingleChat() && (room != null) && room.isOpponentBlocked()) {
                this.chat.sendFlag = Chat.SEND_ONE;
            }

            // The database row id is kept as the chat's messageId.
            this.chat.messageId = ChatDatabase.getInstance(AppContextHolder.context).saveChat(this.chat);

            ThreadUtil.runOnMain(new Runnable() {
                @Override
                public void run() {

                    // The list scrolls only when the adapter accepted the chat.
                    if (ChatActivity.this.chatAdapter.addChat(ChatSendTask.this.chat, true)) {
                        scrollToLast();
                    }

                }
            });

            if (!this.chat.sendFlag.equals(Chat.SEND_ONE)) {

                switch (MessageType.fromCode(this.chat.type)) {

                    case RECOMMAND:
                        ChatSocketManager.getInstance().sendRecommend(roomId, chat);
                        break;

                    case PRODUCT:
                        ChatSocketManager.getInstance().sendProduct(roomId, chat);
                        break;

                    case ORDER:
                        ChatSocketManager.getInstance().sendOrder(roomId, chat);
                        break;

                    case TAKEBACK:
                        ChatSocketManager.getInstance().sendTakeback(roomId, chat);
                        break;

                    case EXCHANGE:
                        ChatSocketManager.getInstance().sendExchange(roomId, chat);
                        break;

                    case TEXT:
                        ChatSocketManager.getInstance().sendText(roomId, partType, this.chat.content, this.chat.uuid);
                        break;

                    case IMAGE:
                        ChatSocketManager.getInstance().sendPhoto(roomId, partType, chat);
                        break;

                    case CALL:
                        ChatSocketManager.getInstance().sendCall(roomId, partType, chat);
                        break;

                    case SECRET_TEXT:
                        ChatSocketManager.getInstance().sendSecretText(roomId, this.chat.content, this.chat.uuid);
                        break;

                    case POLL:
                        ChatSocketManager.getInstance().sendPoll(roomId, this.chat);
                        break;

                    case FAKE:
                        ChatSocketManager.getInstance().sendFake(roomId, this.chat);
                        break;

                    case SIZE:
                        ChatSocketManager.getInstance().sendSize(roomId, this.chat);
                        break;


                    case COUPON:
                        ChatSocketManager.getInstance().sendCoupon(roomId, this.chat);
                        break;

                    default:
                        Logger2.log((Object) "checked message.type!!");
                        break;
                }
            }
        }
    }


    /**
     * Sends each product from the intent that isNewProduct accepts, at the head of the queue, then
     * empties productJson so they are sent only once.
     */
    private void sendProductsFromIntent() {

        if (!TextUtils.isEmpty(this.productJson)) {

            try {

                JSONObject jProducts = new JSONObject(this.productJson);

                JSONArray jList = jProducts.getJSONArray("prod_info");

                for (int i = 0; i < jList.length(); ++i) {

                    JSONObject product = jList.getJSONObject(i);

                    if (isNewProduct(product.getString("prod_id"))) {

                        addProductMessage(product.toString(), true);

                    }

                }

            } catch (JSONException e) {

                e.printStackTrace();
            }

            this.productJson = "";
        }
    }

    /**
     * A product equal to the product of the current non-ended room is not new.
     */
    private Boolean isNewProduct(String productId) {

        if ((room != null)
                && !room.isEnded()
                && (!TextUtils.isEmpty(room.prodCode))
                && room.prodCode.equals(productId)) return false;

        return true;

    }

    /**
     * The add methods share one pattern: the current user writes, a random uuid, the type code, a
     * title from resources as content and the payload in etcJson, then queueChat. This one always
     * returns true.
     */
    private boolean addSizeMessage(String content) {

        Chat chat = new Chat();

        chat.writer = AppSettings.getUserId();
        chat.partId = partType;
        chat.uuid = UUID.randomUUID().toString();
        chat.type = MessageType.getCode(MessageType.SIZE);
        chat.content = getResources().getString(R.string.tp_size_title);
        chat.sendFlag = Chat.STATUS_DONE;
        chat.etcJson = content;
        queueChat(chat, false);

        return true;

    }

    private boolean addCouponMessage(String content) {

        // Empty coupon content queues nothing and returns false.
        if (!TextUtils.isEmpty(content)) {
            Chat chat = new Chat();

            chat.writer = AppSettings.getUserId();
            chat.partId = partType;
            chat.uuid = UUID.randomUUID().toString();
            chat.type = MessageType.getCode(MessageType.COUPON);
            chat.content = getResources().getString(R.string.tp_chat_coupon_title);
            chat.sendFlag = Chat.STATUS_DONE;
            chat.etcJson = content;
            queueChat(chat, false);

            return true;
        }

        return false;

    }

    /**
     * Builds a FAKE message whose content is the coupon chat's uuid and whose etcJson is that
     * chat's JSON with is_download set to Y. Unparsable JSON queues nothing and returns false.
     */
    private boolean addDownloadMessage(Chat chat) {

        {
            Chat msg = new Chat();

            msg.writer = AppSettings.getUserId();
            msg.partId = partType;
            msg.uuid = UUID.randomUUID().toString();
            msg.type = MessageType.getCode(MessageType.FAKE);
            msg.content = chat.uuid;
            msg.sendFlag = Chat.STATUS_DONE;

            try {

                JSONObject json = new JSONObject(chat.etcJson);

                json.put("is_download", "Y");

                msg.etcJson = json.toString();

                queueChat(msg, false);

                return true;

            } catch (JSONException e) {

                e.printStackTrace();

            }

        }

        return false;

    }

    /**
     * realSend true places the chat at the head of the pending list.
     */
    private boolean addProductMessage(String content, boolean realSend) {


        ChatRoom room = this.room;


        Chat chat = new Chat();

        chat.writer = AppSettings.getUserId();
        chat.partId = partType;
        chat.uuid = UUID.randomUUID().toString();
        chat.type = MessageType.getCode(MessageType.PRODUCT);
        chat.content = getResources().getString(R.string.tp_product_title);
        chat.sendFlag = Chat.STATUS_DONE;
        chat.etcJson = content;

        queueChat(chat, realSend);

        return true;

    }

    private boolean addRecommendMessage(String content, boolean realSend) {

        Chat chat = new Chat();

        chat.writer = AppSettings.getUserId();
        chat.partId = partType;
        chat.uuid = UUID.randomUUID().toString();
        chat.type = MessageType.getCode(MessageType.RECOMMAND);
        chat.content = getResources().getString(R.string.tp_recommand_title);
        chat.sendFlag = Chat.STATUS_DONE;
        chat.etcJson = content;

        queueChat(chat, realSend);

        return true;

    }

    /**
     * 대기중인 메시지를 DB 에 저장함
     */
    private void flushPendingChats() {

        // Saves still-pending chats as TYPE_PENDING rows, only for an established room; otherwise
        // they are kept in the list.
        if (isNewRoom()) {

            for (Chat chat: this.pendingChats) {

                chat.extraText = this.sellerId;
                chat.roomId = this.roomId;
                chat.partId = this.partType;
                chat.sendFlag = Chat.TYPE_PENDING;
                chat.createTime = Long.toString(SessionManager.getInstance().getElapsed());

                applySecretType(chat);

                ChatDatabase.getInstance(AppContextHolder.context).saveChat(chat);

            }

            this.pendingChats.clear();

        }

    }

    /**
     * setLast true inserts at index 0, so that chat is sent before those already waiting. A null
     * chat adds nothing and only sends what is pending, which CREATE_ROOM_WHAT relies on.
     */
    private void queueChat(Chat chat, boolean setLast) {

        if (chat != null)
            this.pendingChats.add(setLast ? 0 : this.pendingChats.size(), chat);

        if (createRoomIfNeeded()) {

            return;

        }

        // The list follows the bottom again after a send.
        this.savedFirstPosition = -1;

        setTypingIndicator(AppSettings.getUserId(), false);

        // Each pending chat is stamped with seller, room, part and send time just before sending,
        // so chats queued before the room existed get the new room number.
        for (Chat pending: this.pendingChats) {

            pending.extraText = this.sellerId;
            pending.roomId = this.roomId;
            pending.partId = this.partType;

            pending.createTime = Long.toString(SessionManager.getInstance().getElapsed());

            applySecretType(pending);

            new Thread(new ChatSendTask(pending)).start();

        }

        this.pendingChats.clear();

    }

    /**
     * While secret mode is active any chat, whatever its type, is sent as secret text.
     */
    private void applySecretType(Chat chat) {

        if (this.secretChatManager.isSecretActive()) {

            chat.type = MessageType.getCode(MessageType.SECRET_TEXT);

        }

    }

    /**
     * In open or broadcast mode, for an established room not in talk or ended state, the delay
     * notice is added during business hours after the holiday check.
     */
    private void showDelayMessage() {

        if (AppSettings.isOpenOrBroadcast()
                && isNewRoom()
                && (this.room == null || !this.room.isTalkOrEnded())) {

            StoreApiManager.getInstance().checkHoliday(new StoreApiManager.DoneCallback() {
                @Override
                public void onDone() {

                    if (ChatActivity.this.isWithinBusinessHours()) {

                        ThreadUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {

                                if (ChatActivity.this.chatAdapter.addChat(ChatActivity.this.chatAdapter.createDelayedNotice(ChatActivity.this.delayMessage, ChatActivity.this.delaySeconds), true)) {

                                    scrollToLast();

                                }

                            }
                        });

                    }
                }
            });
        }

    }
    /**
     * Skipped for an established room or a room in talk or ended state. The continue text is used
     * when a previous room is set, with the plain welcome as fallback when it is empty.
     */
    private void showWelcomeMessage() {

        if (isNewRoom()
                || ((this.room != null) && this.room.isTalkOrEnded())) return;

        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {

                String message = ChatActivity.this.previousRoomId > 0 ? welcomeMessageContinue : welcomeMessage;

                if (TextUtils.isEmpty(message)) message = welcomeMessage;

                if (ChatActivity.this.chatAdapter.addChat(ChatActivity.this.chatAdapter.createWelcome(message, ChatActivity.this.favorited ? "Y" : "N"), true)) {

                    scrollToLast();

                }

            }
        });
    }

    /**
     * Returns true whenever the mode and room checks pass, even when a talk or ended room gets no
     * card.
     */
    private boolean showOffTimeMessage() {

        if (AppSettings.isOpenOrBroadcast()
                && !getRoomKey().equals("EE")
                && !isNewRoom()) {

            if (this.room == null || !this.room.isTalkOrEnded()) {

                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {

                        if (ChatActivity.this.chatAdapter.addChat(ChatActivity.this.chatAdapter.createWelcomeOffTime(ChatActivity.this.offtimeMessage), true)) {

                            scrollToLast();

                        }
                    }
                });

            }

            return true;

        }

        return false;

    }

    /**
     * Adds the completion text in open or broadcast mode for an established room that is in talk
     * or ended state.
     */
    private void showCompleteMessage(final ChatRoom room) {

        if (AppSettings.isOpenOrBroadcast()
                && isNewRoom()
                && (room != null)
                && room.isTalkOrEnded()) {

            ThreadUtil.runOnMain(new Runnable() {
                @Override
                public void run() {

                    if (ChatActivity.this.chatAdapter.addChat(ChatActivity.this.chatAdapter.createMessage(ChatActivity.this.completeMessage), true)) {

                        scrollToLast();

                    }

                }
            });

        }

    }


    private void addTextMessage(String content) {
        Chat chat = new Chat();

        chat.writer = AppSettings.getUserId();
        chat.content = content;
        chat.uuid = UUID.randomUUID().toString();
        chat.type = MessageType.getCode(MessageType.TEXT);
        chat.createTime = Long.toString(SessionManager.getInstance().getElapsed());
        chat.sendFlag = Chat.STATUS_DONE;

        queueChat(chat, false);

    }

    private void addCallMessage() {

        Chat chat = new Chat();

        chat.writer = AppSettings.getUserId();
        chat.partId = this.partType;
        chat.content = getResources().getString(R.string.tp_call_message);
        chat.uuid = UUID.randomUUID().toString();
        chat.type = MessageType.getCode(MessageType.CALL);
        chat.createTime = Long.toString(SessionManager.getInstance().getElapsed());
        chat.sendFlag = Chat.STATUS_DONE;

        // Queued at the head so the call-back request goes before other pending chats.
        queueChat(chat, true);

    }

    private void addOrderMessage(String content) {

        Chat chat = new Chat();

        chat.partId = partType;
        chat.writer = AppSettings.getUserId();
        chat.content = getResources().getString(R.string.tp_order_title);
        chat.uuid = UUID.randomUUID().toString();
        chat.type = MessageType.getCode(MessageType.ORDER);
        chat.createTime = Long.toString(SessionManager.getInstance().getElapsed());
        chat.sendFlag = Chat.STATUS_DONE;

        chat.etcJson = content;

        queueChat(chat, false);

    }

    private void addExchangeMessage(String content) {

        Chat chat = new Chat();

        chat.partId = partType;
        chat.writer = AppSettings.getUserId();
        chat.content = getResources().getString(R.string.tp_exchange_title);
        chat.uuid = UUID.randomUUID().toString();
        chat.type = MessageType.getCode(MessageType.EXCHANGE);
        chat.createTime = Long.toString(SessionManager.getInstance().getElapsed());
        chat.sendFlag = Chat.STATUS_DONE;
        chat.etcJson = content;

        queueChat(chat, false);

    }

    private void addReturnMessage(String content) {

        Chat chat = new Chat();

        chat.partId = partType;
        chat.writer = AppSettings.getUserId();
        chat.content = getResources().getString(R.string.tp_return_title);
        chat.uuid = UUID.randomUUID().toString();
        chat.type = MessageType.getCode(MessageType.TAKEBACK);
        chat.createTime = Long.toString(SessionManager.getInstance().getElapsed());
        chat.sendFlag = Chat.STATUS_DONE;
        chat.etcJson = content;

        queueChat(chat, false);

    }

    private void addPollMessage(String content) {

        if (!TextUtils.isEmpty(content)) {
            Chat chat = new Chat();

            chat.writer = AppSettings.getUserId();
            chat.content = getResources().getString(R.string.tp_poll);
            chat.uuid = UUID.randomUUID().toString();
            chat.type = MessageType.getCode(MessageType.POLL);
            chat.createTime = Long.toString(SessionManager.getInstance().getElapsed());
            chat.sendFlag = Chat.STATUS_DONE;
            chat.etcJson = content;
            // Polls start pinned.
            chat.pinned = true;

            queueChat(chat, false);
        }

    }

    private void addImageMessage(String filePath) {

        // Empty paths are ignored.
        if (!TextUtils.isEmpty(filePath)) {
            Chat chat = new Chat();

            chat.writer = AppSettings.getUserId();
            chat.type = MessageType.getCode(MessageType.IMAGE);
            chat.content = getResources().getString(R.string.tp_photo_title);
            chat.createTime = Long.toString(SessionManager.getInstance().getElapsed());
            chat.uuid = UUID.randomUUID().toString();
            chat.sendFlag = Chat.STATUS_DONE;
            chat.filePath = filePath;

            queueChat(chat, false);

        }

    }

    private void refreshChat(String uuid) {
        this.chatAdapter.markDeleted(uuid);
    }

    /**
     * True when the attach, emoticon or photo panel is visible.
     */
    private Boolean hasOpenPanel() {
        if (this.attachPanel.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (this.emoticonPanel.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (this.photoPanel.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Closes one layer per call in this order: profile overlay, attach, emoticon, photo panel.
     * With nothing open, exitOnClose true hides an open keyboard and returns false, and
     * exitOnClose false returns true, which onBackPressed reads as nothing left to close.
     */
    private Boolean closePanels(Boolean exitOnClose) {
        attachButton.setImageResource(R.drawable.chat_icon_option);

        if(this.profileViewStub != null && this.profileViewStub.getVisibility() == View.VISIBLE) {
            this.profileViewStub.setVisibility(View.GONE);
            this.profileViewStub.destroyDrawingCache();
            return false;
        }

        if (this.attachPanel.getVisibility() == View.VISIBLE) {
            this.attachPanel.setVisibility(View.GONE);
            rootLayout.invalidate();
            return false;

        } else if (this.emoticonPanel.getVisibility() == View.VISIBLE) {

            emoticonButton.setImageResource(R.drawable.btn_chat_emotion_n);
            emoticonPanel.setVisibility(View.GONE);
            rootLayout.invalidate();
            return false;

        } else if (this.photoPanel.getVisibility() == View.VISIBLE) {

            this.photoPanel.setVisibility(View.GONE);
            this.photoPanel.reset();
            this.attachPanel.setVisibility(View.GONE);
            rootLayout.invalidate();
            return false;
        }
        if (exitOnClose) {
            if (fullHeight != minHeight) {
                hideKeyboardInput(true);
                return false;
            }

        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open panel; only when none was open does it set the result, reset
        // CURRENT_ROOM_ID and close the drawer or leave.
        if (closePanels(false)) {

            this.setResult(100);
            CURRENT_ROOM_ID = 0;

            if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(Gravity.END)) {
                this.drawerLayout.closeDrawer(Gravity.END);
            } else {

                // Unless the push token is chat, leaving slides the swipe-back layout out instead
                // of the default back handling.
                if (!AppSettings.getPushToken().equals("chat")) {

                    swipeBackLayout.slideOut();

                } else {

                    super.onBackPressed();

                }

            }

        }

    }

    /**
     * Finishes a load on the main thread: previous-room marker, scroll, read ack, room creation
     * when a product was passed in, room reload, hiding the progress bar and clearing the refresh
     * guard.
     */
    private void loadRoomAndMessages(final Boolean scrollOnly) {

        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {

                if (ChatActivity.this.previousRoomId > 0)
                    ChatActivity.this.chatAdapter.addPreviousMarker();

                scrollIfNeeded(scrollOnly);

                markRead("");

                if (!TextUtils.isEmpty(productJson)) {

                    createRoomIfNeeded();

                }

                loadRoom();

                hideProgress();

                loadingInProgress = false;

            }
        });
    }

    private void hideProgress() {
        this.loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Does nothing when scrollOnly is true; without a search keyword it scrolls to the end.
     */
    private  void scrollIfNeeded(Boolean scrollOnly) {

        if (!scrollOnly) {
            if (!TextUtils.isEmpty(searchKeyword)) {

                hasSearchKeyword();

            } else {

                scrollToLast();

            }
        }
    }



    /**
     * Example: 50 rows, first visible 40 and 10 visible gives 50 <= 50, so the list is at the
     * bottom.
     */
    private boolean isAtBottom() {

        return (this.totalItemCount <= this.firstVisibleItem + this.visibleItemCount);

    }

    /**
     * The scroll is posted so it runs after the list lays out new rows. A saved position wins, a
     * list at the bottom scrolls smoothly and otherwise it jumps to the last chat. Returns true
     * unless an exception is thrown, even when there is nothing to scroll.
     */
    private boolean scrollToLast() {
        try {
            if (this.chatAdapter.getCount() > 0) {
                messageList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (savedFirstPosition > -1) {
                            messageList.setSelection(savedFirstPosition);
                        } else if (isAtBottom()) {
                            messageList.smoothScrollToPosition(messageList.getCount() - 1);
                        } else {
                            messageList.setSelection(chatAdapter.getCount() - 1);
                        }
                    }
                });
            }

            return true;

        } catch (Exception e) {
            Logger2.log(e);
        }

        return false;
    }


    private boolean hasSearchKeyword() {

        return true;

    }

    /**
     * Typing true starts the 30-second indicator timer; typing false clears the writer's indicator
     * after 1 second.
     */
    private void onRoomEvent(Integer room, String writer, Boolean typing) {
        if (this.roomId.equals(room)) {
            if (typing) {
                startReceiveIndicator(writer);
            }
            else {
                setTypingIndicator(writer, true);
            }
        }
    }

    /**
     * In single chat the current user's typing uses the send timer; any other writer uses the
     * receive timer; the current user outside single chat starts nothing.
     */
    private void startReceiveIndicator(String writer) {

        if (AppSettings.isSingleChat() &&
                AppSettings.getUserId().equals(writer)) {

            EventScheduler.ScheduledJob job = ChatActivity.this.timerManager.schedule(SEND_INDICATOR_TIMER_KEY, new TimerTask() {
                @Override
                public void run() {
                    sendHandlerMessage(SEND_INDICATOR_WHAT, null);
                }
            });

            job.getTimer().schedule(job.getTask(), 30000);

        } else if (!AppSettings.getUserId().equals(writer)) {

            EventScheduler.ScheduledJob job = ChatActivity.this.timerManager.schedule(RECV_INDICATOR_TIMER_KEY, new TimerTask() {
                @Override
                public void run() {
                    sendHandlerMessage(RECV_INDICATOR_WHAT, null);
                }
            });

            job.getTimer().schedule(job.getTask(), 30000);

        }

    }

    // with delayed set, another user's indicator is cleared after one second; otherwise it is cleared now
    private void setTypingIndicator(final String writer, Boolean delayed) {

        // The delayed clear is keyed by the writer, so a later immediate clear for that writer can
        // cancel it.
        if (delayed && !writer.equals(AppSettings.getUserId())) {

            EventScheduler.ScheduledJob job = this.timerManager.schedule(writer, new TimerTask() {
                @Override
                public void run() {
                    sendHandlerMessage(TYPING_TIMEOUT_WHAT, writer);
                }
            });

            job.getTimer().schedule(job.getTask(), 1000);

        } else {

            // An immediate clear cancels the writer's delayed job and the 30-second timer for that
            // direction.
            this.timerManager.cancel(writer);

            if (AppSettings.getUserId().equals(writer)) {
                ChatActivity.this.timerManager.cancel(SEND_INDICATOR_TIMER_KEY);
            } else {
                ChatActivity.this.timerManager.cancel(RECV_INDICATOR_TIMER_KEY);
            }

        }

    }


    /**
     * A call-back number takes priority over the previous room; phoneNumber is cleared afterwards
     * so the next creation does not resend it.
     */
    private String buildCreateRoomParams() {

        String json = buildMobileJson(this.phoneNumber);

        if (TextUtils.isEmpty(json)) {
            json = buildRoomJson(this.previousRoomId);
        }

        this.phoneNumber = "";

        return json;

    }

    /**
     * Example: previous room 42 gives {"room":42}; 0 or less gives an empty string.
     */
    private String buildRoomJson(Integer roomId) {

        String result = "";

        if (roomId > 0) {

            JSONObject json = new JSONObject();

            try {

                json.put("room", roomId);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            result = json.toString();

        }

        return result;
    }

    /**
     * Carries the number together with the session time as callback_time; an empty number gives an
     * empty string.
     */
    private String buildMobileJson(String mobile) {

        String result = "";

        if (!TextUtils.isEmpty(mobile)) {

            JSONObject json = new JSONObject();

            try {

                json.put("mobile", mobile);
                json.put("callback_time", Long.toString(SessionManager.getInstance().getElapsed()));

            } catch (Exception e) {

                e.printStackTrace();

                return null;

            }

            result = json.toString();

        }

        return result;

    }

    /**
     * Runs timer results on the looper thread getHandler chose.
     */
    private class UiHandler extends Handler {

        UiHandler (Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case NETWORK_ERROR_WHAT:
                    if (networkErrorView != null) {
                        networkErrorView.setVisibility(View.VISIBLE);
                    }
                    break;

                case TYPING_TIMEOUT_WHAT:
                    setTypingIndicator((String)msg.obj, false);
                    break;

                case CREATE_ROOM_WHAT:
                    // A null payload lets queueChat send the chats that waited for the new room.
                    Chat message = (Chat)msg.obj;

                    queueChat(message, true);

                    break;

                case INIT_WHAT:

                    onPanelReady();

                    break;

                case REFRESH_WHAT:

                    loadRoomAndMessages(false);

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Loads one page of chats off the main thread and inserts it on the main thread.
     */
    public class MessagePageTask extends AsyncTask {
        public MessagePageTask() {

            // Set in the constructor on the main thread, so a second scroll callback cannot start
            // another page before this one runs.
            ChatActivity.this.pagingInProgress = true;

        }

        @Override
        protected Object doInBackground(Object[] objects) {

            return this.loadPage((Integer[])objects);

        }

        @Override
        protected void onPostExecute(Object obj) {

            this.showPage((List<Chat>) obj);

        }

        /**
         * A positive direction loads older chats to insert above; prepending tells showPage where
         * they go.
         */
        protected List<Chat> loadPage(Integer... direction) {
            if (direction[0] > 0) {

                ChatActivity.this.prepending = true;

            } else {

                ChatActivity.this.prepending = false;

            }

            return ChatActivity.this.chatAdapter.fetchChats(direction[0]);

        }

        protected void showPage(final List<Chat> chats) {

            // An empty page only clears the paging flag.
            if ((chats == null) || (chats.size() == 0)) {

                ChatActivity.this.pagingInProgress = false;
                return;

            }

            ChatActivity.this.messageList.post(new Runnable() {
                @Override
                public void run() {

                    int index = 0;
                    int top = 0;

                    if (ChatActivity.this.prepending) {

                        index = ChatActivity.this.messageList.getFirstVisiblePosition();

                        // Example: first visible row 3 and 30 older chats inserted gives index 33
                        // with the same top offset, so the rows on screen stay where they were.
                        index += chats.size();

                        View v = ChatActivity.this.messageList.getChildAt(0);

                        top = (v == null) ? 0 : v.getTop();

                        // lastFirstVisible is shifted by the same count so the next scroll
                        // callback does not read the jump as scrolling up.
                        ChatActivity.this.chatAdapter.addChats(0, chats);

                        ChatActivity.this.lastFirstVisible += chats.size();

                    } else {

                        index = ChatActivity.this.messageList.getFirstVisiblePosition();

                        ChatActivity.this.chatAdapter.addChats(-1, chats);

                    }

                    ChatActivity.this.messageList.setSelectionFromTop(index, top);

                    ChatActivity.this.pagingInProgress = false;

                }
            });
        }

    }

    /**
     * Tracks the touch scroll state and the position fields that drive read acks and paging.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

         @Override
         public void onScrollStateChanged(AbsListView listView, int scrollState) {

             switch (scrollState) {

                 // Any user scroll drops the saved position so later updates follow the list.
                 case SCROLL_STATE_FLING:
                 case SCROLL_STATE_TOUCH_SCROLL:
                     ChatActivity.this.scrolling = true;
                     ChatActivity.this.savedFirstPosition = -1;
                     break;

                 case SCROLL_STATE_IDLE:
                     ChatActivity.this.scrolling = false;
                     break;

                 default:
                     break;
             }

         }

         private void handleScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

             ChatActivity.this.firstVisibleItem = firstVisibleItem;
             ChatActivity.this.visibleItemCount = visibleItemCount;
             ChatActivity.this.totalItemCount = totalItemCount;

             // Reaching the last row hides a visible ticker and, in that case, acknowledges the
             // latest messages.
             if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
                 if (updateTicker("", "")) {
                     markRead("");
                 }
             }

             // Fires only while moving down and within PREFETCH_DISTANCE of the end.
             if (totalItemCount <= firstVisibleItem + visibleItemCount + PREFETCH_DISTANCE
                     && lastFirstVisible < firstVisibleItem) {

                 ChatActivity.this.pagingListener.onPageDown(firstVisibleItem, visibleItemCount, totalItemCount);

             }

             // Fires only while moving up with the first visible row at or below
             // PREFETCH_DISTANCE, for example moving from row 16 to 15.
             if (firstVisibleItem - PREFETCH_DISTANCE <= 0 && lastFirstVisible > firstVisibleItem) {
                 ChatActivity.this.pagingListener.onPageUp(firstVisibleItem, visibleItemCount, totalItemCount);
             }

             if (lastFirstVisible != firstVisibleItem) {
                 lastFirstVisible = firstVisibleItem;
             }

             lastFirstVisible = firstVisibleItem;
         }

         @Override
         public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

             // Skipped for an empty list, before a paging listener is set, and while a page is
             // loading, so the inserted rows do not count as a scroll.
             if (totalItemCount == 0) {
                 return;
             }

             if (ChatActivity.this.pagingListener == null || ChatActivity.this.pagingInProgress) {
                 return;
             }

             handleScroll(firstVisibleItem, visibleItemCount, totalItemCount);

         }
     };

    /**
     * Paging flags: pagingInProgress blocks a new page while one loads, and scrolling is true
     * during a touch scroll or fling.
     */
    private boolean pagingInProgress = false;
    private boolean scrolling = false;
    /**
     * Written by loadPage on the worker thread and read by showPage on the main thread.
     */
    private Boolean prepending = false;

    /**
     * Whether the seller is a favourite; set from the seller in checkRoomSetting and flipped after
     * each confirmed change.
     */
    private boolean favorited = false;

}
