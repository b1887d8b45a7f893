/*
 * Checks the main screen's tabs for each user type, and how a running MainActivity handles a
 * second start that carries a link. assertTabs logs in through the stub server and selects the
 * tabs from last to first. It finds each page by the tag its pager adapter gives it, then checks
 * the page's class and that it fills the pager's height. The link tests use the Task helper of the
 * MainActivityTest in the ui.activity package, which starts intents into one task, lets it run,
 * and lists the activity classes in it.
 */
package com.midero.homeschool.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.midero.homeschool.R;
import com.midero.homeschool.common.activity.CoWebActivity;
import com.midero.homeschool.main.fragment.TabClassFragment;
import com.midero.homeschool.main.fragment.TabDiscoveryFragment;
import com.midero.homeschool.main.fragment.TabDiscoveryParentFragment;
import com.midero.homeschool.main.fragment.TabMessageFragment;
import com.midero.homeschool.main.fragment.TabPersonalFragment;
import com.midero.homeschool.main.fragment.TabStudyFragment;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Logs in a user of that type, opens the main screen and selects each tab in turn. */
    private void assertTabs(int userType, Class<?>... fragments) throws Exception {
        J5TestSupport.startServer();
        // The account is built from the type: type 75 gives 13900000775 and type 25 gives
        // 13900000725, so each type signs in as its own user.
        J5TestSupport.login("139000007" + userType, "secret1", userType);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.bootom_tab_layout);
        ViewPager pager = activity.findViewById(R.id.main_view_layout);
        // There must be one tab per fragment class given, so the number of classes passed sets the
        // expected tab count.
        assertEquals(fragments.length, tabs.getTabCount());
        // Going from the last tab down means every select except the final one changes the page,
        // and the start page 0 is checked last.
        for (int i = fragments.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            // The condition is already true, so the call only gives queued work, such as the page
            // switch, a turn before the pager is read.
            J5TestSupport.waitFor(() -> true);
            // android:switcher:<pager id>:<position> is the tag format FragmentPagerAdapter gives
            // the fragments it adds, so this finds the page at the current item.
            Fragment shown = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.main_view_layout + ":" + pager.getCurrentItem());
            assertEquals(i, pager.getCurrentItem());
            assertEquals(fragments[i], shown.getClass());
            // a layout pass on a 1080x1920 screen: the shown page fills the height above the tabs
            com.midero.homeschool.main.ui.activity.MainActivityTest.layOut(activity);
            // On the 1080x1920 screen of this layout pass, a height above 1500 leaves room below
            // the pager for little more than the tab bar.
            assertTrue(pager.getHeight() > 1500);
            // Equal heights show the fragment's view fills the whole pager rather than sizing to
            // its content.
            assertEquals(pager.getHeight(), shown.getView().getHeight());
        }
    }

    @Test
    public void aTeacherHasDiscoveryClassMessagesAndMe() throws Exception {
        assertTabs(75, TabDiscoveryFragment.class, TabClassFragment.class, TabMessageFragment.class, TabPersonalFragment.class);
    }

    @Test
    public void aParentHasDiscoveryStudyClassAndMe() throws Exception {
        assertTabs(25, TabDiscoveryParentFragment.class, TabStudyFragment.class, TabClassFragment.class, TabPersonalFragment.class);
    }

    @Test
    public void aLinkToTheRunningMainScreenOpensItsPage() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000776", "secret1", 75);
        com.midero.homeschool.main.ui.activity.MainActivityTest.Task task = new com.midero.homeschool.main.ui.activity.MainActivityTest.Task();
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        task.start(main);
        // Idling 1500 ms lets the first MainActivity finish starting before the second intent
        // arrives.
        task.idle(1500);
        // a start of the main screen with a link: the running one takes it and opens the link's page over it
        task.start(new Intent(main).setData(Uri.parse("https://www.app.example/page")));
        // The web page is taken from the task as the activity of the class asked for.
        CoWebActivity page = task.follow(CoWebActivity.class);
        assertEquals("https://www.app.example/page", page.getIntent().getStringExtra("key_url"));
        // A single MainActivity in the list shows the second start went to the running one instead
        // of stacking a new copy.
        assertEquals(Arrays.asList(MainActivity.class.getName(), CoWebActivity.class.getName()), task.names());
    }

    @Test
    public void aLinkWhoseBodyIsNotBase64LeavesTheRunningMainScreenAsItIs() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000777", "secret1", 75);
        com.midero.homeschool.main.ui.activity.MainActivityTest.Task task = new com.midero.homeschool.main.ui.activity.MainActivityTest.Task();
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        task.start(main);
        task.idle(1500);
        // The star in the body is outside the base64 alphabet.
        task.start(new Intent(main).setData(Uri.parse("yiqijiaoweb://not*base64")));
        // An empty result from this idle is taken to mean that the bad link started nothing new.
        assertTrue(task.idle(500).isEmpty());
        assertEquals(Arrays.asList(MainActivity.class.getName()), task.names());
    }
}
