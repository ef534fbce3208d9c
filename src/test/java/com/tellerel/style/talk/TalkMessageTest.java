/*
 * Drives the message side of a shop chat. Some tests send or attach something from ChatActivity,
 * then poll the chat server's copy of the room through lastMessage or chat.messages until it
 * arrives with the expected type and etc payload. Others have the seller post product, order and
 * exchange messages over the server. They then check how the screen renders those messages and
 * which app screen a tap opens, caught by nextScreen. failButton and pick drive the resend and
 * delete menu of messages that failed while the server was unreachable.
 */
package com.tellerel.style.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.ChatActivity;
import com.skplanet.talkplus.activity.ProductActivity;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.activity.sub.ProductOrderInfoActivity;
import com.tellerel.style.activity.sub.TalkExchangeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Emoticons, failed sends, buyer attachments and host events of a shop chat (its own test JVM: the SDK keeps its socket in statics). */
@RunWith(RobolectricTestRunner.class)
public class TalkMessageTest extends TalkHost {

    @Test
    public void emoticonFromThePanelIsSentAndShownAsAnEmoticon() throws Exception {
        ChatActivity screen = openShopChat("seller-m1");
        // Waiting for the welcome notice ensures the room is showing before the panel is used.
        TestHost.idleUntil("welcome notice", () -> texts(screen.findViewById(R.id.messages)).contains("欢迎光临 Seoul Basic！"));
        screen.findViewById(R.id.button_emoticon).performClick();
        GridView panel = screen.findViewById(R.id.panel_emoticon);
        TestHost.idleUntil("emoticon panel", () -> panel.getChildCount() > 0);
        // The first emoticon in the panel puts "(smile)" into the input, and that text is what the
        // server receives.
        panel.getChildAt(0).performClick();
        screen.findViewById(R.id.button_send).performClick();

        // The echo is awaited through the state text beside the sent message, which must read "1".
        TestHost.idleUntil("echo", () -> "1".equals(state(screen, "(smile)")));
        assertEquals("(smile)", lastMessage("seller-m1").getString("content"));
        Spanned shown = (Spanned) ((TextView) find(screen.findViewById(R.id.messages), "(smile)")).getText();
        // On screen the same text is drawn with exactly one ImageSpan rather than as plain text.
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void unsentMessagesShowFailedAndAreResentOrDeleted() throws Exception {
        ChatActivity screen = openShopChat("seller-m1");
        EditText input = screen.findViewById(R.id.edit_message);
        input.setText("你好");
        screen.findViewById(R.id.button_send).performClick();
        // The first message gets through, so the room exists on the server with one message before
        // the server becomes unreachable.
        TestHost.idleUntil("echo", () -> "1".equals(state(screen, "你好")));
        int room = chat.room(user.userId, "seller-m1");
        chat.unreachable(true);
        // The finally restores reachability even if the wait times out, so later steps and tests
        // can reach the server.
        try {
            for (String text : new String[]{"在吗？", "请回复"}) {
                input.setText(text);
                screen.findViewById(R.id.button_send).performClick();
            }
            // Both messages must show a fail button that has been laid out.
            TestHost.idleUntil("failed state", () -> failButton(screen, "在吗？") != null && failButton(screen, "请回复") != null);
        } finally {
            chat.unreachable(false);
        }
        // Neither failed message reached the server.
        assertEquals(1, chat.messages(room).size());

        pick(screen, failButton(screen, "在吗？"), 0); // 재전송
        TestHost.idleUntil("resent", () -> "1".equals(state(screen, "在吗？")));
        pick(screen, failButton(screen, "请回复"), 1); // 삭제
        TestHost.idleUntil("deleted", () -> !texts(screen.findViewById(R.id.messages)).contains("请回复"));
        // After one message is resent and the other deleted, the server holds two messages with
        // the resent one second. The deleted message never reaches it.
        assertEquals(2, chat.messages(room).size());
        assertEquals("在吗？", chat.messages(room).get(1).getString("content"));
    }

    @Test
    public void sizeInfoFromTheDialogIsSent() throws Exception {
        ChatActivity screen = openShopChat("seller-m1");
        TestHost.idleUntil("welcome notice", () -> texts(screen.findViewById(R.id.messages)).contains("欢迎光临 Seoul Basic！"));
        attach(screen, 2); // 사이즈
        Spinner height = ShadowDialog.getLatestDialog().findViewById(R.id.height_spinner);
        // Position 45 of the height spinner is expected to be "165cm", and the wait polls until
        // the spinner reports that item as selected.
        height.setSelection(45);
        TestHost.idleUntil("height picked", () -> "165cm".equals(height.getSelectedItem()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();

        TestHost.idleUntil("size message", () -> lastMessage("seller-m1") != null && lastMessage("seller-m1").optString("type").equals("BS"));
        // etc is read with get().toString() and parsed again, so this works whether the server
        // holds a JSON object or a JSON string.
        assertEquals("165cm", new JSONObject(lastMessage("seller-m1").get("etc").toString()).getString("height"));
    }

    @Test
    public void exchangeFromTalkExchangeActivityIsSent() throws Exception {
        // An order is placed for product p1 beforehand, and its sales group id is what the
        // exchange message must carry as ord_group_no.
        String group = TestHost.order("p1").salesGroupId;

        ChatActivity screen = openShopChat("seller-m1");
        attachPicked(screen, 4, TalkExchangeActivity.class, com.tellerel.fashion.R.id.talk_exchange_item_btn_exchange); // 교환

        TestHost.idleUntil("exchange message", () -> lastMessage("seller-m1") != null && lastMessage("seller-m1").optString("type").equals("OE"));
        assertEquals(group, new JSONObject(lastMessage("seller-m1").get("etc").toString()).getString("ord_group_no"));
    }

    @Test
    public void productPickedFromTheSellersProductsIsSent() throws Exception {
        ChatActivity screen = openShopChat("seller-m1");
        attach(screen, 5); // 기타
        // The panel item starts ProductActivity with the seller's products, and its intent is
        // taken off the chat screen's queue.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class, pick).setup().get();
        TestHost.idleUntil("seller's products", () -> find(products.findViewById(R.id.grid_items), "条纹衬衫") != null);
        // Finds the product's name, then climbs to its layout_content row, which is the view that
        // takes the click.
        View row = find(products.findViewById(R.id.grid_items), "条纹衬衫");
        while (row.getId() != R.id.layout_content) row = (View) row.getParent();
        row.performClick();
        // With a row selected, the inquire button finishes the picker with its result.
        products.findViewById(R.id.layout_inquire).performClick();
        assertTrue(products.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());

        TestHost.idleUntil("product message", () -> lastMessage("seller-m1") != null && lastMessage("seller-m1").optString("type").equals("P"));
        // The picked product "条纹衬衫" is sent with prod_id "p2".
        assertEquals("p2", new JSONObject(lastMessage("seller-m1").get("etc").toString()).getString("prod_id"));
    }

    @Test
    public void storeProductAndOrderInTheChatOpenTheAppsScreens() throws Exception {
        ChatActivity screen = openShopChat("seller-m1");
        View list = screen.findViewById(R.id.messages);
        TestHost.idleUntil("welcome notice", () -> list.findViewById(R.id.text_home) != null);
        // The welcome notice's home link opens MerchantActivity with merchant_id set to the
        // seller.
        list.findViewById(R.id.text_home).performClick();
        assertEquals("seller-m1", nextScreen(MerchantActivity.class).getStringExtra("merchant_id"));

        ((EditText) screen.findViewById(R.id.edit_message)).setText("你好");
        // A message is sent first so that chat.room finds the user's room with the seller.
        screen.findViewById(R.id.button_send).performClick();
        TestHost.idleUntil("echo", () -> "1".equals(state(screen, "你好")));
        int room = chat.room(user.userId, "seller-m1");
        // The seller then posts a product message and an order message over the server, each
        // carrying its details in etc.
        chat.send("seller-m1", room, "P", "商品", new JSONObject().put("prod_id", "p1").put("prod_name", "纯棉圆领T恤").put("prod_price", "15000").put("prod_thumb", ""));
        chat.send("seller-m1", room, "O", "订单", new JSONObject("{ord_group_no:'G7',ord_date:'2017-03-10',ord_gruop_price:'30000',"
                + "ord_list:[{ord_no:'S7',prod_id:'p1',prod_name:'印花T恤',prod_thumb:'',ord_price:'30000',sell_qty:'2',ord_state:'配送中'}]}"));
        TestHost.idleUntil("product and order", () -> texts(list).contains("纯棉圆领T恤") && texts(list).contains("配送中"));

        View product = find(list, "纯棉圆领T恤");
        while (product.getId() != R.id.layout_content) product = (View) product.getParent();
        // Tapping the product card opens DetailNssActivity for p1.
        product.performClick();
        assertEquals("p1", nextScreen(DetailNssActivity.class).getStringExtra("product_id"));

        // Climbs from the order's state text to the view directly inside layout_items, the order
        // row that takes the click.
        View order = find(list, "配送中");
        while (((View) order.getParent()).getId() != R.id.layout_items) order = (View) order.getParent();
        order.performClick();
        Intent sales = nextScreen(ProductOrderInfoActivity.class);
        // The row tap passes the group number and order number from the seller's message to the
        // order info screen.
        assertEquals("G7", sales.getStringExtra("sales_group_id"));
        assertEquals("S7", sales.getStringExtra("sales_id"));
    }

    @Test
    public void productOrderAndExchangeWithSeparatedPricesShowWhole() throws Exception {
        ChatActivity screen = openShopChat("seller-m1");
        View list = screen.findViewById(R.id.messages);
        ((EditText) screen.findViewById(R.id.edit_message)).setText("你好");
        screen.findViewById(R.id.button_send).performClick();
        TestHost.idleUntil("echo", () -> "1".equals(state(screen, "你好")));
        int room = chat.room(user.userId, "seller-m1");
        // The prices here carry thousands separators, such as "15,000".
        chat.send("seller-m1", room, "P", "商品", new JSONObject().put("prod_id", "p1").put("prod_name", "纯棉圆领T恤").put("prod_price", "15,000").put("prod_thumb", ""));
        chat.send("seller-m1", room, "O", "订单", new JSONObject("{ord_group_no:'G7',ord_date:'2017-03-10',ord_gruop_price:'30,000',"
                + "ord_list:[{ord_no:'S7',prod_id:'p1',prod_name:'印花T恤',prod_thumb:'',ord_price:'30,000',sell_qty:'2',ord_state:'配送中'}]}"));
        chat.send("seller-m1", room, "OE", "交换", new JSONObject("{ord_group_no:'G8',"
                + "ord_list:[{ord_no:'S8',prod_id:'p2',prod_name:'条纹衬衫',prod_thumb:'',ord_price:'12,000',sell_qty:'1',ord_state:'交换中'}]}"));
        TestHost.idleUntil("product, order and exchange", () -> texts(list).contains("纯棉圆领T恤") && texts(list).contains("配送中") && texts(list).contains("交换中"));
        // The shown texts must contain each price in full, separators included: "15,000", "30,000"
        // and "12,000".
        assertTrue(texts(list).contains("15,000"));
        assertTrue(texts(list).contains("30,000"));
        assertTrue(texts(list).contains("12,000"));
    }

    /** The screen the app's TalkPlusEventReceiver opens next (past the system's permission requests). */
    private static Intent nextScreen(Class<?> screen) {
        // A one-element array lets the polling lambda hand the found intent out.
        Intent[] next = new Intent[1];
        TestHost.idleUntil(screen.getSimpleName(), () -> {
            // Drains the application's started activities, skipping intents that have no
            // component. The wait goes on until an intent with a component has been started.
            while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (next[0].getComponent() != null) return true;
            return false;
        });
        // The first started intent that has a component must be for the expected screen; a
        // different one fails here rather than being skipped.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The fail button shown beside my message with that text, big enough to tap (null while it is not failed). */
    private static View failButton(ChatActivity screen, String text) {
        // Climbs from the message text to the nearest ancestor that holds a fail button, as state
        // does for the read state.
        View row = find(screen.findViewById(R.id.messages), text);
        while (row != null && row.findViewById(R.id.button_fail) == null) row = (View) row.getParent();
        View button = row == null ? null : row.findViewById(R.id.button_fail);
        // A button that is hidden or has no size yet counts as absent, so polling waits until the
        // button can be tapped.
        return button == null || !button.isShown() || button.getWidth() == 0 || button.getHeight() == 0 ? null : button;
    }

    /** Taps the fail button and picks an item of its resend/delete menu. */
    private static void pick(ChatActivity screen, View failButton, int item) {
        failButton.performClick();
        // Runs the main looper so the menu's DialogFragment is shown and can be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MessageTransferDialog");
        ListView items = menu.getDialog().findViewById(R.id.menu_list);
        // The item is clicked by position alone, with no view passed.
        items.performItemClick(null, item, item);
        // Runs the looper again so the chosen action has run before the caller starts polling.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
