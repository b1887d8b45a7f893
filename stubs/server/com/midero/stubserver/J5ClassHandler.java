/*
 * Stand-in for J5's class, contact, child, class post, feedback and online homework endpoints
 * (an area of J5Handler): classes with their teachers and students, join requests and their
 * approval, children with their parents, the contact book with nicknames, posts with receivers,
 * reads, confirmations (feedback), comments, likes and reminders, and online homework answers.
 * State lives in memory. Users come from J5Handler (user_type 25 = parent, 75 = teacher); each
 * user's class lists t_clazzs / s_clazzs are kept on the user itself. Events that the app learns
 * of by push (join requests, approvals, new posts, comments, likes, dissolved classes) go out through J5PushServer.
 */
package com.midero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class J5ClassHandler implements J5Handler.Area {

    /** push types (main 2 << 16 | business << 8 | sub), as the app's TaskConfig reads them */
    static final int PUSH_APPLY_JOIN_CLASS = 2 << 16 | 1 << 8 | 1;
    static final int PUSH_ACCEPT_JOIN_CLASS = 2 << 16 | 1 << 8 | 2;
    static final int PUSH_REFUSE_JOIN_CLASS = 2 << 16 | 1 << 8 | 3;
    static final int PUSH_CLASS_TRANSFER = 2 << 16 | 1 << 8 | 4;
    static final int PUSH_CLASS_DISMISS = 2 << 16 | 1 << 8 | 8;
    static final int PUSH_ADD_CLASS_MESSAGE = 2 << 16 | 2 << 8 | 1;
    static final int PUSH_DELETE_CLASS_MESSAGE = 2 << 16 | 2 << 8 | 2;
    static final int PUSH_MSG_COMMENT_ABOUT_ME = 2 << 16 | 2 << 8 | 4;
    static final int PUSH_FEEDBACK_LIKED = 2 << 16 | 2 << 8 | 7;
    static final int PUSH_ADD_ASSOCIATED_PARENT = 2 << 16 | 3 << 8 | 2;
    static final int PUSH_REMOVE_ASSOCIATED_PARENT = 2 << 16 | 3 << 8 | 3;

    static final Map<String, JsonObject> CLASSES = new LinkedHashMap<>();
    /** students (children) by id: the StudentInfo JSON; its parents in parents_info */
    static final Map<String, JsonObject> STUDENTS = new LinkedHashMap<>();
    static final Map<String, JsonObject> AUDITS = new LinkedHashMap<>();
    static final Map<String, JsonObject> FAMILY_AUDITS = new LinkedHashMap<>();
    static final List<JsonObject> SCHOOLS = new ArrayList<>();
    static final Map<String, JsonObject> POSTS = new LinkedHashMap<>();
    static final Map<String, JsonObject> COMMENTS = new LinkedHashMap<>();
    /** feedback (confirm messages) by id */
    static final Map<String, JsonObject> FEEDBACK = new LinkedHashMap<>();
    static final Map<String, JsonObject> FEEDBACK_COMMENTS = new LinkedHashMap<>();
    /** clazz_id + "/" + student_id -> nickname */
    static final Map<String, String> NICKNAMES = new LinkedHashMap<>();
    /** online homework answers: homework id + "/" + student id -> answer text */
    static final Map<String, String> ANSWERS = new LinkedHashMap<>();
    private static final AtomicInteger CLASS_NUMBER = new AtomicInteger(100000);

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static void remove(JsonArray a, String value) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).isJsonPrimitive() && a.get(i).getAsString().equals(value)) {
                a.remove(i);
            }
        }
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("isSuccess", true);
        return o;
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static boolean isParent(JsonObject user) {
        return user.has("user_type") && user.get("user_type").getAsInt() == 25;
    }

    static String uid(JsonObject user) {
        return str(user, "oid");
    }

    static void push(String userId, int type, JsonObject data, String alert) {
        JsonObject msg = new JsonObject();
        msg.addProperty("time", System.currentTimeMillis());
        msg.addProperty("txt", alert);
        msg.addProperty("id", newId());
        if (alert != null) {
            JsonObject a = new JsonObject();
            a.addProperty("content", alert);
            msg.add("alert", a);
        }
        msg.add("data", data);
        J5PushServer.push(userId, type, msg.toString());
    }

    @Override
    public boolean handle(J5Handler.Call call) throws IOException {
        String p = call.path;
        if (p.equals("h5/static/view/data-report-index.html")) {
            synchronized (J5ClassHandler.class) {
                report(call);
            }
            return true;
        }
        if (!p.startsWith("api/v5/")) {
            return false;
        }
        String path = p.substring("api/v5/".length());
        String[] seg = path.split("/");
        String area = seg[0];
        if (!Arrays.asList("clazzs", "schools", "students", "phone_book", "clazz_messages", "comments",
                "confirm_messages", "cm_reports", "online_homeworks", "util").contains(area)) {
            return false;
        }
        if (area.equals("util") && !path.equals("util/app_url_message")) {
            return false;
        }
        JsonObject me = J5Handler.userOf(call);
        if (me == null) {
            call.refuse(401, 401, "登录已过期");
            return true;
        }
        synchronized (J5ClassHandler.class) {
            switch (area) {
                case "clazzs":
                    clazzs(call, me, seg);
                    break;
                case "schools":
                    schools(call);
                    break;
                case "students":
                    students(call, me, seg);
                    break;
                case "phone_book":
                    phoneBook(call, me, path);
                    break;
                case "clazz_messages":
                    posts(call, me, seg);
                    break;
                case "comments":
                    comments(call, me, seg);
                    break;
                case "confirm_messages":
                    feedback(call, me, seg);
                    break;
                case "cm_reports":
                    call.reply(200, ok());
                    break;
                case "online_homeworks":
                    homework(call, me, seg);
                    break;
                default:
                    shareText(call);
                    break;
            }
        }
        return true;
    }

    // 班级

    /**
     * The class report page (TabClassFragment's data-report-index.html) in its plainest form: the class's
     * numbers as this server holds them. Opened without clazz_id, its script asks the app's bridge (type 0
     * answers the ResponseToH5 with the class shown) and opens itself for that class.
     */
    private static void report(J5Handler.Call call) throws IOException {
        JsonObject c = CLASSES.get(call.param("clazz_id"));
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>班级数据</title></head><body>");
        if (c == null) {
            page.append("<script>var r = JSON.parse(window.app.passDataToApp(0, ''));")
                    .append("if (r.clazz_id) location.replace('?clazz_id=' + r.clazz_id);</script>");
        } else {
            JsonObject v = classView(c);
            int posts = 0;
            int looks = 0;
            int feedback = 0;
            for (JsonObject post : POSTS.values()) {
                if (str(post, "clazzOid").equals(str(c, "oid"))) {
                    posts++;
                    looks += array(post, "look_student_ids").size();
                }
            }
            for (JsonObject f : FEEDBACK.values()) {
                feedback += str(f, "clazz_id").equals(str(c, "oid")) ? 1 : 0;
            }
            page.append("<h3>").append(str(c, "clazz_name")).append("</h3><p>老师 ").append(str(v, "teacher_count"))
                    .append(" 人，学生 ").append(str(v, "student_count")).append(" 人，家长 ").append(str(v, "parent_count"))
                    .append(" 人</p><p>班级动态 ").append(posts).append(" 条，查看 ").append(looks).append(" 次，反馈 ")
                    .append(feedback).append(" 次</p>");
        }
        byte[] out = page.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        call.exchange.sendResponseHeaders(200, out.length);
        try (java.io.OutputStream os = call.exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The class as the app reads it (ClassInfo), with its teachers and students filled in. */
    static JsonObject classView(JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonArray teachers = new JsonArray();
        for (JsonElement t : array(c, "teacher_ids")) {
            JsonObject u = J5Handler.USERS.get(t.getAsString());
            if (u != null) {
                teachers.add(u);
            }
        }
        JsonArray students = new JsonArray();
        int parents = 0;
        for (JsonElement s : array(c, "student_ids")) {
            JsonObject st = STUDENTS.get(s.getAsString());
            if (st != null) {
                JsonObject sv = studentView(st);
                sv.addProperty("student_nick_name", NICKNAMES.getOrDefault(str(c, "oid") + "/" + str(st, "oid"), ""));
                students.add(sv);
                parents += array(st, "parents_info").size();
            }
        }
        v.add("teachers_info", teachers);
        v.add("students_info", students);
        v.addProperty("teacher_count", teachers.size());
        v.addProperty("student_count", students.size());
        v.addProperty("parent_count", parents);
        v.remove("teacher_ids");
        v.remove("student_ids");
        return v;
    }

    static JsonObject studentView(JsonObject st) {
        JsonObject v = st.deepCopy();
        JsonArray classes = new JsonArray();
        for (JsonObject c : CLASSES.values()) {
            if (contains(array(c, "student_ids"), str(st, "oid"))) {
                JsonObject ci = new JsonObject();
                ci.addProperty("oid", str(c, "oid"));
                ci.addProperty("clazz_name", str(c, "clazz_name"));
                ci.addProperty("school_name", str(c, "school_name"));
                ci.addProperty("master_uid", str(c, "master_uid"));
                classes.add(ci);
            }
        }
        v.add("clazz_info", classes);
        v.add("book_package", J5ResBoxHandler.books(array(st, "book_package_ids")));
        v.remove("book_package_ids");
        v.addProperty("clazz_count", classes.size());
        v.addProperty("parent_count", array(st, "parents_info").size());
        return v;
    }

    private static void linkUser(String userId, String listKey, String classId, boolean add) {
        JsonObject u = J5Handler.USERS.get(userId);
        if (u == null) {
            return;
        }
        JsonArray list = array(u, listKey);
        remove(list, classId);
        if (add) {
            list.add(classId);
        }
    }

    /**
     * Keeps every parent's s_clazzs in line with the classes of their children, in the shape User.sClazzs
     * reads: [{student_id, student_clazzs:[{clazz_id}]}], one entry for each child in a class.
     */
    private static void relinkParents(JsonObject student) {
        for (JsonElement pe : array(student, "parents_info")) {
            String parentId = str(pe.getAsJsonObject(), "parent_id");
            JsonObject u = J5Handler.USERS.get(parentId);
            if (u == null) {
                continue;
            }
            JsonArray list = new JsonArray();
            for (JsonObject st : STUDENTS.values()) {
                JsonArray classes = new JsonArray();
                for (JsonObject c : CLASSES.values()) {
                    if (isParentOf(st, parentId) && contains(array(c, "student_ids"), str(st, "oid"))) {
                        JsonObject sc = new JsonObject();
                        sc.addProperty("clazz_id", str(c, "oid"));
                        classes.add(sc);
                    }
                }
                if (classes.size() > 0) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("student_id", str(st, "oid"));
                    entry.add("student_clazzs", classes);
                    list.add(entry);
                }
            }
            u.add("s_clazzs", list);
        }
    }

    static boolean isParentOf(JsonObject student, String userId) {
        for (JsonElement pe : array(student, "parents_info")) {
            if (userId.equals(str(pe.getAsJsonObject(), "parent_id"))) {
                return true;
            }
        }
        return false;
    }

    static boolean isTeacherOf(JsonObject c, String userId) {
        return contains(array(c, "teacher_ids"), userId);
    }

    private void clazzs(J5Handler.Call call, JsonObject me, String[] seg) throws IOException {
        String m = call.method;
        if (seg.length == 1) {
            if (m.equals("POST")) {
                createClass(call, me);
            } else {
                JsonArray out = new JsonArray();
                for (String id : call.param("clazz_ids").split(",")) {
                    JsonObject c = CLASSES.get(id);
                    if (c != null) {
                        out.add(classView(c));
                    }
                }
                call.reply(200, wrap("clazzs", out));
            }
            return;
        }
        if (seg[1].equals("search")) {
            searchClass(call);
            return;
        }
        JsonObject c = CLASSES.get(seg[1]);
        if (c == null) {
            call.refuse(404, 404, "班级不存在");
            return;
        }
        String action = seg.length > 2 ? seg[2] : "";
        String sub = seg.length > 3 ? seg[3] : "";
        String classId = str(c, "oid");
        boolean master = uid(me).equals(str(c, "master_uid"));
        if (action.isEmpty() && m.equals("PUT")) {
            if (!isTeacherOf(c, uid(me))) {
                call.refuse(403, 403, "只有班级老师可以修改班级信息");
                return;
            }
            String[] fields = call.param("fields").split(",");
            String[] values = call.param("values").split(",", -1);
            for (int i = 0; i < fields.length && i < values.length; i++) {
                if (fields[i].matches("clazz_number|clazz_serial_no|join_year|default_portrait_no") && values[i].matches("\\d+")) {
                    c.addProperty(fields[i], Integer.parseInt(values[i]));
                } else if (!fields[i].isEmpty()) {
                    c.addProperty(fields[i], values[i]);
                }
            }
            call.reply(200, classView(c));
        } else if (action.isEmpty() && m.equals("DELETE")) {
            if (!master) {
                call.refuse(403, 403, "只有班主任可以解散班级");
                return;
            }
            CLASSES.remove(classId);
            JsonObject data = new JsonObject();
            data.addProperty("clazz_id", classId);
            for (JsonElement t : array(c, "teacher_ids")) {
                linkUser(t.getAsString(), "t_clazzs", classId, false);
                if (!t.getAsString().equals(uid(me))) {
                    push(t.getAsString(), PUSH_CLASS_DISMISS, data, "班级“" + str(c, "clazz_name") + "”已解散");
                }
            }
            for (JsonElement s : array(c, "student_ids")) {
                JsonObject st = STUDENTS.get(s.getAsString());
                if (st != null) {
                    relinkParents(st);
                    for (JsonElement pe : array(st, "parents_info")) {
                        push(str(pe.getAsJsonObject(), "parent_id"), PUSH_CLASS_DISMISS, data,
                                "班级“" + str(c, "clazz_name") + "”已解散");
                    }
                }
            }
            call.reply(200, ok());
        } else if ((action.equals("parent") || action.equals("teacher")) && sub.equals("apply")) {
            apply(call, me, c, action.equals("parent"));
        } else if ((action.equals("student") || action.equals("teacher")) && sub.equals("join")) {
            approve(call, me, c);
        } else if (action.equals("student_from_parent") || action.equals("student_from_teacher")) {
            String studentId = call.param("student_id");
            JsonObject st = STUDENTS.get(studentId);
            boolean allowed = action.equals("student_from_teacher") ? isTeacherOf(c, uid(me))
                    : st != null && isParentOf(st, uid(me));
            if (!allowed) {
                call.refuse(403, 403, "无权操作");
                return;
            }
            remove(array(c, "student_ids"), studentId);
            if (st != null) {
                relinkParents(st);
            }
            call.reply(200, ok());
        } else if (action.equals("teacher") && m.equals("DELETE")) {
            String teacherId = call.param("teacher_id");
            if (!teacherId.equals(uid(me)) && !master) {
                call.refuse(403, 403, "无权操作");
                return;
            }
            if (teacherId.equals(str(c, "master_uid"))) {
                call.refuse(400, 400, "班主任请先转让班级");
                return;
            }
            remove(array(c, "teacher_ids"), teacherId);
            linkUser(teacherId, "t_clazzs", classId, false);
            call.reply(200, ok());
        } else if (action.equals("update_administrator")) {
            String teacherId = call.param("teacher_id");
            if (!master || !isTeacherOf(c, teacherId)) {
                call.refuse(403, 403, "只能转让给本班老师");
                return;
            }
            c.addProperty("master_uid", teacherId);
            JsonObject data = new JsonObject();
            data.addProperty("clazz_id", classId);
            push(teacherId, PUSH_CLASS_TRANSFER, data, "您已成为“" + str(c, "clazz_name") + "”的班主任");
            call.reply(200, classView(c));
        } else {
            call.refuse(404, 404, "no such endpoint: " + call.path);
        }
    }

    private void createClass(J5Handler.Call call, JsonObject me) throws IOException {
        if (isParent(me)) {
            call.refuse(403, 403, "只有老师可以创建班级");
            return;
        }
        String school = call.param("school_name");
        String serial = call.param("clazz_serial_no");
        String year = call.param("join_year");
        if (school.isEmpty() || call.param("clazz_name").isEmpty()) {
            call.refuse(400, 400, "请填写学校和班级");
            return;
        }
        if (!"1".equals(call.param("is_must_create"))) {
            for (JsonObject c : CLASSES.values()) {
                if (school.equals(str(c, "school_name")) && serial.equals(str(c, "clazz_serial_no"))
                        && year.equals(str(c, "join_year"))) {
                    JsonObject o = classView(c);
                    o.addProperty("code", 630);
                    o.addProperty("error", "该班级已存在");
                    call.reply(200, o);
                    return;
                }
            }
        }
        JsonObject c = new JsonObject();
        String id = newId();
        c.addProperty("oid", id);
        c.addProperty("clazz_name", call.param("clazz_name"));
        c.addProperty("school_name", school);
        c.addProperty("school_id", call.param("school_id"));
        c.addProperty("portrait", call.param("portrait_key"));
        c.addProperty("default_portrait_no", num(call.param("default_portrait_no")));
        c.addProperty("create_time", System.currentTimeMillis());
        c.addProperty("create_user_name", str(me, "name"));
        c.addProperty("create_user_portrait", str(me, "portrait"));
        c.addProperty("clazz_number", CLASS_NUMBER.incrementAndGet());
        c.addProperty("clazz_serial_no", num(serial));
        c.addProperty("join_year", num(year));
        c.addProperty("create_city", call.param("create_city"));
        c.addProperty("create_province", call.param("create_province"));
        c.addProperty("master_uid", uid(me));
        c.add("parent_aide", new JsonArray());
        JsonArray teachers = new JsonArray();
        teachers.add(uid(me));
        c.add("teacher_ids", teachers);
        c.add("student_ids", new JsonArray());
        CLASSES.put(id, c);
        linkUser(uid(me), "t_clazzs", id, true);
        if (!school.isEmpty() && findSchool(school) == null) {
            JsonObject s = new JsonObject();
            s.addProperty("oid", newId());
            s.addProperty("school_name", school);
            s.addProperty("city", call.param("create_city"));
            SCHOOLS.add(s);
        }
        call.reply(200, classView(c));
    }

    private static int num(String s) {
        return s != null && s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    private static JsonObject findSchool(String name) {
        for (JsonObject s : SCHOOLS) {
            if (name.equals(str(s, "school_name"))) {
                return s;
            }
        }
        return null;
    }

    /** By class number, by a teacher's phone, or by school + join year + serial number. */
    private void searchClass(J5Handler.Call call) throws IOException {
        JsonArray out = new JsonArray();
        String number = call.param("clazz_number");
        String phone = call.param("phone");
        for (JsonObject c : CLASSES.values()) {
            boolean hit;
            if (!number.isEmpty()) {
                hit = number.equals(str(c, "clazz_number"));
            } else if (!phone.isEmpty()) {
                hit = false;
                for (JsonElement t : array(c, "teacher_ids")) {
                    hit |= phone.equals(str(J5Handler.USERS.get(t.getAsString()), "phone"));
                }
            } else {
                hit = (call.param("school_id").isEmpty() || call.param("school_id").equals(str(c, "school_id")))
                        && call.param("join_year").equals(str(c, "join_year"))
                        && call.param("clazz_serial_no").equals(str(c, "clazz_serial_no"));
            }
            if (hit) {
                out.add(classView(c));
            }
        }
        call.reply(200, wrap("clazzs", out));
    }

    /** A parent asks for a child to join, or a teacher asks to join; the class master decides. */
    private void apply(J5Handler.Call call, JsonObject me, JsonObject c, boolean asParent) throws IOException {
        String classId = str(c, "oid");
        String studentId = call.param("student_id");
        JsonObject st = STUDENTS.get(studentId);
        if (asParent && (st == null || !isParentOf(st, uid(me)))) {
            call.refuse(400, 400, "请先选择孩子");
            return;
        }
        if (asParent ? contains(array(c, "student_ids"), studentId) : isTeacherOf(c, uid(me))) {
            call.refuse(400, 400, "已经在班级中");
            return;
        }
        JsonArray same = new JsonArray();
        for (JsonElement id : asParent && !"1".equals(call.param("is_must_join")) ? array(c, "student_ids") : new JsonArray()) {
            // a child of that name is in the class already: the parent says first whether it is his (result 1)
            JsonObject o = STUDENTS.get(id.getAsString());
            if (o != null && str(o, "name").equals(str(st, "name")) && array(o, "parents_info").size() > 0) {
                JsonObject p = array(o, "parents_info").get(0).getAsJsonObject();
                JsonObject s = new JsonObject();
                s.addProperty("student_id", str(o, "oid"));
                s.addProperty("student_name", str(o, "name"));
                s.addProperty("student_portrait", str(o, "portrait"));
                s.addProperty("parent_id", str(p, "parent_id"));
                s.addProperty("parent_name", str(p, "user_name"));
                s.addProperty("parent_phone", str(p, "phone"));
                same.add(s);
            }
        }
        if (same.size() > 0) {
            JsonObject o = ok();
            o.addProperty("result", 1);
            o.add("students", same);
            call.reply(200, o);
            return;
        }
        JsonObject audit = new JsonObject();
        String auditId = newId();
        audit.addProperty("clazz_audit_id", auditId);
        audit.addProperty("clazz_id", classId);
        audit.addProperty("join_user_id", uid(me));
        audit.addProperty("join_type", asParent ? 1 : 0); // the app's ApplyJoinClassMessageImpl: 1 student, 0 teacher
        audit.addProperty("student_id", asParent ? studentId : "");
        audit.addProperty("student_name", st == null ? "" : str(st, "name"));
        audit.addProperty("show_portrait", str(me, "portrait"));
        audit.addProperty("audit_user_name", str(me, "name"));
        audit.addProperty("audit_text", (asParent ? str(st, "name") + "的家长" : str(me, "name") + "老师")
                + "申请加入" + str(c, "clazz_name"));
        AUDITS.put(auditId, audit);
        push(str(c, "master_uid"), PUSH_APPLY_JOIN_CLASS, audit, str(audit, "audit_text"));
        JsonObject o = ok();
        o.addProperty("message", "申请已发送，请等待班主任审核");
        call.reply(200, o);
    }

    private void approve(J5Handler.Call call, JsonObject me, JsonObject c) throws IOException {
        JsonObject audit = AUDITS.get(call.param("clazz_audit_id"));
        if (audit == null || !str(audit, "clazz_id").equals(str(c, "oid"))) {
            call.refuse(404, 404, "申请不存在");
            return;
        }
        if (!uid(me).equals(str(c, "master_uid"))) {
            call.refuse(403, 403, "只有班主任可以审核");
            return;
        }
        AUDITS.remove(str(audit, "clazz_audit_id"));
        boolean join = "1".equals(call.param("is_join"));
        String classId = str(c, "oid");
        String applicant = str(audit, "join_user_id");
        if (join) {
            if (audit.get("join_type").getAsInt() == 1) {
                JsonObject st = STUDENTS.get(str(audit, "student_id"));
                if (st != null && !contains(array(c, "student_ids"), str(st, "oid"))) {
                    array(c, "student_ids").add(str(st, "oid"));
                    relinkParents(st);
                }
            } else if (!isTeacherOf(c, applicant)) {
                array(c, "teacher_ids").add(applicant);
                linkUser(applicant, "t_clazzs", classId, true);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("clazz_id", classId);
        data.addProperty("student_id", str(audit, "student_id"));
        push(applicant, join ? PUSH_ACCEPT_JOIN_CLASS : PUSH_REFUSE_JOIN_CLASS, data,
                (join ? "已加入" : "未能加入") + str(c, "clazz_name"));
        call.reply(200, ok());
    }

    private void schools(J5Handler.Call call) throws IOException {
        JsonArray out = new JsonArray();
        String name = call.param("school_name");
        String city = call.param("city");
        int page = Math.max(1, num(call.param("page")));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject s : SCHOOLS) {
            if ((name.isEmpty() || str(s, "school_name").contains(name))
                    && (city.isEmpty() || city.equals("null") || str(s, "city").contains(city) || city.contains(str(s, "city")))) {
                hits.add(s);
            }
        }
        for (int i = (page - 1) * 20; i < hits.size() && i < page * 20; i++) {
            out.add(hits.get(i));
        }
        call.reply(200, wrap("schools", out));
    }

    private void shareText(J5Handler.Call call) throws IOException {
        JsonObject c = CLASSES.get(call.param("clazz_id"));
        if (c == null) {
            call.refuse(404, 404, "班级不存在");
            return;
        }
        JsonObject o = new JsonObject();
        String url = call.base + "/j5/h5/join?clazz_number=" + str(c, "clazz_number");
        o.addProperty("message", "我在“" + str(c, "school_name") + str(c, "clazz_name") + "”，班级号 "
                + str(c, "clazz_number") + "，快来加入吧！");
        o.addProperty("url", url);
        call.reply(200, o);
    }

    // 孩子

    private void students(J5Handler.Call call, JsonObject me, String[] seg) throws IOException {
        String m = call.method;
        if (seg.length == 1) {
            if (m.equals("POST")) {
                String name = call.param("student_name");
                if (name.isEmpty()) {
                    call.refuse(400, 400, "请填写孩子姓名");
                    return;
                }
                JsonObject st = new JsonObject();
                st.addProperty("oid", newId());
                st.addProperty("name", name);
                st.addProperty("portrait", call.param("portrait_key"));
                st.addProperty("manager_user_uid", uid(me));
                st.addProperty("birthday", 0);
                st.addProperty("gender", 0);
                st.addProperty("max_book_package_number", 10);
                JsonArray parents = new JsonArray();
                parents.add(parentEntry(me, call.param("identity_name")));
                st.add("parents_info", parents);
                STUDENTS.put(str(st, "oid"), st);
                call.reply(200, studentView(st));
            } else {
                JsonArray out = new JsonArray();
                String ids = call.param("student_ids");
                for (JsonObject st : STUDENTS.values()) {
                    boolean hit = ids.isEmpty() ? isParentOf(st, uid(me))
                            : Arrays.asList(ids.split(",")).contains(str(st, "oid"));
                    if (hit) {
                        out.add(studentView(st));
                    }
                }
                call.reply(200, wrap("students", out));
            }
            return;
        }
        if (seg[1].equals("student_package")) {
            JsonArray out = new JsonArray();
            for (JsonObject st : STUDENTS.values()) {
                if (isParentOf(st, uid(me))) {
                    out.add(studentView(st));
                }
            }
            call.reply(200, wrap("students", out));
            return;
        }
        JsonObject st = STUDENTS.get(seg[1]);
        if (st == null) {
            call.refuse(404, 404, "孩子不存在");
            return;
        }
        String action = seg.length > 2 ? seg[2] : "";
        boolean parent = isParentOf(st, uid(me));
        boolean manager = uid(me).equals(str(st, "manager_user_uid"));
        if (action.isEmpty() && m.equals("PUT")) {
            if (!parent) {
                call.refuse(403, 403, "无权修改");
                return;
            }
            String[] fields = call.param("fields").split(",");
            String[] values = call.param("values").split(",", -1);
            for (int i = 0; i < fields.length && i < values.length; i++) {
                String f = fields[i].equals("student_name") ? "name" : fields[i];
                if (f.matches("birthday|gender") && values[i].matches("-?\\d+")) {
                    st.addProperty(f, Long.parseLong(values[i]));
                } else if (!f.isEmpty()) {
                    st.addProperty(f, values[i]);
                }
            }
            call.reply(200, studentView(st));
        } else if (action.isEmpty() && m.equals("DELETE")) {
            if (!manager) {
                call.refuse(403, 403, "只有创建者可以删除孩子");
                return;
            }
            STUDENTS.remove(str(st, "oid"));
            for (JsonObject c : CLASSES.values()) {
                remove(array(c, "student_ids"), str(st, "oid"));
            }
            relinkParents(st);
            call.reply(200, ok());
        } else if (action.equals("apply")) {
            if (!parent) {
                call.refuse(403, 403, "无权操作");
                return;
            }
            JsonObject other = null;
            for (JsonObject u : J5Handler.USERS.values()) {
                if (call.param("phone").equals(str(u, "phone"))) {
                    other = u;
                }
            }
            if (other == null) {
                call.refuse(404, 404, "该手机号尚未注册");
                return;
            }
            if (isParentOf(st, uid(other))) {
                call.refuse(400, 400, "已经是孩子的家长");
                return;
            }
            JsonObject audit = new JsonObject();
            String auditId = newId();
            audit.addProperty("family_audit_id", auditId);
            audit.addProperty("student_id", str(st, "oid"));
            audit.addProperty("student_name", str(st, "name"));
            audit.addProperty("user_id", uid(other));
            audit.addProperty("apply_user_name", str(me, "name"));
            FAMILY_AUDITS.put(auditId, audit);
            push(uid(other), PUSH_ADD_ASSOCIATED_PARENT, audit, str(me, "name") + "邀请您成为" + str(st, "name") + "的家长");
            call.reply(200, ok());
        } else if (action.equals("join")) {
            JsonObject audit = FAMILY_AUDITS.remove(call.param("family_audit_id"));
            if (audit == null || !uid(me).equals(str(audit, "user_id"))) {
                call.refuse(404, 404, "邀请不存在");
                return;
            }
            if ("1".equals(call.param("is_join")) && !isParentOf(st, uid(me))) {
                array(st, "parents_info").add(parentEntry(me, ""));
                relinkParents(st);
            }
            call.reply(200, ok());
        } else if (action.equals("hope")) {
            call.reply(200, ok());
        } else if (action.equals("other_parent")) {
            String userId = call.param("user_id");
            // the manager removes another parent; any other parent removes only himself (解除关联)
            if (manager == userId.equals(uid(me))) {
                call.refuse(403, 403, "无权操作");
                return;
            }
            JsonArray parents = array(st, "parents_info");
            for (int i = parents.size() - 1; i >= 0; i--) {
                if (userId.equals(str(parents.get(i).getAsJsonObject(), "parent_id"))) {
                    parents.remove(i);
                }
            }
            JsonObject u = J5Handler.USERS.get(userId);
            if (u != null) {
                u.add("s_clazzs", new JsonArray());
                for (JsonObject other : STUDENTS.values()) {
                    relinkParents(other);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("student_id", str(st, "oid"));
            push(userId, PUSH_REMOVE_ASSOCIATED_PARENT, data, "您已不再是" + str(st, "name") + "的家长");
            call.reply(200, ok());
        } else if (action.equals("identity_name")) {
            String userId = call.param("user_id").isEmpty() ? uid(me) : call.param("user_id");
            for (JsonElement pe : array(st, "parents_info")) {
                if (userId.equals(str(pe.getAsJsonObject(), "parent_id"))) {
                    pe.getAsJsonObject().addProperty("identity_name", call.param("identity_name"));
                }
            }
            call.reply(200, ok());
        } else {
            call.refuse(404, 404, "no such endpoint: " + call.path);
        }
    }

    private static JsonObject parentEntry(JsonObject user, String identity) {
        JsonObject p = new JsonObject();
        p.addProperty("parent_id", uid(user));
        p.addProperty("user_name", str(user, "name"));
        p.addProperty("phone", str(user, "phone"));
        p.addProperty("portrait", str(user, "portrait"));
        p.addProperty("identity_name", identity);
        p.addProperty("user_status", 1);
        return p;
    }

    // 通讯录

    private void phoneBook(J5Handler.Call call, JsonObject me, String path) throws IOException {
        JsonObject c = CLASSES.get(call.param("clazz_id"));
        if (c == null) {
            call.refuse(404, 404, "班级不存在");
            return;
        }
        String classId = str(c, "oid");
        if (path.equals("phone_book/student/nick_name")) {
            if (!isTeacherOf(c, uid(me))) {
                call.refuse(403, 403, "只有老师可以修改备注");
                return;
            }
            NICKNAMES.put(classId + "/" + call.param("student_id"), call.param("new_nick_name"));
            JsonObject o = ok();
            o.addProperty("student_nick_name", call.param("new_nick_name"));
            call.reply(200, o);
        } else if (path.equals("phone_book/student")) {
            if (!isTeacherOf(c, uid(me))) {
                call.refuse(403, 403, "只有老师可以添加学生");
                return;
            }
            JsonObject parent = null;
            for (JsonObject u : J5Handler.USERS.values()) {
                if (call.param("phone").equals(str(u, "phone"))) {
                    parent = u;
                }
            }
            JsonObject st = new JsonObject();
            st.addProperty("oid", newId());
            st.addProperty("name", call.param("student_name"));
            st.addProperty("manager_user_uid", parent == null ? "" : uid(parent));
            JsonArray parents = new JsonArray();
            if (parent != null) {
                JsonObject entry = parentEntry(parent, "家长");
                parents.add(entry);
            } else {
                JsonObject entry = new JsonObject();
                entry.addProperty("parent_id", "");
                entry.addProperty("phone", call.param("phone"));
                entry.addProperty("identity_name", "家长");
                entry.addProperty("user_status", 0);
                parents.add(entry);
            }
            st.add("parents_info", parents);
            STUDENTS.put(str(st, "oid"), st);
            array(c, "student_ids").add(str(st, "oid"));
            relinkParents(st);
            JsonObject o = ok();
            // AddStudentDialogFragment: 205 or 206 is a student added (the list refreshes, his page opens);
            // 205 when his parent has an account, 206 when the parent is only invited by phone
            o.addProperty("result", parent == null ? 206 : 205);
            o.addProperty("student_id", str(st, "oid"));
            o.addProperty("student_name", str(st, "name"));
            o.add("student_parents", parents);
            call.reply(200, o);
        } else if (path.equals("phone_book/list_info")) {
            JsonObject o = new JsonObject();
            o.addProperty("clazz_id", classId);
            o.addProperty("clazz_name", str(c, "clazz_name"));
            o.addProperty("create_user_id", str(c, "master_uid"));
            String studentId = call.param("student_id");
            if (!studentId.isEmpty()) {
                JsonObject st = STUDENTS.get(studentId);
                if (st == null) {
                    call.refuse(404, 404, "学生不存在");
                    return;
                }
                JsonObject info = new JsonObject();
                info.addProperty("student_id", studentId);
                info.addProperty("student_name", str(st, "name"));
                info.addProperty("student_nick_name", NICKNAMES.getOrDefault(classId + "/" + studentId, ""));
                info.addProperty("student_portrait", str(st, "portrait"));
                info.addProperty("manager_user_uid", str(st, "manager_user_uid"));
                info.add("parents_info", array(st, "parents_info"));
                o.addProperty("show_type", 1);
                o.add("student_info", info);
            } else {
                JsonObject t = J5Handler.USERS.get(call.param("user_id"));
                if (t == null || !isTeacherOf(c, uid(t))) {
                    call.refuse(404, 404, "老师不存在");
                    return;
                }
                JsonObject info = new JsonObject();
                info.addProperty("teacher_id", uid(t));
                info.addProperty("teacher_name", str(t, "name"));
                info.addProperty("teacher_portrait", str(t, "portrait"));
                info.addProperty("teacher_phone", str(t, "phone"));
                info.add("subject_type", t.has("subject_type") ? t.get("subject_type") : new JsonArray());
                o.addProperty("show_type", 2);
                o.add("teacher_info", info);
            }
            call.reply(200, o);
        } else {
            call.refuse(404, 404, "no such endpoint: " + call.path);
        }
    }

    // 班级消息（通知、作业）

    /** The students of the class whom the user may act for: all (teacher) or the user's children. */
    private static List<String> myStudents(JsonObject c, JsonObject me) {
        List<String> out = new ArrayList<>();
        for (JsonElement s : array(c, "student_ids")) {
            JsonObject st = STUDENTS.get(s.getAsString());
            if (st != null && isParentOf(st, uid(me))) {
                out.add(s.getAsString());
            }
        }
        return out;
    }

    /** The post as the app reads it (Post), with its counts; a parent's read is recorded. */
    static JsonObject postView(JsonObject post, String studentId) {
        JsonObject v = post.deepCopy();
        v.addProperty("comments_count", countComments(str(post, "oid")));
        JsonArray receivers = array(post, "select_object_ids");
        int confirmed = 0;
        for (JsonObject f : FEEDBACK.values()) {
            if (str(f, "message_id").equals(str(post, "oid"))) {
                confirmed++;
            }
        }
        v.addProperty("need_confirm_students_count", receivers.size());
        v.addProperty("confirm_students_count", confirmed);
        v.addProperty("look_student_count", array(post, "look_student_ids").size());
        v.addProperty("all_show", receivers.size() == 0 ? 1 : 0); // Post.isAllShow: sent to the whole class
        if (!studentId.isEmpty()) {
            v.addProperty("message_confirm_status", feedbackOf(str(post, "oid"), studentId) == null ? 0 : 1);
        }
        return v;
    }

    private static int countComments(String postId) {
        int n = 0;
        for (JsonObject cm : COMMENTS.values()) {
            if (postId.equals(str(cm, "message_id"))) {
                n++;
            }
        }
        return n;
    }

    static JsonObject feedbackOf(String postId, String studentId) {
        for (JsonObject f : FEEDBACK.values()) {
            if (str(f, "message_id").equals(postId) && str(f, "student_id").equals(studentId)) {
                return f;
            }
        }
        return null;
    }

    private static boolean canSee(JsonObject post, JsonObject me, String studentId) {
        JsonObject c = CLASSES.get(str(post, "clazzOid"));
        if (c == null) {
            return false;
        }
        if (isTeacherOf(c, uid(me))) {
            return true;
        }
        JsonArray receivers = array(post, "select_object_ids");
        for (String s : myStudents(c, me)) {
            if ((studentId.isEmpty() || studentId.equals(s)) && (receivers.size() == 0 || contains(receivers, s))) {
                return true;
            }
        }
        return false;
    }

    private void markRead(JsonObject post, JsonObject me, String studentId) {
        JsonObject c = CLASSES.get(str(post, "clazzOid"));
        if (c == null || isTeacherOf(c, uid(me))) {
            return;
        }
        for (String s : myStudents(c, me)) {
            if ((studentId.isEmpty() || studentId.equals(s)) && !contains(array(post, "look_student_ids"), s)) {
                array(post, "look_student_ids").add(s);
            }
        }
    }

    private void posts(J5Handler.Call call, JsonObject me, String[] seg) throws IOException {
        String m = call.method;
        String studentId = call.param("student_id");
        if (seg.length == 1) {
            JsonArray out = new JsonArray();
            for (String id : call.param("message_ids").split(",")) {
                JsonObject post = POSTS.get(id);
                if (post != null && canSee(post, me, studentId)) {
                    markRead(post, me, studentId);
                    out.add(postView(post, studentId));
                }
            }
            call.reply(200, wrap("messages", out));
            return;
        }
        if (seg[1].equals("clazz_messages")) {
            JsonObject c = CLASSES.get(call.param("clazz_id"));
            JsonArray out = new JsonArray();
            long begin = call.param("begin_message_time").isEmpty() ? 0 : Long.parseLong(call.param("begin_message_time"));
            long end = call.param("end_message_time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(call.param("end_message_time"));
            List<JsonObject> list = new ArrayList<>(POSTS.values());
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject post = list.get(i);
                long t = post.get("long_created_at").getAsLong();
                if (c != null && str(c, "oid").equals(str(post, "clazzOid")) && t > begin && t < end
                        && canSee(post, me, studentId)) {
                    out.add(postView(post, studentId));
                }
            }
            call.reply(200, wrap("messages", out));
            return;
        }
        if (seg[1].equals("confirm") && m.equals("DELETE")) {
            JsonObject f = FEEDBACK.get(call.param("confirm_message_id"));
            if (f == null || !uid(me).equals(str(f, "confirm_user_id"))) {
                call.refuse(404, 404, "反馈不存在");
                return;
            }
            FEEDBACK.remove(str(f, "oid"));
            call.reply(200, ok());
            return;
        }
        JsonObject c = CLASSES.get(seg[1]);
        if (c == null) {
            call.refuse(404, 404, "班级不存在");
            return;
        }
        if (seg.length == 2 && m.equals("POST")) {
            publish(call, me, c);
        } else if (seg.length == 2 && m.equals("PUT")) {
            confirm(call, me, c);
        } else if (seg.length == 3 && seg[2].equals("redirect")) {
            JsonObject post = POSTS.get(call.param("message_id"));
            if (post == null || !isTeacherOf(c, uid(me))) {
                call.refuse(404, 404, "消息不存在");
                return;
            }
            for (String target : call.param("object_clazz_ids").split(",")) {
                JsonObject tc = CLASSES.get(target);
                if (tc != null && isTeacherOf(tc, uid(me))) {
                    JsonObject copy = newPost(me, tc, post.deepCopy());
                    copy.add("select_object_ids", new JsonArray());
                    notifyPost(copy, tc);
                }
            }
            call.reply(200, ok());
        } else if (seg.length == 3 && m.equals("DELETE")) {
            JsonObject post = POSTS.get(seg[2]);
            if (post == null || !uid(me).equals(str(post, "sendUserOid"))) {
                call.refuse(403, 403, "只能删除自己发布的消息");
                return;
            }
            POSTS.remove(seg[2]);
            JsonObject data = new JsonObject();
            data.addProperty("message_id", seg[2]);
            data.addProperty("clazz_id", str(c, "oid"));
            for (String user : receiversOf(post, c)) {
                push(user, PUSH_DELETE_CLASS_MESSAGE, data, null);
            }
            call.reply(200, ok());
        } else if (seg.length == 4) {
            JsonObject post = POSTS.get(seg[2]);
            if (post == null) {
                call.refuse(404, 404, "消息不存在");
                return;
            }
            if (seg[3].equals("look_data")) {
                lookData(call, post, c);
            } else if (seg[3].equals("confirm_data")) {
                confirmData(call, post, c);
            } else if (seg[3].equals("remind")) {
                remind(call, me, post, c);
            } else {
                call.refuse(404, 404, "no such endpoint: " + call.path);
            }
        } else {
            call.refuse(404, 404, "no such endpoint: " + call.path);
        }
    }

    private static JsonObject newPost(JsonObject me, JsonObject c, JsonObject post) {
        String id = newId();
        post.addProperty("oid", id);
        post.addProperty("clazzOid", str(c, "oid"));
        post.addProperty("send_user_name", str(me, "name"));
        post.addProperty("sendUserOid", uid(me));
        post.addProperty("send_user_type", me.has("user_type") ? me.get("user_type").getAsInt() : 75);
        post.addProperty("long_created_at", System.currentTimeMillis());
        post.addProperty("remind_number", 0);
        post.add("look_student_ids", new JsonArray());
        POSTS.put(id, post);
        return post;
    }

    private static List<String> receiversOf(JsonObject post, JsonObject c) {
        List<String> users = new ArrayList<>();
        JsonArray chosen = array(post, "select_object_ids");
        for (JsonElement s : array(c, "student_ids")) {
            JsonObject st = STUDENTS.get(s.getAsString());
            if (st == null || (chosen.size() > 0 && !contains(chosen, s.getAsString()))) {
                continue;
            }
            for (JsonElement pe : array(st, "parents_info")) {
                String id = str(pe.getAsJsonObject(), "parent_id");
                if (!id.isEmpty() && !users.contains(id)) {
                    users.add(id);
                }
            }
        }
        return users;
    }

    private static void notifyPost(JsonObject post, JsonObject c) {
        JsonObject data = new JsonObject();
        data.addProperty("message_id", str(post, "oid"));
        data.addProperty("clazz_id", str(c, "oid"));
        for (String user : receiversOf(post, c)) {
            push(user, PUSH_ADD_CLASS_MESSAGE, data, str(c, "clazz_name") + "有新消息");
        }
    }

    /** message: the post JSON (content, attachment, select_object_ids, confirm_status...). */
    private void publish(J5Handler.Call call, JsonObject me, JsonObject c) throws IOException {
        if (!isTeacherOf(c, uid(me))) {
            call.refuse(403, 403, "只有班级老师可以发布消息");
            return;
        }
        JsonObject post;
        try {
            post = JsonParser.parseString(call.param("message")).getAsJsonObject();
        } catch (RuntimeException e) {
            call.refuse(400, 400, "消息内容有误");
            return;
        }
        // the app sends its local post: receivers as "select_student_ids" ("a,b"); the feedback mode stays "confirm_status"
        if (post.has("select_student_ids")) {
            JsonArray ids = new JsonArray();
            for (String id : str(post, "select_student_ids").split(",")) {
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
            post.add("select_object_ids", ids);
            post.remove("select_student_ids");
        }
        post.remove("belong_class_id");
        if (str(post, "content").isEmpty() && array(post, "attachment").size() == 0) {
            call.refuse(400, 400, "消息内容不能为空");
            return;
        }
        for (JsonElement s : array(post, "select_object_ids").deepCopy()) {
            if (!contains(array(c, "student_ids"), s.getAsString())) {
                remove(array(post, "select_object_ids"), s.getAsString());
            }
        }
        String key = str(post, "message_key");
        for (JsonElement a : array(post, "attachment")) {
            JsonObject att = a.getAsJsonObject();
            if ("online_homework".equals(str(att, "type")) && att.has("data")) {
                // the practice the post hands out: its id, and the count of the topics chosen
                JsonObject d = att.getAsJsonObject("data");
                d.addProperty("online_homework_id", newId());
                d.addProperty("topic_count", str(d, "topic_ids").isEmpty() ? 0 : str(d, "topic_ids").split(",").length);
            }
        }
        newPost(me, c, post);
        post.addProperty("message_key", key);
        notifyPost(post, c);
        call.reply(200, wrap("messages", arrayOf(postView(post, ""))));
    }

    private static JsonArray arrayOf(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** A parent confirms (feedback) a post for a child: PUT v5/clazz_messages/{clazz_id}. */
    private void confirm(J5Handler.Call call, JsonObject me, JsonObject c) throws IOException {
        JsonObject post = POSTS.get(call.param("message_id"));
        String studentId = call.param("student_id");
        JsonObject st = STUDENTS.get(studentId);
        if (post == null || st == null || !isParentOf(st, uid(me)) || !canSee(post, me, studentId)) {
            call.refuse(403, 403, "无法反馈该消息");
            return;
        }
        JsonObject f = feedbackOf(str(post, "oid"), studentId);
        if (f == null) {
            f = new JsonObject();
            f.addProperty("oid", newId());
            f.addProperty("like_count", 0);
            f.addProperty("at_top", 0);
            f.add("like_user_ids", new JsonArray());
            f.add("top_comment_list", new JsonArray());
            FEEDBACK.put(str(f, "oid"), f);
        }
        f.addProperty("message_id", str(post, "oid"));
        f.addProperty("clazz_id", str(c, "oid"));
        f.addProperty("student_id", studentId);
        f.addProperty("student_name", str(st, "name"));
        f.addProperty("student_nick_name", NICKNAMES.getOrDefault(str(c, "oid") + "/" + studentId, ""));
        f.addProperty("confirm_user_id", uid(me));
        f.addProperty("confirm_user_identity_name", identityOf(st, uid(me)));
        f.addProperty("user_identity_name", identityOf(st, uid(me)));
        f.addProperty("confirm_message", call.param("confirm_message"));
        f.addProperty("attach_key", call.param("attach_key"));
        f.addProperty("confirm_time", System.currentTimeMillis());
        f.addProperty("message_confirm_status", post.has("confirm_status") ? post.get("confirm_status").getAsInt() : 1);
        f.addProperty("look_status", 1);
        try {
            f.add("attachment_data", call.param("data_json_string").isEmpty() ? new JsonArray()
                    : JsonParser.parseString(call.param("data_json_string")));
        } catch (RuntimeException e) {
            f.add("attachment_data", new JsonArray());
        }
        markRead(post, me, studentId);
        call.reply(200, f);
    }

    private static String identityOf(JsonObject st, String userId) {
        for (JsonElement pe : array(st, "parents_info")) {
            if (userId.equals(str(pe.getAsJsonObject(), "parent_id"))) {
                return str(pe.getAsJsonObject(), "identity_name");
            }
        }
        return "";
    }

    private static JsonObject studentBrief(JsonObject st, String classId) {
        JsonObject o = new JsonObject();
        o.addProperty("student_id", str(st, "oid"));
        o.addProperty("student_name", str(st, "name"));
        o.addProperty("student_nick_name", NICKNAMES.getOrDefault(classId + "/" + str(st, "oid"), ""));
        o.addProperty("student_portrait", str(st, "portrait"));
        return o;
    }

    private static List<JsonObject> receiverStudents(JsonObject post, JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray chosen = array(post, "select_object_ids");
        for (JsonElement s : array(c, "student_ids")) {
            JsonObject st = STUDENTS.get(s.getAsString());
            if (st != null && (chosen.size() == 0 || contains(chosen, s.getAsString()))) {
                out.add(st);
            }
        }
        return out;
    }

    private void lookData(J5Handler.Call call, JsonObject post, JsonObject c) throws IOException {
        JsonArray look = new JsonArray();
        JsonArray unLook = new JsonArray();
        for (JsonObject st : receiverStudents(post, c)) {
            (contains(array(post, "look_student_ids"), str(st, "oid")) ? look : unLook).add(studentBrief(st, str(c, "oid")));
        }
        JsonObject o = new JsonObject();
        o.addProperty("message_id", str(post, "oid"));
        o.addProperty("look_number", look.size());
        o.addProperty("un_look_number", unLook.size());
        o.add("look_students", look);
        o.add("un_look_students", unLook);
        call.reply(200, o);
    }

    private void confirmData(J5Handler.Call call, JsonObject post, JsonObject c) throws IOException {
        int confirmed = 0;
        JsonArray unConfirmed = new JsonArray();
        for (JsonObject st : receiverStudents(post, c)) {
            if (feedbackOf(str(post, "oid"), str(st, "oid")) != null) {
                confirmed++;
            } else {
                unConfirmed.add(studentBrief(st, str(c, "oid")));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("message_id", str(post, "oid"));
        o.addProperty("confirm_number", confirmed);
        o.addProperty("un_confirm_number", unConfirmed.size());
        o.add("un_confirm_students", unConfirmed);
        call.reply(200, o);
    }

    /** Reminders a teacher may send for one post. */
    private static final int MAX_REMINDS = 3;

    /** GET: how many may still be reminded; POST: remind the parents who have not read (type 1) or confirmed (type 2). */
    private void remind(J5Handler.Call call, JsonObject me, JsonObject post, JsonObject c) throws IOException {
        if (!isTeacherOf(c, uid(me))) {
            call.refuse(403, 403, "只有老师可以提醒");
            return;
        }
        boolean confirmType = "2".equals(call.param("type"));
        List<String> users = new ArrayList<>();
        for (JsonObject st : receiverStudents(post, c)) {
            boolean done = confirmType ? feedbackOf(str(post, "oid"), str(st, "oid")) != null
                    : contains(array(post, "look_student_ids"), str(st, "oid"));
            if (!done) {
                for (JsonElement pe : array(st, "parents_info")) {
                    String id = str(pe.getAsJsonObject(), "parent_id");
                    if (!id.isEmpty() && !users.contains(id)) {
                        users.add(id);
                    }
                }
            }
        }
        JsonObject o = ok();
        if (call.method.equals("POST") && post.get("remind_number").getAsInt() >= MAX_REMINDS) {
            call.refuse(403, 403, "提醒次数已用完");
            return;
        }
        if (call.method.equals("POST")) {
            JsonObject data = new JsonObject();
            data.addProperty("message_id", str(post, "oid"));
            data.addProperty("clazz_id", str(c, "oid"));
            for (String u : users) {
                push(u, PUSH_ADD_CLASS_MESSAGE, data, "老师提醒您查看" + str(c, "clazz_name") + "的消息");
            }
            post.addProperty("remind_number", post.get("remind_number").getAsInt() + 1);
            o.addProperty("message", "已提醒" + users.size() + "位家长");
        }
        o.addProperty("remind_number", post.get("remind_number").getAsInt());
        o.addProperty("max_remind_number", MAX_REMINDS);
        o.addProperty("sms_message_template", "【" + str(c, "clazz_name") + "】老师提醒您查看班级消息");
        o.addProperty("url_template", System.getProperty(StubServer.PROPERTY) + "/j5/messages/" + str(post, "oid"));
        o.addProperty("result", users.size());
        call.reply(200, o);
    }

    // 评论

    private void comments(J5Handler.Call call, JsonObject me, String[] seg) throws IOException {
        String m = call.method;
        if (seg.length == 2 && m.equals("DELETE")) {
            JsonObject cm = COMMENTS.get(seg[1]);
            if (cm == null || !uid(me).equals(str(cm, "from_user_id"))) {
                call.refuse(403, 403, "只能删除自己的评论");
                return;
            }
            COMMENTS.remove(seg[1]);
            call.reply(200, ok());
            return;
        }
        String postId = call.param("message_id");
        JsonObject post = POSTS.get(postId);
        if (post == null) {
            call.refuse(404, 404, "消息不存在");
            return;
        }
        if (m.equals("POST")) {
            if (call.param("content").trim().isEmpty()) {
                call.refuse(400, 400, "评论内容不能为空");
                return;
            }
            JsonObject cm = comment(me, call);
            cm.addProperty("message_id", postId);
            COMMENTS.put(str(cm, "oid"), cm);
            String to = call.param("to_user_id").isEmpty() ? str(post, "sendUserOid") : call.param("to_user_id");
            if (!to.equals(uid(me))) {
                // the comment (who wrote it, to whom, its text) and the post's text, as the comment notices show them
                JsonObject data = cm.deepCopy();
                data.addProperty("clazz_id", str(post, "clazzOid"));
                data.addProperty("comment_id", str(cm, "oid"));
                data.addProperty("message_content", str(post, "content"));
                push(to, PUSH_MSG_COMMENT_ABOUT_ME, data, str(me, "name") + "评论了您：" + str(cm, "content"));
            }
            // the sent comment, in the comments array the post's page adds to its list
            JsonArray sent = new JsonArray();
            sent.add(cm);
            call.reply(200, wrap("comments", sent));
        } else {
            JsonArray out = new JsonArray();
            for (JsonObject cm : COMMENTS.values()) {
                if (postId.equals(str(cm, "message_id"))) {
                    out.add(cm);
                }
            }
            call.reply(200, wrap("comments", out));
        }
    }

    private static JsonObject comment(JsonObject me, J5Handler.Call call) {
        JsonObject cm = new JsonObject();
        cm.addProperty("oid", newId());
        cm.addProperty("content", call.param("content"));
        cm.addProperty("from_user_id", uid(me));
        cm.addProperty("from_user_name", str(me, "name"));
        cm.addProperty("from_student_id", call.param("student_id"));
        cm.addProperty("to_user_id", call.param("to_user_id"));
        cm.addProperty("to_student_id", call.param("to_student_id"));
        cm.addProperty("to_user_name", call.param("to_user_name"));
        cm.addProperty("comment_type", 0);
        cm.addProperty("created_at", System.currentTimeMillis());
        return cm;
    }

    // 反馈（确认、签字）

    private void feedback(J5Handler.Call call, JsonObject me, String[] seg) throws IOException {
        String m = call.method;
        String action = seg.length > 1 ? seg[1] : "";
        if (action.equals("history")) {
            JsonArray out = new JsonArray();
            for (JsonObject f : FEEDBACK.values()) {
                if (uid(me).equals(str(f, "confirm_user_id"))) {
                    JsonObject h = f.deepCopy();
                    h.addProperty("user_id", uid(me));
                    h.addProperty("confirm_message_id", str(f, "oid"));
                    h.addProperty("created_at", f.get("confirm_time").getAsLong());
                    JsonObject data = new JsonObject();
                    data.addProperty("confirm_message", str(f, "confirm_message"));
                    data.add("attachment_data", f.get("attachment_data"));
                    h.add("confirm_data", data);
                    out.add(h);
                }
            }
            call.reply(200, wrap("user_confirm_data", page(out, call)));
            return;
        }
        JsonObject post = POSTS.get(call.param("message_id"));
        if (action.equals("students") || action.equals("student_count")) {
            JsonArray out = new JsonArray();
            if (post != null) {
                List<String> only = call.param("student_ids").isEmpty() ? null : Arrays.asList(call.param("student_ids").split(","));
                for (JsonObject f : FEEDBACK.values()) {
                    if (str(f, "message_id").equals(str(post, "oid")) && (only == null || only.contains(str(f, "student_id")))) {
                        out.add(feedbackView(f, me));
                    }
                }
            }
            if (action.equals("student_count")) {
                JsonObject o = ok();
                o.addProperty("result", out.size());
                call.reply(200, o);
            } else {
                call.reply(200, wrap("confirm_messages", page(out, call)));
            }
            return;
        }
        JsonObject f = FEEDBACK.get(call.param("confirm_message_id"));
        if (action.length() > 0 && m.equals("DELETE")) {
            JsonObject cm = FEEDBACK_COMMENTS.get(action);
            if (cm == null || !uid(me).equals(str(cm, "from_user_id"))) {
                call.refuse(403, 403, "只能删除自己的评论");
                return;
            }
            FEEDBACK_COMMENTS.remove(action);
            call.reply(200, ok());
            return;
        }
        if (f == null) {
            call.refuse(404, 404, "反馈不存在");
            return;
        }
        JsonObject c = CLASSES.get(str(f, "clazz_id"));
        boolean teacher = c != null && isTeacherOf(c, uid(me));
        switch (action) {
            case "student":
                call.reply(200, wrap("confirm_message", arrayOf(feedbackView(f, me))));
                break;
            case "like": {
                JsonArray likes = array(f, "like_user_ids");
                if (contains(likes, uid(me))) {
                    remove(likes, uid(me));
                } else {
                    likes.add(uid(me));
                    if (!uid(me).equals(str(f, "confirm_user_id"))) {
                        // the feedback's author is told who liked which feedback, as the like notices show it
                        JsonObject data = new JsonObject();
                        for (String k : new String[]{"message_id", "clazz_id", "student_id", "confirm_message"}) {
                            data.addProperty(k, str(f, k));
                        }
                        data.addProperty("confirm_message_id", str(f, "oid"));
                        data.addProperty("send_user_id", uid(me));
                        data.addProperty("send_name", str(me, "name"));
                        data.addProperty("send_user_type", me.get("user_type").getAsInt());
                        data.addProperty("send_text", "赞了您的反馈");
                        push(str(f, "confirm_user_id"), PUSH_FEEDBACK_LIKED, data, str(me, "name") + "赞了您的反馈");
                    }
                }
                f.addProperty("like_count", likes.size());
                JsonObject v = feedbackView(f, me);
                v.addProperty("result", contains(likes, uid(me)) ? 1 : 0);
                call.reply(200, v);
                break;
            }
            case "top":
                if (!teacher) {
                    call.refuse(403, 403, "只有老师可以置顶");
                    return;
                }
                f.addProperty("at_top", f.get("at_top").getAsInt() == 1 ? 0 : 1);
                call.reply(200, feedbackView(f, me));
                break;
            case "top_comment": {
                if (!teacher) {
                    call.refuse(403, 403, "只有老师可以点评");
                    return;
                }
                JsonObject praise = new JsonObject();
                praise.addProperty("content", call.param("content"));
                praise.addProperty("type", num(call.param("top_comment_type")));
                praise.addProperty("user_name", str(me, "name"));
                array(f, "top_comment_list").add(praise);
                call.reply(200, feedbackView(f, me));
                break;
            }
            default:
                if (m.equals("POST")) {
                    if (call.param("content").trim().isEmpty()) {
                        call.refuse(400, 400, "评论内容不能为空");
                        return;
                    }
                    JsonObject cm = comment(me, call);
                    cm.addProperty("message_id", str(f, "message_id"));
                    cm.addProperty("confirm_message_id", str(f, "oid"));
                    FEEDBACK_COMMENTS.put(str(cm, "oid"), cm);
                    call.reply(200, wrap("comment", cm));
                } else {
                    JsonArray out = new JsonArray();
                    for (JsonObject cm : FEEDBACK_COMMENTS.values()) {
                        if (str(f, "oid").equals(str(cm, "confirm_message_id"))) {
                            out.add(cm);
                        }
                    }
                    call.reply(200, wrap("comments", out));
                }
        }
    }

    private static JsonObject feedbackView(JsonObject f, JsonObject me) {
        JsonObject v = f.deepCopy();
        v.addProperty("is_like", contains(array(f, "like_user_ids"), uid(me)) ? 1 : 0);
        int n = 0;
        for (JsonObject cm : FEEDBACK_COMMENTS.values()) {
            if (str(f, "oid").equals(str(cm, "confirm_message_id"))) {
                n++;
            }
        }
        v.addProperty("comment_count", n);
        v.remove("like_user_ids");
        return v;
    }

    private static JsonArray page(JsonArray all, J5Handler.Call call) {
        int page = Math.max(1, num(call.param("page")));
        int per = num(call.param("per")) == 0 ? 20 : num(call.param("per"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * per; i < all.size() && i < page * per; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // 在线作业

    private void homework(J5Handler.Call call, JsonObject me, String[] seg) throws IOException {
        if (seg.length < 2) {
            call.refuse(404, 404, "no such endpoint: " + call.path);
            return;
        }
        String homeworkId = seg[1];
        String studentId = call.param("student_id");
        JsonObject st = STUDENTS.get(studentId);
        if (!studentId.isEmpty() && (st == null || !isParentOf(st, uid(me)))) {
            call.refuse(403, 403, "无权操作");
            return;
        }
        String key = homeworkId + "/" + studentId;
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("student_id", studentId);
        o.addProperty("student_name", st == null ? "" : str(st, "name"));
        if (call.method.equals("POST") || call.method.equals("PUT")) {
            ANSWERS.put(key, call.param("topic_answer_string"));
            o.addProperty("isSuccess", true);
        } else {
            JsonElement answers = new JsonArray();
            try {
                answers = ANSWERS.containsKey(key) ? JsonParser.parseString(ANSWERS.get(key)) : answers;
            } catch (RuntimeException notJson) {
                // kept as it was sent: no answers to show
            }
            o.add("answers", answers);
        }
        call.reply(200, o);
    }
}
