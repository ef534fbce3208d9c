/*
 * Drives the chat badge on a TalkFloatingBtn with a jmata machine registered under
 * TalkMachine.class. The start state takes the button, then a GNB-init event leads either to the
 * off state or to a blocking server request for rooms with new messages. The checker's HAS_TALK or
 * NO_TALK picks the on or off state, which report TALK_ON or TALK_OFF to GnbStateMachine and
 * toggle the badge on the main thread. Entering chat parks the machine in an idle state, and
 * leaving chat runs the check again.
 */
package com.tellerel.style.flow;

import android.os.Handler;
import android.os.Looper;

import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.TalkNewMessage;
import com.tellerel.style.view.TalkFloatingBtn;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.JMata;
import kr.co.plasticcity.jmata.annotation.StateFunc;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Talk 뱃지 상태 머신
 * <p>
 * 상태 전환:
 * ON_GNB_INITED_NOT_LOGIN → TalkOffState
 * ON_GNB_INITED_WITH_LOGIN → TalkCountChecker
 * TalkCountChecker 완료:
 * HAS_TALK → TalkOnState
 * NO_TALK → TalkOffState
 * ON_LOGIN → TalkCountChecker
 * ON_PUSH → TalkCountChecker
 * ON_ENTER_TALK
 * → TalkIdleState
 * TalkIdleState:
 * ON_EXIT_TALK → TalkCountChecker
 */
public class TalkMachine {

    public enum TalkEvent {
        ON_GNB_INITED_NOT_LOGIN,   // GNB 초기화 완료 후 비로그인
        ON_GNB_INITED_WITH_LOGIN,  // GNB 초기화 완료 후 로그인
        ON_LOGIN,                  // 로그인 완료
        ON_PUSH,                   // 푸시 수신
        HAS_TALK,                  // 채팅 있음
        NO_TALK,                   // 채팅 없음
        ON_ENTER_TALK,             // 채팅 진입
        ON_EXIT_TALK,              // 채팅 퇴장
    }

    /**
     * Besides TalkEvent values, a TalkFloatingBtn sent here is matched by the start state.
     */
    public static <T> void input(T event) {
        JMata.inputTo(TalkMachine.class, event);
    }

    public static void start() {
        JMata.buildMachine(TalkMachine.class, builder -> configure(builder));
    }

    /**
     * ifPresentThenReplaceWithThis makes a repeated start swap in fresh definitions and a new
     * button holder.
     */
    private static void configure(JMBuilder builder) {
        builder.ifPresentThenReplaceWithThis(sub -> defineStates(sub));
    }

    private static void defineStates(JMBuilder.StartStateDefiner definer) {
        // All state objects are inner instances of this one outer object and share its button
        // field.
        final TalkMachine outer = new TalkMachine();
        final TalkMachine.TalkButtonBinder binder = outer.new TalkButtonBinder();
        final TalkMachine.TalkOnState onState = outer.new TalkOnState();
        final TalkMachine.TalkOffState offState = outer.new TalkOffState();
        final TalkMachine.TalkCountChecker countChecker = outer.new TalkCountChecker();
        // The button input stores the button and loops back to the start state; only the GNB-init
        // events lead on.
        definer
                // START → TalkButtonBinder
                .defineStartState(TalkMachine.TalkButtonBinder.class)
                .whenInput(com.tellerel.style.view.TalkFloatingBtn.class)
                .doThis(t -> binder.bindButton(t))
                .switchTo(TalkMachine.TalkButtonBinder.class)

                // TalkButtonBinder → TalkOffState
                .whenInput(TalkMachine.TalkEvent.ON_GNB_INITED_NOT_LOGIN)
                .switchTo(TalkMachine.TalkOffState.class)

                // TalkButtonBinder → TalkCountChecker
                .whenInput(TalkMachine.TalkEvent.ON_GNB_INITED_WITH_LOGIN)
                .switchTo(TalkMachine.TalkCountChecker.class)
                .apply()
                .defineState(TalkMachine.TalkOffState.class)
                .whenEnter(() -> offState.disableTalk())
                .whenInput(TalkMachine.TalkEvent.ON_LOGIN)
                .switchTo(TalkMachine.TalkCountChecker.class)
                .whenInput(TalkMachine.TalkEvent.ON_PUSH)
                .switchTo(TalkMachine.TalkCountChecker.class)
                .whenInput(TalkMachine.TalkEvent.ON_ENTER_TALK)
                .switchTo(TalkMachine.TalkIdleState.class)
                .apply()
                .defineState(TalkMachine.TalkOnState.class)
                .whenEnter(() -> onState.enableTalk())
                .whenInput(TalkMachine.TalkEvent.ON_ENTER_TALK)
                .switchTo(TalkMachine.TalkIdleState.class)
                .apply()
                // TalkCountChecker 상태
                .defineState(TalkMachine.TalkCountChecker.class)
                .whenEnter(() -> countChecker.checkTalkStatus())
                .whenInput(TalkMachine.TalkEvent.HAS_TALK)
                .switchTo(TalkMachine.TalkOnState.class)
                .whenInput(TalkMachine.TalkEvent.NO_TALK)
                .switchTo(TalkMachine.TalkOffState.class)
                .apply()
                .defineState(TalkMachine.TalkIdleState.class)
                .whenInput(TalkMachine.TalkEvent.ON_EXIT_TALK)
                .switchTo(TalkMachine.TalkCountChecker.class)
                .apply().buildAndRun();
    }

    /**
     * Marker state with no entry work: while chat is open only ON_EXIT_TALK is handled, which
     * sends the machine back to a fresh count check.
     */
    public class TalkIdleState {

    }

    /**
     * Entered on HAS_TALK; only ON_ENTER_TALK leads out, so ON_LOGIN and ON_PUSH have no
     * transition while the badge is on.
     */
    public class TalkOnState {
        @StateFunc
        void enableTalk() {
            GnbStateMachine.input(GnbStateMachine.GnbEvent.TALK_ON);
            // Posting to the main looper puts the view change on the UI thread, whatever thread
            // runs this function.
            new Handler(Looper.getMainLooper())
                    .post(() -> applyTalkOn());
        }

        final void applyTalkOn() {
            button.setBadgeVisible(true);
        }
    }

    /**
     * Unlike the on state, this state checks again on ON_LOGIN or ON_PUSH, and it also goes idle
     * on ON_ENTER_TALK.
     */
    public class TalkOffState {
        @StateFunc
        void disableTalk() {
            GnbStateMachine.input(GnbStateMachine.GnbEvent.TALK_OFF);
            new Handler(Looper.getMainLooper())
                    .post(() -> applyTalkOff());
        }

        final void applyTalkOff() {
            button.setBadgeVisible(false);
        }
    }

    public class TalkCountChecker {
        /**
         * Written by the callback and read by the waiting thread, hence volatile.
         */
        private volatile Object result;

        @StateFunc
        Object checkTalkStatus() {
            // Default kept if the wait ends with no callback, which leads to the off state.
            result = TalkEvent.NO_TALK;
            CountDownLatch latch = new CountDownLatch(1);
            ApiManager.styleService.getTalkNewMassage(new Callback<TalkNewMessage>() {
                @Override
                public void success(TalkNewMessage talkNewMessage, Response response) {
                    if (talkNewMessage == null) {
                        result = TalkEvent.NO_TALK;
                    } else {
                        // Example: roomCount 2 gives HAS_TALK; 0 gives NO_TALK.
                        if (talkNewMessage.roomCount > 0) {
                            result = TalkEvent.HAS_TALK;
                        } else {
                            result = TalkEvent.NO_TALK;
                        }
                    }

                    latch.countDown();
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed request counts as no new messages.
                    result = TalkEvent.NO_TALK;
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
     * Stores the button and signals ON_READY_TALK to GnbStateMachine.
     */
    public class TalkButtonBinder {
        @StateFunc
        void bindButton(TalkFloatingBtn button) {
            TalkMachine.this.button = button;
            GnbStateMachine.input(GnbStateMachine.GnbEvent.ON_READY_TALK);
        }
    }

    /**
     * Null until TalkButtonBinder runs; read by the posted on/off tasks.
     */
    private TalkFloatingBtn button;
}
