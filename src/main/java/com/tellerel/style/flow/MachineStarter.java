/*
 * Shows or hides a coupon on HomeAdapter through a JMata machine tagged by the MachineStarter
 * class. start reaches defineStates through two bridges carrying the Context; defineStates builds
 * one MachineStarter whose inner states share its adapter. The start state takes the adapter and
 * branches on login. Logged-in users go to CouponFetchState, whose result becomes the next input:
 * the first display coupon or NO_COUPON. A coupon leads to CouponDisplayState, which sets
 * showCoupon true after 500 ms. NO_COUPON leads to LoginDelayState, which sets it false after 500
 * ms and waits for ON_LOGIN.
 */
package com.tellerel.style.flow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tellerel.style.adapter.HomeAdapter;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.User;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.JMata;
import kr.co.plasticcity.jmata.annotation.StateFunc;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MachineStarter {
    /**
     * Null until the HomeAdapter input arrives. Every later state writes to it, and the
     * transitions reach those states only after that input.
     */
    private HomeAdapter adapter;
    private Context context;

    /**
     * NO_COUPON serves both as a fetch outcome and as the signal sent when the shown coupon is
     * removed. Either way it leads to LoginDelayState.
     */
    public enum LoginEvent {
        ALREADY_LOGIN, NOT_LOGIN, ON_LOGIN, NO_COUPON
    }

    public class LoginDelayState {
        @StateFunc
        void delay() {
            // The delayed post runs setShowCoupon(false) on the main thread 500 ms later. delay
            // itself returns at once, so the machine does not wait for it.
            new Handler(Looper.getMainLooper()).postDelayed(LoginDelayRunner.of(this), 500);
        }

        final void hideLoading() {
            adapter.setShowCoupon(false);
        }
    }

    public class CouponFetchState {
        private volatile Object result;

        @StateFunc
        Object fetchCoupon() {
            // Preset so that an interrupted wait or any caught throwable yields NO_COUPON, unless
            // a callback has already set a result.
            result = LoginEvent.NO_COUPON;
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            ApiManager.styleService.getUser((Callback) new Callback<User>() {
                @Override
                public void failure(RetrofitError retrofitError) {
                    result = LoginEvent.NO_COUPON;
                    countDownLatch.countDown();
                }

                @Override
                public void success(User user, Response response) {
                    onUserLoaded(user, response);
                }

                public void onUserLoaded(User user, Response response) {
                    List<Coupon> coupons = user.displayCoupons;
                    // Only the first list entry counts. [c1, c2] returns c1, while null, an empty
                    // list or [null, c2] return NO_COUPON.
                    if (coupons == null || coupons.isEmpty() || coupons.get(0) == null) {
                        result = LoginEvent.NO_COUPON;
                        countDownLatch.countDown();
                        return;
                    }
                    result = coupons.get(0);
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

    public class CouponDisplayState {
        private Coupon coupon;

        @StateFunc
        void show(Coupon coupon) {
            this.coupon = coupon;
            adapter.setCoupon(coupon);
            // The adapter receives the coupon at once and is told to show it 500 ms later on the
            // main thread, through CouponPostRunner.
            new Handler(Looper.getMainLooper()).postDelayed(CouponPostRunner.of(this), 500);
        }

        final void hide() {
            adapter.setShowCoupon(true);
        }

        @StateFunc
        void onCouponRemoved(Coupon coupon) {
            // Matches by couponId, not by object, so equal ids on different objects still match.
            // If the shown id is "A", a removed "A" sends NO_COUPON and a removed "B" changes
            // nothing.
            if (this.coupon.couponId.equals(coupon.couponId)) {
                MachineStarter.sendInput(LoginEvent.NO_COUPON);
            }
        }
    }

    public class HomeAdapterState {
        @StateFunc
        void onAdapterReady(HomeAdapter adapter) {
            MachineStarter.this.adapter = adapter;
            if (SessionManager.isLoggedIn()) {
                MachineStarter.sendInput(LoginEvent.ALREADY_LOGIN);
            } else {
                MachineStarter.sendInput(LoginEvent.NOT_LOGIN);
            }
        }
    }

    public static <T> void sendInput(T input) {
        JMata.inputTo(MachineStarter.class, input);
    }

    public static void start(Context context) {
        JMata.buildMachine(MachineStarter.class, StarterBuilderBridge.of(context));
    }

    /**
     * Each call makes a fresh MachineStarter, so the adapter is dropped whenever the machine is
     * defined again, and the start state needs a new HomeAdapter input.
     */
    static void defineStates(Context context, JMBuilder.StartStateDefiner startStateDefiner) {
        MachineStarter machineStarter = new MachineStarter(context);
        HomeAdapterState homeAdapterState = machineStarter.new HomeAdapterState();
        LoginDelayState loginDelayState = machineStarter.new LoginDelayState();
        CouponDisplayState couponDisplayState = machineStarter.new CouponDisplayState();
        CouponFetchState couponFetchState = machineStarter.new CouponFetchState();
        // In CouponDisplayState, a Coupon input runs onCouponRemoved and switches to the same
        // state. NO_COUPON from CouponFetchState or from CouponDisplayState goes to
        // LoginDelayState, where ON_LOGIN starts a new fetch. buildAndRun starts the machine in
        // HomeAdapterState.
        startStateDefiner.defineStartState(HomeAdapterState.class)
                .whenInput(HomeAdapter.class)
                .doThis(HomeAdapterBridge.of(homeAdapterState))
                .switchTo(HomeAdapterState.class)
                .whenInput(LoginEvent.NOT_LOGIN)
                .switchTo(LoginDelayState.class)
                .whenInput(LoginEvent.ALREADY_LOGIN)
                .switchTo(CouponFetchState.class)
                .apply()
                .defineState(LoginDelayState.class)
                .whenEnter(LoginStateEnter.of(loginDelayState))
                .whenInput(LoginEvent.ON_LOGIN)
                .switchTo(CouponFetchState.class)
                .apply()
                .defineState(CouponDisplayState.class)
                .whenEnterFrom(Coupon.class)
                .doThis(CouponEnterBridge.of(couponDisplayState))
                .whenInput(Coupon.class)
                .doThis(CouponInputBridge.of(couponDisplayState))
                .switchTo(CouponDisplayState.class)
                .whenInput(LoginEvent.NO_COUPON)
                .switchTo(LoginDelayState.class)
                .apply()
                .defineState(CouponFetchState.class)
                .whenEnter(CouponSupplierBridge.of(couponFetchState))
                .whenInput(Coupon.class)
                .switchTo(CouponDisplayState.class)
                .whenInput(LoginEvent.NO_COUPON)
                .switchTo(LoginDelayState.class)
                .apply()
                .buildAndRun();
    }

    static void attachBuilder(Context context, JMBuilder builder) {
        builder.ifPresentThenReplaceWithThis(StarterStartDefinerBridge.of(context));
    }

    private MachineStarter(Context context) {
        this.context = context;
    }
}
