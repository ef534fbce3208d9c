// Replaces the map SDK's key server (TMapData.checkApiKey: {base}/tmap/js and {base}/tlp/js) for
// tests, on 127.0.0.1 at a free port. It stands in for a licence server, so it knows no key: every
// key is refused with 401 and the error document that checkApiKey reads.
package com.cysanix.Tmap.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class MapKeyServer {
    private static MapKeyServer local;
    private final HttpServer http;

    /** The one key server of this run, started on first use with the map's "tmap.api.url" setting pointed at it. */
    public static synchronized MapKeyServer local() throws IOException {
        if (local == null) {
            local = new MapKeyServer();
            System.setProperty("tmap.api.url", "http://127.0.0.1:" + local.http.getAddress().getPort());
        }
        return local;
    }

    private MapKeyServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::refuse);
        http.start();
    }

    private void refuse(HttpExchange ex) throws IOException {
        String key = ex.getRequestHeaders().getFirst("appKey");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><error><id>401</id><message>"
                + "appKey is not registered: " + (key == null ? "" : key.replace("&", "&amp;").replace("<", "&lt;"))
                + "</message></error>";
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        ex.sendResponseHeaders(401, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
