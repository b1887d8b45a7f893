/*
 * Stand-in for the J5 (previous Java generation) server, mounted at /j5/ by StubServer. The app
 * reaches it through system.ApiConst: SERVER_URL = <homeschool.server>/j5/api/, so its relative
 * "v5/..." paths arrive here as /j5/api/v5/... . State lives in memory.
 *
 * This file answers the start, session and user endpoints (config, SMS codes, login, register,
 * forgotten password, profile, parent lock, feedback). Other J5 areas add their endpoints in
 * their own files, J5<Area>Handler.java in this package, without touching this one: a class named
 * in AREAS, when present, is created once by reflection (public no-arg constructor) and must
 * implement J5Handler.Area. Each request goes to those areas first, in the order of AREAS; the
 * first whose handle() returns true has answered it. An area reads the request from Call, finds
 * the caller with J5Handler.userOf(call) and answers with call.reply(...).
 *
 * Replies: the resource's JSON with HTTP 200 on success; {"code":N,"error":"..."} with HTTP 4xx
 * when refused (the app reads "error" and "code"); HTTP 401 for an unknown session. Bases for the
 * other J5 services (data box, payment, H5) are given out by v5/config/master and point back at
 * /j5/databox, /j5/payment, /j5/h5 here.
 */
package com.midero.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class J5Handler implements HttpHandler {

    /** The other J5 areas' handlers, tried in this order when their class is present. */
    static final String[] AREAS = {
            "com.midero.stubserver.J5ClassHandler",
            "com.midero.stubserver.J5MessageHandler",
            "com.midero.stubserver.J5HomeworkHandler",
            "com.midero.stubserver.J5ResBoxHandler",
            "com.midero.stubserver.J5PayHandler",
    };

    /** One area of J5 endpoints. */
    public interface Area {
        /** Answers the call and returns true, or returns false when the path is not its own. */
        boolean handle(Call call) throws IOException;
    }

    /** One request: method, path below /j5/, query and form fields, JSON body, headers. */
    public static final class Call {
        public final String method;
        /** e.g. "api/v5/users" or "databox/app/products/hotwords" */
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final JsonElement json;
        public final String base;
        /** the body as sent, for multipart uploads */
        final byte[] raw;
        final HttpExchange exchange;

        Call(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getPath();
            path = p.startsWith("/j5/") ? p.substring(4) : p;
            base = "http://" + ex.getRequestHeaders().getFirst("Host");
            readForm(ex.getRequestURI().getRawQuery(), params);
            raw = readBody(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonElement parsed = null;
            if (type != null && type.contains("json")) {
                try {
                    parsed = body.isEmpty() ? null : JsonParser.parseString(body);
                } catch (RuntimeException notJson) {
                    parsed = null;
                }
            } else if (type == null || !type.startsWith("multipart/")) {
                readForm(body, params);
            }
            json = parsed;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The path's parts after the prefix, e.g. after("api/v5/sessions/") of .../sessions/138 is "138". */
        public String after(String prefix) {
            return path.startsWith(prefix) ? path.substring(prefix.length()) : null;
        }

        public void reply(int status, Object body) throws IOException {
            byte[] out = (body instanceof String ? (String) body : GSON.toJson(body))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }

        /** Refuses with {"code":code,"error":message}. */
        public void refuse(int status, int code, String message) throws IOException {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("error", message);
            reply(status, o);
        }
    }

    static final Gson GSON = new Gson();

    /** users by id; each is the JSON the app reads as user.bean.User (fields oid, name, phone...) */
    static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    /** session id -> user id */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** phone -> the SMS code last sent, and the encryption value given out with it */
    static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    static final Map<String, String> ENCRYPTIONS = new ConcurrentHashMap<>();
    static final List<JsonObject> FEEDBACK = new ArrayList<>();
    /** the ads set up on this server: start-screen ads and pop-up windows (ADBean fields) */
    static final JsonArray START_ADS = new JsonArray();
    static final JsonArray POP_ADS = new JsonArray();
    /** the campaigns set up on this server (oid, title, head_pic_url, redirect_url, begin_time, end_time) */
    static final JsonArray CAMPAIGNS = new JsonArray();
    /** the statistics log: each event as the app sent it, with its sender */
    static final List<JsonObject> STATISTICS = new ArrayList<>();
    /** files uploaded to the image store (the cloud store's stand-in), by key */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** the version the config (master) offers, and whether updating to it is forced; "0" offers none */
    public static volatile String latestVersion = "0";
    public static volatile String forceVersion = "0";
    private static final Random RANDOM = new Random();

    private final List<Area> areas = new ArrayList<>();

    public J5Handler() {
        for (String name : AREAS) {
            try {
                areas.add((Area) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException absent) {
                // that area's handler is not written yet
            }
        }
    }

    /** The user of the call's session header, or null. */
    public static JsonObject userOf(Call call) {
        String session = call.header("YQJ-APP-USER-SESSION-ID");
        String userId = session == null ? null : SESSIONS.get(session);
        return userId == null ? null : USERS.get(userId);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Call call = new Call(ex);
            StubServer.log("J5 " + call.method + " " + call.path);
            for (Area area : areas) {
                if (area.handle(call)) {
                    return;
                }
            }
            if (!handleOwn(call)) {
                call.refuse(404, 404, "no such endpoint: " + call.path);
            }
        } catch (RuntimeException e) {
            StubServer.log("J5 error " + e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private boolean handleOwn(Call call) throws IOException {
        String m = call.method;
        String p = call.path.replace("//", "/");
        if (p.equals("api/v5/config/master")) {
            call.reply(200, master(call.base));
        } else if (p.equals("api/v5/config/after_login_config")) {
            call.reply(200, new JsonObject());
        } else if (p.equals("api/v5/config/data_patch")) {
            call.reply(200, dataPath());
        } else if (p.equals("android_config")) {
            JsonObject hotfix = new JsonObject();
            hotfix.add("url_white_list", new JsonArray());
            hotfix.addProperty("tel_regex", "^1[345789]\\d{9}$"); // the phone rule, as HotfixConfigBean documents it
            call.reply(200, hotfix);
        } else if (p.equals("api/v5/ad/windows")) {
            JsonObject windows = new JsonObject();
            windows.add("start_windows", START_ADS);
            windows.add("pop_windows", POP_ADS);
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("data", windows);
            call.reply(200, o);
        } else if (p.equals("api/v5/verification_code") && m.equals("POST")) {
            sendCode(call);
        } else if (p.equals("api/v5/sessions/phone/status")) {
            phoneStatus(call);
        } else if (p.equals("api/v5/sessions/user") && m.equals("POST")) {
            register(call);
        } else if (p.equals("api/v5/sessions/user/forget") && m.equals("POST")) {
            forget(call);
        } else if (call.after("api/v5/sessions/") != null && m.equals("POST")) {
            login(call, call.after("api/v5/sessions/"));
        } else if (call.after("api/v5/sessions/") != null && m.equals("PUT")) {
            String userId = SESSIONS.get(call.after("api/v5/sessions/"));
            if (userId == null) {
                call.refuse(200, 401, "登录已过期"); // the code in a 2xx body, as AnotherLoginGlobalReceiver reads it
            } else {
                call.reply(200, USERS.get(userId));
            }
        } else if (p.equals("api/v5/users")) {
            users(call);
        } else if (p.equals("api/v5/users/reset_password") && m.equals("POST")) {
            resetPassword(call);
        } else if (p.equals("api/v5/users/reset_phone") && m.equals("POST")) {
            resetPhone(call);
        } else if (p.equals("api/v5/users/parent_lock")) {
            parentLock(call);
        } else if (p.equals("api/v5/util/app_feedback_info") || p.equals("api/v5/tracker_issue/commit")) {
            feedback(call);
        } else if (p.equals("api/v5/campaigns/app")) {
            call.reply(200, campaigns());
        } else if (p.equals("api/system/v1/statistics/logs/single") && m.equals("POST")) {
            JsonObject event = JsonParser.parseString(call.param("data")).getAsJsonObject();
            JsonObject me = userOf(call);
            event.addProperty("sender", me == null ? "" : me.get("oid").getAsString());
            synchronized (STATISTICS) {
                STATISTICS.add(event);
            }
            call.reply(200, "{\"code\":0}");
        } else if (p.equals("api/v5/util/qiniu_key")) {
            call.reply(200, uploadTokens(call.base));
        } else if (p.equals("qiniu/upload") && m.equals("POST")) {
            upload(call);
        } else if (p.equals("api/v5/tracker_issue/labels")) {
            call.reply(200, labels());
        } else if (p.equals("download/app.apk")) {
            byte[] apk = ("APK " + latestVersion).getBytes(StandardCharsets.UTF_8);
            call.exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            call.exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream os = call.exchange.getResponseBody()) {
                os.write(apk);
            }
        } else {
            return false;
        }
        return true;
    }

    /** The feedback labels in one category; each asks for a description and, optionally, a contact. */
    private static JsonObject labels() {
        JsonArray labels = new JsonArray();
        String[] names = {"功能问题", "内容问题", "其他"};
        for (int i = 0; i < names.length; i++) {
            JsonObject text = new JsonObject();
            text.addProperty("exists", true);
            text.addProperty("require", true);
            text.addProperty("text", "请描述您遇到的问题");
            JsonObject contact = new JsonObject();
            contact.addProperty("exists", true);
            contact.addProperty("require", false);
            contact.addProperty("text", "联系方式");
            JsonObject image = new JsonObject();
            image.addProperty("exists", true);
            image.addProperty("require", false);
            image.addProperty("text", "上传截图");
            JsonObject label = new JsonObject();
            label.addProperty("id", String.valueOf(i + 1));
            label.add("inputImage", image);
            label.addProperty("name", names[i]);
            label.add("inputText", text);
            label.add("inputContact", contact);
            if (i == names.length - 1) {
                JsonObject help = new JsonObject();
                help.addProperty("exists", true);
                help.addProperty("text", "先看看常见问题");
                help.addProperty("url", System.getProperty("homeschool.server") + "/j5/faq?from=feedback");
                label.add("inputAnnotation", help);
            }
            labels.add(label);
        }
        JsonObject category = new JsonObject();
        category.addProperty("labelsTypeName", "问题类型");
        category.add("labels", labels);
        JsonArray categories = new JsonArray();
        categories.add(category);
        JsonObject o = new JsonObject();
        o.add("labels", categories);
        return o;
    }

    private static JsonObject master(String base) {
        JsonObject android = new JsonObject();
        android.addProperty("current_version", latestVersion);
        android.addProperty("force_version", forceVersion);
        android.addProperty("cache_version", 0);
        android.addProperty("dl_url", base + "/j5/download/app.apk");
        android.addProperty("update_log", "");
        android.addProperty("updated_at", 0);
        JsonObject common = new JsonObject();
        String j5 = base + "/j5";
        common.addProperty("api_web_url", j5 + "/h5");
        common.addProperty("payment_address", j5 + "/payment");
        common.addProperty("yin_zai", j5 + "/yinzai");
        common.addProperty("web_discovery", j5 + "/h5/discovery");
        common.addProperty("im_system_address", j5 + "/im");
        common.addProperty("ms_addr", J5PushServer.address());
        JsonArray white = new JsonArray();
        white.add("127.0.0.1");
        common.add("url_white_list", white);
        common.addProperty("start_page", "");
        common.addProperty("data_box_api", j5 + "/databox");
        common.addProperty("data_box_h5", j5 + "/h5");
        JsonObject o = new JsonObject();
        o.add("android", android);
        o.add("common", common);
        return o;
    }

    private static JsonObject dataPath() {
        JsonObject o = new JsonObject();
        JsonArray grades = new JsonArray();
        String[] names = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
        for (int i = 0; i < names.length; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("value_number", i + 1);
            g.addProperty("value", names[i]);
            grades.add(g);
        }
        o.add("grade_list", grades);
        JsonArray subjects = new JsonArray();
        subjects.add("语文");
        subjects.add("数学");
        subjects.add("英语");
        o.add("subject_type", subjects);
        o.addProperty("subjects_string", "1:语文,2:数学,3:英语");
        return o;
    }

    private static JsonObject byPhone(String phone) {
        for (JsonObject u : USERS.values()) {
            if (phone.equals(u.get("phone").getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** POST v5/verification_code: makes a 4-digit code (the length the app takes), logs it (the "SMS"), gives out an encryption value. */
    private static void sendCode(Call call) throws IOException {
        String phone = call.param("phone");
        if (!phone.matches("1\\d{10}")) {
            call.refuse(400, 400, "手机号格式不正确");
            return;
        }
        // validation_exist=true: the code is for an existing account (login, forgotten password)
        if ("true".equals(call.param("validation_exist")) && byPhone(phone) == null) {
            call.refuse(400, 404, "该手机号未注册");
            return;
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        String encryption = UUID.randomUUID().toString();
        SMS_CODES.put(phone, code);
        ENCRYPTIONS.put(phone, encryption);
        StubServer.log("SMS to " + phone + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("encryption", encryption);
        o.addProperty("value", phone);
        call.reply(200, o);
    }

    /** The SMS code last sent to the phone (what the user reads on it), or null. */
    public static String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    private static boolean codeOk(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(SMS_CODES.get(phone));
    }

    private static void phoneStatus(Call call) throws IOException {
        JsonObject u = byPhone(call.param("phone"));
        JsonObject o = new JsonObject();
        o.addProperty("pwd_status", u == null ? -1 : (PASSWORDS.containsKey(u.get("oid").getAsString()) ? 1 : 0));
        call.reply(200, o);
    }

    private static JsonObject newUser(String phone) {
        JsonObject u = new JsonObject();
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        u.addProperty("oid", id);
        u.addProperty("name", "");
        u.addProperty("portrait", "");
        u.addProperty("phone", phone);
        u.addProperty("user_status", 1);
        u.addProperty("user_type", 0);
        u.addProperty("gender", 0);
        u.addProperty("birthday", 0);
        u.addProperty("grade", 0);
        u.add("subject_type", new JsonArray());
        u.addProperty("parent_lock_status", -1);
        u.addProperty("pwd_status", false);
        USERS.put(id, u);
        return u;
    }

    /** A copy of the user with a new session. */
    private static JsonObject withSession(JsonObject u) {
        String session = UUID.randomUUID().toString();
        SESSIONS.put(session, u.get("oid").getAsString());
        u.addProperty("login_time", System.currentTimeMillis());
        JsonObject o = u.deepCopy();
        o.addProperty("session_id", session);
        return o;
    }

    /** POST v5/sessions/{phone}: valid_type 10 checks the SMS code (and creates the account), 20 the password. */
    private static void login(Call call, String phone) throws IOException {
        JsonObject u = byPhone(phone);
        String validType = call.param("valid_type");
        if ("20".equals(validType)) {
            if (u == null) {
                call.refuse(400, 404, "该手机号未注册");
            } else if (!call.param("password").equals(PASSWORDS.get(u.get("oid").getAsString()))) {
                call.refuse(400, 402, "密码错误");
            } else {
                call.reply(200, withSession(u));
            }
            return;
        }
        if (!codeOk(phone, call.param("rand_chars"))) {
            call.refuse(400, 403, "验证码错误");
            return;
        }
        SMS_CODES.remove(phone);
        call.reply(200, withSession(u != null ? u : newUser(phone)));
    }

    /** POST v5/sessions/user: phone + SMS code + password. */
    private static void register(Call call) throws IOException {
        String phone = call.param("phone");
        if (byPhone(phone) != null) {
            call.refuse(400, 409, "该手机号已注册");
        } else if (!codeOk(phone, call.param("rand_chars"))) {
            call.refuse(400, 403, "验证码错误");
        } else if (call.param("password").length() < 6) {
            call.refuse(400, 400, "密码至少6位");
        } else {
            SMS_CODES.remove(phone);
            JsonObject u = newUser(phone);
            PASSWORDS.put(u.get("oid").getAsString(), call.param("password"));
            u.addProperty("pwd_status", true);
            call.reply(200, withSession(u));
        }
    }

    /** POST v5/sessions/user/forget: phone + SMS code + new password. */
    private static void forget(Call call) throws IOException {
        String phone = call.param("phone");
        JsonObject u = byPhone(phone);
        if (u == null) {
            call.refuse(400, 404, "该手机号未注册");
        } else if (!codeOk(phone, call.param("rand_chars"))) {
            call.refuse(400, 403, "验证码错误");
        } else if (call.param("password").length() < 6) {
            call.refuse(400, 400, "密码至少6位");
        } else {
            SMS_CODES.remove(phone);
            PASSWORDS.put(u.get("oid").getAsString(), call.param("password"));
            u.addProperty("pwd_status", true);
            call.reply(200, withSession(u));
        }
    }

    /** GET v5/users?user_ids=: the users asked for; PUT v5/users user_id + fields + values: updates the caller. */
    private static void users(Call call) throws IOException {
        JsonObject me = userOf(call);
        if (me == null) {
            call.refuse(401, 401, "登录已过期");
            return;
        }
        if (call.method.equals("GET")) {
            JsonArray out = new JsonArray();
            for (String id : call.param("user_ids").split(",")) {
                if (USERS.containsKey(id)) {
                    out.add(USERS.get(id));
                }
            }
            JsonObject users = new JsonObject();
            users.add("users", out);
            call.reply(200, users);
            return;
        }
        if (!me.get("oid").getAsString().equals(call.param("user_id"))) {
            call.refuse(403, 403, "无权修改");
            return;
        }
        List<String> fields = Arrays.asList(call.param("fields").split(","));
        List<String> values = new ArrayList<>(Arrays.asList(call.param("values").split(",", -1)));
        // subject_type is a list joined with the same commas (or with ";", as ConfigBiz.convertSubjectsForSubmit
        // joins several subjects): it takes what the other fields leave
        int listAt = fields.indexOf("subject_type");
        int spare = values.size() - fields.size();
        for (int i = 0, v = 0; i < fields.size(); i++) {
            String f = fields.get(i);
            if (i == listAt) {
                JsonArray list = new JsonArray();
                for (int k = 0; k <= spare; k++, v++) {
                    for (String one : v < values.size() ? values.get(v).split(";") : new String[0]) {
                        if (!one.isEmpty() && !"null".equals(one)) {
                            list.add(one);
                        }
                    }
                }
                me.add(f, list);
                continue;
            }
            String value = v < values.size() ? values.get(v++) : "";
            if (f.equals("new_password")) {
                PASSWORDS.put(me.get("oid").getAsString(), value);
            } else if (f.equals("user_type") && !value.matches("25|75")) {
                call.refuse(400, 400, "角色不正确");
                return;
            } else if (value.matches("-?\\d+") && !f.equals("name") && !f.equals("phone")) {
                me.addProperty(f, Long.parseLong(value));
            } else {
                me.addProperty(f, value);
            }
        }
        call.reply(200, me);
    }

    /** POST v5/users/reset_password: user_id + new_password (and old_password when one is set). */
    private static void resetPassword(Call call) throws IOException {
        JsonObject me = userOf(call);
        if (me == null) {
            call.refuse(401, 401, "登录已过期");
            return;
        }
        String id = me.get("oid").getAsString();
        String old = PASSWORDS.get(id);
        if (!call.param("old_password").isEmpty() && !call.param("old_password").equals(old)) {
            call.refuse(400, 402, "原密码错误");
        } else if (call.param("new_password").length() < 6) {
            call.refuse(400, 400, "密码至少6位");
        } else {
            PASSWORDS.put(id, call.param("new_password"));
            me.addProperty("pwd_status", true);
            call.reply(200, "{\"code\":0}");
        }
    }

    /** POST v5/users/reset_phone: the new phone with its SMS code. */
    private static void resetPhone(Call call) throws IOException {
        JsonObject me = userOf(call);
        String phone = call.param("phone");
        if (me == null) {
            call.refuse(401, 401, "登录已过期");
        } else if (byPhone(phone) != null) {
            call.refuse(400, 409, "该手机号已注册");
        } else if (!codeOk(phone, call.param("rand_chars"))) {
            call.refuse(400, 403, "验证码错误");
        } else {
            SMS_CODES.remove(phone);
            me.addProperty("phone", phone);
            call.reply(200, withSession(me));
        }
    }

    /**
     * v5/users/parent_lock: POST sets the lock number (status 1); PUT opens a closed lock, or closes
     * an open one given its number; DELETE clears it given the SMS code sent to the phone.
     */
    private static void parentLock(Call call) throws IOException {
        JsonObject me = userOf(call);
        if (me == null) {
            call.refuse(401, 401, "登录已过期");
            return;
        }
        String key = "lock:" + me.get("oid").getAsString();
        int status = me.has("parent_lock_status") ? me.get("parent_lock_status").getAsInt() : -1;
        if (call.method.equals("POST")) {
            PASSWORDS.put(key, call.param("lock_number"));
            status = 1;
        } else if (call.method.equals("DELETE")) {
            if (!codeOk(me.get("phone").getAsString(), call.param("rand_chars"))) {
                call.refuse(400, 402, "验证码错误");
                return;
            }
            PASSWORDS.remove(key);
            status = -1;
        } else if (status == 1 && !call.param("lock_number").equals(PASSWORDS.get(key))) {
            call.refuse(400, 402, "密码错误");
            return;
        } else {
            status = status == 1 ? 0 : 1;
        }
        me.addProperty("parent_lock_status", status);
        call.reply(200, "{\"parent_lock_status\":" + status + "}");
    }

    /** GET v5/campaigns/app: the campaigns, newest first, each with its state by the time now. */
    private static JsonObject campaigns() {
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        synchronized (CAMPAIGNS) {
            for (JsonElement e : CAMPAIGNS) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                int status = now < c.get("begin_time").getAsLong() ? 0 : now <= c.get("end_time").getAsLong() ? 1 : 2;
                c.addProperty("open_status", status);
                c.addProperty("open_status_txt", new String[]{"未开始", "进行中", "已结束"}[status]);
                list.add(c);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newestFirst.add(list.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("data", newestFirst);
        return o;
    }

    /**
     * GET v5/util/qiniu_key: upload tokens for images and audio, in the cloud store's form
     * (key:signature:policy, the policy naming the bucket and a deadline), and the download domains.
     */
    private static JsonObject uploadTokens(String base) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "j5-files");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String token = "stub:" + UUID.randomUUID() + ":" + java.util.Base64.getUrlEncoder()
                .encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject o = new JsonObject();
        o.addProperty("time", System.currentTimeMillis());
        for (String kind : new String[]{"image", "audio"}) {
            JsonObject t = new JsonObject();
            t.addProperty("token", token);
            t.addProperty("domain", base + "/j5/qiniu/files");
            o.add(kind, t);
        }
        return o;
    }

    /** POST qiniu/upload (multipart, the cloud store's form upload): keeps the "file" part under its "key" part, or else its SHA-1. */
    private static void upload(Call call) throws IOException {
        String type = call.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        int at = body.indexOf("name=\"file\"");
        if (at < 0) {
            call.refuse(400, 400, "file is empty");
            return;
        }
        int start = body.indexOf("\r\n\r\n", at) + 4;
        byte[] file = body.substring(start, body.indexOf("\r\n" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder key = new StringBuilder();
        try {
            for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(file)) {
                key.append(String.format("%02x", b));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        int named = body.indexOf("name=\"key\"");
        if (named >= 0) {
            int k = body.indexOf("\r\n\r\n", named) + 4;
            key = new StringBuilder(body.substring(k, body.indexOf("\r\n", k)));
        }
        FILES.put(key.toString(), file);
        JsonObject o = new JsonObject();
        o.addProperty("key", key.toString());
        o.addProperty("hash", key.toString());
        call.reply(200, o);
    }

    /** Feedback: kept with its sender. */
    private static void feedback(Call call) throws IOException {
        JsonObject me = userOf(call);
        JsonObject item = call.json != null && call.json.isJsonObject()
                ? call.json.getAsJsonObject().deepCopy() : GSON.toJsonTree(call.params).getAsJsonObject();
        item.addProperty("user_id", me == null ? "" : me.get("oid").getAsString());
        synchronized (FEEDBACK) {
            FEEDBACK.add(item);
        }
        call.reply(200, "{\"code\":0}");
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void readForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }
}
