/*
 * Exercises the chat from the app's entry points against the replacement chat server: the
 * my-shopping floating button and the talk home's room list, the store tab with favourites and
 * search, the unread badge, the typing signal seen by the seller, leaving a room, and a room
 * arriving on an empty home. Each test seeds the server through the inherited chat object before
 * opening screens, then polls with TestHost.idleUntil. It checks both what the screens show and
 * what the server holds afterwards.
 */
package com.tellerel.style.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.ChatActivity;
import com.skplanet.talkplus.activity.TalkPlusActivity;
import com.tellerel.style.AppStart;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.flow.TalkMachine;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The chat from the app's entry points, against the chat server replacement. */
@RunWith(RobolectricTestRunner.class)
public class TalkTest extends TalkHost {

    @Test
    public void myShoppingOpensTalkHomeWithItsRooms() throws Exception {
        // Seeding a seller message before launch gives the room list one room to show.
        int room = chat.room(user.userId, "seller-m2");
        chat.send("seller-m2", room, "T", "新款牛仔裤到了。", "");
        FragmentMainActivity main = AppStart.launch(new Intent(Intent.ACTION_MAIN));
        main.gnb.findViewById(com.tellerel.fashion.R.id.gnb_my_shopping).performClick();
        // Polled because the my-shopping fragment fills in its views after the tab click.
        TestHost.idleUntil("my shopping", () -> main.findViewById(com.tellerel.fashion.R.id.talk_floating_btn) != null);
        assertTrue(main.findViewById(com.tellerel.fashion.R.id.talk_floating_btn).isShown());
        main.findViewById(com.tellerel.fashion.R.id._talk_floating_pnl).performClick();
        TalkPlusActivity home = startTalk(shadowOf(main).getNextStartedActivity());
        View window = home.getWindow().getDecorView();
        TestHost.idleUntil("room list", () -> texts(window).contains("新款牛仔裤到了。"));
        // "Denim Lab" is the name the room row shows for seller-m2.
        assertTrue(texts(window).contains("Denim Lab"));

        ListView list = home.findViewById(R.id.listView);
        View row = find(list, "Denim Lab");
        while (row.getParent() != list) row = (View) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The chat is opened with its room number and seller id in the "args" bundle.
        assertEquals(room, open.getBundleExtra("args").getInt("room"));
        assertEquals("seller-m2", open.getBundleExtra("args").getString("seller"));
    }
    @Test
    public void storeTabListsFavouriteSellersAndTogglesOne() throws Exception {
        // The favourite is added on the server before the home opens, so the store tab must list
        // it under favourites.
        chat.call(user.userId, "/api/seller/favoriteAdd", Collections.singletonMap("seller", "seller-m1"));
        TalkPlusActivity home = openTalkHome();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        ExpandableListView stores = TestHost.find(home.getWindow().getDecorView(), ExpandableListView.class);
        TestHost.idleUntil("store tab", () -> texts(stores).containsAll(Arrays.asList(
                home.getString(R.string.tp_store_favorite), "Seoul Basic", home.getString(R.string.tp_store_recommend), "Denim Lab")));
        List<String> shown = texts(stores);
        // The favourite section must come first: "Seoul Basic" sits above the recommended header.
        assertTrue(shown.indexOf("Seoul Basic") < shown.indexOf(home.getString(R.string.tp_store_recommend)));

        View row = find(stores, "Seoul Basic");
        while (row.getParent() != stores) row = (View) row.getParent();
        int position = stores.getPositionForView(row);
        stores.performItemClick(row, position, stores.getItemIdAtPosition(position));
        // Clicking a store row opens a dialog whose layout_favor control toggles the favourite off
        // here.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_favor).performClick();
        TestHost.idleUntil("favourite removed", () -> {
            try {
                // The server call throws a checked exception, which the condition cannot pass on,
                // so it is rethrown as an AssertionError that fails the test.
                return chat.call(user.userId, "/api/seller/favoriteList", Collections.emptyMap()).getJSONArray("res").length() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
    @Test
    public void talkBadgeCountsRoomsWithUnreadMessages() throws Exception {
        FragmentMainActivity main = AppStart.launch(new Intent(Intent.ACTION_MAIN));
        main.gnb.findViewById(com.tellerel.fashion.R.id.gnb_my_shopping).performClick();
        // Before any message arrives the badge must be INVISIBLE.
        TestHost.idleUntil("no badge", () -> badge(main) == View.INVISIBLE);
        chat.send("seller-m3", chat.room(user.userId, "seller-m3"), "T", "帽子补货了。", "");
        // The push event is fed straight into TalkMachine, so the badge updates without a real
        // push.
        TalkMachine.input(TalkMachine.TalkEvent.ON_PUSH); // as TalkPlusEventReceiver does on "#push"
        TestHost.idleUntil("talk badge", () -> badge(main) == View.VISIBLE);
    }
    @Test
    public void typingIsShownToTheSeller() throws Exception {
        int room = chat.room(user.userId, "seller-m2");
        // A seller message first, so the room has content to wait for when it opens.
        chat.send("seller-m2", room, "T", "需要帮忙吗？", "");
        BlockingQueue<JSONObject> seller = new LinkedBlockingQueue<>();
        Socket socket = sellerSocket("seller-m2");
        // Only "control" events are collected; the typing signal arrives as one of them.
        socket.on("control", args -> seller.add((JSONObject) args[0]));
        socket.connect();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // The room is opened by its number as a string.
            TalkPlusManager.getInstance().openChatRoom(host, String.valueOf(room));
            TalkPlusActivity home = startTalk(shadowOf(host).getNextStartedActivity());
            ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            TestHost.idleUntil("room", () -> texts(screen.findViewById(R.id.messages)).contains("需要帮忙吗？"));
            ((EditText) screen.findViewById(R.id.edit_message)).setText("请问");
            TestHost.idleUntil("typing at the seller", () -> seller.stream().anyMatch(c -> {
                JSONObject res = c.optJSONObject("res");
                // Matches a "writing" control from this user with content true, which is what
                // typing text must send.
                return res != null && res.optString("control").equals("writing") && res.optString("writer").equals(user.userId) && res.optBoolean("content");
            }));
        } finally {
            socket.close();
        }
    }
    @Test
    public void leavingARoomRemovesItFromTheTalkHome() throws Exception {
        int room = chat.room(user.userId, "seller-m2");
        chat.send("seller-m2", room, "T", "欢迎再来。", "");
        TalkPlusActivity home = openTalkHome();
        ListView list = home.findViewById(R.id.listView);
        TestHost.idleUntil("room list", () -> texts(list).contains("欢迎再来。"));
        View row = find(list, "欢迎再来。");
        while (row.getParent() != list) row = (View) row.getParent();
        int position = list.getPositionForView(row);
        // The long click is fired through the listener itself, so the menu opens without a touch
        // gesture.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        // Idling the main looper lets the menu's DialogFragment show before it is looked up by
        // tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment menu = (android.support.v4.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("MenuListDialog");
        ListView items = menu.getDialog().findViewById(R.id.menu_list);
        // Item 2 of the menu is picked; no row view is passed.
        items.performItemClick(null, 2, 2); // 나가기
        // The confirm dialog is the latest one that differs from the menu's own dialog and is
        // showing.
        TestHost.idleUntil("leave dialog", () -> ShadowDialog.getLatestDialog() != menu.getDialog() && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TestHost.idleUntil("room gone", () -> !texts(list).contains("欢迎再来。"));
        // With time "0" the server's room list comes back empty once the room has been left.
        assertEquals(0, chat.call(user.userId, "/api/room/list", Collections.singletonMap("time", "0")).getJSONArray("res").length());
    }

    @Test
    public void aRoomThatArrivesOnAnEmptyTalkHomeHidesTheEmptyPlaceholder() throws Exception {
        TalkPlusActivity home = openTalkHome();
        ListView list = home.findViewById(R.id.listView);
        View empty = ((View) list.getParent()).findViewById(R.id.empty_view_layout);
        TestHost.idleUntil("empty talk home", () -> empty.getVisibility() == View.VISIBLE);
        // Each pass advances the looper clock by 50 ms, so delayed main-thread work runs while
        // real time passes for the socket threads.
        long end = System.currentTimeMillis() + 3000; // the sign-in and its room sync finish first
        while (System.currentTimeMillis() < end) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        int room = chat.room(user.userId, "seller-m2");
        chat.state(room, "RT"); // the seller's console changes the room: the talk home is told
        TestHost.idleUntil("room listed", () -> texts(list).contains("Denim Lab"));
        // Once a room is listed, the empty placeholder must be GONE, not merely covered.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void storeSearchShowsTheFavouriteWithATypedName() throws Exception {
        // Two favourites, so the search has one store to drop and one to keep.
        for (String seller : new String[]{"seller-m1", "seller-m2"})
            chat.call(user.userId, "/api/seller/favoriteAdd", Collections.singletonMap("seller", seller));
        TalkPlusActivity home = openTalkHome();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        ExpandableListView stores = TestHost.find(home.getWindow().getDecorView(), ExpandableListView.class);
        TestHost.idleUntil("store tab", () -> texts(stores).containsAll(Arrays.asList("Seoul Basic", "Denim Lab")));
        // The search row is found by its label text and must be visible before search_on_btn is
        // used.
        assertTrue(find(stores, home.getString(R.string.tp_store_search)).isShown());
        stores.findViewById(R.id.search_on_btn).performClick();
        EditText field = stores.findViewById(R.id.search_edit);
        assertTrue(field.isShown());
        // Typed in lower case, yet "Denim Lab" must remain, so the search must ignore case.
        field.setText("denim");
        stores.findViewById(R.id.search_btn).performClick();
        TestHost.idleUntil("search result", () -> !texts(stores).contains("Seoul Basic"));
        assertTrue(texts(stores).contains("Denim Lab"));
    }
}
