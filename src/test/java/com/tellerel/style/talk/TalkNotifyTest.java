/*
 * Checks that a seller's answer sent while the app is in the background becomes a talk
 * notification, and that tapping it leads through the launcher and the talk home to the right chat
 * room. The test first opens a merchant chat from a bare host activity, starts the talk service
 * and sends one message. It then stops both screens, lets the seller answer through the inherited
 * chat server, and waits for the notification. Last, it fires the notification's content intent
 * and follows each started activity in turn.
 */
package com.tellerel.style.talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.ChatActivity;
import com.skplanet.talkplus.activity.TalkPlusActivity;
import com.tellerel.style.AppStart;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.helper.PushPlanetHelper;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.push.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The seller's answer while the app is in the background is notified, and the tap opens the chat (its own test JVM: the SDK keeps its socket in statics). */
@RunWith(RobolectricTestRunner.class)
public class TalkNotifyTest extends TalkHost {

    @Test
    public void answerInTheBackgroundIsNotifiedAndTheTapOpensTheChat() throws Exception {
        // A bare Activity serves only as the context TalkPlusManager starts from; its next started
        // intent is the talk home's.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Merchant merchant = new Merchant();
        merchant.userId = "seller-m3";
        TalkPlusManager.getInstance().openMerchantChat(host, merchant);
        ActivityController<TalkPlusActivity> home = Robolectric.buildActivity(TalkPlusActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Runs the service the talk home started through the inherited socket controller, with
        // flags 0 and start id 1.
        socket.withIntent(shadowOf(home.get().getApplication()).getNextStartedService()).startCommand(0, 1);
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        ((EditText) screen.get().findViewById(R.id.edit_message)).setText("帽子还有吗？");
        screen.get().findViewById(R.id.button_send).performClick();
        // Waiting for the echo makes the first send finish before the screens stop, so the
        // seller's answer arrives with nothing in the foreground.
        TestHost.idleUntil("echo", () -> "1".equals(state(screen.get(), "帽子还有吗？")));

        // the user leaves the app; the seller answers
        screen.pause().stop();
        home.pause().stop();
        int room = chat.room(user.userId, "seller-m3");
        chat.send("seller-m3", room, "T", "有的，黑色还有。", "");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the TALK category's ordinal, so the same number is used to look
        // it up.
        int talk = PushPlanetHelper.PushCategory.TALK.ordinal();
        // Polled because the answer reaches the app over the socket, not within this call.
        TestHost.idleUntil("notification", () -> shadowOf(notifications).getNotification(talk) != null);
        Notification shown = shadowOf(notifications).getNotification(talk);
        // The expected text is the seller's shown name, a colon with no space, then the message
        // body.
        assertEquals("Myeong Accessory:有的，黑色还有。", shadowOf(shown).getContentText().toString());

        // the tap opens the launcher with the talkchat link (the host registers the manifest's filter with its data, as PushTest does)
        IntentFilter tap = new IntentFilter("com.tellerel.style.action.NotificationReceiver.SHOW_CONTENT");
        // Without the scheme the filter would not match, because an Android filter with no data
        // rejects any intent that carries data.
        tap.addDataScheme("syrupstyle");
        RuntimeEnvironment.getApplication().registerReceiver(new NotificationReceiver(), tap);
        // Sending the PendingIntent delivers the SHOW_CONTENT broadcast to the receiver registered
        // above.
        shown.contentIntent.send();
        AppStart.launch(started(LauncherActivity.class));
        // startTalk comes from TalkHost; the next activity the talk home starts must be the chat
        // for the answered room.
        Intent open = shadowOf(startTalk(started(TalkPlusActivity.class))).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(room, open.getBundleExtra("args").getInt("room"));
    }

    /** The next activity started of this class (others the app started first are passed over). */
    private static Intent started(Class<?> cls) {
        // A one-element array lets the lambda store its result, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        TestHost.idleUntil(cls.getSimpleName(), () -> {
            // Each call removes an intent from the app's started queue, so intents of other
            // classes are consumed and lost. The loop stops at the first match, which leaves any
            // later intents in the queue.
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }
}
