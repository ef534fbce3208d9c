package com.tellerel.style.talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.SettingActivity;
import com.skplanet.talkplus.activity.TalkPlusActivity;
import com.tellerel.style.TestHost;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The talk home's settings: its menu, and the blocked sellers it lists and unblocks. */
@RunWith(RobolectricTestRunner.class)
public class SellerSettingsTest extends TalkHost {

    @Test
    public void settingsListItsMenuAndUnblockASeller() throws Exception {
        chat.call(user.userId, "/api/v2/member/blockAdd", Collections.singletonMap("usn", "seller-m3"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TalkPlusActivity home = openTalkHome();
        home.findViewById(R.id.rightLayout).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        ExpandableListView menu = TestHost.find(settings.getWindow().getDecorView(), ExpandableListView.class);
        TestHost.idleUntil("menu", () -> menu != null && texts(menu).containsAll(Arrays.asList(settings.getString(R.string.tp_setting_block_seller), settings.getString(R.string.tp_version))));

        View row = find(menu, settings.getString(R.string.tp_setting_block_seller));
        while (row.getParent() != menu) row = (View) row.getParent();
        int position = menu.getPositionForView(row);
        menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
        TestHost.idleUntil("blocked sellers", () -> texts(settings.getWindow().getDecorView()).contains("Myeong Accessory"));
        settings.findViewById(R.id.button_clear_block).performClick();
        TestHost.idleUntil("unblocked", () -> !texts(settings.getWindow().getDecorView()).contains("Myeong Accessory"));
        assertEquals(0, chat.call(user.userId, "/api/member/blockList", Collections.emptyMap()).getJSONArray("res").length());
    }
}
