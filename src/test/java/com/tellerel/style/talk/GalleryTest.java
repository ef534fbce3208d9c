/*
 * Lets the chat's gallery pick from two real PNG files served by a fake media store. Media is
 * created by Robolectric, not by the test, so the two share the files' paths through the static
 * photos list. The test writes the files, registers Media and grants storage reading. It then
 * opens the gallery from the chat, taps the second photo cell and confirms. The result must hold
 * that one file's URI.
 */
package com.tellerel.style.talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.ChatActivity;
import com.skplanet.talkplus.activity.GalleryActivity;
import com.tellerel.style.TestHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat's gallery lists the phone's photos and returns the chosen ones (its own test JVM: the SDK keeps its socket in statics). */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends TalkHost {
    /**
     * Filled by the test before the provider is queried; query reads it on each call.
     */
    static final List<String> photos = new ArrayList<>();

    @Test
    public void galleryListsPhotosAndReturnsTheChosenOne() throws Exception {
        // Robolectric maps this public Pictures folder to a test directory, which may not exist
        // yet, hence mkdirs().
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"new.png", "old.png"}) {
            File file = new File(pictures, name);
            // A 40×30 black RGB image, so each path points to a decodable PNG.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            photos.add(file.getPath());
        }
        // Registered under MediaStore's authority, so queries sent to MediaStore are answered by
        // Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // The permission is granted before the chat opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ChatActivity screen = openShopChat("seller-m1");
        attach(screen, 0); // 사진
        screen.findViewById(R.id.btn_floating).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        GridView grid = gallery.findViewById(R.id.album_grid);
        TestHost.idleUntil("photos", () -> grid.getAdapter().getCount() == 3 + 2); // a header row of 3 cells, then the photos
        // Cells 0–2 are the header, so cell 3 is the first photo and cell 4 the second: old.png,
        // whose DATE_TAKEN is 1999 against 2000.
        View photo = grid.getChildAt(3 + 1); // a tap on the picture, away from its check box, picks it
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, photo.getX() + photo.getWidth() / 2f, photo.getY() + photo.getHeight() / 2f, 0));
        // Advances the main looper's clock by a second so that callbacks the tap posted with a
        // delay run before the confirm click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        gallery.findViewById(R.id.rightLayout).performClick();
        assertEquals(GalleryActivity.RESULT_CONFIRM, shadowOf(gallery).getResultCode());
        // One URI parsed from the path of photos index 1 (old.png) must come back in the images
        // extra.
        assertEquals(Arrays.asList(Uri.parse(photos.get(1))), shadowOf(gallery).getResultIntent().getSerializableExtra("images"));
    }

    /** The phone's media store: the photos above, newest first. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns come from the caller's projection, and the query ignores URI, selection
            // and sort order.
            MatrixCursor rows = new MatrixCursor(projection);
            for (int i = 0; i < photos.size(); i++)
                rows.newRow().add(MediaStore.Images.Media.DATA, photos.get(i)).add(MediaStore.Images.Media._ID, i + 1).add(MediaStore.Images.Media.DATE_TAKEN, 2000L - i);
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returns true, so the provider counts as loaded; the remaining methods are empty
            // stubs.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
