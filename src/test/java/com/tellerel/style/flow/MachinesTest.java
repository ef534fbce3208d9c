package com.tellerel.style.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.AppStart;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.activity.sub.MyCouponBoxActivity;
import com.tellerel.style.fragment.main.HomeFragment;
import com.tellerel.style.fragment.main.NMyShoppingFragment;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.InsertCoupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit.Callback;

/** The main screen's machines as LauncherActivity builds them and the screens feed them, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MachinesTest extends ShopHost {

    /** Logged out, with no info document: the launch loads it. */
    @Override
    public void splash() {
        TestHost.freshApp();
    }

    @Test
    public void couponBadgeClearsInCouponBox() throws Exception {
        // a new user has not taken the server's downloadable coupons: the badge and the tab's dot show
        TestHost.signUp(server, TestHost.newMdn());
        FragmentMainActivity main = launch();
        View badge = main.findViewById(R.id.tv_mycoupon_badge);
        TestHost.idleUntil("coupon badge", () -> shown(badge) && shown(main.gnb.findViewById(R.id.new_badge)));
        // the coupon box marks them seen when it closes
        fragment(main, NMyShoppingFragment.class).getView().findViewById(R.id.coupon_box_label).performClick();
        Intent box = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCouponBoxActivity.class.getName(), box.getComponent().getClassName());
        Robolectric.buildActivity(MyCouponBoxActivity.class, box).setup().pause().stop().destroy();
        TestHost.idleUntil("coupon badge hidden", () -> !shown(badge) && !shown(main.gnb.findViewById(R.id.new_badge)));
    }

    @Test
    public void qnaBadgeShowsAnswerCount() throws Exception {
        // an answer push counted one, as the push helpers do; every coupon is taken, so only the Q&A is new
        TestHost.signUp(server, TestHost.newMdn());
        SessionManager.updateBadgeCount();
        for (String c : new String[] {"c1", "c2", "c3"}) TestHost.call((Callback<InsertCoupon> cb) -> ApiManager.styleService.registerCouponWithCouponId(c, cb));
        FragmentMainActivity main = launch();
        View badge = fragment(main, NMyShoppingFragment.class).getView().findViewById(R.id.new_badge);
        TestHost.idleUntil("qna badge", () -> shown(badge) && shown(main.gnb.findViewById(R.id.new_badge)));
        main.findViewById(R.id.radio_qna).performClick();
        TestHost.idleUntil("qna badge hidden", () -> !shown(badge) && !shown(main.gnb.findViewById(R.id.new_badge)));
    }

    @Test
    public void couponBubblePlaysForExpiringCoupon() throws Exception {
        // c3 has a deadline
        TestHost.signUp(server, TestHost.newMdn());
        TestHost.call((Callback<InsertCoupon> cb) -> ApiManager.styleService.registerCouponWithCouponId("c3", cb));
        FragmentMainActivity main = launch();
        // the bubble plays once; when it ends, the coupon is marked so the next start stays quiet
        String played = "coupon_filter_bubble" + "c3" + SessionManager.getLoginUserId(main);
        TestHost.idleUntil("bubble played", () -> SessionManager.getFlag(main, played));
        assertEquals(View.INVISIBLE, main.couponBubble.getVisibility());
    }

    @Test
    public void homeBannerOffersFirstCoupon() throws Exception {
        TestHost.signUp(server, TestHost.newMdn());
        FragmentMainActivity main = launch();
        HomeFragment home = fragment(main, HomeFragment.class);
        TestHost.idleUntil("banner", () -> banner(home) != null && shown(banner(home)));
        assertEquals("全场减1000", ((TextView) banner(home).findViewById(R.id.banner_coupon_txv_name)).getText().toString());
        // taking it through the banner's button hides the banner
        banner(home).findViewById(R.id.banner_coupon_btn_down).performClick();
        TestHost.idleUntil("banner hidden", () -> banner(home) != null && !shown(banner(home)));
    }

    /** LauncherActivity builds the machines; the main screen, its bar, home list and my-shopping page feed them. */
    private static FragmentMainActivity launch() throws Exception {
        return AppStart.launch(new Intent(Intent.ACTION_MAIN));
    }

    private static View banner(HomeFragment home) {
        View first = home.recyclerview.getChildAt(0);
        return first == null ? null : first.findViewById(R.id.banner_coupon_pnl);
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private static <T extends Fragment> T fragment(FragmentMainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }
}
