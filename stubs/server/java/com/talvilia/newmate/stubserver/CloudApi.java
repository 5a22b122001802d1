package com.talvilia.newmate.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The base SDK's cloud under /brs/ (answers {code, msg, info}, code 0 = done) and the Himalaya
 * endpoint. The licence service refuses every request: no licence is ever granted. Recognition
 * logs a read when a device's recognised page changes, and sends a page's "extra" in data.json
 * (e.g. a Himalaya album and track) as its extraData.
 */
class CloudApi {
    private static final Pattern QR_TEXT = Pattern.compile("book:(\\d+):page:(\\d+)(?::finger:([\\d.]+),([\\d.]+))?");
    private final StubServer s;
    /** Each book's resource zip, "bookId-repoId" -> bytes, built at start from data.json. */
    private final Map<String, byte[]> zips = new HashMap<>();

    CloudApi(StubServer s) throws java.io.IOException {
        this.s = s;
        for (JsonElement e : s.list("books")) {
            JsonObject book = e.getAsJsonObject();
            for (JsonElement repo : book.getAsJsonArray("repos")) {
                zips.put(book.get("book_id").getAsString() + "-" + repo.getAsJsonObject().get("id").getAsString(),
                        zip(book, repo.getAsJsonObject()));
            }
        }
    }

    void register() {
        s.route("POST /brs/license/qrcode", this::qrcodeLicence);
        s.route("POST /brs/license", this::licence);
        s.route("POST /brs/recognize", this::recognize);
        s.route("GET /brs/bookInfo", this::bookInfo);
        s.route("GET /brs/version", this::version);
        s.route("POST /brs/feedback", this::feedback);
        s.route("GET /brs/bookRepos", this::bookRepos);
        s.route("POST /brs/bookRepo", this::chooseRepo);
        s.route("GET /brs/readRecord", this::readRecordPage);
        s.route("POST /brs/behavior", this::behavior);
        s.route("GET /ximalayaos-picture-book/audio", this::himalayaAudio);
        s.route("GET /brs/res/*", this::resource);
        for (String path : new String[]{"/brs/download/update.apk", "/download/newmate.apk"}) {
            s.route("GET " + path, r -> new StubServer.Media(apk(), "application/vnd.android.package-archive"));
        }
    }

    static JsonObject answer(int code, String msg, JsonElement info) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (info != null) {
            o.add("info", info);
        }
        return o;
    }

    /** The openId a granted licence would carry for a device (none is granted here). */
    static String openId(String udid) {
        return "wt" + AppApi.md5(udid).substring(0, 16);
    }

    /** Himalaya: a track's play url, for a request signed as HimalayaService signs it. */
    private Object himalayaAudio(StubServer.Req r) {
        JsonObject h = s.data.getAsJsonObject("himalaya");
        JsonObject sig = new JsonObject(); // md5 of this JSON, fields in this order, null deviceId left out
        sig.addProperty("appKey", r.p("app_key"));
        sig.addProperty("appSecret", h.get("app_secret").getAsString());
        if (r.params.containsKey("device_id")) {
            sig.addProperty("deviceId", r.params.get("device_id"));
        }
        sig.addProperty("sn", r.p("sn"));
        if (!h.get("app_key").getAsString().equals(r.p("app_key")) || !h.get("sn").getAsString().equals(r.p("sn"))
                || !AppApi.md5(new com.google.gson.Gson().toJson(sig)).equalsIgnoreCase(r.p("sig"))) {
            return answer(40301, "签名无效", null);
        }
        for (JsonElement e : h.getAsJsonArray("tracks")) {
            JsonObject track = e.getAsJsonObject();
            if (track.get("album_id").getAsString().equals(r.p("album_id")) && track.get("id").getAsString().equals(r.p("id"))) {
                JsonObject info = new JsonObject();
                info.add("url", track.get("url"));
                return answer(0, "ok", info);
            }
        }
        return answer(40401, "没有这个音频", null);
    }

    // ---- licence: always refused ----

    /** A known activation code is refused with its own reason (limit reached, failed); any other is invalid. */
    private Object qrcodeLicence(StubServer.Req r) {
        String code = r.p("qrCode");
        log("licenceRequests", r, "qrCode", code);
        JsonObject known = code.isEmpty() ? null : s.find("licences", "code", code);
        if (known == null) {
            return answer(70001, "授权码无效", null);
        }
        return answer(known.get("refusal").getAsInt(), known.get("msg").getAsString(), null);
    }

    /** This cloud has issued no licence, so every licence shown to it is unknown. */
    private Object licence(StubServer.Req r) {
        log("licenceRequests", r, "license", r.p("license"));
        return answer(70001, "license无效", null);
    }

    private void log(String key, StubServer.Req r, String field, String value) {
        JsonObject entry = new JsonObject();
        entry.addProperty("path", r.path);
        entry.addProperty(field, value);
        entry.addProperty("udid", r.p("udid"));
        s.state.getAsJsonArray(key).add(entry);
    }

    // ---- recognition: a QR code "book:ID:page:N" in the frame names the page ----

    private Object recognize(StubServer.Req r) {
        String text = decodeQr(r);
        Matcher m = text == null ? null : QR_TEXT.matcher(text);
        JsonObject book = m != null && m.find() ? s.find("books", "book_id", m.group(1)) : null;
        JsonObject page = null;
        for (JsonElement e : book == null ? new JsonArray() : book.getAsJsonArray("pages")) {
            if (e.getAsJsonObject().get("page_id").getAsString().equals(m.group(2))) {
                page = e.getAsJsonObject();
            }
        }
        if (page == null) {
            return answer(10007, "未识别", null);
        }
        JsonObject read = new JsonObject();
        read.addProperty("udid", r.header("X-Brs-Udid"));
        read.add("book_id", book.get("book_id"));
        read.add("page_id", page.get("page_id"));
        read.addProperty("at", System.currentTimeMillis());
        read.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        JsonObject last = null; // a read is logged when the device's recognised page changes
        for (JsonElement e : s.state.getAsJsonArray("reads")) {
            last = e.getAsJsonObject().get("udid").equals(read.get("udid")) ? e.getAsJsonObject() : last;
        }
        if (last == null || !last.get("book_id").equals(read.get("book_id")) || !last.get("page_id").equals(read.get("page_id"))) {
            s.state.getAsJsonArray("reads").add(read);
        }

        JsonObject bookBean = new JsonObject();
        bookBean.add("securityId", book.get("security_id"));
        bookBean.add("bookName", book.get("name"));
        bookBean.add("author", book.get("author"));
        bookBean.add("publisher", book.get("publisher"));
        bookBean.add("thumbnailCoverImage", book.get("image"));
        JsonObject pageBean = new JsonObject();
        pageBean.add("bookId", book.get("book_id"));
        pageBean.add("pageId", page.get("page_id"));
        pageBean.add("type", page.get("type"));
        pageBean.add("pagination", page.get("page_id"));
        pageBean.add("physicalIndex", page.get("page_id"));
        pageBean.addProperty("extraData", page.has("extra") ? StubServer.GSON.toJson(page.get("extra")) : ""); // e.g. a Himalaya track
        JsonObject data = new JsonObject();
        data.add("book", bookBean);
        data.add("page", pageBean);
        data.add("similarBooks", new JsonArray());
        JsonObject brs = new JsonObject();
        brs.add("data", data);
        JsonObject info = new JsonObject();
        info.add("brs", brs);
        if (m.group(3) != null) { // a fingertip at this relative page position, e.g. ":finger:0.5,0.4"
            JsonObject finger = new JsonObject();
            float rx = Float.parseFloat(m.group(3));
            float ry = Float.parseFloat(m.group(4));
            finger.addProperty("x", rx * Float.parseFloat(r.p("width").isEmpty() ? "640" : r.p("width")));
            finger.addProperty("y", ry * Float.parseFloat(r.p("height").isEmpty() ? "480" : r.p("height")));
            finger.addProperty("relativeX", rx);
            finger.addProperty("relativeY", ry);
            info.add("finger", finger);
        }
        return answer(0, "ok", info);
    }

    /** The QR text in an NV21 frame (format=nv21&width=&height=); null if none. */
    private static String decodeQr(StubServer.Req r) {
        try {
            int w = Integer.parseInt(r.p("width"));
            int h = Integer.parseInt(r.p("height"));
            if (r.body.length < w * h) {
                return null;
            }
            LuminanceSource source = new PlanarYUVLuminanceSource(r.body, w, h, 0, 0, w, h, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- books and their resource repositories ----

    private JsonObject bookById(String id) {
        JsonObject book = s.find("books", "security_id", id);
        return book != null ? book : s.find("books", "book_id", id);
    }

    private JsonObject chosenRepo(StubServer.Req r, JsonObject book) {
        JsonObject choices = s.state.getAsJsonObject("repoChoices");
        String key = r.header("X-Brs-Udid") + ":" + book.get("book_id").getAsString();
        JsonArray repos = book.getAsJsonArray("repos");
        for (JsonElement e : repos) {
            if (choices.has(key) && choices.get(key).getAsString().equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return repos.get(0).getAsJsonObject();
    }

    private Object bookInfo(StubServer.Req r) {
        JsonObject book = bookById(r.p("id"));
        if (book == null) {
            return answer(40401, "没有这本书", null);
        }
        JsonObject repo = chosenRepo(r, book);
        JsonObject info = new JsonObject();
        info.add("bookId", book.get("book_id"));
        info.add("name", book.get("name"));
        info.add("timestamp", book.get("timestamp"));
        info.addProperty("resourceDownloadURL", "{base}/brs/res/" + book.get("book_id").getAsString() + "-"
                + repo.get("id").getAsString() + ".zip");
        info.add("repoId", repo.get("id"));
        info.add("repoName", repo.get("name"));
        return answer(0, "ok", info);
    }

    private Object bookRepos(StubServer.Req r) {
        JsonObject book = s.find("books", "book_id", r.p("bookId"));
        if (book == null) {
            return answer(40401, "没有这本书", null);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : book.getAsJsonArray("repos")) {
            JsonObject repo = new JsonObject();
            repo.add("id", e.getAsJsonObject().get("id"));
            repo.add("bookId", book.get("book_id"));
            repo.add("name", e.getAsJsonObject().get("name"));
            list.add(repo);
        }
        return answer(0, "ok", list);
    }

    private Object chooseRepo(StubServer.Req r) {
        JsonObject book = s.find("books", "book_id", r.p("bookId"));
        if (book == null) {
            return answer(40401, "没有这本书", null);
        }
        for (JsonElement e : book.getAsJsonArray("repos")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(r.p("repoId"))) {
                s.state.getAsJsonObject("repoChoices").addProperty(
                        r.header("X-Brs-Udid") + ":" + book.get("book_id").getAsString(), r.p("repoId"));
                return answer(0, "ok", null);
            }
        }
        return answer(40402, "没有这个资源库", null);
    }

    /** /brs/res/BOOK-REPO.zip: the book's page audio and its page list. */
    private Object resource(StubServer.Req r) {
        byte[] zip = zips.get(r.path.substring("/brs/res/".length()).replace(".zip", ""));
        return zip == null ? null : new StubServer.Media(zip, "application/zip");
    }

    /**
     * Zip layout: BOOK/book.json {bookId, timestamp, repoId, pages:[{pageId, type, audio,
     * frames:[{index, left, top, right, bottom, audio, extraData}]}]} and every named audio file in BOOK/.
     */
    private byte[] zip(JsonObject book, JsonObject repo) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String dir = book.get("book_id").getAsString() + "/";
        byte[] silence = s.file("media/silence.mp3");
        JsonObject index = new JsonObject();
        index.add("bookId", book.get("book_id"));
        index.add("timestamp", book.get("timestamp"));
        index.add("repoId", repo.get("id"));
        JsonArray pages = new JsonArray();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonElement e : book.getAsJsonArray("pages")) {
                JsonObject page = e.getAsJsonObject();
                JsonObject p = new JsonObject();
                p.add("pageId", page.get("page_id"));
                p.add("type", page.get("type"));
                p.add("audio", page.get("audio"));
                p.add("frames", page.has("frames") ? page.get("frames") : new JsonArray());
                pages.add(p);
                entry(zip, dir + page.get("audio").getAsString(), silence);
                for (JsonElement frame : p.getAsJsonArray("frames")) {
                    entry(zip, dir + frame.getAsJsonObject().get("audio").getAsString(), silence);
                }
            }
            index.add("pages", pages);
            entry(zip, dir + "book.json", StubServer.GSON.toJson(index).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, byte[] content) throws java.io.IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    // ---- version, feedback, read records ----

    private Object version(StubServer.Req r) {
        JsonObject reader = s.data.getAsJsonObject("app"); // the reader runs inside the app: one version
        if (r.p("version").isEmpty()) {
            return answer(40001, "version required", null);
        }
        JsonObject info = new JsonObject();
        boolean newer = compare(reader.get("version").getAsString(), r.p("version")) > 0;
        info.addProperty("hasNewVersion", newer);
        info.addProperty("downloadUrl", newer ? "{base}/brs/download/update.apk" : "");
        return answer(0, "ok", info);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "")) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** A small APK-shaped zip naming the latest version. */
    private byte[] apk() throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            entry(zip, "assets/version.txt", s.data.getAsJsonObject("app").get("version").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private Object feedback(StubServer.Req r) {
        if (r.body.length < 4 || (r.body[0] & 0xff) != 0xFF || (r.body[1] & 0xff) != 0xD8) {
            return answer(40002, "反馈图片不是JPEG", null);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("udid", r.header("X-Brs-Udid"));
        entry.addProperty("bytes", r.body.length);
        entry.addProperty("md5", AppApi.md5(new String(r.body, StandardCharsets.ISO_8859_1)));
        s.state.getAsJsonArray("feedback").add(entry);
        return answer(0, "ok", null);
    }

    /** Reading behaviour (BehaviorTracker's records, a JSON array): kept with the device's udid. */
    private Object behavior(StubServer.Req r) {
        JsonElement records = com.google.gson.JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
        if (!records.isJsonArray()) {
            return answer(40003, "records required", null);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("udid", r.header("X-Brs-Udid"));
        entry.add("records", records);
        s.state.getAsJsonArray("behaviors").add(entry);
        return answer(0, "ok", null);
    }

    /** The page a phone opens from the read-record QR code: this device's reads. */
    private Object readRecordPage(StubServer.Req r) {
        StringBuilder html = new StringBuilder("<html><body><h1>阅读记录</h1><ul>");
        for (JsonElement e : s.state.getAsJsonArray("reads")) {
            JsonObject read = e.getAsJsonObject();
            if (read.get("udid").getAsString().equals(r.p("udid"))) {
                JsonObject book = s.find("books", "book_id", read.get("book_id").getAsString());
                html.append("<li>").append(read.get("time").getAsString()).append(" ")
                        .append(book.get("name").getAsString()).append(" p").append(read.get("page_id").getAsString()).append("</li>");
            }
        }
        return new StubServer.Media(html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8),
                "text/html; charset=UTF-8");
    }
}
