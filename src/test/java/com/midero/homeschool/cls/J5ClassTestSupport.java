package com.midero.homeschool.cls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.activity.ClassPostSendActivity;
import com.midero.homeschool.cls.activity.CoverChoiceActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.system.SystemConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.widget.BottomSheetDialog;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;
import com.midero.homeschool.ypush.service.YPushServer;
import com.midero.stubserver.J5Handler;
import com.midero.stubserver.J5TestSupport;
import com.midero.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** For the J5 class tests: accounts on the stand-in server, its state set up by plain calls, waiting for the app. */
public final class J5ClassTestSupport {
    private static StubServer server;

    private J5ClassTestSupport() {
    }

    /** A new J5 account (SMS code read from the stand-in) with a name and role, logged in on the app. */
    public static User signUp(String phone, String name, int userType) throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        // what J5's start (ServerChooseBiz) stores: the official server, which the setting points here
        PreferenceUtil.putInteger(RuntimeEnvironment.getApplication(), "server_id", ApiConst.Server.OFFICIAL.id());
        call(null, "POST", "verification_code", "phone=" + phone);
        JsonObject u = call(null, "POST", "sessions/" + phone, "valid_type=10&rand_chars=" + J5Handler.smsCode(phone));
        User user = new User();
        user.userId = u.get("oid").getAsString();
        user.sessionId = u.get("session_id").getAsString();
        user.phone = phone;
        user.userName = name;
        user.userType = userType;
        call(user, "PUT", "users", "user_id=" + user.userId + "&fields=name,user_type&values=" + enc(name) + "," + userType);
        logIn(user);
        return user;
    }

    public static void logIn(User user) {
        UserBiz.getInstance().saveLoginUser(RuntimeEnvironment.getApplication(), user);
    }

    /** A call to the stand-in's J5 api/v5/ as the user (null: no session); the reply's JSON. */
    public static JsonObject call(User user, String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(StubServer.PROPERTY) + "/j5/api/v5/" + path
                + (method.equals("GET") ? "?" + form : "")).openConnection();
        c.setRequestMethod(method);
        if (user != null) {
            c.setRequestProperty("YQJ-APP-USER-SESSION-ID", user.sessionId);
        }
        if (!method.equals("GET")) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
    }

    public static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** A class created by the teacher on the stand-in. */
    public static JsonObject createClass(User teacher, String school, String name) throws Exception {
        return call(teacher, "POST", "clazzs", "school_name=" + enc(school) + "&clazz_name=" + enc(name)
                + "&join_year=2020&clazz_serial_no=1&default_portrait_no=0&is_must_create=1");
    }

    /** The user's classes (list t_clazzs or s_clazzs) as the stand-in holds them now. */
    public static JsonArray classesOf(User user, String list) throws Exception {
        JsonObject u = call(user, "GET", "users", "user_ids=" + user.userId).getAsJsonArray("users").get(0).getAsJsonObject();
        StringBuilder ids = new StringBuilder();
        for (JsonElement e : u.has(list) ? u.getAsJsonArray(list) : new JsonArray()) {
            String id = e.isJsonObject() // s_clazzs: each child with its classes (the first taken)
                    ? e.getAsJsonObject().getAsJsonArray("student_clazzs").get(0).getAsJsonObject().get("clazz_id").getAsString() : e.getAsString();
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        return call(user, "GET", "clazzs", "clazz_ids=" + ids).getAsJsonArray("clazzs");
    }

    /** A teacher (child null) or a parent with a child applies to the class, and its creator accepts. */
    public static void join(User applicant, String child, User master, String classId) throws Exception {
        String role = child == null ? "teacher" : "student";
        call(applicant, "POST", "clazzs/" + classId + "/" + (child == null ? "teacher" : "parent") + "/apply",
                child == null ? "" : "student_id=" + child);
        call(master, "PUT", "clazzs/" + classId + "/" + role + "/join", "clazz_audit_id=" + J5TestSupport.lastJoinRequest() + "&is_join=1");
    }

    /** A child of the parent on the stand-in; its id. */
    public static String createChild(User parent, String name) throws Exception {
        return call(parent, "POST", "students", "student_name=" + enc(name) + "&identity_name=" + enc("爸爸"))
                .get("oid").getAsString();
    }

    /** The J5 config (with the push address) loaded, and the push service bound as Android would create it. */
    public static void bindPushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigBiz.getInstance().getConfig(app, null);
        waitFor(() -> !PreferenceUtil.getString(app, "config", "").isEmpty());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YPushServer.class),
                Robolectric.buildService(YPushServer.class).create().get().onBind(new Intent(app, YPushServer.class)));
    }

    /** In the cover list that the screen opened, the cover of that row (of the first two) chosen and handed back. */
    public static void chooseCover(Activity screen, int row) {
        Intent pick = shadowOf(screen).getNextStartedActivity();
        CoverChoiceActivity covers = Robolectric.buildActivity(CoverChoiceActivity.class, pick).setup().get();
        RecyclerView grid = covers.findViewById(R.id.rec_cover);
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 2000);
        click(grid.getChildAt(row));
        click(covers.findViewById(R.id.navigation_bar_other));
        shadowOf(screen).receiveResult(pick, shadowOf(covers).getResultCode(), shadowOf(covers).getResultIntent());
    }

    /** Opens the screen's menu (its header's menu button) and taps the item at the index. */
    public static void chooseMenuItem(Activity screen, int index) throws Exception {
        click(screen.findViewById(R.id.define_btn_menu));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.menu_list_view) != null));
        click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu_list_view)).getChildAt(index));
    }

    /** Taps the post's more button in the list and, in the sheet it opens, the item of that text. */
    public static void choosePostMenuItem(MainActivity main, RecyclerView posts, int row, String item) throws Exception {
        click(posts.getChildAt(row).findViewById(R.id.more_opt_btn));
        BottomSheetDialog[] sheet = new BottomSheetDialog[1];
        assertTrue(waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                sheet[0] = f instanceof BottomSheetDialog ? (BottomSheetDialog) f : sheet[0];
            }
            return sheet[0] != null && sheet[0].getDialog() != null;
        }));
        ArrayList<View> found = new ArrayList<>();
        sheet[0].getDialog().getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
    }

    /** The class tab's list of posts, once it holds that many, laid out. */
    public static RecyclerView classPosts(MainActivity main, int count) throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(waitFor(() -> main.findViewById(R.id.compat_swipe_refresh_layout) != null
                && (list[0] = ((CompatSwipeRefreshLayout) main.findViewById(R.id.compat_swipe_refresh_layout)).getAdmireListView())
                .getAdapter() != null && list[0].getAdapter().getItemCount() == count));
        list[0].measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 900, 3000);
        return list[0];
    }

    /** The main screen on the class tab, showing the class: the tab that takes the post editor's local post and sends it. */
    public static ActivityController<MainActivity> openClassTab(String className) throws Exception {
        SystemConst.initDir(RuntimeEnvironment.getApplication()); // the app's folders, as J5's start makes them
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.bootom_tab_layout)).getTabAt(1).select();
        waitFor(() -> main.findViewById(R.id.current_sel_class_name) != null
                && className.contentEquals(((TextView) main.findViewById(R.id.current_sel_class_name)).getText()));
        return controller;
    }

    /** The post editor for the class (JSON as the stand-in gives it). */
    public static ActivityController<ClassPostSendActivity> openEditor(JsonObject clazz) {
        return Robolectric.buildActivity(ClassPostSendActivity.class, new Intent()
                .putExtra("class_info", ClassInfo.arrayClassInfoFromData("{\"clazzs\":[" + clazz + "]}").get(0))).setup();
    }

    /** The first attachment of the class's post, once the class tab has uploaded and sent it. */
    public static JsonObject sentAttachment(User teacher, String cls) throws Exception {
        J5TestSupport.waitFor(() -> call(teacher, "GET", "clazz_messages/clazz_messages", "clazz_id=" + cls)
                .getAsJsonArray("messages").size() > 0);
        return call(teacher, "GET", "clazz_messages/clazz_messages", "clazz_id=" + cls).getAsJsonArray("messages")
                .get(0).getAsJsonObject().getAsJsonArray("attachment").get(0).getAsJsonObject();
    }

    /** Clicks the view with the main looper idle before and after (ButterKnife lets one click through per looper turn). */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view (a screen's content, a dialog's card) out as a 1080x1920 px phone screen shows it, and returns it. */
    public static View layOut(View root) {
        com.midero.homeschool.main.ui.activity.MainActivityTest.layOut(root);
        return root;
    }

    /** After a layout pass: the view a user taps or reads has a size, and it shows those words with a size. */
    public static void assertShows(View view, String words) {
        com.midero.homeschool.P1TestSupport.assertShows(view, words);
    }

    /** Runs the main looper and waits (20 s at most: the CI machine may be loaded) for the app's background work. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
