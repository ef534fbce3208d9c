/*
 * Feeds PushManager2.handleWriting with writing controls, then checks isTyping per room and the
 * events that SocketEventDispatcher hands its listener. Before any control is handled, the test
 * sets the application context and the user id me, then initialises the dispatcher and
 * PushManager2. The writer of a control decides whether the typing flag changes, while every
 * control is dispatched.
 */
package com.skplanet.talkplus.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Typing state: only my own "writing" control sets isTyping for its room; every one is dispatched as ev 4. */
@RunWith(RobolectricTestRunner.class)
public class PushManager2Test {

    private JSONObject writing(String writer, int room, boolean typing) throws Exception {
        // A writing control carries the writer, the room, part B, and the typing flag as its
        // content.
        return new JSONObject().put("control", "writing").put("writer", writer).put("room", room).put("part", "B").put("content", typing);
    }

    @Test
    public void ownTypingPerRoomAndEventFour() throws Exception {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        AppSettings.setUserId("me");
        SocketEventDispatcher.init(RuntimeEnvironment.getApplication());
        PushManager2.init(RuntimeEnvironment.getApplication());
        final List<Object[]> events = new ArrayList<>();
        SocketEventDispatcher.getInstance().addListener(new SocketEventDispatcher.SocketEventListener() {
            @Override
            public void onSocketEvent(Object... args) {
                events.add(args);
            }
        });
        PushManager2 typing = PushManager2.getInstance();

        typing.handleWriting(writing("me", 7, true));
        // A control from another writer leaves room 8 not typing, so isTyping follows only the
        // user set as me.
        typing.handleWriting(writing("other", 8, true));
        assertTrue(typing.isTyping(7));
        assertFalse(typing.isTyping(8));

        // A stop from another writer does not clear my flag in room 7.
        typing.handleWriting(writing("other", 7, false));
        assertTrue(typing.isTyping(7));
        typing.handleWriting(writing("me", 7, false));
        assertFalse(typing.isTyping(7));

        // Each of the four controls gives one event, including those of other writers.
        assertEquals(4, events.size());
        // The second event is other's start in room 8: 4, then room, writer and flag.
        assertArrayEquals(new Object[] {4, 8, "other", true}, events.get(1));
    }
}
