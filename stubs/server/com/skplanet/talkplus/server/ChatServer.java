// Replaces the chat server for tests and the start: the REST API under /api/ ({state, res}, res encrypted
// with the SDK's own CipherUtil as the client decrypts it), uploaded and placeholder images, and the
// Socket.IO relay (message, control and security events after the login handshake), on 127.0.0.1 at free
// ports. State and answers are in Talk; the seed is stubs/server/chat-seed.json.
package com.skplanet.talkplus.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.skplanet.talkplus.util.CipherUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class ChatServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String COOKIE = "tpsid";

    private final HttpServer http;
    private final SocketIOServer io;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base, relay;
    private final byte[] png;
    private final Talk talk;
    private final Map<String, String> keys = new HashMap<>(); // call() 의 세션
    private volatile boolean unreachable; // 소켓 메시지가 서버에 닿지 않는다

    /** Starts with stubs/server/chat-seed.json, read relative to the working directory (the project root). */
    public static ChatServer start() throws Exception {
        return start(Paths.get("stubs/server/chat-seed.json"));
    }

    public static ChatServer start(Path seed) throws Exception {
        return new ChatServer(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
    }

    private ChatServer(String seed) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        talk = new Talk(seed, base, this::emit);
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        relay = "http://127.0.0.1:" + port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        io = new SocketIOServer(config);
        for (Object ns : Talk.list(talk.seed.getJSONArray("namespaces"))) listen(io.addNamespace("/" + ns));
        io.start();
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) image.setRGB(i % 16, i / 16, 0xdddddd);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** REST base: the SDK's api url. */
    public String restUrl() {
        return base;
    }

    /** Relay base: the SDK's relay url (it adds "/" + namespace). */
    public String socketUrl() {
        return relay;
    }

    /** Points the SDK's AppSettings at this server (its system properties; set them before AppSettings loads). */
    public ChatServer useForSdk() {
        System.setProperty("talkplus.api.url", base);
        System.setProperty("talkplus.relay.url", relay);
        System.setProperty("talkplus.file.url", base);
        return this;
    }

    public void stop() {
        http.stop(0);
        io.stop();
        pool.shutdownNow();
    }

    // ---- 시험에서 "다른 멤버" 로 ----

    /** Logs a member in as the REST login does (a new session); returns the auth key for the socket login. */
    public String login(String user) throws Exception {
        return talk.login(user, "test").getJSONObject("res").getString("authkey");
    }

    /** The open room of a buyer with a seller, made if there is none. */
    public int room(String buyer, String seller) {
        return talk.openRoom(buyer, seller, "", "", false).no;
    }

    /** Sends a message as writer (type T, I, C, ...), delivered like a socket message; returns {state, res}. */
    public JSONObject send(String writer, int room, String type, String content, Object etc) throws Exception {
        return talk.message(writer, Talk.o("room", room, "type", type, "content", content, "etc", etc, "part", "B",
                "uuid", UUID.randomUUID().toString()));
    }

    /** user reads the room up to the last message of the others (a read receipt, type A). */
    public JSONObject read(String user, int room) throws Exception {
        JSONObject last = talk.lastOf(room, user);
        return talk.message(user, Talk.o("room", room, "type", "A", "content", last == null ? "" : last.getString("uuid"),
                "uuid", UUID.randomUUID().toString()));
    }

    /** The seller's console sets the room's consultation state (e.g. "RD": done, the buyer may ask for a call back). */
    public void state(int room, String state) throws Exception {
        talk.state(room, state);
    }

    /** While on, socket messages never reach the relay (they are lost on the way, unanswered), as on a network that drops them. */
    public void unreachable(boolean on) {
        unreachable = on;
    }

    /** user starts or stops typing in the room. */
    public void typing(String user, int room, boolean on) throws Exception {
        talk.control(user, Talk.o("control", "writing", "room", room, "part", "B", "content", on));
    }

    /** The room's messages, oldest first, with their read state. */
    public List<JSONObject> messages(int room) throws Exception {
        return talk.messages(room);
    }

    /** Any REST call as user (in a session of its own): {state, res} with res decrypted. */
    public synchronized JSONObject call(String user, String path, Map<String, String> params) throws Exception {
        if (!keys.containsKey(user)) keys.put(user, login(user));
        String key = keys.get(user);
        JSONObject r = talk.rest(path, new HashMap<>(params), key);
        if (r.getInt("state") == 200) r.put("res", new JSONTokener(CipherUtil.decrypt(talk.token(key), r.getString("res"))).nextValue());
        return r;
    }

    // ---- 소켓 ----

    private void listen(SocketIONamespace ns) {
        ns.addEventListener("control", Map.class, (client, data, ack) -> {
            JSONObject c = json(data);
            if (c.optString("control").equals("login")) {
                Talk.User u = talk.byKey(c.optString("authkey"));
                if (u == null) {
                    send(client, "control", Talk.o("state", 403));
                    return;
                }
                client.set("user", u.id);
                send(client, "control", Talk.o("state", 200, "res", Talk.o("control", "login", "content", u.id)));
            } else if (client.has("user")) {
                talk.control(client.get("user"), c);
            }
        });
        ns.addEventListener("message", Map.class, (client, data, ack) -> {
            if (unreachable) return;
            JSONObject m = json(data);
            if (!client.has("user")) {
                send(client, "message", Talk.o("state", 406, "res", Talk.o("uuid", m.optString("uuid"))));
                return;
            }
            JSONObject reply = talk.message(client.get("user"), m);
            if (reply.getInt("state") != 200) send(client, "message", reply);
        });
        ns.addEventListener("security", Map.class, (client, data, ack) -> {
            if (client.has("user")) talk.security(client.get("user"), json(data));
        });
    }

    private static JSONObject json(Object data) throws Exception {
        return new JSONObject(JSON.writeValueAsString(data));
    }

    private static void send(SocketIOClient client, String event, JSONObject payload) throws Exception {
        client.sendEvent(event, JSON.readValue(payload.toString(), Map.class));
    }

    private void emit(String user, String event, JSONObject payload) {
        if (io == null) return; // 시드의 메시지
        try {
            for (SocketIONamespace ns : io.getAllNamespaces())
                for (SocketIOClient c : ns.getAllClients())
                    if (user.equals(c.get("user"))) send(c, event, payload);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!path.startsWith("/api/")) {
                byte[] img = talk.image(path.substring(path.lastIndexOf('/') + 1));
                send(ex, 200, img != null && img.length > 1 && (img[0] & 0xff) == 0xff ? "image/jpeg" : "image/png", img == null ? png : img);
                return;
            }
            String key = cookie(ex);
            JSONObject answer;
            if (type.startsWith("multipart/form-data")) {
                String[] file = filePart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
                answer = talk.upload(path, key, file[0], file[1] == null ? null : file[1].getBytes(StandardCharsets.ISO_8859_1));
            } else {
                Map<String, String> q = new HashMap<>();
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                if (path.equals("/api/auth/login")) {
                    answer = talk.login(q.get("user"), q.get("token"));
                    if (answer.getInt("state") == 200)
                        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + answer.getJSONObject("res").getString("authkey") + "; Path=/");
                } else {
                    answer = talk.rest(path, q, key);
                }
            }
            // no room to look up: an HTTP 404, which RoomManager.getRoom hands to onRoomError (a new chat enters with no room)
            send(ex, path.equals("/api/room/info") && answer.getInt("state") == 404 ? 404 : 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String pair : header.split(";"))
                if (pair.trim().startsWith(COOKIE + "=")) return pair.trim().substring(COOKIE.length() + 1);
        return "";
    }

    // multipart 에서 파일 부분 하나: {파일 이름, 내용 (ISO-8859-1 로 바이트 그대로)}
    private static String[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
            String h = part.substring(0, head);
            int f = h.indexOf("filename=\"") + 10;
            String content = part.substring(head + 4);
            return new String[]{h.substring(f, h.indexOf('"', f)), content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content};
        }
        return new String[]{"", null};
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
