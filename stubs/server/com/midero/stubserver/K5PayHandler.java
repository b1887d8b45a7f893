/*
 * Stand-in for the live app's payment endpoints (services payment and go-discovery of the K5
 * gateway): a product's settlement details, the quote (sales packs, directories, coupon), prepaid
 * orders paid from the coin balance or left to a payment channel, the channels' order parameters
 * (WeChat, Alipay, QQ Wallet), order status, coin account, recharge and consume history, coupons.
 * No channel pays here: an order left to a channel stays unpaid until the channel's own
 * notification (payment/notify) reports it paid, which only a test sends. State in memory.
 */
package com.midero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class K5PayHandler implements K5Handler.Endpoints {

    private static final long DAY = 24L * 3600 * 1000;

    /** an order; amounts in cents */
    static final class Order {
        String id, userId, productId, channel = "";
        int price, coins, cardBagId;
        boolean paid;
        long createdAt = System.currentTimeMillis();
    }

    /** a user's account: coins in cents, coupons, history */
    static final class Account {
        int coins;
        final Map<Integer, JsonObject> coupons = new LinkedHashMap<>();
        final List<Integer> usedCoupons = new ArrayList<>();
        final List<JsonObject> recharges = new ArrayList<>();
        final List<JsonObject> trades = new ArrayList<>();
    }

    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static int nextCoupon = 1;

    private static synchronized Account account(String userId) {
        Account a = ACCOUNTS.get(userId);
        if (a == null) {
            a = new Account();
            // every new account gets the welcome coupons: 2 yuan off from 10 yuan, 5 yuan off from 20
            // yuan, and one that has run out
            addCoupon(a, "新人满减券", 200, 1000, System.currentTimeMillis() + 30 * DAY);
            addCoupon(a, "学习大礼包券", 500, 2000, System.currentTimeMillis() + 30 * DAY);
            addCoupon(a, "过期体验券", 300, 0, System.currentTimeMillis() - DAY);
            ACCOUNTS.put(userId, a);
        }
        return a;
    }

    private static void addCoupon(Account a, String title, int value, int least, long expires) {
        JsonObject c = new JsonObject();
        int id = nextCoupon++;
        c.addProperty("id", id);
        c.addProperty("card_title", title);
        c.addProperty("card_type", 1);
        c.addProperty("card_use_scope", "全部商品可用");
        c.addProperty("expire_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(expires)));
        c.addProperty("expires", expires);
        // the app shows card_value with its unit and card_least_cost as they come: in yuan, as words
        c.addProperty("card_least_cost", least == 0 ? "无门槛" : "满" + least / 100 + "元可用");
        c.addProperty("card_value", String.valueOf(value / 100));
        c.addProperty("unit", "元");
        c.addProperty("least", least);
        a.coupons.put(id, c);
    }

    private static boolean usable(Account a, JsonObject c, int price) {
        return !a.usedCoupons.contains(c.get("id").getAsInt())
                && c.get("expires").getAsLong() > System.currentTimeMillis()
                && price >= c.get("least").getAsInt();
    }

    private static String userId(K5Handler.Call call) {
        JsonObject u = call.user();
        if (u == null) {
            throw new K5Handler.Unauthorized();
        }
        return u.get("id").getAsString();
    }

    @Override
    public K5Handler.Reply handle(K5Handler.Call call) throws IOException {
        String path = call.path;
        if (path.startsWith("pay/product_detail/")) {
            return productDetail(call, path.substring("pay/product_detail/".length()));
        }
        switch (path) {
            case "pay/product":
                return quote(call);
            case "pay/prepay":
                return prepay(call);
            case "pay/alipay":
            case "pay/qq":
            case "pay/wechat":
                return channelOrder(call, path.substring(4));
            case "payment/status":
                return status(call);
            case "payment/result":
                return result(call);
            case "payment/notify":
                return notifyPaid(call);
            case "payment/coin_account":
                return coinAccount(call);
            case "payment/recharge_history":
                return rechargeHistory(call);
            case "payment/consume_history":
                return consumeHistory(call);
            case "payment/coupons":
                return coupons(call);
            default:
                return null;
        }
    }

    /** the sales pack of a product as its settlement page lists it: one directory per audio or video */
    private static JsonObject salesPack(K5MaterialsHandler.Product p, boolean bought) {
        JsonObject pack = new JsonObject();
        pack.addProperty("name", p.title);
        pack.addProperty("totalPrice", p.price);
        pack.addProperty("type", p.salesPackType);
        pack.addProperty("isSelected", true);
        JsonArray catalogs = new JsonArray();
        List<String[]> items = p.audios.isEmpty() ? p.videos : p.audios;
        int each = items.isEmpty() ? p.price : p.price / items.size();
        for (int i = 0; i < items.size(); i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", items.get(i)[0]);
            c.addProperty("name", items.get(i)[1]);
            // the last directory takes what the division leaves, so the directories sum to the price
            c.addProperty("price", i == items.size() - 1 ? p.price - each * (items.size() - 1) : each);
            c.addProperty("level", 1);
            c.addProperty("isLeaf", true);
            c.addProperty("serialLvl1", i + 1);
            c.addProperty("online", 1);
            c.addProperty("bought", bought);
            c.addProperty("isSelected", !bought);
            catalogs.add(c);
        }
        pack.add("catalogs", catalogs);
        return pack;
    }

    private K5Handler.Reply productDetail(K5Handler.Call call, String id) {
        K5MaterialsHandler.Product p = K5MaterialsHandler.PRODUCTS.get(id);
        if (p == null) {
            return K5Handler.Reply.fail(601, "商品不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("_id", p.id);
        JsonObject basic = new JsonObject();
        basic.addProperty("title", p.title);
        basic.addProperty("cover", "");
        data.add("basicInfo", basic);
        JsonArray packs = new JsonArray();
        packs.add(salesPack(p, K5MaterialsHandler.bought(userId(call), p.id)));
        data.add("salesPacks", packs);
        return K5Handler.Reply.ok(data);
    }

    /** the price of the order's selection: the chosen directories, or the whole pack when none is named */
    private static int price(K5MaterialsHandler.Product p, JsonObject order) {
        JsonObject pack = salesPack(p, false);
        if (!order.has("salesPacks") || !order.get("salesPacks").isJsonArray() || order.getAsJsonArray("salesPacks").size() == 0) {
            return p.price;
        }
        int total = 0;
        for (JsonElement sp : order.getAsJsonArray("salesPacks")) {
            JsonObject s = sp.getAsJsonObject();
            if (!s.has("catalogIds") || s.getAsJsonArray("catalogIds").size() == 0) {
                total += p.price;
                continue;
            }
            for (JsonElement cid : s.getAsJsonArray("catalogIds")) {
                for (JsonElement c : pack.getAsJsonArray("catalogs")) {
                    if (c.getAsJsonObject().get("id").getAsString().equals(cid.getAsString())) {
                        total += c.getAsJsonObject().get("price").getAsInt();
                    }
                }
            }
        }
        return total;
    }

    private static JsonObject orderJson(K5Handler.Call call) {
        return call.json != null && call.json.isJsonObject() ? call.json.getAsJsonObject() : new JsonObject();
    }

    /** the coupon the order names, if the user may use it on this price; else the best usable one when auto */
    private static JsonObject coupon(Account a, JsonObject order, int price, boolean best) {
        if (order.has("cardbagId") && !order.get("cardbagId").isJsonNull() && !order.get("cardbagId").getAsString().isEmpty()) {
            JsonObject c = a.coupons.get(Integer.parseInt(order.get("cardbagId").getAsString()));
            return c != null && usable(a, c, price) ? c : null;
        }
        JsonObject found = null;
        if (best) {
            for (JsonObject c : a.coupons.values()) {
                if (usable(a, c, price) && (found == null || value(c) > value(found))) {
                    found = c;
                }
            }
        }
        return found;
    }

    /** the coupon's value in cents */
    private static int value(JsonObject c) {
        return Integer.parseInt(c.get("card_value").getAsString()) * 100;
    }

    private K5Handler.Reply quote(K5Handler.Call call) {
        String uid = userId(call);
        JsonObject order = orderJson(call);
        K5MaterialsHandler.Product p = K5MaterialsHandler.PRODUCTS.get(order.has("productId") ? order.get("productId").getAsString() : "");
        if (p == null) {
            return K5Handler.Reply.fail(601, "商品不存在");
        }
        Account a = account(uid);
        int price = price(p, order);
        JsonObject c = coupon(a, order, price, true);
        JsonObject data = new JsonObject();
        data.addProperty("totalPrice", price);
        data.addProperty("preferentialPrice", c == null ? 0 : Math.min(price, value(c)));
        if (c != null) {
            data.add("cardBag", c);
        }
        JsonObject basic = new JsonObject();
        basic.addProperty("title", p.title);
        JsonObject product = new JsonObject();
        product.addProperty("_id", p.id);
        product.add("basicInfo", basic);
        data.add("product", product);
        JsonArray packs = new JsonArray();
        JsonObject sp = new JsonObject();
        sp.addProperty("name", p.title);
        sp.addProperty("detailName", p.title);
        sp.addProperty("totalPrice", price);
        packs.add(sp);
        data.add("salesPacks", packs);
        data.addProperty("mistakeMembershipExpDays", 0);
        return K5Handler.Reply.ok(data);
    }

    private K5Handler.Reply prepay(K5Handler.Call call) {
        String uid = userId(call);
        JsonObject body = orderJson(call);
        K5MaterialsHandler.Product p = K5MaterialsHandler.PRODUCTS.get(body.has("productId") ? body.get("productId").getAsString() : "");
        if (p == null) {
            return K5Handler.Reply.fail(601, "商品不存在");
        }
        if (K5MaterialsHandler.bought(uid, p.id)) {
            return K5Handler.Reply.fail(601, "已购买该商品");
        }
        Account a = account(uid);
        Order o = new Order();
        o.id = UUID.randomUUID().toString().replace("-", "");
        o.userId = uid;
        o.productId = p.id;
        int price = price(p, body);
        JsonObject c = coupon(a, body, price, false);
        o.cardBagId = c == null ? 0 : c.get("id").getAsInt();
        o.price = Math.max(0, price - (c == null ? 0 : value(c)));
        synchronized (a) {
            o.coins = Math.min(a.coins, o.price);
        }
        ORDERS.put(o.id, o);
        JsonObject data = new JsonObject();
        data.addProperty("orderUUId", o.id);
        data.addProperty("type", 1);
        data.addProperty("price", o.price);
        data.addProperty("maxCoins", o.coins);
        data.addProperty("cardBagId", o.cardBagId);
        data.addProperty("fromPlatform", 1);
        if (o.coins >= o.price) {
            complete(o, "余额");
        }
        data.addProperty("completed", o.paid);
        return K5Handler.Reply.ok(data);
    }

    /** the order is paid: its coins are taken, its coupon used, the product bought, the trade recorded */
    private static void complete(Order o, String channel) {
        Account a = account(o.userId);
        synchronized (a) {
            if (o.paid) {
                return;
            }
            a.coins -= o.coins;
            o.paid = true;
            o.channel = channel;
            if (o.cardBagId != 0) {
                a.usedCoupons.add(o.cardBagId);
            }
            JsonObject t = new JsonObject();
            t.addProperty("tradeId", o.id);
            t.addProperty("extTradeId", o.id);
            t.addProperty("content", K5MaterialsHandler.PRODUCTS.get(o.productId).title);
            t.addProperty("fromPlatform", channel);
            t.addProperty("createdAt", System.currentTimeMillis());
            t.addProperty("payMethod", "余额".equals(channel) ? 0 : 1);
            t.addProperty("payCoins", o.price);
            a.trades.add(0, t);
            if (o.price > o.coins) {
                JsonObject r = new JsonObject();
                r.addProperty("uuid", o.id);
                r.addProperty("content", "充值 " + (o.price - o.coins) / 100.0 + "元");
                r.addProperty("fromPlatform", channel);
                r.addProperty("paymentSpText", channel);
                r.addProperty("createdAt", System.currentTimeMillis());
                r.addProperty("type", 1);
                r.addProperty("payMoney", o.price - o.coins);
                r.addProperty("totalAmount", o.price);
                a.recharges.add(0, r);
            }
        }
        K5MaterialsHandler.BOUGHT.computeIfAbsent(o.userId, k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>())).add(o.productId);
    }

    private static Order order(K5Handler.Call call, String uid) {
        Order o = ORDERS.get(call.param("out_trade_no") == null ? "" : call.param("out_trade_no"));
        return o != null && o.userId.equals(uid) ? o : null;
    }

    /** what a payment channel's SDK needs for the order; the channel itself never pays here */
    private K5Handler.Reply channelOrder(K5Handler.Call call, String channel) {
        String uid = userId(call);
        Order o = order(call, uid);
        if (o == null) {
            return K5Handler.Reply.fail(601, "订单不存在");
        }
        if (o.paid) {
            return K5Handler.Reply.fail(601, "订单已支付");
        }
        JsonObject data = new JsonObject();
        int amount = o.price - o.coins;
        switch (channel) {
            case "alipay":
                // Alipay's own orderStr is a signed request string carrying the app id, method,
                // biz_content and sign. This one carries only the trade number, the amount in yuan
                // and the product id, with no signature, so Alipay itself would not accept it.
                data.addProperty("orderStr", "out_trade_no=" + o.id + "&total_amount=" + amount / 100.0 + "&subject=" + o.productId);
                break;
            case "qq":
                data.addProperty("appId", "qq-app");
                data.addProperty("tokenId", o.id);
                data.addProperty("nonce", UUID.randomUUID().toString());
                data.addProperty("timeStamp", System.currentTimeMillis() / 1000);
                data.addProperty("bargainorId", "stand-in");
                // The sig here is the hex of Java's String hashCode of the order id followed by
                // the amount. It is not the HMAC-SHA1 over the parameters, keyed by the merchant's
                // key, that sigType names and that QQ Wallet checks. The appId and bargainorId are
                // fixed strings, not registered ids.
                data.addProperty("sig", Integer.toHexString((o.id + amount).hashCode()));
                data.addProperty("sigType", "HMAC-SHA1");
                break;
            default:
                data.addProperty("appid", "wx-app");
                data.addProperty("partnerid", "stand-in");
                data.addProperty("prepayid", o.id);
                data.addProperty("noncestr", UUID.randomUUID().toString());
                data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                data.addProperty("package", "Sign=WXPay");
                // As with QQ, the sign is a Java hashCode in hex, not the MD5 or HMAC-SHA256
                // signature over the sorted parameters that WeChat Pay requires. The appid and
                // partnerid are fixed strings rather than a registered app and merchant, so WeChat
                // itself would refuse this order.
                data.addProperty("sign", Integer.toHexString((o.id + amount).hashCode()));
                // WeChat Pay's caller reads any message as an error: this answer carries none
                o.channel = channel;
                JsonObject wechat = new JsonObject();
                wechat.addProperty("code", 0);
                wechat.add("data", data);
                return K5Handler.Reply.json(wechat);
        }
        o.channel = channel;
        return K5Handler.Reply.ok(data);
    }

    private K5Handler.Reply status(K5Handler.Call call) {
        Order o = order(call, userId(call));
        if (o == null) {
            return K5Handler.Reply.fail(601, "订单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("paid", o.paid);
        data.addProperty("status", o.paid ? 1 : 0);
        return K5Handler.Reply.ok(data);
    }

    /** the app's report of what the channel told it; the order's state is the server's own */
    private K5Handler.Reply result(K5Handler.Call call) {
        Order o = order(call, userId(call));
        if (o == null) {
            return K5Handler.Reply.fail(601, "订单不存在");
        }
        StubServer.log("K5 payment result of " + o.id + ": " + call.param("cb_result") + " " + call.param("failure"));
        JsonObject data = new JsonObject();
        data.addProperty("paid", o.paid);
        return K5Handler.Reply.ok(data);
    }

    /** the payment channel's notification that an order is paid (sent by tests only: no channel pays here) */
    private K5Handler.Reply notifyPaid(K5Handler.Call call) {
        Order o = ORDERS.get(call.param("out_trade_no") == null ? "" : call.param("out_trade_no"));
        if (o == null) {
            return K5Handler.Reply.fail(601, "订单不存在");
        }
        complete(o, o.channel.isEmpty() ? "wechat" : o.channel);
        return K5Handler.Reply.ok(null);
    }

    private K5Handler.Reply coinAccount(K5Handler.Call call) {
        Account a = account(userId(call));
        JsonObject data = new JsonObject();
        synchronized (a) {
            data.addProperty("coins", a.coins);
            int count = 0;
            for (JsonObject c : a.coupons.values()) {
                if (usable(a, c, Integer.MAX_VALUE)) {
                    count++;
                }
            }
            data.addProperty("card_count", count);
            data.addProperty("latest_date", a.trades.isEmpty() ? 0 : a.trades.get(0).get("createdAt").getAsLong());
        }
        return K5Handler.Reply.ok(data);
    }

    private K5Handler.Reply rechargeHistory(K5Handler.Call call) {
        Account a = account(userId(call));
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        synchronized (a) {
            a.recharges.forEach(list::add);
        }
        data.add("orders", list);
        return K5Handler.Reply.ok(data);
    }

    private K5Handler.Reply consumeHistory(K5Handler.Call call) {
        Account a = account(userId(call));
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        synchronized (a) {
            data.addProperty("coins", a.coins);
            a.trades.forEach(list::add);
        }
        data.add("trades", list);
        return K5Handler.Reply.ok(data);
    }

    /** the user's coupons: usable ones for the price (all unexpired ones when no price is given), and the expired or used ones */
    private K5Handler.Reply coupons(K5Handler.Call call) {
        return K5Handler.Reply.ok(coupons(userId(call), call.param("price")));
    }

    /** the coupons of that user, as effective and expired lists (J5's payment/app/cardbag answers them too) */
    static JsonObject coupons(String userId, String priceParam) {
        Account a = account(userId);
        int price = priceParam == null || priceParam.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(priceParam);
        JsonArray effective = new JsonArray();
        JsonArray expired = new JsonArray();
        synchronized (a) {
            for (JsonObject c : a.coupons.values()) {
                boolean gone = a.usedCoupons.contains(c.get("id").getAsInt()) || c.get("expires").getAsLong() <= System.currentTimeMillis();
                if (gone) {
                    expired.add(c);
                } else if (usable(a, c, price)) {
                    effective.add(c);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("effective", effective);
        data.add("expired", expired);
        return data;
    }
}
