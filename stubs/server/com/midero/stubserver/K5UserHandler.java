/*
 * Stand-in for the live app's user centre (services usercenter, appapi and go-discovery of the K5
 * gateway): accounts, sessions and tokens, SMS codes (logged, never sent), passwords, phone and
 * QQ/WeChat bindings, profile fields, parent lock, VIP codes and status, feedback. State in memory.
 * K5Handler hands it every request whose path (after /k5/) serves() accepts.
 */
package com.midero.stubserver;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class K5UserHandler implements HttpHandler {

    /** the handler serving now, so that a test can read the SMS codes it logged */
    public static volatile K5UserHandler current;

    private static final long DAY = 24L * 3600 * 1000;

    static final class User {
        String id, numId, phone, password, fullname = "", portrait = "", qqUnionid, wxUnionid;
        int grade;
        int lockStatus = -1;
        String lockNumber = "";
        long chineseVipTill, mathVipTill;
        boolean mistakeVip;
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String[]> vipCodes = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1;

    public K5UserHandler() {
        current = this;
    }

    /** the paths (after /k5/) this handler answers */
    public static boolean serves(String path) {
        return path.startsWith("user/") || path.startsWith("parent_lock") || path.startsWith("feedback");
    }

    /** the last SMS code sent to the phone, or null */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Issues a VIP code: type "card" (16 characters, one subject) or "spree" (12 characters, every subject). */
    public synchronized String issueVipCode(String type, int subject, int days) {
        StringBuilder code = new StringBuilder();
        int length = "spree".equals(type) ? 12 : 16;
        while (code.length() < length) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        vipCodes.put(code.toString(), new String[]{type, String.valueOf(subject), String.valueOf(days)});
        StubServer.log("K5 VIP code " + code + " (" + type + ", subject " + subject + ", " + days + " days)");
        return code.toString();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        path = path.substring(path.indexOf("/k5/") + 4);
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = readBody(ex.getRequestBody());
        if (body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
        } else {
            parseForm(body, p);
        }
        JsonObject reply;
        synchronized (this) {
            reply = answer(ex, ex.getRequestMethod(), path, p);
        }
        if (reply == null) {
            send(ex, 401, error(401, "请重新登录"));
        } else {
            send(ex, 200, reply);
        }
    }

    private JsonObject answer(HttpExchange ex, String method, String path, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        switch (path) {
            case "user/verify_code": {
                if (!validPhone(phone)) return error(601, "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                StubServer.log("K5 SMS code for " + phone + ": " + code);
                return ok(null);
            }
            case "user/channel": {
                if (!validPhone(phone)) return error(601, "手机号格式不正确");
                User u = byPhone(phone);
                ex.getResponseHeaders().add("X-Yqj-Channel", "channel-" + (u == null ? "new" : "user"));
                JsonObject d = new JsonObject();
                d.addProperty("new_user", u == null);
                d.addProperty("password", u != null && u.password != null);
                return ok(d);
            }
            case "user/channel_header":
                ex.getResponseHeaders().add("X-Yqj-Channel", "channel-" + (user(ex, p) == null ? "new" : "user"));
                return ok(null);
            case "user/login/code": {
                User u = byPhone(phone);
                if (!codeMatches(phone, p.get("code"))) return error(601, "验证码错误");
                if (u == null) return error(601, "该手机号未注册");
                return login(u);
            }
            case "user/login/password": {
                User u = byPhone(phone);
                if (u == null) return error(601, "该手机号未注册");
                if (u.password == null || !u.password.equals(p.get("pwd"))) return error(601, "密码错误");
                return login(u);
            }
            case "user/login/verify": {
                if (byPhone(phone) != null) return error(601, "该手机号已注册");
                if (!codeMatches(phone, p.get("verify_code"))) return error(601, "验证码错误");
                User u = newUser(phone);
                u.password = p.get("password");
                return login(u);
            }
            case "user/login": {
                User u = byPhone(phone);
                if (u == null) return error(601, "该手机号未注册");
                if (!codeMatches(phone, p.get("verify_code"))) return error(601, "验证码错误");
                u.password = p.get("password");
                return login(u);
            }
            case "user/login/phone": {
                StubServer.log("K5 login of " + p.get("user_id") + " by " + p.get("login_type"));
                User u = users.get(p.getOrDefault("user_id", ""));
                return u == null ? error(601, "用户不存在") : ok(new com.google.gson.JsonPrimitive(u.id));
            }
            case "user/login/qq":
            case "user/login/wx": {
                boolean qq = path.endsWith("qq");
                for (User u : users.values()) {
                    String union = qq ? u.qqUnionid : u.wxUnionid;
                    if (union != null && union.equals(p.get("unionid"))) return login(u);
                }
                return ok(new JsonObject());
            }
            case "user/center": {
                if (!codeMatches(phone, p.get("code"))) return error(601, "验证码错误");
                boolean qq = "qq".equals(p.get("type"));
                String union = p.getOrDefault("unionid", "");
                for (User other : users.values()) {
                    if (union.equals(qq ? other.qqUnionid : other.wxUnionid) && !phone.equals(other.phone)) {
                        return error(601, "该账号已绑定其他手机号");
                    }
                }
                User u = byPhone(phone);
                if (u == null) {
                    u = newUser(phone);
                    u.fullname = p.getOrDefault("nickname", "");
                    u.portrait = p.getOrDefault("head_image", "");
                }
                if (qq) u.qqUnionid = union; else u.wxUnionid = union;
                return login(u);
            }
            case "user/fields": {
                User u = user(ex, p);
                if (u == null) return null;
                JsonObject r = new JsonObject();
                r.addProperty("code", 0);
                JsonArray list = new JsonArray();
                JsonObject f = new JsonObject();
                f.addProperty("parent_lock_status", u.lockStatus);
                f.addProperty("parent_lock_number", u.lockNumber);
                list.add(f);
                r.add("users", list);
                return r;
            }
            default:
                break;
        }
        User u = user(ex, p);
        if (u == null) return null;
        switch (path) {
            case "user/info": {
                JsonObject d = new JsonObject();
                d.add("user", userJson(u));
                return ok(d);
            }
            case "user/account": {
                JsonObject d = new JsonObject();
                d.addProperty("phone", u.phone);
                d.addProperty("qq_status", u.qqUnionid != null);
                d.addProperty("wx_status", u.wxUnionid != null);
                return ok(d);
            }
            case "user/password":
                if (!codeMatches(u.phone, p.get("verify_code"))) return error(601, "验证码错误");
                u.password = p.get("password");
                return ok(null);
            case "user/phone": {
                if (!validPhone(phone)) return error(601, "手机号格式不正确");
                User owner = byPhone(phone);
                if (owner != null && owner != u) return error(601, "该手机号已被其他账号使用");
                if (!codeMatches(phone, p.get("verify_code"))) return error(601, "验证码错误");
                u.phone = phone;
                if (p.containsKey("password") && !p.get("password").isEmpty()) u.password = p.get("password");
                return ok(null);
            }
            case "user/full_name":
                if (p.getOrDefault("fullname", "").trim().isEmpty()) return error(601, "姓名不能为空");
                u.fullname = p.get("fullname").trim();
                return ok(null);
            case "user/portrait":
                u.portrait = p.getOrDefault("portraitUrl", "");
                return ok(null);
            case "user/grade":
                u.grade = Integer.parseInt(p.getOrDefault("grade", "0"));
                return ok(null);
            case "user/bind/qq":
            case "user/bind/wx": {
                boolean qq = path.endsWith("qq");
                if ("DELETE".equals(method)) {
                    if (u.phone == null) return error(601, "请先绑定手机号");
                    if (qq) u.qqUnionid = null; else u.wxUnionid = null;
                    return ok(null);
                }
                String union = p.getOrDefault("unionid", "");
                for (User other : users.values()) {
                    if (other != u && union.equals(qq ? other.qqUnionid : other.wxUnionid)) {
                        return error(601, qq ? "该QQ已绑定其他账号" : "该微信已绑定其他账号");
                    }
                }
                if (qq) u.qqUnionid = union; else u.wxUnionid = union;
                return ok(null);
            }
            case "user/vip_status":
                return ok(vipStatus(u));
            case "user/learning_vip": {
                u.chineseVipTill = Math.max(u.chineseVipTill, System.currentTimeMillis()) + 7 * DAY;
                u.mathVipTill = Math.max(u.mathVipTill, System.currentTimeMillis()) + 7 * DAY;
                return ok(null);
            }
            case "user/vip_code": {
                String[] code = vipCodes.get(p.getOrDefault("code", "").toUpperCase());
                if (code == null || !code[0].equals(p.get("type"))) return error(601, "兑换码无效");
                vipCodes.remove(p.get("code").toUpperCase());
                long add = Integer.parseInt(code[2]) * DAY;
                long now = System.currentTimeMillis();
                int subject = Integer.parseInt(code[1]);
                if ("spree".equals(code[0]) || subject == 1) u.chineseVipTill = Math.max(u.chineseVipTill, now) + add;
                if ("spree".equals(code[0]) || subject == 2) u.mathVipTill = Math.max(u.mathVipTill, now) + add;
                if ("spree".equals(code[0])) u.mistakeVip = true;
                JsonObject d = new JsonObject();
                d.addProperty("image", "");
                d.addProperty("days", Integer.parseInt(code[2]));
                return ok(d);
            }
            case "parent_lock":
                if ("DELETE".equals(method)) {
                    if (!codeMatches(u.phone, p.get("rand_chars"))) return error(601, "验证码错误");
                    u.lockStatus = -1;
                    u.lockNumber = "";
                    return ok(null);
                } else {
                    String number = p.getOrDefault("lock_number", "");
                    if (number.isEmpty() || !number.equals(p.get("lock_number_restart"))) return error(601, "两次输入的密码不一致");
                    u.lockStatus = 1;
                    u.lockNumber = number;
                    JsonObject r = ok(null);
                    r.addProperty("parent_lock_status", u.lockStatus);
                    return r;
                }
            case "parent_lock/check":
                if (u.lockStatus == -1 || !u.lockNumber.equals(p.get("lock_number"))) return error(601, "密码错误");
                u.lockStatus = -1;
                u.lockNumber = "";
                return ok(null);
            case "feedback/labels": {
                JsonObject r = ok(null);
                r.add("labels", labels(p.getOrDefault("input_type", "0")));
                return r;
            }
            case "feedback": {
                JsonObject f = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) f.addProperty(e.getKey(), e.getValue());
                f.addProperty("user_id", u.id);
                feedbacks.add(f);
                StubServer.log("K5 feedback " + f);
                return ok(null);
            }
            default:
                return error(404, "no such endpoint: " + path);
        }
    }

    private JsonArray labels(String inputType) {
        String[][] groups = "3".equals(inputType)
                ? new String[][]{{"视频问题", "视频无法播放", "声音异常"}, {"内容问题", "内容错误"}}
                : new String[][]{{"功能问题", "闪退卡顿", "登录问题", "其他问题"}, {"内容问题", "题目错误", "答案错误"}};
        JsonArray list = new JsonArray();
        int id = 1;
        for (String[] g : groups) {
            JsonObject group = new JsonObject();
            group.addProperty("labelsTypeName", g[0]);
            JsonArray labels = new JsonArray();
            for (int i = 1; i < g.length; i++) {
                JsonObject l = new JsonObject();
                l.addProperty("id", String.valueOf(id++));
                l.addProperty("name", g[i]);
                l.add("inputText", input(true, true, "请描述您遇到的问题"));
                l.add("inputImage", input(true, false, "上传截图"));
                l.add("inputContact", input(true, false, "联系方式"));
                l.add("inputAnnotation", input(false, false, ""));
                labels.add(l);
            }
            group.add("labels", labels);
            list.add(group);
        }
        return list;
    }

    private static JsonObject input(boolean exists, boolean require, String text) {
        JsonObject d = new JsonObject();
        d.addProperty("exists", exists);
        d.addProperty("require", require);
        d.addProperty("text", text);
        return d;
    }

    private JsonObject vipStatus(User u) {
        long now = System.currentTimeMillis();
        JsonObject d = new JsonObject();
        JsonArray vips = new JsonArray();
        String[][] subjects = {{"1", "语文"}, {"2", "数学"}};
        for (String[] s : subjects) {
            long till = "1".equals(s[0]) ? u.chineseVipTill : u.mathVipTill;
            JsonObject v = new JsonObject();
            v.addProperty("_id", "vip-" + s[0]);
            v.addProperty("name", s[1]);
            v.addProperty("style", Integer.parseInt(s[0]));
            v.addProperty("isVip", till > 0);
            v.addProperty("valid", till > now);
            v.addProperty("validTill", till);
            JsonObject shape = new JsonObject();
            shape.addProperty("fullVip", till > now);
            shape.addProperty("expAppVip", false);
            shape.addProperty("expWebVip", false);
            v.add("vipShape", shape);
            vips.add(v);
        }
        d.add("learningVips", vips);
        JsonObject mistake = new JsonObject();
        mistake.addProperty("isVip", u.mistakeVip);
        mistake.addProperty("valid", u.mistakeVip);
        d.add("mistakeVip", mistake);
        return d;
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = "u" + nextId;
        u.numId = String.valueOf(100000 + nextId++);
        u.phone = phone.isEmpty() ? null : phone;
        users.put(u.id, u);
        return u;
    }

    private JsonObject login(User u) {
        smsCodes.remove(u.phone);
        String session = UUID.randomUUID().toString();
        sessions.put(session, u.id);
        JsonObject d = new JsonObject();
        d.add("user", userJson(u));
        d.addProperty("session", session);
        d.addProperty("jwt", "jwt." + session);
        return ok(d);
    }

    private static JsonObject userJson(User u) {
        JsonObject j = new JsonObject();
        j.addProperty("id", u.id);
        j.addProperty("num_id", u.numId);
        j.addProperty("fullname", u.fullname);
        j.addProperty("phone", u.phone);
        j.addProperty("grade", u.grade);
        j.addProperty("portrait", u.portrait);
        j.addProperty("qq_unionid", u.qqUnionid);
        j.addProperty("wx_unionid", u.wxUnionid);
        j.addProperty("pwd_status", u.password != null);
        return j;
    }

    /** the user of the request's session (header, or the session_id parameter) and token */
    private User user(HttpExchange ex, Map<String, String> p) {
        String session = ex.getRequestHeaders().getFirst("YQJ-APP-USER-SESSION-ID");
        if (session == null) session = p.get("session_id");
        String jwt = ex.getRequestHeaders().getFirst("Authorization");
        if (session == null || (jwt != null && !jwt.equals("jwt." + session))) return null;
        String id = sessions.get(session);
        return id == null ? null : users.get(id);
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("message", "ok");
        if (data != null) r.add("data", data);
        return r;
    }

    private static JsonObject error(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.addProperty("error", message);
        return r;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
