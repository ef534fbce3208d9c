package com.tellerel.style.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.cysanix.pushplanet.server.PushServer;
import com.google.android.gsf.GcmService;
import com.google.gson.Gson;
import com.tellerel.style.ShopHost;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.flow.FlowWiring;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.DeepLinkHandler;
import com.tellerel.style.helper.PushPlanetHelper;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.IdLoginParam;
import com.tellerel.style.model.RegisterUser;
import com.tellerel.style.model.User;
import com.tellerel.style.model.UserEndpoint;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Push from LauncherActivity as the app starts it, against the local push server, the GCM stand-in
 * and the local API server. Started services are handed to the push service (or the GCM stand-in),
 * as Android would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ShopHost {

    private static final String ALL = "c7xunpjtgo5n6c3ogy4ukcy", INFO = "c7xunpjtgo416c3ogy4ukcy", AD = "c7xunpjtgo516c3ogy4ukcy";
    private static PushServer push;
    private static int users;
    private Application app;
    /** REGISTER intents that GCM still answers with an error */
    private int gcmErrors;

    @BeforeClass
    public static void startPush() throws Exception {
        push = PushServer.local();
    }

    @Override
    public void splash() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // App.onCreate has run; SessionManager and the GCM channel state keep the first test's
        // context, so each test starts over as a new device
        reset(SessionManager.class, "instance", "user", "endpointId");
        reset(Class.forName("com.cysanix.pushplanet.GCMState"), "instance");
        SessionManager.init(app);
        assertEquals("the push host is read once: PushServer.local() before any launch", push.baseUrl(), PushPlanetHelper.PP_HOST);
    }

    private static void reset(Class<?> cls, String... fields) throws Exception {
        for (String name : fields) {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void launchRegistersEndpointAndPostsItToTheAppServer() {
        signUp(null);
        Robolectric.buildActivity(LauncherActivity.class).setup();

        // REGISTER, SUBSCRIBE_ALL, then the endpoint goes to the app server
        String endpointId = pumpUntil(() -> appEndpoint(false) != null, SessionManager::getEndpointId);
        assertEquals(endpointId, appEndpoint(true).endPointId);
        assertEquals("gcm", push.endpoint(endpointId).channelType);
        assertTrue(push.endpoint(endpointId).token.startsWith("gcm-"));
        assertTrue(push.members(ALL).contains(endpointId) && SessionManager.getFlag(app, "subscribe_all"));
    }

    @Test
    public void aLaunchAfterARegistrationErrorRegisters() {
        // GCM answers the first launch's REGISTER with an error; the next launch registers again
        gcmErrors = 1;
        Robolectric.buildActivity(LauncherActivity.class).setup();
        pumpUntil(() -> gcmErrors == 0, () -> null);
        pumpFor(1000);
        assertTrue(SessionManager.getEndpointId().isEmpty());

        Robolectric.buildActivity(LauncherActivity.class).setup();
        String endpointId = pumpUntil(() -> !SessionManager.getEndpointId().isEmpty(), SessionManager::getEndpointId);
        assertEquals("gcm", push.endpoint(endpointId).channelType);
    }

    @Test
    public void topicsFollowLaunchSignUpAgreementAndLogout() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        String endpointId = pumpUntil(() -> SessionManager.getFlag(app, "subscribe_info"), SessionManager::getEndpointId);
        assertTrue(push.members(ALL).contains(endpointId) && push.members(INFO).contains(endpointId));
        assertFalse(push.members(AD).contains(endpointId));

        // sign-up with ads agreed (RegisterActivity): AD on, and the flags go to the app server
        signUp(true);
        pumpUntil(() -> SessionManager.getFlag(app, "subscribe_ad") && appEndpoint(false) != null && appEndpoint(false).adYn, () -> null);
        assertTrue(push.members(AD).contains(endpointId));
        assertTrue(appEndpoint(true).infoYn);

        // logout: the app server forgets the endpoint, AD and INFO are turned off
        String cookie = SessionManager.getCookie(app);
        SessionManager.logout(app);
        pumpUntil(() -> !push.members(INFO).contains(endpointId) && !SessionManager.getFlag(app, "subscribe_info"), () -> null);
        assertFalse(push.members(AD).contains(endpointId));
        assertFalse(SessionManager.getFlag(app, "subscribe_ad"));
        assertNull(appEndpoint(cookie, false));
    }

    @Test
    public void messagesShowByTopicAndTheTapReportsAndOpensTheTarget() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        String endpointId = pumpUntil(() -> SessionManager.getFlag(app, "subscribe_info"), SessionManager::getEndpointId);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // an ad to ALL: ads are off on this device, so it is acknowledged but not shown
        String adId = deliver(push.send(ALL, "sale", "{\"type\":\"PUSH_AD\",\"title\":\"Sale\"}", false), endpointId);
        // a notice to INFO, sent with "more": fetched, acknowledged and shown in its category
        String messageId = deliver(push.send(INFO, "new arrivals", "{\"type\":\"PUSH_INFO\",\"title\":\"News\",\"target_uri\":\"syrupstyle://product/p1\"}", true), endpointId);
        int etc = PushPlanetHelper.PushCategory.ETC.ordinal();
        Notification shown = pumpUntil(() -> shadowOf(notifications).getNotification(etc) != null, () -> shadowOf(notifications).getNotification(etc));
        assertTrue(push.message(adId).acknowledged && push.message(messageId).acknowledged);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("new arrivals", shadowOf(shown).getContentText().toString());

        // the tap opens the launcher, which reports the response, and the deep link leads to the product;
        // Robolectric matches manifest receivers by action only, so the host registers the manifest's filter with its data
        IntentFilter tap = new IntentFilter("com.tellerel.style.action.NotificationReceiver.SHOW_CONTENT");
        tap.addDataScheme("syrupstyle");
        app.registerReceiver(new NotificationReceiver(), tap);
        try {
            shown.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, started(LauncherActivity.class)).setup().get();
        pumpUntil(() -> push.message(messageId).responses.contains(endpointId) && shadowOf(notifications).getNotification(etc) == null, () -> null);
        DeepLinkHandler.navigateToPending(launcher, 0);
        assertEquals("p1", started(DetailNssActivity.class).getStringExtra("product_id"));
    }

    /** The next activity started of this class (the launcher may have opened the main screen first). */
    private Intent started(Class<?> cls) {
        return pumpUntil(() -> true, () -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (cls.getName().equals(next.getComponent().getClassName())) return next;
            }
            throw new AssertionError(cls.getSimpleName() + " not started");
        });
    }

    /** The GCM connection server's part: each payload goes to the device holding its token. */
    private String deliver(Map<String, Map<String, String>> payloads, String endpointId) {
        String mine = null;
        for (Map.Entry<String, Map<String, String>> p : payloads.entrySet()) {
            assertTrue(GcmService.deliver(app, p.getKey(), p.getValue()));
            if (p.getValue().get("message_id").startsWith(endpointId + ":")) mine = p.getValue().get("message_id");
        }
        assertNotNull(mine);
        return mine;
    }

    /** Signs a new user up and in; with an ad answer, as RegisterActivity does after sign-up. */
    private void signUp(Boolean adAgreed) {
        String mdn = "1380013" + String.format("%04d", ++users), loginId = "push" + users;
        call((Callback<Response> cb) -> ApiManager.styleService.postRequestOTP(mdn, cb), null);
        RegisterUser user = new RegisterUser(new RegisterUser.IdUser("Pat", loginId, "secret1", server.smsCode(mdn), mdn, null),
                new ArrayList<>(Arrays.asList(1)), "LOGIN_ID");
        call((Callback<User> cb) -> ApiManager.styleService.postRegister(user, cb), null);
        Response[] login = new Response[1];
        User in = call(cb -> ApiManager.styleService.postSigninId(new Gson().toJson(new IdLoginParam(loginId, "secret1")), cb), login);
        SessionManager.onLoginSuccess(app, in, "terms_of_use_id", login[0]);
        if (adAgreed != null) {
            FlowWiring.inputEvent(new FlowWiring.AdAgreementEvent(SessionManager.getCookie(app), adAgreed));
        }
    }

    /** GET /app/user/endpoint with the session; null when the server has none. */
    private UserEndpoint appEndpoint(boolean required) {
        return appEndpoint(SessionManager.getCookie(app), required);
    }

    private UserEndpoint appEndpoint(String cookie, boolean required) {
        Object[] out = new Object[1];
        boolean[] done = new boolean[1];
        ApiManager.styleService.getEndpointAtUser(cookie, new Callback<UserEndpoint>() {
            @Override public void success(UserEndpoint e, Response r) { out[0] = e; done[0] = true; }
            @Override public void failure(RetrofitError e) { done[0] = true; }
        });
        pumpUntil(() -> done[0], () -> null);
        if (required) assertNotNull(out[0]);
        return (UserEndpoint) out[0];
    }

    private <T> T call(Consumer<Callback<T>> request, Response[] response) {
        Object[] out = new Object[1];
        RetrofitError[] error = new RetrofitError[1];
        boolean[] done = new boolean[1];
        request.accept(new Callback<T>() {
            @Override public void success(T t, Response r) { out[0] = t; if (response != null) response[0] = r; done[0] = true; }
            @Override public void failure(RetrofitError e) { error[0] = e; done[0] = true; }
        });
        pumpUntil(() -> done[0], () -> null);
        if (error[0] != null) throw new AssertionError(error[0].getUrl(), error[0]);
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    /** Runs the device for the given time. */
    private void pumpFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        pumpUntil(() -> System.currentTimeMillis() >= end, () -> null);
    }

    /**
     * Runs the device until the condition holds (10 s at most): the main looper, the push service
     * for each intent started for it, and the GCM stand-in for each REGISTER.
     */
    private <T> T pumpUntil(BooleanSupplier condition, Supplier<T> result) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (started.getComponent() != null && PushPlanetHelper.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(PushPlanetHelper.class, started).create().startCommand(0, 1);
                } else if (gcmErrors > 0 && "com.google.android.c2dm.intent.REGISTER".equals(started.getAction())) {
                    gcmErrors--;
                    app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getPackageName())
                            .putExtra("error", "SERVICE_NOT_AVAILABLE"));
                } else {
                    GcmService.onStartCommand(app, started);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.getAsBoolean()) return result.get();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
