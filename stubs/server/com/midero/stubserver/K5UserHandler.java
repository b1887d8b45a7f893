/*
 * Stand-in for the live app's user centre, one area of the K5 gateway (K5Handler): accounts, sessions and
 * tokens (K5Handler.State), SMS codes (logged, never sent), passwords, phone and QQ/WeChat bindings,
 * profile fields, parent lock, VIP codes, feedback and the help centre's page. State in memory; what only the server keeps sits in
 * the user's fields starting with "_" (_password, _vip_till, _lock_status, _lock_number).
 */
package com.midero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class K5UserHandler implements K5Handler.Endpoints {

    /** the handler serving now, so that a test can read the SMS codes it logged */
    public static volatile K5UserHandler current;

    private static final long DAY = 24L * 3600 * 1000;

    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String[]> vipCodes = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Random random = new Random();

    public K5UserHandler() {
        current = this;
    }

    /** the last SMS code sent to the phone, or null */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** the feedback received so far */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Issues a VIP code: type "card" (16 characters) or "spree" (12 characters), worth that many days. */
    public synchronized String issueVipCode(String type, int days) {
        StringBuilder code = new StringBuilder();
        int length = "spree".equals(type) ? 12 : 16;
        while (code.length() < length) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        vipCodes.put(code.toString(), new String[]{type, String.valueOf(days)});
        StubServer.log("K5 VIP code " + code + " (" + type + ", " + days + " days)");
        return code.toString();
    }

    @Override
    public synchronized K5Handler.Reply handle(K5Handler.Call c) {
        K5Handler.State s = K5Handler.State.INSTANCE;
        String phone = str(c.param("phone"));
        switch (c.path) {
            case "user/verify_code": {
                if (!validPhone(phone)) return K5Handler.Reply.fail(601, "手机号格式不正确");
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(phone, code);
                StubServer.log("K5 SMS code for " + phone + ": " + code);
                return K5Handler.Reply.ok(new JsonObject());
            }
            case "user/channel": {
                if (!validPhone(phone)) return K5Handler.Reply.fail(601, "手机号格式不正确");
                JsonObject u = s.findByPhone(phone);
                c.exchange.getResponseHeaders().add("X-Yqj-Channel", "channel-" + (u == null ? "new" : "user"));
                JsonObject d = new JsonObject();
                d.addProperty("new_user", u == null);
                d.addProperty("password", u != null && u.has("_password"));
                return K5Handler.Reply.ok(d);
            }
            case "user/channel_header":
                c.exchange.getResponseHeaders().add("X-Yqj-Channel", "channel-" + (c.user() == null ? "new" : "user"));
                return K5Handler.Reply.ok(new JsonObject());
            case "user/login/code": {
                if (!codeMatches(phone, c.param("code"))) return K5Handler.Reply.fail(601, "验证码错误");
                JsonObject u = s.findByPhone(phone);
                if (u == null) return K5Handler.Reply.fail(601, "该手机号未注册");
                return login(u);
            }
            case "user/login/password": {
                JsonObject u = s.findByPhone(phone);
                if (u == null) return K5Handler.Reply.fail(601, "该手机号未注册");
                if (!u.has("_password") || !u.get("_password").getAsString().equals(c.param("pwd"))) {
                    return K5Handler.Reply.fail(601, "密码错误");
                }
                return login(u);
            }
            case "user/login/verify": {
                if (s.findByPhone(phone) != null) return K5Handler.Reply.fail(601, "该手机号已注册");
                if (!codeMatches(phone, c.param("verify_code"))) return K5Handler.Reply.fail(601, "验证码错误");
                JsonObject u = newUser(phone);
                setPassword(u, c.param("password"));
                return login(u);
            }
            case "user/login/reset": {
                JsonObject u = s.findByPhone(phone);
                if (u == null) return K5Handler.Reply.fail(601, "该手机号未注册");
                if (!codeMatches(phone, c.param("verify_code"))) return K5Handler.Reply.fail(601, "验证码错误");
                setPassword(u, c.param("password"));
                return login(u);
            }
            case "user/login/phone": {
                JsonObject u = s.users.get(str(c.param("user_id")));
                if (u == null) return K5Handler.Reply.fail(601, "用户不存在");
                StubServer.log("K5 login of " + u.get("id").getAsString() + " by " + c.param("login_type"));
                return K5Handler.Reply.ok(new JsonPrimitive(u.get("id").getAsString()));
            }
            case "user/login/qq":
            case "user/login/wx": {
                String key = c.path.endsWith("qq") ? "qq_unionid" : "wx_unionid";
                String union = str(c.param("unionid"));
                for (JsonObject u : s.users.values()) {
                    if (u.has(key) && !u.get(key).isJsonNull() && union.equals(u.get(key).getAsString())) return login(u);
                }
                // not bound yet: no session, the app asks for a phone number (user/center)
                return K5Handler.Reply.ok(new JsonObject());
            }
            case "user/center": {
                if (!codeMatches(phone, c.param("code"))) return K5Handler.Reply.fail(601, "验证码错误");
                String key = "qq".equals(c.param("type")) ? "qq_unionid" : "wx_unionid";
                String union = str(c.param("unionid"));
                JsonObject owner = byField(key, union);
                if (owner != null && !phone.equals(str(owner.get("phone").getAsString()))) {
                    return K5Handler.Reply.fail(601, "该账号已绑定其他手机号");
                }
                JsonObject u = s.findByPhone(phone);
                if (u == null) {
                    u = newUser(phone);
                    if (c.param("nickname") != null) u.addProperty("fullname", c.param("nickname"));
                    if (c.param("head_image") != null) u.addProperty("portrait", c.param("head_image"));
                }
                u.addProperty(key, union);
                return login(u);
            }
            case "h5/help":
                return help(c.param("t"), c.param("q"));
            case "oss/config": {
                // upload credentials, for a logged-in user
                if (c.user() == null) throw new K5Handler.Unauthorized();
                JsonObject d = new JsonObject();
                d.add("config", K5OssHandler.issue());
                return K5Handler.Reply.ok(d);
            }
            case "user/fields": {
                JsonObject u = c.user();
                if (u == null) throw new K5Handler.Unauthorized();
                JsonObject f = new JsonObject();
                f.addProperty("parent_lock_status", u.has("_lock_status") ? u.get("_lock_status").getAsInt() : -1);
                f.addProperty("parent_lock_number", u.has("_lock_number") ? u.get("_lock_number").getAsString() : "");
                JsonArray list = new JsonArray();
                list.add(f);
                JsonObject r = new JsonObject();
                r.addProperty("code", 0);
                r.add("users", list);
                return K5Handler.Reply.json(r);
            }
            default:
                break;
        }
        if (!(c.path.startsWith("user/") || c.path.startsWith("parent_lock") || c.path.startsWith("feedback"))) return null;
        JsonObject u = c.user();
        if (u == null) throw new K5Handler.Unauthorized();
        switch (c.path) {
            case "user/account": {
                JsonObject d = new JsonObject();
                d.add("phone", u.get("phone"));
                d.addProperty("qq_status", u.has("qq_unionid"));
                d.addProperty("wx_status", u.has("wx_unionid"));
                return K5Handler.Reply.ok(d);
            }
            case "user/password":
                if (!codeMatches(str(u.get("phone").getAsString()), c.param("verify_code"))) return K5Handler.Reply.fail(601, "验证码错误");
                setPassword(u, c.param("password"));
                return K5Handler.Reply.ok(new JsonObject());
            case "user/phone": {
                if (!validPhone(phone)) return K5Handler.Reply.fail(601, "手机号格式不正确");
                JsonObject owner = s.findByPhone(phone);
                if (owner != null && owner != u) return K5Handler.Reply.fail(601, "该手机号已被其他账号使用");
                if (!codeMatches(phone, c.param("verify_code"))) return K5Handler.Reply.fail(601, "验证码错误");
                u.addProperty("phone", phone);
                if (!str(c.param("password")).isEmpty()) setPassword(u, c.param("password"));
                return K5Handler.Reply.ok(new JsonObject());
            }
            case "user/full_name":
                if (str(c.param("fullname")).trim().isEmpty()) return K5Handler.Reply.fail(601, "姓名不能为空");
                u.addProperty("fullname", c.param("fullname").trim());
                return K5Handler.Reply.ok(new JsonObject());
            case "user/portrait":
                u.addProperty("portrait", str(c.param("portraitUrl")));
                return K5Handler.Reply.ok(new JsonObject());
            case "user/grade":
                u.addProperty("grade", Integer.parseInt(str(c.param("grade")).isEmpty() ? "0" : c.param("grade")));
                return K5Handler.Reply.ok(new JsonObject());
            case "user/bind/qq":
            case "user/bind/wx": {
                String key = c.path.endsWith("qq") ? "qq_unionid" : "wx_unionid";
                JsonObject d = new JsonObject();
                if ("DELETE".equals(c.method)) {
                    u.remove(key);
                    d.addProperty("status", 0);
                    return K5Handler.Reply.ok(d);
                }
                JsonObject owner = byField(key, str(c.param("unionid")));
                if (owner != null && owner != u) {
                    // bound to another account: status 100 names that account
                    d.addProperty("status", 100);
                    d.add("user", s.publicUser(owner));
                    return K5Handler.Reply.ok(d);
                }
                u.addProperty(key, str(c.param("unionid")));
                d.addProperty("status", 0);
                return K5Handler.Reply.ok(d);
            }
            case "user/learning_vip":
                addVipDays(u, 7);
                return K5Handler.Reply.ok(new JsonObject());
            case "user/vip_code": {
                String code = str(c.param("code")).toUpperCase();
                String[] issued = vipCodes.get(code);
                if (issued == null || !issued[0].equals(c.param("type"))) return K5Handler.Reply.fail(601, "兑换码无效或已使用");
                vipCodes.remove(code);
                addVipDays(u, Integer.parseInt(issued[1]));
                JsonObject d = new JsonObject();
                // the card won, as a picture (a plain one of the card's type, from K5Handler's res/*.png)
                d.addProperty("image", System.getProperty(StubServer.PROPERTY, "") + "/k5/res/vip_card/" + issued[0] + ".png");
                d.addProperty("days", Integer.parseInt(issued[1]));
                return K5Handler.Reply.ok(d);
            }
            case "parent_lock":
                if ("DELETE".equals(c.method)) {
                    if (!codeMatches(str(u.get("phone").getAsString()), c.param("rand_chars"))) return K5Handler.Reply.fail(601, "验证码错误");
                    u.remove("_lock_status");
                    u.remove("_lock_number");
                    return K5Handler.Reply.ok(new JsonObject());
                } else {
                    String number = str(c.param("lock_number"));
                    if (number.isEmpty() || !number.equals(c.param("lock_number_restart"))) return K5Handler.Reply.fail(601, "两次输入的密码不一致");
                    u.addProperty("_lock_status", 1);
                    u.addProperty("_lock_number", number);
                    JsonObject r = new JsonObject();
                    r.addProperty("code", 0);
                    r.addProperty("parent_lock_status", 1);
                    return K5Handler.Reply.json(r);
                }
            case "parent_lock/check":
                if (!u.has("_lock_number") || !u.get("_lock_number").getAsString().equals(c.param("lock_number"))) {
                    return K5Handler.Reply.fail(601, "密码错误");
                }
                u.remove("_lock_status");
                u.remove("_lock_number");
                return K5Handler.Reply.ok(new JsonObject());
            case "feedback/labels": {
                JsonObject r = new JsonObject();
                r.addProperty("code", 0);
                r.add("labels", labels(str(c.param("input_type"))));
                return K5Handler.Reply.json(r);
            }
            case "feedback": {
                JsonObject f = new JsonObject();
                for (Map.Entry<String, String> e : c.params.entrySet()) f.addProperty(e.getKey(), e.getValue());
                f.add("user_id", u.get("id"));
                feedbacks.add(f);
                StubServer.log("K5 feedback " + f);
                return K5Handler.Reply.ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    /** the help centre's topics (the tags the app asks for) and their questions */
    private static final String[][] HELP = {
            {"个人帐号", "如何修改年级", "在「我的」-「个人信息」中选择年级。", "如何绑定手机号", "在「设置」-「帐号管理」中绑定手机号。"},
            {"购买支付", "支付后没有开通怎么办", "请在「我的」-「我的帐户」中查看订单，或联系客服。"},
            {"优惠券指南", "优惠券怎么使用", "结算时自动选用可用的优惠券，也可手动选择。"},
            {"资源管理", "如何找到买过的资料", "在「我的资料」中查看已购和常用的资料。"},
            {"反馈方式", "如何拍照反馈", "在反馈页点击「上传截图」拍照。", "如何录音反馈", "在反馈页按住录音按钮说话。"},
    };

    /** The help centre's page: every topic (t empty), or one topic's questions (q: only that one) with their answers. */
    private static K5Handler.Reply help(String topic, String question) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>帮助中心</title></head><body>");
        for (String[] t : HELP) {
            if (topic == null || topic.isEmpty()) {
                html.append("<p><a href=\"help?t=").append(t[0]).append("\">").append(t[0]).append("</a></p>");
            } else if (t[0].equals(topic)) {
                html.append("<h1>").append(t[0]).append("</h1>");
                for (int i = 1; i + 1 < t.length; i += 2) {
                    if (question == null || question.isEmpty() || question.equals(t[i])) {
                        html.append("<h2>").append(t[i]).append("</h2><p>").append(t[i + 1]).append("</p>");
                    }
                }
            }
        }
        html.append("</body></html>");
        return K5Handler.Reply.bytes("text/html; charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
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

    private JsonObject newUser(String phone) {
        JsonObject u = K5Handler.State.INSTANCE.createUser(phone);
        u.addProperty("pwd_status", false);
        return u;
    }

    private static void setPassword(JsonObject u, String password) {
        u.addProperty("_password", str(password));
        u.addProperty("pwd_status", true);
    }

    private static void addVipDays(JsonObject u, int days) {
        long from = Math.max(System.currentTimeMillis(), u.has("_vip_till") ? u.get("_vip_till").getAsLong() : 0);
        u.addProperty("_vip_till", from + days * DAY);
    }

    private K5Handler.Reply login(JsonObject u) {
        smsCodes.remove(u.get("phone").getAsString());
        return K5Handler.Reply.ok(K5Handler.State.INSTANCE.login(u));
    }

    private static JsonObject byField(String key, String value) {
        for (JsonObject u : K5Handler.State.INSTANCE.users.values()) {
            if (u.has(key) && !u.get(key).isJsonNull() && value.equals(u.get(key).getAsString())) return u;
        }
        return null;
    }

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
