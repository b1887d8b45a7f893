/*
 * Stand-in for J5's resource box endpoints (an area of J5Handler): the data box (books with their
 * directories and topics, search, practice, recommendations, categories, use history), a
 * teacher's bookshelf (rack), each child's school bag (book_package, kept on the child of
 * J5ClassHandler), review books and project books with their topics, exports (which need a
 * purchased privilege: none is sold here, so they are refused), the parent bookshelf, homework
 * details, "not understood" reports, and the books' files (GET files/<name>, with Range for
 * resumed downloads). The book catalogue is the shop's stock, created at start; everything the
 * app adds, removes or renames is state in memory.
 */
package com.midero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.midero.stubserver.J5ClassHandler.array;
import static com.midero.stubserver.J5ClassHandler.contains;
import static com.midero.stubserver.J5ClassHandler.newId;
import static com.midero.stubserver.J5ClassHandler.ok;
import static com.midero.stubserver.J5ClassHandler.remove;
import static com.midero.stubserver.J5ClassHandler.str;
import static com.midero.stubserver.J5ClassHandler.uid;
import static com.midero.stubserver.J5ClassHandler.wrap;

public class J5ResBoxHandler implements J5Handler.Area {

    /** books (data box products) by id */
    static final Map<String, JsonObject> BOOKS = new LinkedHashMap<>();
    /** files by name */
    static final Map<String, byte[]> FILES = new LinkedHashMap<>();
    /** teacher id -> book ids of the rack */
    static final Map<String, JsonArray> RACKS = new LinkedHashMap<>();
    static final Map<String, JsonObject> REVIEW_BOOKS = new LinkedHashMap<>();
    static final Map<String, JsonObject> PROJECT_BOOKS = new LinkedHashMap<>();
    /** user id -> product ids used, latest last */
    static final Map<String, JsonArray> USE_HISTORY = new LinkedHashMap<>();
    /** user id -> favourite books by id ({productId, joinTime}) */
    static final Map<String, Map<String, JsonObject>> FAVORITES = new LinkedHashMap<>();
    /** user id -> bought books by id ({productId, salesPackType, isNewIcon, ...}) */
    static final Map<String, Map<String, JsonObject>> BOUGHT = new LinkedHashMap<>();
    /** homework id -> student ids that did not understand, by topic: "topic/student" */
    static final Map<String, JsonArray> NOT_UNDERSTOOD = new LinkedHashMap<>();

    static {
        stock("小学语文同步练习", "语文", 3, "人民教育出版社", "9787107000001");
        stock("小学数学口算天天练", "数学", 3, "北京师范大学出版社", "9787303000002");
        stock("小学英语听力训练", "英语", 4, "外语教学与研究出版社", "9787513500003");
        stock("初中数学同步学案", "数学", 7, "人民教育出版社", "9787107000004");
    }

    private static void stock(String name, String subject, int grade, String press, String isbn) {
        String id = "book" + (BOOKS.size() + 1);
        JsonObject b = new JsonObject();
        b.addProperty("_id", id);
        b.addProperty("id", id);
        b.addProperty("book_id", id);
        b.addProperty("book_name", name);
        b.addProperty("name", name);
        b.addProperty("book_type", "1");
        b.addProperty("press", press);
        b.addProperty("publisher", press);
        b.addProperty("isbn", isbn);
        b.addProperty("use_year", "2020");
        b.addProperty("subject", subject);
        b.addProperty("grade", grade);
        b.addProperty("cover_url", "");
        b.addProperty("has_listening", subject.equals("英语") ? 1 : 0);
        b.addProperty("online", 2); // OnlineBookBean.STATUS_ONLINE
        b.addProperty("categoryType", 1);
        b.addProperty("hasCatalog", true);
        JsonObject basic = new JsonObject();
        basic.addProperty("name", name);
        basic.addProperty("title", name);
        basic.addProperty("coverUrl", "");
        b.add("basicInfo", basic);
        JsonArray units = new JsonArray();
        for (int u = 1; u <= 2; u++) {
            JsonObject unit = new JsonObject();
            unit.addProperty("id", id + "-u" + u);
            unit.addProperty("name", "第" + u + "单元");
            unit.addProperty("page", String.valueOf(u * 10));
            JsonArray titles = new JsonArray();
            for (int t = 1; t <= 2; t++) {
                JsonObject title = new JsonObject();
                title.addProperty("id", id + "-u" + u + "-t" + t);
                title.addProperty("title", "第" + t + "课");
                JsonArray topics = new JsonArray();
                for (int q = 1; q <= 3; q++) {
                    JsonObject topic = new JsonObject();
                    String topicId = id + "-u" + u + "-t" + t + "-q" + q;
                    topic.addProperty("id", topicId);
                    topic.addProperty("stemTxt", "第" + q + "题");
                    if (subject.equals("英语")) {
                        String file = topicId + ".wav";
                        FILES.put(file, silence(8000));
                        topic.addProperty("stemListeningUrl", "files/" + file);
                        topic.addProperty("stemListeningDuration", 1000);
                    }
                    topics.add(topic);
                }
                title.add("topics", topics);
                titles.add(title);
            }
            unit.add("titles", titles);
            unit.add("childs", new JsonArray());
            units.add(unit);
        }
        b.add("catalogues", units);
        BOOKS.put(id, b);
    }

    /** A WAV file of the given number of silent 8 kHz 8-bit samples. */
    static byte[] silence(int samples) {
        byte[] f = new byte[44 + samples];
        put(f, 0, "RIFF");
        le(f, 4, 36 + samples);
        put(f, 8, "WAVEfmt ");
        le(f, 16, 16);
        f[20] = 1;
        f[22] = 1;
        le(f, 24, 8000);
        le(f, 28, 8000);
        f[32] = 1;
        f[34] = 8;
        put(f, 36, "data");
        le(f, 40, samples);
        Arrays.fill(f, 44, f.length, (byte) 0x80);
        return f;
    }

    private static void put(byte[] f, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            f[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] f, int at, int v) {
        for (int i = 0; i < 4; i++) {
            f[at + i] = (byte) (v >> (8 * i));
        }
    }

    /** The book as Book / OnlineBookBean read it, without its directory. */
    static JsonObject brief(JsonObject b) {
        JsonObject o = b.deepCopy();
        o.remove("catalogues");
        return o;
    }

    private static JsonObject data(JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("data", d);
        return o;
    }

    @Override
    public boolean handle(J5Handler.Call call) throws IOException {
        String p = call.path;
        if (p.startsWith("files/")) {
            file(call, p.substring("files/".length()));
            return true;
        }
        boolean dataBox = p.startsWith("databox/");
        if (!dataBox && !p.startsWith("api/v5/")) {
            return false;
        }
        String path = p.substring(dataBox ? "databox/".length() : "api/v5/".length());
        String[] seg = path.split("/");
        if (!dataBox && !Arrays.asList("book_package", "review_books", "project_books", "parent_bookshelf",
                "homeworks", "listen_homeworks").contains(seg[0])) {
            return false;
        }
        JsonObject me = J5Handler.userOf(call);
        if (me == null && !dataBox) {
            call.refuse(401, 401, "登录已过期");
            return true;
        }
        synchronized (J5ClassHandler.class) {
            if (dataBox) {
                return dataBox(call, me, path, seg);
            }
            switch (seg[0]) {
                case "book_package":
                    bookPackage(call, me, seg.length > 1 ? seg[1] : "");
                    break;
                case "review_books":
                    reviewBooks(call, me, seg);
                    break;
                case "project_books":
                    projectBooks(call, me, seg);
                    break;
                case "parent_bookshelf":
                    parentBookshelf(call, me, seg.length > 1 ? seg[1] : "");
                    break;
                default:
                    homework(call, me, seg);
            }
        }
        return true;
    }

    private static void file(J5Handler.Call call, String name) throws IOException {
        byte[] f = FILES.get(name);
        if (f == null) {
            call.refuse(404, 404, "文件不存在");
            return;
        }
        int from = 0;
        int to = f.length - 1;
        String range = call.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            // Only bytes=first- and bytes=first-last are read. A suffix range such as bytes=-500
            // leaves r[0] empty, so Integer.parseInt throws. A list such as bytes=0-10,20-30 fails
            // the same way on "10,20". A start past the end gets no 416 answer. RFC 7233 would
            // serve the last 500 bytes, the listed parts or a 416 in these cases.
            String[] r = range.substring(6).split("-", -1);
            from = Integer.parseInt(r[0]);
            if (r.length > 1 && !r[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(r[1]));
            }
            call.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + f.length);
        }
        call.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        call.exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        // Status 206 goes out whenever any Range header is present, even one whose unit is not
        // bytes, which then has no Content-Range. RFC 7233 has a server ignore a Range it does not
        // understand and answer 200 with the whole file.
        call.exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
        try (OutputStream os = call.exchange.getResponseBody()) {
            os.write(f, from, to - from + 1);
        }
    }

    // 数据盒子

    private boolean dataBox(J5Handler.Call call, JsonObject me, String path, String[] seg) throws IOException {
        if (path.startsWith("rest/v1/book/status/existed/")) {
            JsonObject o = new JsonObject();
            JsonObject b = BOOKS.get(seg[seg.length - 1]);
            o.addProperty("isSuccess", b != null && b.get("online").getAsInt() == 2);
            call.reply(200, o);
        } else if (path.startsWith("rest/v1/book/package/")) {
            JsonObject b = BOOKS.get(seg[seg.length - 1]);
            if (b == null) {
                call.refuse(404, 404, "图书不存在");
                return true;
            }
            JsonObject dir = brief(b);
            dir.addProperty("bookName", str(b, "name"));
            dir.addProperty("bookType", str(b, "book_type"));
            dir.addProperty("coverUrl", str(b, "cover_url"));
            dir.addProperty("onlinedVersion", 1);
            dir.add("catalogues", withBase(b.getAsJsonArray("catalogues"), call.base + "/j5/"));
            call.reply(200, wrap("result", dir));
        } else if (path.startsWith("rest/v1/book/") && seg.length == 6) {
            int page = Math.max(1, Integer.parseInt(seg[3]));
            int size = Math.max(1, Integer.parseInt(seg[4]));
            List<JsonObject> hits = search(seg[5]);
            JsonArray content = new JsonArray();
            for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
                content.add(brief(hits.get(i)));
            }
            JsonObject result = new JsonObject();
            result.addProperty("totalPage", (hits.size() + size - 1) / size);
            result.addProperty("totalSize", hits.size());
            result.add("content", content);
            call.reply(200, wrap("result", result));
        } else if (path.startsWith("rest/v1/") && path.endsWith("/export")) {
            JsonObject result = new JsonObject();
            result.addProperty("hasPrivilege", false);
            result.addProperty("success", false);
            JsonObject o = wrap("result", result);
            o.addProperty("message", "导出需要开通服务");
            call.reply(200, o);
        } else if (path.equals("app/products/practice") || path.equals("app/products/recommend")) {
            JsonArray out = new JsonArray();
            String key = call.param("key");
            String grade = call.param("grade");
            String subject = call.param("subject");
            int per = call.param("perPage").isEmpty() ? BOOKS.size() : Integer.parseInt(call.param("perPage"));
            int skip = call.param("currentPage").isEmpty() ? 0 : (Integer.parseInt(call.param("currentPage")) - 1) * per;
            for (JsonObject b : search(key)) {
                if ((grade.isEmpty() || grade.equals(str(b, "grade"))) && (subject.isEmpty() || subject.equals(str(b, "subject")))
                        && skip-- <= 0 && out.size() < per) {
                    out.add(brief(b));
                }
            }
            call.reply(200, data(wrap("products", out)));
        } else if (path.equals("app/products/multi")) {
            // the search of all products: per category, the count of the key's hits and the first three
            JsonArray info = new JsonArray();
            JsonObject books = new JsonObject();
            books.addProperty("categoryId", "1");
            books.addProperty("categoryName", "同步练习");
            JsonArray out = new JsonArray();
            List<JsonObject> hits = search(call.param("key"));
            for (int i = 0; i < hits.size() && i < 3; i++) {
                out.add(brief(hits.get(i)));
            }
            books.addProperty("count", hits.size());
            books.add("products", out);
            info.add(books);
            call.reply(200, data(wrap("info", info)));
        } else if (path.equals("app/config/categories")) {
            JsonArray out = new JsonArray();
            JsonObject c = new JsonObject();
            c.addProperty("id", "1");
            c.addProperty("name", "同步练习");
            out.add(c);
            call.reply(200, data(wrap("categories", out)));
        } else if (path.startsWith("app/products/") && seg.length >= 4) {
            JsonObject b = BOOKS.get(seg[2]);
            if (b == null) {
                call.refuse(404, 404, "图书不存在");
                return true;
            }
            if (seg[3].equals("catalogs")) {
                catalogs(call, b, seg.length > 4 ? seg[4] : null);
            } else if (seg[3].equals("contents")) {
                contents(call, b);
            } else {
                call.refuse(404, 404, "no such endpoint: " + call.path);
            }
        } else if (path.equals("app/user-action/use-produce-history")) {
            if (me == null) {
                call.refuse(401, 401, "登录已过期");
                return true;
            }
            JsonArray used = USE_HISTORY.computeIfAbsent(uid(me), k -> new JsonArray());
            String id = call.param("productId");
            if (call.method.equals("GET")) {
                JsonArray list = new JsonArray();
                for (int i = used.size() - 1; i >= 0; i--) {
                    JsonObject b = BOOKS.get(used.get(i).getAsString());
                    if (b != null) {
                        JsonObject item = new JsonObject();
                        item.add("product", brief(b));
                        item.addProperty("salesPackType", "1");
                        list.add(item);
                    }
                }
                call.reply(200, data(wrap("products", list)));
                return true;
            }
            remove(used, id);
            if (!call.method.equals("DELETE") && BOOKS.containsKey(id)) {
                used.add(id);
            }
            call.reply(200, data(ok()));
        } else if (seg.length >= 3 && seg[0].equals("app") && seg[1].equals("user-action")
                && (seg[2].equals("favorites") || seg[2].equals("buys-produce"))) {
            if (me == null) {
                call.refuse(401, 401, "登录已过期");
                return true;
            }
            userAction(call, me, seg);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The user's favourite books (GET the list, POST productId adds one, DELETE favorites/{id}
     * removes it) and bought books (GET, and DELETE buys-produce/{id}/new_clear clears an item's
     * "new" mark). Nothing is bought on this server (payment answers unpaid), so that list stays
     * as empty as the user's purchases.
     */
    private static void userAction(J5Handler.Call call, JsonObject me, String[] seg) throws IOException {
        Map<String, JsonObject> store = (seg[2].equals("favorites") ? FAVORITES : BOUGHT)
                .computeIfAbsent(uid(me), k -> new LinkedHashMap<>());
        String id = seg.length > 3 ? seg[3] : call.param("productId");
        if (call.method.equals("GET") && seg.length == 3) {
            JsonArray list = new JsonArray();
            List<JsonObject> items = new ArrayList<>(store.values());
            for (int i = items.size() - 1; i >= 0; i--) {
                JsonObject b = BOOKS.get(str(items.get(i), "productId"));
                if (b != null) {
                    JsonObject item = items.get(i).deepCopy();
                    item.add("product", brief(b));
                    list.add(item);
                }
            }
            JsonObject d = wrap("products", list);
            d.addProperty("favoritesCount", FAVORITES.getOrDefault(uid(me), new LinkedHashMap<>()).size());
            call.reply(200, data(d));
        } else if (call.method.equals("DELETE") && seg[2].equals("favorites") && seg.length == 4) {
            store.remove(id);
            call.reply(200, data(ok()));
        } else if (call.method.equals("DELETE") && seg.length == 5 && seg[4].equals("new_clear")) {
            JsonObject item = store.get(id);
            if (item != null) {
                item.addProperty("isNewIcon", false);
            }
            call.reply(200, data(ok()));
        } else if (call.method.equals("POST") && seg[2].equals("favorites") && seg.length == 3) {
            if (!BOOKS.containsKey(id)) {
                call.refuse(404, 404, "图书不存在");
                return;
            }
            JsonObject item = new JsonObject();
            item.addProperty("productId", id);
            item.addProperty("joinTime", System.currentTimeMillis());
            store.putIfAbsent(id, item);
            call.reply(200, data(ok()));
        } else {
            call.refuse(404, 404, "no such endpoint: " + call.path);
        }
    }

    private static JsonArray withBase(JsonArray catalogues, String base) {
        JsonArray copy = catalogues.deepCopy();
        for (JsonElement unit : copy) {
            for (JsonElement title : unit.getAsJsonObject().getAsJsonArray("titles")) {
                for (JsonElement topic : title.getAsJsonObject().getAsJsonArray("topics")) {
                    JsonObject t = topic.getAsJsonObject();
                    if (t.has("stemListeningUrl")) {
                        t.addProperty("stemListeningUrl", base + str(t, "stemListeningUrl"));
                    }
                }
            }
        }
        return copy;
    }

    private static List<JsonObject> search(String key) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject b : BOOKS.values()) {
            if (key == null || key.isEmpty() || str(b, "name").contains(key) || str(b, "isbn").equals(key)
                    || str(b, "subject").contains(key)) {
                hits.add(b);
            }
        }
        return hits;
    }

    /** The directory of a book (catalogs), or the topics of one page of it. */
    private static void catalogs(J5Handler.Call call, JsonObject b, String page) throws IOException {
        JsonArray dirs = new JsonArray();
        JsonArray pages = new JsonArray();
        for (JsonElement ue : b.getAsJsonArray("catalogues")) {
            JsonObject unit = ue.getAsJsonObject();
            if (page != null && !page.equals(str(unit, "page"))) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("_id", str(unit, "id"));
            d.addProperty("product", str(b, "_id"));
            d.addProperty("name", str(unit, "name"));
            d.addProperty("page", str(unit, "page"));
            d.addProperty("beginPage", str(unit, "page"));
            d.addProperty("level", 1);
            d.addProperty("isLeaf", true);
            d.addProperty("online", 2); // OnlineBookBean.STATUS_ONLINE
            JsonArray content = new JsonArray();
            for (JsonElement te : unit.getAsJsonArray("titles")) {
                for (JsonElement qe : te.getAsJsonObject().getAsJsonArray("topics")) {
                    JsonObject c = new JsonObject();
                    c.addProperty("_id", str(qe.getAsJsonObject(), "id"));
                    c.addProperty("type", "quiz");
                    c.add("quiz", wrap("_id", qe.getAsJsonObject().get("id")));
                    content.add(c);
                }
            }
            d.add("content", content);
            dirs.add(d);
            pages.add(str(unit, "page"));
        }
        JsonObject o = new JsonObject();
        o.add("catalogs", dirs);
        o.add("pages", pages);
        call.reply(200, data(o));
    }

    private static void contents(J5Handler.Call call, JsonObject b) throws IOException {
        String catalogId = call.param("catalogId");
        String page = call.param("page");
        JsonArray topicIds = new JsonArray();
        JsonArray catalogs = new JsonArray();
        for (JsonElement ue : b.getAsJsonArray("catalogues")) {
            JsonObject unit = ue.getAsJsonObject();
            if ((!catalogId.isEmpty() && !catalogId.equals(str(unit, "id"))) || (!page.isEmpty() && !page.equals(str(unit, "page")))) {
                continue;
            }
            catalogs.add(str(unit, "name"));
            for (JsonElement te : unit.getAsJsonArray("titles")) {
                for (JsonElement qe : te.getAsJsonObject().getAsJsonArray("topics")) {
                    topicIds.add(str(qe.getAsJsonObject(), "id"));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("topic_ids", topicIds);
        o.addProperty("page", page.matches("\\d+") ? Integer.parseInt(page) : 0);
        o.add("catalogs", catalogs);
        call.reply(200, data(o));
    }

    // 书架、书包

    static JsonArray books(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject b = BOOKS.get(id.getAsString());
            if (b != null) {
                out.add(brief(b));
            }
        }
        return out;
    }

    private void bookPackage(J5Handler.Call call, JsonObject me, String who) throws IOException {
        String m = call.method;
        String bookId = call.param("book_id");
        List<String> bookIds = call.param("book_ids").isEmpty() ? new ArrayList<String>()
                : Arrays.asList(call.param("book_ids").split(","));
        if (who.equals("teacher")) {
            JsonArray rack = RACKS.computeIfAbsent(uid(me), k -> new JsonArray());
            if (m.equals("GET")) {
                call.reply(200, wrap("books", books(rack)));
            } else if (m.equals("POST")) {
                if (!BOOKS.containsKey(bookId)) {
                    call.refuse(404, 404, "图书不存在");
                } else if (contains(rack, bookId)) {
                    call.refuse(400, 400, "书架上已有这本书");
                } else {
                    rack.add(bookId);
                    call.reply(200, brief(BOOKS.get(bookId)));
                }
            } else {
                for (String id : bookIds) {
                    remove(rack, id);
                }
                call.reply(200, ok());
            }
            return;
        }
        String studentId = call.param("student_id");
        if (m.equals("GET")) {
            JsonArray out = new JsonArray();
            for (JsonObject st : J5ClassHandler.STUDENTS.values()) {
                if (J5ClassHandler.isParentOf(st, uid(me)) && (studentId.isEmpty() || studentId.equals(str(st, "oid")))) {
                    JsonObject v = J5ClassHandler.studentView(st);
                    v.addProperty("book_package_number", v.getAsJsonArray("book_package").size());
                    out.add(v);
                }
            }
            call.reply(200, wrap("students", out));
            return;
        }
        JsonObject st = J5ClassHandler.STUDENTS.get(studentId);
        if (st == null || !J5ClassHandler.isParentOf(st, uid(me))) {
            call.refuse(403, 403, "请先选择孩子");
            return;
        }
        JsonArray bag = array(st, "book_package_ids");
        if (m.equals("POST")) {
            int max = st.has("max_book_package_number") ? st.get("max_book_package_number").getAsInt() : 10;
            if (!BOOKS.containsKey(bookId)) {
                call.refuse(404, 404, "图书不存在");
            } else if (contains(bag, bookId)) {
                call.refuse(400, 400, "书包里已有这本书");
            } else if (bag.size() >= max) {
                call.refuse(400, 400, "书包已满");
            } else {
                bag.add(bookId);
                call.reply(200, brief(BOOKS.get(bookId)));
            }
        } else {
            for (String id : bookIds) {
                remove(bag, id);
            }
            call.reply(200, ok());
        }
    }

    private void parentBookshelf(J5Handler.Call call, JsonObject me, String sub) throws IOException {
        JsonArray used = USE_HISTORY.computeIfAbsent(uid(me), k -> new JsonArray());
        if (call.method.equals("DELETE")) {
            remove(used, call.param("book_id"));
            JsonObject o = ok();
            o.addProperty("book_id", call.param("book_id"));
            call.reply(200, o);
            return;
        }
        JsonArray products = books(used);
        if (sub.equals("buy")) {
            JsonObject o = new JsonObject();
            o.addProperty("buy_book_count", 0);
            o.add("buy_book_info", wrap("products", new JsonArray()));
            call.reply(200, o);
        } else if (sub.equals("index")) {
            call.reply(200, data(wrap("products", products)));
        } else {
            JsonObject group = new JsonObject();
            JsonObject category = new JsonObject();
            category.addProperty("id", "1");
            category.addProperty("name", "同步练习");
            group.add("category", category);
            group.add("products", products);
            JsonArray groups = new JsonArray();
            if (products.size() > 0) {
                groups.add(group);
            }
            JsonObject o = new JsonObject();
            o.addProperty("parent_bookshelf_count", products.size());
            o.add("parent_bookshelf_info", groups);
            call.reply(200, o);
        }
    }

    // 错题本、作业本

    private void reviewBooks(J5Handler.Call call, JsonObject me, String[] seg) throws IOException {
        String m = call.method;
        if (seg.length > 1 && seg[1].equals("pdf")) {
            exportParams(call, me, REVIEW_BOOKS.get(call.param("review_book_id")));
            return;
        }
        if (seg.length == 1 && m.equals("GET")) {
            List<String> only = call.param("student_ids").isEmpty() ? null : Arrays.asList(call.param("student_ids").split(","));
            JsonArray out = new JsonArray();
            for (JsonObject st : J5ClassHandler.STUDENTS.values()) {
                if (J5ClassHandler.isParentOf(st, uid(me)) && (only == null || only.contains(str(st, "oid")))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("oid", str(st, "oid"));
                    o.addProperty("name", str(st, "name"));
                    JsonArray list = new JsonArray();
                    for (JsonObject rb : REVIEW_BOOKS.values()) {
                        if (str(st, "oid").equals(str(rb, "student_id"))) {
                            list.add(reviewView(rb));
                        }
                    }
                    o.addProperty("review_book_number", list.size());
                    o.add("review_books", list);
                    out.add(o);
                }
            }
            call.reply(200, wrap("student_review_books", out));
            return;
        }
        String studentId = call.param("student_id");
        JsonObject st = J5ClassHandler.STUDENTS.get(studentId);
        if (seg.length == 1) {
            if (st == null || !J5ClassHandler.isParentOf(st, uid(me)) || call.param("name").trim().isEmpty()) {
                call.refuse(400, 400, "请填写错题本名称");
                return;
            }
            JsonObject rb = new JsonObject();
            rb.addProperty("oid", newId());
            rb.addProperty("name", call.param("name").trim());
            rb.addProperty("student_id", studentId);
            rb.addProperty("created_at", System.currentTimeMillis());
            rb.addProperty("updated_at", System.currentTimeMillis());
            rb.addProperty("last_modify_identity_name", str(me, "name"));
            rb.add("topic_ids", new JsonArray());
            REVIEW_BOOKS.put(str(rb, "oid"), rb);
            call.reply(200, reviewView(rb));
            return;
        }
        JsonObject rb = REVIEW_BOOKS.get(seg[1]);
        JsonObject owner = rb == null ? null : J5ClassHandler.STUDENTS.get(str(rb, "student_id"));
        if (owner == null || !J5ClassHandler.isParentOf(owner, uid(me))) {
            call.refuse(404, 404, "错题本不存在");
            return;
        }
        changeBook(call, me, rb, REVIEW_BOOKS);
    }

    private static JsonObject reviewView(JsonObject rb) {
        JsonObject v = rb.deepCopy();
        v.addProperty("topic_number", array(rb, "topic_ids").size());
        v.remove("topic_ids");
        return v;
    }

    /** PUT renames, DELETE removes, POST adds a topic (topic_id). */
    private static void changeBook(J5Handler.Call call, JsonObject me, JsonObject book, Map<String, JsonObject> store) throws IOException {
        String m = call.method;
        if (m.equals("PUT")) {
            if (call.param("name").trim().isEmpty()) {
                call.refuse(400, 400, "名称不能为空");
                return;
            }
            book.addProperty("name", call.param("name").trim());
        } else if (m.equals("DELETE")) {
            store.values().remove(book);
        } else {
            String topic = call.param("topic_id");
            if (topic.isEmpty()) {
                call.refuse(400, 400, "请选择题目");
                return;
            }
            if (contains(array(book, "topic_ids"), topic)) {
                call.refuse(400, 400, "已经添加过这道题");
                return;
            }
            array(book, "topic_ids").add(topic);
        }
        book.addProperty("updated_at", System.currentTimeMillis());
        book.addProperty("last_modify_identity_name", str(me, "name"));
        call.reply(200, ok());
    }

    private void projectBooks(J5Handler.Call call, JsonObject me, String[] seg) throws IOException {
        if (seg.length > 1 && seg[1].equals("pdf")) {
            exportParams(call, me, PROJECT_BOOKS.get(call.param("project_book_id")));
            return;
        }
        if (seg.length == 1) {
            if (call.method.equals("GET")) {
                JsonArray out = new JsonArray();
                for (JsonObject pb : PROJECT_BOOKS.values()) {
                    if (uid(me).equals(str(pb, "owner_id"))) {
                        JsonObject v = pb.deepCopy();
                        v.addProperty("topic_number", array(pb, "topic_ids").size());
                        v.remove("topic_ids");
                        out.add(v);
                    }
                }
                call.reply(200, wrap("project_books", out));
                return;
            }
            if (call.param("name").trim().isEmpty()) {
                call.refuse(400, 400, "请填写作业本名称");
                return;
            }
            JsonObject pb = new JsonObject();
            pb.addProperty("project_book_id", newId());
            pb.addProperty("name", call.param("name").trim());
            pb.addProperty("owner_id", uid(me));
            pb.addProperty("created_at", System.currentTimeMillis());
            pb.addProperty("updated_at", System.currentTimeMillis());
            pb.addProperty("topic_number", 0);
            pb.add("topic_ids", new JsonArray());
            PROJECT_BOOKS.put(str(pb, "project_book_id"), pb);
            JsonObject v = pb.deepCopy();
            v.remove("topic_ids");
            call.reply(200, v);
            return;
        }
        JsonObject pb = PROJECT_BOOKS.get(seg[1]);
        if (pb == null || !uid(me).equals(str(pb, "owner_id"))) {
            call.refuse(404, 404, "作业本不存在");
            return;
        }
        changeBook(call, me, pb, PROJECT_BOOKS);
    }

    private static void exportParams(J5Handler.Call call, JsonObject me, JsonObject book) throws IOException {
        if (book == null) {
            call.refuse(404, 404, "不存在");
            return;
        }
        JsonObject o = new JsonObject();
        JsonObject st = J5ClassHandler.STUDENTS.get(str(book, "student_id"));
        o.addProperty("student_id", st == null ? uid(me) : str(st, "oid"));
        o.addProperty("student_name", st == null ? str(me, "name") : str(st, "name"));
        o.addProperty("review_book_name", str(book, "name"));
        o.addProperty("send_user_name", str(me, "name"));
        o.add("topic_ids", array(book, "topic_ids"));
        call.reply(200, o);
    }

    // 作业详情

    private void homework(J5Handler.Call call, JsonObject me, String[] seg) throws IOException {
        if (seg.length < 2) {
            call.refuse(404, 404, "no such endpoint: " + call.path);
            return;
        }
        String homeworkId = seg[1];
        if (seg.length > 2 && seg[2].equals("not_understand")) {
            JsonArray list = NOT_UNDERSTOOD.computeIfAbsent(homeworkId, k -> new JsonArray());
            String entry = call.param("topic_id") + "/" + call.param("student_id");
            if (!contains(list, entry)) {
                list.add(entry);
            }
            call.reply(200, ok());
            return;
        }
        JsonObject post = J5ClassHandler.POSTS.get(homeworkId);
        JsonObject o = new JsonObject();
        o.addProperty("oid", homeworkId);
        JsonArray books = new JsonArray();
        if (post != null) {
            for (JsonElement att : array(post, "attachment")) {
                JsonObject data = att.getAsJsonObject().getAsJsonObject("data");
                JsonObject b = data == null ? null : BOOKS.get(str(data, "book_id"));
                if (b != null) {
                    JsonObject bv = brief(b);
                    bv.add("catalogues", withBase(b.getAsJsonArray("catalogues"), call.base + "/j5/"));
                    books.add(bv);
                }
            }
        }
        o.add("books", books);
        call.reply(200, o);
    }
}
