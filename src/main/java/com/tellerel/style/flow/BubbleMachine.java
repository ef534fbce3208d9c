/*
 * Drives a coupon bubble on FragmentMainActivity with a JMata machine tagged by the BubbleMachine
 * class. start reaches defineStates through two bridges that carry the Context; defineStates
 * builds one BubbleMachine whose four inner states share its activity, context and coupon map. The
 * start state takes the activity and branches on login. Logged-in users go to CouponboxCheckState,
 * whose fetch result picks BubbleDismissState (play the bubble) or BubbleClearState. Everyone else
 * waits in BubbleClearState for ON_LOGIN. BubbleDismissState moves on only when
 * ON_FINISH_BUBBLE_BUBBLE is sent through sendInput.
 */
package com.tellerel.style.flow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.Couponbox;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.JMata;
import kr.co.plasticcity.jmata.annotation.StateFunc;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BubbleMachine {
    private FragmentMainActivity activity;
    private Context context;
    /**
     * Coupons found by the last check, keyed by couponId, so a repeated id overwrites the earlier
     * entry. fetchCoupons fills it, and clearBubbles empties it after flagging each entry.
     */
    private Map<String, Coupon> couponMap;

    public enum BubbleEvent {
        ALREADY_LOGIN, NOT_LOGIN, HAS_COUPON, NO_COUPON, ON_LOGIN, ON_FINISH_BUBBLE_BUBBLE
    }

    public class ActivityAttachState {
        @StateFunc
        void onActivityReady(FragmentMainActivity activity) {
            BubbleMachine.this.activity = activity;
            if (SessionManager.isLoggedIn()) {
                BubbleMachine.sendInput(BubbleEvent.ALREADY_LOGIN);
            } else {
                BubbleMachine.sendInput(BubbleEvent.NOT_LOGIN);
            }
        }
    }

    public class BubbleDismissState {
        @StateFunc
        void scheduleDismiss() {
            // Posting to the main looper runs playCouponBubble on the UI thread whatever thread
            // enters the state. post returns at once, so the state does not wait for playback to
            // end.
            new Handler(Looper.getMainLooper()).post(BubbleRunnerBridge.of(this));
        }

        final void dismiss() {
            activity.playCouponBubble();
        }
    }

    public class BubbleClearState {
        @StateFunc
        void clearBubbles() {
            for (Coupon coupon : couponMap.values()) {
                // The key joins a fixed prefix, the coupon id and the user id: coupon "42" for
                // user "7" gives "coupon_filter_bubble427". fetchCoupons skips any coupon whose
                // key is set, so once a coupon is flagged it is not collected again for that user.
                SessionManager.setFlag(context, "coupon_filter_bubble" + coupon.couponId + SessionManager.getLoginUserId(context), true);
            }
            couponMap.clear();
        }
    }

    public class CouponboxCheckState {
        private volatile Object result;

        @StateFunc
        Object fetchCoupons() {
            // Preset to NO_COUPON so that an interrupted wait or a thrown error still returns a
            // valid input, unless a callback has already set a result.
            result = BubbleEvent.NO_COUPON;
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            ApiManager.styleService.getCouponbox(null, false, (Callback) new Callback<Couponbox>() {
                @Override
                public void failure(RetrofitError retrofitError) {
                    result = BubbleEvent.NO_COUPON;
                    countDownLatch.countDown();
                }

                @Override
                public void success(Couponbox couponbox, Response response) {
                    onCouponboxLoaded(couponbox, response);
                }

                public void onCouponboxLoaded(Couponbox couponbox, Response response) {
                    if (couponbox == null) {
                        result = BubbleEvent.NO_COUPON;
                    } else {
                        for (Coupon coupon : couponbox.coupons) {
                            // Keeps a coupon only if it is non-null, has deadline set and has no
                            // flag yet. For example, from A (deadline, unflagged), B (no deadline)
                            // and C (deadline, flagged), only A is stored, which gives HAS_COUPON.
                            if (!(coupon == null || !coupon.deadline || SessionManager.getFlag(context, "coupon_filter_bubble" + coupon.couponId + SessionManager.getLoginUserId(context)))) {
                                couponMap.put(coupon.couponId, coupon);
                            }
                        }
                    }
                    // The decision rests on the map, not the response, so a null couponbox also
                    // yields NO_COUPON.
                    if (couponMap.isEmpty()) {
                        result = BubbleEvent.NO_COUPON;
                    } else {
                        result = BubbleEvent.HAS_COUPON;
                    }
                    countDownLatch.countDown();
                }
            });
            // Wait for the callback so its outcome becomes the next input
            try {
                countDownLatch.await();
                return result;
            } catch (InterruptedException | RejectedExecutionException e) {
                return result;
            } catch (Throwable throwable) {
                return result;
            }
        }
    }

    public static <T> void sendInput(T input) {
        JMata.inputTo(BubbleMachine.class, input);
    }

    public static void start(Context context) {
        JMata.buildMachine(BubbleMachine.class, BubbleBuilderBridge.of(context));
    }

    /**
     * Each call makes a fresh BubbleMachine, so its activity and coupon map start empty every time
     * the machine is defined. All four states are inner instances of this one object.
     */
    static void defineStates(Context context, JMBuilder.StartStateDefiner startStateDefiner) {
        BubbleMachine bubbleMachine = new BubbleMachine(context);
        BubbleClearState bubbleClearState = bubbleMachine.new BubbleClearState();
        ActivityAttachState activityAttachState = bubbleMachine.new ActivityAttachState();
        BubbleDismissState bubbleDismissState = bubbleMachine.new BubbleDismissState();
        CouponboxCheckState couponboxCheckState = bubbleMachine.new CouponboxCheckState();
        // The start state switches to itself on the activity input, then leaves on the login event
        // that onActivityReady sends. Every later path, whether HAS_COUPON followed by ON_FINISH
        // or NO_COUPON, ends in BubbleClearState, and from there ON_LOGIN starts a new check.
        startStateDefiner.defineStartState(ActivityAttachState.class)
                .whenInput(FragmentMainActivity.class)
                .doThis(ActivityInputBridge.of(activityAttachState))
                .switchTo(ActivityAttachState.class)
                .whenInput(BubbleEvent.NOT_LOGIN)
                .switchTo(BubbleClearState.class)
                .whenInput(BubbleEvent.ALREADY_LOGIN)
                .switchTo(CouponboxCheckState.class)
                .apply()
                .defineState(BubbleClearState.class)
                .whenEnter(BubbleClearBridge.of(bubbleClearState))
                .whenInput(BubbleEvent.ON_LOGIN)
                .switchTo(CouponboxCheckState.class)
                .apply()
                .defineState(BubbleDismissState.class)
                .whenEnter(BubbleEnterBridge.of(bubbleDismissState))
                .whenInput(BubbleEvent.ON_FINISH_BUBBLE_BUBBLE)
                .switchTo(BubbleClearState.class)
                .apply()
                .defineState(CouponboxCheckState.class)
                .whenEnter(CouponCheckSupplier.of(couponboxCheckState))
                .whenInput(BubbleEvent.HAS_COUPON)
                .switchTo(BubbleDismissState.class)
                .whenInput(BubbleEvent.NO_COUPON)
                .switchTo(BubbleClearState.class)
                .apply()
                .buildAndRun();
    }

    static void attachBuilder(Context context, JMBuilder builder) {
        builder.ifPresentThenReplaceWithThis(BubbleStartDefinerBridge.of(context));
    }

    public BubbleMachine(Context context) {
        this.context = context;
        couponMap = new HashMap<>();
    }
}
