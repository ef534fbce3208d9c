package com.skplanet.talkplus.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A parsed room holds one server room number under every name, and the other aliases follow their fields. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    @Test
    public void parsingGivesOneRoomNumber() throws Exception {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        AppSettings.setUserId("me");
        JSONObject json = new JSONObject("{\"room\":42,\"part\":\"B\",\"update_time\":\"1500\","
                + "\"last_content\":{\"type\":\"T\",\"msg\":\"hi\"},\"last_content_time\":\"1600\","
                + "\"consult_info\":{\"seller\":\"s1\",\"state\":\"RW\"},"
                + "\"members\":[{\"usn\":\"me\",\"push_flag\":\"Y\",\"exit_flag\":\"N\"},"
                + "{\"usn\":\"s1\",\"input_flag\":\"Y\",\"profile_name\":\"Shop\",\"lrtime\":\"1\",\"profile_image\":\"p.png\","
                + "\"block_flag\":\"N\",\"exit_flag\":\"N\",\"opponent_block_flag\":\"N\"}]}");
        ChatRoom room = new ChatRoom();
        room.fromJson(json);

        Integer number = 42;
        for (Integer alias : new Integer[] {room.room, room.roomId, room.roomNo, room.no, room.id}) {
            assertEquals(number, alias);
        }
        assertEquals("Shop", room.title);
        assertEquals("Shop", room.name);
        assertEquals("hi", room.lastMessage);
        assertEquals("T", room.lastContentType);
        assertEquals("1600", room.lastMessageTime);
        assertEquals("s1", room.sellerId);
        assertEquals("s1", room.targetId);

        assertFalse(new ChatRoom().fromJson(new JSONObject("{\"part\":\"B\"}")));
    }
}
