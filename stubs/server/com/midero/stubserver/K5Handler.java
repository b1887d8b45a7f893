/*
 * Stand-in for the live (K5) app's gateway, mounted at /k5/ by StubServer. The app names the service of
 * each call in the X-Yqj-Service header (appapi, usercenter, discovery, go-discovery, payment, gladiolus)
 * and gets back the envelope {"code":0,"message":"","error":null,"data":...} (code 0 = success).
 * State (accounts, sessions, config, ads, reported events) is kept in memory in K5Handler.State, shared by all K5 handlers.
 *
 * Other K5 areas add their endpoints in their own files, without editing this one: a public class in this
 * package named in AREAS (K5UserHandler, K5StudyHandler, K5MaterialsHandler, K5PayHandler), with a public
 * no-arg constructor, implementing K5Handler.Endpoints. Its handle(call) returns a Reply for the calls it
 * owns and null for the others; the first non-null Reply wins. Helpers: Call (service, method, path, params,
 * json, user()), Reply.ok(data) / Reply.fail(code, message) / Reply.status(http), State.INSTANCE.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class K5Handler implements HttpHandler {

    /** the other K5 areas' endpoint classes, tried in this order when present */
    static final String[] AREAS = {
            "com.midero.stubserver.K5UserHandler",
            "com.midero.stubserver.K5StudyHandler",
            "com.midero.stubserver.K5MaterialsHandler",
            "com.midero.stubserver.K5PayHandler",
    };

    /** endpoints of one area of the K5 gateway */
    public interface Endpoints {
        /** the reply to a call this area owns, or null when the call is not its own */
        Reply handle(Call call) throws IOException;
    }

    private static final Gson GSON = new Gson();
    private final List<Endpoints> areas = new ArrayList<>();

    public K5Handler() {
        for (String name : AREAS) {
            try {
                areas.add((Endpoints) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException absent) {
                // that area's endpoints are not written yet
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Call call = null;
        try {
            call = new Call(exchange);
            StubServer.log("k5 " + call.service + " " + call.method + " " + call.path + " " + call.params);
            reply = handleOwn(call);
            for (int i = 0; reply == null && i < areas.size(); i++) {
                reply = areas.get(i).handle(call);
            }
            if (reply == null) {
                reply = Reply.status(404);
            }
        } catch (Unauthorized e) {
            // a session the server doesn't know has expired (401); a guest sends none, and is told to log in
            reply = call.session == null || call.session.isEmpty() ? Reply.fail(600, "请先登录") : Reply.status(401);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.status(500);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            // a HEAD answer names the length of the body it leaves out (players read a file's length so)
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
            exchange.sendResponseHeaders(reply.status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply.body);
        }
    }

    /** config, hot-fix config, session refresh, user info, VIP status, app update, ads, and the images they name; reported events */
    private Reply handleOwn(Call call) {
        State s = State.INSTANCE;
        String p = call.path;
        if (p.equals("config")) {
            // read whole by the app (no envelope)
            return Reply.json(s.config());
        }
        if (p.equals("android_config")) {
            // the hot-fix config: the rule that takes a web page's host to the domain checked against the white list
            JsonObject hotfix = new JsonObject();
            hotfix.addProperty("url_inspect_re", "[^.]+\\.[^.]+$");
            return Reply.json(hotfix);
        }
        if (p.equals("ads")) {
            JsonObject data = new JsonObject();
            data.add("start_windows", s.ads("start"));
            data.add("pop_windows", s.ads("pop"));
            return Reply.ok(data);
        }
        if (p.startsWith("res/") && p.endsWith(".png")) {
            return Reply.bytes("image/png", png(p.hashCode() | 0xFF000000));
        }
        if (p.equals("events") && call.method.equals("POST")) {
            // what the app reports it did (gladiolus): kept in order of arrival
            s.events.add(JsonParser.parseString(call.param("data")).getAsJsonObject());
            return Reply.ok(new JsonObject());
        }
        if (p.equals("download/app.apk")) {
            return Reply.bytes("application/vnd.android.package-archive", ("APK " + s.latestVersion).getBytes(StandardCharsets.UTF_8));
        }
        if (p.equals("user/login") && call.method.equals("PUT")) {
            // session refresh: a new session for the same user, the old one ends
            JsonObject user = call.user();
            if (user == null) {
                throw new Unauthorized();
            }
            s.sessions.remove(call.session);
            return Reply.ok(s.login(user));
        }
        if (p.startsWith("users/") && call.method.equals("GET")) {
            JsonObject user = call.user();
            if (user == null) {
                throw new Unauthorized();
            }
            JsonObject data = new JsonObject();
            data.add("user", s.publicUser(user));
            return Reply.ok(data);
        }
        if (p.equals("user/vip_status")) {
            JsonObject user = call.user();
            if (user == null) {
                throw new Unauthorized();
            }
            return Reply.ok(s.vipStatus(user, call.params.get("grade")));
        }
        return null;
    }

    /** a call of the app, as the handlers see it */
    public static final class Call {
        public final String service;
        public final String method;
        /** the path after /k5/, e.g. "users/12" */
        public final String path;
        /** query and form parameters */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** the JSON body, or null */
        public final JsonElement json;
        public final String session;
        public final HttpExchange exchange;

        Call(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            String service0 = ex.getRequestHeaders().getFirst("X-Yqj-Service");
            service = service0 == null ? "appapi" : service0;
            session = ex.getRequestHeaders().getFirst("YQJ-APP-USER-SESSION-ID");
            String full = ex.getRequestURI().getRawPath();
            path = URLDecoder.decode(full.substring(full.indexOf("/k5/") + 4), "UTF-8");
            parse(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonElement j = null;
            if (type != null && type.contains("json") && !body.isEmpty()) {
                j = JsonParser.parseString(body);
            } else if (!body.isEmpty()) {
                parse(body);
            }
            json = j;
        }

        private void parse(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        /** a parameter from the form/query, else from the JSON body, else null */
        public String param(String name) {
            String v = params.get(name);
            if (v == null && json != null && json.isJsonObject() && json.getAsJsonObject().has(name)
                    && !json.getAsJsonObject().get(name).isJsonNull()) {
                v = json.getAsJsonObject().get(name).getAsString();
            }
            return v;
        }

        /**
         * The logged-in user of this call, or null when it carries no session. A session that the server
         * does not know (expired, or logged out) answers HTTP 401 at once.
         */
        public JsonObject user() {
            if (session == null || session.isEmpty()) {
                return null;
            }
            String id = State.INSTANCE.sessions.get(session);
            if (id == null) {
                throw new Unauthorized();
            }
            return State.INSTANCE.users.get(id);
        }
    }

    /** thrown by a handler when the call needs a logged-in user: HTTP 401, or code 600 to a guest (no session) */
    public static final class Unauthorized extends RuntimeException {
    }

    /** an answer */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        /** {"code":0,"message":"","data":data}: a message is an error to the app (NetResultEntity.hasError) */
        public static Reply ok(Object data) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("message", "");
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            return json(o);
        }

        /** {"code":code,"message":message,"error":message} */
        public static Reply fail(int code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("message", message);
            o.addProperty("error", message);
            return json(o);
        }

        public static Reply status(int status) {
            return new Reply(status, "text/plain", new byte[0]);
        }

        public static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }
    }

    /** what the server remembers; one for all K5 handlers */
    public static final class State {
        public static final State INSTANCE = new State();

        /** userId -> user (fields as the app reads them: id, phone, fullname, grade, num_id, portrait, pwd_status...) */
        public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
        /** session id -> userId */
        public final Map<String, String> sessions = new ConcurrentHashMap<>();
        private final AtomicInteger nextId = new AtomicInteger(10001);

        /** the version the config offers, and whether updating to it is forced */
        public volatile String latestVersion = "5.12.0";
        public volatile String forceVersion = "5.0.0";
        public volatile String updateLog = "1. 修复已知问题\n2. 优化学习体验";
        /** the events the app reported (POST events), oldest first */
        public final List<JsonObject> events = java.util.Collections.synchronizedList(new ArrayList<>());
        /** "start" / "pop" -> ads */
        public final Map<String, JsonArray> ads = new ConcurrentHashMap<>();

        private State() {
            long now = System.currentTimeMillis();
            ads.put("start", new JsonArray());
            ads.put("pop", new JsonArray());
            ads.get("start").add(ad("start-1", "res/ad_start.png", "https://www.app.example/ad/start", now));
            ads.get("pop").add(ad("pop-1", "res/ad_pop.png", "https://www.app.example/ad/pop", now));
        }

        private static JsonObject ad(String id, String img, String redirect, long now) {
            JsonObject a = new JsonObject();
            a.addProperty("_id", id);
            a.addProperty("ad_version", 1);
            a.addProperty("index_number", "1");
            a.addProperty("begin_time", now - 86_400_000L);
            a.addProperty("end_time", now + 30L * 86_400_000L);
            a.addProperty("level", 1);
            a.addProperty("ad_img_url", img);
            a.addProperty("redirect_url", redirect);
            a.addProperty("show_number", 3);
            return a;
        }

        /** the ads of that kind, with image addresses made absolute */
        JsonArray ads(String kind) {
            JsonArray out = new JsonArray();
            String base = System.getProperty(StubServer.PROPERTY, "") + "/k5/";
            for (JsonElement e : ads.get(kind)) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                String img = a.get("ad_img_url").getAsString();
                if (!img.startsWith("http")) {
                    a.addProperty("ad_img_url", base + img);
                }
                out.add(a);
            }
            return out;
        }

        JsonObject config() {
            String base = System.getProperty(StubServer.PROPERTY, "") + "/k5/";
            JsonObject android = new JsonObject();
            android.addProperty("current_version", latestVersion);
            android.addProperty("force_version", forceVersion);
            android.addProperty("cache_version", 1);
            android.addProperty("dl_url", base + "download/app.apk");
            android.addProperty("update_log", updateLog);
            android.addProperty("updated_at", System.currentTimeMillis() / 1000);
            JsonObject common = new JsonObject();
            JsonArray white = new JsonArray();
            white.add("127.0.0.1");
            white.add("app.example");
            common.add("url_white_list", white);
            common.addProperty("web_discovery", base + "h5/discovery");
            JsonObject c = new JsonObject();
            c.add("android", android);
            c.add("common", common);
            return c;
        }

        /** a new account with that phone number (no password yet) */
        public synchronized JsonObject createUser(String phone) {
            JsonObject u = new JsonObject();
            String id = String.valueOf(nextId.getAndIncrement());
            u.addProperty("id", id);
            u.addProperty("num_id", id);
            u.addProperty("phone", phone);
            u.addProperty("fullname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            u.addProperty("grade", 0);
            u.addProperty("pwd_status", false);
            u.addProperty("portrait", "");
            users.put(id, u);
            return u;
        }

        public JsonObject findByPhone(String phone) {
            for (JsonObject u : users.values()) {
                if (phone != null && phone.equals(u.get("phone").getAsString())) {
                    return u;
                }
            }
            return null;
        }

        /** starts a session: {"session":..., "jwt":..., "user":{...}} */
        public JsonObject login(JsonObject user) {
            String session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, user.get("id").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("session", session);
            data.addProperty("jwt", "jwt-" + session);
            data.add("user", publicUser(user));
            return data;
        }

        /** the user without what only the server keeps (fields starting with "_", e.g. "_password") */
        public JsonObject publicUser(JsonObject user) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : user.entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    out.add(e.getKey(), e.getValue());
                }
            }
            return out;
        }

        /** VIP state of the user: what "_vip_till" (ms) says, per subject, and the wrong-question book */
        JsonObject vipStatus(JsonObject user, String grade) {
            long till = user.has("_vip_till") ? user.get("_vip_till").getAsLong() : 0;
            boolean vip = till > System.currentTimeMillis();
            JsonObject status = new JsonObject();
            JsonArray learning = new JsonArray();
            for (String subject : new String[]{"chinese", "math", "english"}) {
                JsonObject m = new JsonObject();
                m.addProperty("subject", subject);
                m.addProperty("isVip", vip);
                m.addProperty("validTill", till);
                // the app finds a subject's membership by its style (1 Chinese, 2 Maths, ...) and checks "valid"
                m.addProperty("style", learning.size() + 1);
                m.addProperty("valid", vip);
                learning.add(m);
            }
            status.add("learningVips", learning);
            JsonObject mistake = new JsonObject();
            mistake.addProperty("isVip", vip);
            mistake.addProperty("valid", vip);
            mistake.addProperty("validTill", till);
            status.add("mistakeVip", mistake);
            return status;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** a 4x4 PNG of one colour (ARGB) */
    static byte[] png(int argb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 4; y++) {
                raw.write(0);
                for (int x = 0; x < 4; x++) {
                    raw.write((argb >> 16) & 0xFF);
                    raw.write((argb >> 8) & 0xFF);
                    raw.write(argb & 0xFF);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            byte[] buf = new byte[256];
            int n = d.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 4, 0, 0, 0, 4, 8, 2, 0, 0, 0});
            byte[] idat = new byte[n];
            System.arraycopy(buf, 0, idat, 0, n);
            chunk(out, "IDAT", idat);
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
