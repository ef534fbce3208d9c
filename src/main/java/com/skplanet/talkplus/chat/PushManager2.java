package com.skplanet.talkplus.chat;

import android.content.Context;

import com.skplanet.talkplus.TalkPlusConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 입력 중(writing) 상태
 * 받은 것과 보낸 것 모두 handleWriting 으로 들어온다. 방별로 내 입력 상태를 기억하고
 * ev 4 (Integer room, String writer, Boolean typing) 를 알린다.
 */
public class PushManager2 {

    private static PushManager2 instance;

    private final Map<Integer, Boolean> ownTyping = new HashMap<>();

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PushManager2();
        }
    }

    public static synchronized PushManager2 getInstance() {
        return instance;
    }

    // {control:"writing", writer, room, part, content:bool}
    public void handleWriting(JSONObject command) {
        if (!"writing".equals(command.optString("control"))) {
            return;
        }
        Integer room = command.optInt("room");
        String writer = command.optString("writer");
        Boolean typing = command.optBoolean("content");

        if (writer.equals(TalkPlusConfig.getUserNo())) {
            synchronized (ownTyping) {
                ownTyping.put(room, typing);
            }
        }
        SocketEventDispatcher dispatcher = SocketEventDispatcher.getInstance();
        if (dispatcher != null) {
            dispatcher.dispatchEvent(Integer.valueOf(4), room, writer, typing);
        }
    }

    // 이 방에서 내가 입력 중이라고 보냈는지
    public boolean isTyping(Integer room) {
        synchronized (ownTyping) {
            Boolean typing = ownTyping.get(room);
            return typing != null && typing;
        }
    }
}
