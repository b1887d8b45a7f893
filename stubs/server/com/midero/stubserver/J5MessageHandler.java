/*
 * Stand-in for J5's eagleboy material service (an area of J5Handler), which v5/config/master gives
 * out as yin_zai = /j5/yinzai: the list of materials published after a time (GET
 * yinzai/rest/v1/material?datetime=), one material (GET yinzai/rest/v1/material/{id}) and the
 * material's page that the app's web view opens (GET yinzai/material/{id}). The materials are the
 * service's stock, published when the server starts; the app keeps them, and what it has read, in
 * its own database.
 */
package com.midero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.midero.stubserver.J5ClassHandler.str;
import static com.midero.stubserver.J5ClassHandler.wrap;

public class J5MessageHandler implements J5Handler.Area {

    /** materials by id, oldest first; requestUrl is added per request from the caller's base */
    static final Map<String, JsonObject> MATERIALS = new LinkedHashMap<>();

    static {
        long now = System.currentTimeMillis();
        publish("m1", "亲子阅读：睡前十分钟", "每天睡前陪孩子读十分钟，养成阅读习惯。", "阅读指导", now - 3 * 86400000L);
        publish("m2", "口算练习小妙招", "用生活中的购物场景练习加减法。", "数学老师", now - 2 * 86400000L);
        publish("m3", "英语启蒙：儿歌三首", "三首简单的英文儿歌，适合一二年级。", "英语老师", now - 86400000L);
    }

    private static void publish(String id, String title, String digest, String author, long at) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("title", title);
        m.addProperty("digest", digest);
        m.addProperty("authorName", author);
        m.addProperty("createAt", at);
        m.addProperty("publishAt", at);
        m.addProperty("category", "MATERIAL_SKETCH");
        m.addProperty("coverUrl", "");
        MATERIALS.put(id, m);
    }

    private static JsonObject withUrl(JsonObject m, String base) {
        JsonObject o = m.deepCopy();
        o.addProperty("requestUrl", base + "/j5/yinzai/material/" + str(m, "id"));
        return o;
    }

    @Override
    public boolean handle(J5Handler.Call call) throws IOException {
        String p = call.path;
        if (p.equals("yinzai/rest/v1/material") && call.method.equals("GET")) {
            // datetime: only the materials published after it (all of them when absent)
            long after = call.param("datetime").isEmpty() ? 0 : Long.parseLong(call.param("datetime"));
            JsonArray list = new JsonArray();
            for (JsonObject m : MATERIALS.values()) {
                if (m.get("publishAt").getAsLong() > after) {
                    list.add(withUrl(m, call.base));
                }
            }
            call.reply(200, wrap("result", list));
        } else if (p.startsWith("yinzai/rest/v1/material/") && call.method.equals("GET")) {
            JsonObject m = MATERIALS.get(p.substring("yinzai/rest/v1/material/".length()));
            if (m == null) {
                call.refuse(404, 404, "素材不存在");
            } else {
                call.reply(200, wrap("result", withUrl(m, call.base)));
            }
        } else if (p.startsWith("yinzai/material/")) {
            JsonObject m = MATERIALS.get(p.substring("yinzai/material/".length()));
            if (m == null) {
                call.refuse(404, 404, "素材不存在");
                return true;
            }
            byte[] page = ("<html><head><meta charset=\"utf-8\"><title>" + str(m, "title") + "</title></head><body><h3>"
                    + str(m, "title") + "</h3><p>" + str(m, "authorName") + "</p><p>" + str(m, "digest")
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            call.exchange.sendResponseHeaders(200, page.length);
            try (OutputStream os = call.exchange.getResponseBody()) {
                os.write(page);
            }
        } else {
            return false;
        }
        return true;
    }
}
