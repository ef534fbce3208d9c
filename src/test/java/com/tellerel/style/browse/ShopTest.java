/*
 * Opens the shop screen with a merchant_id extra and checks what it starts. open waits until the
 * list has more than one item and the title has text. Following records a like on the server, and
 * the call row starts a dialer intent. The store row opens the info screen, whose web view loads a
 * map at the shop's coordinates, and the floating talk panel opens a chat with the shop's seller.
 * The follow and chat tests sign a new user up first.
 */
package com.tellerel.style.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.skplanet.talkplus.activity.TalkPlusActivity;
import com.skplanet.talkplus.external.AppParams;
import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.cn.CnMerchantInfoActivity;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.MerchantLike;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.talk.TalkPlusManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop page (MerchantActivity) as a deep link or a list opens it, and what it starts. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ShopHost {

    /**
     * The title view is looked up again on every poll because it may not exist yet; the wait needs
     * both more than one list item and a non-empty title.
     */
    static MerchantActivity open(String merchantId) {
        MerchantActivity activity = Robolectric.buildActivity(MerchantActivity.class, new Intent().putExtra("merchant_id", merchantId)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestHost.idleUntil("shop", () -> list.getAdapter().getItemCount() > 1 && activity.findViewById(R.id.merchant_title) != null
                && ((TextView) activity.findViewById(R.id.merchant_title)).getText().length() > 0);
        return activity;
    }

    @Test
    public void productsFollowAndCall() {
        TestHost.signUp(server, TestHost.newMdn());
        MerchantActivity activity = open("m1");
        // The toolbar and the shop header both show the name from the server's m1 record.
        assertEquals("Seoul Basic", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Seoul Basic", ((TextView) activity.findViewById(R.id.merchant_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Written as 1 + 8: for m1 the list must hold at least nine items.
        assertTrue(list.getAdapter().getItemCount() >= 1 + 8);

        activity.findViewById(R.id.follow).performClick();
        // Each poll asks the server for the user's liked merchants again and passes once any like
        // carries merchantId m1.
        TestHost.idleUntil("followed", () -> TestHost.<List<MerchantLike>>call(cb -> ApiManager.styleService.getMerchantLike(cb)).stream().anyMatch(l -> "m1".equals(l.merchantId)));

        activity.findViewById(R.id.call_layout).performClick();
        // getNextStartedActivity hands back the intent started by the click just above, so the
        // dialer intent is read right after the call row is clicked.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+82-2-1234-5678", dial.getDataString());
    }

    @Test
    public void webMapAtTheShopsCoordinates() {
        MerchantActivity activity = open("m2");
        // The store row starts the info screen; that intent is then replayed into a real
        // CnMerchantInfoActivity so its WebView and text views can be read.
        activity.findViewById(R.id.store_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CnMerchantInfoActivity.class.getName(), next.getComponent().getClassName());
        CnMerchantInfoActivity info = Robolectric.buildActivity(CnMerchantInfoActivity.class, next).setup().get();
        String url = shadowOf((WebView) info.findViewById(R.id.map)).getLastLoadedUrl();
        // The url must sit under the server's base url and carry m2's coordinates as lat then lon;
        // the url itself is the failure message.
        assertTrue(url, url.startsWith(server.baseUrl() + "/cn/maps/") && url.contains("lat=37.5668&lon=127.0095"));
        assertTrue(((TextView) info.findViewById(R.id.merchant_time)).getText().toString().contains("10:00 - 21:00"));
        assertEquals("首尔 东大门 2层 5号", ((TextView) info.findViewById(R.id.merchant_address)).getText().toString().trim());
    }

    @Test
    public void chatWithTheShop() {
        TestHost.signUp(server, TestHost.newMdn());
        TalkPlusManager.getInstance().setup(RuntimeEnvironment.getApplication()); // as SessionManager.onLoginSuccess does
        MerchantActivity activity = open("m3");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.talk_floating_btn).getVisibility());
        // The click goes to the panel id while the check above reads the button id; the chat
        // intent carries AppParams under "data" whose seller is the merchant id with a seller-
        // prefix, here seller-m3.
        activity.findViewById(R.id._talk_floating_pnl).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(TalkPlusActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("seller-m3", ((AppParams) chat.getParcelableExtra("data")).getSeller());
    }
}
