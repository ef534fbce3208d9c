/*
 * Sends the same coupon twice from seller-m1 into the buyer's room and taps the download icon in
 * each bubble. It then checks the server's record and the refusal shown on screen. The icons are
 * found by walking the message list's view tree, and they are looked up again before each tap
 * because rows load and redraw asynchronously.
 */
package com.tellerel.style.talk;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.ChatActivity;
import com.tellerel.style.TestHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A coupon the seller sends is downloaded from its bubble, once (its own test JVM: the SDK keeps its socket in statics). */
@RunWith(RobolectricTestRunner.class)
public class TalkCouponTest extends TalkHost {

    @Test
    public void couponFromTheSellerIsDownloadedOnce() throws Exception {
        int room = chat.room(user.userId, "seller-m1");
        Map<String, String> mine = Map.of("seller", "seller-m1", "buyer", user.userId);
        // The first coupon on the list for this seller and buyer is the one sent in both messages.
        JSONObject coupon = chat.call("seller-m1", "/api/coupon/list", mine).getJSONArray("res").getJSONObject(0);
        chat.send("seller-m1", room, "C", "优惠券", coupon);
        chat.send("seller-m1", room, "C", "优惠券", coupon);
        ChatActivity screen = openShopChat("seller-m1");
        TestHost.idleUntil("coupon bubbles", () -> downloads(screen).size() == 2);

        downloads(screen).get(0).performClick();
        // The server's coupon record must show it as downloaded. The lambda rethrows checked
        // exceptions as AssertionError because the condition cannot throw them.
        TestHost.idleUntil("downloaded", () -> {
            try {
                return chat.call(user.userId, "/api/coupon/list", mine).getJSONArray("res").getJSONObject(0).getString("is_download").equals("Y");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Tapping the second bubble of the same coupon must bring up a showing dialog whose title
        // is the already-downloaded text.
        downloads(screen).get(1).performClick();
        TestHost.idleUntil("refused", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.text_title) != null
                    && screen.getString(R.string.tp_coupon_already).equals(((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        });
        // The remaining quantity is checked after both taps; only the first tap counts against it.
        assertEquals("99", chat.call(user.userId, "/api/coupon/list", mine).getJSONArray("res").getJSONObject(0).getString("remain_qty"));
    }

    /** The download icons of the coupon bubbles shown, in order. */
    private static List<View> downloads(ChatActivity screen) {
        List<View> out = new ArrayList<>();
        collect(screen.findViewById(R.id.messages), out);
        return out;
    }

    /**
     * Walks depth-first, parent before children, so the icons come out in the list's child order.
     */
    private static void collect(View view, List<View> out) {
        if (view.getId() == R.id.image_down) out.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
