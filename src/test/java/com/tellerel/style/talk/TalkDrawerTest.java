/*
 * Checks the seller tools of a shop chat from end to end. Where a test needs it, it first seeds
 * the local chat server with a room, a seller message, a room state or a seller option. It then
 * opens a ChatActivity through openShopChat, taps the screen's views and polls with
 * TestHost.idleUntil until the screen shows the result. Effects on the server are read back
 * through the private call helper, which asks the chat server as the signed-in user. The drawer
 * tests go through openDrawer, which waits for a seeded message before sliding the drawer open.
 */
package com.tellerel.style.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.ChatActivity;
import com.skplanet.talkplus.activity.ProductActivity;
import com.tellerel.style.TestHost;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The chat screen's seller tools: the welcome card, the drawer, the call-back request and the seller's hours. */
@RunWith(RobolectricTestRunner.class)
public class TalkDrawerTest extends TalkHost {

    @Test
    public void welcomeCardFavouritesTheSellerAndTakesItBack() throws Exception {
        // The welcome card is not there when the screen opens, so favour returns null until the
        // card's favour label is visible in the message list.
        ChatActivity screen = openShopChat("seller-m1");
        TestHost.idleUntil("welcome card", () -> favour(screen) != null);
        assertEquals(screen.getString(R.string.tp_message_favor_add), favour(screen).getText().toString());
        favour(screen).performClick();
        // One tap turns the label from the add text to the remove text, and the wait ends only
        // when the server's answer has flipped it.
        TestHost.idleUntil("favourite", () -> screen.getString(R.string.tp_message_favor_remove).equals(favour(screen).getText().toString()));
        // The favourite list then holds exactly one seller, and after the second tap it is empty
        // again.
        assertEquals(1, call("/api/seller/favoriteList", Collections.emptyMap()).length());
        favour(screen).performClick();
        TestHost.idleUntil("not favourite", () -> screen.getString(R.string.tp_message_favor_add).equals(favour(screen).getText().toString()));
        assertEquals(0, call("/api/seller/favoriteList", Collections.emptyMap()).length());
    }

    @Test
    public void drawerListsTheCouponsTurnsTheAlarmOffAndBlocksTheSeller() throws Exception {
        // The room and a seller message are made on the server first, so the screen opens on a
        // room with history and openDrawer can wait for that text.
        int room = chat.room(user.userId, "seller-m1");
        chat.send("seller-m1", room, "T", "您好。", "");
        ChatActivity screen = openDrawer("seller-m1", "您好。");
        View drawer = screen.findViewById(R.id.drawer);
        // Both coupon titles, as the chat server gives them for this seller, must appear among the
        // drawer's texts.
        TestHost.idleUntil("coupons", () -> texts(drawer).containsAll(List.of("Seoul Basic 减2000", "Seoul Basic 9折")));

        ToggleButton alarm = screen.findViewById(R.id.button_alarm);
        // A new member starts with the alarm on.
        assertTrue(alarm.isChecked());
        alarm.performClick();
        TestHost.idleUntil("alarm off", () -> !alarm.isChecked() && alarm.getVisibility() == View.VISIBLE);
        // The room's member entry for this user now has push_flag "N", so the toggle reached the
        // server and did not only change the view.
        assertEquals("N", me(chat.call(user.userId, "/api/room/info", Map.of("room", String.valueOf(room))).getJSONObject("res").getJSONArray("members")).getString("push_flag"));

        screen.findViewById(R.id.button_drawer_block).performClick();
        // Blocking shows the chat's block button, and the server's block list then starts with the
        // seller.
        TestHost.idleUntil("blocked", () -> screen.findViewById(R.id.button_block).getVisibility() == View.VISIBLE);
        assertEquals("seller-m1", call("/api/member/blockList", Collections.emptyMap()).getJSONObject(0).getString("usn"));
    }

    @Test
    public void drawerCartEntryOpensTheCartProducts() throws Exception {
        int room = chat.room(user.userId, "seller-m1");
        chat.send("seller-m1", room, "T", "您好。", "");
        ChatActivity screen = openDrawer("seller-m1", "您好。");
        screen.findViewById(R.id.layout_cart_more).performClick();
        // getNextStartedActivity takes the intent that the cart entry started off the screen's
        // queue of started activities.
        Intent cart = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("cart", cart.getBundleExtra("args").getString("option"));
        assertEquals("seller-m1", cart.getBundleExtra("args").getString("usn"));
    }

    @Test
    public void doneConsultationAsksForACallBack() throws Exception {
        int room = chat.room(user.userId, "seller-m2");
        chat.send("seller-m2", room, "T", "咨询完了。", "");
        // The room state "RD" and the phone-state permission are both in place before openShopChat
        // creates the screen, and with them the screen offers the call-back dialog.
        chat.state(room, "RD");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ChatActivity screen = openShopChat("seller-m2");
        // The wait also checks for the phone field, so another dialog that was shown last does not
        // end it.
        TestHost.idleUntil("phone dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit_PhoneNumber) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_PhoneNumber)).setText("01012345678");
        // An 11-digit number is accepted here, while the rejected-number test below types only 7
        // digits.
        dialog.findViewById(R.id.ok).performClick();
        // The request arrives on the server as a message of type "SC" in the seller's room.
        TestHost.idleUntil("call back request", () -> {
            JSONObject last = lastMessage("seller-m2");
            return last != null && last.optString("type").equals("SC");
        });
        // The request lives in a room other than the seeded one and heads the user's room list.
        // Its etc string is JSON that holds the typed number under mobile.
        JSONObject request = call("/api/room/list", Map.of("time", "0")).getJSONObject(0);
        assertTrue(request.getInt("room") != room);
        assertEquals("01012345678", new JSONObject(request.getString("etc")).getString("mobile"));
        assertEquals(screen.getString(R.string.tp_call_message), lastMessage("seller-m2").getString("content"));
        // The request text must also show up in the screen's message list.
        TestHost.idleUntil("request shown", () -> texts(screen.findViewById(R.id.messages)).contains(screen.getString(R.string.tp_call_message)));
    }

    @Test
    public void aRejectedCallBackNumberStaysInTheFieldToBeFixed() throws Exception {
        int room = chat.room(user.userId, "seller-m2");
        chat.send("seller-m2", room, "T", "咨询完了。", "");
        chat.state(room, "RD");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        openShopChat("seller-m2");
        TestHost.idleUntil("phone dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit_PhoneNumber) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.edit_PhoneNumber);
        field.setText("0101234");
        // "0101234" does not pass the check, so tapping OK leaves the dialog open.
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(dialog.isShowing());
        // A down touch at (1, 1), with times 0, puts the field back into editing. The text, with
        // any dashes or spaces removed, must still be the digits that were typed.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("0101234", field.getText().toString().replaceAll("[-\\s]", ""));
    }

    @Test
    public void outsideTheSellersHoursTheChatShowsTheOffTimeNotice() throws Exception {
        for (String key : new String[]{"allow_time_weekday", "allow_time_weekend"}) // the seller's service time: closed all day
            chat.call("seller-m3", "/api/seller/optionSave", Map.of("key", key, "value", "12001200"));
        // The options are saved on the server before the chat opens, so the screen starts outside
        // the seller's hours.
        ChatActivity screen = openShopChat("seller-m3");
        TestHost.idleUntil("off-time notice", () -> texts(screen.findViewById(R.id.messages)).contains("休息时间。")); // the seller's own off-time message
        // The shop's welcome text is shown as well as the off-time notice.
        assertTrue(texts(screen.findViewById(R.id.messages)).contains("欢迎光临。"));
    }

    /**
     * Opens the shop chat, waits until the given text is in the message list, then taps the right
     * button so the drawer opens at the END edge.
     */
    private ChatActivity openDrawer(String seller, String shown) throws Exception {
        ChatActivity screen = openShopChat(seller);
        TestHost.idleUntil("room", () -> texts(screen.findViewById(R.id.messages)).contains(shown));
        screen.findViewById(R.id.right_button).performClick();
        DrawerLayout drawer = screen.findViewById(R.id.tp_drawer_layout);
        // The canvas takes the laid-out size of the drawer layout. Bitmap.createBitmap throws if
        // either side is 0, so the layout must already be measured here.
        Canvas frame = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        TestHost.idleUntil("drawer", () -> { // the drawer slides in as frames are drawn
            screen.getWindow().getDecorView().draw(frame);
            return drawer.isDrawerOpen(Gravity.END);
        });
        return screen;
    }

    /**
     * Searches only inside the message list, and treats a hidden label as absent (null) so that
     * callers can poll on null.
     */
    private static TextView favour(ChatActivity screen) {
        View favour = screen.findViewById(R.id.messages).findViewById(R.id.text_favor);
        return favour == null || favour.getVisibility() != View.VISIBLE ? null : (TextView) favour;
    }

    /**
     * Calls the chat server as the signed-in user and returns the "res" array of its answer.
     */
    private JSONArray call(String path, Map<String, String> params) throws Exception {
        return chat.call(user.userId, path, params).getJSONArray("res");
    }

    /**
     * Scans a room's member array in order for this user's usn, and fails the test if the user is
     * not a member.
     */
    private JSONObject me(JSONArray members) throws Exception {
        for (int i = 0; i < members.length(); i++) if (members.getJSONObject(i).getString("usn").equals(user.userId)) return members.getJSONObject(i);
        throw new AssertionError("not a member");
    }
}
