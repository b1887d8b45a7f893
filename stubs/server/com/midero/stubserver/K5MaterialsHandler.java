/*
 * Stand-in for the live app's materials endpoints (service discovery and appapi of the K5 gateway):
 * the product catalogue with its audio lists, videos and text packs, the book search (by keyword, by category),
 * what each user bought, used lately (also as the often-used books) and keeps as favourites, a
 * product's info, the codes printed in books (a scan names the product; a barcode its editions), the
 * activity centre pages and joining (those activities are also the "me" tab's campaigns), the audio
 * files themselves (served at res/audio/<product>/<audio>.mp3, a locked one's trial at
 * res/trial/<product>/<audio>.mp3, and res/video/<product>/<video>.mp4 with a length that gives
 * their timeline), and the reading pen's
 * content (audio packages, binding, what a tap in read, mark or speak mode asks for).
 * State in memory; K5Handler hands it every call (see K5Handler.Endpoints).
 */
package com.midero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class K5MaterialsHandler implements K5Handler.Endpoints {

    /** bytes per millisecond of the served audio (128 kbit/s), so a file's size gives its duration */
    static final int BYTES_PER_MS = 16;
    /** the trial of a locked audio: its first second */
    static final int TRIAL_MS = 1000;

    /** a product of the catalogue; prices in cents */
    static final class Product {
        final String id, title;
        final int price, salesPackType;
        /** the category the book search groups it under */
        String category = "同步教辅";
        /** no longer sold: listed among the past products alone */
        boolean overdue;
        /** how the app opens it: 1 a teaching pack, 3 a paper (test papers) */
        int categoryType = 1;
        /** a text pack: pages only, no audio or video */
        boolean text;
        final List<String[]> audios = new ArrayList<>(); // id, title, duration ms
        final List<String[]> videos = new ArrayList<>(); // id, name
        /** the first audios (or videos) anyone may play */
        final int trial;

        Product(String id, String title, int price, int salesPackType, int trial) {
            this.id = id;
            this.title = title;
            this.price = price;
            this.salesPackType = salesPackType;
            this.trial = trial;
        }
    }

    /** the catalogue, shared with K5PayHandler */
    static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();
    /** userId -> ids of the products bought (K5PayHandler adds to it) */
    static final Map<String, Set<String>> BOUGHT = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> FAVOURITES = new ConcurrentHashMap<>();
    /** userId -> ids of the products used lately, newest first */
    private static final Map<String, Set<String>> USED = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> JOINED = new ConcurrentHashMap<>();
    private static final Map<String, String[]> ACTIVITIES = new LinkedHashMap<>(); // id -> title, description
    /** pen codes: code -> media name, audio path (read mode), or question page (speak mode) */
    private static final Map<String, String[]> PEN_CODES = new LinkedHashMap<>();
    private static final Map<String, List<String>> MARKED = new ConcurrentHashMap<>();
    /** a book's barcode -> the products of it, this edition's and past ones */
    private static final Map<String, String[]> BARCODES = new LinkedHashMap<>();

    static {
        Product a = new Product("p1001", "小学英语三年级上册同步听力", 1990, 1, 2);
        a.audios.add(new String[]{"a1", "Unit 1 Hello", "4000"});
        a.audios.add(new String[]{"a2", "Unit 2 Colours", "5000"});
        a.audios.add(new String[]{"a3", "Unit 3 Look at me", "6000"});
        a.audios.add(new String[]{"a4", "Unit 4 We love animals", "3000"});
        PRODUCTS.put(a.id, a);
        Product b = new Product("p1002", "小学数学思维微课", 2990, 2, 1);
        b.videos.add(new String[]{"v1", "第1课 数一数"});
        b.videos.add(new String[]{"v2", "第2课 比一比"});
        b.videos.add(new String[]{"v3", "第3课 分一分"});
        PRODUCTS.put(b.id, b);
        Product c = new Product("p1003", "语文古诗词朗读", 990, 1, 1);
        c.audios.add(new String[]{"c1", "静夜思", "3000"});
        c.audios.add(new String[]{"c2", "春晓", "3000"});
        c.category = "语文阅读";
        PRODUCTS.put(c.id, c);
        Product d = new Product("p0901", "小学英语二年级下册同步听力", 1990, 1, 2);
        d.overdue = true;
        PRODUCTS.put(d.id, d);
        Product e = new Product("p1004", "小学数学三年级上册单元试卷", 1590, 3, 0);
        e.categoryType = 3;
        e.text = true;
        PRODUCTS.put(e.id, e);
        Product f = new Product("p1005", "小学语文三年级上册教学讲义", 1290, 2, 0);
        f.text = true;
        PRODUCTS.put(f.id, f);
        ACTIVITIES.put("act1", new String[]{"暑期阅读打卡", "连续21天朗读打卡"});
        ACTIVITIES.put("act2", new String[]{"口算挑战赛", "每天10道口算题"});
        BARCODES.put("9787107012345", new String[]{"p1001", "p0901"});
        PEN_CODES.put("10001", new String[]{"Unit 1 Hello", "res/audio/p1001/a1.mp3", "h5/question/10001"});
        PEN_CODES.put("10002", new String[]{"Unit 2 Colours", "res/audio/p1001/a2.mp3", "h5/question/10002"});
    }

    static boolean bought(String userId, String productId) {
        return userId != null && BOUGHT.getOrDefault(userId, new LinkedHashSet<>()).contains(productId);
    }

    /** http://host:port/k5/ */
    static String base() {
        return System.getProperty(StubServer.PROPERTY, "") + "/k5/";
    }

    private static String userId(K5Handler.Call call) {
        JsonObject u = call.user();
        return u == null || !u.has("id") ? null : u.get("id").getAsString();
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String userId) {
        return map.computeIfAbsent(userId, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    @Override
    public K5Handler.Reply handle(K5Handler.Call call) throws IOException {
        String[] seg = call.path.split("/");
        String path = call.path;
        if (path.startsWith("res/audio_pack/") && seg.length == 3) {
            Product p = PRODUCTS.get(seg[2].replace(".zip", ""));
            return p == null ? null : K5Handler.Reply.bytes("application/zip", audioPack(p));
        }
        if (path.startsWith("res/audio/") || path.startsWith("res/trial/")) {
            return audioFile(seg);
        }
        if (path.startsWith("res/video/") && seg.length == 4 && PRODUCTS.containsKey(seg[2])) {
            // every lesson video runs 6 seconds
            return K5Handler.Reply.bytes("video/mp4", new byte[6000 * BYTES_PER_MS]);
        }
        if (path.startsWith("media/play_list/")) {
            return playList(call, seg[2]);
        }
        if (path.startsWith("media/video_list/")) {
            return videoList(call, seg[2]);
        }
        if (path.startsWith("media/audio_detail/") && seg.length == 4) {
            return audioDetail(call, seg[2], seg[3]);
        }
        if (path.startsWith("books/collection")) {
            return favourites(call, seg.length > 2 ? seg[2] : call.param("productId"));
        }
        if (path.startsWith("products/info/") && "DELETE".equals(call.method)) {
            return favourites(call, seg[2]);
        }
        if (path.startsWith("products/info/") && "GET".equals(call.method) && seg.length == 3) {
            return productInfo(call, seg[2]);
        }
        if (path.equals("books/often_use")) {
            JsonObject data = new JsonObject();
            data.add("topUserUsedProducts", books(setOf(USED, uidOrThrow(call))));
            return K5Handler.Reply.ok(data);
        }
        if (path.equals("books/barcode")) {
            return barcode(call.param("barcode"));
        }
        if (path.equals("campaigns")) {
            return campaigns();
        }
        if (path.equals("products/bought")) {
            return items(call, setOf(BOUGHT, uidOrThrow(call)));
        }
        if (path.equals("products/sales_pack_order")) {
            return used(call);
        }
        if ("discovery".equals(call.service) && (path.equals("h5/discovery") || path.equals("h5/study") || path.equals("books/search"))) {
            return search(call);
        }
        if (path.equals("qr_scan")) {
            return qrScan(call.param("rawContent"));
        }
        if (path.startsWith("activities")) {
            return activities(call, seg);
        }
        if (path.startsWith("pen/")) {
            return pen(call, seg[1]);
        }
        return null;
    }

    private K5Handler.Reply audioFile(String[] seg) {
        Product p = seg.length == 4 ? PRODUCTS.get(seg[2]) : null;
        String id = seg.length == 4 ? seg[3].replace(".mp3", "") : "";
        if (p != null) {
            for (String[] a : p.audios) {
                if (a[0].equals(id)) {
                    int ms = Integer.parseInt(a[2]);
                    // The body is all zero bytes, sized only so that its length gives the duration
                    // at 16 bytes per ms: audio a1 of p1001 (4000 ms) is 64000 bytes, and its
                    // trial is min(4000, 1000) × 16 = 16000 bytes. Unlike a live audio server,
                    // these bytes hold no MP3 frames, so a player that decodes the file gets no
                    // sound. The lesson videos above work the same way: 6000 × 16 = 96000 zero
                    // bytes and no MP4 container.
                    return K5Handler.Reply.bytes("audio/mpeg", new byte[("trial".equals(seg[1]) ? Math.min(ms, TRIAL_MS) : ms) * BYTES_PER_MS]);
                }
            }
        }
        return K5Handler.Reply.status(404);
    }

    private JsonObject audioJson(K5Handler.Call call, Product p, int index, String[] a) {
        boolean open = index < p.trial || bought(userId(call), p.id);
        JsonObject o = new JsonObject();
        o.addProperty("audio_id", a[0]);
        o.addProperty("title", a[1]);
        o.addProperty("topicId", p.id + "-t" + (index + 1));
        o.addProperty("duration", Long.parseLong(a[2]) / 1000); // seconds
        o.addProperty("is_lock", !open);
        // a locked audio carries its trial: the first TRIAL_MS of it
        o.addProperty("audio_url", base() + (open ? "res/audio/" : "res/trial/") + p.id + "/" + a[0] + ".mp3");
        return o;
    }

    private K5Handler.Reply playList(K5Handler.Call call, String id) {
        Product p = PRODUCTS.get(id);
        if (p == null) {
            return K5Handler.Reply.fail(601, "商品不存在");
        }
        JsonObject product = new JsonObject();
        product.addProperty("product_id", p.id);
        product.addProperty("title", p.title);
        product.addProperty("total", p.audios.size());
        product.addProperty("is_online", true);
        product.addProperty("is_purchased", bought(userId(call), p.id));
        product.addProperty("salePackType", p.salesPackType);
        product.addProperty("salePackName", "有声书");
        product.addProperty("cover_url", base() + "res/cover/" + p.id + ".png");
        JsonArray audios = new JsonArray();
        long duration = 0;
        for (int i = 0; i < p.audios.size(); i++) {
            audios.add(audioJson(call, p, i, p.audios.get(i)));
            duration += Long.parseLong(p.audios.get(i)[2]) / 1000;
        }
        product.addProperty("duration", duration);
        JsonObject catalog = new JsonObject();
        catalog.addProperty("title01", p.title);
        catalog.addProperty("catalogId", p.id + "-c1");
        catalog.add("audios", audios);
        JsonArray catalogs = new JsonArray();
        catalogs.add(catalog);
        JsonObject list = new JsonObject();
        list.add("catalogs", catalogs);
        JsonObject data = new JsonObject();
        data.add("product", product);
        data.add("play_list", list);
        if (audios.size() > 0) {
            data.add("current_playing", audios.get(0));
        }
        return K5Handler.Reply.ok(data);
    }

    private K5Handler.Reply videoList(K5Handler.Call call, String id) {
        Product p = PRODUCTS.get(id);
        if (p == null) {
            return K5Handler.Reply.fail(601, "商品不存在");
        }
        boolean own = bought(userId(call), p.id);
        JsonArray videos = new JsonArray();
        for (int i = 0; i < p.videos.size(); i++) {
            String[] v = p.videos.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("productId", p.id);
            o.addProperty("salesPackType", p.salesPackType);
            o.addProperty("videoId", v[0]);
            o.addProperty("videoName", v[1]);
            o.addProperty("catalogId", p.id + "-c1");
            o.addProperty("canPlay", own || i < p.trial);
            o.addProperty("videoUrl", base() + "res/video/" + p.id + "/" + v[0] + ".mp4");
            videos.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("videos", videos);
        return K5Handler.Reply.ok(data);
    }

    private K5Handler.Reply audioDetail(K5Handler.Call call, String productId, String audioId) {
        Product p = PRODUCTS.get(productId);
        if (p != null) {
            for (int i = 0; i < p.audios.size(); i++) {
                if (p.audios.get(i)[0].equals(audioId)) {
                    JsonObject o = audioJson(call, p, i, p.audios.get(i));
                    return o.get("is_lock").getAsBoolean() ? K5Handler.Reply.fail(601, "购买后即可收听") : K5Handler.Reply.ok(o);
                }
            }
        }
        return K5Handler.Reply.fail(601, "音频不存在");
    }

    private JsonObject productJson(Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", p.id);
        o.addProperty("id", p.id);
        o.addProperty("title", p.title);
        o.addProperty("price", p.price);
        o.addProperty("salesPackType", p.salesPackType);
        JsonObject info = new JsonObject();
        info.addProperty("title", p.title);
        info.addProperty("coverUrl", base() + "res/cover/" + p.id + ".png");
        o.add("basicInfo", info);
        o.addProperty("categoryType", p.categoryType);
        o.addProperty("online", 2); // OnlineBookBean.STATUS_ONLINE: on sale
        return o;
    }

    private static String uidOrThrow(K5Handler.Call call) {
        String uid = userId(call);
        if (uid == null) {
            throw new K5Handler.Unauthorized();
        }
        return uid;
    }

    /** bought or used items: the product, its sales pack and whether it is text (1), audio (2) or video (3) */
    private K5Handler.Reply items(K5Handler.Call call, Set<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : ids.toArray(new String[0])) {
            Product p = PRODUCTS.get(id);
            JsonObject o = new JsonObject();
            o.add("product", productJson(p));
            o.addProperty("salesPackType", String.valueOf(p.salesPackType));
            o.addProperty("salesPackContentType", p.text ? 1 : p.videos.isEmpty() ? 2 : 3);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("products", list);
        data.addProperty("favoritesCount", setOf(FAVOURITES, userId(call)).size());
        return K5Handler.Reply.ok(data);
    }

    /** the products used lately: listed, one more opened (POST), one taken off the list (DELETE) */
    private K5Handler.Reply used(K5Handler.Call call) {
        Set<String> used = setOf(USED, uidOrThrow(call));
        String id = call.param("productId");
        if ("POST".equals(call.method) || "DELETE".equals(call.method)) {
            if (!PRODUCTS.containsKey(id)) {
                return K5Handler.Reply.fail(601, "商品不存在");
            }
            used.remove(id);
            if ("POST".equals(call.method)) {
                Set<String> again = new LinkedHashSet<>();
                again.add(id);
                again.addAll(used);
                used.clear();
                used.addAll(again);
            }
        }
        return items(call, used);
    }

    /**
     * Book search: by keyword (key), grouped by category, or one category's page (categoryId,
     * keywords, currentPage, perPage); overdue=yes lists the user's bought products whose time ran out
     * (none expire here).
     */
    private K5Handler.Reply search(K5Handler.Call call) {
        String key = call.param("key") != null ? call.param("key") : call.param("keywords");
        String category = call.param("categoryId");
        boolean overdue = "yes".equals(call.param("overdue"));
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        int overdueCount = 0;
        for (Product p : PRODUCTS.values()) {
            boolean match = (key == null || key.isEmpty() || p.title.contains(key))
                    && (category == null || category.isEmpty() || category.equals(p.category));
            if (match && p.overdue) {
                overdueCount++;
            }
            if (match && overdue == p.overdue) {
                groups.computeIfAbsent(p.category, k -> new JsonArray()).add(productJson(p));
            }
        }
        JsonObject data = new JsonObject();
        if (call.param("key") != null) {
            JsonArray info = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("categoryId", g.getKey());
                o.addProperty("categoryName", g.getKey());
                o.addProperty("count", g.getValue().size());
                o.add("products", g.getValue());
                info.add(o);
            }
            data.add("info", info);
            return K5Handler.Reply.ok(data);
        }
        JsonArray all = new JsonArray();
        groups.values().forEach(all::addAll);
        int page = Integer.parseInt(call.param("currentPage") == null ? "1" : call.param("currentPage"));
        int per = Integer.parseInt(call.param("perPage") == null ? "20" : call.param("perPage"));
        JsonArray products = new JsonArray();
        for (int i = (page - 1) * per; i >= 0 && i < all.size() && i < page * per; i++) {
            products.add(all.get(i));
        }
        data.add("products", products);
        data.add("matchWords", new JsonArray());
        data.addProperty("overdueCount", overdueCount);
        return K5Handler.Reply.ok(data);
    }

    /** the products of these ids, as the book lists show them */
    private JsonArray books(Set<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : ids.toArray(new String[0])) {
            list.add(productJson(PRODUCTS.get(id)));
        }
        return list;
    }

    /** a product as the feedback names it, and whether the user bought it */
    private K5Handler.Reply productInfo(K5Handler.Call call, String id) {
        Product p = PRODUCTS.get(id);
        if (p == null) {
            return K5Handler.Reply.fail(601, "商品不存在");
        }
        JsonObject product = productJson(p);
        JsonArray types = new JsonArray();
        types.add(p.salesPackType);
        product.add("salesPackTypes", types);
        JsonObject data = new JsonObject();
        data.add("product", product);
        data.addProperty("isBought", bought(userId(call), p.id));
        return K5Handler.Reply.ok(data);
    }

    /** a book's barcode (EAN-13): its products on sale now, and those of past editions */
    private K5Handler.Reply barcode(String code) {
        JsonObject data = new JsonObject();
        JsonArray current = new JsonArray();
        JsonArray previous = new JsonArray();
        for (String id : BARCODES.getOrDefault(code == null ? "" : code, new String[0])) {
            Product p = PRODUCTS.get(id);
            (p.overdue ? previous : current).add(productJson(p));
        }
        data.add("currentProducts", current);
        data.add("previousProducts", previous);
        return K5Handler.Reply.ok(data);
    }

    /** the activities the "me" tab lists (read whole by the app, no data envelope), each opening its own page */
    private K5Handler.Reply campaigns() {
        JsonArray list = new JsonArray();
        long begin = System.currentTimeMillis() / 86_400_000L * 86_400_000L;
        for (Map.Entry<String, String[]> e : ACTIVITIES.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("oid", e.getKey());
            o.addProperty("title", e.getValue()[0]);
            o.addProperty("head_pic_url", base() + "res/activity/" + e.getKey() + ".png");
            o.addProperty("redirect_url", base() + "activities?id=" + e.getKey());
            o.addProperty("open_status", 1);
            o.addProperty("open_status_txt", "进行中");
            o.addProperty("begin_time", begin);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.add("campaigns", list);
        return K5Handler.Reply.json(r);
    }

    /** a scanned code: the product it names (its last path segment); audio opens the player, others its page */
    private K5Handler.Reply qrScan(String raw) {
        String id = raw == null ? "" : raw.substring(raw.lastIndexOf('/') + 1);
        Product p = PRODUCTS.get(id);
        if (p == null) {
            return K5Handler.Reply.fail(601, "无法识别的二维码");
        }
        JsonObject data = new JsonObject();
        JsonObject params = new JsonObject();
        params.addProperty("productId", p.id);
        data.add("params", params);
        data.addProperty("bizType", p.audios.isEmpty() ? 0 : 30);
        data.addProperty("redirect", "product/" + p.id);
        data.addProperty("describe", p.title);
        return K5Handler.Reply.ok(data);
    }

    private K5Handler.Reply favourites(K5Handler.Call call, String productId) {
        String uid = userId(call);
        if (uid == null) {
            throw new K5Handler.Unauthorized();
        }
        Set<String> fav = setOf(FAVOURITES, uid);
        if ("POST".equals(call.method) || "PUT".equals(call.method)) {
            if (!PRODUCTS.containsKey(productId)) {
                return K5Handler.Reply.fail(601, "商品不存在");
            }
            fav.add(productId);
        } else if ("DELETE".equals(call.method)) {
            if (!fav.remove(productId)) {
                return K5Handler.Reply.fail(601, "未收藏该商品");
            }
        }
        JsonArray list = new JsonArray();
        for (String id : fav.toArray(new String[0])) {
            JsonObject o = new JsonObject();
            o.add("product", productJson(PRODUCTS.get(id)));
            o.addProperty("joinTime", System.currentTimeMillis());
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("products", list);
        return K5Handler.Reply.ok(data);
    }

    /** The activity centre pages (H5): all activities with a join link, the joined ones; joining. */
    private K5Handler.Reply activities(K5Handler.Call call, String[] seg) {
        String uid = userId(call);
        if (seg.length == 3 && "join".equals(seg[2])) {
            if (uid == null) {
                throw new K5Handler.Unauthorized();
            }
            if (!ACTIVITIES.containsKey(seg[1])) {
                return K5Handler.Reply.fail(601, "活动不存在");
            }
            setOf(JOINED, uid).add(seg[1]);
            return K5Handler.Reply.ok(null);
        }
        boolean joinedOnly = seg.length == 2 && "joined".equals(seg[1]);
        // activities?id=<id>: that activity's own page
        String only = seg.length == 1 ? call.param("id") : null;
        Set<String> joined = uid == null ? new LinkedHashSet<>() : setOf(JOINED, uid);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(joinedOnly ? "我参加的活动" : "全部活动").append("</title></head><body><ul>");
        for (Map.Entry<String, String[]> e : ACTIVITIES.entrySet()) {
            boolean in = joined.contains(e.getKey());
            if (joinedOnly && !in || only != null && !only.equals(e.getKey())) {
                continue;
            }
            html.append("<li id=\"").append(e.getKey()).append("\">").append(e.getValue()[0]).append(" - ").append(e.getValue()[1])
                    .append(in ? " (已参加)" : " <a href=\"activities/" + e.getKey() + "/join\">参加</a>").append("</li>");
        }
        html.append("</ul></body></html>");
        return K5Handler.Reply.bytes("text/html; charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** a product's audio package for the pen: a zip whose folder, named after the product, holds its audios */
    private static byte[] audioPack(Product p) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(packEntry(p.id + "/"));
            for (String[] a : p.audios) {
                zip.putNextEntry(packEntry(p.id + "/" + a[0] + ".mp3"));
                // Each zipped audio is zero bytes of its duration × 16, not an encoded MP3, so the
                // pen receives files of the right sizes and names but nothing it could play.
                zip.write(new byte[Integer.parseInt(a[2]) * BYTES_PER_MS]);
            }
        }
        return out.toByteArray();
    }

    /** an entry with a fixed time, so that the pack's bytes, and its md5 in the list, stay the same between requests */
    private static java.util.zip.ZipEntry packEntry(String name) {
        java.util.zip.ZipEntry e = new java.util.zip.ZipEntry(name);
        e.setTime(0);
        return e;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private K5Handler.Reply pen(K5Handler.Call call, String what) throws IOException {
        JsonObject user = call.user();
        if (user == null) {
            throw new K5Handler.Unauthorized();
        }
        String code = call.param("code");
        switch (what) {
            case "audio_packs": {
                JsonArray list = new JsonArray();
                for (Product p : PRODUCTS.values()) {
                    if (p.audios.isEmpty()) {
                        continue;
                    }
                    byte[] zip = audioPack(p);
                    JsonObject o = new JsonObject();
                    o.addProperty("_id", p.id);
                    o.addProperty("name", p.title);
                    o.addProperty("timestamp", 1);
                    o.addProperty("size", zip.length);
                    o.addProperty("md5", md5(zip));
                    o.addProperty("downloadUrl", base() + "res/audio_pack/" + p.id + ".zip");
                    list.add(o);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return K5Handler.Reply.ok(data);
            }
            case "bind": {
                String mac = call.param("mac");
                if (mac == null || mac.isEmpty()) {
                    return K5Handler.Reply.fail(601, "点读笔地址为空");
                }
                boolean force = "1".equals(call.param("force"));
                // the user's pen is in the user's "data" (mac, mac_name), as the app reads it
                JsonObject pen = user.has("data") ? user.getAsJsonObject("data") : new JsonObject();
                boolean hasPen = pen.has("mac") && !pen.get("mac").getAsString().isEmpty();
                if (hasPen && !force && !mac.equalsIgnoreCase(pen.get("mac").getAsString())) {
                    return K5Handler.Reply.fail(601, "已绑定其他点读笔");
                }
                pen.addProperty("mac", mac);
                pen.addProperty("mac_name", call.param("desc") == null ? "" : call.param("desc"));
                user.add("data", pen);
                // status 0: bound (1 would name another account that holds the pen)
                JsonObject bound = new JsonObject();
                bound.addProperty("status", 0);
                return K5Handler.Reply.ok(bound);
            }
            case "unbind":
                user.add("data", new JsonObject());
                return K5Handler.Reply.ok(null);
            case "read": {
                String[] c = PEN_CODES.get(code);
                if (c == null) {
                    return K5Handler.Reply.ok(new JsonObject());
                }
                JsonObject media = new JsonObject();
                media.addProperty("name", c[0]);
                media.addProperty("url", base() + c[1]);
                JsonObject data = new JsonObject();
                data.addProperty("name", c[0]);
                data.add("media", media);
                return K5Handler.Reply.ok(data);
            }
            case "mark": {
                if (!PEN_CODES.containsKey(code)) {
                    return K5Handler.Reply.fail(601, "无内容");
                }
                MARKED.computeIfAbsent(user.get("id").getAsString(), k -> new ArrayList<>()).add(code);
                return K5Handler.Reply.ok("marked");
            }
            case "speak": {
                String[] c = PEN_CODES.get(code);
                if (c == null) {
                    return K5Handler.Reply.ok("");
                }
                JsonObject data = new JsonObject();
                data.addProperty("type", "url");
                data.addProperty("url", c[2]);
                return K5Handler.Reply.ok(data);
            }
            default:
                return null;
        }
    }
}
