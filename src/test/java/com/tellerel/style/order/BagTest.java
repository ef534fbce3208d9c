/*
 * Robolectric tests of the shopping bag screen for a new member, with cart items added through
 * TestHost.addToCart before each bag is built. The first test walks one bag through a quantity
 * increase and a delete, checking the total text each time against yen(...) of the expected sum,
 * and checks the server cart through cart(). It then adds a heavy item, builds a new bag screen
 * and expects payment to be refused with an alert that starts no activity. The second test checks
 * that the check-all box follows a single item's tick box. names reads shop titles and item names
 * in row order.
 */
package com.tellerel.style.order;

import static com.tellerel.style.TestHost.idleUntil;
import static com.tellerel.style.TestHost.row;
import static com.tellerel.style.TestHost.texts;
import static com.tellerel.style.TestHost.yen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.sub.ShoppingCartActivity;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.ShoppingCart;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The shopping bag: grouped by shop, quantity change, delete, the fee, an over-weight bag refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BagTest extends ShopHost {

    @Test
    public void bag() {
        // newMember comes from the base class; the tests call it before touching the cart.
        newMember();
        TestHost.addToCart("p1", 1);
        TestHost.addToCart("p3", 1);
        ShoppingCartActivity bag = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView list = bag.findViewById(R.id.recycler_view);
        idleUntil("the bag", () -> row(list, "修身牛仔裤") != null);
        // one title per shop, each followed by its items
        assertEquals(Arrays.asList("Seoul Basic", "纯棉圆领T恤", "Denim Lab", "修身牛仔裤"), names(list));
        // 15000 + 49000 + 21000 = 85000; 15000 is the part that grows by one unit when the first
        // item's quantity rises below.
        assertEquals(yen(15000 + 49000 + 21000), ((TextView) bag.findViewById(R.id.total_price)).getText().toString());

        // quantity: the option sheet's plus, then confirm
        row(list, "纯棉圆领T恤").findViewById(R.id.change_option_btn).performClick();
        // The option sheet opens asynchronously, so its plus button is waited for before it is
        // clicked.
        idleUntil("the option sheet", () -> bag.findViewById(R.id.plus_btn).isShown());
        bag.findViewById(R.id.plus_btn).performClick();
        bag.findViewById(R.id.right_button).performClick();
        // Adding one unit raises the expected total from 85000 to 2 * 15000 + 49000 + 21000 =
        // 100000.
        idleUntil("the new total", () -> yen(2 * 15000 + 49000 + 21000).equals(((TextView) bag.findViewById(R.id.total_price)).getText().toString()));
        // The server stores the quantity as the string "2"; the first cart item is taken to be the
        // T-shirt whose quantity was raised.
        assertEquals("2", cart().getCartItems().get(0).qty);

        // delete, after the question
        row(list, "修身牛仔裤").findViewById(R.id.delete_item_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete only goes through after the positive button of the confirmation dialog, so
        // the row is waited for after that click.
        idleUntil("the row gone", () -> row(list, "修身牛仔裤") == null);
        assertEquals(1, cart().getCartItems().size());
        // With only the doubled item left, the total becomes 2 * 15000 + 15000 = 45000, so the
        // extra parts of the sum change as well as the item's price.
        assertEquals(yen(2 * 15000 + 15000), ((TextView) bag.findViewById(R.id.total_price)).getText().toString());

        // over the weight table's last step (10 kg): the order is refused with its message
        TestHost.addToCart("p8", 4);
        // A new bag screen is built so the cart with the heavy item is loaded from scratch.
        ShoppingCartActivity heavy = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView heavyList = heavy.findViewById(R.id.recycler_view);
        idleUntil("the heavy bag", () -> row(heavyList, "帆布旅行箱") != null);
        // the total adds the table's highest fee, as the fee line shows it
        assertEquals(yen(2 * 15000 + 4 * 9000 + 70000), ((TextView) heavy.findViewById(R.id.total_price)).getText().toString());
        // Paying an over-weight bag must show the alert with the max_ems_weight_cart text and
        // start no activity.
        heavy.findViewById(R.id.pay).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(texts(alert.getWindow().getDecorView()).contains(heavy.getString(R.string.max_ems_weight_cart)));
        assertEquals(null, org.robolectric.Shadows.shadowOf(heavy).getNextStartedActivity());
    }

    @Test
    public void untickingAnItemUnticksAll() {
        newMember();
        TestHost.addToCart("p1", 1);
        TestHost.addToCart("p3", 1);
        ShoppingCartActivity bag = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView list = bag.findViewById(R.id.recycler_view);
        idleUntil("the bag", () -> row(list, "修身牛仔裤") != null);
        CheckBox all = bag.findViewById(R.id.check_all);
        // A freshly loaded bag has every item ticked, so check-all starts checked.
        assertTrue(all.isChecked());
        row(list, "修身牛仔裤").findViewById(R.id.item_check).performClick();
        // Unticking a single item clears check-all, and ticking it again sets check-all back on.
        assertFalse(all.isChecked());
        row(list, "修身牛仔裤").findViewById(R.id.item_check).performClick();
        assertTrue(all.isChecked());
    }

    private static java.util.List<String> names(RecyclerView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row can hold a shop title, an item name or neither; the title is added before the
            // name, which gives the title-then-items order asserted above.
            TextView title = list.getChildAt(i).findViewById(R.id.merchant_name), name = list.getChildAt(i).findViewById(R.id.name);
            if (title != null) out.add(title.getText().toString());
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    private static ShoppingCart cart() {
        // Reads the server's cart directly, so the screen's changes are checked against stored
        // data and not only its text.
        return TestHost.call(cb -> ApiManager.styleService.getShoppingCart(cb));
    }
}
