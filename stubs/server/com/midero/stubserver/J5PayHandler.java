/*
 * Stand-in for J5's payment service (an area of J5Handler), which v5/config/master gives out as
 * payment_address = /j5/payment: each user's coin account (GET payment/users/coins), what was paid
 * with coins (GET payment/users/trades) and the recharge orders (GET payment/users/orders), paged
 * by perPage and currentPage (from 0); the goods on sale (GET payment/goods/list), an order number
 * (GET payment/payment/order/id) and a WeChat or QQ Wallet order (POST payment/channel/weixin/payment,
 * payment/channel/qqwallet/payment) for goods, or for ext_order_ids (OutsidePayActivity): kept in
 * ORDERS, unpaid, answered with the pay parameters the WeChat app or Mobile QQ would take); the
 * user's coupons (GET payment/app/cardbag), as K5PayHandler holds them for each user. Payment
 * answers unpaid on this server: a recharge never completes, so an account keeps no coins and its
 * lists stay empty.
 */
package com.midero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class J5PayHandler implements J5Handler.Area {

    /** coin accounts by user id: coins (hundredths), trades and orders, newest first */
    static final Map<String, JsonObject> ACCOUNTS = new ConcurrentHashMap<>();
    /** the goods on sale: id, name, notice, price (hundredths) */
    static final JsonArray GOODS = new JsonArray();
    /** the orders placed, by order number: user, goods_id, goods_from, paid */
    static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();

    @Override
    public boolean handle(J5Handler.Call call) throws IOException {
        String p = call.path;
        if (!p.startsWith("payment/")) {
            return false;
        }
        JsonObject me = J5Handler.userOf(call);
        if (me == null) {
            call.refuse(401, 401, "登录已过期");
            return true;
        }
        if (p.equals("payment/app/cardbag")) {
            // the user's coupons, kept by the payment service of the live app for each user
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("data", K5PayHandler.coupons(me.get("oid").getAsString(), call.param("price")));
            call.reply(200, o);
            return true;
        }
        if (!p.startsWith("payment/users/")) {
            return order(call, me);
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
            data.addProperty("card_count", K5PayHandler.coupons(me.get("oid").getAsString(), "").getAsJsonArray("effective").size());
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

    /** The goods list, a new order number, or a WeChat or QQ Wallet order, which stays unpaid. */
    private static boolean order(J5Handler.Call call, JsonObject me) throws IOException {
        JsonObject data = new JsonObject();
        if (call.path.equals("payment/goods/list")) {
            synchronized (GOODS) {
                data.add("goods", GOODS.deepCopy());
            }
        } else if (call.path.equals("payment/payment/order/id")) {
            data.addProperty("orderId", "o" + UUID.randomUUID().toString().replace("-", ""));
        } else if ((call.path.equals("payment/channel/weixin/payment") || call.path.equals("payment/channel/qqwallet/payment"))
                && call.method.equals("POST")) {
            // an order for goods on sale, or (OutsidePayActivity) for another service's orders, ext_order_ids
            String ext = call.param("ext_order_ids");
            if (ext.isEmpty() && goods(call.param("goods_id")) == null || call.param("out_trade_no").isEmpty()) {
                call.refuse(400, 400, "商品不存在");
                return true;
            }
            JsonObject order = new JsonObject();
            order.addProperty("user", me.get("oid").getAsString());
            order.addProperty(ext.isEmpty() ? "goods_id" : "ext_order_ids", ext.isEmpty() ? call.param("goods_id") : ext);
            order.addProperty("goods_from", call.param("goods_from"));
            order.addProperty("paid", false);
            ORDERS.put(call.param("out_trade_no"), order);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            if (call.path.contains("qqwallet")) {
                // what QQWalletPayManager hands Mobile QQ as its PayApi
                data.addProperty("appId", "YOUR_QQWALLET_APP_ID");
                data.addProperty("tokenId", call.param("out_trade_no"));
                data.addProperty("nonce", nonce);
                data.addProperty("timeStamp", System.currentTimeMillis() / 1000);
                data.addProperty("bargainorId", "stub");
                data.addProperty("sig", "unsigned");
                data.addProperty("sigType", "HMAC-SHA1");
            } else {
                data.addProperty("appid", "YOUR_WEIXIN_APP_ID");
                data.addProperty("partnerid", "stub");
                data.addProperty("prepayid", call.param("out_trade_no"));
                data.addProperty("noncestr", nonce);
                data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                data.addProperty("package", "Sign=WXPay");
                data.addProperty("sign", "unsigned");
            }
        } else {
            return false;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("data", data);
        call.reply(200, o);
        return true;
    }

    private static JsonObject goods(String id) {
        synchronized (GOODS) {
            for (int i = 0; i < GOODS.size(); i++) {
                if (GOODS.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                    return GOODS.get(i).getAsJsonObject();
                }
            }
        }
        return null;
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
