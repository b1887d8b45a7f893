package com.midero.homeschool.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.main.ui.fragment.BaseTabFragment;
import com.midero.homeschool.main.ui.fragment.TabDiscoveryFragment;
import com.midero.homeschool.user.ui.activity.LoginActivity;
import com.midero.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen's tabs, as a guest: switching shows each tab's screen; a login-only tab sends to login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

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

    @Test
    public void tabsSwitchAndALoginOnlyTabSendsAGuestToLogin() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> first = started(1500);
        assertTrue(first.toString(), first.contains(SetNotLoginGradeActivity.class.getName()));
        TabLayout tabs = activity.findViewById(R.id.bootomTabLayout);
        ViewPager pager = activity.findViewById(R.id.mainViewLayout);
        assertEquals(5, tabs.getTabCount());

        tabs.getTabAt(1).select();
        started(300);
        assertEquals(1, pager.getCurrentItem());
        BaseTabFragment shown = ((MainActivity.MemberPagerAdapter) pager.getAdapter()).getFragmentCache().get(1);
        assertTrue(shown instanceof TabDiscoveryFragment);
        assertNotNull(shown.getView());

        tabs.getTabAt(2).select();
        assertTrue(started(1000).contains(LoginActivity.class.getName()));
        assertEquals(1, pager.getCurrentItem());
    }
}
