// Replaces the Push Planet server (PushPlanetHelper.PP_HOST, protocol v3 as PushGateway speaks it) for
// tests, on 127.0.0.1 at a free port: endpoints, channels, topic groups, messages with acknowledgement,
// "more" and response, blobs. Messages go out as GCM payloads that the caller hands to the device.
package com.cysanix.pushplanet.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All state sits in plain maps guarded by this object's monitor: serve takes it around handle, and
 * every test-only method is synchronized, so device requests and test calls never touch the maps
 * at the same time.
 */
public final class PushServer {
    /** An endpoint: one app installation reached through one channel token. */
    public static final class Endpoint {
        /**
         * Each new registration of the endpoint overwrites all three; token is the key under which
         * send returns this endpoint's payload.
         */
        public String appKey, channelType, token;
        /**
         * Set by PUT /endpoints/{id}/block or unblock; send skips blocked endpoints, but their
         * earlier messages can still be fetched, acknowledged and answered.
         */
        public boolean blocked;
    }

    /** A sent message and what the device did with it. */
    public static final class Message {
        /**
         * Only the request whose endpoint_id equals endpointId may post a response to this
         * message.
         */
        public String endpointId, message, userData;
        public boolean acknowledged;
        /**
         * Endpoint ids that responded; since only the owner may respond, it holds at most one
         * entry.
         */
        public final Set<String> responses = new LinkedHashSet<>();
    }

    private final HttpServer http;
    private final String base;
    /**
     * Endpoint ids in registration order; an id is either one the client sent back or "e" plus the
     * shared counter.
     */
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    /**
     * Token to endpoint id; POST /channels may store a token with a null id, which a later
     * endpoint registration with that token then treats as unknown.
     */
    private final Map<String, String> channels = new HashMap<>();
    /**
     * A group exists only once an endpoint joins it; members keep their join order.
     */
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, Message> messages = new LinkedHashMap<>();
    private final Map<String, String> blobs = new HashMap<>();
    /**
     * One counter feeds both endpoint ids and message ids, so after endpoints e1 and e2 the first
     * message to e1 is "e1:3".
     */
    private int next;
    private static PushServer local;

    /**
     * The one server of this run, started on first use with the app's push host set to it: the app
     * reads that setting once (PushPlanetHelper.PP_HOST), so it outlives the test classes.
     */
    public static synchronized PushServer local() throws IOException {
        if (local == null) {
            local = new PushServer();
            System.setProperty("pushplanet.host", local.base);
        }
        return local;
    }

    private PushServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Port 0 lets the OS choose a free port, which is read back from the bound address.
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        // Only paths under /v3/ reach serve; any other path gets the HttpServer's own 404.
        http.createContext("/v3/", this::serve);
        http.start();
    }

    public String baseUrl() {
        return base;
    }

    // ------------------------------ test-only API ------------------------------

    /**
     * Sends a message to every unblocked endpoint of the group: the GCM payload for each channel
     * token. With more, the payload leaves message and user_data out, for the device to fetch.
     */
    public synchronized Map<String, Map<String, String>> send(String groupId, String text, String userData, boolean more) {
        Map<String, Map<String, String>> out = new LinkedHashMap<>();
        // An unknown group yields an empty map, with no messages stored.
        for (String id : groups.getOrDefault(groupId, Set.of())) {
            Endpoint e = endpoints.get(id);
            if (e == null || e.blocked) continue;
            Message m = new Message();
            m.endpointId = id;
            m.message = text;
            m.userData = userData;
            String messageId = id + ":" + (++next);
            messages.put(messageId, m);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("message_id", messageId);
            // With more true the device must fetch the text and user data through GET
            // /messages/{id}.
            data.put("has_more", String.valueOf(more));
            data.put("ack_url", base + "/v3/messages/" + messageId + "/ack");
            if (!more) {
                data.put("message", text);
                data.put("user_data", userData);
            }
            // Keyed by token, so two members sharing one token leave only the later payload.
            out.put(e.token, data);
        }
        return out;
    }

    public synchronized Set<String> members(String groupId) {
        // A copy, so the caller cannot change the group.
        return new LinkedHashSet<>(groups.getOrDefault(groupId, Set.of()));
    }

    public synchronized Endpoint endpoint(String id) {
        return endpoints.get(id);
    }

    public synchronized Message message(String messageId) {
        return messages.get(messageId);
    }

    public synchronized void putBlob(String id, String text) {
        blobs.put(id, text);
    }

    // ------------------------------ protocol ------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            // The body is read before the lock is taken, so a slow upload does not block other
            // requests.
            Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String[] answer;
            synchronized (this) {
                // substring(3) drops the leading "/v3", so handle sees paths such as "/endpoints".
                answer = handle(ex.getRequestMethod(), ex.getRequestURI().getPath().substring(3), form);
            }
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // For HttpServer a length of -1 means no body, while 0 would mean a chunked body of
            // unknown length.
            ex.sendResponseHeaders(Integer.parseInt(answer[0]), body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    /** {status, body} for one request; path is after /v3. */
    private String[] handle(String method, String path, Map<String, String> form) {
        String[] a;
        // Routes are tried in order; a route needs both the method and a whole-path match, and on
        // returns a non-null, possibly empty, array of the decoded path groups.
        if ((a = on(method, path, "POST", "/endpoints")) != null) {
            if (empty(form.get("app_key")) || empty(form.get("token"))) return bad("app_key and token are required");
            String id = form.get("endpoint_id");
            // The id is the client's endpoint_id if known, else the one bound to the token, else a
            // new one: posting token "t" twice without endpoint_id returns the same id both times.
            if (empty(id) || !endpoints.containsKey(id)) {
                id = channels.get(form.get("token"));
            }
            if (id == null) {
                id = "e" + (++next);
            }
            // An existing endpoint keeps its blocked flag across new registrations.
            Endpoint e = endpoints.computeIfAbsent(id, k -> new Endpoint());
            e.appKey = form.get("app_key");
            e.channelType = form.get("channel_type");
            e.token = form.get("token");
            channels.put(e.token, id);
            return ok("{\"endpoint_id\":\"" + id + "\"}");
        }
        if ((a = on(method, path, "POST", "/channels")) != null) {
            if (empty(form.get("app_key")) || empty(form.get("token"))) return bad("app_key and token are required");
            channels.putIfAbsent(form.get("token"), null);
            return ok("{}");
        }
        if ((a = on(method, path, "PUT", "/endpoints/([^/]+)/(block|unblock)")) != null) {
            Endpoint e = endpoints.get(a[0]);
            if (e == null) return notFound(a[0]);
            // a[1] can only be "block" or "unblock", from the pattern's alternation.
            e.blocked = a[1].equals("block");
            return ok("{}");
        }
        if ((a = on(method, path, "POST", "/groups/([^/]+)/endpoints")) != null) {
            // A missing endpoint_id gives a 404 naming null; the group is made on its first join.
            if (!endpoints.containsKey(form.get("endpoint_id"))) return notFound(form.get("endpoint_id"));
            groups.computeIfAbsent(a[0], k -> new LinkedHashSet<>()).add(form.get("endpoint_id"));
            return ok("{}");
        }
        if ((a = on(method, path, "POST", "/groups/([^/]+)/endpoints/([^/]+)/delete")) != null) {
            if (!endpoints.containsKey(a[1])) return notFound(a[1]);
            // Removing from a group that does not exist changes nothing, because the default set
            // is thrown away.
            groups.getOrDefault(a[0], new LinkedHashSet<>()).remove(a[1]);
            return ok("{}");
        }
        if ((a = on(method, path, "GET", "/messages/([^/]+)")) != null) {
            Message m = messages.get(a[0]);
            if (m == null) return notFound(a[0]);
            // user_data is inserted raw, so it must already be JSON text; a null value gives an
            // empty object, while message is quoted.
            return ok("{\"message\":" + quote(m.message) + ",\"user_data\":" + (m.userData == null ? "{}" : m.userData) + "}");
        }
        // A GET, matching the ack_url that send puts into each payload.
        if ((a = on(method, path, "GET", "/messages/([^/]+)/ack")) != null) {
            Message m = messages.get(a[0]);
            if (m == null) return notFound(a[0]);
            m.acknowledged = true;
            return ok("{}");
        }
        if ((a = on(method, path, "POST", "/messages/([^/]+)/response")) != null) {
            Message m = messages.get(a[0]);
            if (m == null) return notFound(a[0]);
            if (!m.endpointId.equals(form.get("endpoint_id"))) return bad("not this endpoint's message");
            m.responses.add(form.get("endpoint_id"));
            return ok("{}");
        }
        if ((a = on(method, path, "GET", "/blobs/([^/]+)")) != null) {
            // The blob is returned as stored, not wrapped in JSON.
            return blobs.containsKey(a[0]) ? new String[] {"200", blobs.get(a[0])} : notFound(a[0]);
        }
        return notFound(method + " " + path);
    }

    private static String[] on(String method, String path, String m, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(path);
        // Both checks run before groups are read; for "/endpoints" a match gives a zero-length
        // array, which callers still treat as a hit.
        if (!method.equals(m) || !matcher.matches()) return null;
        String[] args = new String[matcher.groupCount()];
        for (int i = 0; i < args.length; i++) args[i] = URLDecoder.decode(matcher.group(i + 1), StandardCharsets.UTF_8);
        return args;
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> out = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 drops pairs with no '=' or an empty name; a repeated name keeps its last
            // value.
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String quote(String s) {
        // Only backslash, double quote and newline are escaped; other control characters pass
        // through unchanged.
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static String[] ok(String body) {
        return new String[] {"200", body};
    }

    private static String[] bad(String why) {
        return new String[] {"400", "{\"message\":" + quote(why) + "}"};
    }

    private static String[] notFound(String what) {
        return new String[] {"404", "{\"message\":" + quote("not found: " + what) + "}"};
    }
}
