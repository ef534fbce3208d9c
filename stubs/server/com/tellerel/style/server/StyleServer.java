// Replaces the shop's API server for tests and the start: the shop API (/app/...), the autocomplete
// service, placeholder images for every image URL, the payment page stand-in (unpaid unless a test's
// own call sets it paid) and the web pages, on 127.0.0.1 at a free port.
package com.tellerel.style.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StyleServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Shop shop;
    private final String base;
    private final byte[] png;
    private volatile boolean paymentPaid;

    /** Starts with stubs/server/seed.json, read relative to the working directory (the project root). */
    public static StyleServer start() throws IOException {
        return start(Paths.get("stubs/server/seed.json"));
    }

    public static StyleServer start(Path seed) throws IOException {
        return new StyleServer(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
    }

    private StyleServer(String seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        shop = new Shop(seed, base, base);
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) image.setRGB(i % 16, i / 16, 0xdddddd);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Sets the app's server settings (system properties) to this server. */
    public StyleServer useForApp() {
        System.setProperty("style.api.url", base);
        System.setProperty("style.autoword.url", base + "/");
        System.setProperty("style.web.url", base);
        System.setProperty("style.payment.url", base + "/pay/");
        System.setProperty("style.isp.url", base + "/isp");
        System.setProperty("style.baidu.url", base);
        return this;
    }

    /** Test-only: the SMS code last sent to this phone number and not yet used, or null. */
    public String smsCode(String mdn) {
        return shop.smsCode(mdn);
    }

    /** Test-only: the payment page answers paid from now on (true) or unpaid (false, the default). */
    public void setPaymentPaid(boolean paid) {
        paymentPaid = paid;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath(), type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png);
            } else if (path.startsWith("/pay/return/")) {
                String group = path.substring(12), target = "return://" + (shop.isPaid(group) ? "success" : "fail") + "/" + group;
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><script>location.href='" + target + "';</script><a href='" + target + "'>" + target + "</a></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/pay/") && ex.getRequestMethod().equals("POST")) {
                // The billing page: the order (P_OID) is paid only when a test said so and P_AMT is its total.
                Map<String, List<String>> form = parse(new String(body, StandardCharsets.ISO_8859_1), Charset.forName("EUC-KR"));
                String next = first(form, "P_NEXT_URL");
                boolean paid = shop.payment(first(form, "P_OID"), Shop.num(String.valueOf(first(form, "P_AMT"))), paymentPaid);
                ex.getResponseHeaders().set("Location", next == null ? base + "/pay/return/" + first(form, "P_OID") : next);
                send(ex, 302, "text/plain", (paid ? "paid" : "unpaid").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/app/") || path.startsWith("/syrupstyle/")) {
                api(ex, uri, type, body);
            } else {
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, e instanceof Shop.Err ? ((Shop.Err) e).status : 400, "application/json; charset=utf-8", Shop.GSON.toJson(Shop.obj("message", e.getMessage())).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, URI uri, String type, byte[] body) throws IOException {
        Shop.Req r = new Shop.Req();
        r.method = ex.getRequestMethod();
        r.path = uri.getPath();
        r.query = parse(uri.getRawQuery(), StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) r.form = parse(new String(body, StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        else r.body = new String(body, StandardCharsets.UTF_8);
        r.cookies = ex.getRequestHeaders().getOrDefault("Cookie", List.of());
        String version = ex.getRequestHeaders().getFirst("X-APP-VERSION-CODE");
        r.versionCode = version == null || !version.matches("\\d+") ? 0 : Integer.parseInt(version);
        String json;
        int status = 200;
        try {
            json = Shop.GSON.toJson(shop.handle(r));
        } catch (Shop.Err e) {
            status = e.status;
            json = Shop.GSON.toJson(Shop.obj("message", e.getMessage()));
        }
        if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, List<String>> parse(String text, Charset charset) {
        Map<String, List<String>> out = new HashMap<>();
        if (text != null && !text.isEmpty())
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset), value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset);
                out.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        return out;
    }

    private static String first(Map<String, List<String>> form, String key) {
        return form.containsKey(key) ? form.get(key).get(0) : null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
