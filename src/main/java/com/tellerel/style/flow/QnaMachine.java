/*
 * Drives the Q&A badge of an NMyShoppingFragment with a jmata machine registered under
 * QnaMachine.class. The start state takes the fragment, then a GNB-init event leads either to the
 * off state or to a synchronous check of the stored badge_number counter. The on and off states
 * report QNA_ON or QNA_OFF to GnbStateMachine and toggle the badge on the main thread. Entering
 * Q&A turns the badge off until the next login checks again.
 */
package com.tellerel.style.flow;

import android.os.Handler;
import android.os.Looper;

import com.tellerel.style.fragment.main.NMyShoppingFragment;
import com.tellerel.style.helper.SessionManager;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.JMata;
import kr.co.plasticcity.jmata.annotation.StateFunc;

/**
 * Q&A 뱃지 상태 머신
 * <p>
 * 상태 전환:
 * ON_GNB_INITED_NOT_LOGIN → QnaOffState
 * ON_GNB_INITED_WITH_LOGIN → QnaCountChecker
 * QnaCountChecker 완료:
 * HAS_QNA → QnaOnState
 * NO_QNA → QnaOffState
 * ON_LOGIN → QnaCountChecker
 * ON_ENTER_QNA
 * → QnaOffState
 */
public class QnaMachine {

    public enum QnaEvent {
        ON_GNB_INITED_NOT_LOGIN,   // GNB 초기화 완료 후 비로그인
        ON_GNB_INITED_WITH_LOGIN,  // GNB 초기화 완료 후 로그인
        ON_LOGIN,                  // 로그인 완료
        HAS_QNA,                   // Q&A 있음
        NO_QNA,                    // Q&A 없음
        ON_ENTER_QNA,              // Q&A 진입
    }

    /**
     * Besides QnaEvent values, an NMyShoppingFragment sent here is matched by the start state.
     */
    public static <T> void input(T event) {
        JMata.inputTo(QnaMachine.class, event);
    }

    public static void start() {
        JMata.buildMachine(QnaMachine.class, builder -> configure(builder));
    }

    private static void configure(JMBuilder builder) {
        // ifPresentThenReplaceWithThis makes a repeated start swap in fresh definitions and a new
        // fragment holder.
        builder.ifPresentThenReplaceWithThis(sub -> defineStates(sub));
    }

    private static void defineStates(JMBuilder.StartStateDefiner definer) {
        // All state objects are inner instances of this one outer object and share its fragment
        // field.
        final QnaMachine outer = new QnaMachine();
        final QnaMachine.QnaFragmentBinder binder = outer.new QnaFragmentBinder();
        final QnaMachine.QnaOffState offState = outer.new QnaOffState();
        final QnaMachine.QnaOnState onState = outer.new QnaOnState();
        final QnaMachine.QnaCountChecker countChecker = outer.new QnaCountChecker();
        // The fragment input stores the fragment and loops back to the start state; only the
        // GNB-init events lead on.
        definer
                // START → QnaFragmentBinder
                .defineStartState(QnaMachine.QnaFragmentBinder.class)
                .whenInput(NMyShoppingFragment.class)
                .doThis(f -> binder.attachFragment(f))
                .switchTo(QnaMachine.QnaFragmentBinder.class)

                // QnaFragmentBinder → QnaOffState
                .whenInput(QnaMachine.QnaEvent.ON_GNB_INITED_NOT_LOGIN)
                .switchTo(QnaMachine.QnaOffState.class)

                // QnaFragmentBinder → QnaCountChecker
                .whenInput(QnaMachine.QnaEvent.ON_GNB_INITED_WITH_LOGIN)
                .switchTo(QnaMachine.QnaCountChecker.class)
                .apply()
                .defineState(QnaMachine.QnaOffState.class)
                .whenEnter(() -> offState.disableQna())
                .whenInput(QnaMachine.QnaEvent.ON_LOGIN)
                .switchTo(QnaMachine.QnaCountChecker.class)
                .apply()
                .defineState(QnaMachine.QnaOnState.class)
                .whenEnter(() -> onState.enableQna())
                .whenInput(QnaMachine.QnaEvent.ON_ENTER_QNA)
                .switchTo(QnaMachine.QnaOffState.class)
                .apply()
                // QnaCountChecker 상태
                .defineState(QnaMachine.QnaCountChecker.class)
                .whenEnter(() -> countChecker.checkQnaStatus())
                .whenInput(QnaMachine.QnaEvent.HAS_QNA)
                .switchTo(QnaMachine.QnaOnState.class)
                .whenInput(QnaMachine.QnaEvent.NO_QNA)
                .switchTo(QnaMachine.QnaOffState.class)
                .apply().buildAndRun();
    }

    /**
     * Entered on HAS_QNA; only ON_ENTER_QNA leads out, to the off state.
     */
    public class QnaOnState {
        @StateFunc
        void enableQna() {
            GnbStateMachine.input(GnbStateMachine.GnbEvent.QNA_ON);
            // Posting to the main looper puts the view change on the UI thread, whatever thread
            // runs this function.
            new Handler(Looper.getMainLooper()).post(() -> applyQnaOn());
        }

        final void applyQnaOn() {
            fragment.setQnaBadgeVisible(true);
        }
    }

    /**
     * Only ON_LOGIN leaves this state, so the badge stays off until a login triggers a new count
     * check.
     */
    public class QnaOffState {
        @StateFunc
        void disableQna() {
            GnbStateMachine.input(GnbStateMachine.GnbEvent.QNA_OFF);
            new Handler(Looper.getMainLooper()).post(() -> applyQnaOff());
        }

        final void applyQnaOff() {
            fragment.setQnaBadgeVisible(false);
        }
    }

    public class QnaCountChecker {
        @StateFunc
        Object checkQnaStatus() {
            // Reads the stored counter without waiting: 3 gives HAS_QNA, while 0 or any negative
            // value gives NO_QNA.
            return SessionManager.getCounter("badge_number") > 0 ? QnaEvent.HAS_QNA : QnaEvent.NO_QNA;
        }
    }

    /**
     * Stores the fragment and signals ON_READY_QNA to GnbStateMachine.
     */
    public class QnaFragmentBinder {
        @StateFunc
        void attachFragment(NMyShoppingFragment fragment) {
            QnaMachine.this.fragment = fragment;
            GnbStateMachine.input(GnbStateMachine.GnbEvent.ON_READY_QNA);
        }
    }

    /**
     * Null until QnaFragmentBinder runs; read by the posted on/off tasks.
     */
    private volatile NMyShoppingFragment fragment;
}
