package com.midero.stubserver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.system.SystemConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.PreferenceUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** For the J5 tests: the stand-in server, accounts in it, the SMS codes it sent, waiting for the app. */
public final class J5TestSupport {
    private J5TestSupport() {
    }

    /**
     * Starts the server and picks it as J5's server (as WelcomeActivity's ServerChooseBiz does), then
     * fetches the config and the data path (grades, subjects) as the start does; returns the server.
     */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        SystemConst.initDir(app);
        PreferenceUtil.putInteger(app, "server_id", ApiConst.Server.OFFICIAL.id());
        ApiConst.clear();
        ConfigBiz.getInstance().getConfig(app, null);
        ConfigBiz.getInstance().getDataPathFromServer(app);
        waitFor(() -> !PreferenceUtil.getString(app, "config", "").isEmpty()
                && !PreferenceUtil.getString(app, "GLOBAL_SETTING", "data_path", "").isEmpty());
        return server;
    }

    /** An account of that phone, with a password when one is given, of the user type (25 parent, 75 teacher, 0 none). */
    public static JsonObject account(String phone, String password, int userType) {
        JsonObject u = new JsonObject();
        String id = "u" + phone;
        u.addProperty("oid", id);
        u.addProperty("name", "王老师");
        u.addProperty("phone", phone);
        u.addProperty("user_status", 1);
        u.addProperty("user_type", userType);
        u.addProperty("grade", 0);
        u.add("subject_type", new JsonArray());
        u.addProperty("pwd_status", password != null);
        J5Handler.USERS.put(id, u);
        if (password != null) {
            J5Handler.PASSWORDS.put(id, password);
        }
        return u;
    }

    /** The account of that phone, logged in on the server and in the app (UserBiz) as after a login. */
    public static User login(String phone, String password, int userType) {
        account(phone, password, userType);
        J5Handler.SESSIONS.put("s" + phone, "u" + phone);
        User user = new User();
        user.userId = "u" + phone;
        user.sessionId = "s" + phone;
        user.userType = userType;
        user.phone = phone;
        user.pwdStatus = password != null;
        UserBiz.getInstance().saveLoginUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** A campaign on the server, running since an hour ago for a day. */
    public static void campaign(String id, String title, String url) {
        JsonObject c = new JsonObject();
        c.addProperty("oid", id);
        c.addProperty("title", title);
        c.addProperty("head_pic_url", "");
        c.addProperty("redirect_url", url);
        c.addProperty("begin_time", System.currentTimeMillis() - 3600000L);
        c.addProperty("end_time", System.currentTimeMillis() + 86400000L);
        synchronized (J5Handler.CAMPAIGNS) {
            J5Handler.CAMPAIGNS.add(c);
        }
    }

    /** The events in the server's statistics log, oldest first. */
    public static java.util.List<JsonObject> statistics() {
        synchronized (J5Handler.STATISTICS) {
            return new java.util.ArrayList<>(J5Handler.STATISTICS);
        }
    }

    /** The feedback the server has taken, oldest first. */
    public static java.util.List<JsonObject> feedback() {
        synchronized (J5Handler.FEEDBACK) {
            return new java.util.ArrayList<>(J5Handler.FEEDBACK);
        }
    }

    /** Whether the server's image store holds a file under that key. */
    public static boolean uploaded(String key) {
        return J5Handler.FILES.containsKey(key);
    }

    /** The books that the account of that phone has used (its bookshelf on the server). */
    public static JsonArray usedBooks(String phone) {
        return J5ResBoxHandler.USE_HISTORY.computeIfAbsent("u" + phone, k -> new JsonArray());
    }

    /** A start-screen ad on the server, shown up to three times a day. */
    public static void startAd(String id) {
        JsonObject ad = new JsonObject();
        ad.addProperty("_id", id);
        ad.addProperty("begin_time", 0L);
        ad.addProperty("end_time", System.currentTimeMillis() + 86400000L);
        ad.addProperty("level", 1);
        ad.addProperty("show_number", 3);
        J5Handler.START_ADS.add(ad);
    }

    /** Goods on sale on the server's payment service, the price in hundredths. */
    public static void goods(int id, String name, int price) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("name", name);
        g.addProperty("price", price);
        synchronized (J5PayHandler.GOODS) {
            J5PayHandler.GOODS.add(g);
        }
    }

    /** The orders the server's payment service has taken, by order number. */
    public static Map<String, JsonObject> orders() {
        return J5PayHandler.ORDERS;
    }

    public static JsonObject user(String phone) {
        return J5Handler.USERS.get("u" + phone);
    }

    /** The password the server holds for the account of that phone. */
    public static String password(String phone) {
        for (JsonObject u : J5Handler.USERS.values()) {
            if (phone.equals(u.get("phone").getAsString())) {
                return J5Handler.PASSWORDS.get(u.get("oid").getAsString());
            }
        }
        return null;
    }

    public static String smsCode(String phone) throws Exception {
        waitFor(() -> J5Handler.SMS_CODES.containsKey(phone));
        return J5Handler.SMS_CODES.get(phone);
    }

    /** Picks the first option of the select dialog that the row opens, and confirms it. */
    public static void chooseFirstOption(View row) throws Exception {
        row.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView options = dialog.findViewById(R.id.lv_options);
        options.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 900, 900);
        options.getChildAt(0).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    /** Clicks the first link in the text view's text. */
    public static void clickLink(TextView view) {
        ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class)[0].onClick(view);
    }

    /** Runs the main looper (its clock too) until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting");
    }

    /** The id of the newest join request the server holds. */
    public static String lastJoinRequest() {
        String id = null;
        for (String k : J5ClassHandler.AUDITS.keySet()) {
            id = k;
        }
        return id;
    }

    /** The add-a-parent requests the server holds, by id. */
    public static Map<String, JsonObject> familyRequests() {
        return J5ClassHandler.FAMILY_AUDITS;
    }
}
