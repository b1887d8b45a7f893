package com.midero.homeschool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountRegister.AccountRegister;
import com.midero.homeschool.util.FileUtil;
import com.midero.stubserver.P1Handler;
import com.midero.stubserver.StubServer;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * For the P1 tests: starts the stand-in server and writes the SD-card config that points
 * ServerConfig at its /p1/ handler; waits for the app's background work.
 */
public final class P1TestSupport {
    public static final String PASSWORD = "123456";
    private static StubServer server;

    private P1TestSupport() {
    }

    /** the stand-in server (started once), with the config file written for this test's SD card */
    public static void startServer() throws Exception {
        resetSingletons();
        if (server == null) {
            server = StubServer.start(0);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        URL base = new URL(System.getProperty(StubServer.PROPERTY));
        File config = new File(FileUtil.getConfigFile());
        config.getParentFile().mkdirs();
        FileWriter w = new FileWriter(config);
        // ServerConfig builds http://IP:Port/ from these attributes: the port carries the handler's path
        w.write("<config><ServerConfig IP=\"" + base.getHost() + "\" Port=\"" + base.getPort() + "/p1\"/></config>");
        w.close();
    }

    /**
     * Robolectric keeps static fields between tests: the P1 singletons (which hold the previous test's
     * context, database and handlers) are dropped so that each test starts the app afresh.
     */
    public static void resetSingletons() throws Exception {
        String[] names = {"AccountCenter.AccountCenter", "AccountCenter.DbHelper", "AccountCenter.DbReqMgr",
                "AccountCenter.RequestMgr", "AccountCenter.BaseClassInfoHelper", "transfer.TransferMgr", "ServerConfig",
                "GetConfigHelper", "AppUpdateHelper"};
        for (String name : names) {
            Class<?> c = Class.forName("com.midero.homeschool." + name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** a new account, registered with the SMS code the server sent, and signed in */
    public static void registerAndLogin(final String phone, String name) throws Exception {
        final AccountCenter center = AccountCenter.GetInstance();
        logout();
        AccountRegister register = center.GetAccountRegister();
        final boolean[] done = new boolean[2];
        AccountRegister.RegistProgressCallBack progress = new AccountRegister.RegistProgressCallBack() {
            @Override
            public void OnReqSmsResult(ResultOfReqSms oResult) {
                done[0] = true;
            }

            @Override
            public void OnRegistAccountResult(ResultOfRegistAccount oResult, int nLoginTimeStamp) {
                done[1] = true;
            }
        };
        register.Sync_SetRegistProgressCallBack(progress);
        register.Reset();
        register.SetPhoneNum(phone);
        register.SetPassWord(PASSWORD);
        register.Async_ReqSmsCodeToRegist();
        check(waitFor(() -> done[0]));
        register.Async_RegistWithSmsCode(name, P1Handler.smsCode(phone));
        check(waitFor(() -> done[1] && center.GetCurAccount() != null && center.IsReady()
                && phone.equals(center.GetCurAccount().AccountInfo().AccountPhone())));
        register.Sync_UnSetRegistProgressCallBack(progress);
        register.Reset(); // as RegisterActivity does after a registration
    }

    /** signs an existing account in (the previous one out) */
    public static void login(final String phone) throws Exception {
        final AccountCenter center = AccountCenter.GetInstance();
        logout();
        center.Async_Login(phone, PASSWORD, (nRequestId, oErr, nLoginTime) -> { });
        check(waitFor(() -> center.GetCurAccount() != null && center.IsReady()
                && phone.equals(center.GetCurAccount().AccountInfo().AccountPhone())));
    }

    /** the signed-in account creates a class (a primary school of the stand-in) and becomes its head teacher */
    public static int createClass(String name) throws Exception {
        final int[] classId = new int[1];
        AccountCenter.GetInstance().GetCurAccount().Async_CreateClass("北京", "海淀区", "中关村第一小学",
                com.midero.homeschool.JxTongProto.SCHOOL_TYPE.SCHOOL_PRIMARY, "一年级", name, 0,
                new com.midero.homeschool.AccountCenter.ICreateClassResultCallBack() {
                    @Override
                    public boolean OnCreateClassSuc(int nReqId, int nClassId, String strInviteCode) {
                        classId[0] = nClassId;
                        return true;
                    }

                    @Override
                    public boolean OnCreateClassFail(int nReqId, CreateClassErr oErr) {
                        return true;
                    }
                });
        check(waitFor(() -> classId[0] != 0));
        return classId[0];
    }

    /** the head teacher lists a course teacher by phone (in the class at once when registered, else on registering) */
    public static void addTeacher(int classId, String name, String course, String phone) throws Exception {
        final boolean[] added = new boolean[1];
        AccountCenter.GetInstance().GetCurAccount().Async_AddTeacher(classId, name,
                new java.util.ArrayList<>(java.util.Arrays.asList(course)), phone, false, false,
                new com.midero.homeschool.classtab.callback.ClassMemberCallBack() {
                    @Override
                    public void OnAddTeacherResult(AddMemberResult oResult, int nReqId, int nClassId,
                            java.util.ArrayList<String> arrCourses, String strTeacherName, boolean bTeacher) {
                        added[0] = oResult == AddMemberResult.Add_suc;
                    }
                });
        check(waitFor(() -> added[0]));
    }

    /** signs the current account out, if any */
    public static void logout() throws Exception {
        final AccountCenter center = AccountCenter.GetInstance();
        check(waitFor(() -> center.IsReady()));
        if (center.GetCurAccount() != null) {
            final boolean[] out = new boolean[1];
            center.Async_LogoutCurAccount(() -> out[0] = true);
            check(waitFor(() -> out[0] && center.GetCurAccount() == null));
        }
    }

    /** the list of the screen's fragment of [type], once that fragment shows */
    public static ListView listOf(final FragmentActivity screen, final Class<?> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        check(waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }));
        return found[0].getView().findViewById(R.id.listview);
    }

    /** the first row of the list whose text view [id] contains [text] (null: none) */
    public static View rowWith(ListView list, int id, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(id);
            if (t instanceof TextView && ((TextView) t).getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** the screen that the activity started last (null: none) */
    public static Class<?> nextStarted(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    public static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** after a layout pass: the view a user taps has a size and shows [words] (itself or a view inside it) */
    public static void assertShows(View view, String words) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        view.findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
        if (view.getWidth() == 0 || view.getHeight() == 0 || found.isEmpty() || found.get(0).getWidth() == 0 || found.get(0).getHeight() == 0) {
            throw new AssertionError(words + ": no size or words");
        }
    }

    static void check(boolean ok) {
        if (!ok) {
            throw new AssertionError("timed out");
        }
    }

    /** runs the main looper until the condition holds (at most 10 s) */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
