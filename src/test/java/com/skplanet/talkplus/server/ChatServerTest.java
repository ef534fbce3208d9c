package com.skplanet.talkplus.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.TalkPlusConfig;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.chat.SessionManager;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.util.CipherUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's REST client and two socket clients against the local chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatServerTest {
    private static ChatServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ChatServer.start().useForSdk();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void sdkRestClientLogsInAndListsRooms() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        AppSettings.setServerEnvironment("local");
        AppSettings.setUserId("u1");
        AppSettings.setChatType("B");
        AppSettings.setRelayPathName("syrupstyle");
        SessionManager.init(app);
        StoreApiManager.init(app);

        AppSettings.setDeviceUuid("");
        assertEquals("token", login());
        AppSettings.setDeviceUuid("host-token");
        assertEquals("ok", login());

        AtomicReference<JSONObject> rooms = new AtomicReference<>();
        StoreApiManager.getInstance().getApiService().fetchRoomList("0", 0, new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                rooms.set(json);
            }

            @Override
            public void onFailure() {
                rooms.set(new JSONObject());
            }
        });
        JSONArray list = await(rooms).getJSONArray("res");
        assertEquals(1, list.length());
        ChatRoom room = new ChatRoom();
        assertTrue(room.fromJson(list.getJSONObject(0)));
        assertEquals("seller-m2", room.seller);
        assertEquals("Denim Lab", room.profileName);
        assertEquals("有的，欢迎下单。", room.msg);
        assertEquals(Integer.valueOf(1), room.unreadCount);

        // on the wire res is encrypted with the session's token, the session named by the stored cookie
        Response raw = new OkHttpClient().newCall(new Request.Builder().url(server.restUrl() + "/api/room/list")
                .header("Cookie", TalkPlusConfig.getCookies())
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "time=0")).build()).execute();
        String encrypted = new JSONObject(raw.body().string()).getString("res");
        assertEquals(list.toString(), new JSONArray(CipherUtil.decrypt(SessionManager.getInstance().getAccessTokenBytes(), encrypted)).toString());
    }

    @Test
    public void messageIsEchoedRelayedAndItsReadReceiptComesBack() throws Exception {
        int room = server.room("u2", "seller-m3");
        BlockingQueue<JSONObject> buyerIn = new LinkedBlockingQueue<>(), sellerIn = new LinkedBlockingQueue<>(), strangerIn = new LinkedBlockingQueue<>();
        Socket buyer = connect(server.login("u2"), buyerIn), seller = connect(server.login("seller-m3"), sellerIn), stranger = connect("wrong", strangerIn);
        try {
            assertEquals("login", take(buyerIn).getJSONObject("res").getString("control"));
            assertEquals("login", take(sellerIn).getJSONObject("res").getString("control"));
            assertEquals(403, take(strangerIn).getInt("state"));

            buyer.emit("message", new JSONObject().put("writer", "u2").put("part", "B").put("room", room)
                    .put("content", "还有货吗？").put("uuid", "m-1").put("type", "T"));
            JSONObject echo = take(buyerIn).getJSONObject("res");
            assertEquals("m-1", echo.getString("uuid"));
            JSONObject relayed = take(sellerIn).getJSONObject("relay");
            assertEquals("还有货吗？", relayed.getString("content"));
            assertEquals("u2", relayed.getString("writer"));
            assertEquals(echo.getString("create_time"), relayed.getString("create_time"));
            assertEquals(0, server.messages(room).get(0).getInt("read"));

            seller.emit("message", new JSONObject().put("writer", "seller-m3").put("part", "B").put("room", room)
                    .put("content", "m-1").put("uuid", "a-1").put("type", "A").put("etc", ""));
            JSONObject receipt = take(buyerIn).getJSONObject("relay");
            assertEquals("A", receipt.getString("type"));
            assertEquals("m-1", receipt.getString("content"));
            assertTrue(receipt.getLong("create_time") > echo.getLong("create_time"));
            assertEquals(1, server.messages(room).get(0).getInt("read"));
        } finally {
            buyer.close();
            seller.close();
            stranger.close();
        }
    }

    private static String login() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        StoreApiManager.getInstance().fetchWithSync(new StoreApiManager.SyncCallback() {
            @Override
            public void onStart() {
                outcome.set("ok");
            }

            @Override
            public void onComplete() {
                outcome.set("rejected");
            }

            @Override
            public void onSuccess() {
                outcome.set("network");
            }

            @Override
            public void onError() {
                outcome.set("token");
            }
        });
        return await(outcome);
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(ref.get());
        return ref.get();
    }

    private static Socket connect(String authkey, BlockingQueue<JSONObject> in) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;
        options.transports = new String[]{"websocket"};
        Socket socket = IO.socket(server.socketUrl() + "/syrupstyle", options);
        socket.on(Socket.EVENT_CONNECT, args -> {
            try {
                socket.emit("control", new JSONObject().put("control", "login").put("uuid", "c").put("authkey", authkey));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        for (String event : new String[]{"message", "control"}) socket.on(event, args -> in.add((JSONObject) args[0]));
        socket.connect();
        return socket;
    }

    private static JSONObject take(BlockingQueue<JSONObject> in) throws InterruptedException {
        JSONObject next = in.poll(10, TimeUnit.SECONDS);
        assertNotNull(next);
        return next;
    }
}
