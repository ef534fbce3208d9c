/*
 * Checks that an order picked in TalkOrderActivity arrives in the shop chat as an order message
 * whose etc names the order's sales group.
 */
package com.tellerel.style.talk;

import static org.junit.Assert.assertTrue;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.ChatActivity;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.sub.TalkOrderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An order attached from TalkOrderActivity reaches the chat (its own test JVM: the SDK keeps its socket in statics). */
@RunWith(RobolectricTestRunner.class)
public class TalkOrderTest extends TalkHost {

    @Test
    public void orderFromTalkOrderActivityIsSentToTheChat() throws Exception {
        // The sales group id of the test order "p1" is the value the order message must carry.
        String group = TestHost.order("p1").salesGroupId;

        ChatActivity screen = openShopChat("seller-m1");
        attachPicked(screen, 3, TalkOrderActivity.class, com.tellerel.fashion.R.id.talk_order_item_btn_send); // 주문

        // Type "O" marks an order message; the wait also covers the case where no message exists
        // yet.
        TestHost.idleUntil("order message", () -> lastMessage("seller-m1") != null && lastMessage("seller-m1").optString("type").equals("O"));
        int room = chat.room(user.userId, "seller-m1");
        JSONObject order = chat.messages(room).get(chat.messages(room).size() - 1);
        // The etc text doubles as the failure message, so a mismatch prints what arrived.
        assertTrue(order.get("etc").toString(), order.get("etc").toString().contains(group));
    }
}
