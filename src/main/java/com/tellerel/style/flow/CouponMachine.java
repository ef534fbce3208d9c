/*
 * Drives the coupon badge of an NMyShoppingFragment with a jmata machine registered under
 * CouponMachine.class. The start state takes the fragment, then a GNB-init event leads either to
 * the off state or to a blocking server fetch. The fetch fills pendingCoupons with coupons whose
 * per-user seen flag is unset, and removing one coupon or leaving the coupon box sets flags and
 * shrinks that map. The on and off states report COUPON_ON or COUPON_OFF to GnbStateMachine and
 * toggle the badge on the main thread.
 */
package com.tellerel.style.flow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tellerel.style.fragment.main.NMyShoppingFragment;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.SpecialCoupons;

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

/**
 * 쿠폰 뱃지 상태 머신
 * <p>
 * 상태 전환:
 * ON_GNB_INITED_NOT_LOGIN → CouponOffState
 * ON_GNB_INITED_WITH_LOGIN → CouponFetcher
 * CouponFetcher 완료:
 * HAS_COUPON → CouponOnState
 * NO_COUPON → CouponOffState
 * ON_LOGIN → CouponFetcher
 * Coupon → BadgeRemover
 * (남은 쿠폰 있을 때) → CouponOnState
 * (남은 쿠폰 없을 때) → CouponOffState
 * ON_ENTER_COUPONBOX → BadgeClearer
 * ON_EXIT_COUPONBOX → CouponOffState
 */
public class CouponMachine {

    public enum CouponEvent {
        ON_GNB_INITED_NOT_LOGIN,   // GNB 초기화 완료 후 비로그인
        ON_GNB_INITED_WITH_LOGIN,  // GNB 초기화 완료 후 로그인
        ON_LOGIN,                  // 로그인 완료
        HAS_COUPON,                // 쿠폰 있음
        NO_COUPON,                 // 쿠폰 없음
        ON_ENTER_COUPONBOX,        // 쿠폰함 진입
        ON_EXIT_COUPONBOX,         // 쿠폰함 퇴장
    }

    /**
     * Besides CouponEvent values, an NMyShoppingFragment or a Coupon sent here also matches
     * transitions defined below.
     */
    public static <T> void input(T event) {
        JMata.inputTo(CouponMachine.class, event);
    }

    public static void start(Context context) {
        JMata.buildMachine(
                CouponMachine.class,
                builder -> configure(context, builder));
    }

    /**
     * ifPresentThenReplaceWithThis lets a repeated start swap in fresh definitions, with a new
     * context and an empty coupon map.
     */
    static void configure(Context context, JMBuilder builder) {
        builder.ifPresentThenReplaceWithThis(
                definer -> defineStates(context, definer));
    }

    static void defineStates(Context context, JMBuilder.StartStateDefiner definer) {
        // Every state object is an inner instance of this one outer object, so they all share its
        // fragment, pendingCoupons and context.
        final CouponMachine outer = new CouponMachine(context);
        final CouponMachine.FragmentAttacher attacher = outer.new FragmentAttacher();
        final CouponMachine.CouponOnState onState = outer.new CouponOnState();
        final CouponMachine.CouponOffState offState = outer.new CouponOffState();
        final CouponMachine.CouponFetcher fetcher = outer.new CouponFetcher();
        final CouponMachine.BadgeRemover remover = outer.new BadgeRemover();
        final CouponMachine.BadgeClearer clearer = outer.new BadgeClearer();

        // The start state is FragmentAttacher itself: the fragment input is stored and loops back
        // to that state, and only the two GNB-init events lead on.
        definer
                // START → FragmentAttacher
                .defineStartState(CouponMachine.FragmentAttacher.class)
                .whenInput(NMyShoppingFragment.class)
                .doThis(fragment -> attacher.attachFragment(fragment))
                .switchTo(CouponMachine.FragmentAttacher.class)

                // FragmentAttacher → CouponOffState
                .whenInput(CouponEvent.ON_GNB_INITED_NOT_LOGIN)
                .switchTo(CouponMachine.CouponOffState.class)

                // FragmentAttacher → CouponFetcher
                .whenInput(CouponEvent.ON_GNB_INITED_WITH_LOGIN)
                .switchTo(CouponMachine.CouponFetcher.class)
                .apply()
                .defineState(CouponMachine.CouponOffState.class)
                .whenEnter(() -> offState.disableCoupon())
                .whenInput(CouponEvent.ON_LOGIN)
                .switchTo(CouponMachine.CouponFetcher.class)
                .apply()
                .defineState(CouponMachine.CouponOnState.class)
                .whenEnter(() -> onState.enableCoupon())
                .whenInput(Coupon.class)
                .switchTo(CouponMachine.BadgeRemover.class)
                .whenInput(CouponEvent.ON_ENTER_COUPONBOX)
                .switchTo(CouponMachine.BadgeClearer.class)
                .apply()
                .defineState(CouponMachine.CouponFetcher.class)
                .whenEnter(() -> fetcher.fetchCoupons())
                .whenInput(CouponEvent.HAS_COUPON)
                .switchTo(CouponMachine.CouponOnState.class)
                .whenInput(CouponEvent.NO_COUPON)
                .switchTo(CouponMachine.CouponOffState.class)
                .apply()
                .defineState(CouponMachine.BadgeRemover.class)
                .whenEnterFrom(Coupon.class)
                .doThis(BadgeRemoveFunction.create(remover))
                .whenInput(CouponEvent.HAS_COUPON)
                .switchTo(CouponMachine.CouponOnState.class)
                .whenInput(CouponEvent.NO_COUPON)
                .switchTo(CouponMachine.CouponOffState.class)
                .apply()
                .defineState(CouponMachine.BadgeClearer.class)
                .whenInput(CouponEvent.ON_EXIT_COUPONBOX)
                .doThis(event -> clearer.clearBadges(event))
                .switchTo(CouponMachine.CouponOffState.class)
                .apply().buildAndRun();
    }

    /**
     * Entered on HAS_COUPON; a Coupon input goes to BadgeRemover and ON_ENTER_COUPONBOX goes to
     * BadgeClearer.
     */
    public class CouponOnState {
        @StateFunc
        void enableCoupon() {
            GnbStateMachine.input(GnbStateMachine.GnbEvent.COUPON_ON);
            // Posting to the main looper puts the view change on the UI thread, whatever thread
            // runs this state function.
            new Handler(Looper.getMainLooper())
                    .post(() -> applyCouponOn());
        }

        final void applyCouponOn() {
            fragment.setCouponBadgeVisible(true);
        }
    }

    /**
     * Entered on a not-logged-in GNB init, on NO_COUPON, or on leaving the coupon box; only
     * ON_LOGIN leads out, to a new fetch.
     */
    public class CouponOffState {
        @StateFunc
        void disableCoupon() {
            GnbStateMachine.input(GnbStateMachine.GnbEvent.COUPON_OFF);

            new Handler(Looper.getMainLooper())
                    .post(() -> applyCouponOff());
        }

        final void applyCouponOff() {
            fragment.setCouponBadgeVisible(false);
        }
    }

    /**
     * Entry state that turns the server answer into HAS_COUPON or NO_COUPON, the two inputs its
     * transitions switch on.
     */
    public class CouponFetcher {
        /**
         * Written by the callback and read by the waiting thread, hence volatile.
         */
        private volatile Object result;

        @StateFunc
        Object fetchCoupons() {
            // Each fetch starts from an empty map, so coupons from an earlier fetch do not linger.
            pendingCoupons.clear();
            // Default kept if the wait ends with no callback, which leaves the badge off.
            result = CouponEvent.NO_COUPON;
            CountDownLatch latch = new CountDownLatch(1);
            ApiManager.styleService.getSpecialCoupons(Coupon.APPLICABLE_SCOPE_NONE, null,
                    new Callback<SpecialCoupons>() {
                        @Override
                        public void success(SpecialCoupons specialCoupons, Response response) {
                            if (specialCoupons == null) {
                                result = CouponEvent.NO_COUPON;
                            } else {
                                // A coupon is pending only if its per-user flag is unset; couponId
                                // "12" with login id "7" gives the key coupon_filter_badge127.
                                for (Coupon coupon : specialCoupons.allScopeCoupons) {
                                    if (coupon == null) continue;
                                    boolean isViewExist =
                                            SessionManager.getFlag(
                                                    context,
                                                    "coupon_filter_badge" +
                                                            coupon.couponId +
                                                            SessionManager.getLoginUserId(context));
                                    if (!isViewExist) {
                                        // Keyed by couponId, so a duplicate id keeps only the last
                                        // Coupon that has it.
                                        pendingCoupons.put(coupon.couponId, coupon);
                                    }
                                }

                                // Example: three coupons, two of them already flagged, leaves one
                                // pending and yields HAS_COUPON.
                                if (pendingCoupons.isEmpty()) {
                                    result = CouponEvent.NO_COUPON;
                                } else {
                                    result = CouponEvent.HAS_COUPON;
                                }
                            }

                            latch.countDown();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A failed request counts as no coupons.
                            result = CouponEvent.NO_COUPON;
                            latch.countDown();
                        }
                    });
            // Blocks until a callback counts the latch down; any exception from the wait is
            // swallowed and result keeps its current value.
            try {
                latch.await();
            } catch (InterruptedException | RejectedExecutionException ignored) {
            } catch (Throwable ignored) {
            }

            return result;
        }
    }

    /**
     * Entered from CouponOnState on a Coupon input, which whenEnterFrom(Coupon.class) hands to the
     * BadgeRemoveFunction built around this object.
     */
    public class BadgeRemover {
        @StateFunc
        Object removeBadge(Coupon coupon) {
            // Uses the same key format that CouponFetcher reads, so later fetches skip this coupon
            // for this user.
            SessionManager.setFlag(
                    context,
                    "coupon_filter_badge" +
                            coupon.couponId +
                            SessionManager.getLoginUserId(context),
                    true);
            pendingCoupons.remove(coupon.couponId);

            // Example: with pending {A, B}, input A leaves {B} and HAS_COUPON keeps the badge on;
            // then B empties the map and NO_COUPON turns it off.
            if (pendingCoupons.isEmpty()) {
                return CouponEvent.NO_COUPON;
            } else {
                return CouponEvent.HAS_COUPON;
            }
        }
    }

    /**
     * Entered on ON_ENTER_COUPONBOX; its work runs only on ON_EXIT_COUPONBOX, which then switches
     * to CouponOffState.
     */
    public class BadgeClearer {
        @StateFunc
        void clearBadges(CouponEvent event) {
            // Marks every still-pending coupon as seen for the current user, so later fetches skip
            // it.
            for (Coupon coupon : pendingCoupons.values()) {
                SessionManager.setFlag(
                        context,
                        "coupon_filter_badge" +
                                coupon.couponId +
                                SessionManager.getLoginUserId(context),
                        true);
            }
            // Cleared after the loop, not during it, since the loop iterates this map's values.
            pendingCoupons.clear();
        }
    }

    /**
     * Stores the fragment and signals ON_READY_COUPON to GnbStateMachine.
     */
    public class FragmentAttacher {
        @StateFunc
        void attachFragment(NMyShoppingFragment fragment) {
            CouponMachine.this.fragment = fragment;
            GnbStateMachine.input(GnbStateMachine.GnbEvent.ON_READY_COUPON);
        }
    }

    private volatile NMyShoppingFragment fragment;
    /**
     * Fetched coupons not yet marked seen: filled by CouponFetcher and shrunk by BadgeRemover and
     * BadgeClearer.
     */
    private volatile Map<String, Coupon> pendingCoupons;
    private volatile Context context;

    private CouponMachine(Context context) {
        this.context = context;
        this.pendingCoupons = new HashMap<>();
    }
}
