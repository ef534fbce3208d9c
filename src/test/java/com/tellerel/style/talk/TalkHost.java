/*
 * Shares one local shop server and one chat server across the tests of each subclass, and gives
 * each test a newly signed-up user on a fresh app with the chat SDK's static managers reset. Class
 * setup starts both servers and lets the shop server ask the chat server how many of a user's
 * rooms have unread messages. Per-test setup configures TalkPlusManager and binds the SDK's
 * SocketService to a Robolectric service controller, which teardown destroys before draining the
 * main looper. The screen helpers use the app's own entry points: a plain host activity asks
 * TalkPlusManager to open the chat, and startTalk runs TalkPlusActivity and hands its service
 * start to the socket. The view helpers then search the resulting view trees by text.
 */
package com.tellerel.style.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.ChatActivity;
import com.skplanet.talkplus.activity.TalkPlusActivity;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.chat.ChatSocketManager;
import com.skplanet.talkplus.chat.EventLogger;
import com.skplanet.talkplus.chat.PushManager2;
import com.skplanet.talkplus.chat.RoomManager;
import com.skplanet.talkplus.chat.SellerManager;
import com.skplanet.talkplus.chat.SocketEventDispatcher;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.server.ChatServer;
import com.skplanet.talkplus.service.ISocketService;
import com.skplanet.talkplus.service.SocketService;
import com.tellerel.style.AppStart;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.activity.sub.TalkOrderActivity;
import com.tellerel.style.flow.TalkMachine;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.model.User;
import com.tellerel.style.server.StyleServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Callback;

/** The app's chat entry points (TalkPlusManager) against the local shop and chat servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class TalkHost {
    /**
     * Started once in startServers and stopped in stopServers, so every test of a class uses the
     * same two servers.
     */
    protected static StyleServer shop;
    protected static ChatServer chat;
    /**
     * The user signed up for the current test, replaced in each signIn.
     */
    protected User user;
    /**
     * Controller of the SDK socket service for the current test: startTalk sends it start commands
     * and stopSocket destroys it.
     */
    protected ServiceController<SocketService> socket;

    @BeforeClass
    public static void startServers() throws Exception {
        shop = AppStart.hostStart();
        chat = ChatServer.start().useForSdk();
        // The shop's talk count is the number of this user's rooms with unread_cnt above 0, not
        // the number of unread messages. For example, rooms with 3, 0 and 1 unread give 2.
        shop.useTalk(user -> {
            try {
                JSONArray rooms = chat.call(user, "/api/room/list", Collections.singletonMap("time", "0")).getJSONArray("res");
                int unread = 0;
                for (int i = 0; i < rooms.length(); i++) if (rooms.getJSONObject(i).getInt("unread_cnt") > 0) unread++;
                return unread;
            } catch (Exception e) {
                // The callback cannot throw checked exceptions, so a failed call surfaces as an
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        });
    }

    @AfterClass
    public static void stopServers() {
        shop.stop();
        chat.stop();
    }

    @Before
    public void signIn() throws Exception {
        // the SDK keeps its managers in statics: each test starts them over with its own App, as a new process would
        for (Class<?> c : new Class<?>[]{ChatSocketManager.class, SocketEventDispatcher.class, com.skplanet.talkplus.chat.SessionManager.class,
                StoreApiManager.class, RoomManager.class, SellerManager.class, EventLogger.class, PushManager2.class, ChatDatabase.class}) {
            // Each listed class must declare a static field named instance. If one does not,
            // getDeclaredField throws NoSuchFieldException and setup fails.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field loggedIn = ChatSocketManager.class.getDeclaredField("loggedIn"); // else the next login only sends "login.info"
        loggedIn.setAccessible(true);
        loggedIn.set(null, false);
        // The fresh app and the new user are made before TalkPlusManager is set up on that app.
        Application app = TestHost.freshApp();
        user = TestHost.signUp(shop, TestHost.newMdn());
        TalkPlusManager.getInstance(app).setup(app);
        // the SDK's socket service, bound as Android would bind it
        socket = Robolectric.buildService(SocketService.class).create();
        // Robolectric answers the SDK's bindService for this component with the binder from the
        // controller's own service. Binding and start commands therefore reach the same service
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class),
                socket.get().onBind(new Intent(ISocketService.class.getName())));
    }

    @After
    public void stopSocket() {
        socket.destroy();
        // the SDK's session timer and answers still on their way land in this test, not in the next one's setup
        com.skplanet.talkplus.chat.SessionManager session = com.skplanet.talkplus.chat.SessionManager.getInstance();
        if (session != null) session.cancelRetry();
        // Runs for one second of wall time. Each pass runs the main-looper tasks due within the
        // next 50 ms of Robolectric's clock.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }






    /**
     * Returns the visibility constant of the app's floating talk badge, such as View.VISIBLE, or
     * -1 when the screen has no badge view.
     */
    protected static int badge(Activity main) {
        View badge = main.findViewById(com.tellerel.fashion.R.id._talk_floating_badge);
        return badge == null ? -1 : badge.getVisibility();
    }



    /**
     * A bare host activity asks TalkPlusManager to open a room, and the activity that this starts
     * is run through startTalk.
     */
    protected TalkPlusActivity openTalkHome() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TalkPlusManager.getInstance().openRoom(host);
        return startTalk(shadowOf(host).getNextStartedActivity());
    }

    /**
     * The host asks to chat with a Merchant that carries only the seller's user id. The app starts
     * TalkPlusActivity, which in turn starts ChatActivity; both hops are asserted by class name,
     * and the chat screen is built and resumed.
     */
    protected ChatActivity openShopChat(String seller) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Merchant merchant = new Merchant();
        merchant.userId = seller;
        TalkPlusManager.getInstance().openMerchantChat(host, merchant);
        Intent talk = shadowOf(host).getNextStartedActivity();
        assertEquals(TalkPlusActivity.class.getName(), talk.getComponent().getClassName());
        TalkPlusActivity home = startTalk(talk);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, next).setup().get();
    }

    /** The last message of my room with the seller, as the chat server keeps it (null while there is none). */
    protected JSONObject lastMessage(String seller) {
        // Matches the room whose consult_info names the seller, then takes the chat server's
        // messages for it. The result is null when there is no such room or the room has no
        // messages yet.
        try {
            JSONArray rooms = chat.call(user.userId, "/api/room/list", Collections.singletonMap("time", "0")).getJSONArray("res");
            for (int i = 0; i < rooms.length(); i++)
                if (rooms.getJSONObject(i).getJSONObject("consult_info").getString("seller").equals(seller)) {
                    List<JSONObject> messages = chat.messages(rooms.getJSONObject(i).getInt("room"));
                    return messages.isEmpty() ? null : messages.get(messages.size() - 1);
                }
            return null;
        } catch (Exception e) {
            // Any exception fails the test as an AssertionError, which lets callers use this
            // inside polling lambdas.
            throw new AssertionError(e);
        }
    }

    /** The SDK's entry as the app starts it, with its socket service running. */
    protected TalkPlusActivity startTalk(Intent talk) {
        assertEquals(TalkPlusActivity.class.getName(), talk.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        TalkPlusActivity home = Robolectric.buildActivity(TalkPlusActivity.class, talk).setup().get();
        // The service intent that the activity started through the application is delivered to the
        // controller's service as a start command (flags 0, start id 1).
        socket.withIntent(shadowOf(home.getApplication()).getNextStartedService()).startCommand(0, 1);
        return home;
    }

    /** Opens the chat's attach panel and taps its item at that place. */
    static void attach(Activity screen, int item) {
        screen.findViewById(R.id.button_attach).performClick();
        GridView panel = screen.findViewById(R.id.grid_panel);
        // The item's position also serves as its id.
        panel.performItemClick(panel.getChildAt(item), item, item);
    }

    /** Attaches through the app's picker screen that the panel item starts: its first row's button, its result handed back. */
    static <T extends Activity> void attachPicked(Activity screen, int item, Class<T> picker, int button) {
        // Depends on attach having started the picker, since the intent is taken from the chat
        // screen's queue of started activities.
        attach(screen, item);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The started intent must resolve, through the package manager, to the expected picker
        // class.
        assertEquals(picker.getName(), screen.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        // The picker is built on a copy of the intent, and the test waits until the given button
        // exists in its layout.
        T shown = Robolectric.buildActivity(picker, new Intent(pick)).setup().get();
        TestHost.idleUntil("orders", () -> shown.findViewById(button) != null);
        shown.findViewById(button).performClick();
        assertTrue(shown.isFinishing());
        // The picker's result code and data go back to the chat screen as the result of the
        // original pick intent.
        shadowOf(screen).receiveResult(pick, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    /** The read state shown beside my message with that text. */
    static String state(Activity screen, String text) {
        // Climbs from the first text view with that exact text until an ancestor holds a
        // text_state view. The result is null when the text is not shown or no ancestor has a
        // state view.
        View row = find(screen.findViewById(R.id.messages), text);
        while (row != null && row.findViewById(R.id.text_state) == null) row = (View) row.getParent();
        return row == null ? null : ((TextView) row.findViewById(R.id.text_state)).getText().toString();
    }

    /** The width of the bitmap a photo viewer page shows (0 while it shows none). */
    static int shown(View page) {
        // Only an ImageView page showing a BitmapDrawable counts; anything else gives 0.
        Drawable image = page instanceof ImageView ? ((ImageView) page).getDrawable() : null;
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : 0;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * string exactly, or null when none matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Collects the text of the view and of every TextView under it, in depth-first child order.
     * EditText and Button are TextViews, so their texts are included.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** A seller's console on the chat server's socket, logging in once connected; the caller adds its listeners, then connects. */
    protected static Socket sellerSocket(String seller) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives this seller a connection of its own, and only the websocket transport is
        // used.
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        Socket socket = IO.socket(chat.socketUrl() + "/syrupstyle", options);
        // The auth key is fetched before any connection is made, so the connect handler only has
        // to emit it.
        String key = chat.login(seller);
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("control", new JSONObject(java.util.Map.of("control", "login", "authkey", key))));
        return socket;
    }
}
