/*
 * Drives a buyer's chat screen against the test chat server, with the seller's side acted through
 * the chat helper or through separate seller sockets. The first test sends from the screen and
 * checks what the server stored. The seller then reads and replies, and the test waits for each to
 * show on screen. The second test opens an existing room and emits secret-mode events from two
 * seller sockets, one of them for another room. It checks that only this room's event produces a
 * toast. The sockets are closed in a finally block, so a failed wait does not leave them open.
 */
package com.tellerel.style.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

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
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;

/** A shop's chat exchanges text with its seller and takes secret mode only from its own room (its own test JVM: the SDK keeps its socket in statics). */
@RunWith(RobolectricTestRunner.class)
public class TalkChatTest extends TalkHost {

    @Test
    public void shopChatExchangesTextWithTheSeller() throws Exception {
        // The shop chat is opened before any room exists between this buyer and seller-m1.
        ChatActivity screen = openShopChat("seller-m1");
        // no room yet: the chat still enters, with the seller's name and welcome notice
        TestHost.idleUntil("welcome notice", () -> texts(screen.findViewById(R.id.messages)).contains("欢迎光临 Seoul Basic！"));
        assertEquals("Seoul Basic", ((TextView) screen.findViewById(R.id.centerText)).getText().toString());
        EditText input = screen.findViewById(R.id.edit_message);
        // An empty send is tried first; the single message counted on the server below shows that
        // it sent nothing.
        screen.findViewById(R.id.button_send).performClick(); // empty: nothing goes out
        input.setText("有M码吗？");
        screen.findViewById(R.id.button_send).performClick();
        // Once the helper reports state 1 for the new bubble, the room the send opened is looked
        // up on the server.
        TestHost.idleUntil("echo", () -> "1".equals(state(screen, "有M码吗？")));
        int room = chat.room(user.userId, "seller-m1");
        List<JSONObject> sent = chat.messages(room);
        // Exactly one stored message means the empty tap added none.
        assertEquals(1, sent.size());
        assertEquals("有M码吗？", sent.get(0).getString("content"));

        // The seller marking the room read must turn the bubble's state into the read label.
        chat.read("seller-m1", room);
        TestHost.idleUntil("read receipt", () -> screen.getString(R.string.tp_chat_status_read).equals(state(screen, "有M码吗？")));
        // A text message of type T from the seller must then appear in the list.
        chat.send("seller-m1", room, "T", "有的，M码有货。", "");
        TestHost.idleUntil("seller's answer", () -> texts(screen.findViewById(R.id.messages)).contains("有的，M码有货。"));
    }

    @Test
    public void secretModeOfAnotherRoomLeavesThisChatAlone() throws Exception {
        // Two rooms for the same buyer. Only the first gets a message, and the screen waits for
        // that message as proof the room loaded.
        int room = chat.room(user.userId, "seller-m1"), other = chat.room(user.userId, "seller-m2");
        chat.send("seller-m1", room, "T", "您好。", "");
        // The seller sockets are connected before the screen opens, so the events can be emitted
        // once the room is shown.
        Socket m1 = sellerSocket("seller-m1"), m2 = sellerSocket("seller-m2");
        m1.connect();
        m2.connect();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // The room is opened the way a host app opens it, by number, with the talk home in
            // between.
            TalkPlusManager.getInstance().openChatRoom(host, String.valueOf(room));
            TalkPlusActivity home = startTalk(shadowOf(host).getNextStartedActivity());
            ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            TestHost.idleUntil("room", () -> texts(screen.findViewById(R.id.messages)).contains("您好。"));
            // the other seller switches secret mode off in its own room, then this room's seller asks for it in this one
            m2.emit("security", new JSONObject(Map.of("type", "S", "room", other, "content", false, "uuid", "s-other")));
            // The other room's event leaves nothing visible to wait for, so the main looper is
            // idled in 50 ms steps for one real second to give any wrong reaction time to happen.
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            m1.emit("security", new JSONObject(Map.of("type", "S", "room", room, "content", true, "uuid", "s-this")));
            TestHost.idleUntil("secret on", () -> ShadowToast.showedToast(screen.getString(R.string.tp_secret_on)));
            // The off toast must never have shown, so the other room's false event did not touch
            // this chat.
            assertFalse(ShadowToast.showedToast(screen.getString(R.string.tp_secret_off)));
        } finally {
            // Closed even when a wait fails, so neither socket outlives the test.
            m1.close();
            m2.close();
        }
    }
}
