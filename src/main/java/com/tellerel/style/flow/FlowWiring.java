/*
 * Drives push-notification setup with three JMata state machines that feed one another. The launch
 * machine, tagged FlowWiring.class, takes app, login and subscription events and, depending on its
 * state, queues work items in the task machine. The task machine keeps a FIFO queue and hands one
 * item at a time to the subscribe machine. The subscribe machine runs that item through
 * PushPlanetHelper or the server API and records subscription flags in SessionManager. It then
 * returns to its start state on a success or fail string, and that entry sends "request_task" back
 * so the queue releases the next item.
 */
package com.tellerel.style.flow;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.cysanix.pushplanet.PushNotification;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.PushPlanetHelper;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.UserEndpoint;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.JMata;
import kr.co.plasticcity.jmata.annotation.StateFunc;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FlowWiring {

    private static final String TAG = FlowWiring.class.getSimpleName();

    // -------------------------------- EVENT INPUTS --------------------------------

    public static <T> void inputEvent(T event) {
        // Routes any event to the launch machine, which is registered under FlowWiring.class as
        // its tag.
        JMata.inputTo(FlowWiring.class, event);
    }

    // -------------------------------- BUILD MACHINES --------------------------------

    public static void buildMachines(Context context) {
        // Each machine is built under a class tag that a send method later addresses:
        // FlowWiring.class is used by inputEvent, and SubscribeMachine.class and TaskMachine.class
        // by the two dispatch methods.
        JMata.buildMachine(FlowWiring.class, LaunchMachineConfigurer.create(context));
        JMata.buildMachine(SubscribeMachine.class, MachineConfigForwarder.create(context));
        JMata.buildMachine(TaskMachine.class, BuilderForwarder.instance());
    }

    // -------------------------------- LAUNCH MACHINE --------------------------------

    static void configureLaunchMachine(Context context, JMBuilder builder) {
        builder.ifPresentThenReplaceWithThis(BranchOrderStartStateForwarder.create(context));
    }

    /**
     * Builds the launch machine's four states and starts it. Each state object is created once
     * here, so its handlers share that one instance for the machine's life.
     */
    static void defineLaunchStates(Context context, JMBuilder.StartStateDefiner define) {

        NotificationState notificationState = new NotificationState(context);

        LaunchState launchState = new LaunchState();

        LoggedOutState loggedOutState = new LoggedOutState();

        SubscribedState subscribedState = new SubscribedState();

        // An Intent is handled without leaving the start state, and any launch kind moves to
        // LaunchState, whose entry handler is chosen by the AppEvent that caused the move.
        // LoggedOutState's entry handler runs only when it is entered by NOT_LOGIN, so arriving by
        // LogoutEvent or the ad inputs runs only that input's own doThis. SubscribedState's entry
        // handler fires only for SubscribeStartEvent; login and ad agreement queue their own post
        // instead.
        define.defineStartState(NotificationState.class)
                .whenInput(Intent.class).doThis(notificationState::handleNotification).switchTo(NotificationState.class)
                .whenInput(AppEvent.FIRST_LAUNCH).switchTo(LaunchState.class)
                .whenInput(AppEvent.UPDATE_LAUNCH).switchTo(LaunchState.class)
                .whenInput(AppEvent.COMMON_LAUNCH).switchTo(LaunchState.class)
                .apply()

                .defineState(LaunchState.class)
                .whenEnterFrom(AppEvent.FIRST_LAUNCH).doThis(launchState::onFirstLaunch)
                .whenEnterFrom(AppEvent.UPDATE_LAUNCH).doThis(launchState::onUpdateLaunch)
                .whenEnterFrom(AppEvent.COMMON_LAUNCH).doThis(launchState::onCommonLaunch)
                .whenInput(AppEvent.NOT_LOGIN).switchTo(LoggedOutState.class)
                .whenInput(SubscribeStartEvent.class).switchTo(SubscribedState.class)
                .apply()

                .defineState(LoggedOutState.class)
                .whenEnterFrom(AppEvent.NOT_LOGIN).doThis(loggedOutState::onLoggedOutLaunch)
                .whenInput(AdAgreementEvent.class).doThis(loggedOutState::onAdAgreement).switchTo(SubscribedState.class)
                .whenInput(LoginEvent.class).doThis(loggedOutState::onLogin).switchTo(SubscribedState.class)
                .whenInput(AppEvent.SUBSCRIBE_AD).doThis(loggedOutState::onAdSubscription).switchTo(LoggedOutState.class)
                .whenInput(AppEvent.UNSUBSCRIBE_AD).doThis(loggedOutState::onAdSubscription).switchTo(LoggedOutState.class)
                .apply()

                .defineState(SubscribedState.class)
                .whenEnterFrom(SubscribeStartEvent.class).doThis(subscribedState::onSubscribeStart)
                .whenInput(LogoutEvent.class).doThis(subscribedState::onLogout).switchTo(LoggedOutState.class)
                .whenInput(SubscribeAdEvent.class).doThis(subscribedState::onSubscribeAd).switchTo(SubscribedState.class)
                .whenInput(SubscribeInfoEvent.class).doThis(subscribedState::onSubscribeInfo).switchTo(SubscribedState.class)
                .whenInput(SubscribeTalkEvent.class).doThis(subscribedState::onSubscribeTalk).switchTo(SubscribedState.class)
                .whenInput(UnsubscribeAdEvent.class).doThis(subscribedState::onUnsubscribeAd).switchTo(SubscribedState.class)
                .whenInput(UnsubscribeInfoEvent.class).doThis(subscribedState::onUnsubscribeInfo).switchTo(SubscribedState.class)
                .whenInput(UnsubscribeTalkEvent.class).doThis(subscribedState::onUnsubscribeTalk).switchTo(SubscribedState.class)
                .apply()

                .buildAndRun();
    }

    /**
     * Handles a notification Intent that reaches the start state, using the Context given at build
     * time.
     */
    static class NotificationState {

        private volatile Context context;

        public NotificationState(Context context) {
            this.context = context;
        }

        void handleNotification(Intent noti) {
            // The extra defaults to 0 when absent, and this id is what gets cancelled below.
            int notificationId = noti.getIntExtra("notification_id", 0);
            // Any exception from parsing, responding or cancelling is printed and swallowed, so
            // the handler returns normally and the machine stays in NotificationState.
            try {
                PushNotification notification = new PushNotification(noti);
                // The response is sent before the tray entry is cancelled; if respond throws, the
                // cancel is skipped.
                notification.respond(context, 5000);
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All three launch kinds queue the same two tasks in the same order. Because the queue is FIFO
     * and releases one item at a time, SUBSCRIBE_ALL starts only after REGISTER's task has ended
     * with success or fail.
     */
    static class LaunchState {

        private LaunchState() {
        }

        @StateFunc
        void onFirstLaunch(AppEvent event) {
            TaskMachine.dispatch(SubscriptionAction.REGISTER);
            TaskMachine.dispatch(SubscriptionAction.SUBSCRIBE_ALL);
        }

        @StateFunc
        void onUpdateLaunch(AppEvent event) {
            TaskMachine.dispatch(SubscriptionAction.REGISTER);
            TaskMachine.dispatch(SubscriptionAction.SUBSCRIBE_ALL);
        }

        @StateFunc
        void onCommonLaunch(AppEvent event) {
            TaskMachine.dispatch(SubscriptionAction.REGISTER);
            TaskMachine.dispatch(SubscriptionAction.SUBSCRIBE_ALL);
        }
    }

    static class LoggedOutState {

        private LoggedOutState() {
        }

        @StateFunc
        void onLoggedOutLaunch(AppEvent event) {
            // Subscribes the info topic and clears the talk flag, which is only stored locally.
            TaskMachine.dispatch(SubscriptionAction.SUBSCRIBE_INFO);
            TaskMachine.dispatch(SubscriptionAction.UNSUBSCRIBE_TALK);
        }

        @StateFunc
        void onAdAgreement(AdAgreementEvent event) {
            if (event.adAgreed) {
                TaskMachine.dispatch(SubscriptionAction.SUBSCRIBE_AD);
            } else {
                TaskMachine.dispatch(SubscriptionAction.UNSUBSCRIBE_AD);
            }
            TaskMachine.dispatch(SubscriptionAction.SUBSCRIBE_INFO);
            TaskMachine.dispatch(SubscriptionAction.SUBSCRIBE_TALK);
            TaskMachine.dispatch(new PostEndpointEvent(event.payload));
        }

        @StateFunc
        void onLogin(LoginEvent event) {
            TaskMachine.dispatch(new FetchEndpointEvent(event.payload));
            TaskMachine.dispatch(new PostEndpointEvent(event.payload));
        }

        @StateFunc
        void onAdSubscription(AppEvent event) {
            switch (event) {
                case SUBSCRIBE_AD:
                    TaskMachine.dispatch(SubscriptionAction.SUBSCRIBE_AD);
                    break;
                case UNSUBSCRIBE_AD:
                    TaskMachine.dispatch(SubscriptionAction.UNSUBSCRIBE_AD);
                    break;
            }
        }
    }

    static class SubscribedState {

        private SubscribedState() {
        }

        @StateFunc
        void onSubscribeStart(SubscribeStartEvent event) {
            TaskMachine.dispatch(new PostEndpointEvent(event.payload));
        }

        @StateFunc
        void onLogout(LogoutEvent event) {
            TaskMachine.dispatch(new DeleteEndpointEvent(event.payload));
            TaskMachine.dispatch(SubscriptionAction.UNSUBSCRIBE_AD);
            TaskMachine.dispatch(SubscriptionAction.UNSUBSCRIBE_INFO);
            TaskMachine.dispatch(SubscriptionAction.UNSUBSCRIBE_TALK);
        }

        @StateFunc
        void onSubscribeAd(SubscribeAdEvent event) {
            TaskMachine.dispatch(SubscriptionAction.SUBSCRIBE_AD);
            TaskMachine.dispatch(new PostEndpointEvent(event.payload));
        }

        @StateFunc
        void onSubscribeInfo(SubscribeInfoEvent event) {
            TaskMachine.dispatch(SubscriptionAction.SUBSCRIBE_INFO);
            TaskMachine.dispatch(new PostEndpointEvent(event.payload));
        }

        @StateFunc
        void onSubscribeTalk(SubscribeTalkEvent event) {
            TaskMachine.dispatch(SubscriptionAction.SUBSCRIBE_TALK);
            TaskMachine.dispatch(new PostEndpointEvent(event.payload));
        }

        @StateFunc
        void onUnsubscribeAd(UnsubscribeAdEvent event) {
            TaskMachine.dispatch(SubscriptionAction.UNSUBSCRIBE_AD);
            TaskMachine.dispatch(new PostEndpointEvent(event.payload));
        }

        @StateFunc
        void onUnsubscribeInfo(UnsubscribeInfoEvent event) {
            TaskMachine.dispatch(SubscriptionAction.UNSUBSCRIBE_INFO);
            TaskMachine.dispatch(new PostEndpointEvent(event.payload));
        }

        @StateFunc
        void onUnsubscribeTalk(UnsubscribeTalkEvent event) {
            TaskMachine.dispatch(SubscriptionAction.UNSUBSCRIBE_TALK);
            TaskMachine.dispatch(new PostEndpointEvent(event.payload));
        }
    }

    /**
     * The launch machine routes these events by their class; each one carries a single String
     * through PushEvent.
     */
    public static class LoginEvent extends PushEvent {

        public LoginEvent(String loginUrl) {
            super(loginUrl);
        }
    }

    public static class LogoutEvent extends PushEvent {

        public LogoutEvent(String logoutUrl) {
            super(logoutUrl);
        }
    }

    public static class SubscribeStartEvent extends PushEvent {

        public SubscribeStartEvent(String subscribeUrl) {
            super(subscribeUrl);
        }
    }

    /**
     * adAgreed decides between SUBSCRIBE_AD and UNSUBSCRIBE_AD in onAdAgreement.
     */
    public static class AdAgreementEvent extends PushEvent {

        public final boolean adAgreed;

        public AdAgreementEvent(String url, boolean adAgreed) {
            super(url);
            this.adAgreed = adAgreed;
        }
    }

    /**
     * The six toggle events take no argument and pass null as their payload.
     */
    public static class SubscribeAdEvent extends PushEvent {

        protected SubscribeAdEvent() {
            super(null);
        }
    }

    public static class SubscribeInfoEvent extends PushEvent {

        protected SubscribeInfoEvent() {
            super(null);
        }
    }

    public static class SubscribeTalkEvent extends PushEvent {

        protected SubscribeTalkEvent() {
            super(null);
        }
    }

    public static class UnsubscribeAdEvent extends PushEvent {

        protected UnsubscribeAdEvent() {
            super(null);
        }
    }

    public static class UnsubscribeInfoEvent extends PushEvent {

        protected UnsubscribeInfoEvent() {
            super(null);
        }
    }

    public static class UnsubscribeTalkEvent extends PushEvent {

        protected UnsubscribeTalkEvent() {
            super(null);
        }
    }

    // -------------------------------- LAUNCH EVENTS --------------------------------
    
    public enum AppEvent {
        /**
         * The three launch kinds all lead to LaunchState. NOT_LOGIN leaves LaunchState for
         * LoggedOutState, and the two ad values are accepted only in LoggedOutState.
         */
        FIRST_LAUNCH, UPDATE_LAUNCH, COMMON_LAUNCH,
        NOT_LOGIN,
        SUBSCRIBE_AD, UNSUBSCRIBE_AD
    }

    /**
     * Work items for the task queue. The talk pair finishes at once by writing a flag, REGISTER
     * stores an endpoint id when its result arrives, and the remaining values subscribe or
     * unsubscribe a push topic.
     */
    enum SubscriptionAction {
        REGISTER,
        SUBSCRIBE_AD, SUBSCRIBE_ALL, SUBSCRIBE_INFO, SUBSCRIBE_TALK,
        UNSUBSCRIBE_AD, UNSUBSCRIBE_ALL, UNSUBSCRIBE_INFO, UNSUBSCRIBE_TALK
    }

    // -------------------------------- TASK MACHINE --------------------------------

    static void configureTaskMachine(JMBuilder builder) {
        builder.ifPresentThenReplaceWithThis(StartStateForwarder.instance());
    }

    /**
     * Builds the single-state task machine: every work item type is enqueued, and the
     * "request_task" string from the subscribe machine releases the next item. The queue state is
     * created once, so its queue lasts across all inputs.
     */
    static void defineTaskStates(JMBuilder.StartStateDefiner define) {

        TaskMachine.TaskQueueState queueState = new TaskMachine.TaskQueueState();

        define.defineStartState(TaskMachine.TaskQueueState.class)
                .whenInput(SubscriptionAction.class).doThis(queueState::enqueue).switchTo(TaskMachine.TaskQueueState.class)
                .whenInput(PostEndpointEvent.class).doThis(queueState::enqueue).switchTo(TaskMachine.TaskQueueState.class)
                .whenInput(DeleteEndpointEvent.class).doThis(queueState::enqueue).switchTo(TaskMachine.TaskQueueState.class)
                .whenInput(FetchEndpointEvent.class).doThis(queueState::enqueue).switchTo(TaskMachine.TaskQueueState.class)
                .whenInput("request_task").doThis(queueState::onTaskComplete).switchTo(TaskMachine.TaskQueueState.class)
                .apply()

                .buildAndRun();
    }

    public static class TaskMachine {

        /**
         * Serialises work: idle is true only while no item is out at the subscribe machine.
         */
        static class TaskQueueState {

            private volatile Queue<Object> pending;
            private volatile boolean idle;

            private TaskQueueState() {
                this.pending = new LinkedList<>();
                this.idle = true;
            }

            @StateFunc
            void enqueue(Object event) {
                pending.add(event);
                if (idle) {
                    idle = false;
                    SubscribeMachine.dispatch(pending.poll());
                }
            }

            @StateFunc
            void onTaskComplete(String signal) {
                if (pending.isEmpty()) {
                    idle = true;
                } else {
                    SubscribeMachine.dispatch(pending.poll());
                }
            }
        }

        /**
         * Both work items and the "request_task" signal enter the task machine here, by its class
         * tag.
         */
        public static <T> void dispatch(T event) {
            JMata.inputTo(TaskMachine.class, event);
        }
    }

    // -------------------------------- SUBSCRIBE MACHINE --------------------------------

    public static class SubscribeMachine {

        static void configureSubscribeMachine(Context context, JMBuilder builder) {
            builder.ifPresentThenReplaceWithThis(SubscribeStatesDefiner.create(context));
        }

        static void defineSubscribeStates(Context context, JMBuilder.StartStateDefiner define) {

            // Each state object is created once and reused for every item, so fields such as
            // action and topicActions carry over from one task to the next.
            SubscribeActionState actionState = new SubscribeActionState(context);
            SubscribeUpdateState updateState = new SubscribeUpdateState(context);

            // TaskStarter waits for one work item: actions, posts and deletes go to
            // SubscribeActionState, and fetches go to SubscribeUpdateState. Each working state
            // reacts to SubscribeResult or SubscribeFailure and leaves on DONE or FAIL. Entering
            // TaskStarter from any String then runs RequestTaskConsumer, which asks the task
            // machine for the next item.
            define.defineStartState(TaskStarter.class)
                    .whenEnterFrom(String.class).doThis(RequestTaskConsumer.getInstance())
                    .whenInput(SubscriptionAction.class).switchTo(SubscribeActionState.class)
                    .whenInput(PostEndpointEvent.class).switchTo(SubscribeActionState.class)
                    .whenInput(DeleteEndpointEvent.class).switchTo(SubscribeActionState.class)
                    .whenInput(FetchEndpointEvent.class).switchTo(SubscribeUpdateState.class)
                    .apply()

                    .defineState(SubscribeActionState.class)
                    .whenEnterFrom(SubscriptionAction.class).doThis(actionState::onAction)
                    .whenEnterFrom(PostEndpointEvent.class).doThis(actionState::postEndpoint)
                    .whenEnterFrom(DeleteEndpointEvent.class).doThis(actionState::deleteEndpoint)
                    .whenInput(SubscribeResult.class).doThis(actionState::onResult).switchTo(SubscribeActionState.class)
                    .whenInput(SubscribeFailure.class).doThis(actionState::onFailure).switchTo(SubscribeActionState.class)
                    .whenInput(DONE).switchTo(TaskStarter.class)
                    .whenInput(FAIL).switchTo(TaskStarter.class)
                    .apply()

                    .defineState(SubscribeUpdateState.class)
                    .whenEnterFrom(FetchEndpointEvent.class).doThis(updateState::fetchEndpoint)
                    .whenInput(SubscribeResult.class).doThis(updateState::onSubscribeResult).switchTo(SubscribeUpdateState.class)
                    .whenInput(SubscribeFailure.class).doThis(updateState::onSubscribeFailure).switchTo(SubscribeUpdateState.class)
                    .whenInput(DONE).switchTo(TaskStarter.class)
                    .whenInput(FAIL).switchTo(TaskStarter.class)
                    .whenExit(updateState::reset)
                    .apply()

                    .buildAndRun();
        }

        /**
         * Both strings move either working state back to TaskStarter. Because they are Strings,
         * that entry also sends the next "request_task".
         */
        private static final String DONE = "success";
        private static final String FAIL = "fail";

        public static <T> void dispatch(T event) {
            JMata.inputTo(SubscribeMachine.class, event);
        }

        static class TaskStarter {

            private TaskStarter() {
            }

            /**
             * The String that caused the return is ignored; the task machine is only told that the
             * current item is finished.
             */
            public static void startTask(String ignored) {
                TaskMachine.dispatch("request_task");
            }
        }

        /**
         * Runs one action, post or delete. action keeps the last SubscriptionAction so that
         * onResult knows which flag a later SubscribeResult belongs to.
         */
        static class SubscribeActionState {

            private volatile Context context;
            private volatile SubscriptionAction action;

            public SubscribeActionState(Context context) {
                this.context = context;
            }

            @StateFunc
            void onAction(SubscriptionAction action) {
                // Stored before the call so that onResult can match the result to this action.
                this.action = action;
                String topic;
                switch (action) {
                    case REGISTER:
                        PushPlanetHelper.register(context);
                        break;
                    case SUBSCRIBE_ALL:
                        topic = "c7xunpjtgo5n6c3ogy4ukcy";
                        PushPlanetHelper.subscribe(context, topic);
                        break;
                    case UNSUBSCRIBE_ALL:
                        topic = "c7xunpjtgo5n6c3ogy4ukcy";
                        PushPlanetHelper.unsubscribe(context, topic);
                        break;
                    case SUBSCRIBE_INFO:
                        topic = "c7xunpjtgo416c3ogy4ukcy";
                        PushPlanetHelper.subscribe(context, topic);
                        break;
                    case UNSUBSCRIBE_INFO:
                        topic = "c7xunpjtgo416c3ogy4ukcy";
                        PushPlanetHelper.unsubscribe(context, topic);
                        break;
                    case SUBSCRIBE_TALK:
                        // talk is kept as a local flag only, so it completes right away
                        SessionManager.setFlag(context, "subscribe_talk", true);
                        dispatch(DONE);
                        break;
                    case UNSUBSCRIBE_TALK:
                        SessionManager.setFlag(context, "subscribe_talk", false);
                        dispatch(DONE);
                        break;
                    case SUBSCRIBE_AD:
                        topic = "c7xunpjtgo516c3ogy4ukcy";
                        PushPlanetHelper.subscribe(context, topic);
                        break;
                    case UNSUBSCRIBE_AD:
                        topic = "c7xunpjtgo516c3ogy4ukcy";
                        PushPlanetHelper.unsubscribe(context, topic);
                        break;
                }
            }

            @StateFunc
            void postEndpoint(PostEndpointEvent event) {
                ApiManager.styleService.postEndpointAtUser(event.payload, SessionManager.getEndpointId(),
                        SessionManager.getFlag(context, "subscribe_info"), SessionManager.getFlag(context, "subscribe_ad"),
                        SessionManager.getFlag(context, "subscribe_talk", true), new Callback<Response>() {
                            @Override
                            public void success(Response ignored, Response response) {
                                dispatch(DONE);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                dispatch(FAIL);
                            }
                        });
            }

            @StateFunc
            void deleteEndpoint(DeleteEndpointEvent event) {
                ApiManager.styleService.deleteEndpointAtUser(event.payload, new Callback<Response>() {
                    @Override
                    public void success(Response ignored, Response response) {
                        dispatch(DONE);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dispatch(FAIL);
                    }
                });
            }

            @StateFunc
            void onResult(SubscribeResult result) {
                String key;
                switch (action) {
                    case REGISTER:
                        // An empty endpoint id is reported to Crashlytics with the user's id, and
                        // is still stored below.
                        if (result.endpointId.isEmpty()) {
                            Crashlytics.setString("PushError", String.format("Empty EndpointId from PushPlanet : userId = %s",
                                    SessionManager.getUser(context).userId));
                            Crashlytics.logException(new Exception("PushError"));
                        }
                        SessionManager.setEndpointId(result.endpointId);
                        break;
                    case UNSUBSCRIBE_ALL:
                        key = "subscribe_all";
                        SessionManager.setFlag(context, key, false);
                        break;
                    case SUBSCRIBE_ALL:
                        key = "subscribe_all";
                        SessionManager.setFlag(context, key, true);
                        break;
                    case UNSUBSCRIBE_INFO:
                        key = "subscribe_info";
                        SessionManager.setFlag(context, key, false);
                        break;
                    case SUBSCRIBE_INFO:
                        key = "subscribe_info";
                        SessionManager.setFlag(context, key, true);
                        break;
                    case UNSUBSCRIBE_AD:
                        key = "subscribe_ad";
                        SessionManager.setFlag(context, key, false);
                        break;
                    case SUBSCRIBE_AD:
                        key = "subscribe_ad";
                        SessionManager.setFlag(context, key, true);
                        break;
                }
                dispatch(DONE);
            }

            @StateFunc
            void onFailure(SubscribeFailure failure) {
                dispatch(FAIL);
            }
        }

        /**
         * Brings the device in line with the endpoint fetched from the server: it starts two topic
         * calls at once and ends the task only after both have reported back.
         */
        static class SubscribeUpdateState {

            private volatile Context context;
            /**
             * Maps the transaction id returned by each subscribe or unsubscribe call to the action
             * taken, so that a SubscribeResult can be matched by its transaction id.
             */
            private volatile Map<String, SubscriptionAction> topicActions;
            /**
             * Counts the outstanding topic calls for the current fetch.
             */
            private volatile AtomicInteger pendingCount;
            /**
             * Set when one call fails while the other is still outstanding, so that the last
             * result reports FAIL.
             */
            private volatile boolean failed;

            public SubscribeUpdateState(Context context) {
                this.context = context;
                this.topicActions = new HashMap<>();
            }

            @StateFunc
            void fetchEndpoint(FetchEndpointEvent event) {
                ApiManager.styleService.getEndpointAtUser(event.payload, new Callback<UserEndpoint>() {

                    @Override
                    public void success(UserEndpoint endpoint, Response retrofitResponse) {
                        onEndpointResponse(endpoint, retrofitResponse);
                    }

                    public void onEndpointResponse(UserEndpoint endpoint, Response response) {
                        if (endpoint == null) {
                            dispatch(FAIL);
                            return;
                        }
                        // Both values are reset before any topic call starts, so the results of
                        // these calls count down from 2 with failed cleared.
                        pendingCount = new AtomicInteger(2); // ad + info
                        failed = false;
                        // Talk follows the server's talkInfoYn and is only written locally; it is
                        // not one of the two counted calls.
                        if (endpoint.talkInfoYn) {
                            SessionManager.setFlag(context, "subscribe_talk", true);
                        } else {
                            SessionManager.setFlag(context, "subscribe_talk", false);
                        }
                        // Each helper call returns a transaction id, which is stored with its
                        // action so that onSubscribeResult can tell the ad result from the info
                        // result.
                        if (endpoint.adYn) {
                            topicActions.put(PushPlanetHelper.subscribe(context, "c7xunpjtgo516c3ogy4ukcy"), SubscriptionAction.SUBSCRIBE_AD);
                        } else {
                            topicActions.put(PushPlanetHelper.unsubscribe(context, "c7xunpjtgo516c3ogy4ukcy"), SubscriptionAction.UNSUBSCRIBE_AD);
                        }
                        if (endpoint.infoYn) {
                            topicActions.put(PushPlanetHelper.subscribe(context, "c7xunpjtgo416c3ogy4ukcy"), SubscriptionAction.SUBSCRIBE_INFO);
                        } else {
                            topicActions.put(PushPlanetHelper.unsubscribe(context, "c7xunpjtgo416c3ogy4ukcy"), SubscriptionAction.UNSUBSCRIBE_INFO);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dispatch(FAIL);
                    }
                });
            }

            @StateFunc
            synchronized void onSubscribeResult(SubscribeResult result) {
                // The transaction id selects the action recorded by fetchEndpoint, and that action
                // decides which flag to write.
                switch (topicActions.get(result.transactionId)) {
                    case UNSUBSCRIBE_INFO:
                        SessionManager.setFlag(context, "subscribe_info", false);
                        break;
                    case SUBSCRIBE_INFO:
                        SessionManager.setFlag(context, "subscribe_info", true);
                        break;
                    case UNSUBSCRIBE_TALK:
                        SessionManager.setFlag(context, "subscribe_talk", false);
                        break;
                    case SUBSCRIBE_TALK:
                        SessionManager.setFlag(context, "subscribe_talk", true);
                        break;
                    case UNSUBSCRIBE_AD:
                        SessionManager.setFlag(context, "subscribe_ad", false);
                        break;
                    case SUBSCRIBE_AD:
                        SessionManager.setFlag(context, "subscribe_ad", true);
                        break;
                }
                if (pendingCount.decrementAndGet() == 0) {
                    if (failed)
                        dispatch(FAIL);
                    else
                        dispatch(DONE);
                }
            }

            @StateFunc
            synchronized void onSubscribeFailure(SubscribeFailure failure) {
                if (pendingCount.decrementAndGet() == 0) {
                    dispatch(FAIL);
                } else
                    failed = true;
            }

            @StateFunc
            void reset() {
                topicActions.clear();
            }
        }
    }

    /**
     * Work items that carry the URL used by their API call; the subscribe machine routes them by
     * class.
     */
    public static class DeleteEndpointEvent extends PushEvent {

        public DeleteEndpointEvent(String url) {
            super(url);
        }
    }

    public static class FetchEndpointEvent extends PushEvent {

        public FetchEndpointEvent(String url) {
            super(url);
        }
    }

    public static class PostEndpointEvent extends PushEvent {

        public PostEndpointEvent(String url) {
            super(url);
        }
    }

    /**
     * Input that ends a pending push-helper call as failed; both working states react to it by
     * class alone.
     */
    public static class SubscribeFailure {

        private volatile String key;
        private volatile String value;

        public SubscribeFailure(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Input for a finished push-helper call: SubscribeUpdateState matches transactionId, and
     * SubscribeActionState stores endpointId after REGISTER.
     */
    public static class SubscribeResult {

        private volatile String transactionId;
        private volatile String endpointId;

        public SubscribeResult(String transactionId, String endpointId) {
            this.transactionId = transactionId;
            this.endpointId = endpointId;
        }
    }

    /**
     * payload is the string handed to the API calls; the toggle events set it to null.
     */
    static class PushEvent {

        public final String payload;

        public PushEvent(String payload) {
            this.payload = payload;
        }
    }
}
