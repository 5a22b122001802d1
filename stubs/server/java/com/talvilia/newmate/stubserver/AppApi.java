/*
 * Answers the app's HTTP calls on the stub server. register() maps each method and path to a
 * handler; each handler reads request parameters through r.p and returns a JSON value, usually
 * built from StubServer.ok() or err(), a Media file, or null. Catalogue data (app settings, books,
 * courses, coin packs, rules, ads, devices) is only read from s.data. Everything a user changes
 * lives in s.state: users keyed by user_id, pending SMS codes, book records, purchases, orders and
 * pen reads. Most handlers look the caller up by the user_id parameter, so that id has to come
 * from login or wechat before they succeed.
 */
package com.talvilia.newmate.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The app's own API: accounts and bindings, books by pen code, courses, coins, lesson rules, media. */
class AppApi {
    /** A path named on this server in data.json or the kept state: "{base}/media/...". */
    private static final Pattern NAMED = Pattern.compile("\\{base\\}(/[^\"|]*)");
    /**
     * Every handler reads data and state through this server object and uses its lookup helpers.
     */
    private final StubServer s;
    /**
     * Supplies the SMS codes and the pay nonce.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * The next id newUser hands out. It counts up by one for each account this object creates.
     */
    private int nextUserId = 10001;
    /**
     * The suffix of coinWechatPay trade numbers. It counts up by one per order.
     */
    private int nextOrder = 1;

    AppApi(StubServer s) {
        this.s = s;
    }

    /**
     * Handlers that need extra arguments or take no request are wrapped as lambdas, such as
     * setField with its parameter and field names.
     */
    void register() {
        s.route("POST /login", this::login);
        s.route("PATCH /cumulativeOnline", this::cumulativeOnline);
        s.route("GET /userInfo", this::userInfo);
        s.route("POST /shortMessage", this::shortMessage);
        s.route("PATCH /phone", this::phone);
        s.route("PATCH /babyInfo", this::babyInfo);
        s.route("PATCH /wechat", this::wechat);
        s.route("PATCH /qrcode", r -> setField(r, "qrcode", "qrcode"));
        s.route("PATCH /wantongOpenid", r -> setField(r, "wt_openid", "wt_openid"));
        s.route("GET /protectstarLicense", this::protectstarLicense);
        s.route("GET /userCenter", this::userCenter);
        s.route("GET /userWTReadRecordData", this::readRecordData);
        s.route("GET /advertisementImage", this::advertisement);
        s.route("GET /version", r -> version());
        // The three book lookups differ only in how the book is found: by the blue_code or isbn
        // field through find, or by a pen code inside a book's codes list.
        s.route("GET /btCodeBook", r -> bookAnswer(r, s.find("books", "blue_code", r.p("book_code"))));
        s.route("GET /btISBNBook", r -> bookAnswer(r, s.find("books", "isbn", r.p("isbn"))));
        s.route("GET /OID3book", r -> bookAnswer(r, bookByCode(r.p("code"))));
        s.route("GET /bluetoothLanguage", this::language);
        s.route("GET /btCourse", this::btCourse);
        s.route("GET /courseListAndDetail", this::courseListAndDetail);
        s.route("POST /course", this::buyCourse);
        s.route("GET /myCourseList", this::myCourseList);
        s.route("GET /learningRecord", this::learningRecord);
        s.route("GET /popularBooks", this::popularBooks);
        s.route("GET /coolCoinList", r -> coinList());
        s.route("POST /coinWechatPay", this::coinWechatPay);
        s.route("PATCH /coinWechatCheck", this::coinWechatCheck);
        s.route("GET /coinTransactionDetails", this::coinDetails);
        s.route("GET /rules/*", this::rules);
        s.route("GET /*", this::media);
    }

    // ---- accounts ----

    private JsonObject users() {
        // User objects keyed by the user_id string. Handlers edit these objects in place, so
        // changes go straight into s.state.
        return s.state.getAsJsonObject("users");
    }

    /**
     * Null when the user_id parameter is missing or unknown. Callers turn that into a 404 or skip
     * their user-only steps.
     */
    private JsonObject user(StubServer.Req r) {
        return users().has(r.p("user_id")) ? users().getAsJsonObject(r.p("user_id")) : null;
    }

    /**
     * Local server time to the second. It is used for account, record, purchase and order times.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * A missing key or a JSON null gives "", so callers test for emptiness instead of null.
     */
    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * The new account starts with the gift configured in data.json app.newUserCoin and an online
     * count of zero. coinDetails later reports that same gift as its only recharge.
     */
    private JsonObject newUser(String deviceId) {
        JsonObject u = new JsonObject();
        String id = String.valueOf(nextUserId++);
        u.addProperty("user_id", id);
        u.addProperty("device_id", deviceId);
        u.addProperty("created", now());
        u.addProperty("coin", s.data.getAsJsonObject("app").get("newUserCoin").getAsInt());
        u.addProperty("online", 0);
        users().add(id, u);
        return u;
    }

    /**
     * Reuses the account bound to the same deviceID. An empty deviceID skips the search and always
     * creates a new account.
     */
    private Object login(StubServer.Req r) {
        if (r.p("source").isEmpty()) {
            return StubServer.err("400", "source required");
        }
        JsonObject u = null;
        if (!r.p("deviceID").isEmpty()) {
            // If several accounts share the device, the loop ends on the last one in key order,
            // and that one is used.
            for (String id : users().keySet()) {
                if (r.p("deviceID").equals(str(users().getAsJsonObject(id), "device_id"))) {
                    u = users().getAsJsonObject(id);
                }
            }
        }
        if (u == null) {
            u = newUser(r.p("deviceID"));
        }
        JsonObject o = StubServer.ok();
        o.addProperty("user_id", str(u, "user_id"));
        return o;
    }

    private Object cumulativeOnline(StubServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return StubServer.err("404", "no such user");
        }
        // This counts calls, not time: each PATCH adds one and returns the new total, so 4 becomes
        // 5.
        u.addProperty("online", u.get("online").getAsInt() + 1);
        JsonObject o = StubServer.ok();
        o.addProperty("online_times", u.get("online").getAsInt());
        return o;
    }

    private Object userInfo(StubServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return StubServer.err("404", "no such user");
        }
        JsonObject app = s.data.getAsJsonObject("app");
        JsonObject o = StubServer.ok();
        // Each flag is "1" when the stored field is non-empty, so a bound WeChat or phone, or a
        // named baby, reads as 1.
        o.addProperty("wechat_status", str(u, "wechat").isEmpty() ? "0" : "1");
        o.addProperty("phone_status", str(u, "phone").isEmpty() ? "0" : "1");
        o.addProperty("baby_status", str(u, "baby_name").isEmpty() ? "0" : "1");
        JsonObject info = new JsonObject();
        info.addProperty("user_id", str(u, "user_id"));
        info.addProperty("wechat", str(u, "wechat"));
        info.addProperty("phone", str(u, "phone"));
        info.addProperty("babyName", str(u, "baby_name"));
        info.addProperty("babySex", str(u, "baby_sex"));
        info.addProperty("babyBirth", str(u, "baby_birth"));
        info.addProperty("babyAge", age(str(u, "baby_birth")));
        // A user without an uploaded avatar gets the default avatar from data.json.
        info.addProperty("avatar", u.has("avatar") ? str(u, "avatar") : app.get("avatar").getAsString());
        info.addProperty("coin", String.valueOf(u.get("coin").getAsInt()));
        o.add("info", info);
        o.add("help_web_page", app.get("help_web_page"));
        o.add("aboutus_web_page", app.get("aboutus_web_page"));
        return o;
    }

    /** "3岁2个月" from a birth date like 2020-3-5; "" when unknown. */
    private static String age(String birth) {
        try {
            // The pattern y-M-d accepts one- or two-digit months and days. Period counts whole
            // years plus the leftover months, so a birth 3 years, 2 months and a few days ago
            // gives 3岁2个月.
            Period p = Period.between(LocalDate.parse(birth, DateTimeFormatter.ofPattern("y-M-d")), LocalDate.now());
            return p.getYears() + "岁" + p.getMonths() + "个月";
        } catch (Exception e) {
            return "";
        }
    }

    private Object shortMessage(StubServer.Req r) {
        // Accepts only 11 digits starting with 1.
        if (!r.p("phone").matches("1\\d{10}")) {
            return StubServer.err("400", "手机号格式不正确");
        }
        // Six digits with leading zeros, so 42 becomes 000042. The code is only stored in state
        // and is not part of the answer. A new request for the same phone replaces the pending
        // code.
        String code = String.format("%06d", random.nextInt(1000000));
        s.state.getAsJsonObject("sms").addProperty(r.p("phone"), code);
        return StubServer.ok();
    }

    private Object phone(StubServer.Req r) {
        JsonObject u = user(r);
        JsonObject sms = s.state.getAsJsonObject("sms");
        if (u == null) {
            return StubServer.err("404", "no such user");
        }
        // An empty code is refused outright. Otherwise the code must equal the one stored for this
        // phone.
        if (r.p("code").isEmpty() || !sms.has(r.p("phone")) || !sms.get(r.p("phone")).getAsString().equals(r.p("code"))) {
            return StubServer.err("400", "验证码不正确");
        }
        // Removing the stored code makes it single use.
        sms.remove(r.p("phone"));
        u.addProperty("phone", r.p("phone"));
        return StubServer.ok();
    }

    private Object babyInfo(StubServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return StubServer.err("404", "no such user");
        }
        // Both checks run before any field is written, so a bad birth date or sex leaves every
        // stored baby field unchanged.
        if (!r.p("baby_date_of_birth").isEmpty() && age(r.p("baby_date_of_birth")).isEmpty()) {
            return StubServer.err("400", "生日格式不正确");
        }
        if (!r.p("baby_sex").isEmpty() && !r.p("baby_sex").matches("[12]")) {
            return StubServer.err("400", "性别不正确");
        }
        // Maps each request parameter name to its stored field. Only non-empty parameters
        // overwrite, so a partial update keeps the other fields, and no field can be cleared this
        // way.
        String[][] fields = {{"baby_name", "baby_name"}, {"baby_sex", "baby_sex"}, {"baby_date_of_birth", "baby_birth"}};
        for (String[] f : fields) {
            if (!r.p(f[0]).isEmpty()) {
                u.addProperty(f[1], r.p(f[0]));
            }
        }
        return StubServer.ok();
    }

    /** The WeChat code names the WeChat account here; an account bound before signs that user in. */
    private Object wechat(StubServer.Req r) {
        if (r.p("code").isEmpty()) {
            return StubServer.err("400", "code required");
        }
        // The account name comes from the code: wx_ followed by the first 16 hex digits of its
        // MD5. The same code therefore always maps to the same account.
        String unionId = "wx_" + md5(r.p("code")).substring(0, 16);
        JsonObject u = null;
        // An account already bound to this id wins over the user_id that was sent.
        for (String id : users().keySet()) {
            if (unionId.equals(str(users().getAsJsonObject(id), "wechat"))) {
                u = users().getAsJsonObject(id);
            }
        }
        // If no account has the id yet, it is bound to the calling user, or to a new account
        // without a device when user_id is unknown. A binding the user already had is overwritten.
        if (u == null) {
            u = user(r);
            if (u == null) {
                u = newUser("");
            }
            u.addProperty("wechat", unionId);
        }
        JsonObject o = StubServer.ok();
        o.addProperty("user_id", str(u, "user_id"));
        o.addProperty("unionid", unionId);
        return o;
    }

    /**
     * Shared by PATCH /qrcode and /wantongOpenid. When both the user and the parameter are
     * missing, the 404 is reported, not the 400.
     */
    private Object setField(StubServer.Req r, String param, String field) {
        JsonObject u = user(r);
        if (u == null || r.p(param).isEmpty()) {
            return StubServer.err(u == null ? "404" : "400", u == null ? "no such user" : param + " required");
        }
        u.addProperty(field, r.p(param));
        return StubServer.ok();
    }

    /** The activation code the maker registered for a device, by its MAC address. */
    private Object protectstarLicense(StubServer.Req r) {
        // The MAC is upper-cased first, so it matches only a machine_id stored in upper case.
        JsonObject device = s.find("devices", "machine_id", r.p("machine_id").toUpperCase());
        if (device == null) {
            return StubServer.err("404", "设备未登记");
        }
        JsonObject o = StubServer.ok();
        o.add("qrcode_id", device.get("qrcode_id"));
        return o;
    }

    private Object userCenter(StubServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return StubServer.err("404", "no such user");
        }
        JsonObject center = s.data.getAsJsonObject("userCenter");
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        JsonObject info = new JsonObject();
        info.addProperty("avatar", u.has("avatar") ? str(u, "avatar") : s.data.getAsJsonObject("app").get("avatar").getAsString());
        info.addProperty("name", str(u, "baby_name"));
        info.addProperty("birthday", age(str(u, "baby_birth")));
        // Points are 10 per book record plus 50 per purchase, so 3 lookups and 1 course give 80.
        info.addProperty("integral", records(str(u, "user_id")).size() * 10 + purchases(str(u, "user_id")).size() * 50);
        info.add("image", center.get("banner"));
        o.add("user_info", info);
        o.add("task_list", center.get("task_list"));
        return o;
    }

    /**
     * Lead-reading records of the devices whose openId the user bound (PATCH /wantongOpenid).
     * Reading time: the gaps between a device's successive page reads, up to 5 minutes each.
     */
    private Object readRecordData(StubServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return StubServer.err("404", "no such user");
        }
        JsonArray books = new JsonArray();
        long millis = 0;
        long last = 0;
        // count counts every matching read, while readBookCount counts distinct books.
        int count = 0;
        for (JsonElement e : s.state.getAsJsonArray("reads")) {
            JsonObject read = e.getAsJsonObject();
            // No read counts until the user has bound an openId. After that, only reads whose
            // device udid maps to it through CloudApi.openId count.
            if (str(u, "wt_openid").isEmpty() || !CloudApi.openId(str(read, "udid")).equals(str(u, "wt_openid"))) {
                continue;
            }
            count++;
            long at = read.get("at").getAsLong();
            // Gaps are taken in state order across all matching reads. The first read, or any gap
            // of 300000 ms or more, adds nothing. For example, reads at 1000000, 1060000 and
            // 1420000 ms add only the 60000 ms gap.
            millis += last > 0 && at - last < 300000 ? at - last : 0;
            last = at;
            JsonObject book = s.find("books", "book_id", str(read, "book_id"));
            JsonObject item = null;
            // Looks for this book's earlier row so each book gets one entry. Each later read
            // overwrites its time, so the row ends with the last read's time.
            for (JsonElement b : books) {
                item = str(b.getAsJsonObject(), "book_id").equals(str(read, "book_id")) ? b.getAsJsonObject() : item;
            }
            if (item == null) {
                item = new JsonObject();
                item.add("book_id", book.get("book_id"));
                item.add("name", book.get("name"));
                item.add("image", book.get("image"));
                books.add(item);
            }
            item.add("time", read.get("time"));
        }
        JsonObject o = StubServer.ok();
        o.addProperty("readBookCount", books.size());
        // Whole minutes rounded down, so 119999 ms gives 1分钟.
        o.addProperty("readBookTime", (millis / 60000) + "分钟");
        o.addProperty("readCount", count);
        o.add("list", books);
        return o;
    }

    private Object advertisement(StubServer.Req r) {
        JsonObject ad = s.find("ads", "type", r.p("type"));
        if (ad == null) {
            return StubServer.err("404", "no advertisement");
        }
        JsonObject o = StubServer.ok();
        o.add("image", ad.get("image"));
        o.add("url", ad.get("url"));
        return o;
    }

    /**
     * The Android version and apk url come straight from data.json, whatever the client sends.
     */
    private Object version() {
        JsonObject app = s.data.getAsJsonObject("app");
        JsonObject o = StubServer.ok();
        o.add("android", app.get("version"));
        o.add("url", app.get("apk_url"));
        return o;
    }

    // ---- books read with the pen ----

    private JsonObject bookByCode(String code) {
        // A linear scan over every book's codes. The first book that lists the code wins.
        for (JsonElement e : s.list("books")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("codes")) {
                if (str(c.getAsJsonObject(), "code").equals(code)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private Object bookAnswer(StubServer.Req r, JsonObject book) {
        if (book == null) {
            return StubServer.err("404", "未找到该书");
        }
        // Only a lookup by a known user is logged in records. Those rows feed learningRecord,
        // popularBooks and the userCenter points. An anonymous lookup is still answered.
        if (user(r) != null) {
            JsonObject rec = new JsonObject();
            rec.addProperty("user_id", r.p("user_id"));
            rec.add("book_id", book.get("book_id"));
            rec.addProperty("time", now());
            s.state.getAsJsonArray("records").add(rec);
        }
        JsonObject o = StubServer.ok();
        o.add("book_id", book.get("book_id"));
        o.add("isbn", book.get("isbn"));
        o.add("book_name", book.get("name"));
        o.add("book_image", book.get("image"));
        o.add("code_audio", book.get("code_audio"));
        // data_code and data_name are parallel arrays in the book's code order.
        JsonArray codes = new JsonArray();
        JsonArray names = new JsonArray();
        for (JsonElement c : book.getAsJsonArray("codes")) {
            codes.add(str(c.getAsJsonObject(), "code"));
            names.add(str(c.getAsJsonObject(), "name"));
        }
        o.add("data_code", codes);
        o.add("data_name", names);
        return o;
    }

    /** Language codes 0-9 and 491000-491010 pick the book's language by index. */
    private Object language(StubServer.Req r) {
        JsonObject book = s.find("books", "book_id", r.p("book_id"));
        int index;
        try {
            int code = Integer.parseInt(r.p("language_code"));
            // Codes from 491000 up are offsets into the language list, so 491002 and 2 both pick
            // the third language. language_num reports it 1-based, as "3".
            index = code >= 491000 ? code - 491000 : code;
        } catch (NumberFormatException e) {
            return StubServer.err("400", "language_code required");
        }
        // A missing or non-numeric code has already returned 400. After that, an unknown book, a
        // negative index or one past the list gives 404.
        if (book == null || index < 0 || index >= book.getAsJsonArray("languages").size()) {
            return StubServer.err("404", "没有该语种");
        }
        JsonObject lang = book.getAsJsonArray("languages").get(index).getAsJsonObject();
        JsonObject o = StubServer.ok();
        o.addProperty("language_num", String.valueOf(index + 1));
        o.add("language_name", lang.get("name"));
        o.add("voice", lang.get("voice"));
        JsonArray names = new JsonArray();
        for (JsonElement c : book.getAsJsonArray("codes")) {
            names.add(str(c.getAsJsonObject(), "name"));
        }
        o.add("data_name", names);
        return o;
    }

    // ---- courses and coins ----

    private List<JsonObject> purchases(String userId) {
        // The user's purchase rows in state order. They decide ownership and feed the course list,
        // spending and points.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.state.getAsJsonArray("purchases")) {
            if (str(e.getAsJsonObject(), "user_id").equals(userId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private List<JsonObject> records(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.state.getAsJsonArray("records")) {
            if (str(e.getAsJsonObject(), "user_id").equals(userId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private boolean bought(String userId, JsonObject course) {
        for (JsonObject p : purchases(userId)) {
            // Compares the purchase's course_id with the course's id as strings.
            if (str(p, "course_id").equals(str(course, "id"))) {
                return true;
            }
        }
        return false;
    }

    private JsonArray lessons(String userId, JsonObject course) {
        boolean bought = bought(userId, course);
        JsonArray out = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("lessons")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", l.get("id"));
            item.add("name", l.get("name"));
            item.addProperty("rule_url", "{base}/rules/" + str(l, "rule") + ".json");
            item.add("pages", l.get("pages"));
            // A lesson is open (status 1) when the course is bought or the lesson is a trial.
            item.addProperty("status", bought || l.get("trial").getAsBoolean() ? 1 : 0);
            item.addProperty("have_read_status", 0); // nothing in the app records a lesson as read
            out.add(item);
        }
        return out;
    }

    private Object btCourse(StubServer.Req r) {
        JsonObject course = s.find("courses", "book_id", r.p("book_id"));
        if (course == null) {
            // A 201 code tells the app the book has no course.
            return StubServer.err("201", "该书暂无课程");
        }
        JsonObject detail = new JsonObject();
        detail.add("id", course.get("id"));
        detail.add("name", course.get("name"));
        detail.add("small_name", course.get("small_name"));
        detail.add("image", course.get("image"));
        detail.add("showPreView", course.get("showPreView"));
        // Works without a valid user: an unknown or empty user_id simply shows nothing bought.
        detail.addProperty("buy_status", bought(r.p("user_id"), course) ? "1" : "0");
        detail.add("courseList", lessons(r.p("user_id"), course));
        JsonObject o = StubServer.ok();
        o.add("courseDetail", detail);
        return o;
    }

    private Object courseListAndDetail(StubServer.Req r) {
        JsonObject course = s.find("courses", "book_id", r.p("book_id"));
        JsonObject book = s.find("books", "book_id", r.p("book_id"));
        if (course == null || book == null) {
            return StubServer.err("201", "该书暂无课程");
        }
        JsonObject u = user(r);
        JsonObject o = StubServer.ok();
        o.add("title", course.get("name"));
        o.add("smallTitle", course.get("small_name"));
        o.add("image", course.get("image"));
        o.add("showPreView", course.get("showPreView"));
        o.add("youzanLink", course.get("youzanLink"));
        o.addProperty("buy_status", bought(r.p("user_id"), course) ? "1" : "0");
        o.add("courseList", lessons(r.p("user_id"), course));
        JsonObject detail = new JsonObject();
        detail.add("id", course.get("id"));
        detail.add("price", course.get("price"));
        // An unknown user has 0 coins here.
        detail.addProperty("myCoin", u == null ? 0 : u.get("coin").getAsInt());
        detail.add("name", book.get("name"));
        detail.add("author", book.get("author"));
        detail.add("publishing_house", book.get("publisher"));
        detail.add("paperback", book.get("paperback"));
        detail.add("audience", book.get("audience"));
        detail.add("language", book.get("language"));
        detail.add("isbn", book.get("isbn"));
        detail.add("youzanLink", book.get("jump_link_youzan"));
        o.add("detail", detail);
        return o;
    }

    /** 200 bought, 500 failed (no such user or course), 501 too few coins, 502 bought before. */
    private Object buyCourse(StubServer.Req r) {
        JsonObject u = user(r);
        JsonObject course = s.find("courses", "id", r.p("course_id"));
        // Checks run in a fixed order: missing user or course, then already bought, then balance.
        // A second purchase therefore gets 502 even when coins are short.
        if (u == null || course == null) {
            return StubServer.err("500", "购买失败");
        }
        if (bought(r.p("user_id"), course)) {
            return StubServer.err("502", "已购买该课程");
        }
        int price = course.get("price").getAsInt();
        int coin = u.get("coin").getAsInt();
        if (coin < price) {
            return StubServer.err("501", "酷币不足");
        }
        // The balance drops and the purchase row is added in the same call. The row keeps the
        // price paid, which coinDetails lists as spent.
        u.addProperty("coin", coin - price);
        JsonObject p = new JsonObject();
        p.addProperty("user_id", r.p("user_id"));
        p.add("course_id", course.get("id"));
        p.addProperty("price", price);
        p.addProperty("time", now());
        s.state.getAsJsonArray("purchases").add(p);
        JsonObject o = StubServer.ok();
        o.addProperty("my_coin", String.valueOf(coin - price));
        return o;
    }

    private Object myCourseList(StubServer.Req r) {
        if (user(r) == null) {
            return StubServer.err("404", "no such user");
        }
        JsonArray list = new JsonArray();
        // One row per purchase, in purchase order.
        for (JsonObject p : purchases(r.p("user_id"))) {
            JsonObject course = s.find("courses", "id", str(p, "course_id"));
            JsonObject item = new JsonObject();
            item.add("id", course.get("book_id")); // the screen opens the course by its book
            item.add("course_id", course.get("id"));
            item.add("image", course.get("image_cover"));
            item.add("name", course.get("name"));
            item.add("introduction", course.get("introduction"));
            item.add("purchase_time", p.get("time"));
            list.add(item);
        }
        JsonObject o = StubServer.ok();
        o.add("data", list);
        return o;
    }

    private Object learningRecord(StubServer.Req r) {
        if (user(r) == null) {
            return StubServer.err("404", "no such user");
        }
        JsonArray list = new JsonArray();
        List<JsonObject> recs = records(r.p("user_id"));
        for (int i = recs.size() - 1; i >= 0; i--) { // newest first, one row a book
            JsonObject rec = recs.get(i);
            boolean seen = false;
            for (JsonElement e : list) {
                // Skips a book already listed. Because the walk runs newest first, each book
                // appears once, with its newest record's time.
                seen |= str(e.getAsJsonObject(), "book_id").equals(str(rec, "book_id"));
            }
            if (seen) {
                continue;
            }
            int times = 0;
            for (JsonObject other : recs) {
                // Counts all of this user's records of the book, so three lookups give "3".
                times += str(other, "book_id").equals(str(rec, "book_id")) ? 1 : 0;
            }
            JsonObject book = s.find("books", "book_id", str(rec, "book_id"));
            JsonObject item = new JsonObject();
            item.add("book_id", book.get("book_id"));
            item.add("name", book.get("name"));
            item.add("image", book.get("image"));
            item.add("introduction", book.get("introduction"));
            item.add("time", rec.get("time"));
            item.addProperty("read_times_num", String.valueOf(times));
            list.add(item);
        }
        JsonObject o = StubServer.ok();
        o.add("record", list);
        return o;
    }

    /** Books by how often they were read, 10 a page (n from 1). */
    private Object popularBooks(StubServer.Req r) {
        int page;
        try {
            page = Integer.parseInt(r.p("n"));
        } catch (NumberFormatException e) {
            return StubServer.err("400", "n required");
        }
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement e : s.list("books")) {
            JsonObject book = e.getAsJsonObject();
            int views = 0;
            // Views count every record of the book, across all users.
            for (JsonElement rec : s.state.getAsJsonArray("records")) {
                views += str(rec.getAsJsonObject(), "book_id").equals(str(book, "book_id")) ? 1 : 0;
            }
            JsonObject item = new JsonObject();
            item.add("book_id", book.get("book_id"));
            item.add("name", book.get("name"));
            item.add("image", book.get("image"));
            item.add("introduction", book.get("introduction"));
            item.add("price", book.get("price"));
            item.add("time", book.get("time"));
            item.add("jump_link_youzan", book.get("jump_link_youzan"));
            item.addProperty("viewed_num", views);
            books.add(item);
        }
        // Most viewed first. ArrayList sorting is stable, so books with equal counts keep their
        // data.json order.
        books.sort((a, b) -> b.get("viewed_num").getAsInt() - a.get("viewed_num").getAsInt());
        JsonArray out = new JsonArray();
        // Page n covers indexes (n-1)*10 through n*10-1, so page 2 gives books 10 to 19. Page 0 or
        // below, or a page past the end, gives an empty list.
        for (int i = (page - 1) * 10; i >= 0 && i < books.size() && i < page * 10; i++) {
            out.add(books.get(i));
        }
        JsonObject o = StubServer.ok();
        o.add("book", out);
        return o;
    }

    private Object coinList() {
        JsonObject o = StubServer.ok();
        // Coin packs straight from data.json. coinWechatPay finds a pack by its coin field.
        o.add("coin", s.list("coinPacks"));
        return o;
    }

    /** Creates an unpaid order and the fields WeChat Pay's PayReq takes. Nothing here marks it paid. */
    private Object coinWechatPay(StubServer.Req r) {
        JsonObject pack = s.find("coinPacks", "coin", r.p("coin"));
        if (user(r) == null || pack == null) {
            // An unknown user is reported before an unknown pack.
            return StubServer.err(user(r) == null ? "404" : "400", user(r) == null ? "no such user" : "没有该酷币套餐");
        }
        JsonObject app = s.data.getAsJsonObject("app");
        // The local time to the second plus the counter padded to four digits, so counter 7 ends
        // in 0007. Past 9999 the suffix grows to five digits.
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        JsonObject order = new JsonObject();
        order.addProperty("out_trade_no", tradeNo);
        order.addProperty("user_id", r.p("user_id"));
        order.add("coin", pack.get("coin"));
        order.add("money", pack.get("money"));
        order.addProperty("trade_state", "NOTPAY");
        order.addProperty("time", now());
        // Orders are kept in state, keyed by trade number.
        s.state.getAsJsonObject("orders").add(tradeNo, order);
        JsonObject req = new JsonObject();
        req.add("appid", app.get("wechat_appid"));
        req.add("partnerid", app.get("wechat_partnerid"));
        // Derived from the trade number, so one order always gets the same prepayid: wx plus 28
        // hex digits of its MD5.
        req.addProperty("prepayid", "wx" + md5(tradeNo).substring(0, 28));
        req.addProperty("package", "Sign=WXPay");
        req.addProperty("noncestr", md5(tradeNo + random.nextLong()).substring(0, 16));
        req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // Upper-case MD5 of the fields joined as key=value in alphabetical key order. No key part
        // is added to the string.
        req.addProperty("sign", md5("appid=" + str(req, "appid") + "&noncestr=" + str(req, "noncestr")
                + "&package=Sign=WXPay&partnerid=" + str(req, "partnerid") + "&prepayid=" + str(req, "prepayid")
                + "&timestamp=" + str(req, "timestamp")).toUpperCase());
        JsonObject o = StubServer.ok();
        o.addProperty("out_trade_no", tradeNo);
        o.add("orderString", req);
        return o;
    }

    /** Pay is billing: no payment arrives here, so an order stays unpaid and the balance unchanged. */
    private Object coinWechatCheck(StubServer.Req r) {
        JsonObject u = user(r);
        JsonObject orders = s.state.getAsJsonObject("orders");
        // An order is visible only to the user who created it. Another user's trade number gets
        // the same 404 as a missing one.
        if (u == null || !orders.has(r.p("out_trade_no"))
                || !str(orders.getAsJsonObject(r.p("out_trade_no")), "user_id").equals(r.p("user_id"))) {
            return StubServer.err("404", "没有该订单");
        }
        JsonObject order = orders.getAsJsonObject(r.p("out_trade_no"));
        // Records when the order was last checked. trade_state stays NOTPAY, so every found order
        // answers 500 with the current balance.
        order.addProperty("checked", now());
        JsonObject o = StubServer.err("500", "订单未支付");
        o.add("trade_state", order.get("trade_state"));
        o.addProperty("my_coin", String.valueOf(u.get("coin").getAsInt()));
        return o;
    }

    private Object coinDetails(StubServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return StubServer.err("404", "no such user");
        }
        JsonArray used = new JsonArray();
        for (JsonObject p : purchases(r.p("user_id"))) {
            JsonObject course = s.find("courses", "id", str(p, "course_id"));
            JsonObject item = new JsonObject();
            item.add("image", course.get("image_cover"));
            item.add("name", course.get("name"));
            // The coins spent are the price stored at purchase, not the course's current price.
            item.add("coin", p.get("price"));
            item.add("time", p.get("time"));
            used.add(item);
        }
        JsonArray recharged = new JsonArray(); // the sign-up gift only: no order is ever paid here
        JsonObject gift = new JsonObject();
        gift.add("coin", s.data.getAsJsonObject("app").get("newUserCoin"));
        // The gift is dated at account creation.
        gift.add("time", u.get("created"));
        recharged.add(gift);
        JsonObject o = StubServer.ok();
        o.add("consumption_detail", used);
        o.add("recharge_detail", recharged);
        return o;
    }

    // ---- lesson rules and media files ----

    private Object rules(StubServer.Req r) {
        // /rules/a.json gives a. The replace removes every ".json" in the name, not only the
        // suffix.
        String name = r.path.substring("/rules/".length()).replace(".json", "");
        JsonObject rules = s.data.getAsJsonObject("rules");
        // An unknown rule returns null, as media does for unknown files.
        return rules.has(name) ? rules.get(name) : null;
    }

    /** Audio answers the silent mp3, images a placeholder PNG; the names must be ones data.json or a kept avatar gives. */
    private Object media(StubServer.Req r) throws Exception {
        String path = r.path.toLowerCase();
        if (r.path.startsWith("/Audio/")) { // pen sounds: /Audio/<language>/<isbn>/<name>
            String[] parts = r.path.split("/");
            // The split yields an empty first part, so /Audio/1/X/a.mp3 gives "", Audio, 1, X,
            // a.mp3: parts[2] is the language, parts[3] the isbn and parts[4] the sound name. Any
            // other shape leaves book null.
            JsonObject book = parts.length == 5 ? s.find("books", "isbn", parts[3]) : null;
            // For a known book, the language must be one or two digits and index into its
            // languages, or the answer is null.
            if (book != null && !(parts[2].matches("\\d{1,2}") && Integer.parseInt(parts[2]) < book.getAsJsonArray("languages").size())) {
                return null;
            }
            boolean known = false;
            // With no book the loop runs over an empty array, so known stays false and null is
            // returned.
            for (JsonElement c : book == null ? new JsonArray() : book.getAsJsonArray("codes")) {
                // A code's name may hold several sound names separated by /, and a match on any
                // one of them serves the sound.
                for (String name : str(c.getAsJsonObject(), "name").split("/")) {
                    known |= name.equals(parts[4]);
                }
            }
            return known ? new StubServer.Media(s.file("media/silence.mp3"), "audio/mpeg") : null;
        }
        // Only paths that data.json or a stored avatar names are served; any other path gets null.
        if (!named(r.path)) {
            return null;
        }
        // Extensions are tested on the lower-cased path, so .MP3 and .PNG match as well.
        if (path.endsWith(".mp3") || path.endsWith(".mp4")) {
            return new StubServer.Media(s.file("media/silence.mp3"), "audio/mpeg"); // videos too: a silent track
        }
        if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            // A 64 by 64 PNG that StubServer generates from the path.
            return new StubServer.Media(StubServer.png(r.path, 64, 64), "image/png");
        }
        // The prefix check ignores case, but the heading shows the path after /pages/ exactly as
        // sent.
        if (path.startsWith("/pages/")) {
            return new StubServer.Media(("<html><body><h1>" + r.path.substring(7) + "</h1></body></html>")
                    .getBytes("UTF-8"), "text/html; charset=UTF-8");
        }
        return null;
    }

    /** Whether data.json or the kept users (an uploaded avatar) name this path on this server. */
    private boolean named(String path) {
        // Serialises all of data and users on every call and scans them for {base} paths. The
        // request path must equal a captured path exactly, including case.
        Matcher m = NAMED.matcher(StubServer.GSON.toJson(s.data) + StubServer.GSON.toJson(users()));
        while (m.find()) {
            if (m.group(1).equals(path)) {
                return true;
            }
        }
        return false;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Lower-case hex of the MD5 of the UTF-8 bytes, 32 characters. For a negative byte,
            // %02x prints its unsigned value, so -1 gives ff.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5 and UTF-8. The checked exception is wrapped so
            // callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
