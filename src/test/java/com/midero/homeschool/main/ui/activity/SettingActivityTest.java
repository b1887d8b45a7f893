package com.midero.homeschool.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midero.homeschool.BuildConfig;
import com.google.android.material.tabs.TabLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.user.UserBiz;
import com.midero.homeschool.user.UserTestSupport;
import com.midero.homeschool.user.ui.activity.LoginActivity;
import com.midero.homeschool.user.ui.fragment.AccountLoginPwdFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Settings: the about item opens AboutActivity, which shows the app's version; 退出登录 returns to the main screen; notification settings and messages. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Runs posted work for a while and returns the class names of the activities started meanwhile. */
    public static List<String> started(int millis) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }


    /**
     * ARouter is set up once a JVM, with the Application of the first test; each test has its own, so this
     * points ARouter at the current one, whose started activities the tests read.
     */
    public static void routeFromThisApp() throws ReflectiveOperationException {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        UserTestSupport.INSTANCE.startServer();
        routeFromThisApp();
    }

    /** Waits (up to 10 s) until an activity of that class is started (navigation by route runs on ARouter's threads). */
    public static void waitForStart(Class<?> activity) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (started(200).contains(activity.getName())) {
                return;
            }
        }
        fail(activity.getName() + " was not started");
    }

    /** The words a user reads in a shown view: its own text, or its shown children's, joined by spaces. */
    public static String words(android.view.View v) {
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = words(group.getChildAt(i));
                all.append(child.isEmpty() ? "" : " " + child);
            }
        }
        return all.toString().trim();
    }

    @Test
    public void aboutOpensFromSettingsAndShowsTheVersion() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        started(300);
        assertEquals("账号管理", words(setting.findViewById(R.id.itemMyAccountManager)));
        assertEquals("我的设备", words(setting.findViewById(R.id.itemMyDevice)));
        assertTrue(words(setting.findViewById(R.id.itemResLockSetting)).startsWith("家长锁"));
        assertEquals("通知设置", words(setting.findViewById(R.id.itemNotiSetting)));
        assertEquals("关于", words(setting.findViewById(R.id.itemAbout)));
        setting.findViewById(R.id.itemAbout).performClick();
        assertEquals(AboutActivity.class.getName(), started(200).get(0));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        started(500);
        String version = ((TextView) about.findViewById(R.id.appVersionVew)).getText().toString();
        assertTrue(version, version.contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void logoutReturnsToTheMainScreenAloneInTheTask() throws Exception {
        MainActivityTest.setGrade(3);
        UserTestSupport.INSTANCE.loginAs(UserTestSupport.INSTANCE.newPhone(), "secret1");
        String name = UserBiz.Companion.getInstance().getCurrentUserInfo().getName();
        // from the launcher: the main screen, its 我的 tab, the settings there
        MainActivityTest.Task task = new MainActivityTest.Task();
        task.launch();
        MainActivity main = task.follow(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.bootomTabLayout);
        // 退出登录 returns to the main screen, which the task holds alone: Back leaves no settings of the account behind
        logOut(task, main);
        assertEquals(Collections.singletonList(MainActivity.class.getName()), task.names());
        MainActivityTest.assertGuestsMainScreen(main, name);

        // a new login from it: 我的 asks for it, then shows the new account
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.mainViewLayout);
        String phone = UserTestSupport.INSTANCE.newPhone();
        UserTestSupport.INSTANCE.createUser(phone, "secret2");
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        logIn(task.follow(LoginActivity.class), phone, "secret2");
        assertEquals(Collections.singletonList(MainActivity.class.getName()), task.names());
        TextView shown = main.findViewById(R.id.nameView);
        UserTestSupport.INSTANCE.waitFor(() -> pager.getCurrentItem() == tabs.getTabCount() - 1 && shown.getText().toString().equals("用户" + phone.substring(7)));
    }

    /** On the main screen: 我的 -> 设置 -> 退出登录; back on the main screen once the account is out. */
    public static void logOut(MainActivityTest.Task task, MainActivity main) throws Exception {
        TabLayout tabs = main.findViewById(R.id.bootomTabLayout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        UserTestSupport.INSTANCE.waitFor(() -> main.<android.view.View>findViewById(R.id.btnSetting)).performClick();
        SettingActivity setting = task.follow(SettingActivity.class);
        setting.findViewById(R.id.btnLoginOut).performClick();
        UserTestSupport.INSTANCE.waitFor(() -> !UserBiz.Companion.getInstance().isLoggedIn());
        task.follow(MainActivity.class);
    }

    /** On the login screen: the phone, then its password; waits till the screen closes. */
    public static void logIn(LoginActivity login, String phone, String password) {
        UserTestSupport.INSTANCE.type(UserTestSupport.INSTANCE.waitFor(() -> login.findViewById(R.id.phoneNumberView)), phone);
        login.findViewById(R.id.btnContinueLayout).performClick();
        Fragment pwd = UserTestSupport.INSTANCE.waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.rootView) instanceof AccountLoginPwdFragment
                ? login.getSupportFragmentManager().findFragmentById(R.id.rootView) : null);
        UserTestSupport.INSTANCE.type(pwd.requireView().findViewById(R.id.etPwdView), password);
        pwd.requireView().findViewById(R.id.btnOkLayout).performClick();
        UserTestSupport.INSTANCE.waitFor(login::isFinishing);
    }

    @Test
    public void notificationSettingAndMessagesOpenWithTheirTitles() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.itemNotiSetting).performClick();
        assertEquals(NotificationSettingActivity.class.getName(), started(200).get(0));
        NotificationSettingActivity noti = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        assertEquals(noti.getString(R.string.noti_setting), ((TextView) noti.findViewById(R.id.defineTitleView)).getText().toString());

        UserTestSupport.INSTANCE.loginAs(UserTestSupport.INSTANCE.newPhone(), "secret1");
        MessageActivity.Companion.launch();
        waitForStart(MessageActivity.class);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals("通知", ((TextView) messages.findViewById(R.id.defineTitleView)).getText().toString());
    }
}
