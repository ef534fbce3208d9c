/*
 * Exercises the SDK's settings and saved-answer screens against the test chat server. Server state
 * is set through chat.call before a screen opens and read back afterwards to check what the UI
 * saved. The buyer-side tests open settings from the talk home. The seller-side tests first start
 * the talk home with seller parameters through openAsSeller, and only then build the SDK's screens
 * directly. Each UI step is followed by a wait on visible text, a toast or the activity finishing,
 * because the server's replies arrive asynchronously.
 */
package com.tellerel.style.talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.AnswerActivity;
import com.skplanet.talkplus.activity.AnswerModifyActivity;
import com.skplanet.talkplus.activity.RegistFavoriteAnswerActivity;
import com.skplanet.talkplus.activity.SettingActivity;
import com.skplanet.talkplus.activity.TalkPlusActivity;
import com.skplanet.talkplus.external.AppParams;
import com.skplanet.talkplus.model.Answer;
import com.tellerel.style.TestHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The talk home's settings: its menu, and the blocked sellers it lists and unblocks; a seller's saved answers, added and deleted; a favourite answer edited; the seller's profile text saved and the chat service turned back on. */
@RunWith(RobolectricTestRunner.class)
public class SellerSettingsTest extends TalkHost {

    @Test
    public void settingsListItsMenuAndUnblockASeller() throws Exception {
        // The server is told first that the buyer blocks seller-m3, so the blocked-sellers list
        // has an entry to show and later clear.
        chat.call(user.userId, "/api/v2/member/blockAdd", Collections.singletonMap("usn", "seller-m3"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TalkPlusActivity home = openTalkHome();
        // The right-hand header area of the talk home starts the settings screen, as the assertion
        // below confirms.
        home.findViewById(R.id.rightLayout).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        // The menu is looked up once by type in the window's view tree; the wait then needs both
        // the blocked-seller entry and the version entry to be shown.
        ExpandableListView menu = TestHost.find(settings.getWindow().getDecorView(), ExpandableListView.class);
        TestHost.idleUntil("menu", () -> menu != null && texts(menu).containsAll(Arrays.asList(settings.getString(R.string.tp_setting_block_seller), settings.getString(R.string.tp_version))));

        // Text matching finds the label view. Climbing its parents until the menu's direct child
        // is reached gives the row itself, whose position and id the item click needs.
        View row = find(menu, settings.getString(R.string.tp_setting_block_seller));
        while (row.getParent() != menu) row = (View) row.getParent();
        int position = menu.getPositionForView(row);
        menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
        // The blocked seller's shop name appearing shows that the list was loaded from the server.
        TestHost.idleUntil("blocked sellers", () -> texts(settings.getWindow().getDecorView()).contains("Myeong Accessory"));
        // Clearing the block must drop the name from the screen and leave the server's block list
        // empty.
        settings.findViewById(R.id.button_clear_block).performClick();
        TestHost.idleUntil("unblocked", () -> !texts(settings.getWindow().getDecorView()).contains("Myeong Accessory"));
        assertEquals(0, chat.call(user.userId, "/api/member/blockList", Collections.emptyMap()).getJSONArray("res").length());
    }

    @Test
    public void settingsListItsMenuWithoutTheStoragePermission() throws Exception {
        TalkPlusActivity home = openTalkHome(); // the storage permission is not granted
        home.findViewById(R.id.rightLayout).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Passing only needs the blocked-seller entry to be listed, which shows that the menu
        // builds without storage access.
        TestHost.idleUntil("menu", () -> texts(settings.getWindow().getDecorView()).contains(settings.getString(R.string.tp_setting_block_seller)));
    }

    /** The seller's saved answers, with the SDK opened as a seller's host opens it (part "S"). */
    private AnswerActivity answersOf(String seller) {
        // The talk home is started in the seller's session first; the answers screen is then built
        // with no intent extras.
        openAsSeller(seller);
        return Robolectric.buildActivity(AnswerActivity.class).setup().get();
    }

    /**
     * Starts the talk home with seller parameters: the room view, part S, a fixed namespace, the
     * server address from the style.talk.server system property, a fixed token, and the seller's
     * id as the user. Screens that are built directly afterwards run in that session.
     */
    private void openAsSeller(String seller) {
        startTalk(new Intent(RuntimeEnvironment.getApplication(), TalkPlusActivity.class).putExtra("data", new AppParams.Builder()
                .view("room").part("S").namespace("syrupstyle").server(System.getProperty("style.talk.server")).token("seller-token").user(seller).build()));
    }

    /**
     * Returns the server's res object, keyed by option name such as seller_profile or allow_chat.
     */
    private JSONObject optionsOf(String seller) throws Exception {
        return chat.call(seller, "/api/v2/seller/optionList", Collections.singletonMap("seller", seller)).getJSONObject("res");
    }

    @Test
    public void savingTheProfileWithoutEditingItKeepsItsText() throws Exception {
        // The profile text is stored on the server first, so the screen opens showing it and the
        // save has something to keep.
        chat.call("seller-m2", "/api/seller/optionSave", Map.of("key", "seller_profile", "value", "正品保证，假一赔十。"));
        openAsSeller("seller-m2");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Calling onSettingSelected with the detail option directly, rather than tapping it in the
        // list, opens the profile fragment.
        settings.onSettingSelected(SettingActivity.MENU_SETTING_DETAIL);
        TestHost.idleUntil("profile text", () -> texts(settings.getWindow().getDecorView()).contains("正品保证，假一赔十。"));
        settings.findViewById(R.id.btn_save).performClick(); // the text was not tapped: its edit field stays closed
        // The success toast marks the end of the save; the server and the text view are checked
        // only after it.
        TestHost.idleUntil("saved", () -> settings.getString(R.string.complete_profile_setting).equals(ShadowToast.getTextOfLatestToast()));
        // Both the stored option and the shown text must still hold the original profile, so
        // saving with the edit field closed did not blank it.
        assertEquals("正品保证，假一赔十。", optionsOf("seller-m2").getString("seller_profile"));
        assertEquals("正品保证，假一赔十。", ((TextView) settings.findViewById(R.id.profile_textview)).getText().toString());
    }

    @Test
    public void leavingTheProfileBeforeItsAnswerArrivesKeepsTheAppRunning() throws Exception {
        chat.call("seller-m1", "/api/seller/optionSave", Map.of("key", "seller_profile", "value", "基础款专卖。"));
        openAsSeller("seller-m1");
        // The controller is kept so that the activity can be taken down through its lifecycle
        // while the request is pending.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        screen.get().onSettingSelected(SettingActivity.MENU_SETTING_DETAIL);
        // Running the pending transaction creates the fragment's views now, so the profile request
        // is outstanding when the activity is destroyed.
        screen.get().getSupportFragmentManager().executePendingTransactions(); // the profile is asked for
        // The text view is captured before destroy; the wait below reads it after the activity is
        // gone.
        TextView profile = screen.get().findViewById(R.id.profile_textview);
        screen.pause().stop().destroy(); // the seller leaves before the answer is handled
        // Passing means the late reply was applied to the detached view without crashing the run.
        TestHost.idleUntil("answer handled", () -> profile.getText().toString().equals("基础款专卖。"));
    }

    @Test
    public void turningTheChatServiceBackOnAsksForAgreementFirst() throws Exception {
        // Chat is switched off on the server first, so the screen opens with the off button
        // checked.
        chat.call("seller-m3", "/api/seller/optionSave", Map.of("key", "allow_chat", "value", "N"));
        openAsSeller("seller-m3");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("isSellerSetting", true)).setup().get(); // as a seller's host opens the service time
        // The radio button does not exist until the service-time view is inflated, hence the null
        // check inside the wait.
        TestHost.idleUntil("service off", () -> settings.findViewById(R.id.btn_un_use) != null && ((RadioButton) settings.findViewById(R.id.btn_un_use)).isChecked());
        settings.findViewById(R.id.btn_use).performClick();
        // Tapping on must show the dialog tagged talkDialog, and the server option must still read
        // N: nothing is saved before the seller agrees.
        TestHost.idleUntil("agreement asked", () -> settings.getSupportFragmentManager().findFragmentByTag("talkDialog") != null);
        assertEquals("N", optionsOf("seller-m3").getString("allow_chat"));
    }

    @Test
    public void aServiceTimeSaveTheServerRefusesSaysSo() throws Exception {
        openAsSeller(user.userId); // an account the chat server keeps no shop for: it refuses its settings
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("isSellerSetting", true)).setup().get();
        TestHost.idleUntil("service time", () -> settings.findViewById(R.id.btn_un_use) != null);
        // Tapping off triggers a save, and the server refuses it for this account, so the failure
        // toast must appear.
        settings.findViewById(R.id.btn_un_use).performClick();
        TestHost.idleUntil("failure shown", () -> settings.getString(R.string.tp_sellersettingservicetime_seller_setting_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sellerAddsASavedAnswer() throws Exception {
        AnswerActivity answers = answersOf("seller-m1");
        // An answer already stored on the server must be listed before a new one is added.
        TestHost.idleUntil("saved answers", () -> texts(answers.findViewById(R.id.list_items)).contains("今天下单明天发货。"));
        // This button starts the answer editor; its intent is kept so the result can be routed
        // back below.
        answers.findViewById(R.id.layout_register2).performClick();
        Intent add = shadowOf(answers).getNextStartedActivity();
        AnswerModifyActivity editor = Robolectric.buildActivity(AnswerModifyActivity.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.edit_message)).setText("周末也发货。");
        editor.findViewById(R.id.text_ok).performClick();
        TestHost.idleUntil("answer added", editor::isFinishing);
        // The editor's result code and intent are delivered to the answers screen by hand, against
        // the same intent the screen started, so the screen handles them as a returning result.
        shadowOf(answers).receiveResult(add, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TestHost.idleUntil("answer listed", () -> texts(answers.findViewById(R.id.list_items)).contains("周末也发货。"));
        // Three answers are expected on the server: the one just added plus the ones seller-m1
        // already had.
        assertEquals(3, chat.call("seller-m1", "/api/seller/answerList", Collections.emptyMap()).getJSONArray("res").length());
    }

    @Test
    public void longPressOnASavedAnswerDeletesIt() throws Exception {
        // The answer is added through the server before the screen opens; the final count of zero
        // shows it was removed.
        chat.call("seller-m2", "/api/seller/answerAdd", Collections.singletonMap("answer", "请稍等。"));
        AnswerActivity answers = answersOf("seller-m2");
        ListView list = answers.findViewById(R.id.list_items);
        TestHost.idleUntil("saved answer", () -> texts(list).contains("请稍等。"));
        View row = list.getChildAt(0);
        // This is a press with no release, at the middle of the first row. The one second idled
        // next is longer than the platform's long-press timeout, so the list treats it as a long
        // press and opens its options dialog.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 删除
        TestHost.idleUntil("answer deleted", () -> !TestHost.texts(answers.getWindow().getDecorView()).contains("请稍等。"));
        assertEquals(0, chat.call("seller-m2", "/api/seller/answerList", Collections.emptyMap()).getJSONArray("res").length());
    }

    @Test
    public void anEditedFavouriteAnswerKeepsItsTextWhenTheListRefreshes() throws Exception {
        // Each answer is created on the server and wrapped with the id returned under no, so the
        // favourites screen edits stored records.
        ArrayList<Answer> saved = new ArrayList<>();
        for (String text : new String[]{"早上好。", "晚安。"})
            saved.add(new Answer(chat.call("seller-m3", "/api/seller/answerAdd", Collections.singletonMap("answer", text)).getJSONObject("res").getString("no"), text));
        answersOf("seller-m3"); // the SDK opened as a seller's host opens it
        // Both answers reach the favourites screen as its favorite_answer list.
        RegistFavoriteAnswerActivity favourites = Robolectric.buildActivity(RegistFavoriteAnswerActivity.class, new Intent().putExtra("favorite_answer", saved)).setup().get();
        ListView list = favourites.findViewById(R.id.regist_text_listview);
        TestHost.idleUntil("answers", () -> list.getChildCount() == 2);
        // Row 1 is selected first so that the change button puts that row into edit mode.
        list.performItemClick(list.getChildAt(1), 1, 1);
        favourites.findViewById(R.id.btn_change).performClick();
        ((EditText) list.getChildAt(1).findViewById(R.id.regist_text_edittext)).setText("晚安！");
        // Completing the edit on row 1 saves the new text.
        list.getChildAt(1).findViewById(R.id.complete_btn).performClick();
        TextView shown = list.getChildAt(1).findViewById(R.id.regist_text_textview); // not the edit field, which holds the text at once
        TestHost.idleUntil("answer saved", () -> "晚安！".equals(shown.getText().toString()));
        // Deleting the other row makes the list redraw from its adapter, which would expose an
        // edit kept only in the row's views.
        list.getChildAt(0).findViewById(R.id.delete_btn).performClick(); // the list is drawn again from the adapter
        TestHost.idleUntil("other answer deleted", () -> !texts(list).contains("早上好。"));
        // After the delete the edited answer is at row 0; choosing it and pressing OK must return
        // its new text.
        list.performItemClick(list.getChildAt(0), 0, 0);
        favourites.findViewById(R.id.btn_ok).performClick();
        assertEquals("晚安！", shadowOf(favourites).getResultIntent().getStringExtra(RegistFavoriteAnswerActivity.EXTRA_SEND_TEXT));
    }
}
