/*
 * Stand-in for the live app's (K5) study service ("go-discovery" header): subjects, textbook editions,
 * chapters and their study cards, the VIP state, oral arithmetic practices, reading and reciting texts
 * with their scores, maths pre-study, and the wrong-question book. State in memory, per user (the
 * logged-in user of the call, else "guest"); the VIP state is the user's "_vip_till" in K5Handler.State.
 * One of K5Handler's areas; routes: see route().
 */
package com.midero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class K5StudyHandler implements K5Handler.Endpoints {

    static final String[] SUBJECTS = {"语文", "数学"};
    /** edition names of each subject; the user's choice (a learning server id) is kept per subject */
    static final Map<String, String[]> EDITIONS = new LinkedHashMap<>();
    /** the group title shown for each content label */
    static final Map<String, String> LABEL_TEXTS = new LinkedHashMap<>();

    static {
        EDITIONS.put("语文", new String[]{"部编版", "苏教版"});
        EDITIONS.put("数学", new String[]{"人教版", "北师大版"});
        LABEL_TEXTS.put("preStudy", "课前预习");
        LABEL_TEXTS.put("homework", "作业辅导");
        LABEL_TEXTS.put("consolidate", "课后巩固");
    }

    /** The texts the stand-in serves for reading and reciting: title, author, lines. */
    static final String[][] TEXTS = {
            {"静夜思", "李白", "床前明月光，", "疑是地上霜。", "举头望明月，", "低头思故乡。"},
            {"春晓", "孟浩然", "春眠不觉晓，", "处处闻啼鸟。", "夜来风雨声，", "花落知多少。"},
            {"登鹳雀楼", "王之涣", "白日依山尽，", "黄河入海流。", "欲穷千里目，", "更上一层楼。"},
            {"咏鹅", "骆宾王", "鹅，鹅，鹅，", "曲项向天歌。", "白毛浮绿水，", "红掌拨清波。"},
    };

    static final class User {
        String grade = "1";
        final Map<String, String> edition = new ConcurrentHashMap<>();
        final Map<String, JsonObject> progress = new ConcurrentHashMap<>();
        final Map<String, Boolean> studied = new ConcurrentHashMap<>();
        final Map<String, JsonObject> practices = new ConcurrentHashMap<>();
        final Map<String, JsonObject> recites = new ConcurrentHashMap<>();
        final Map<String, Boolean> listened = new ConcurrentHashMap<>();
        final List<Integer> scores = new ArrayList<>();
        boolean envelopeReceived;
    }

    static final Map<String, User> USERS = new ConcurrentHashMap<>();
    /** readingId -> a scored reading (textId, user, score, usedTime, zan, likedBy) */
    static final Map<String, JsonObject> READINGS = new ConcurrentHashMap<>();
    /** mistakeId -> a wrong question of a user */
    static final Map<String, JsonObject> MISTAKES = new ConcurrentHashMap<>();
    static final AtomicInteger IDS = new AtomicInteger(1000);

    @Override
    public K5Handler.Reply handle(K5Handler.Call call) {
        JsonObject account = call.user();
        String userId = account == null ? "guest" : account.get("id").getAsString();
        User user = USERS.computeIfAbsent(userId, k -> new User());
        Map<String, String> q = call.params;
        if (call.path.startsWith("res/audio/text")) {
            // a text's sample reading: 3 seconds of silence at the player stand-in's 16 bytes a millisecond
            return K5Handler.Reply.bytes("audio/mpeg", new byte[3000 * 16]);
        }
        JsonObject json = call.json != null && call.json.isJsonObject() ? call.json.getAsJsonObject() : new JsonObject();
        try {
            JsonElement data = route(call.method, call.path.split("/"), q, json, userId, user);
            return data == null ? null : K5Handler.Reply.ok(data);
        } catch (IllegalArgumentException bad) {
            return K5Handler.Reply.fail(601, bad.getMessage());
        }
    }

    JsonElement route(String method, String[] p, Map<String, String> q, JsonObject json, String userId, User user) {
        String m = method.toUpperCase();
        switch (p[0]) {
            case "learning":
            case "vip_study":
                return study(m, p, q, json, userId, user);
            case "oral_calc":
                if (p.length == 3 && "GET".equals(m)) return newPractice(user, p[1], p[2]);
                if (p.length == 4 && "commit".equals(p[3])) return commitPractice(user, p[1], p[2], json);
                return null;
            case "recite":
                if (p.length == 3 && "GET".equals(m)) return reciteTexts(user, p[1], p[2]);
                if (p.length == 4 && "report".equals(p[3])) return reciteReport(user, p[1], p[2], json);
                return null;
            case "read":
                return read(m, p, q, json, userId, user);
            case "pre_study":
                return p.length == 3 ? preStudy(p[1], p[2]) : null;
            case "word_preview":
                return p.length == 3 ? wordPreview(user, p[1], p[2]) : null;
            case "mistakes":
                return mistakes(m, p, q, userId);
            default:
                return null;
        }
    }

    /** Whether the user's VIP (bought, or given by a VIP code) is still valid. */
    static boolean isVip(String userId) {
        JsonObject account = K5Handler.State.INSTANCE.users.get(userId);
        return account != null && account.has("_vip_till") && account.get("_vip_till").getAsLong() > System.currentTimeMillis();
    }

    // ---- subjects, editions, chapters, cards

    JsonElement study(String m, String[] p, Map<String, String> q, JsonObject json, String userId, User user) {
        String what = p.length > 1 ? p[1] + (p.length > 2 ? "/" + p[2] : "") : "";
        String subject = first(q.get("subject"), str(json, "subject"), "语文");
        if (q.containsKey("grade")) user.grade = q.get("grade");
        switch (what) {
            case "textbooks": {
                // the editions of a subject for the user's grade
                JsonArray a = new JsonArray();
                for (String e : EDITIONS.getOrDefault(subject, new String[0])) {
                    JsonObject book = new JsonObject();
                    book.addProperty("_id", textbookId(subject, e, user.grade));
                    book.add("basicInfo", basicInfo(subject, e, user.grade, first(q.get("volume"), "上册")));
                    a.add(book);
                }
                JsonObject r = new JsonObject();
                r.add("textbooks", a);
                return r;
            }
            case "servers": {
                // the study courses of a textbook edition; "use" marks the one the user studies
                String textbookId = first(q.get("textbookId"), "");
                JsonArray a = new JsonArray();
                for (String e : EDITIONS.getOrDefault(subject, new String[0])) {
                    if (!textbookId.isEmpty() && !textbookId.equals(textbookId(subject, e, user.grade))) continue;
                    JsonObject rb = new JsonObject();
                    String id = serverId(subject, e, user.grade);
                    rb.addProperty("_id", id);
                    rb.add("basicInfo", basicInfo(subject, e, user.grade, "上册"));
                    rb.addProperty("use", id.equals(user.edition.get(subject)));
                    a.add(rb);
                }
                JsonObject r = new JsonObject();
                r.add("learningServers", a);
                return r;
            }
            case "server": {
                String id = first(q.get("learningServerId"), str(json, "learningServerId"), "");
                for (String s : SUBJECTS) {
                    for (String e : EDITIONS.get(s)) {
                        if (serverId(s, e, user.grade).equals(id)) {
                            user.edition.put(s, id);
                            return status(true);
                        }
                    }
                }
                throw new IllegalArgumentException("没有这个课程");
            }
            case "servers/clear":
                if (json.has("clear") && json.get("clear").getAsBoolean()) user.edition.clear();
                return status(true);
            case "edition_status": {
                JsonObject r = new JsonObject();
                r.addProperty("showDialog", !user.edition.containsKey(subject));
                r.addProperty("resetGrade", false);
                r.addProperty("defaultSelected", user.edition.containsKey(subject));
                r.addProperty("volume", "上册");
                return r;
            }
            case "subjects":
                return subjectData(user, userId, subject, q.get("learningServerId"));
            case "progress":
                user.progress.put(first(str(json, "learningServerId"), q.get("learningServerId"), ""), json);
                return status(true);
            case "content":
                user.studied.put(q.get("learningListId") + "/" + q.get("contentId"), true);
                return status(true);
            default:
                return null;
        }
    }

    static String textbookId(String subject, String edition, String grade) {
        return "tb-" + Math.abs((subject + edition + grade).hashCode());
    }

    static JsonObject basicInfo(String subject, String edition, String grade, String volume) {
        JsonObject info = new JsonObject();
        info.addProperty("subject", subject);
        info.addProperty("edition", edition);
        info.addProperty("grade", grade);
        info.addProperty("volume", volume);
        info.addProperty("name", edition);
        info.addProperty("title", subject + grade + "年级" + volume + "（" + edition + "）");
        return info;
    }

    static String serverId(String subject, String edition, String grade) {
        return "ls-" + Math.abs((subject + edition + grade).hashCode());
    }

    JsonObject subjectData(User user, String userId, String subject, String learningServerId) {
        String serverId = first(learningServerId, user.edition.get(subject), serverId(subject, EDITIONS.get(subject)[0], user.grade));
        // a course the stand-in doesn't have (gone, or another grade's) has no chapters
        String edition = null;
        for (String e : EDITIONS.get(subject)) if (serverId(subject, e, user.grade).equals(serverId)) edition = e;
        boolean chinese = "语文".equals(subject);
        String[][] cards = chinese
                ? new String[][]{{"wordPreview", "preStudy", "字词预习"}, {"textPreview", "preStudy", "课文预习"},
                {"textReading", "consolidate", "课文朗读"}, {"textRecite", "consolidate", "课文背诵"},
                {"exercise", "homework", "课后练习"}}
                : new String[][]{{"mathPreview", "preStudy", "新课预热"}, {"videoPreview", "preStudy", "趣味视频"},
                {"oralCalculation", "consolidate", "口算速练"}, {"exercise", "homework", "课后练习"}};
        JsonArray chapters = new JsonArray();
        for (int unit = 1; edition != null && unit <= 2; unit++) {
            JsonObject u = chapter(serverId + "-u" + unit, "第" + unit + "单元", unit, 0, true);
            chapters.add(u);
            for (int n = 1; n <= 2; n++) {
                String chapterId = serverId + "-u" + unit + "-c" + n;
                JsonObject c = chapter(chapterId, unit + "." + n + " " + TEXTS[(unit * 2 + n) % TEXTS.length][0], unit, n, false);
                JsonArray contents = new JsonArray();
                for (int i = 0; i < cards.length; i++) {
                    JsonObject card = new JsonObject();
                    String contentId = chapterId + "-" + cards[i][0];
                    card.addProperty("_id", contentId);
                    card.addProperty("type", cards[i][0]);
                    card.addProperty("typeText", cards[i][2]);
                    card.addProperty("name", cards[i][2]);
                    card.addProperty("label", cards[i][1]);
                    card.addProperty("labelText", LABEL_TEXTS.get(cards[i][1]));
                    // the first unit's preview cards are free, everything else needs VIP
                    boolean free = unit == 1 && "preStudy".equals(cards[i][1]);
                    // status 2: the card is online (the app shows any other status as coming soon)
                    card.addProperty("status", 2);
                    card.addProperty("needVip", !free);
                    card.addProperty("studied", user.studied.containsKey(chapterId + "/" + contentId));
                    card.addProperty("targetId", chapterId);
                    card.addProperty("productId", serverId);
                    contents.add(card);
                }
                c.add("contents", contents);
                chapters.add(c);
            }
        }
        JsonObject studySubject = new JsonObject();
        studySubject.addProperty("subject", subject);
        studySubject.addProperty("edition", edition);
        studySubject.addProperty("learningServerId", serverId);
        studySubject.add("checklist", chapters);
        JsonObject data = new JsonObject();
        data.add("studySubject", studySubject);
        JsonObject progress = user.progress.get(serverId);
        JsonObject status = new JsonObject();
        status.addProperty("lastContentLv1", progress == null ? 0 : progress.get("lastContentLv1").getAsInt());
        status.addProperty("lastContentLv2", progress == null ? 0 : progress.get("lastContentLv2").getAsInt());
        status.addProperty("lastContentId", progress == null ? "" : str(progress, "lastContentId"));
        status.addProperty("isVip", isVip(userId));
        // the contents of this course the user has completed
        JsonArray complete = new JsonArray();
        for (String key : user.studied.keySet()) {
            if (key.startsWith(serverId + "-")) complete.add(key.substring(key.indexOf('/') + 1));
        }
        status.add("completeContentIds", complete);
        data.add("userStudyStatus", status);
        return data;
    }

    static JsonObject chapter(String id, String name, int lvl1, int lvl2, boolean level1) {
        JsonObject c = new JsonObject();
        c.addProperty("_id", id);
        c.addProperty("name", name);
        c.addProperty("serialLvl1", lvl1);
        c.addProperty("serialLvl2", lvl2);
        c.addProperty("isLevel1", level1);
        return c;
    }

    // ---- oral arithmetic: a practice of ten equations, each answer checked on commit

    static JsonObject newPractice(User user, String listId, String contentId) {
        Random random = new Random();
        JsonArray equations = new JsonArray();
        JsonArray answers = new JsonArray();
        for (int i = 0; i < 10; i++) {
            int a = 1 + random.nextInt(20);
            int b = 1 + random.nextInt(20);
            String op = random.nextBoolean() ? "+" : "-";
            if ("-".equals(op) && b > a) {
                int t = a; a = b; b = t;
            }
            int result = "+".equals(op) ? a + b : a - b;
            // most ask for the result, some for an operand or the operator
            int blank = i % 5 == 4 ? 1 : i % 5 == 3 ? 2 : 4;
            String[][] parts = {{"number", "" + a}, {"symbol", op}, {"number", "" + b}, {"symbol", "="}, {"result", "" + result}};
            JsonArray items = new JsonArray();
            for (int k = 0; k < parts.length; k++) {
                JsonObject item = new JsonObject();
                item.addProperty("type", parts[k][0]);
                item.addProperty("isBlank", k == blank);
                item.addProperty("value", k == blank ? "" : parts[k][1]);
                items.add(item);
            }
            JsonObject eq = new JsonObject();
            eq.add("items", items);
            eq.addProperty("symbolLevel", 0);
            equations.add(eq);
            answers.add(parts[blank][1]);
        }
        JsonObject practice = new JsonObject();
        practice.add("equations", equations);
        JsonObject stored = practice.deepCopy();
        stored.add("answers", answers);
        user.practices.put(listId + "/" + contentId, stored);
        return practice;
    }

    static JsonObject commitPractice(User user, String listId, String contentId, JsonObject commit) {
        JsonObject practice = user.practices.get(listId + "/" + contentId);
        if (practice == null) throw new IllegalArgumentException("没有这次练习");
        JsonArray answers = practice.getAsJsonArray("answers");
        JsonArray sent = commit.has("equations") ? commit.getAsJsonArray("equations") : new JsonArray();
        JsonArray result = new JsonArray();
        int right = 0;
        for (int i = 0; i < answers.size(); i++) {
            JsonArray items = practice.getAsJsonArray("equations").get(i).getAsJsonObject().getAsJsonArray("items").deepCopy();
            String userAnswer = "";
            if (i < sent.size()) {
                for (JsonElement e : sent.get(i).getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject it = e.getAsJsonObject();
                    if (it.has("isBlank") && it.get("isBlank").getAsBoolean() && it.has("userAnswer") && !it.get("userAnswer").isJsonNull()) {
                        userAnswer = it.get("userAnswer").getAsString().trim();
                    }
                }
            }
            boolean ok = userAnswer.equals(answers.get(i).getAsString());
            if (ok) right++;
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                if (it.get("isBlank").getAsBoolean()) it.addProperty("userAnswer", userAnswer);
            }
            JsonObject eq = new JsonObject();
            eq.add("items", items);
            eq.addProperty("isRight", ok);
            result.add(eq);
        }
        user.scores.add(right * 100 / Math.max(1, answers.size()));
        user.studied.put(listId + "/" + contentId, true);
        JsonObject r = new JsonObject();
        r.add("equations", result);
        r.addProperty("usedTime", commit.has("usedTime") ? commit.get("usedTime").getAsInt() : 0);
        r.addProperty("name", "口算速练");
        r.addProperty("rightCount", right);
        return r;
    }

    // ---- texts for reading and reciting

    static int[] textsOf(String contentId) {
        int base = Math.abs(contentId.hashCode()) % TEXTS.length;
        return new int[]{base, (base + 1) % TEXTS.length};
    }

    static String textId(int index) {
        return "text" + index;
    }

    static JsonObject textBean(int index) {
        String[] t = TEXTS[index];
        JsonObject bean = new JsonObject();
        bean.addProperty("_id", textId(index)); // the texts of both lists name their id "_id"
        bean.addProperty("title", t[0]);
        bean.addProperty("author", t[1]);
        JsonArray lines = new JsonArray();
        StringBuilder content = new StringBuilder();
        for (int i = 2; i < t.length; i++) {
            lines.add(t[i]);
            content.append(t[i]);
        }
        bean.addProperty("content", content.toString());
        JsonArray paragraphs = new JsonArray();
        paragraphs.add(t[2] + t[3]);
        paragraphs.add(t[4] + t[5]);
        bean.add("contents", paragraphs);
        // the text to score, a paragraph an entry in step with contents: reciting parts scores reading[part]
        bean.add("reading", paragraphs.deepCopy());
        JsonObject pinyin = new JsonObject();
        pinyin.addProperty("title", t[0]);
        pinyin.add("lines", lines.deepCopy());
        bean.add("pinyin", pinyin);
        JsonObject media = new JsonObject();
        media.addProperty("url", K5MaterialsHandler.base() + "res/audio/" + textId(index) + ".mp3");
        media.addProperty("type", "audio");
        bean.add("media", media);
        return bean;
    }

    static JsonArray reciteTexts(User user, String listId, String contentId) {
        JsonArray list = new JsonArray();
        for (int index : textsOf(contentId)) {
            JsonObject bean = textBean(index);
            bean.addProperty("recite", index % 2 == 0 ? "full" : "part");
            JsonObject evaluate = user.recites.get(textId(index));
            bean.addProperty("studied", evaluate != null);
            if (evaluate != null) bean.add("evaluate", evaluate);
            list.add(bean);
        }
        return list;
    }

    static JsonObject reciteReport(User user, String listId, String contentId, JsonObject report) {
        String textId = str(report, "textId");
        if (textId == null) throw new IllegalArgumentException("缺少 textId");
        JsonObject evaluate = new JsonObject();
        evaluate.addProperty("historyId", "h" + IDS.incrementAndGet());
        evaluate.addProperty("recordId", "r" + IDS.incrementAndGet());
        evaluate.addProperty("result", str(report, "result"));
        evaluate.addProperty("resultUrl", str(report, "resultUrl"));
        evaluate.add("paragraph", report.has("paragraph") ? report.get("paragraph") : new JsonArray());
        evaluate.addProperty("usedTime", report.has("usedTime") ? report.get("usedTime").getAsLong() : 0);
        user.recites.put(textId, evaluate);
        user.studied.put(listId + "/" + contentId, true);
        user.scores.add(scoreOf(str(report, "result")));
        return evaluate;
    }

    static int scoreOf(String result) {
        try {
            return Math.round(com.google.gson.JsonParser.parseString(result).getAsJsonObject().get("score").getAsFloat());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    JsonElement read(String m, String[] p, Map<String, String> q, JsonObject json, String userId, User user) {
        String what = p.length > 1 ? p[1] : "";
        switch (what) {
            case "recommend": {
                JsonArray list = new JsonArray();
                for (JsonObject r : READINGS.values()) {
                    if (r.get("textId").getAsString().equals(q.get("textId")) && !userId.equals(str(r, "user"))) {
                        list.add(recommendOf(r, userId));
                    }
                }
                return list;
            }
            case "like": {
                JsonObject r = READINGS.get(str(json, "readingId"));
                if (r == null) throw new IllegalArgumentException("没有这次朗读");
                JsonArray likedBy = r.getAsJsonArray("likedBy");
                boolean added = !likedBy.contains(new com.google.gson.JsonPrimitive(userId));
                if (added) {
                    likedBy.add(userId);
                    r.addProperty("zan", r.get("zan").getAsInt() + 1);
                }
                return status(added);
            }
            case "detail": {
                JsonObject mine = readingOf(userId, q.get("textId"));
                JsonObject r = new JsonObject();
                r.add("readingInfo", mine == null ? JsonNull.INSTANCE : detailOf(mine));
                return r;
            }
            case "result": {
                String textId = str(json, "textId");
                if (textId == null) throw new IllegalArgumentException("缺少 textId");
                JsonObject reading = readingOf(userId, textId);
                if (reading == null) {
                    reading = new JsonObject();
                    reading.addProperty("readingId", "rd" + IDS.incrementAndGet());
                    reading.addProperty("textId", textId);
                    reading.addProperty("user", userId);
                    reading.addProperty("zan", 0);
                    reading.add("likedBy", new JsonArray());
                    reading.addProperty("lastLevel", 0);
                } else {
                    reading.addProperty("lastLevel", levelOf(reading));
                }
                reading.addProperty("score", json.has("score") ? json.get("score").getAsInt() : 0);
                reading.addProperty("usedTime", json.has("usedTime") ? json.get("usedTime").getAsLong() : 0);
                reading.addProperty("audioUrl", str(json, "resultUrl"));
                reading.addProperty("city", str(json, "city"));
                READINGS.put(reading.get("readingId").getAsString(), reading);
                user.scores.add(reading.get("score").getAsInt() / 10);
                JsonObject info = detailOf(reading);
                info.addProperty("portrait", "");
                info.addProperty("lastLevel", reading.get("lastLevel").getAsInt());
                info.addProperty("historyId", "h" + IDS.incrementAndGet());
                return info;
            }
            case "red_envelope": {
                int count = 0;
                for (JsonObject r : READINGS.values()) if (userId.equals(str(r, "user"))) count++;
                JsonObject r = new JsonObject();
                r.addProperty("count", count);
                r.addProperty("status", user.envelopeReceived);
                if (count > 0) user.envelopeReceived = true;
                return r;
            }
            default:
                if (p.length != 3) return null;
                String key = p[1] + "/" + p[2];
                if ("PUT".equals(m) || json.has("textId")) {
                    user.listened.put(str(json, "textId") == null ? "" : str(json, "textId"), true);
                    return status(true);
                }
                JsonArray list = new JsonArray();
                for (int index : textsOf(p[2])) {
                    JsonObject bean = textBean(index);
                    JsonObject mine = readingOf(userId, textId(index));
                    bean.addProperty("isReading", true);
                    bean.addProperty("studied", user.listened.containsKey(textId(index)));
                    bean.addProperty("score", mine == null ? 0 : mine.get("score").getAsInt());
                    bean.addProperty("level", mine == null ? 0 : levelOf(mine));
                    bean.addProperty("lastLevel", mine == null ? 0 : mine.get("lastLevel").getAsInt());
                    bean.addProperty("zan", mine == null ? 0 : mine.get("zan").getAsInt());
                    JsonArray others = new JsonArray();
                    for (JsonObject r : READINGS.values()) {
                        if (r.get("textId").getAsString().equals(textId(index)) && !userId.equals(str(r, "user"))) others.add("");
                    }
                    bean.add("readUsers", others);
                    bean.addProperty("readUsersSize", others.size());
                    list.add(bean);
                }
                user.studied.put(key, true);
                return list;
        }
    }

    static JsonObject readingOf(String userId, String textId) {
        for (JsonObject r : READINGS.values()) {
            if (userId.equals(str(r, "user")) && r.get("textId").getAsString().equals(textId)) return r;
        }
        return null;
    }

    /** Rank of a reading among the readings of its text, by score then likes: 1 is the best. */
    static int levelOf(JsonObject reading) {
        int level = 1;
        for (JsonObject r : READINGS.values()) {
            if (r != reading && r.get("textId").equals(reading.get("textId")) && points(r) > points(reading)) level++;
        }
        return level;
    }

    static long points(JsonObject r) {
        return r.get("score").getAsLong() * 1000 + r.get("zan").getAsInt();
    }

    static JsonObject detailOf(JsonObject reading) {
        int level = levelOf(reading);
        JsonObject next = null;
        for (JsonObject r : READINGS.values()) {
            if (r != reading && r.get("textId").equals(reading.get("textId")) && points(r) > points(reading)
                    && (next == null || points(r) < points(next))) next = r;
        }
        JsonObject d = new JsonObject();
        d.addProperty("readingId", reading.get("readingId").getAsString());
        d.addProperty("audioUrl", str(reading, "audioUrl"));
        d.addProperty("city", str(reading, "city"));
        d.addProperty("level", level);
        // likes still needed to pass the next reading above
        d.addProperty("nextExp", next == null ? 0 : (int) Math.max(1, points(next) - points(reading) + 1));
        d.addProperty("nextUserPortrait", "");
        d.addProperty("userPortrait", "");
        d.addProperty("score", reading.get("score").getAsInt());
        d.addProperty("usedTime", reading.get("usedTime").getAsLong());
        d.addProperty("zan", reading.get("zan").getAsInt());
        d.addProperty("canShare", reading.get("score").getAsInt() > 0);
        return d;
    }

    static JsonObject recommendOf(JsonObject reading, String userId) {
        JsonObject r = new JsonObject();
        r.addProperty("id", reading.get("readingId").getAsString());
        r.addProperty("userName", "同学" + Math.abs(str(reading, "user").hashCode() % 1000));
        r.addProperty("portrait", "");
        r.addProperty("audioUrl", str(reading, "audioUrl"));
        r.addProperty("score", reading.get("score").getAsInt());
        r.addProperty("usedTime", reading.get("usedTime").getAsLong());
        r.addProperty("zan", reading.get("zan").getAsInt());
        r.addProperty("isClick", reading.getAsJsonArray("likedBy").contains(new com.google.gson.JsonPrimitive(userId)));
        return r;
    }

    // ---- maths pre-study

    static JsonObject preStudy(String listId, String contentId) {
        String[] t = TEXTS[Math.abs(contentId.hashCode()) % TEXTS.length];
        JsonObject info = new JsonObject();
        info.addProperty("title", contentId.contains("video") ? "趣味视频：" + t[0] : "新课预热：" + t[0]);
        info.addProperty("intro", t[2] + t[3]);
        JsonObject media = new JsonObject();
        media.addProperty("url", "res/video/" + contentId + ".mp4");
        media.addProperty("cover", "res/image/" + contentId + ".png");
        media.addProperty("duration", 95);
        JsonArray images = new JsonArray();
        for (int i = 0; i < 3; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("url", "res/image/" + contentId + "-" + i + ".png");
            image.addProperty("startAt", i * 30);
            images.add(image);
        }
        media.add("images", images);
        JsonObject tutor = new JsonObject();
        tutor.addProperty("appearAt", 60);
        tutor.addProperty("content", t[4] + t[5]);
        tutor.addProperty("imgUrl", "res/image/tutor.png");
        media.add("tutor", tutor);
        JsonObject r = new JsonObject();
        r.add("basicInfo", info);
        r.add("media", media);
        return r;
    }

    /** New-word preview of a chapter: the new characters of its text to read and to write, about 10 s each. */
    static JsonObject wordPreview(User user, String listId, String contentId) {
        java.util.Set<Integer> chars = new java.util.LinkedHashSet<>();
        for (String line : java.util.Arrays.copyOfRange(TEXTS[textsOf(contentId)[0]], 2, 6)) {
            line.codePoints().filter(Character::isIdeographic).forEach(chars::add);
        }
        boolean studied = user.studied.containsKey(listId + "/" + contentId);
        JsonObject r = new JsonObject();
        r.addProperty("readCount", chars.size());
        r.addProperty("readUseTime", chars.size() * 10);
        r.addProperty("readStudied", studied);
        r.addProperty("writeCount", chars.size() / 2);
        r.addProperty("writeUseTime", chars.size() / 2 * 10);
        r.addProperty("writeStudied", studied);
        return r;
    }

    // ---- wrong-question book

    JsonElement mistakes(String m, String[] p, Map<String, String> q, String userId) {
        if (p.length == 1) {
            if ("POST".equals(m)) {
                String image = q.get("imageUrl");
                if (image == null || image.isEmpty()) throw new IllegalArgumentException("缺少题目图片");
                JsonObject mistake = new JsonObject();
                String id = "m" + IDS.incrementAndGet();
                mistake.addProperty("mistakeId", id);
                mistake.addProperty("user", userId);
                for (String k : new String[]{"subject", "grade", "imageUrl", "answerImageUrl", "answerText"}) {
                    mistake.addProperty(k, q.getOrDefault(k, ""));
                }
                mistake.addProperty("createdAt", System.currentTimeMillis());
                MISTAKES.put(id, mistake);
                return mistake;
            }
            JsonArray list = new JsonArray();
            for (JsonObject mistake : MISTAKES.values()) {
                if (userId.equals(str(mistake, "user")) && (q.get("subject") == null || q.get("subject").equals(str(mistake, "subject")))) {
                    list.add(mistake);
                }
            }
            return list;
        }
        if ("print".equals(p[1])) {
            StringBuilder ids = new StringBuilder();
            for (String id : first(q.get("mistakeIds"), "").split(",")) {
                JsonObject mistake = MISTAKES.get(id.trim());
                if (mistake != null && userId.equals(str(mistake, "user"))) ids.append(ids.length() > 0 ? "," : "").append(id.trim());
            }
            if (ids.length() == 0) throw new IllegalArgumentException("请选择要打印的错题");
            JsonObject r = new JsonObject();
            r.addProperty("url", "h5/wrong_book/print?ids=" + ids + "&variants=" + first(q.get("variants"), ""));
            return r;
        }
        JsonObject mistake = MISTAKES.get(p[1]);
        if (mistake == null || !userId.equals(str(mistake, "user"))) throw new IllegalArgumentException("没有这道错题");
        if ("DELETE".equals(m)) {
            MISTAKES.remove(p[1]);
            return status(true);
        }
        if ("PUT".equals(m)) {
            mistake.addProperty("answerImageUrl", q.getOrDefault("answerImageUrl", ""));
            mistake.addProperty("answerText", q.getOrDefault("answerText", ""));
        }
        return mistake;
    }

    // ---- helpers

    static JsonObject status(boolean ok) {
        JsonObject r = new JsonObject();
        r.addProperty("status", ok);
        return r;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return values[values.length - 1];
    }

    static boolean contains(String[] values, String v) {
        if (values != null) for (String s : values) if (s.equals(v)) return true;
        return false;
    }
}
