package com.midero.homeschool.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.main.ui.fragment.BaseTabFragment;
import com.midero.homeschool.main.ui.fragment.TabDiscoveryFragment;
import com.midero.homeschool.main.ui.view.OperationFragmentDialog;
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
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The main screen: its tabs, the guest's grade, a refused session, the update offer (the login of the tab test stays: it runs last). */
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
        server.stop();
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

    private static void setGrade(int grade) {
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(started(1500).contains(SetNotLoginGradeActivity.class.getName()));

        SetNotLoginGradeActivity grade = Robolectric.buildActivity(SetNotLoginGradeActivity.class).setup().get();
        CheckBox eighth = grade.findViewById(R.id.cbGrade8);
        eighth.performClick();
        grade.findViewById(R.id.btnContinueView).performClick();
        UserTestSupport.INSTANCE.waitFor(grade::isFinishing);
        assertEquals(8, UserBiz.Companion.getInstance().getGrade(grade));
        started(1000);
        // grades 7-12 have no VIP-study tab
        assertEquals(4, ((TabLayout) main.findViewById(R.id.bootomTabLayout)).getTabCount());
    }

    @Test
    public void aSessionTheServerRefusesOpensSessionOverdueWhichLogsOut() throws Exception {
        setGrade(3);
        UserTestSupport.INSTANCE.loginAs(UserTestSupport.INSTANCE.newPhone(), "secret1");
        K5Handler.State.INSTANCE.sessions.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(started(2000).contains(SessionOverdueActivity.class.getName()));

        SessionOverdueActivity overdue = Robolectric.buildActivity(SessionOverdueActivity.class).setup().get();
        overdue.findViewById(R.id.btnLoginOut).performClick();
        UserTestSupport.INSTANCE.waitFor(() -> !UserBiz.Companion.getInstance().isLoggedIn());
    }

    @Test
    public void anUpdateCheckOffersTheServersNewerVersion() throws Exception {
        setGrade(3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OperationFragmentDialog dialog = UserTestSupport.INSTANCE.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof OperationFragmentDialog) {
                    return (OperationFragmentDialog) f;
                }
            }
            return null;
        });
        String title = dialog.<TextView>findRootViewById(R.id.title_view).getText().toString();
        assertTrue(title, title.contains(K5Handler.State.INSTANCE.latestVersion));
    }
}
