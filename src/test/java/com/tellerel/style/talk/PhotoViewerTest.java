/*
 * Seeds a room with two image messages through the chat helper, opens that room the way a host app
 * does, then drives the chat screen and the photo viewer it starts. The chat screen is reached in
 * two hops: the host activity starts the talk home, and the talk home's next started activity is
 * the chat screen. After setup, each step waits on a condition through TestHost.idleUntil rather
 * than a fixed delay, because the messages and images arrive asynchronously.
 */
package com.tellerel.style.talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.ChatActivity;
import com.skplanet.talkplus.activity.PhotoViewerActivity;
import com.skplanet.talkplus.activity.TalkPlusActivity;
import com.tellerel.style.TestHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tapping a photo in a chat opens the viewer over the room's photos (its own test JVM: the SDK keeps its socket in statics). */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest extends TalkHost {

    @Test
    public void tappingAPhotoPagesThroughTheRoomsPhotos() throws Exception {
        // The room number between the buyer and seller-m2 is used for both sends and for
        // openChatRoom below.
        int room = chat.room(user.userId, "seller-m2");
        for (String name : new String[]{"front.png", "back.png"})
            chat.send("seller-m2", room, "I", "照片", new JSONObject().put("width", 16).put("height", 16)
                    .put("thumb", chat.restUrl() + "/upload/w360-/" + name).put("src", chat.restUrl() + "/upload/" + name));
        // Granted before any screen is built, so the screens start with storage read access
        // already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TalkPlusManager.getInstance().openChatRoom(host, String.valueOf(room));
        TalkPlusActivity home = startTalk(shadowOf(host).getNextStartedActivity());
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView messages = screen.findViewById(R.id.messages);
        List<View> photos = new ArrayList<>();
        // The rows are rescanned from scratch on every check, which is why the list is cleared
        // first; the wait passes once exactly two photo views are in the visible rows.
        TestHost.idleUntil("photos", () -> {
            photos.clear();
            for (int i = 0; i < messages.getChildCount(); i++) {
                View photo = messages.getChildAt(i).findViewById(R.id.image_content);
                if (photo != null) photos.add(photo);
            }
            return photos.size() == 2;
        });
        photos.get(0).performClick(); // the older one
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), open.getComponent().getClassName());

        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // The pager's adapter is filled asynchronously, so the current-item check below only means
        // something once both photos are in it.
        TestHost.idleUntil("pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem()); // newest first: the tapped photo is the second page
        // The final wait needs both of the pager's children at the server's 16-pixel width, not
        // just the page in front.
        pager.setCurrentItem(0);
        // the server's photos are 16 px wide, the placeholder 8
        TestHost.idleUntil("both photos from the server", () -> pager.getChildCount() == 2 && shown(pager.getChildAt(0)) == 16 && shown(pager.getChildAt(1)) == 16);
    }
}
