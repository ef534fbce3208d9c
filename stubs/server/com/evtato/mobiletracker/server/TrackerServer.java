// Replaces the mobile tracker's server (URLs: POST {host}/v1/send with the JSON body that TrackingRequest
// builds) for the tracker example, on 127.0.0.1 at a free port. It keeps each batch it received: the app
// id and the trackings with their type, event, occur time and data.
package com.evtato.mobiletracker.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TrackerServer {
    /** One POST: the app's id and its trackings in the order sent. */
    public static final class Send {
        public String appId;
        public final List<Tracking> trackings = new ArrayList<>();
    }

    /** One tracking as sent: type and event in their short codes, the occur time as the library writes it. */
    public static final class Tracking {
        public String type, event, occurTime;
        public final Map<String, String> data = new LinkedHashMap<>();
    }

    private final HttpServer http;
    private final List<Send> received = new ArrayList<>();

    /** Starts a server and points the tracker's "mobiletracker.host" setting at it. */
    public static TrackerServer start() throws IOException {
        TrackerServer server = new TrackerServer();
        System.setProperty("mobiletracker.host", "http://127.0.0.1:" + server.http.getAddress().getPort());
        return server;
    }

    private TrackerServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/v1/send", this::serve);
        http.start();
    }

    public synchronized List<Send> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String answer;
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new IllegalArgumentException("POST only");
            JsonObject body = new JsonParser().parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            Send send = new Send();
            send.appId = text(body, "app_id");
            if (send.appId == null || send.appId.isEmpty()) throw new IllegalArgumentException("no app_id");
            for (JsonElement item : body.getAsJsonArray("trackings")) {
                JsonObject t = item.getAsJsonObject();
                Tracking tracking = new Tracking();
                tracking.type = text(t, "type");
                tracking.event = text(t, "event");
                tracking.occurTime = text(t, "occur_time");
                if (t.has("data"))
                    for (JsonElement pair : t.getAsJsonArray("data"))
                        tracking.data.put(text(pair.getAsJsonObject(), "name"), text(pair.getAsJsonObject(), "value"));
                send.trackings.add(tracking);
            }
            synchronized (this) {
                received.add(send);
            }
            answer = "{\"received\":" + send.trackings.size() + "}";
        } catch (RuntimeException e) {
            status = 400;
            answer = "{\"error\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
