/*
 * Stand-in for J5's payment service (an area of J5Handler), which v5/config/master gives out as
 * payment_address = /j5/payment: each user's coin account (GET payment/users/coins), what was paid
 * with coins (GET payment/users/trades) and the recharge orders (GET payment/users/orders), paged
 * by perPage and currentPage (from 0). Payment answers unpaid on this server: a recharge never
 * completes, so an account keeps no coins and its lists stay empty.
 */
package com.midero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class J5PayHandler implements J5Handler.Area {

    /** coin accounts by user id: coins (hundredths), trades and orders, newest first */
    static final Map<String, JsonObject> ACCOUNTS = new ConcurrentHashMap<>();

    @Override
    public boolean handle(J5Handler.Call call) throws IOException {
        String p = call.path;
        if (!p.startsWith("payment/users/")) {
            return false;
        }
        JsonObject me = J5Handler.userOf(call);
        if (me == null) {
            call.refuse(401, 401, "登录已过期");
            return true;
        }
        JsonObject account = ACCOUNTS.computeIfAbsent(me.get("oid").getAsString(), id -> {
            JsonObject a = new JsonObject();
            a.addProperty("coins", 0);
            a.add("trades", new JsonArray());
            a.add("orders", new JsonArray());
            return a;
        });
        JsonObject data = new JsonObject();
        data.addProperty("coins", account.get("coins").getAsInt());
        if (p.equals("payment/users/coins")) {
            data.addProperty("card_count", 0);
        } else if (p.equals("payment/users/trades") || p.equals("payment/users/orders")) {
            String list = p.substring("payment/users/".length());
            data.add(list, page(account.getAsJsonArray(list), call));
        } else {
            return false;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("data", data);
        call.reply(200, o);
        return true;
    }

    private static JsonArray page(JsonArray all, J5Handler.Call call) {
        long perPage = call.param("perPage").isEmpty() ? 20 : Long.parseLong(call.param("perPage"));
        long from = (call.param("currentPage").isEmpty() ? 0 : Long.parseLong(call.param("currentPage"))) * perPage;
        JsonArray out = new JsonArray();
        for (long i = from; i < all.size() && i < from + perPage; i++) {
            out.add(all.get((int) i));
        }
        return out;
    }
}
