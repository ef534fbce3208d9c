// Replaces the shop's API server for tests and the start: the shop API (/app/...), the autocomplete
// service, placeholder images for every image URL, the payment page stand-in (unpaid unless a test's
// own call sets it paid) and the web pages, on 127.0.0.1 at a free port.
package com.tellerel.style.server;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/** A plain socket server: the JDK's HttpServer would send "Set-cookie", which the app does not match. */
public final class StyleServer {
    private final ServerSocket socket;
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
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        base = "http://127.0.0.1:" + socket.getLocalPort();
        shop = new Shop(seed, base, base);
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) image.setRGB(i % 16, i / 16, 0xdddddd);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    pool.execute(() -> serve(connection));
                } catch (IOException closed) {
                    // stopped
                }
            }
        });
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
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

    /** Where /app/11talk/user/messages gets a user's rooms with unread messages from: the chat server. */
    public StyleServer useTalk(java.util.function.ToIntFunction<String> unreadRooms) {
        shop.talkRooms = unreadRooms;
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

    /** Test-only: the paid sales of the order are that many shipping steps (of 60 s each) further on. */
    public void advanceShipping(String salesGroupId, int steps) {
        shop.advanceShipping(salesGroupId, steps);
    }

    /** One request per connection (answers close it): request line, headers, body by Content-Length or chunks. */
    private void serve(Socket connection) {
        try (connection) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, List<String>> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in))
                headers.computeIfAbsent(h.substring(0, h.indexOf(':')).trim().toLowerCase(), k -> new ArrayList<>()).add(h.substring(h.indexOf(':') + 1).trim());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (headers.containsKey("transfer-encoding"))
                for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0; size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    body.write(in.readNBytes(size));
                    readLine(in);
                }
            else if (headers.containsKey("content-length")) body.write(in.readNBytes(Integer.parseInt(headers.get("content-length").get(0))));
            Map<String, String> extra = new LinkedHashMap<>();
            byte[][] answer = new byte[2][];
            int status = answer(line[0], URI.create(line[1]), headers, body.toByteArray(), extra, answer);
            OutputStream out = connection.getOutputStream();
            StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + (status < 300 ? "OK" : status < 400 ? "Found" : "Error") + "\r\n");
            extra.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            head.append("Content-Type: ").append(new String(answer[0], StandardCharsets.UTF_8)).append("\r\nContent-Length: ").append(answer[1].length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(answer[1]);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no HTTP
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /** Fills answer with {content type, body}, extra with headers to send; returns the status. */
    private int answer(String method, URI uri, Map<String, List<String>> headers, byte[] body, Map<String, String> extra, byte[][] answer) {
        String path = uri.getPath(), type = headers.containsKey("content-type") ? headers.get("content-type").get(0) : "";
        answer[0] = "text/html; charset=utf-8".getBytes(StandardCharsets.UTF_8);
        try {
            if (path.startsWith("/img/")) {
                answer[0] = "image/png".getBytes(StandardCharsets.UTF_8);
                answer[1] = png;
            } else if (path.startsWith("/pay/return/")) {
                String group = path.substring(12), target = "return://" + (shop.isPaid(group) ? "success" : "fail") + "/" + group;
                answer[1] = ("<html><body><script>location.href='" + target + "';</script><a href='" + target + "'>" + target + "</a></body></html>").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/pay/") && method.equals("POST")) {
                // The billing page: the order (P_OID) is paid only when a test said so and P_AMT is its total.
                Map<String, List<String>> form = parse(new String(body, StandardCharsets.ISO_8859_1), Charset.forName("EUC-KR"));
                String next = first(form, "P_NEXT_URL");
                boolean paid = shop.payment(first(form, "P_OID"), Shop.num(String.valueOf(first(form, "P_AMT"))), paymentPaid);
                extra.put("Location", next == null ? base + "/pay/return/" + first(form, "P_OID") : next);
                answer[1] = (paid ? "paid" : "unpaid").getBytes(StandardCharsets.UTF_8);
                return 302;
            } else if (path.startsWith("/app/") || path.startsWith("/syrupstyle/")) {
                Shop.Req r = new Shop.Req();
                r.method = method;
                r.path = path;
                r.query = parse(uri.getRawQuery(), StandardCharsets.UTF_8);
                if (type.startsWith("application/x-www-form-urlencoded")) r.form = parse(new String(body, StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                else r.body = new String(body, StandardCharsets.UTF_8);
                r.cookies = headers.getOrDefault("cookie", List.of());
                String version = headers.containsKey("x-app-version-code") ? headers.get("x-app-version-code").get(0) : "";
                r.versionCode = version.matches("\\d+") ? Integer.parseInt(version) : 0;
                answer[0] = "application/json; charset=utf-8".getBytes(StandardCharsets.UTF_8);
                answer[1] = Shop.GSON.toJson(shop.handle(r)).getBytes(StandardCharsets.UTF_8);
                if (r.setCookie != null) extra.put("Set-Cookie", r.setCookie);
            } else {
                String page = path.replace("&", "&amp;").replace("<", "&lt;");
                answer[1] = ("<html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body><h1>" + page + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            }
            return 200;
        } catch (RuntimeException e) {
            answer[0] = "application/json; charset=utf-8".getBytes(StandardCharsets.UTF_8);
            int status = e instanceof Shop.Err ? ((Shop.Err) e).status : 400;
            String code = e instanceof Shop.Err ? ((Shop.Err) e).code : null;
            answer[1] = status == 204 ? new byte[0] : Shop.GSON.toJson(Shop.obj("message", String.valueOf(e.getMessage()), "code", code)).getBytes(StandardCharsets.UTF_8);
            return status;
        }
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
}
