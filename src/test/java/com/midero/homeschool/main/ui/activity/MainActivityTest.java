package com.midero.homeschool.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.bluetoothpen.ui.activity.ParseQuestionActivity;
import com.midero.homeschool.leaf.crash.CrashHandler;
import com.midero.homeschool.main.ui.fragment.BaseTabFragment;
import com.midero.homeschool.main.ui.fragment.TabDiscoveryFragment;
import com.midero.homeschool.main.ui.fragment.TabVipStudyFragment;
import com.midero.homeschool.main.ui.view.OperationFragmentDialog;
import com.midero.homeschool.main.webengine.WebViewContract;
import com.midero.homeschool.user.UserBiz;
import com.midero.homeschool.user.UserTestSupport;
import com.midero.homeschool.user.ui.activity.LoginActivity;
import com.midero.stubserver.K5Handler;
import com.midero.stubserver.StubServer;
import com.midero.toolkit.util.prefs.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import sdk.dk.sw.swblesdk.swcontrol.SWApi;

/** The main screen: its tabs, the guest's grade, a refused session (重新登录 leaves it alone in the task), the update offer, a bound pen (the logins of the tab, update and pen tests stay: they run last). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        EventBus.getDefault().removeAllStickyEvents();
        SettingActivityTest.routeFromThisApp();
    }

    @After
    public void tearDown() {
        UserTestSupport.stop(server);
    }

    private static List<String> started(int millis) throws InterruptedException {
        return SettingActivityTest.started(millis);
    }

    /** Measures and lays out the activity's window as a 1080x1920 screen would. */
    public static void layOut(android.app.Activity a) {
        layOut(a.getWindow().getDecorView());
    }

    /** Measures and lays out a window's root view as a 1080x1920 screen would. */
    public static void layOut(android.view.View root) {
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * The app's task as Android keeps it, for the screens a test follows: each start is resolved in the manifest;
     * a singleTask screen already in the task takes the intent (onNewIntent) once the screens above it are closed,
     * any other start opens a new screen on top; a screen that finishes leaves the task.
     */
    public static final class Task {
        private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

        /** Starts the launcher's screen, as a tap on the app's icon does (the user agreed to the terms on a former start). */
        public Activity launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            SharedPrefsUtil.INSTANCE.putValue(app, "user_give_authorize", true, "GLOBAL_USER_SETTING");
            return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        }

        /** Runs the screens' posted work for that long; the starts meanwhile, which the task does not follow. */
        public List<Intent> idle(int millis) throws InterruptedException {
            for (int i = 0; i < millis / 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            List<Intent> starts = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                starts.add(next);
            }
            return starts;
        }

        /** Waits (up to 30 s) for a start of that screen and takes it in the task (other starts meanwhile are not followed). */
        public <T extends Activity> T follow(Class<T> screen) throws Exception {
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
                for (Intent next : idle(100)) {
                    if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                        return screen.cast(start(next));
                    }
                }
            }
            throw new AssertionError(screen.getName() + " was not started");
        }

        /** Takes the start of that intent in the task; the screen that has it. */
        public Activity start(Intent intent) throws Exception {
            closeFinished();
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            ActivityController<? extends Activity> top = screens.isEmpty() ? null : screens.get(screens.size() - 1);
            for (int i = 0; i < screens.size() && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; i++) {
                ActivityController<? extends Activity> kept = screens.get(i);
                if (kept.get().getClass().getName().equals(info.name)) {
                    while (screens.size() > i + 1) {
                        screens.remove(screens.size() - 1).close();
                    }
                    (kept == top ? kept.pause() : kept.restart()).newIntent(intent).resume();
                    return kept.get();
                }
            }
            if (top != null) {
                top.pause();
            }
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
            if (top != null) {
                top.stop();
            }
            screens.add(opened);
            return opened.get();
        }

        /** Home: the top screen pauses, saves its state and stops, as a phone does when the user leaves the app. */
        public void home() {
            screens.get(screens.size() - 1).pause().saveInstanceState(new Bundle()).stop();
        }

        /** A tap on the app's icon after home(): the top screen shows again. */
        public void back() {
            screens.get(screens.size() - 1).restart().resume();
        }

        /** The class names of the screens in the task, the bottom one first. */
        public List<String> names() {
            closeFinished();
            List<String> names = new ArrayList<>();
            for (ActivityController<? extends Activity> screen : screens) {
                names.add(screen.get().getClass().getName());
            }
            return names;
        }

        private void closeFinished() {
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (screens.get(i).get().isFinishing()) {
                    boolean top = i == screens.size() - 1;
                    screens.remove(i).close();
                    if (top && !screens.isEmpty()) {
                        screens.get(screens.size() - 1).restart().resume();
                    }
                }
            }
        }
    }

    /** Waits until the main screen shows what a new one shows a guest: its default (first) tab and page, ready, no words of the account left. */
    public static void assertGuestsMainScreen(MainActivity main, String name) {
        TabLayout tabs = main.findViewById(R.id.bootomTabLayout);
        ViewPager pager = main.findViewById(R.id.mainViewLayout);
        // the rebuilt tabs ready the default page 200 ms on (by the looper's clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        UserTestSupport.INSTANCE.waitFor(() -> tabs.getSelectedTabPosition() == 0 && pager.getCurrentItem() == 0
                && ((MainActivity.MemberPagerAdapter) pager.getAdapter()).getFragmentCache().get(0).isReady());
        layOut(main);
        assertFalse(SettingActivityTest.words(main.getWindow().getDecorView()).contains(name));
    }

    static void setGrade(int grade) {
        SharedPrefsUtil.INSTANCE.putValue(org.robolectric.RuntimeEnvironment.getApplication(), "USER_SEL_GRADE", grade, "GLOBAL_USER_SETTING");
    }

    @Test
    public void tabsSwitchAndALoginOnlyTabSendsAGuestToLoginThenOpensAfterLogin() throws Exception {
        setGrade(3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        started(1500);
        TabLayout tabs = activity.findViewById(R.id.bootomTabLayout);
        ViewPager pager = activity.findViewById(R.id.mainViewLayout);
        assertEquals(5, tabs.getTabCount());

        tabs.getTabAt(1).select();
        started(300);
        assertEquals(1, pager.getCurrentItem());
        BaseTabFragment shown = ((MainActivity.MemberPagerAdapter) pager.getAdapter()).getFragmentCache().get(1);
        assertTrue(shown instanceof TabDiscoveryFragment);
        assertNotNull(shown.getView());
        // a layout pass on a 1080x1920 screen: the pages get the height above the tabs, the shown page fills them
        layOut(activity);
        assertTrue(pager.getHeight() > 1500);
        assertEquals(pager.getHeight(), shown.getView().getHeight());
        assertTrue(tabs.getHeight() > 0);

        // 我的 as a guest: sent to login, with no session to expire
        tabs.getTabAt(4).select();
        List<String> guest = started(1500);
        for (int i = 0; i < 50 && !guest.contains(LoginActivity.class.getName()); i++) {
            guest.addAll(started(200));
        }
        guest.addAll(started(1500));
        assertTrue(guest.contains(LoginActivity.class.getName()));
        assertFalse(guest.contains(SessionOverdueActivity.class.getName()));

        tabs.getTabAt(2).select();
        SettingActivityTest.waitForStart(LoginActivity.class);
        assertEquals(1, pager.getCurrentItem());

        UserTestSupport.INSTANCE.loginAs(UserTestSupport.INSTANCE.newPhone(), "secret1");
        Robolectric.buildActivity(LoginActivity.class).setup().get().finish();
        // the login screen covered the main screen, which was stopped with its tab fragments
        controller.pause().stop().restart().resume();
        started(1000);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aGuestWithoutGradeChoosesOneWhichIsKept() throws Exception {
        // from the launcher: the grade screen covers the new guest's main screen, which stops
        Task task = new Task();
        task.launch();
        MainActivity main = task.follow(MainActivity.class);
        SetNotLoginGradeActivity grade = task.follow(SetNotLoginGradeActivity.class);
        TabVipStudyFragment vip = readyVipPage(main);
        // the update offer answers meanwhile
        OperationFragmentDialog offer = updateOffer(main);
        grade.findViewById(R.id.cbGrade7).performClick();
        grade.findViewById(R.id.btnContinueView).performClick();
        UserTestSupport.INSTANCE.waitFor(grade::isFinishing);
        assertEquals(7, UserBiz.Companion.getInstance().getGrade(grade));
        // the main screen shows again with the offer; grades 7-12 have no VIP-study tab: the rebuild detaches the VIP page, then its edition answer comes
        assertEquals(Collections.singletonList(MainActivity.class.getName()), task.names());
        UserTestSupport.INSTANCE.waitFor(() -> vip.getChildFragmentManager().findFragmentByTag("SubjectEditionGridFragment"));
        assertEquals(4, ((TabLayout) main.findViewById(R.id.bootomTabLayout)).getTabCount());
        assertTrue(offer.getDialog().isShowing());
        assertFalse(CrashHandler.getCrashFile(main).exists());
    }

    @Test
    public void aSessionTheServerRefusesOpensSessionOverdueWhichLogsOut() throws Exception {
        setGrade(3);
        UserTestSupport.INSTANCE.loginAs(UserTestSupport.INSTANCE.newPhone(), "secret1");
        String name = UserBiz.Companion.getInstance().getCurrentUserInfo().getName();
        K5Handler.State.INSTANCE.sessions.clear();
        // from the launcher: the main screen on 我的, which the refused session covers with 登录已过期
        Task task = new Task();
        task.launch();
        MainActivity main = task.follow(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.bootomTabLayout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        SessionOverdueActivity overdue = task.follow(SessionOverdueActivity.class);
        overdue.findViewById(R.id.btnLoginOut).performClick();
        UserTestSupport.INSTANCE.waitFor(() -> !UserBiz.Companion.getInstance().isLoggedIn());
        // 重新登录 returns to the main screen, which the task holds alone
        task.follow(MainActivity.class);
        assertEquals(Collections.singletonList(MainActivity.class.getName()), task.names());
        assertGuestsMainScreen(main, name);
    }

    @Test
    public void withABoundPenTheUserIsLoadedABoundedNumberOfTimesAndAPenTapOpensItsPage() throws Exception {
        setGrade(3);
        String phone = UserTestSupport.INSTANCE.newPhone();
        UserTestSupport.INSTANCE.loginAs(phone, "secret1");
        // the account's pen, as binding it (我的 → 导学笔) leaves it in the server
        JsonObject pen = new JsonObject();
        pen.addProperty("mac", "AA:BB:CC:DD:EE:02");
        UserTestSupport.INSTANCE.user(phone).add("data", pen);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Task task = new Task();
        task.launch();
        MainActivity main = task.follow(MainActivity.class);
        // the user the main screen gets from the server while it is shown, over 10 s of the looper's clock
        int[] loads = {0};
        UserBiz.Companion.getInstance().observeUserInfo(main, user -> {
            loads[0]++;
            return Unit.INSTANCE;
        });
        task.idle(10000);
        assertTrue(String.valueOf(loads[0]), loads[0] < 10);

        // a tap of the pen in speak mode opens the code's question page
        UserTestSupport.INSTANCE.waitFor(() -> SWApi.current() != null && SWApi.current().isRegistered());
        SWApi.current().feedTap(10002, "{\"mac\":\"AA:BB:CC:DD:EE:02\",\"type\":2,\"code\":\"10002\"}");
        ParseQuestionActivity page = task.follow(ParseQuestionActivity.class);
        WebViewContract.OpenNewWebPage opened = page.getIntent().getParcelableExtra("_DATA");
        assertTrue(opened.getUrl(), opened.getUrl().endsWith("h5/question/10002"));
    }

    @Test
    public void theServersUpdateOfferAndEditionGridAnsweredAfterHomeShowOnReturn() throws Exception {
        setGrade(3);
        UserTestSupport.INSTANCE.loginAs(UserTestSupport.INSTANCE.newPhone(), "secret1");
        // from the launcher, left with Home once the VIP page asks for its edition: the answer and the offer come while it is stopped
        Task task = new Task();
        task.launch();
        MainActivity main = task.follow(MainActivity.class);
        TabVipStudyFragment vip = readyVipPage(main);
        task.home();
        OperationFragmentDialog dialog = updateOffer(main);
        UserTestSupport.INSTANCE.waitFor(() -> vip.getChildFragmentManager().findFragmentByTag("SubjectEditionGridFragment"));
        task.back();
        String title = dialog.<TextView>findRootViewById(R.id.title_view).getText().toString();
        assertTrue(title, title.contains(K5Handler.State.INSTANCE.latestVersion));
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(SettingActivityTest.words(vip.getView()).contains("选择教材版本"));
        assertFalse(CrashHandler.getCrashFile(main).exists());
    }

    /** Runs the main screen's posted work one task at a time until its VIP page is ready: it has asked for its edition, the answer is not taken yet. */
    private static TabVipStudyFragment readyVipPage(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.mainViewLayout);
        for (int i = 0; i < 100000; i++) {
            BaseTabFragment page = ((MainActivity.MemberPagerAdapter) pager.getAdapter()).getFragmentCache().get(0);
            if (page != null && page.isReady()) {
                return (TabVipStudyFragment) page;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        throw new AssertionError("the VIP page was not readied");
    }

    /** Waits for the update offer the server's newer version brings to the main screen. */
    private static OperationFragmentDialog updateOffer(MainActivity main) {
        return UserTestSupport.INSTANCE.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof OperationFragmentDialog) {
                    return (OperationFragmentDialog) f;
                }
            }
            return null;
        });
    }
}
