/*
 * Launches the SDK's activities directly with Robolectric, each from an intent built against an
 * open chat screen, and checks that each one inflates content. The other two tests take single
 * screens through a full interaction. One feeds a generated photo through the image editor and
 * measures the cropped file it returns. The other saves a poll that has blank rows. Shared setup
 * such as openShopChat, openTalkHome and the user fixture comes from TalkHost.
 */
package com.tellerel.style.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.AnswerActivity;
import com.skplanet.talkplus.activity.AnswerModifyActivity;
import com.skplanet.talkplus.activity.ChatActivity;
import com.skplanet.talkplus.activity.CouponActivity;
import com.skplanet.talkplus.activity.GalleryActivity;
import com.skplanet.talkplus.activity.ImageEditActivity;
import com.skplanet.talkplus.activity.OrderCheckActivity;
import com.skplanet.talkplus.activity.PhotoViewerActivity;
import com.skplanet.talkplus.activity.PollActivity;
import com.skplanet.talkplus.activity.ProductActivity;
import com.skplanet.talkplus.activity.ProductSearchActivity;
import com.skplanet.talkplus.activity.RegistFavoriteAnswerActivity;
import com.skplanet.talkplus.activity.SettingActivity;
import com.skplanet.talkplus.activity.SettingGuideActivity;

import com.tellerel.style.TestHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each of the SDK's screens opens, with the SDK set up as the app sets it up and the extras its callers pass (its own test JVM). */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest extends TalkHost {

    @Test
    public void eachSdkScreenOpensWithItsCallersExtras() throws Exception {
        // Granted first, so every screen built below starts with storage read access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatActivity chat = openShopChat("seller-m1"); // TalkPlusActivity and ChatActivity, as the app opens them
        Bundle products = new Bundle();
        products.putString("usn", "seller-m1");
        products.putString("option", "other");
        // Each intent names its target and carries only the extras listed, and the loop builds the
        // activity from that class name. SettingActivity must stay last: the loop leaves the last
        // screen built in screen, and the menu checks below cast it.
        List<Intent> screens = Arrays.asList(
                new Intent(chat, AnswerActivity.class),
                new Intent(chat, AnswerModifyActivity.class),
                new Intent(chat, CouponActivity.class).putExtra("seller", "seller-m1").putExtra("usn", user.userId),
                new Intent(chat, GalleryActivity.class).putExtra("items", ""),
                new Intent(chat, ImageEditActivity.class).putExtra("from", "profile").putExtra("forcedCrop", true).putExtra("uewRatio", true).putExtra("ratio", 1.0f).putExtra("passReqCode", 200),
                new Intent(chat, OrderCheckActivity.class).putExtra("seller", "seller-m1").putExtra("usn", user.userId),
                new Intent(chat, PhotoViewerActivity.class).putExtra("filepath", "").putExtra("uuid", "").putExtra("room", 1).putExtra("selectedMessageId", 0L),
                new Intent(chat, PollActivity.class),
                new Intent(chat, ProductActivity.class).putExtra("args", products),
                new Intent(chat, ProductSearchActivity.class),
                new Intent(chat, RegistFavoriteAnswerActivity.class).putExtra("favorite_answer", new ArrayList<>()),
                new Intent(chat, SettingGuideActivity.class),
                new Intent(chat, SettingActivity.class));
        Activity screen = null;
        for (Intent intent : screens) {
            // Class.forName and asSubclass turn the component name back into an Activity class; a
            // target that is not an Activity fails here with a ClassCastException.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // A screen counts as opened when its content frame has at least one child view; on
            // failure the message names the screen by its short class name.
            assertTrue(intent.getComponent().getShortClassName(), ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
        }
        // the settings screen's detail screens, as its menu opens them
        SettingActivity settings = (SettingActivity) screen;
        // Each option swaps a fragment into the container. Idling the main looper lets the
        // transaction and the fragment's view creation run before the assertion reads its view.
        for (int option : new int[]{SettingActivity.MENU_SERVICE_TIME, SettingActivity.MENU_SETTING_DETAIL, SettingActivity.MENU_AUTO_RESPONSE, SettingActivity.MENU_ADDITIONAL_SETTING}) {
            settings.onSettingSelected(option);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("setting " + option, settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView());
        }
    }

    @Test
    public void aPickedImageIsCroppedAndHandedBackOnConfirm() throws Exception {
        // Write access joins read access, because the confirmed crop comes back as a file path
        // that is read from storage below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent open = new Intent(openTalkHome(), ImageEditActivity.class) // as the seller's profile settings open it
                .putExtra("from", "profile").putExtra("forcedCrop", true).putExtra("uewRatio", true).putExtra("ratio", 1.0f).putExtra("passReqCode", 200);
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, open).setup().get();
        // Building the editor is enough to start its image pick, so its first started activity is
        // the content picker.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // the gallery hands back a 40x30 photo
        File photo = new File(editor.getCacheDir(), "photo.jpg");
        // A blank 40-by-30 JPEG in the app's cache is what the picker returns; only its size
        // matters to the assertion.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Delivering the pick result by hand, as RESULT_OK with the file's URI, is what makes the
        // editor load the photo.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Confirm is pressed only once the editor holds a decoded bitmap; before that there is
        // nothing to crop.
        TestHost.idleUntil("photo shown", () -> editor.currentEditor() != null && editor.currentEditor().getBitmap() != null);
        editor.findViewById(R.id.confirm).performClick();
        TestHost.idleUntil("result", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // the file handed back holds the centred square of the photo, shown 1280 wide
        BitmapFactory.Options cropped = new BitmapFactory.Options();
        // Only the header is decoded, so outWidth and outHeight are filled without loading the
        // pixels.
        cropped.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getStringArrayExtra("filePaths")[0], cropped);
        // Worked through: showing the 40-pixel width at 1280 is a factor of 32, the centred square
        // takes the shorter 30-pixel side, and 30 times 32 gives 960 each way.
        assertEquals("960x960", cropped.outWidth + "x" + cropped.outHeight);
    }

    @Test
    public void aSavedPollLeavesOutItsEmptyItems() throws Exception {
        // Built without extras, as a caller starting a blank poll would build it.
        PollActivity poll = Robolectric.buildActivity(PollActivity.class).setup().get();
        ((EditText) poll.findViewById(R.id.poll_question)).setText("午饭吃什么？");
        poll.findViewById(R.id.btn_add).performClick();
        poll.findViewById(R.id.btn_add).performClick(); // four items, the last two left empty
        ListView items = poll.findViewById(R.id.listView);
        // Idling lets the list lay out its rows, so getChildAt can reach the first two item
        // fields.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) items.getChildAt(0).findViewById(R.id.poll_item)).setText("面条");
        ((EditText) items.getChildAt(1).findViewById(R.id.poll_item)).setText("米饭");
        poll.findViewById(R.id.btn_save).performClick();
        // Only the two filled items are left in the saved poll's items array, in their order; the
        // two blank rows are dropped.
        assertEquals("[\"面条\",\"米饭\"]", new JSONObject(shadowOf(poll).getResultIntent().getStringExtra("poll")).getJSONArray("items").toString());
    }
}
