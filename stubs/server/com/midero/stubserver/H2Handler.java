/*
 * Stand-in for the older Java generation's (H2) "api/v2" servers, mounted at /h2/: the app's many
 * hosts all come here (net.core.NetCore swaps the host for the "homeschool.server" setting).
 * Form or query parameters in, {"status":200,"error":"","data":...} out; state in memory.
 * Accounts, SMS codes (logged), sessions, password reset, roles, app config and version (and its APK), invite links;
 * classes (create, find by number, list, info, edit, members, join, teachers' join requests, leave,
 * dismiss); class notices (publish, list, confirm, looks, statistics, reminders by SMS (logged),
 * revoke); a parent's children and the classes they join; comments; system notices; a textbook catalogue
 * with each book's contents; a teacher invited into a class; homework (a notice's homework attachment: the picked topics, topics a child
 * can't do, their statistics, who finished it); the message screens' service (app/...): a class's notices, who
 * looked and confirmed, revoke, comments, a teacher's text notes, joining by class number, the classes of a creator's
 * phone, the picture upload token (the uploads go to J5's cloud-store stand-in).
 * JPush's custom messages to each user concerned (join requests and their answers, class tips, new messages,
 * revokes), fetched by the JPush stand-in at /h2/jpush.
 */
package com.midero.stubserver;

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
import java.util.Random;
import java.util.UUID;

public class H2Handler implements HttpHandler {

    static final class User {
        String id, phone, name = "", password, session;
        int type;
        long loginTime;
    }

    static final class Clazz {
        String id, name, schoolId, schoolName, creatorId;
        int number;
        long created;
        final List<String> members = new ArrayList<>();
        /** teachers and parents who asked to join, waiting for the creator */
        final List<String> pending = new ArrayList<>();
        /** a waiting parent -> the ids of the children he asked to join with */
        final Map<String, String> children = new LinkedHashMap<>();
        /** members who joined as parents: the ones a notice asks to confirm */
        final List<String> parents = new ArrayList<>();
        /** a member -> the time of the latest message his phone holds, as it reported (app/message/setLatestMsgTime) */
        final Map<String, Long> latest = new LinkedHashMap<>();
    }

    static final class Msg {
        String id, clazzId, senderId, body;
        long created;
        boolean revoked;
        int reminds;
        /** who confirmed (the student, or the parent without one) -> the confirm message */
        final Map<String, String> confirms = new LinkedHashMap<>();
        final Map<String, Long> confirmTimes = new LinkedHashMap<>();
        /** who opened it (the student, or the parent without one) */
        final List<String> looks = new ArrayList<>();
    }

    /** a parent's child: the parent adds it, then joins classes with it */
    static final class Student {
        String id, name, parentId;
        final List<String> clazzIds = new ArrayList<>();
    }

    static final class Comment {
        String id, messageId, userId, content, toUserId, toUserName, refId = "", memberId = "";
        int userType;
        long created;
    }

    /** homework sent with a notice: the book and the topics picked from it */
    static final class Homework {
        String id, clazzId, bookId, bookName = "", press = "";
        int useTime;
        final List<String> topics = new ArrayList<>();
        /** topic id -> the students (id -> name) whose parents marked it as not done */
        final Map<String, Map<String, String>> unknown = new LinkedHashMap<>();
    }

    private final Map<String, Homework> homeworks = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, User> usersBySession = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new LinkedHashMap<>();
    private final Map<String, Clazz> classes = new LinkedHashMap<>();
    private final Map<String, Msg> messages = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Student> students = new LinkedHashMap<>();
    /** system notices not fetched yet, each {user id, json} */
    private final List<String[]> notices = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1000;
    /** the version the config offers, and how to update to it (1 forced, 2 offered, 3 none) */
    public static volatile String latestVersion = "1.0";
    public static volatile int updateMethod = 3;
    /** this server's host as the app reached it (getTokenNokey's domain, which the app prefixes with http://) */
    private String host;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/h2/jpush")) {
            jpush(ex);
            return;
        }
        String path = ex.getRequestURI().getPath().replaceFirst("^/h2", "").replaceAll("/+", "/");
        if (path.equals("/download/app.apk")) {
            send(ex, "application/vnd.android.package-archive", ("APK " + latestVersion).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> p = params(ex);
        String reply;
        synchronized (this) {
            host = ex.getRequestHeaders().getFirst("Host");
            reply = route(ex.getRequestMethod(), path, p);
        }
        StubServer.log("h2 " + ex.getRequestMethod() + " " + path + " -> " + reply);
        send(ex, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String route(String method, String path, Map<String, String> p) {
        String[] s = path.replaceFirst("^/api/v2/", "").split("/");
        User me = usersBySession.get(p.get("session_id"));
        if (path.startsWith("/app/")) {
            return me == null ? error(401, "请先登录") : app(path.substring(5), p, me);
        }
        switch (s[0]) {
            case "config":
                return ok("{\"common\":{\"web_url\":\"" + "" + "\"},\"android\":" + version() + "}");
            case "util":
                if ("app_url_message".equals(s[1]) && me != null && classes.containsKey(p.get("clazz_id"))) {
                    Clazz c = classes.get(p.get("clazz_id"));
                    return ok("{\"message\":\"" + esc("我在" + c.name + "（班级号" + c.number + "），点击加入：yiqijiao://m.example/invite?sessionId="
                            + me.session + "&classId=" + c.id) + "\"}");
                }
                return "app_version".equals(s[1]) ? ok(version()) : error(404, "未知请求");
            case "verification_code":
                return verificationCode(p.get("phone"));
            case "sessions":
                return sessions(method, s, p, me);
            case "users":
                return users(method, s, p, me);
            case "clazzs":
                return me == null ? error(401, "请先登录") : clazzs(method, s, p, me);
            case "books":
                return s.length > 1 ? ok("{\"contents\":" + contents(s[1], null) + "}") : books(p);
            case "homeworks":
                return me == null ? error(401, "请先登录") : homeworks(method, s, p);
            case "students":
                return me == null ? error(401, "请先登录") : students(method, p, me);
            case "clazz_messages":
                return me == null ? error(401, "请先登录") : messages(method, s, p, me);
            case "system_notices":
                return me == null ? error(401, "请先登录") : systemNotices(me);
            case "comments":
                return me == null ? error(401, "请先登录") : comments(method, s, p, me);
            default:
                return error(404, "未知请求");
        }
    }

    private static String version() {
        return "{\"current_version\":\"" + latestVersion + "\",\"force_version\":\"1.0\",\"dl_url\":\""
                + System.getProperty(StubServer.PROPERTY, "") + "/h2/download/app.apk\",\"update_log\":\"\",\"update_method\":" + updateMethod + ",\"updated_at\":0}";
    }

    private String verificationCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return error(40001, "手机号格式不正确");
        }
        String code = String.format("%04d", random.nextInt(10000));
        String token = UUID.randomUUID().toString();
        codes.put(phone, new String[]{code, token});
        StubServer.log("h2 SMS code for " + phone + ": " + code);
        return ok("{\"rand_chars\":\"" + code + "\",\"encryption\":\"" + token + "\",\"value\":\"" + phone + "\"}");
    }

    private String sessions(String method, String[] s, Map<String, String> p, User me) {
        if (s.length == 1 && "POST".equals(method)) {
            User u = usersByPhone.get(p.get("account"));
            if (u == null) {
                return error(40010, "该账号未注册");
            }
            if (u.password == null || !u.password.equals(p.get("password"))) {
                return error(40005, "密码错误");
            }
            // the password login screen reads its own names, with the classes still waiting for the user
            StringBuilder temp = new StringBuilder();
            for (Clazz c : classes.values()) {
                if (c.pending.contains(u.id)) {
                    temp.append(temp.length() == 0 ? "" : ",").append("{\"id\":\"").append(c.id).append("\",\"userId\":\"").append(u.id)
                            .append("\",\"classId\":\"").append(c.id).append("\",\"createTime\":").append(c.created).append("}");
                }
            }
            String user = signIn(u);
            return ok(user.substring(0, user.length() - 1) + ",\"sessionId\":\"" + u.session + "\",\"uid\":\"" + u.id + "\",\"svrTime\":"
                    + u.loginTime + ",\"roleType\":" + u.type + ",\"alias\":\"" + u.id + "\",\"tempClass\":[" + temp + "]}");
        }
        if (s.length == 1 && "PUT".equals(method)) {
            if (me == null) {
                return error(401, "请先登录");
            }
            me.name = p.getOrDefault("name", me.name);
            return ok(json(me));
        }
        if (s.length == 2 && "POST".equals(method)) {
            String phone = s[1];
            String[] code = codes.get(phone);
            if (code == null || !code[0].equals(p.get("rand_chars")) || !code[1].equals(p.get("encryption"))) {
                return error(40002, "验证码错误");
            }
            codes.remove(phone);
            User u = usersByPhone.get(phone);
            if (u == null) {
                u = newUser(phone, "", null);
            }
            return ok(signIn(u));
        }
        if (s.length == 2 && ("PUT".equals(method) || "GET".equals(method))) {
            User u = usersBySession.get(s[1]);
            return u == null ? error(401, "会话已失效") : ok(json(u));
        }
        return error(404, "未知请求");
    }

    private String users(String method, String[] s, Map<String, String> p, User me) {
        if (s.length == 1 && "POST".equals(method)) {
            String phone = p.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return error(40001, "手机号格式不正确");
            }
            if (usersByPhone.containsKey(phone)) {
                return error(40012, "此电话已经注册过");
            }
            return ok(signIn(newUser(phone, p.getOrDefault("name", ""), p.get("password"))));
        }
        if (s.length == 2 && "reset_password".equals(s[1])) {
            String phone = p.getOrDefault("phone", p.get("value"));
            String[] code = codes.get(phone);
            User u = usersByPhone.get(phone);
            if (code == null || !code[0].equals(p.get("rand_chars")) || !code[1].equals(p.get("encryption"))) {
                return error(40002, "验证码错误");
            }
            if (u == null) {
                return error(40010, "该账号未注册");
            }
            codes.remove(phone);
            u.password = p.get("password");
            return ok(json(u));
        }
        if (s.length == 2 && "set_type".equals(s[1])) {
            if (me == null) {
                return error(401, "请先登录");
            }
            me.type = Integer.parseInt(p.getOrDefault("user_type", "0"));
            return ok(json(me));
        }
        return error(404, "未知请求");
    }

    private String clazzs(String method, String[] s, Map<String, String> p, User me) {
        if (s.length == 1 && "POST".equals(method)) {
            String name = p.getOrDefault("clazz_name", "");
            if (name.isEmpty()) {
                return error(40020, "请输入班级名称");
            }
            Clazz c = new Clazz();
            c.id = String.valueOf(nextId++);
            c.number = 100000 + classes.size() + 1;
            c.name = name;
            c.schoolId = p.getOrDefault("school_id", "");
            c.schoolName = p.getOrDefault("school_name", "");
            c.creatorId = me.id;
            c.created = System.currentTimeMillis();
            c.members.add(me.id);
            classes.put(c.id, c);
            return ok(clazz(c, me));
        }
        if (s.length == 1) {
            StringBuilder sb = new StringBuilder();
            for (Clazz c : classes.values()) {
                if (c.members.contains(me.id)) {
                    sb.append(sb.length() == 0 ? "" : ",").append(clazz(c, me));
                }
            }
            return ok("{\"clazzs\":[" + sb + "]}");
        }
        if ("find".equals(s[1]) || "search".equals(s[1])) {
            String number = p.getOrDefault("number", "");
            String name = p.getOrDefault("clazz_name", "\u0000");
            // FindClassActivity sends a creator's phone as the number too
            String creator = usersByPhone.containsKey(number) ? usersByPhone.get(number).id : "\u0000";
            StringBuilder sb = new StringBuilder();
            for (Clazz c : classes.values()) {
                if (String.valueOf(c.number).equals(number) || c.name.contains(name) || c.creatorId.equals(creator)) {
                    sb.append(sb.length() == 0 ? "" : ",").append(clazz(c, me));
                }
            }
            return ok("{\"clazzs\":[" + sb + "]}");
        }
        Clazz c = classes.get(s[1]);
        if (c == null) {
            return error(40021, "班级不存在");
        }
        if (s.length == 2) {
            switch (method) {
                case "PUT":
                    if (!c.creatorId.equals(me.id)) {
                        return error(40022, "只有班主任可以修改班级");
                    }
                    c.name = p.getOrDefault("clazz_name", c.name);
                    pushTip(c, me.id, 10004, "班级名称已改为" + c.name);
                    return ok(clazz(c, me));
                case "DELETE":
                    if (!c.creatorId.equals(me.id)) {
                        return error(40022, "只有班主任可以解散班级");
                    }
                    classes.remove(c.id);
                    pushTip(c, me.id, 10005, c.name + "已解散");
                    return ok("{}");
                default:
                    StringBuilder teachers = new StringBuilder();
                    StringBuilder parents = new StringBuilder();
                    for (User u : usersByPhone.values()) {
                        String entry = "{\"oid\":\"" + u.id + "\",\"name\":\"" + esc(u.name) + "\",\"phone\":\"" + u.phone + "\"";
                        // a parent stands once with each child he joined with, or as himself without one
                        StringBuilder rows = new StringBuilder(c.parents.contains(u.id) ? entry + "}" : "");
                        for (Student st : students.values()) {
                            if (st.parentId.equals(u.id) && c.parents.contains(st.id)) {
                                rows.append(rows.length() == 0 ? "" : ",").append(entry).append(",\"student_id\":\"").append(st.id)
                                        .append("\",\"student_name\":\"").append(esc(st.name)).append("\"}");
                            }
                        }
                        StringBuilder list = rows.length() > 0 ? parents : teachers;
                        if (c.members.contains(u.id)) {
                            list.append(list.length() == 0 ? "" : ",").append(rows.length() > 0 ? rows : entry + "}");
                        }
                    }
                    String info = clazz(c, me);
                    return ok(info.substring(0, info.length() - 1) + ",\"teachers\":[" + teachers + "],\"parents\":[" + parents + "]}");
            }
        }
        if ("users".equals(s[2])) {
            if ("PUT".equals(method)) {
                String applicant = p.getOrDefault("oid", "");
                if (!c.creatorId.equals(me.id) || !c.pending.remove(applicant)) {
                    return error(40023, "申请不存在");
                }
                boolean accepted = "true".equals(p.get("is_ok"));
                answered(c, applicant, accepted);
                notice(applicant, accepted ? 2012 : 2011, (accepted ? "已同意你加入" : "未同意你加入") + c.name,
                        "{\"clazz_id\":\"" + c.id + "\"}");
                push(applicant, accepted ? 10013 : 10012, String.valueOf(nextId++), (accepted ? "已同意你加入" : "未同意你加入") + c.name);
                return ok("{}");
            }
            if ("POST".equals(method) && !c.members.contains(me.id)) {
                // a teacher, or a parent with his children, asks the creator
                if ("75".equals(p.get("user_type")) || "25".equals(p.get("user_type"))) {
                    if (!c.pending.contains(me.id)) {
                        c.pending.add(me.id);
                        StringBuilder who = new StringBuilder();
                        if ("25".equals(p.get("user_type"))) {
                            c.children.put(me.id, p.getOrDefault("student_ids", ""));
                            for (String id : c.children.get(me.id).split(",")) {
                                Student st = students.get(id);
                                who.append(st == null || !st.parentId.equals(me.id) ? "" : (who.length() == 0 ? "" : "、") + st.name);
                            }
                            who.append(who.length() == 0 ? "" : "的家长");
                        }
                        who.append(me.name.isEmpty() ? me.phone : me.name).append("申请加入").append(c.name);
                        notice(c.creatorId, 2010, who.toString(), "{\"apply_id\":\"" + me.id + "\",\"clazz_id\":\"" + c.id + "\"}");
                        askToJoin(c, me, who.toString());
                    }
                    return ok("{}");
                }
                c.members.add(me.id);
            }
            StringBuilder sb = new StringBuilder();
            for (User u : usersByPhone.values()) {
                if (c.members.contains(u.id)) {
                    sb.append(sb.length() == 0 ? "" : ",").append(json(u));
                }
            }
            return ok("{\"users\":[" + sb + "]," + clazz(c, me).substring(1));
        }
        if ("DELETE".equals(method)) {
            if (!c.creatorId.equals(me.id) && !s[2].equals(me.id)) {
                return error(40022, "只有班主任可以移除成员");
            }
            // a parent leaves with his child (or as himself without one); he stays a member while another of his children stays
            Student st = students.get(p.getOrDefault("student_id", ""));
            c.parents.remove(st != null && st.parentId.equals(s[2]) && st.clazzIds.remove(c.id) ? st.id : s[2]);
            if (c.parents.stream().noneMatch(id -> students.containsKey(id) && students.get(id).parentId.equals(s[2]))) {
                c.members.remove(s[2]);
            }
            kicked(c, s[2], me);
            return ok("{}");
        }
        return ok("{\"students\":[]}");
    }

    /** Class notices: publish (a JSON "message"), list by class and time, confirm, statistics, revoke. */
    private String messages(String method, String[] s, Map<String, String> p, User me) {
        String what = s.length > 1 ? s[1] : "";
        if ("DELETE".equals(method) && s.length == 1) {
            Msg m = messages.get(p.get("message_id"));
            if (m == null || !m.senderId.equals(me.id)) {
                return error(40030, "消息不存在");
            }
            m.revoked = true;
            pushRevoke(m, me);
            return ok(json(m));
        }
        if ("clazz_messages".equals(what)) {
            List<String> ids = java.util.Arrays.asList(p.getOrDefault("clazz_ids", "").split(","));
            long begin = Long.parseLong(p.getOrDefault("begin_message_time", "0"));
            long end = Long.parseLong(p.getOrDefault("end_message_time", String.valueOf(Long.MAX_VALUE)));
            StringBuilder sb = new StringBuilder();
            for (Msg m : messages.values()) {
                Clazz c = classes.get(m.clazzId);
                // the newest ones (the poll, no end) come after what his phone holds, bar a revoke of one of them
                if (ids.contains(m.clazzId) && c != null && c.members.contains(me.id) && m.created > begin && m.created < end
                        && (p.containsKey("end_message_time") || m.revoked || m.created > c.latest.getOrDefault(me.id, 0L))) {
                    sb.insert(0, json(m) + (sb.length() == 0 ? "" : ","));
                }
            }
            return ok("{\"messages\":[" + sb + "]}");
        }
        if ("object_show".equals(what)) { // one message by id, as a push names it, for a member of its class
            Msg m = messages.get(p.getOrDefault("message_id", ""));
            Clazz mc = m == null ? null : classes.get(m.clazzId);
            return mc == null || !mc.members.contains(me.id) ? error(40030, "消息不存在") : ok(json(m));
        }
        if ("confirm_statistic".equals(what)) {
            StringBuilder sb = new StringBuilder();
            for (String id : p.getOrDefault("message_ids", "").split(",")) {
                Msg m = messages.get(id);
                if (m != null) {
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"oid\":\"").append(m.id)
                            .append("\",\"confirm_student_count\":").append(classes.get(m.clazzId).parents.size())
                            .append(",\"confirm_student\":").append(m.confirms.size()).append('}');
                }
            }
            return ok("{\"messages\":[" + sb + "]}");
        }
        if ("view_statistic".equals(what)) {
            StringBuilder sb = new StringBuilder();
            for (String id : p.getOrDefault("message_ids", "").split(",")) {
                Msg m = messages.get(id);
                if (m != null) {
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"oid\":\"").append(m.id).append("\",\"look_student_count\":").append(looked(m)).append('}');
                }
            }
            return ok("{\"messages\":[" + sb + "]}");
        }
        if ("message_is_look".equals(what)) {
            String student = p.getOrDefault("student_id", "");
            for (String id : p.getOrDefault("message_ids", "").split(",")) {
                Msg m = messages.get(id);
                if (m != null && !m.looks.contains(student.isEmpty() ? me.id : student)) {
                    m.looks.add(student.isEmpty() ? me.id : student);
                }
            }
            return ok("{}");
        }
        if ("message_is_confirm".equals(what)) {
            Msg m = messages.get(p.getOrDefault("message_ids", ""));
            String student = p.getOrDefault("student_id", "");
            return m == null ? error(40030, "消息不存在") : ok("{\"messages\":[{\"message_id\":\"" + m.id
                    + "\",\"message_confirm_status\":" + (m.confirms.containsKey(student.isEmpty() ? me.id : student) ? 1 : 0) + "}]}");
        }
        if ("message_confirm_data".equals(what)) {
            Msg m = messages.get(p.getOrDefault("message_ids", "").split(",")[0]);
            if (m == null) {
                return error(40030, "消息不存在");
            }
            StringBuilder sb = new StringBuilder();
            for (String parent : classes.get(m.clazzId).parents) {
                String name = "";
                for (User u : usersByPhone.values()) {
                    name = u.id.equals(parent) ? u.name : name;
                }
                name = students.containsKey(parent) ? students.get(parent).name : name;
                sb.append(sb.length() == 0 ? "" : ",").append("{\"student_id\":\"").append(parent)
                        .append("\",\"student_name\":\"").append(esc(name))
                        .append("\",\"confirm_message\":\"").append(esc(m.confirms.getOrDefault(parent, "")))
                        .append("\",\"confirm_created_at\":").append(m.confirmTimes.getOrDefault(parent, 0L))
                        .append(",\"message_confirm_status\":").append(m.confirms.containsKey(parent) ? 1 : 0)
                        .append(",\"look_status\":").append(m.looks.contains(parent) || m.confirms.containsKey(parent) ? 1 : 0)
                        .append('}');
            }
            int total = classes.get(m.clazzId).parents.size();
            String rate = total == 0 ? "0" : String.valueOf((double) m.confirms.size() / total);
            return ok("{\"confirm_rate\":\"" + rate + "\",\"messages\":[{\"oid\":\"" + m.id
                    + "\",\"confirm_students\":[" + sb + "]}]}");
        }
        if (s.length == 3 && "remind".equals(s[2])) {
            Msg m = messages.get(what);
            if (m == null || !m.senderId.equals(me.id)) {
                return error(40030, "消息不存在");
            }
            Clazz mc = classes.get(m.clazzId);
            boolean confirm = "2".equals(p.get("remind_type"));
            String text = "家长您好，请及时" + (confirm ? "确认" : "查看") + mc.name + "的通知";
            if ("GET".equals(method)) {
                return ok("{\"sms_message_template\":\"" + esc(text) + "\"}");
            }
            for (String parent : mc.parents) {
                if (!m.confirms.containsKey(parent) && (confirm || !m.looks.contains(parent))) {
                    for (User u : usersByPhone.values()) {
                        if (u.id.equals(parent)) {
                            StubServer.log("h2 SMS to " + u.phone + ": " + text);
                        }
                    }
                }
            }
            m.reminds++;
            return ok("{\"oid\":\"" + m.id + "\",\"remind_number\":\"" + m.reminds + "\"}");
        }
        Clazz c = classes.get(what);
        if (c == null || !c.members.contains(me.id)) {
            return error(40021, "班级不存在");
        }
        if ("POST".equals(method)) {
            String body = p.getOrDefault("message", "").trim();
            if (!body.startsWith("{")) {
                return error(40031, "消息格式错误");
            }
            Msg m = new Msg();
            m.id = String.valueOf(nextId++);
            m.clazzId = c.id;
            m.senderId = me.id;
            // a picture's key, from its upload to the cloud store, gets its address there
            m.body = body.replaceAll("\"key\":\"([^\"]+)\"", "\"key\":\"$1\",\"url\":\"http://" + host + "/j5/qiniu/files/$1\"");
            m.created = System.currentTimeMillis();
            java.util.regex.Matcher book = java.util.regex.Pattern.compile("\"book_id\":\"([^\"]*)\"").matcher(body);
            if (body.contains("\"type\":\"homework\"") && book.find()) {
                Homework h = new Homework();
                h.id = String.valueOf(nextId++);
                h.clazzId = c.id;
                h.bookId = book.group(1);
                for (String[] b : BOOKS) {
                    h.bookName = b[0].equals(h.bookId) ? b[2] : h.bookName;
                    h.press = b[0].equals(h.bookId) ? b[3] : h.press;
                }
                java.util.regex.Matcher time = java.util.regex.Pattern.compile("\"use_time\":(\\d+)").matcher(body);
                h.useTime = time.find() ? Integer.parseInt(time.group(1)) : 0;
                java.util.regex.Matcher topics = java.util.regex.Pattern.compile("\"topics\":\\[([^\\]]*)\\]").matcher(body);
                while (topics.find()) {
                    for (String t : topics.group(1).split(",")) {
                        h.topics.add(t.replace("\"", "").trim());
                    }
                }
                homeworks.put(h.id, h);
                m.body = body.replace("\"book_id\":", "\"homework_id\":\"" + h.id + "\",\"book_id\":");
            }
            messages.put(m.id, m);
            pushTip(c, me.id, 10001, null, m.id);
            return ok(json(m));
        }
        if ("PUT".equals(method)) {
            Msg m = messages.get(p.get("message_id"));
            if (m == null || !m.clazzId.equals(c.id)) {
                return error(40030, "消息不存在");
            }
            String student = p.get("student_id");
            String who = student == null || student.isEmpty() ? me.id : student;
            m.confirms.put(who, p.getOrDefault("confirm_message", ""));
            m.confirmTimes.put(who, System.currentTimeMillis());
            return ok(json(m));
        }
        return error(404, "未知请求");
    }

    /** The textbook catalogue homework is picked from: {oid, isbn, name, press, subject_id, version_id, grade_id}. */
    private static final String[][] BOOKS = {
            {"5001", "9787107176001", "语文 三年级 上册", "人民教育出版社", "1", "1", "3"},
            {"5002", "9787107176002", "数学 三年级 上册", "人民教育出版社", "2", "1", "3"},
            {"5003", "9787303176003", "数学 四年级 上册", "北京师范大学出版社", "2", "2", "4"},
            {"5004", "9787544776004", "英语 三年级 上册", "译林出版社", "3", "3", "3"},
    };

    /** Books matching the filters and the search text, ten a page. */
    private String books(Map<String, String> p) {
        String text = p.getOrDefault("search_text", "");
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        List<String> found = new ArrayList<>();
        for (String[] b : BOOKS) {
            if (b[2].contains(text) && p.getOrDefault("subject_id", b[4]).equals(b[4])
                    && p.getOrDefault("version_id", b[5]).equals(b[5]) && p.getOrDefault("grade_id", b[6]).equals(b[6])) {
                found.add("{\"oid\":\"" + b[0] + "\",\"isbn\":\"" + b[1] + "\",\"name\":\"" + b[2] + "\",\"press\":\"" + b[3]
                        + "\",\"parse_status\":1}");
            }
        }
        List<String> shown = found.subList(Math.min(found.size(), (page - 1) * 10), Math.min(found.size(), page * 10));
        return ok("{\"book_count\":" + found.size() + ",\"books\":[" + String.join(",", shown) + "]}");
    }

    /**
     * A book's contents, one unit of two lessons with their topics, as the book screen reads them; for a homework
     * (in its own names) only the picked topics, each with the students marked as not doing it.
     */
    private String contents(String book, Homework h) {
        String id = h == null ? "\"id\":\"" : "\"oid\":\"", children = h == null ? "\"contentChilds\":[" : "\"content_children\":[";
        StringBuilder lessons = new StringBuilder();
        for (int l = 1; l <= 2; l++) {
            StringBuilder topics = new StringBuilder();
            for (int t = 1; t <= 3 - l; t++) {
                String topic = book + "1" + l + t;
                if (h == null || h.topics.contains(topic)) {
                    StringBuilder not = new StringBuilder();
                    for (String student : h == null ? new ArrayList<String>() : h.unknown.getOrDefault(topic, new LinkedHashMap<>()).keySet()) {
                        not.append(not.length() == 0 ? "\"" : ",\"").append(student).append('"');
                    }
                    topics.append(topics.length() == 0 ? "{" : ",{").append(id).append(topic).append("\",\"title\":\"").append(t).append('"')
                            .append(h == null ? "" : ",\"knowledge_point\":\"知识点" + l + t + "\",\"answer\":\"答案" + t + "\",\"not_user\":[" + not + "]")
                            .append('}');
                }
            }
            if (topics.length() > 0) {
                lessons.append(lessons.length() == 0 ? "{" : ",{").append(id).append(book).append('1').append(l).append("\",\"title\":\"第")
                        .append(l).append("课\",\"page\":\"").append(3 * l).append("\",\"topics\":[").append(topics).append("]}");
            }
        }
        return "[{" + id + book + "1\",\"title\":\"第一单元\"," + children + lessons + "]}]";
    }

    /** A homework's contents; its statistics for one topic; a parent marks a topic the child can't do. */
    private String homeworks(String method, String[] s, Map<String, String> p) {
        Homework h = s.length > 1 ? homeworks.get(s[1]) : null;
        if (h == null) {
            return error(40050, "作业不存在");
        }
        String topic = p.getOrDefault("topic_id", "");
        if ("PUT".equals(method)) {
            if (!h.topics.contains(topic)) {
                return error(40051, "题目不存在");
            }
            h.unknown.computeIfAbsent(topic, k -> new LinkedHashMap<>()).put(p.getOrDefault("student_id", ""), p.getOrDefault("student_name", ""));
            return ok("{}");
        }
        if (s.length == 3 && "statistic".equals(s[2])) {
            Map<String, String> unknown = h.unknown.getOrDefault(topic, new LinkedHashMap<>());
            int school = 0, schoolUnknown = 0;
            for (Homework other : homeworks.values()) {
                boolean same = classes.get(other.clazzId).schoolName.equals(classes.get(h.clazzId).schoolName);
                schoolUnknown += same ? other.unknown.getOrDefault(topic, new LinkedHashMap<>()).size() : 0;
            }
            for (Clazz c : classes.values()) {
                school += c.schoolName.equals(classes.get(h.clazzId).schoolName) ? c.parents.size() : 0;
            }
            StringBuilder names = new StringBuilder();
            for (String name : unknown.values()) {
                names.append(names.length() == 0 ? "\"" : ",\"").append(esc(name)).append('"');
            }
            return ok("{\"clazz_not_user_number\":" + unknown.size() + ",\"clazz_number\":" + classes.get(h.clazzId).parents.size()
                    + ",\"school_not_user_number\":" + schoolUnknown + ",\"school_number\":" + school + ",\"student_names\":[" + names + "]}");
        }
        return ok("{\"oid\":\"" + h.id + "\",\"book_name\":\"" + esc(h.bookName) + "\",\"press\":\"" + esc(h.press) + "\",\"use_time\":"
                + h.useTime + ",\"content_children\":" + contents(h.bookId, h) + "}");
    }

    /** The parent's children with their classes; a POST adds one first. */
    private String students(String method, Map<String, String> p, User me) {
        if ("POST".equals(method)) {
            Student st = new Student();
            st.id = String.valueOf(nextId++);
            st.name = p.getOrDefault("name", "");
            st.parentId = me.id;
            if (st.name.isEmpty()) {
                return error(40040, "请输入孩子的名字");
            }
            students.put(st.id, st);
        }
        StringBuilder sb = new StringBuilder();
        for (Student st : students.values()) {
            if (st.parentId.equals(me.id)) {
                StringBuilder cs = new StringBuilder();
                for (String id : st.clazzIds) {
                    Clazz c = classes.get(id);
                    if (c != null) {
                        cs.append(cs.length() == 0 ? "" : ",").append("{\"oid\":\"").append(c.id).append("\",\"clazz_name\":\"")
                                .append(esc(c.name)).append("\",\"created_at\":").append(c.created).append('}');
                    }
                }
                sb.append(sb.length() == 0 ? "" : ",").append("{\"oid\":\"").append(st.id).append("\",\"name\":\"")
                        .append(esc(st.name)).append("\",\"clazzs\":[").append(cs).append("]}");
            }
        }
        return ok("{\"students\":[" + sb + "]}");
    }

    /** the message screens' service (app/...): the teacher's classes, a parent's children with theirs, a class's notices and homework, who finished a homework */
    private String app(String op, Map<String, String> p, User me) {
        StringBuilder sb = new StringBuilder();
        Msg msg = messages.get(p.getOrDefault("noteId", p.getOrDefault("msgId", p.getOrDefault("id", p.getOrDefault("messageId", "")))));
        if (op.startsWith("message/") && op.matches(".*/(noteRead|getNoteReadInfo|addNoticeMsgSign|revokeClassMsg)") && msg == null) {
            return error(40104, "消息不存在");
        }
        if (op.matches("class/(accept|refuse)JoinClass|message/getClassMsg|push/ack")) {
            return pushed(op, p, me);
        }
        if ("message/noteRead".equals(op)) {
            // a parent opened it: the child (his member id in the class) has looked
            if (!msg.looks.contains(p.getOrDefault("parentId", me.id))) {
                msg.looks.add(p.getOrDefault("parentId", me.id));
            }
            return ok("{}");
        }
        if ("message/getNoteReadInfo".equals(op)) {
            return ok("{\"summary\":\"" + looked(msg) + "人已查看\"}");
        }
        if ("message/publishNote".equals(op) || "message/setLatestMsgTime".equals(op) || "class/findClassListByPhone".equals(op)
                || "class/searchClassId".equals(op)) {
            return appMore(op, p, me);
        }
        if ("message/addNoticeMsgSign".equals(op)) {
            // the parent confirms for his children in the message's class, or for himself without one
            List<String> who = new ArrayList<>();
            for (Student st : students.values()) {
                if (st.parentId.equals(me.id) && st.clazzIds.contains(msg.clazzId)) {
                    who.add(st.id);
                }
            }
            if (who.isEmpty() && classes.get(msg.clazzId).parents.contains(me.id)) {
                who.add(me.id);
            }
            if (who.isEmpty()) {
                return error(40205, "不在该班级");
            }
            for (String id : who) {
                msg.confirms.put(id, "");
                msg.confirmTimes.put(id, System.currentTimeMillis());
            }
            return ok("{}");
        }
        if ("message/revokeClassMsg".equals(op)) {
            if (!msg.senderId.equals(me.id) || msg.revoked) {
                return error(40401, "消息撤回失败");
            }
            msg.revoked = true;
            pushRevoke(msg, me);
            return ok("{}");
        }
        if ("msgComment/add".equals(op)) {
            if (msg == null || msg.revoked) {
                return error(40104, "消息不存在");
            }
            if (!p.getOrDefault("atUserId", "").isEmpty() && !classes.get(msg.clazzId).members.contains(p.get("atUserId"))) {
                return error(40205, "该成员已退出班级");
            }
            Comment c = new Comment();
            c.id = String.valueOf(nextId++);
            c.messageId = msg.id;
            c.userId = me.id;
            c.content = p.getOrDefault("content", "");
            c.toUserId = p.getOrDefault("atUserId", "");
            c.refId = p.getOrDefault("refId", "");
            c.memberId = p.getOrDefault("memberId", "");
            c.created = System.currentTimeMillis();
            comments.put(c.id, c);
            return ok(appJson(c));
        }
        if ("msgComment/getComments".equals(op)) {
            for (Comment c : comments.values()) {
                if (msg != null && c.messageId.equals(msg.id)) {
                    sb.append(sb.length() == 0 ? "" : ",").append(appJson(c));
                }
            }
            return ok("[" + sb + "]");
        }
        if ("msgComment/getHisComments".equals(op) || "msgComment/getChildHisComments".equals(op)) {
            // comments of others on the user's messages or replying to him, in one class or in a child's classes, newest first, older than lastDate
            Student st = students.get(p.getOrDefault("childId", ""));
            List<String> ids = st != null ? st.clazzIds : java.util.Collections.singletonList(p.getOrDefault("classId", ""));
            long last = Long.parseLong(p.getOrDefault("lastDate", "0"));
            for (Comment c : comments.values()) {
                Msg m = messages.get(c.messageId);
                if (m != null && ids.contains(m.clazzId) && !c.userId.equals(me.id) && (m.senderId.equals(me.id) || c.toUserId.equals(me.id))
                        && (last <= 0 || c.created < last)) {
                    java.util.regex.Matcher content = java.util.regex.Pattern.compile("\"content\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(m.body);
                    String text = content.find() ? content.group(1) : "";
                    String name = "";
                    for (User u : usersByPhone.values()) {
                        name = u.id.equals(c.userId) ? u.name : name;
                    }
                    sb.insert(0, "{\"commentId\":\"" + c.id + "\",\"messageTime\":" + c.created + ",\"messageStrContent\":\"" + text
                            + "\",\"classId\":\"" + m.clazzId + "\",\"messageId\":\"" + m.id + "\",\"commentContent\":\"" + esc(c.content)
                            + "\",\"commenter\":\"" + esc(name) + "\",\"commenterId\":\"" + c.userId + "\",\"messageConent\":\"" + text + "\"}" + (sb.length() == 0 ? "" : ","));
                }
            }
            return ok("[" + sb + "]");
        }
        if ("msgComment/del".equals(op)) {
            Comment c = comments.get(p.get("commentId"));
            if (c == null || !c.userId.equals(me.id)) {
                return error(40033, "评论不存在");
            }
            comments.remove(c.id);
            return ok("{}");
        }
        if ("message/getMsgList".equals(op)) {
            Clazz c = classes.get(p.get("classId"));
            if (c == null || !c.members.contains(me.id)) {
                return error(40021, "班级不存在");
            }
            for (Msg m : messages.values()) {
                Homework h = homeworkOf(m);
                if (m.clazzId.equals(c.id) && !m.revoked && h != null) {
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"msgType\":2,\"msgTime\":").append(m.created).append(",\"classId\":\"")
                            .append(c.id).append("\",\"data\":{\"homeworkId\":\"").append(h.id).append("\",\"bookId\":\"").append(h.bookId)
                            .append("\",\"bookInfo\":\"").append(esc(h.bookName))
                            .append("\",\"publisherId\":\"").append(m.senderId)
                            .append("\",\"publisher\":\"").append(esc(nameOf(m.senderId))).append("\",\"topicCount\":").append(h.topics.size())
                            .append(",\"finishTime\":").append(h.useTime).append(",\"pubTime\":").append(m.created)
                            .append(",\"signedState\":").append(m.confirms.containsKey(p.get("memberId")) ? 1 : 0).append("}}");
                } else if (m.clazzId.equals(c.id) && !m.revoked) {
                    java.util.regex.Matcher content = java.util.regex.Pattern.compile("\"content\":(\"(?:[^\"\\\\]|\\\\.)*\")").matcher(m.body);
                    // its pictures, as their upload keys and addresses were kept with it
                    java.util.regex.Matcher pic = java.util.regex.Pattern.compile("\"width\":(\\d+),\"height\":(\\d+),\"key\":\"([^\"]+)\",\"url\":\"([^\"]+)\"").matcher(m.body);
                    StringBuilder files = new StringBuilder();
                    while (pic.find()) {
                        files.append(files.length() == 0 ? "" : ",").append("{\"width\":").append(pic.group(1)).append(",\"height\":").append(pic.group(2))
                                .append(",\"key\":\"").append(pic.group(3)).append("\",\"fileUrl\":\"").append(pic.group(4)).append("\"}");
                    }
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"msgType\":1,\"msgTime\":").append(m.created).append(",\"classId\":\"")
                            .append(c.id).append("\",\"data\":{\"fileData\":[").append(files).append("],\"type\":")
                            .append(files.length() > 0 ? 3 : m.body.contains("\"confirm_status\":1") ? 4 : 1)
                            .append(",\"noteId\":\"").append(m.id).append("\",\"publisherId\":\"").append(m.senderId)
                            .append("\",\"publisher\":\"").append(esc(nameOf(m.senderId))).append("\",\"pubTime\":")
                            .append(m.created).append(",\"signedState\":").append(m.confirms.containsKey(p.get("memberId")) ? 1 : 0)
                            .append(",\"content\":").append(content.find() ? content.group(1) : "\"\"").append("}}");
                }
            }
            return ok("[" + sb + "]");
        }
        if ("message/getHwSig".equals(op) || "homework/getSigStat".equals(op)) {
            // who finished a homework: the class's parents (their children) who confirmed its notice
            Msg m = null;
            for (Msg x : messages.values()) {
                Homework h = homeworkOf(x);
                m = h != null && h.id.equals(p.getOrDefault("id", p.get("homeworkId"))) ? x : m;
            }
            if (m == null) {
                return error(40050, "作业不存在");
            }
            StringBuilder signed = new StringBuilder(), unsigned = new StringBuilder();
            int count = 0;
            for (String parent : classes.get(m.clazzId).parents) {
                String name = students.containsKey(parent) ? students.get(parent).name : "";
                for (User u : usersByPhone.values()) {
                    name = u.id.equals(parent) ? u.name : name;
                }
                StringBuilder to = m.confirms.containsKey(parent) ? signed : unsigned;
                count += m.confirms.containsKey(parent) ? 1 : 0;
                to.append(to.length() == 0 ? "" : ",").append("{\"name\":\"").append(esc(name)).append("\"}");
            }
            return op.startsWith("message") ? ok("{\"summary\":\"" + count + "人已签字\"}")
                    : ok("{\"parentCnt\":" + classes.get(m.clazzId).parents.size() + ",\"sigCnt\":" + count + ",\"sigList\":[" + signed
                    + "],\"nSigList\":[" + unsigned + "]}");
        }
        if ("class/getUserRole".equals(op) || "class/teacherJoinClass".equals(op)) {
            // the teacher's place in the class with this number: 1 teacher, 2 parent, 0 not in it; joining asks its creator
            Clazz c = null;
            for (Clazz x : classes.values()) {
                c = String.valueOf(x.number).equals(p.get("classNum")) ? x : c;
            }
            if (c == null) {
                return error(40201, "班级不存在");
            }
            if (op.endsWith("getUserRole")) {
                return ok("{\"role\":" + (!c.members.contains(me.id) ? 0 : c.parents.contains(me.id) ? 2 : 1) + "}");
            }
            if (!c.pending.contains(me.id)) {
                c.pending.add(me.id);
                notice(c.creatorId, 2010, (me.name.isEmpty() ? me.phone : me.name) + "申请加入" + c.name,
                        "{\"apply_id\":\"" + me.id + "\",\"clazz_id\":\"" + c.id + "\"}");
                askToJoin(c, me, (me.name.isEmpty() ? me.phone : me.name) + "申请加入" + c.name);
            }
            return ok("{}");
        }
        if ("file/getTokenNokey".equals(op)) {
            // an upload token in the cloud store's form (key:signature:policy) and where the uploads are served
            String policy = "{\"scope\":\"h2-files\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            return ok("{\"key\":\"stub:" + UUID.randomUUID() + ":" + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8))
                    + "\",\"domain\":\"" + host + "/j5/qiniu/files/\"}");
        }
        if ("activity/getActivityList".equals(op)) {
            return ok("[]"); // nothing publishes activities here
        }
        if ("class/teacherJoinClassWithId".equals(op)) {
            // an invitation: the teacher joins without the creator's approval
            Clazz c = classes.get(p.get("classId"));
            if (c == null) {
                return error(40021, "班级不存在");
            }
            c.pending.remove(me.id);
            if (!c.members.contains(me.id)) {
                c.members.add(me.id);
            }
            return ok("{}");
        }
        if ("class/getTeacherClassList".equals(op)) {
            for (Clazz c : classes.values()) {
                boolean parent = c.parents.contains(me.id);
                for (Student st : students.values()) {
                    parent |= st.parentId.equals(me.id) && st.clazzIds.contains(c.id);
                }
                if (c.members.contains(me.id) && !parent) {
                    sb.append(sb.length() == 0 ? "" : ",").append(summary(c, me.id));
                }
            }
            return ok("{\"classList\":[" + sb + "]}");
        }
        if ("class/getChildList".equals(op)) {
            for (Student st : students.values()) {
                if (st.parentId.equals(me.id)) {
                    StringBuilder cs = new StringBuilder();
                    for (String id : st.clazzIds) {
                        if (classes.containsKey(id)) {
                            cs.append(cs.length() == 0 ? "" : ",").append(summary(classes.get(id), st.id));
                        }
                    }
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"childId\":\"").append(st.id).append("\",\"childName\":\"")
                            .append(esc(st.name)).append("\",\"classList\":[").append(cs).append("]}");
                }
            }
            return ok("{\"childList\":[" + sb + "]}");
        }
        return error(404, "未知请求");
    }

    /** a teacher's text note; the time he last saw a class's messages; the classes whose creator has a phone; one class by its id */
    private String appMore(String op, Map<String, String> p, User me) {
        Clazz c = classes.get(p.get("classId"));
        if (op.startsWith("message/") && (c == null || !c.members.contains(me.id))) {
            return error(40201, "班级不存在");
        }
        if ("message/publishNote".equals(op)) {
            Msg m = new Msg();
            m.id = String.valueOf(nextId++);
            m.clazzId = c.id;
            m.senderId = me.id;
            m.created = System.currentTimeMillis();
            m.body = "{\"content\":\"" + esc(p.getOrDefault("content", "")) + "\",\"confirm_status\":0,\"attachment\":[]}";
            messages.put(m.id, m);
            pushTip(c, me.id, 10001, null, m.id);
            return ok("{\"noteId\":\"" + m.id + "\",\"noteTime\":" + m.created + "}");
        }
        if ("message/setLatestMsgTime".equals(op)) {
            c.latest.merge(me.id, Long.parseLong(p.getOrDefault("time", "0")), Math::max);
            return ok("{}");
        }
        StringBuilder sb = new StringBuilder();
        User creator = usersByPhone.get(p.get("phone"));
        for (User u : usersByPhone.values()) {
            creator = c != null && u.id.equals(c.creatorId) ? u : creator; // by its id: the class's own creator
        }
        for (Clazz x : classes.values()) {
            if (creator != null && x.creatorId.equals(creator.id) && (c == null || x == c)) {
                sb.append(sb.length() == 0 ? "" : ",").append("{\"classId\":\"").append(x.id).append("\",\"classNum\":").append(x.number)
                        .append(",\"className\":\"").append(esc(x.name)).append("\",\"createDate\":").append(x.created)
                        .append(",\"creator\":\"").append(esc(creator.name)).append("\",\"memberCount\":").append(x.members.size()).append(",\"status\":")
                        .append(x.members.contains(me.id) ? 4 : x.pending.contains(me.id) ? 6 : 2).append('}');
            }
        }
        if ("class/searchClassId".equals(op)) {
            return c == null ? error(40021, "班级不存在") : ok(sb.toString());
        }
        return sb.length() == 0 ? error(40012, "该老师没有创建班级") : ok("[" + sb + "]");
    }

    /** how many looked at a notice: who opened it, and who confirmed it without opening */
    private static int looked(Msg m) {
        int read = m.looks.size();
        for (String who : m.confirms.keySet()) {
            read += m.looks.contains(who) ? 0 : 1;
        }
        return read;
    }

    /** the homework sent with a notice, null for a plain notice */
    private Homework homeworkOf(Msg m) {
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"homework_id\":\"([^\"]*)\"").matcher(m.body);
        return id.find() ? homeworks.get(id.group(1)) : null;
    }

    private String summary(Clazz c, String memberId) {
        return "{\"classId\":\"" + c.id + "\",\"className\":\"" + esc(c.name) + "\",\"joinTime\":" + c.created + ",\"memberId\":\"" + memberId
                + "\",\"classNum\":" + c.number + ",\"schoolName\":\"" + esc(c.schoolName) + "\",\"creator\":\"" + c.creatorId
                + "\",\"memberCount\":" + c.members.size() + ",\"isCreator\":" + (c.creatorId.equals(memberId) ? 1 : 0) + "}";
    }

    /** a user's name by his id, "" for none */
    private String nameOf(String userId) {
        String name = "";
        for (User u : usersByPhone.values()) {
            name = u.id.equals(userId) ? u.name : name;
        }
        return name;
    }

    private String json(Msg m) {
        String head = "{\"oid\":\"" + m.id + "\",\"clazz_id\":\"" + m.clazzId + "\",\"send_user_id\":\"" + m.senderId
                + "\",\"send_user_name\":\"" + esc(nameOf(m.senderId)) + "\",\"created_at\":" + m.created;
        if (m.revoked) {
            return head + ",\"message_show_type\":0,\"content\":\"" + esc(nameOf(m.senderId)) + "老师撤回了一条消息\"}";
        }
        return head + ",\"message_show_type\":10,\"look_student_count\":" + m.confirms.size() + ",\"remind_number\":0,"
                + m.body.substring(1);
    }

    /** Comments on a message: post, list for message ids, delete one's own. */
    private String comments(String method, String[] s, Map<String, String> p, User me) {
        if ("POST".equals(method)) {
            Msg m = messages.get(p.get("message_id"));
            if (m == null || p.getOrDefault("content", "").isEmpty()) {
                return error(40032, "评论失败");
            }
            Comment c = new Comment();
            c.id = String.valueOf(nextId++);
            c.messageId = m.id;
            c.userId = me.id;
            c.userType = Integer.parseInt(p.getOrDefault("user_type", "0"));
            c.content = p.get("content");
            c.toUserId = p.getOrDefault("to_user_id", "");
            c.toUserName = p.getOrDefault("to_user_name", "");
            c.created = System.currentTimeMillis();
            comments.put(c.id, c);
            return ok(json(c));
        }
        if ("DELETE".equals(method) && s.length == 2) {
            Comment c = comments.get(s[1]);
            if (c == null || !c.userId.equals(me.id)) {
                return error(40033, "评论不存在");
            }
            comments.remove(c.id);
            return ok("{}");
        }
        if (s.length == 2 && "user".equals(s[1])) {
            List<String> ids = java.util.Arrays.asList(p.getOrDefault("clazz_ids", "").split(","));
            long begin = Long.parseLong(p.getOrDefault("begin_comment_time", "-1"));
            long end = Long.parseLong(p.getOrDefault("end_comment_time", "-1"));
            StringBuilder sb = new StringBuilder();
            for (Comment c : comments.values()) {
                Msg m = messages.get(c.messageId);
                if (m != null && ids.contains(m.clazzId) && !c.userId.equals(me.id)
                        && (m.senderId.equals(me.id) || c.toUserId.equals(me.id))
                        && (begin < 0 || c.created > begin) && (end < 0 || c.created < end)) {
                    String one = json(c);
                    sb.insert(0, one.substring(0, one.length() - 1) + ",\"message\":" + json(m) + "}" + (sb.length() == 0 ? "" : ","));
                }
            }
            return ok("{\"comments\":[" + sb + "]}");
        }
        StringBuilder all = new StringBuilder();
        for (String id : p.getOrDefault("message_ids", "").split(",")) {
            StringBuilder sb = new StringBuilder();
            for (Comment c : comments.values()) {
                if (c.messageId.equals(id)) {
                    sb.append(sb.length() == 0 ? "" : ",").append(json(c));
                }
            }
            all.append(all.length() == 0 ? "" : ",").append("{\"oid\":\"").append(id).append("\",\"comments\":[").append(sb).append("]}");
        }
        return ok("{\"messages\":[" + all + "]}");
    }

    private String json(Comment c) {
        String name = "";
        for (User u : usersByPhone.values()) {
            if (u.id.equals(c.userId)) {
                name = u.name;
            }
        }
        return "{\"oid\":\"" + c.id + "\",\"message_id\":\"" + c.messageId + "\",\"user_id\":\"" + c.userId
                + "\",\"from_user_id\":\"" + c.userId + "\",\"from_user_name\":\"" + esc(name) + "\",\"user_type\":" + c.userType + ",\"content\":\"" + esc(c.content)
                + "\",\"to_user_id\":\"" + c.toUserId + "\",\"to_user_name\":\"" + esc(c.toUserName)
                + "\",\"created_at\":" + c.created + "}";
    }

    /** a comment as the message screens' service gives it */
    private String appJson(Comment c) {
        String name = "", toName = "";
        for (User u : usersByPhone.values()) {
            name = u.id.equals(c.userId) ? u.name : name;
            toName = u.id.equals(c.toUserId) ? u.name : toName;
        }
        return "{\"id\":\"" + c.id + "\",\"classId\":\"" + messages.get(c.messageId).clazzId + "\",\"msgId\":\"" + c.messageId
                + "\",\"userId\":\"" + c.userId + "\",\"userName\":\"" + esc(name) + "\",\"atUserId\":\"" + c.toUserId
                + "\",\"atUserName\":\"" + esc(toName) + "\",\"content\":\"" + esc(c.content) + "\",\"refId\":\"" + c.refId
                + "\",\"createTime\":" + c.created + ",\"status\":1,\"memberId\":\"" + c.memberId + "\"}";
    }

    private void notice(String userId, int type, String text, String data) {
        notices.add(new String[]{userId, "{\"oid\":\"" + nextId++ + "\",\"n_type\":" + type + ",\"n_utype\":75,\"n_text\":\""
                + esc(text) + "\",\"n_data\":\"" + esc(data) + "\",\"created_at\":" + System.currentTimeMillis() + "}"});
    }

    /** The user's notices since the last fetch. */
    private String systemNotices(User me) {
        StringBuilder sb = new StringBuilder();
        for (java.util.Iterator<String[]> it = notices.iterator(); it.hasNext(); ) {
            String[] n = it.next();
            if (n[0].equals(me.id)) {
                sb.append(sb.length() == 0 ? "" : ",").append(n[1]);
                it.remove();
            }
        }
        return ok("{\"system_notices\":[" + sb + "]}");
    }

    /** JPush's messages: alias (the user id, as the sign-in gives it) -> each {"message","title","extra"} pushed to it */
    private final Map<String, List<String>> pushes = new LinkedHashMap<>();
    /** join requests pushed to a class's creator: the push's id -> {class id, applicant} */
    private final Map<String, String[]> joinRequests = new LinkedHashMap<>();

    /** Pushes a custom message, in JPush's form as msg.parser.MsgParser reads it, to a user's alias. */
    private void push(String userId, int type, String id, String data) {
        String message = "{\"type\":" + type + ",\"id\":\"" + id + "\",\"date\":" + System.currentTimeMillis() + ",\"title\":\"\",\"data\":\"" + esc(data) + "\"}";
        synchronized (pushes) {
            pushes.computeIfAbsent(userId, k -> new ArrayList<>()).add("{\"message\":\"" + esc(message) + "\",\"title\":\"\",\"extra\":\"{}\"}");
            pushes.notifyAll();
        }
        StubServer.log("h2 jpush to " + userId + ": " + message);
    }

    /** A class tip ({classId, msg}) to its members but the one who acted. */
    private void pushTip(Clazz c, String actor, int type, String text) {
        pushTip(c, actor, type, "{\"classId\":\"" + c.id + "\",\"msg\":\"" + esc(text) + "\"}", String.valueOf(nextId++));
    }

    private void pushTip(Clazz c, String actor, int type, String data, String id) {
        for (String member : c.members) {
            if (!member.equals(actor)) {
                push(member, type, id, data == null ? "{\"classId\":\"" + c.id + "\",\"userId\":\"" + member + "\"}" : data);
            }
        }
    }

    private void askToJoin(Clazz c, User me, String text) {
        String id = String.valueOf(nextId++);
        joinRequests.put(id, new String[]{c.id, me.id});
        push(c.creatorId, 10011, id, text);
    }

    /** The creator answered a request: on yes the asker joins, a parent with the children he asked for (or as himself without one). */
    private void answered(Clazz c, String applicant, boolean accepted) {
        String children = c.children.remove(applicant);
        if (!accepted) {
            return;
        }
        c.members.add(applicant);
        if (children != null) {
            int before = c.parents.size();
            for (String id : children.split(",")) {
                Student st = students.get(id);
                if (st != null && st.parentId.equals(applicant)) {
                    st.clazzIds.add(c.id);
                    c.parents.add(st.id);
                }
            }
            if (c.parents.size() == before) {
                c.parents.add(applicant);
            }
        }
    }

    private void kicked(Clazz c, String userId, User me) {
        if (!userId.equals(me.id)) {
            push(userId, 10006, String.valueOf(nextId++), "{\"classId\":\"" + c.id + "\",\"msg\":\"你已被移出" + esc(c.name) + "\"}");
            String name = userId;
            for (User u : usersByPhone.values()) {
                name = u.id.equals(userId) ? (u.name.isEmpty() ? u.phone : u.name) : name;
            }
            pushTip(c, me.id, 10003, name + "已被移出班级");
        }
    }

    private void pushRevoke(Msg m, User me) {
        pushTip(classes.get(m.clazzId), me.id, 10009, "{\"messageId\":\"" + m.id + "\",\"msg\":\"" + esc(me.name) + "老师撤回了一条消息\"}", String.valueOf(nextId++));
    }

    /** The creator answers a pushed join request (its id), the applicant is pushed the answer; one pushed class message as the class's list gives it; a push's receipt. */
    private String pushed(String op, Map<String, String> p, User me) {
        if ("push/ack".equals(op)) {
            return ok("{}");
        }
        if ("message/getClassMsg".equals(op)) {
            Msg m = messages.get(p.getOrDefault("messageId", ""));
            Clazz c = m == null ? null : classes.get(m.clazzId);
            if (c == null || !c.members.contains(me.id)) {
                return error(40104, "消息不存在");
            }
            Map<String, String> q = new LinkedHashMap<>(p);
            q.put("classId", c.id);
            Homework h = homeworkOf(m);
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(app("message/getMsgList", q, me)).getAsJsonObject().getAsJsonArray("data")) {
                com.google.gson.JsonObject d = e.getAsJsonObject().getAsJsonObject("data");
                if ((h == null ? m.id : h.id).equals(d.has("noteId") ? d.get("noteId").getAsString() : d.get("homeworkId").getAsString())) {
                    return ok(e.toString());
                }
            }
            return error(40104, "消息不存在");
        }
        String[] r = joinRequests.get(p.getOrDefault("id", ""));
        Clazz c = r == null ? null : classes.get(r[0]);
        if (c == null || !c.creatorId.equals(me.id) || !c.pending.remove(r[1])) {
            return error(40023, "申请不存在");
        }
        joinRequests.remove(p.get("id"));
        boolean accepted = op.endsWith("acceptJoinClass");
        answered(c, r[1], accepted);
        push(r[1], accepted ? 10013 : 10012, String.valueOf(nextId++), (accepted ? "已同意你加入" : "未同意你加入") + c.name);
        return ok("{}");
    }

    /** JPush's stand-in (stubs/jpush) fetches what was pushed to its alias after the first {@code from}: a long poll of up to ten seconds. */
    private void jpush(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        int from = Integer.parseInt(p.getOrDefault("from", "0"));
        String got;
        synchronized (pushes) {
            List<String> all = pushes.computeIfAbsent(p.getOrDefault("alias", ""), k -> new ArrayList<>());
            for (long end = System.currentTimeMillis() + 10_000; all.size() <= from && System.currentTimeMillis() < end; ) {
                try {
                    pushes.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            got = String.join(",", all.subList(Math.min(from, all.size()), all.size()));
        }
        byte[] out = ("[" + got + "]").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private User newUser(String phone, String name, String password) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.phone = phone;
        u.name = name;
        u.password = password;
        usersByPhone.put(phone, u);
        return u;
    }

    private String signIn(User u) {
        u.session = UUID.randomUUID().toString();
        u.loginTime = System.currentTimeMillis();
        usersBySession.put(u.session, u);
        return json(u);
    }

    private static String json(User u) {
        return "{\"oid\":\"" + u.id + "\",\"session_id\":\"" + u.session + "\",\"phone\":\"" + u.phone
                + "\",\"name\":\"" + esc(u.name) + "\",\"user_type\":" + u.type + ",\"user_status\":1,\"login_time\":"
                + u.loginTime + "}";
    }

    private String clazz(Clazz c, User me) {
        User creator = null;
        for (User u : usersByPhone.values()) {
            if (u.id.equals(c.creatorId)) {
                creator = u;
            }
        }
        return "{\"oid\":\"" + c.id + "\",\"clazz_name\":\"" + esc(c.name) + "\",\"clazz_number\":" + c.number
                + ",\"create_time\":" + c.created + ",\"school_name\":\"" + esc(c.schoolName) + "\",\"school_id\":\""
                + c.schoolId + "\",\"create_name\":\"" + esc(creator == null ? "" : creator.name) + "\",\"create_id\":\""
                + c.creatorId + "\",\"is_create\":" + c.creatorId.equals(me.id) + ",\"clazz_user_count\":" + c.members.size()
                + ",\"join_status\":" + (c.members.contains(me.id) ? 4 : c.pending.contains(me.id) ? 6 : 2)
                + ",\"user\":{\"oid\":\"" + c.creatorId + "\",\"name\":\"" + esc(creator == null ? "" : creator.name) + "\"}}";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String ok(String data) {
        return "{\"status\":200,\"error\":\"\",\"data\":" + data + "}";
    }

    private static String error(int status, String message) {
        return "{\"status\":" + status + ",\"error\":\"" + esc(message) + "\"}";
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String body = buf.toString("UTF-8");
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }
}
