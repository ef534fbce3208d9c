/*
 * Tests photo handling in the chat: a camera shot is uploaded, reaches the seller, and opens in
 * the viewer with its file unchanged. Other tests cover loading a file into the image cache and
 * the asynchronous bitmap load. A final test covers an own photo sent from another device. The
 * first test listens as the seller on a separate socket, plays the camera app's part by writing a
 * JPEG to the requested path, and reads the upload back from its URL.
 */
package com.tellerel.style.talk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.skplanet.talkplus.R;

import com.skplanet.talkplus.activity.ChatActivity;
import com.skplanet.talkplus.activity.PhotoViewerActivity;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.util.ImageUtils;
import com.skplanet.talkplus.util.MediaFiles;
import com.tellerel.style.TestHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A photo taken from a shop's chat is uploaded, reaches the seller and opens in the viewer (its own test JVM: the SDK keeps its socket in statics). */
@RunWith(RobolectricTestRunner.class)
public class TalkPhotoTest extends TalkHost {

    @Test
    public void photoFromTheCameraIsUploadedReachesTheSellerAndOpensInTheViewer() throws Exception {
        BlockingQueue<JSONObject> seller = new LinkedBlockingQueue<>();
        // The listener is attached before connect, so no message to the seller can arrive
        // unobserved.
        Socket socket = sellerSocket("seller-m1");
        socket.on("message", args -> seller.add((JSONObject) args[0]));
        socket.connect();
        try {
            // Granted up front so the chat can start the camera without a runtime permission
            // prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ChatActivity screen = openShopChat("seller-m1");
            attach(screen, 1); // 카메라
            Intent capture = shadowOf(screen).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // the camera app writes its photo where it was asked to
            BufferedImage photo = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(photo, "jpg", jpeg);
            // The photo goes to the path of the EXTRA_OUTPUT Uri, as a real camera app would; the
            // RESULT_OK intent below carries nothing, so the chat must read the file.
            Path file = Paths.get(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            Files.write(file, jpeg.toByteArray());
            shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());

            JSONObject[] image = new JSONObject[1];
            // Scans every message the seller received and keeps the relay of type "I"; anyMatch
            // stops at the first one found.
            TestHost.idleUntil("image at the seller", () -> seller.stream().anyMatch(m -> {
                JSONObject relay = m.optJSONObject("relay");
                if (relay != null && relay.optString("type").equals("I")) image[0] = relay;
                return image[0] != null;
            }));
            JSONObject etc = image[0].getJSONObject("etc");
            assertEquals(40, etc.getInt("width"));
            // Byte equality with the written JPEG shows the upload is the camera file itself and
            // not a re-encoded copy.
            try (InputStream in = new URL(etc.getString("src")).openStream()) {
                assertArrayEquals(jpeg.toByteArray(), in.readAllBytes());
            }

            // tapped, my photo shows in the viewer from its file, and the file stays whole
            View[] bubble = new View[1];
            // The assignment inside the condition keeps the found bubble for the click below.
            TestHost.idleUntil("photo bubble", () -> (bubble[0] = screen.findViewById(R.id.messages).findViewById(R.id.image_content)) != null);
            bubble[0].performClick();
            Intent open = shadowOf(screen).getNextStartedActivity();
            PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, open).setup().get();
            ViewPager pager = viewer.findViewById(R.id.viewPager);
            // Waits until the pager holds one page and the inherited shown helper gives 40 for it,
            // the photo's width.
            TestHost.idleUntil("photo shown", () -> pager.getChildCount() == 1 && shown(pager.getChildAt(0)) == 40);
            // Reading the photo for display must not rewrite or truncate the camera file.
            assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(file));
        } finally {
            // Closing in finally frees the seller socket even when an assertion fails.
            socket.close();
        }
    }

    @Test
    public void aPhotoFileLoadedIntoTheCacheStaysWhole() throws Exception {
        // The talk home is opened first so the SDK is set up before BitmapLoader is used.
        openTalkHome();
        Path photo = Paths.get(RuntimeEnvironment.getApplication().getCacheDir().getPath(), "photo.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo.toFile());
        byte[] jpeg = Files.readAllBytes(photo);
        BitmapLoader.with(RuntimeEnvironment.getApplication()).setFile(photo.toFile()).setCacheKey("photo.jpg").build().load();
        // Only the cached file's length is compared, here against the 40×30 JPEG's byte count.
        TestHost.idleUntil("photo in the cache", () -> new File(MediaFiles.getImageCachePath("photo.jpg")).length() == jpeg.length);
        assertArrayEquals(jpeg, Files.readAllBytes(photo));
    }

    @Test
    public void aPhotoFileLoadsOnceOffTheCallersThread() throws Exception {
        Path photo = Paths.get(RuntimeEnvironment.getApplication().getCacheDir().getPath(), "photo.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo.toFile());
        Thread caller = Thread.currentThread();
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        // The callback records which thread it ran on and the bitmap's size, or "none" for a null
        // bitmap.
        ImageUtils.loadBitmapAsync(photo.toFile(), 40, 30, bitmap -> calls.add((Thread.currentThread() == caller ? "on" : "off") + " the caller's thread, "
                + (bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight())));
        // poll returns null after 20 seconds if no callback came, which fails the equality.
        assertEquals("off the caller's thread, 40x30", calls.poll(20, TimeUnit.SECONDS));
        // A second poll that stays empty for one second shows the callback ran only once.
        assertNull(calls.poll(1, TimeUnit.SECONDS)); // and once only
    }

    @Test
    public void myPhotoSentFromElsewhereShowsNoUploadBar() throws Exception {
        ChatActivity screen = openShopChat("seller-m1");
        ((EditText) screen.findViewById(R.id.edit_message)).setText("你好");
        screen.findViewById(R.id.button_send).performClick();
        // The text and its echo make sure the room exists and the screen is connected before the
        // photo message comes in.
        TestHost.idleUntil("echo", () -> "1".equals(state(screen, "你好")));
        // Sent as the user, not the seller, so the screen sees its own photo arriving from
        // elsewhere, with an empty thumb and size 40×30.
        chat.send(user.userId, chat.room(user.userId, "seller-m1"), "I", "照片", new JSONObject().put("thumb", "").put("width", 40).put("height", 30));
        View[] bubble = new View[1];
        TestHost.idleUntil("photo bubble", () -> (bubble[0] = screen.findViewById(R.id.messages).findViewById(R.id.message_progressbar_layout)) != null);
        assertEquals(View.GONE, bubble[0].getVisibility());
    }
}
