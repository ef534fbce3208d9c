/*
 * Drives the GNB new-badge through four states. It waits until the Gnb view and the coupon, QnA
 * and Talk ready signals have all arrived, then tells the three feature machines whether the user
 * is logged in. After that it shows the badge while any of the three reports on and hides it once
 * all report off. Callers feed it through input, and startMachine must run first. All four state
 * objects are inner instances of one GnbStateMachine, so they share the gnb reference and the
 * three on flags, and badge drawing is always posted to the main looper.
 */
package com.tellerel.style.flow;

import android.os.Handler;
import android.os.Looper;

import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.view.Gnb;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.JMata;
import kr.co.plasticcity.jmata.annotation.StateFunc;
import kr.co.plasticcity.jmata.function.JMConsumer;
import kr.co.plasticcity.jmata.function.JMSupplier;
import kr.co.plasticcity.jmata.function.JMVoidConsumer;

/**
 * 쿠폰, QnA, Talk 의 신호를 받아서 GNB 의 배지(badge) 표시/숨김 처리를 한다.
 */
public class GnbStateMachine {

    /**
     * Sends any value to the machine built for this class; states match it either by its class,
     * such as Gnb, or by a GnbEvent constant.
     */
    public static <T> void input(T inputValue) {
        JMata.inputTo(GnbStateMachine.class, inputValue);
    }

    public static void startMachine() {
        JMata.buildMachine(GnbStateMachine.class, new JMConsumer() {
            public void accept(Object object) {
                JMBuilder builder = (JMBuilder) object;
                configureBuilder(builder);
            }
        });
    }

    private static void configureBuilder(JMBuilder builder) {
        // If a machine for this class already exists, the builder swaps it for the one defined
        // here, so its flags and gnb start fresh.
        builder.ifPresentThenReplaceWithThis(new JMConsumer() {
            public void accept(Object object) {
                defineStates((JMBuilder.StartStateDefiner) object);
            }
        });
    }

    static void defineStates(JMBuilder.StartStateDefiner startDefiner) {
        // One outer instance backs all four state objects, which is how handleEvent, checkState
        // and the badge drawers see the same flags and the same gnb.
        GnbStateMachine self = new GnbStateMachine();
        final GnbReadyState gnbReadyState = self.new GnbReadyState();
        final GnbInitState gnbInitState = self.new GnbInitState();
        final GnbDelegate gnbDelegate = self.new GnbDelegate();
        final GnbStateChecker gnbStateChecker = self.new GnbStateChecker();

        // The ready state stays put on Gnb and the three ready signals; only ON_INIT_COMPLETE,
        // which checkAllReady raises itself, moves the machine on.
        startDefiner.defineStartState(GnbReadyState.class).whenInput(Gnb.class)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbReadyState.onGnbReady((Gnb) object);
                    }
                })
                .switchTo(GnbReadyState.class).whenInput(GnbEvent.ON_READY_COUPON)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbReadyState.onReadyEvent((GnbEvent) object);
                    }
                })
                .switchTo(GnbReadyState.class).whenInput(GnbEvent.ON_READY_QNA)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbReadyState.onReadyEvent((GnbEvent) object);
                    }
                })
                .switchTo(GnbReadyState.class).whenInput(GnbEvent.ON_READY_TALK)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbReadyState.onReadyEvent((GnbEvent) object);
                    }
                })
                .switchTo(GnbReadyState.class).whenInput(GnbEvent.ON_INIT_COMPLETE)
                .switchTo(GnbInitState.class).apply().defineState(GnbInitState.class).whenEnterFrom(GnbEvent.ON_INIT_COMPLETE)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbInitState.onInit((GnbEvent) object);
                    }
                })
                .whenEnter(new JMVoidConsumer() {
                    public void accept() {
                        gnbInitState.scheduleInit();
                    }
                }).whenInput(GnbEvent.COUPON_ON)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbInitState.onEvent((GnbEvent) object);
                    }
                })
                .switchTo(GnbDelegate.class).whenInput(GnbEvent.QNA_ON)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbInitState.onEvent((GnbEvent) object);
                    }
                }).switchTo(GnbDelegate.class).whenInput(GnbEvent.TALK_ON)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbInitState.onEvent((GnbEvent) object);
                    }
                }).switchTo(GnbDelegate.class).apply().defineState(GnbDelegate.class).whenEnter(new JMVoidConsumer() {
            public void accept() {
                gnbDelegate.scheduleShow();
            }
        }).whenInput(GnbEvent.COUPON_ON)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbDelegate.onShowEvent((GnbEvent) object);
                    }
                })
                .switchTo(GnbDelegate.class).whenInput(GnbEvent.QNA_ON)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbDelegate.onShowEvent((GnbEvent) object);
                    }
                })
                .switchTo(GnbDelegate.class).whenInput(GnbEvent.TALK_ON)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbDelegate.onShowEvent((GnbEvent) object);
                    }
                })
                .switchTo(GnbDelegate.class).whenInput(GnbEvent.COUPON_OFF)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbDelegate.onHideEvent((GnbEvent) object);
                    }
                })
                .switchTo(GnbStateChecker.class).whenInput(GnbEvent.QNA_OFF)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbDelegate.onHideEvent((GnbEvent) object);
                    }
                })
                .switchTo(GnbStateChecker.class).whenInput(GnbEvent.TALK_OFF)
                .doThis(new JMConsumer() {
                    public void accept(Object object) {
                        gnbDelegate.onHideEvent((GnbEvent) object);
                    }
                })
                .switchTo(GnbStateChecker.class).apply().defineState(GnbStateChecker.class).whenEnter(new JMSupplier() {
            public Object get() {
                return gnbStateChecker.checkState();
            }
        }).whenInput(GnbEvent.ON).switchTo(GnbDelegate.class)
                .whenInput(GnbEvent.OFF).switchTo(GnbInitState.class)
                .apply().buildAndRun();
    }

    /**
     * Set by onGnbReady in the ready state; the later states, which dereference it, are only
     * reached after checkAllReady has seen it non-null.
     */
    private volatile Gnb gnb;

    /**
     * Latest on or off report from each feature, volatile so each write is visible to whichever
     * thread runs the next callback.
     */
    private volatile boolean couponOn;
    private volatile boolean qnaOn;
    private volatile boolean talkOn;

    /**
     * Maps each *_ON or *_OFF event to its flag; ready signals, ON_INIT_COMPLETE, ON and OFF fall
     * to default and change nothing.
     */
    private void handleEvent(GnbEvent event) {
        switch (event) {
            case COUPON_ON:
                couponOn = true;
                break;
            case COUPON_OFF:
                couponOn = false;
                break;
            case QNA_ON:
                qnaOn = true;
                break;
            case QNA_OFF:
                qnaOn = false;
                break;
            case TALK_ON:
                talkOn = true;
                break;
            case TALK_OFF:
                talkOn = false;
                break;
            default:
                break;
        }
    }

    public class GnbReadyState {
        /**
         * Ready signals may arrive in any order and may repeat; each only sets its own flag, so a
         * repeat changes nothing.
         */
        private volatile boolean couponReady;
        private volatile boolean qnaReady;
        private volatile boolean talkReady;

        @StateFunc
        public void onGnbReady(Gnb gnb) {
            GnbStateMachine.this.gnb = gnb;
            checkAllReady();
        }

        @StateFunc
        public void onReadyEvent(GnbEvent event) {
            switch (event) {
                case ON_READY_COUPON:
                    couponReady = true;
                    break;
                case ON_READY_QNA:
                    qnaReady = true;
                    break;
                case ON_READY_TALK:
                    talkReady = true;
                    break;
                default:
                    break;
            }
            checkAllReady();
        }

        /**
         * Fires only when the view and all three signals are in: Gnb, ON_READY_COUPON and
         * ON_READY_QNA leave it silent, and the ON_READY_TALK that follows raises
         * ON_INIT_COMPLETE. It goes back through input so the machine itself performs the switch.
         */
        private void checkAllReady() {
            if (gnb != null && couponReady && qnaReady && talkReady) {
                input((Object) GnbEvent.ON_INIT_COMPLETE);
            }
        }
    }

    public class GnbInitState {
        @StateFunc
        void onInit(GnbEvent event) {
            scheduleInit();
            // One SessionManager check picks the WITH_LOGIN or NOT_LOGIN init event, so all three
            // feature machines get the same answer.
            if (SessionManager.isLoggedIn()) {
                CouponMachine.input(CouponMachine.CouponEvent.ON_GNB_INITED_WITH_LOGIN);
                QnaMachine.input(QnaMachine.QnaEvent.ON_GNB_INITED_WITH_LOGIN);
                TalkMachine.input(TalkMachine.TalkEvent.ON_GNB_INITED_WITH_LOGIN);
            } else {
                CouponMachine.input(CouponMachine.CouponEvent.ON_GNB_INITED_NOT_LOGIN);
                QnaMachine.input(QnaMachine.QnaEvent.ON_GNB_INITED_NOT_LOGIN);
                TalkMachine.input(TalkMachine.TalkEvent.ON_GNB_INITED_NOT_LOGIN);
            }
        }

        @StateFunc
        void scheduleInit() {
            // The badge belongs to a view, so the hide is posted to the main looper instead of
            // running on whichever thread runs the state function.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    hideGnb();
                }
            });
        }

        final void hideGnb() {
            gnb.setNewBadgeVisible(false);
        }

        @StateFunc
        void onEvent(GnbEvent event) {
            handleEvent(event);
        }
    }

    public class GnbDelegate {

        @StateFunc
        void scheduleShow() {
            // Same main-looper posting as scheduleInit, but making the badge visible.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showGnb();
                }
            });
        }

        final void showGnb() {
            gnb.setNewBadgeVisible(true);
        }

        @StateFunc
        void onShowEvent(GnbEvent event) {
            handleEvent(event);
        }

        /**
         * Records the off flag only; the badge is not touched here, since the following
         * GnbStateChecker entry decides whether it stays.
         */
        @StateFunc
        void onHideEvent(GnbEvent event) {
            handleEvent(event);
        }
    }

    public class GnbStateChecker {
        @StateFunc
        Object checkState() {
            return (couponOn || qnaOn || talkOn) ? GnbEvent.ON : GnbEvent.OFF;
        }
    }

    /**
     * Ready signals and ON_INIT_COMPLETE serve the start state, the six feature events set flags,
     * and ON and OFF carry the checker's verdict.
     */
    public enum GnbEvent {
        ON_READY_COUPON,
        ON_READY_QNA,
        ON_READY_TALK,
        ON_INIT_COMPLETE,
        COUPON_ON,
        COUPON_OFF,
        QNA_ON,
        QNA_OFF,
        TALK_ON,
        TALK_OFF,
        ON,
        OFF
    }
}
