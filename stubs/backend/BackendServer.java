// Replacement of the app's own backend server (not part of this project and not to be had here),
// written from the contract the client implies (../shared/API.md): a plain JDK HTTP server on
// loopback keeping users, orders, cards, bills and uploaded files in memory.
//
// Its own rules, where the client leaves them open:
// - tokens are signed with a fixed secret, so every token it issued stays good until it expires,
//   also after a restart;
// - a "sent" SMS code is only written to the log, as a gateway would send it;
// - the delivery fee is the price sheet's: 5 yuan up to 3 km and 5 kg, 1 yuan more per further
//   km and per further kg (both rounded up);
// - an order without a city (city_id 0) is offered to couriers of every city;
// - a courier application is approved once its three ID photos are in (utype 1, verifyed 1);
// - an order is confirmed with its six-digit code (sent to its sender by SMS) or with 888888,
//   which the sender's own "received" button sends.
//
// Start alone: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer [-Dexec.args=PORT]
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Keeps every record in plain fields of this object and handles each API call while holding this
 * object's lock, so nothing is written to disk and all data is gone once the process stops.
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 18080;
    static final String APP_SECRET = "susong-android";
    private static final String TOKEN_SECRET = "susong-backend-replacement";
    private static final int TOKEN_LIFETIME = 7200;
    static final String SENDER_CONFIRM_CODE = "888888";

    private final HttpServer server;
    private final Random random = new Random();
    final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    final Map<Integer, String> passwords = new HashMap<>();
    final Map<Integer, Double> balances = new HashMap<>();
    final Map<Integer, JSONObject> orders = new LinkedHashMap<>();
    final Map<Integer, String> orderCodes = new HashMap<>();
    final Map<Integer, Integer> statusBeforeCancel = new HashMap<>();
    final List<JSONObject> cards = new ArrayList<>();
    final List<JSONObject> bills = new ArrayList<>();
    final List<String> feedbacks = new ArrayList<>();
    final List<JSONObject> deposits = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final JSONArray cities = new JSONArray();
    final JSONArray banners = new JSONArray();
    private int nextId = 1;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        String[] names = {"北京", "广州", "杭州", "上海", "深圳", "武汉"};
        for (int i = 0; i < names.length; i++) {
            cities.add(new JSONObject().fluentPut("id", i + 1).fluentPut("city_name", names[i]));
        }
        int[] colors = {0x1E88E5, 0xFB8C00, 0x43A047, 0x8E24AA};
        for (int i = 0; i < colors.length; i++) {
            files.put("banner" + (i + 1) + ".png", png(160, 60, colors[i]));
            banners.add(new JSONObject().fluentPut("id", i + 1).fluentPut("banner_name", "速送" + (i + 1))
                    .fluentPut("banner_href", "files/banner" + (i + 1) + ".png").fluentPut("sort", i + 1));
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        s.start();
        System.out.println("backend replacement on http://127.0.0.1:" + s.getPort() + "/api/");
    }

    // ---------------------------------------------------------------- transport

    /** One request: the query and form (or multipart) fields, and the uploaded files. */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> uploads = new HashMap<>();
        String base;

        String get(String key) {
            return params.get(key);
        }

        int getInt(String key) {
            String v = params.get(key);
            if (v == null || v.isEmpty()) {
                return 0;
            }
            return (int) Double.parseDouble(v);
        }

        double getDouble(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        }
    }

    /** A refusal: sent as the envelope's retcode and errmsg. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = new Request();
            req.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring(7));
                }
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else if (path.startsWith("/page/") || path.startsWith("/api/page/")) {
                String html = page(path.substring(path.indexOf("/page/") + 6));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                String api = path.substring(5);
                if (!api.equals("auth/accesstoken") && !validToken(req.get("token"))) {
                    send(ex, 401, "text/plain", "token refused".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JSONObject envelope = new JSONObject();
                try {
                    synchronized (this) {
                        Object retmsg = api(api, req, envelope);
                        envelope.put("retcode", envelope.getIntValue("retcode"));
                        envelope.put("errmsg", envelope.getString("errmsg") == null ? "" : envelope.getString("errmsg"));
                        envelope.put("retmsg", retmsg);
                    }
                } catch (Refusal r) {
                    envelope.put("retcode", r.code);
                    envelope.put("errmsg", r.getMessage());
                    envelope.put("retmsg", "");
                } catch (NoSuchApi n) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** No such endpoint: answered with HTTP 404. */
    static class NoSuchApi extends RuntimeException {
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            if (headers.contains("filename=")) {
                req.uploads.put(name, content);
            } else {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- tokens

    static String issueToken(long expireAt) {
        return expireAt + "-" + sha256(TOKEN_SECRET + expireAt).substring(0, 24);
    }

    static boolean validToken(String token) {
        if (token == null || !token.contains("-")) {
            return false;
        }
        String expire = token.substring(0, token.indexOf('-'));
        try {
            return issueToken(Long.parseLong(expire)).equals(token) && Long.parseLong(expire) > System.currentTimeMillis() / 1000;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- the API

    private Object api(String api, Request req, JSONObject envelope) {
        switch (api) {
            case "auth/accesstoken":
                if (!APP_SECRET.equals(req.get("appsecret"))) {
                    throw new Refusal(401, "appsecret refused");
                }
                long expireAt = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME;
                return new JSONObject().fluentPut("access_token", issueToken(expireAt)).fluentPut("expire_at", expireAt);
            default:
                return BackendApi.handle(this, api, req, envelope);
        }
    }

    // ---------------------------------------------------------------- shared helpers

    synchronized int newId() {
        return nextId++;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    JSONObject user(int uid) {
        JSONObject u = users.get(uid);
        if (u == null) {
            throw new Refusal(508, "用户不存在");
        }
        return u;
    }

    JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (u.getString("uphone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    String keepFile(String name, byte[] data, Request req) {
        // The upload is kept only in the files map and served back under /files/, so it is lost
        // when the process stops.
        files.put(name, data);
        return req.base + "files/" + name;
    }

    void addBill(int uid, int type, double amount, String remark) {
        bills.add(0, new JSONObject().fluentPut("id", newId()).fluentPut("uid", uid).fluentPut("type", type)
                .fluentPut("amount", String.format(java.util.Locale.US, "%.2f", amount))
                .fluentPut("remark", remark).fluentPut("rtime", now()));
    }

    void sms(String phone, String text) {
        System.out.println("[backend SMS to " + phone + "] " + text);
    }

    String page(String name) {
        switch (name) {
            case "agreement":
                return html("速送用户协议", "<p>使用速送即表示您同意：如实填写订单，按时支付费用，文明配送。</p>");
            case "functions":
                return html("功能介绍", "<p>发单：说出或写下需求，快递员抢单后为您购买并送达。</p><p>抢单：快递员在抢单页接单配送。</p>");
            case "price_list.html":
                return html("价格表", "<p>起步价 5 元，含 3 公里、5 公斤以内。</p><p>超出 3 公里，每公里加 1 元；超出 5 公斤，每公斤加 1 元（不足 1 计 1）。</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    /** A solid-colour PNG, for the banner images. */
    static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }

    String randomCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }
}
