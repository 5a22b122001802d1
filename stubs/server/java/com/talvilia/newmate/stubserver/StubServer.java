/*
 * Server stand-in for the app's API (the API-gateway clients, OkGo and lesson rules), the base
 * SDK cloud and the Himalaya endpoint, run on this machine. Point the app at it with the system
 * property newmate.server=http://127.0.0.1:PORT. It keeps its state in memory and answers from
 * that state and from data.json (books, pages, codes, courses, lesson rules, ads, versions, coin
 * packs); "{base}" in data.json stands for this server's own address.
 */
package com.talvilia.newmate.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One request: method, path, query and body parameters merged, raw body, own base url. */
    static class Req {
        String method;
        String path;
        String base;
        String range;
        String contentType;
        com.sun.net.httpserver.Headers headers;
        byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v;
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    interface Route {
        /** A JsonElement (sent as JSON), a Media (sent as a file) or null (404). */
        Object answer(Req r) throws Exception;
    }

    /** A file answer; ranged GETs get 206 with Content-Range. */
    static class Media {
        final byte[] bytes;
        final String type;

        Media(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    final File dir;
    final JsonObject data;
    /** All state: users, sms, orders, purchases, pen and page reads, feedback... (guarded by this). */
    final JsonObject state = new JsonObject();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    StubServer(File dir) throws IOException {
        this.dir = dir;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (String key : new String[]{"users", "sms", "orders", "repoChoices"}) {
            state.add(key, new JsonObject());
        }
        for (String key : new String[]{"purchases", "records", "reads", "feedback", "licenceRequests", "behaviors"}) {
            state.add(key, new JsonArray());
        }
        new AppApi(this).register();
        new CloudApi(this).register();
        route("GET /_state", r -> state());
    }

    void route(String methodAndPath, Route route) {
        if (methodAndPath.endsWith("*")) {
            prefixRoutes.put(methodAndPath.substring(0, methodAndPath.length() - 1), route);
        } else {
            routes.put(methodAndPath, route);
        }
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(findDir());
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        s.pool = Executors.newCachedThreadPool();
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The data (data.json) the answers come from, for tests that change it (e.g. a newer app version). */
    public JsonObject data() {
        return data;
    }

    /** A copy of the whole state, for tests (also served at GET /_state). */
    public synchronized JsonObject state() {
        return state.deepCopy();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on http://127.0.0.1:" + s.port() + "  (data: " + s.dir + ")");
    }

    /** The folder holding data.json: property newmate.stubdir, else stubs/server above the working dir. */
    static File findDir() {
        String prop = System.getProperty("newmate.stubdir");
        if (prop != null) {
            return new File(prop);
        }
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File candidate = new File(d, "stubs/server");
            if (new File(candidate, "data.json").isFile()) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/data.json not found; set -Dnewmate.stubdir");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            Route route = routes.get(r.method + " " + r.path);
            String best = "";
            for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) { // else the longest prefix route
                if (route == null && (r.method + " " + r.path).startsWith(e.getKey()) && e.getKey().length() > best.length()) {
                    best = e.getKey();
                }
            }
            if (route == null && !best.isEmpty()) {
                route = prefixRoutes.get(best);
            }
            Object answer;
            synchronized (this) { // one answer at a time: the handlers share the state
                answer = route == null ? null : route.answer(r);
            }
            if (answer instanceof Media) {
                sendMedia(ex, r, (Media) answer);
            } else if (answer instanceof JsonElement) {
                send(ex, 200, "application/json; charset=UTF-8",
                        GSON.toJson((JsonElement) answer).replace("{base}", r.base).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "application/json; charset=UTF-8",
                        ("{\"status\":\"404\",\"msg\":\"no such path: " + r.method + " " + r.path + "\"}")
                                .getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8",
                    GSON.toJson(err("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        r.headers = ex.getRequestHeaders();
        r.range = ex.getRequestHeaders().getFirst("Range");
        r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        r.body = ex.getRequestBody().readAllBytes();
        form(ex.getRequestURI().getRawQuery(), r.params);
        if (r.contentType.contains("x-www-form-urlencoded")) {
            form(new String(r.body, StandardCharsets.UTF_8), r.params);
        } else if (r.contentType.contains("json") && r.body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull()) {
                        r.params.put(e.getKey(), e.getValue().isJsonPrimitive()
                                ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            }
        }
        return r;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private static void sendMedia(HttpExchange ex, Req r, Media m) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int total = m.bytes.length;
        Matcher matcher = r.range == null ? null : RANGE.matcher(r.range.trim());
        if (matcher == null || !matcher.matches() || (matcher.group(1).isEmpty() && matcher.group(2).isEmpty())) {
            send(ex, 200, m.type, m.bytes);
            return;
        }
        long from;
        long to;
        if (matcher.group(1).isEmpty()) { // suffix range: the last N bytes
            from = Math.max(0, total - Long.parseLong(matcher.group(2)));
            to = total - 1;
        } else {
            from = Long.parseLong(matcher.group(1));
            to = matcher.group(2).isEmpty() ? total - 1 : Math.min(Long.parseLong(matcher.group(2)), total - 1);
        }
        if (from >= total || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
            send(ex, 416, m.type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(m.bytes, (int) from, part, 0, part.length);
        send(ex, 206, m.type, part);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- helpers shared by the handler groups ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        o.addProperty("msg", "ok");
        return o;
    }

    static JsonObject err(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    /** The first element of data list key whose field equals value (compared as strings). */
    JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    byte[] file(String name) throws IOException {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    /** A small solid-colour PNG, its colour taken from the name. */
    static byte[] png(String name, int w, int h) {
        int rgb = name.hashCode() & 0xffffff | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[raw.size() + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] d) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        int32(out, d.length);
        out.writeBytes(t);
        out.writeBytes(d);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.writeBytes(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
    }
}
