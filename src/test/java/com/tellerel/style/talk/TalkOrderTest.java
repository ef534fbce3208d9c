package com.tellerel.style.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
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

/** An order attached from TalkOrderActivity reaches the chat (its own test JVM: the SDK keeps its socket in statics). */
@RunWith(RobolectricTestRunner.class)
public class TalkOrderTest extends TalkHost {

    @Test
    public void orderFromTalkOrderActivityIsSentToTheChat() throws Exception {
        TestHost.addToCart("p1", 1);
        ShoppingCart cart = TestHost.call(cb -> ApiManager.styleService.getShoppingCart(cb));
        ShippingAddress address = new ShippingAddress();
        address.recipient = "Amy";
        address.phone = "13900139001";
        address.address1 = "浙江省 杭州市";
        cart.shippingAddressId = TestHost.call((Callback<List<ShippingAddress>> cb) -> ApiManager.styleService.postShippingAddress(address, cb)).get(0).addressId;
        cart.shippingVendorId = "CJ";
        for (ShoppingCart.ShoppingCartItem item : cart.getCartItems()) item.isChecked = true;
        String group = TestHost.call((Callback<List<SalesGroup>> cb) -> ApiManager.styleService.postSales(cart, cb)).get(0).salesGroupId;

        ChatActivity screen = openShopChat("seller-m1");
        screen.findViewById(R.id.button_attach).performClick();
        GridView panel = screen.findViewById(R.id.grid_panel);
        panel.performItemClick(panel.getChildAt(3), 3, 3); // 주문
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(TalkOrderActivity.class.getName(), screen.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        TalkOrderActivity orders = Robolectric.buildActivity(TalkOrderActivity.class, new Intent(pick)).setup().get();
        TestHost.idleUntil("orders", () -> orders.findViewById(com.tellerel.fashion.R.id.talk_order_item_btn_send) != null);
        orders.findViewById(com.tellerel.fashion.R.id.talk_order_item_btn_send).performClick();
        assertTrue(orders.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(orders).getResultCode(), shadowOf(orders).getResultIntent());

        TestHost.idleUntil("order message", () -> lastMessage("seller-m1") != null && lastMessage("seller-m1").optString("type").equals("O"));
        int room = chat.room(user.userId, "seller-m1");
        JSONObject order = chat.messages(room).get(chat.messages(room).size() - 1);
        assertTrue(order.get("etc").toString(), order.get("etc").toString().contains(group));
    }
}
